/* Stand-in for M3G (JSR-184) Appearance: keeps its textures and compositing mode; draws nothing. */
package javax.microedition.m3g;

import java.util.Vector;

public class Appearance extends Object3D {

    // texture units 0 to 3
    Texture2D[] textures = new Texture2D[4];
    CompositingMode compositingMode = null;

    public Appearance() {
    }

    Object3D newCopy() {
        return new Appearance();
    }

    void copyFields(Object3D copy) {
        super.copyFields(copy);
        Appearance a = (Appearance) copy;
        for (int i = 0; i < textures.length; i++) {
            a.textures[i] = textures[i];
        }
        a.compositingMode = compositingMode;
    }

    void addReferences(Vector refs) {
        super.addReferences(refs);
        if (compositingMode != null) {
            refs.addElement(compositingMode);
        }
        for (int i = 0; i < textures.length; i++) {
            if (textures[i] != null) {
                refs.addElement(textures[i]);
            }
        }
    }

    /**
     * Four units are fixed in this stub; in M3G the count is the device's numTextureUnits
     * property.
     */
    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }

    public Texture2D getTexture(int index) {
        return textures[index];
    }

    public void setCompositingMode(CompositingMode compositingMode) {
        this.compositingMode = compositingMode;
    }

    public CompositingMode getCompositingMode() {
        return compositingMode;
    }
}
