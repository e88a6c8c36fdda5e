/*
 * Starts the MIDlet through Phone and waits for state 15 with the main menu shown, then checks the
 * menu's title "[40]" and its three entries.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {

    @Test
    public void startOpensTheMainMenu() throws Exception {
        GameMIDlet midlet = Phone.start();
        Phone.waitFor(15, midlet.mainMenu);
        assertSame(midlet.mainMenu, Phone.shown());
        assertEquals(15, Game.state);
        assertEquals("[40]", midlet.mainMenu.getTitle());
        assertEquals(3, midlet.mainMenu.size());
    }
}
