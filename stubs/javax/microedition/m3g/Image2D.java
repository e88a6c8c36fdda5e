/* Stand-in for M3G (JSR-184) Image2D: keeps the format, the source image and its size; draws nothing. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {

    public static final int RGB = 99;
    public static final int RGBA = 100;

    int format;
    Object image;
    int width = 0;
    int height = 0;

    /**
     * image must be a javax.microedition.lcdui.Image. null is accepted (size 0 by 0), since the
     * stand-in keeps no pixels.
     */
    public Image2D(int format, Object image) {
        this.format = format;
        this.image = image;
        if (image != null) {
            width = ((Image) image).getWidth();
            height = ((Image) image).getHeight();
        }
    }

    Object3D newCopy() {
        return new Image2D(format, image);
    }

    public int getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
