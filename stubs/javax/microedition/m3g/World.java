/* Stand-in for M3G (JSR-184) World: a Group that keeps its active camera; draws nothing. */
package javax.microedition.m3g;

import java.util.Vector;

public class World extends Group {

    Camera activeCamera = null;

    public World() {
    }

    Object3D newCopy() {
        return new World();
    }

    void copyFields(Object3D copy) {
        super.copyFields(copy);
        ((World) copy).activeCamera = activeCamera;
    }

    void addReferences(Vector refs) {
        super.addReferences(refs);
        if (activeCamera != null) {
            refs.addElement(activeCamera);
        }
    }

    public void setActiveCamera(Camera camera) {
        activeCamera = camera;
    }

    public Camera getActiveCamera() {
        return activeCamera;
    }
}
