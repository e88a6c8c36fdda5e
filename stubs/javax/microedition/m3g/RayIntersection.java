/* Stand-in for M3G (JSR-184) RayIntersection: keeps the default no-hit values, as pick never hits. */
package javax.microedition.m3g;

public class RayIntersection {

    Node intersected = null;
    float distance = 0.0F;
    float normalX = 0.0F;
    float normalY = 0.0F;
    float normalZ = 1.0F;

    public RayIntersection() {
    }

    public float getDistance() {
        return distance;
    }

    public float getNormalX() {
        return normalX;
    }

    public float getNormalY() {
        return normalY;
    }

    public float getNormalZ() {
        return normalZ;
    }

    public Node getIntersected() {
        return intersected;
    }
}
