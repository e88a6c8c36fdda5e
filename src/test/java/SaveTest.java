/*
 * Checks what the game keeps in its stores. This covers name entry when a run reaches the top
 * five, where ties land in the ranking, and the saved game written when the MIDlet is destroyed
 * and read back by loadGame. It uses the running MIDlet and MenuTest's seed, shows and table
 * helpers, and reads the stores directly through RankStore.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** By name, so that the exit test, which ends the MIDlet, runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
    GameMIDlet m = Phone.start();
    Game g = m.gameScreen;

    @BeforeClass
    public static void start() throws Exception {
        Phone.waitFor(15, Phone.start().mainMenu);
    }

    @Test
    public void nameEntryPutsTheRunInTheTopFive() throws Exception {
        // A total of 10, equal to the lowest stored score, does not enter the table, so endRun
        // goes straight to the main menu.
        MenuTest.seed("a,b,c,d,e,50,40,30,20,10");
        g.totalScore = 10;
        g.endRun();
        MenuTest.shows(15, m.mainMenu);
        // A total of 45 ranks second, between 50 and 40, so the input box asks for a name and e
        // drops out.
        g.totalScore = 45;
        g.score = 5;
        g.level = 2;
        m.levelOffset = 0;
        m.continueFlag = 0;
        g.endRun();
        MenuTest.shows(15, m.inputBox);
        m.inputBox.setString("ann");
        m.commandAction(m.submitCommand, m.inputBox);
        MenuTest.shows(18, g);
        MenuTest.table(g, "[a, ann, b, c, d]", "[50, 45, 40, 30, 20]");
        // Submitting the name resets the run: both scores go to 0, the level to startLevel, and
        // levelOffset and continueFlag to 1.
        assertEquals(0, g.totalScore + g.score);
        assertEquals(g.startLevel, g.level);
        assertEquals(1, m.levelOffset);
        assertEquals(1, m.continueFlag);
    }

    @Test
    public void rankingKeepsOrderAndTies() {
        // 600 goes first; 400 ties b and lands after it; the first 350 enters fifth, and the
        // second 350, "no", ties it with the table full and is left out.
        MenuTest.seed("a,b,c,d,e,500,400,300,200,100");
        String[] names = { "top", "mid", "low", "no" };
        int[] totals = { 600, 400, 350, 350 };
        for (int i = 0; i < 4; i++) {
            g.totalScore = totals[i];
            g.submitInput(names[i]);
        }
        RankStore r = new RankStore(0);
        // Records 1 to 10 hold the names and then the scores, so the first ten values show the new
        // table.
        String[] v = r.readRecords(11);
        r.close();
        assertEquals("[top, a, b, mid, low, 600, 500, 400, 400, 350]",
            Arrays.toString(Arrays.copyOf(v, 10)));
    }

    @Test
    public void savedOnExitComesBackOnRestart() throws Exception {
        g.unlockedPlanets = 3;
        g.totalScore = 2345;
        g.level = 2;
        g.eyes = new int[] { 0, 3 };
        Game.neverDieCheat = true;
        Game.noOverheatCheat = false;
        Game.openAllMissionsCheat = true;
        // backed out to the main menu after a won mission
        m.levelOffset = 1;
        m.continueFlag = 0;
        // The state string is taken before destroyApp, which must store exactly that string as the
        // single record of the ps store and stop the loop and sound threads.
        String saved = g.saveState();
        Thread[] threads = { g.loop, SoundManager.thread };
        m.destroyApp(true);
        for (Thread t : threads) {
            t.join(1000);
            assertFalse(t.isAlive());
        }
        RankStore r = new RankStore(1);
        r.open("ps");
        assertEquals(1, r.countRecords());
        assertEquals(saved, r.readRecords(1)[0]);
        r.close();

        // Each value is changed before loadGame, so every checked value can only come from the
        // saved record; EyeUnlocked comes back as 1 along with the eyes.
        g.reset();
        g.unlockedPlanets = 1;
        g.eyes = new int[0];
        Game.neverDieCheat = Game.openAllMissionsCheat = false;
        Game.EyeUnlocked = 0;
        m.continueFlag = 1;
        m.loadGame("ps");
        assertEquals(3, g.unlockedPlanets);
        assertEquals(2345, g.totalScore);
        assertEquals(2, g.level);
        assertEquals("[0, 3]", Arrays.toString(g.eyes));
        assertEquals(1, Game.EyeUnlocked);
        assertTrue(Game.neverDieCheat && Game.openAllMissionsCheat && !Game.noOverheatCheat);
        // Loading sets continueFlag to 0, so the main menu again has four items.
        assertEquals(0, m.continueFlag);
        m.showMainMenu();
        assertEquals(4, m.mainMenu.size());
    }
}
