/*
 * Drives the two-phone link of the running MIDlet, with the test acting as the other phone over
 * loopback sockets on port 5757. Setup starts the phone once and stops the game loop, so the
 * test's calls and commands move Game between states. Every test enters link mode through link().
 * host() then connects to the game's own server, while join() holds a server that the game
 * connects to. Both lead to the checks in linked(). lose() ends a linked mission and reads the
 * score the game sends, which the exchange tests answer, ignore or hang up on.
 */
import static org.junit.Assert.*;

import java.io.EOFException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class LinkTest {
    static GameMIDlet m;
    static Game g;
    static InetAddress lo;

    @BeforeClass
    public static void start() throws Exception {
        m = Phone.start();
        // Waiting for the main menu lets the MIDlet finish starting before its loop is stopped and
        // its screens are read.
        until(() -> Phone.shown() == m.mainMenu);
        g = m.gameScreen;
        // The loop is stopped so that the test's calls drive the states; the pause below gives it
        // time to stop.
        g.shutdown();
        lo = InetAddress.getByName("127.0.0.1");
        Thread.sleep(200);
    }

    /**
     * Polls the condition every 50 ms for at most 100 rounds, about five seconds, and returns
     * quietly if it never holds, so callers assert the condition afterwards.
     */
    static void until(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * True when port 5757 on the loopback address can be bound again, that is, when no server
     * socket still holds it.
     */
    static boolean free() {
        try {
            new ServerSocket(5757, 1, lo).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Options, its second item, then choice 0 (host) or 1 (join) and select. */
    static void link(int choice) throws Exception {
        m.showMainMenu();
        m.commandAction(m.selectCommand, m.mainMenu);
        m.optionsMenu.setSelectedIndex(1, true);
        m.commandAction(m.selectCommand, m.optionsMenu);
        Phone.waitFor(30, g);
        assertSame(g, Phone.shown());
        // Options item 1 puts the game in mode 2, the link mode every test here expects.
        assertEquals(2, Game.mode);
        g.enterState();
        // a mission left paused by an earlier link
        g.missionLoaded = true;
        // The link screen's selection starts on host; DOWN moves it to join before the left soft
        // key confirms.
        if (choice == 1) {
            g.keyPressed(g.getKeyCode(Canvas.DOWN));
        }
        g.keyPressed(Game.LEFT_SOFT_KEY);
    }

    /** The host's side: waits for the game's server, then connects to it. */
    static Socket host() throws Exception {
        link(0);
        Phone.waitFor(30, m.progressForm);
        assertSame(m.progressForm, Phone.shown());
        // The test polls for the game's server socket because connecting before it exists would
        // fail.
        until(() -> Game.connection.server != null);
        return new Socket(lo, 5757);
    }

    /**
     * The joining side: the test's server, its queue filled first so that the join waits on
     * the loading form until the test accepts.
     */
    static Socket join(ServerSocket ss) throws Exception {
        // The two connections opened before the game's own fill the server's backlog of one, so
        // the game's connect waits and the loading form stays up until the accepts below.
        Socket[] fill = { new Socket(lo, 5757), new Socket(lo, 5757) };
        link(1);
        Phone.waitFor(30, m.loadingForm);
        assertSame(m.loadingForm, Phone.shown());
        // The first two accepts take the filler connections in the order they queued and close
        // them; the third accept is the game's.
        ss.accept().close();
        ss.accept().close();
        Socket s = ss.accept();
        // A five-second read timeout makes a test whose expected bytes never come fail instead of
        // hang.
        s.setSoTimeout(5000);
        fill[0].close();
        fill[1].close();
        linked();
        return s;
    }

    static void linked() throws Exception {
        until(() -> Game.state == 17 && Phone.shown() == m.levelMenu);
        assertSame(m.levelMenu, Phone.shown());
        // After linking, resumeFlag is 0, step is 2, the level menu holds a single entry and the
        // paused mission set in link() has been dropped.
        assertEquals(0, m.resumeFlag);
        assertEquals(2, Game.step);
        assertEquals(1, m.levelMenu.size());
        assertFalse(g.missionLoaded);
    }

    @Test
    public void hostLinksAndStartsTheMission() throws Exception {
        try (Socket s = host()) {
            linked();
            // Selecting the single level starts the mission: state 5 with level 2.
            m.commandAction(m.selectCommand, m.levelMenu);
            assertEquals(5, Game.state);
            assertEquals(2, g.level);
            // the mission load fails in paint (no world file) and ends the link
            until(() -> Game.state != 5);
        }
    }

    @Test
    public void joinLinksAndLevelMenuBackEndsTheLink() throws Exception {
        try (ServerSocket ss = new ServerSocket(5757, 1, lo); Socket s = join(ss)) {
            m.commandAction(m.backCommand, m.levelMenu);
            // read returning -1 shows that Back made the game close its end of the socket.
            assertEquals(-1, s.getInputStream().read());
            Phone.waitFor(30, g);
            assertSame(g, Phone.shown());
            assertEquals(0, Game.step);
            assertEquals(1, m.resumeFlag);
        }
    }

    @Test
    public void cancelEndsTheHostsWait() throws Exception {
        link(0);
        Phone.waitFor(30, m.progressForm);
        until(() -> Game.connection.server != null);
        // Cancel on the progress form must close the game's server; free() polls until 5757 can be
        // bound, and the pause lets the display change back to the game.
        m.commandAction(m.cancelCommand, m.progressForm);
        until(LinkTest::free);
        assertTrue(free());
        Thread.sleep(200);
        assertSame(g, Phone.shown());
        assertEquals(30, Game.state);
        assertEquals(0, Game.step);
    }

    @Test
    public void failedJoinShowsAnError() throws Exception {
        // No server socket of the test is open here, so the game's connect fails and it shows an
        // ErrorAlert, with state 30 and step 0 as after a cancel.
        link(1);
        until(() -> Phone.shown() instanceof Alert);
        assertEquals(ErrorAlert.class, Phone.shown().getClass());
        assertEquals(30, Game.state);
        assertEquals(0, Game.step);
    }

    /** Loses the linked mission with 120 points, which go to the other phone. */
    static InputStream lose(Socket s) throws Exception {
        // State 5 is set directly because no loop moves the game there.
        Game.state = 5;
        g.score = 120;
        g.finishLevel(false, 0);
        InputStream in = s.getInputStream();
        // The game's message is one length byte followed by the score's digits: here 3, then
        // "120".
        byte[] b = new byte[in.read()];
        assertEquals(3, in.read(b));
        assertEquals("120", new String(b));
        return in;
    }

    @Test
    public void finishLevelExchangesTheScores() throws Exception {
        try (ServerSocket ss = new ServerSocket(5757, 1, lo); Socket s = join(ss)) {
            InputStream in = lose(s);
            // The test answers in the same form, length 2 then "77"; once otherScore turns from
            // negative to 77 the game closes the link, so the next read is -1.
            s.getOutputStream().write(new byte[] { 2, '7', '7' });
            until(() -> g.otherScore >= 0);
            assertEquals(77, g.otherScore);
            assertEquals(-1, in.read());
        }
    }

    /** Select on the end screen before the other phone's score: the run ends without an error. */
    @Test
    public void selectBeforeTheOtherScoreEndsTheRunQuietly() throws Exception {
        try (ServerSocket ss = new ServerSocket(5757, 1, lo); Socket s = join(ss)) {
            InputStream in = lose(s);
            // With a total of 0 the run's end leads to the main menu, not to name entry, as the
            // lose paths in MissionTest also show.
            g.totalScore = 0;
            g.keyPressed(Game.LEFT_SOFT_KEY);
            assertEquals(-1, in.read());
            // no error alert, not even for a moment
            for (int i = 0; i < 200; i++) {
                assertFalse(Phone.shown() instanceof Alert);
                Thread.sleep(5);
            }
            assertSame(m.mainMenu, Phone.shown());
            assertEquals(15, Game.state);
        }
    }

    /**
     * The other phone hangs up instead of sending its score: an error, then the end screen, whose
     * select ends the run.
     */
    @Test
    public void hangUpDuringTheExchangeShowsAnErrorAndTheEndScreen() throws Exception {
        try (ServerSocket ss = new ServerSocket(5757, 1, lo); Socket s = join(ss)) {
            lose(s);
            // Closing the test's socket makes the game's read end at EOF, and that EOFException's
            // text becomes the alert's message.
            s.close();
            until(() -> Phone.shown() instanceof Alert);
            assertEquals(ErrorAlert.class, Phone.shown().getClass());
            assertEquals(new EOFException().toString(), ((Alert) Phone.shown()).getString());
            until(() -> Phone.shown() == g);
            // After the alert the game is back in state 21, and select then opens the name-entry
            // input box.
            assertEquals(21, Game.state);
            g.keyPressed(Game.LEFT_SOFT_KEY);
            Phone.waitFor(21, m.inputBox);
            assertSame(m.inputBox, Phone.shown());
        }
    }
}
