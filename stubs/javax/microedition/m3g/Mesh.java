/* Stand-in for M3G (JSR-184) Mesh: keeps its buffers and one submesh's appearance; draws nothing. */
package javax.microedition.m3g;

import java.util.Vector;

/**
 * Unlike M3G, whose Mesh throws NullPointerException when the vertex or index buffer is null, this
 * stub stores whatever buffers it is given.
 */
public class Mesh extends Node {

    VertexBuffer vertices;
    IndexBuffer submesh;
    Appearance[] appearances = new Appearance[1];

    /** Null buffers are accepted, as the stand-in holds no geometry. */
    public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
        this.vertices = vertices;
        this.submesh = submesh;
        appearances[0] = appearance;
    }

    Object3D newCopy() {
        return new Mesh(vertices, submesh, null);
    }

    void copyFields(Object3D copy) {
        super.copyFields(copy);
        Mesh m = (Mesh) copy;
        for (int i = 0; i < appearances.length; i++) {
            m.appearances[i] = appearances[i];
        }
    }

    void addReferences(Vector refs) {
        super.addReferences(refs);
        if (vertices != null) {
            refs.addElement(vertices);
        }
        if (submesh != null) {
            refs.addElement(submesh);
        }
        for (int i = 0; i < appearances.length; i++) {
            if (appearances[i] != null) {
                refs.addElement(appearances[i]);
            }
        }
    }

    public void setAppearance(int index, Appearance appearance) {
        appearances[index] = appearance;
    }

    public Appearance getAppearance(int index) {
        return appearances[index];
    }

    public int getSubmeshCount() {
        return appearances.length;
    }
}
