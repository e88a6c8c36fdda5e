/*
 * Plays one of five bundled sound resources on a background thread. Constructing the object starts
 * a thread that runs run(), which wakes on requestSound's notify or every 100 ms and plays
 * whichever index is pending. Each playback closes the previous player first. A shared listener
 * closes the player when the media ends. The pending index, player and thread reference are
 * static, so every instance shares them.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

class SoundManager implements Runnable {
    // Index of the sound waiting to be played, or -1 when nothing is queued
    static int pendingSound = -1;

    private static PlayerListener listener = null;

    private static Player player = null;

    public static Thread thread = null;

    /**
     * Parallel to mimeTypes: index i picks both the resource path and its content type, e.g. 1
     * gives bullet.amr as audio/amr.
     */
    public static final String[] soundFiles = {"/sound/fp.mid", "/sound/bullet.amr", "/sound/bomb.amr", "/sound/win.mid", "/sound/gameover3.mid"};

    public static final String[] mimeTypes = {"audio/midi", "audio/amr", "audio/amr", "audio/midi", "audio/midi"};

    public SoundManager() {
        thread = new Thread(this);
        thread.start();
    }

    private void playSound(int i) {
        try {
            stopPlayer();
            player = Manager.createPlayer(getClass().getResourceAsStream(soundFiles[i]), mimeTypes[i]);
            // listener is built at the start of run, before any playSound call, so it is already
            // set here.
            player.addPlayerListener(listener);
            player.start();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void stopPlayer() {
        if (player != null) {
            try {
                player.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    // Closes the player once playback ends or the device becomes unavailable
    private void createListener() {
        listener = new PlayerListener() {
            public void playerUpdate(Player player, String event, Object eventData) {
                if (event == PlayerListener.END_OF_MEDIA || event == PlayerListener.DEVICE_UNAVAILABLE) stopPlayer();
            }
        };
    }

    public synchronized void requestSound(int i) {
        // Only indices 0 to 4, the length of the two arrays, are accepted, and a newer request
        // overwrites one not yet played.
        if (i >= 5 || i < 0) {
            return;
        } else {
            pendingSound = i;
            notify();
            return;
        }
    }

    public void reset() { }

    // Plays queued sounds until another thread replaces the static thread reference
    public void run() {
        createListener();
        try {
            // The loop ends once the static thread field holds a different thread, e.g. after
            // another SoundManager is constructed.
            while (Thread.currentThread() == thread) {
                synchronized (this) {
                    if (pendingSound != -1) {
                        playSound(pendingSound);
                        // This runs while the lock is still held, so a requestSound call made
                        // during playback cannot be wiped out here.
                        pendingSound = -1;
                    } else {
                        // wait gives up the monitor, so requestSound is not held up meanwhile
                        wait(100L);
                    }
                }
            }
        } catch (Exception ie) {
        }
    }
}
