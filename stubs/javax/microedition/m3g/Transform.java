/* Stand-in for M3G (JSR-184) Transform: keeps a 4x4 row-major matrix, identity by default. */
package javax.microedition.m3g;

public class Transform {

    float[] m = new float[16];

    public Transform() {
        m[0] = 1.0F;
        m[5] = 1.0F;
        m[10] = 1.0F;
        m[15] = 1.0F;
    }

    public void get(float[] matrix) {
        System.arraycopy(m, 0, matrix, 0, 16);
    }
}
