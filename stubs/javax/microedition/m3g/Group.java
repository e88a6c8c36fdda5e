/* Stand-in for M3G (JSR-184) Group: keeps its children; pick never hits; draws nothing. */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {

    Vector children = new Vector();

    public Group() {
    }

    Object3D newCopy() {
        return new Group();
    }

    void copyFields(Object3D copy) {
        super.copyFields(copy);
        Group g = (Group) copy;
        for (int i = 0; i < children.size(); i++) {
            g.addChild((Node) ((Node) children.elementAt(i)).duplicate());
        }
    }

    void addReferences(Vector refs) {
        super.addReferences(refs);
        for (int i = 0; i < children.size(); i++) {
            refs.addElement(children.elementAt(i));
        }
    }

    /** Adding a child of this group again does nothing. */
    public void addChild(Node child) {
        if (child == null) {
            throw new NullPointerException("child is null");
        }
        if (child.parent == this) {
            return;
        }
        if (child instanceof World) {
            throw new IllegalArgumentException("child is a World");
        }
        if (child.parent != null) {
            throw new IllegalArgumentException("child already has a parent");
        }
        for (Node n = this; n != null; n = n.parent) {
            if (n == child) {
                throw new IllegalArgumentException("child is this Group or its ancestor");
            }
        }
        children.addElement(child);
        child.parent = this;
    }

    /** null or a node that is not a child is ignored. */
    public void removeChild(Node child) {
        if (child == null || child.parent != this) {
            return;
        }
        children.removeElement(child);
        child.parent = null;
    }

    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    public int getChildCount() {
        return children.size();
    }

    /** Holds no geometry, so nothing is hit: returns false and leaves ri as it is. */
    public boolean pick(int scope, float ox, float oy, float oz, float dx, float dy, float dz, RayIntersection ri) {
        return false;
    }
}
