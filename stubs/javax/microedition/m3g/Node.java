/* Stand-in for M3G (JSR-184) Node: keeps parent, rendering and picking flags and scope; draws nothing. */
package javax.microedition.m3g;

/**
 * M3G Node also offers an alpha factor, alignment and getTransformTo, none of which this stub has.
 */
public abstract class Node extends Transformable {

    Node parent = null;
    boolean renderingEnabled = true;
    boolean pickingEnabled = true;
    int scope = -1;

    Node() {
    }

    void copyFields(Object3D copy) {
        super.copyFields(copy);
        Node n = (Node) copy;
        n.renderingEnabled = renderingEnabled;
        n.pickingEnabled = pickingEnabled;
        n.scope = scope;
    }

    public Node getParent() {
        return parent;
    }

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }

    public boolean isRenderingEnabled() {
        return renderingEnabled;
    }

    public void setPickingEnable(boolean enable) {
        pickingEnabled = enable;
    }

    public boolean isPickingEnabled() {
        return pickingEnabled;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public int getScope() {
        return scope;
    }
}
