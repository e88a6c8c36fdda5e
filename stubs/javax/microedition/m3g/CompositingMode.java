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

    /** Modes run from ALPHA (64) to REPLACE (68). */
    public void setBlending(int mode) {
        if (mode < ALPHA || mode > REPLACE) {
            throw new IllegalArgumentException("bad blending mode " + mode);
        }
        blending = mode;
    }

    public int getBlending() {
        return blending;
    }

    public void setAlphaWriteEnable(boolean enable) {
        alphaWriteEnabled = enable;
    }
}
