/*
 * Drives the game's menu screens end to end through the phone harness. game() starts one MIDlet
 * and Game per JVM and keeps them in static fields, open() walks the menus to a level item, and
 * key(), type() and paint() feed key codes and paint calls straight into the Game canvas. Every
 * test shares that one Game and Game's static fields (state, mode, inputText and the cheat flags),
 * so each test sets the values it checks before acting. States are asserted by number: 15 with the
 * main menu shown, 17 with the level menu, 10 and 12 for level items 0 and 1, 11 and 13 after one
 * and two selects, and 5 once a mission starts.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class ScreensTest {
    /**
     * The left soft key acts as select and the right soft key as back throughout these tests.
     */
    static final int SEL = Game.LEFT_SOFT_KEY, BACK = Game.RIGHT_SOFT_KEY;
    static GameMIDlet m;
    static Game g;
    static int L, R;

    /**
     * Starts the MIDlet only on the first call and polls up to 100 times 50 ms (5 s) for state 15.
     * It then shuts the Game down and waits 200 ms before caching the LEFT and RIGHT key codes
     * that the tests send.
     */
    static Game game() throws Exception {
        if (m == null) {
            m = Phone.start();
            for (int i = 0; i < 100 && Game.state != 15; i++) {
                Thread.sleep(50);
            }
            g = m.gameScreen;
            g.shutdown();
            Thread.sleep(200);
            L = g.getKeyCode(Canvas.LEFT);
            R = g.getKeyCode(Canvas.RIGHT);
        }
        return g;
    }

    /** Main menu, options, level menu item i, as the player goes. */
    static void open(int i) throws Exception {
        game();
        // These three values are set before the main menu opens, so every walk starts from the
        // same values whatever an earlier test left in the shared statics.
        m.continueFlag = 1;
        m.levelOffset = 1;
        Game.mode = 1;
        m.showMainMenu();
        pick(m.mainMenu, 0);
        pick(m.optionsMenu, 0);
        pick(m.levelMenu, i);
        Thread.sleep(100);
    }

    /**
     * Selects item i, then fires the select command at the list through commandAction, the same
     * route a user's press takes.
     */
    static void pick(List l, int i) {
        l.setSelectedIndex(i, true);
        m.commandAction(m.selectCommand, l);
    }

    /**
     * Sends a press followed by a release, so the canvas sees one complete keystroke.
     */
    static void key(int k) {
        g.keyPressed(k);
        g.keyReleased(k);
    }

    /**
     * Each character is sent as its own key code, so the digits '0' to '9' arrive as 48 to 57, the
     * MIDP number key codes.
     */
    static void type(String s) {
        for (int i = 0; i < s.length(); i++) {
            key(s.charAt(i));
        }
    }

    /**
     * Checks the state before painting, so each paint runs only on the expected screen.
     */
    static void paint(int state) {
        assertEquals(state, Game.state);
        g.paint(Phone.graphics());
    }

    /**
     * Called from planet selection (10) and eye collection (12); one BACK from either must land in
     * state 17 with the level menu shown.
     */
    static void backToLevelMenu() throws Exception {
        key(BACK);
        Phone.waitFor(17, m.levelMenu);
        assertEquals(17, Game.state);
        assertSame(m.levelMenu, Phone.shown());
    }

    @Test
    public void planetSelection() throws Exception {
        game().unlockedPlanets = 2;
        g.planet = 3;
        Game.openAllMissionsCheat = false;
        open(0);
        assertEquals(10, Game.state);
        // Entering the screen resets the preset planet 3 to 0.
        assertEquals(0, g.planet);
        // Only planets 0 and 1 are open, so RIGHT from 1 wraps to 0 and LEFT from 0 wraps to 1.
        key(R);
        assertEquals(1, g.planet);
        key(R);
        assertEquals(0, g.planet);
        key(L);
        assertEquals(1, g.planet);
        // With openAllMissionsCheat on, RIGHT reaches planet 2, beyond unlockedPlanets; FIRE then
        // opens the briefing (11) with level equal to that planet.
        Game.openAllMissionsCheat = true;
        key(R);
        assertEquals(2, g.planet);
        key(g.getKeyCode(Canvas.FIRE));
        assertEquals(11, Game.state);
        assertEquals(2, g.level);
        Game.openAllMissionsCheat = false;
        // Going back with the cheat off shows planet 0 again; LEFT then wraps to 1, and SEL gives
        // level 1.
        key(BACK);
        assertEquals(0, g.planet);
        key(L);
        key(SEL);
        assertEquals(1, g.level);
        key(BACK);
        backToLevelMenu();
    }

    @Test
    public void briefing() throws Exception {
        // SEL moves from 10 to 11 and BACK returns to 10; two SELs from 10 reach 13.
        open(0);
        key(SEL);
        assertEquals(11, Game.state);
        key(BACK);
        assertEquals(10, Game.state);
        key(SEL);
        key(SEL);
        assertEquals(13, Game.state);
    }

    @Test
    public void weaponSelectionStartsTheMission() throws Exception {
        game().eyes = new int[] { 3 };
        open(0);
        key(SEL);
        key(SEL);
        key(BACK);
        assertEquals(11, Game.state);
        key(SEL);
        assertArrayEquals(new int[] { 0, 1, 2, 3, -1, -1 }, g.weaponSelected);
        key(L);
        assertEquals(5, g.selection1);
        key(SEL);
        assertTrue(g.selecting);
        key(L);
        key(L);
        key(SEL);
        assertFalse(g.selecting);
        key(L);
        key(SEL);
        assertEquals(13, Game.state);
        key(BACK);
        assertTrue(g.selecting);
        assertEquals(3, g.selection1);
        key(SEL);
        key(R);
        key(R);
        key(SEL);
        // Two RIGHTs from slot 3 followed by SEL start the mission (state 5), with the ship on
        // weapon type 3, variant 1.
        assertEquals(5, Game.state);
        assertEquals(3, g.ship.weaponType);
        assertEquals(1, g.ship.weaponVariant);
        paint(5);
        // Polls up to 40 times 50 ms (2 s) for an ErrorAlert; the test expects the mission start
        // to end there, back in state 10.
        for (int i = 0; i < 40 && !(Phone.shown() instanceof ErrorAlert); i++) {
            Thread.sleep(50);
        }
        assertTrue(Phone.shown() instanceof ErrorAlert);
        assertEquals(10, Game.state);
    }

    @Test
    public void eyeCollectionCombinesAndTakesCheats() throws Exception {
        // A leftover "9" in inputText must be cleared when the eye screen (12) opens.
        Game.inputText = "9";
        open(1);
        assertEquals(12, Game.state);
        assertEquals("", Game.inputText);
        g.eyes = new int[] { 0, 1, 2 };
        key(SEL);
        key(R);
        key(SEL);
        assertEquals(3, g.combining[2]);
        assertTrue(g.combBtnFrame < 0);
        key(R);
        key(SEL);
        assertArrayEquals(new int[] { 0, 1, 2 }, g.eyes);
        key(L);
        key(SEL);
        key(R);
        key(R);
        key(SEL);
        key(SEL);
        assertArrayEquals(new int[] { 1, 4 }, g.eyes);
        Game.neverDieCheat = Game.noOverheatCheat = Game.openAllMissionsCheat = false;
        // The partial input "12" is kept. The three four-digit codes then switch on all three
        // cheats, and typing 1470 again switches noOverheatCheat off and leaves inputText empty.
        type("12");
        assertEquals("12", Game.inputText);
        type("2580" + "1470" + "3690");
        assertTrue(Game.neverDieCheat && Game.noOverheatCheat && Game.openAllMissionsCheat);
        type("1470");
        assertFalse(Game.noOverheatCheat);
        assertEquals("", Game.inputText);
        backToLevelMenu();
    }

    @Test
    public void screensLoadAndPaintTheirImages() throws Exception {
        open(1);
        g.eyes = new int[] { 0, 1, 3 };
        backToLevelMenu();
        // Each paint follows ScreenRenderer.unloadMenuImages(), which checks that the screen copes
        // with its images gone just before it is drawn.
        ScreenRenderer.unloadMenuImages();
        pick(m.levelMenu, 1);
        paint(12);
        backToLevelMenu();
        ScreenRenderer.unloadMenuImages();
        ScreenRenderer.loadIngameImages();
        pick(m.levelMenu, 0);
        paint(10);
        Phone.waitFor(10, g);
        Thread.sleep(100);
        ScreenRenderer.unloadMenuImages();
        key(SEL);
        paint(11);
        ScreenRenderer.unloadMenuImages();
        key(SEL);
        paint(13);
    }

    @Test
    public void saveKeepsEyesPlanetsAndCheats() throws Exception {
        game().eyes = new int[] { 0, 4, 5 };
        g.unlockedPlanets = 3;
        Game.neverDieCheat = Game.openAllMissionsCheat = true;
        Game.noOverheatCheat = false;
        // Round trip: every value is changed between saveState and restoreState, so each assert
        // passes only if the saved string carried that value.
        String s = g.saveState();
        g.eyes = new int[0];
        g.unlockedPlanets = 1;
        Game.neverDieCheat = Game.openAllMissionsCheat = false;
        Game.noOverheatCheat = true;
        g.restoreState(s);
        assertArrayEquals(new int[] { 0, 4, 5 }, g.eyes);
        assertEquals(3, g.unlockedPlanets);
        assertTrue(Game.neverDieCheat && Game.openAllMissionsCheat);
        assertFalse(Game.noOverheatCheat);
    }

    @Test
    public void combineAndUnlockRules() throws Exception {
        open(1);
        // With eyes 3, 0, 0, none of these selections registers: combining[0] and combining[1]
        // stay -1, and BACK leaves the screen at 12.
        g.eyes = new int[] { 3, 0, 0 };
        key(L);
        key(SEL);
        assertEquals(-1, g.combining[0]);
        key(R);
        key(SEL);
        key(R);
        key(SEL);
        assertEquals(-1, g.combining[1]);
        key(L);
        key(L);
        key(SEL);
        assertEquals(-1, g.combining[1]);
        key(BACK);
        assertEquals(12, Game.state);
        assertEquals(-1, g.combining[0]);

        g.eyes = new int[0];
        g.unlockedPlanets = 1;
        // Each row holds a level, won (1) or lost (0), and the expected unlockedPlanets. Winning
        // level 1 takes it from 1 to 3, winning level 3 gives 4, and the loss at level 2 and the
        // win at level 0 leave it at 4. A win ends in state 20 and a loss in state 21.
        int[][] runs = { { 1, 1, 3 }, { 3, 1, 4 }, { 2, 0, 4 }, { 0, 1, 4 } };
        for (int i = 0; i < runs.length; i++) {
            Game.state = 5;
            g.level = runs[i][0];
            g.finishLevel(runs[i][1] == 1, 0);
            assertEquals(runs[i][1] == 1 ? 20 : 21, Game.state);
            assertEquals(runs[i][2], g.unlockedPlanets);
        }
        assertArrayEquals(new int[] { 1, 0, 0 }, g.eyes);
    }
}
