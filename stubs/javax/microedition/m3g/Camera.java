/* Stand-in for M3G (JSR-184) Camera: keeps the perspective projection parameters; draws nothing. */
package javax.microedition.m3g;

public class Camera extends Node {

    public static final int GENERIC = 48;
    public static final int PARALLEL = 49;
    public static final int PERSPECTIVE = 50;

    int projectionType = PERSPECTIVE;
    float fovy = 60.0F;
    float aspect = 1.0F;
    float near = 1.0F;
    float far = 1000.0F;

    public Camera() {
    }

    Object3D newCopy() {
        return new Camera();
    }

    void copyFields(Object3D copy) {
        super.copyFields(copy);
        Camera c = (Camera) copy;
        c.projectionType = projectionType;
        c.fovy = fovy;
        c.aspect = aspect;
        c.near = near;
        c.far = far;
    }

    /**
     * Takes any values, unlike M3G, which throws on non-positive arguments or a fovy of 180 or
     * more.
     */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        projectionType = PERSPECTIVE;
        this.fovy = fovy;
        this.aspect = aspectRatio;
        this.near = near;
        this.far = far;
    }

    /** Fills fovy, aspect ratio, near and far, and returns the projection type. */
    public int getProjection(float[] params) {
        if (params != null) {
            params[0] = fovy;
            params[1] = aspect;
            params[2] = near;
            params[3] = far;
        }
        return projectionType;
    }
}
