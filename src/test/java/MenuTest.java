/*
 * Walks the running MIDlet's main, options and level menus, its keys form and its high-score
 * table, checking the screen and Game.state that each command leads to. pick() selects an item and
 * fires the select command. shows() waits up to about five seconds for a state and screen before
 * asserting them. table() waits for the scores the game reads from the ranking store, which seed()
 * fills beforehand. SaveTest reuses seed, shows and table.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import com.nokia.mid.appl.spider2.Texts;

public class MenuTest {
    /**
     * Each test instance gets the same MIDlet, since Phone.start launches it only once.
     */
    GameMIDlet m = Phone.start();
    Game g = m.gameScreen;

    @BeforeClass
    public static void start() throws Exception {
        Phone.waitFor(15, Phone.start().mainMenu);
    }

    /** Writes the ten psrank records: five names, then five scores. */
    static void seed(String table) {
        // Records 1 to 5 hold the names and records 6 to 10 the scores, in rank order, so the
        // table string must list exactly ten comma-separated values.
        RankStore r = new RankStore(0);
        String[] v = table.split(",");
        for (int i = 0; i < 10; i++) {
            r.writeRecord(v[i], i + 1);
        }
        r.close();
    }

    static void shows(int state, Displayable d) throws InterruptedException {
        Phone.waitFor(state, d);
        assertSame(d, Phone.shown());
        assertEquals(state, Game.state);
    }

    /** Waits for the loop to read the high scores on entering state 18, then checks them. */
    static void table(Game g, String names, String scores) throws InterruptedException {
        // The scores are polled because the game reads the store only after entering state 18; the
        // names are checked once the scores match, or after about five seconds.
        for (int i = 0; i < 100 && !scores.equals(Arrays.toString(g.rankScores)); i++) {
            Thread.sleep(50);
        }
        assertEquals(names, Arrays.toString(g.rankNames));
        assertEquals(scores, Arrays.toString(g.rankScores));
    }

    void mainMenu() {
        // continueFlag is set before showMainMenu builds the menu; with it at 1, item 0 opens
        // options, item 1 the high scores and item 2 the keys form.
        m.continueFlag = 1;
        m.showMainMenu();
        Game.state = 15;
    }

    void pick(List l, int i) {
        l.setSelectedIndex(i, true);
        m.commandAction(m.selectCommand, l);
    }

    @Test
    public void menusLeadToTheirScreens() throws Exception {
        mainMenu();
        pick(m.mainMenu, 0);
        shows(16, m.optionsMenu);
        pick(m.optionsMenu, 0);
        shows(17, m.levelMenu);
        pick(m.levelMenu, 0);
        shows(10, g);
        // The right soft key brings back the level menu, whose Back leads to the main menu with
        // continueFlag cleared.
        g.keyPressed(Game.RIGHT_SOFT_KEY);
        m.commandAction(m.backCommand, m.levelMenu);
        shows(15, m.mainMenu);
        assertEquals(0, m.continueFlag);
        // With continueFlag 0 the main menu has four items and its second opens the options menu,
        // whose first item now asks for confirmation in state 17.
        assertEquals(4, m.mainMenu.size());
        pick(m.mainMenu, 1);
        pick(m.optionsMenu, 0);
        shows(17, m.confirmForm);

        // The loop is stopped and the menu images unloaded so that the confirm has to restart
        // both, as the last two assertions check.
        Thread loop = g.loop;
        g.shutdown();
        loop.join(1000);
        ScreenRenderer.unloadMenuImages();
        // A run in progress, 70 plus 7 points on level 3, which confirming wipes: both scores end
        // at 0 and the level returns to startLevel.
        g.totalScore = 70;
        g.score = 7;
        g.level = 3;
        m.commandAction(m.confirmCommand, m.confirmForm);
        shows(17, m.levelMenu);
        assertEquals(2, m.levelMenu.size());
        assertEquals(1, m.continueFlag);
        assertEquals(0, g.totalScore + g.score);
        assertEquals(g.startLevel, g.level);
        assertNotNull(ScreenRenderer.upperBorder);
        assertTrue(g.loop.isAlive());
    }

    @Test
    public void keysFormNamesThePhonesKeys() throws Exception {
        mainMenu();
        pick(m.mainMenu, 2);
        shows(15, m.keysForm);
        // The ten keys in the order the keys form names them: up, down, left, right and fire by
        // game action, then 5, 1, 3, star and pound.
        int[] keys = { g.getKeyCode(Canvas.UP), g.getKeyCode(Canvas.DOWN), g.getKeyCode(Canvas.LEFT),
            g.getKeyCode(Canvas.RIGHT), g.getKeyCode(Canvas.FIRE), Canvas.KEY_NUM5, Canvas.KEY_NUM1,
            Canvas.KEY_NUM3, Canvas.KEY_STAR, Canvas.KEY_POUND };
        String[] names = new String[10];
        for (int i = 0; i < 10; i++) {
            names[i] = g.getKeyName(keys[i]);
        }
        // Texts.get(0, names) gives the placeholder followed by the ten names, which the form's
        // first item must show unchanged.
        assertEquals(Texts.get(0, names), ((StringItem) m.keysForm.get(0)).getText());
        m.commandAction(m.backCommand, m.keysForm);
        shows(15, m.mainMenu);
    }

    @Test
    public void highScoresShowTheStoredTopFive() throws Exception {
        // Five names a to e with scores 50 down to 10, which the table must show in that order.
        seed("a,b,c,d,e,50,40,30,20,10");
        mainMenu();
        pick(m.mainMenu, 1);
        shows(18, g);
        table(g, "[a, b, c, d, e]", "[50, 40, 30, 20, 10]");
        g.keyPressed(Game.RIGHT_SOFT_KEY);
        shows(15, m.mainMenu);
    }
}
