import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator as its headless launcher does (memory RMS, classes from the
 * test class path) and waits for what the phone shows.
 */
class Phone {
    static GameMIDlet midlet;

    static GameMIDlet start() {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] { "--appclassloader", "system", "GameMIDlet" });
            midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    static Displayable shown() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits up to five seconds for the state and for the phone to show d. */
    static void waitFor(int state, Displayable d) throws InterruptedException {
        for (int i = 0; i < 100 && (Game.state != state || shown() != d); i++) {
            Thread.sleep(50);
        }
    }

    static Graphics graphics() {
        return Image.createImage(240, 320).getGraphics();
    }
}
