/* Stand-in for M3G (JSR-184) AnimationTrack: keeps its keyframe sequence and property; animates nothing. */
package javax.microedition.m3g;

import java.util.Vector;

public class AnimationTrack extends Object3D {

    public static final int TRANSLATION = 275;

    KeyframeSequence sequence;
    int property;

    /**
     * No checks here, unlike M3G, which rejects a null sequence.
     */
    public AnimationTrack(KeyframeSequence sequence, int property) {
        this.sequence = sequence;
        this.property = property;
    }

    Object3D newCopy() {
        return new AnimationTrack(sequence, property);
    }

    void addReferences(Vector refs) {
        super.addReferences(refs);
        refs.addElement(sequence);
    }

    public KeyframeSequence getKeyframeSequence() {
        return sequence;
    }
}
