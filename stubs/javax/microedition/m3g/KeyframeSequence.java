/* Stand-in for M3G (JSR-184) KeyframeSequence: keeps its sizes and duration, no keyframe values. */
package javax.microedition.m3g;

public class KeyframeSequence extends Object3D {

    public static final int LINEAR = 176;

    int numKeyframes;
    int numComponents;
    int interpolation;
    int duration = 0;

    public KeyframeSequence(int numKeyframes, int numComponents, int interpolation) {
        this.numKeyframes = numKeyframes;
        this.numComponents = numComponents;
        this.interpolation = interpolation;
    }

    Object3D newCopy() {
        return new KeyframeSequence(numKeyframes, numComponents, interpolation);
    }

    void copyFields(Object3D copy) {
        super.copyFields(copy);
        ((KeyframeSequence) copy).duration = duration;
    }

    /**
     * Keeps any value, unlike M3G, which throws on a zero or negative duration.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
