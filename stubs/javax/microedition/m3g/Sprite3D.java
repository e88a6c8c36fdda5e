/* Stand-in for M3G (JSR-184) Sprite3D: keeps its image, appearance and crop rectangle; draws nothing. */
package javax.microedition.m3g;

import java.util.Vector;

/**
 * Unlike M3G, which throws NullPointerException on a null image and IllegalArgumentException on an
 * oversized crop, this stub checks nothing; it also lacks setImage, setAppearance and isScaled.
 */
public class Sprite3D extends Node {

    boolean scaled;
    Image2D image;
    Appearance appearance;
    int cropX = 0;
    int cropY = 0;
    int cropWidth = 0;
    int cropHeight = 0;

    /** The crop starts as the whole image; a null image is accepted and gives an empty crop. */
    public Sprite3D(boolean scaled, Image2D image, Appearance appearance) {
        this.scaled = scaled;
        this.image = image;
        this.appearance = appearance;
        if (image != null) {
            cropWidth = image.getWidth();
            cropHeight = image.getHeight();
        }
    }

    Object3D newCopy() {
        return new Sprite3D(scaled, image, appearance);
    }

    void copyFields(Object3D copy) {
        super.copyFields(copy);
        ((Sprite3D) copy).setCrop(cropX, cropY, cropWidth, cropHeight);
    }

    void addReferences(Vector refs) {
        super.addReferences(refs);
        if (image != null) {
            refs.addElement(image);
        }
        if (appearance != null) {
            refs.addElement(appearance);
        }
    }

    public void setCrop(int cropX, int cropY, int width, int height) {
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropWidth = width;
        this.cropHeight = height;
    }

    public int getCropX() {
        return cropX;
    }

    public int getCropY() {
        return cropY;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public Image2D getImage() {
        return image;
    }
}
