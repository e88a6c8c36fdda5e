/* Stand-in for M3G (JSR-184) SkinnedMesh: a Mesh that keeps its skeleton group; deforms and draws nothing. */
package javax.microedition.m3g;

import java.util.Vector;

public class SkinnedMesh extends Mesh {

    Group skeleton;

    public SkinnedMesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance, Group skeleton) {
        super(vertices, submesh, appearance);
        setSkeleton(skeleton);
    }

    Object3D newCopy() {
        return new SkinnedMesh(vertices, submesh, null, null);
    }

    void copyFields(Object3D copy) {
        super.copyFields(copy);
        if (skeleton != null) {
            ((SkinnedMesh) copy).setSkeleton((Group) skeleton.duplicate());
        }
    }

    void addReferences(Vector refs) {
        super.addReferences(refs);
        if (skeleton != null) {
            refs.addElement(skeleton);
        }
    }

    /** The skeleton becomes a child of this mesh, as in M3G. */
    private void setSkeleton(Group skeleton) {
        if (skeleton != null) {
            skeleton.parent = this;
        }
        this.skeleton = skeleton;
    }
}
