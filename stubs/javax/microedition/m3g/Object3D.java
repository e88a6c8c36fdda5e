/* Stand-in for M3G (JSR-184) Object3D: keeps user ID and animation tracks; animates nothing. */
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D {

    int userID = 0;
    Vector tracks = new Vector();

    Object3D() {
    }

    public final Object3D duplicate() {
        Object3D copy = newCopy();
        copyFields(copy);
        return copy;
    }

    /** Returns a fresh object of the same class; copyFields then fills it in. */
    abstract Object3D newCopy();

    /** Copies this object's state into copy. Subclasses call super first. */
    void copyFields(Object3D copy) {
        copy.userID = userID;
        for (int i = 0; i < tracks.size(); i++) {
            copy.tracks.addElement(tracks.elementAt(i));
        }
    }

    /** Adds the objects this one refers to (non-null ones only). Subclasses call super first. */
    void addReferences(Vector refs) {
        for (int i = 0; i < tracks.size(); i++) {
            refs.addElement(tracks.elementAt(i));
        }
    }

    public Object3D find(int userID) {
        if (this.userID == userID) {
            return this;
        }
        Vector refs = new Vector();
        addReferences(refs);
        for (int i = 0; i < refs.size(); i++) {
            Object3D found = ((Object3D) refs.elementAt(i)).find(userID);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public final int getUserID() {
        return userID;
    }

    public final void setUserID(int userID) {
        this.userID = userID;
    }

    /** Applies no animation; the result is an unlimited validity interval. */
    public final int animate(int time) {
        return Integer.MAX_VALUE;
    }

    public final void addAnimationTrack(AnimationTrack animationTrack) {
        tracks.addElement(animationTrack);
    }

    public final AnimationTrack getAnimationTrack(int index) {
        return (AnimationTrack) tracks.elementAt(index);
    }

    public final int getAnimationTrackCount() {
        return tracks.size();
    }
}
