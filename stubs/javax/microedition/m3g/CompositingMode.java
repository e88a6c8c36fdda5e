/* Stand-in for M3G (JSR-184) CompositingMode: keeps the blending mode and alpha write flag; draws nothing. */
package javax.microedition.m3g;

public class CompositingMode extends Object3D {

    public static final int ALPHA = 64;
    public static final int REPLACE = 68;

    int blending = REPLACE;
    boolean alphaWriteEnabled = true;

    public CompositingMode() {
    }

    Object3D newCopy() {
        return new CompositingMode();
    }

    void copyFields(Object3D copy) {
        super.copyFields(copy);
        CompositingMode c = (CompositingMode) copy;
        c.blending = blending;
        c.alphaWriteEnabled = alphaWriteEnabled;
    }

    /**
     * Keeps any int, unlike M3G, which rejects unknown blending modes.
     */
    public void setBlending(int mode) {
        blending = mode;
    }

    public int getBlending() {
        return blending;
    }

    public void setAlphaWriteEnable(boolean enable) {
        alphaWriteEnabled = enable;
    }
}
