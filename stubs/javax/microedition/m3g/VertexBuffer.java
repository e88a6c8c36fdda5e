/* Stand-in for M3G (JSR-184) VertexBuffer: holds no vertex data. */
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {

    public VertexBuffer() {
    }

    Object3D newCopy() {
        return new VertexBuffer();
    }
}
