/* Stand-in for M3G (JSR-184) Texture2D: keeps its image, blending and filtering; draws nothing. */
package javax.microedition.m3g;

import java.util.Vector;

public class Texture2D extends Transformable {

    public static final int FILTER_BASE_LEVEL = 208;
    public static final int FILTER_NEAREST = 210;
    public static final int FUNC_MODULATE = 227;

    Image2D image;
    int blending = FUNC_MODULATE;
    int levelFilter = FILTER_BASE_LEVEL;
    // FILTER_LINEAR (209), between FILTER_BASE_LEVEL and FILTER_NEAREST
    int imageFilter = 209;

    /**
     * Accepts any image, null included, unlike M3G, which throws on null or on sides that are not
     * powers of two.
     */
    public Texture2D(Image2D image) {
        this.image = image;
    }

    Object3D newCopy() {
        return new Texture2D(image);
    }

    void copyFields(Object3D copy) {
        super.copyFields(copy);
        Texture2D t = (Texture2D) copy;
        t.blending = blending;
        t.levelFilter = levelFilter;
        t.imageFilter = imageFilter;
    }

    void addReferences(Vector refs) {
        super.addReferences(refs);
        if (image != null) {
            refs.addElement(image);
        }
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    public Image2D getImage() {
        return image;
    }

    public void setBlending(int func) {
        blending = func;
    }

    public void setFiltering(int levelFilter, int imageFilter) {
        this.levelFilter = levelFilter;
        this.imageFilter = imageFilter;
    }
}
