/*
 * Checks a mission's setup, frames and keys on the small scene from Scene.mission. There the game
 * loop is stopped, so each test advances frames with tick() and sends keys straight to the game.
 * The tests cover how setup wires the building, cells, ship, spiders and camera, along with
 * movement and HUD drawing per mode. They also cover the ship's keys, the pause into the level
 * menu, and the states and queued sounds of winning and losing. Each test builds a fresh mission,
 * but the Game object and its static fields are shared throughout.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MissionTest {

    @Test
    public void setupJoinsTheSceneAndLoadFailureGoesBack() throws Exception {
        Game g = Scene.mission(1);
        // The node with user ID 10 becomes the building root; on level 1 part 4 is drawn and part
        // 5 is hidden.
        assertSame(Game.world.find(10), Game.building.root);
        assertTrue(Game.building.parts[4].isRenderingEnabled());
        assertFalse(Game.building.parts[5].isRenderingEnabled());
        // Cells form a grid seven wide: cell 23's neighbours are 16, 24, 30 and 22, seven and one
        // apart, and corner cell 48 has -1 on the two sides past the grid's edge.
        assertTrue(Game.cells[23].contains(new float[] { 0, -60, 0 }));
        assertArrayEquals(new int[] { 16, 24, 30, 22 }, Game.cells[23].neighbors);
        assertArrayEquals(new int[] { 41, -1, -1, 47 }, Game.cells[48].neighbors);
        assertEquals(23, g.ship.getNodeIndex());
        // The chase camera, user ID 112, is the active one after setup.
        assertSame(Game.world.find(112), Game.world.getActiveCamera());
        assertEquals(5, Spider.root.getChildCount());
        // Spiders 0 to 3 start on the four corner cells and hang under Spider.root, each with its
        // health bar and explosion.
        int[] corners = { 0, 6, 42, 48 };
        for (int i = 0; i < 4; i++) {
            Spider s = g.enemies[i];
            assertSame(Spider.root, s.group.getParent());
            assertSame(s.group, s.healthBar.getParent());
            assertNotNull(s.explosion);
            assertEquals(corners[i], s.cell);
        }
        for (Projectile p : g.bullets) {
            assertFalse(p.active);
        }
        assertEquals(2, g.missionMode);
        assertEquals(1, g.difficulty);

        // Clearing missionLoaded makes paint try to load the mission, which fails without a world
        // file, shows an alert and goes back to state 10.
        g.missionLoaded = false;
        g.paint(Phone.graphics());
        for (int i = 0; i < 100 && !(Phone.shown() instanceof Alert); i++) {
            Thread.sleep(50);
        }
        assertTrue(Phone.shown() instanceof Alert);
        assertEquals(10, Game.state);
    }

    @Test
    public void framesMoveShipSpidersAndShotsAndDrawTheHud() throws Exception {
        Game g = Scene.mission(2);
        Game.mode = 2;
        // A fireDelay of 0 lets fire(1) shoot at once; the two ticks then move the ship 8 units
        // down x and give the first shot two flight steps.
        g.ship.fireDelay = 0;
        g.ship.fire(1);
        float x = g.ship.updatePosition()[0];
        float[] spider = g.enemies[0].getPosition().clone();
        g.tick();
        g.tick();
        assertEquals(x - 8, g.ship.updatePosition()[0], 0.01);
        assertNotEquals(spider[0], g.enemies[0].getPosition()[0], 0.01);
        assertEquals(2, g.bullets[0].flightSteps);
        // the shots' sounds are queued without waiting on the sound thread
        g.sound = new SoundManager();
        Thread.sleep(50);
        // The ten requests must return within 100 ms in total.
        long t = System.nanoTime();
        for (int i = 0; i < 10; i++) {
            g.sound.requestSound(1);
        }
        t = System.nanoTime() - t;
        SoundManager.thread = null;
        assertTrue(t < 100000000L);
        g.objectiveCount = 250;
        Image screen = Image.createImage(240, 320);
        // the score bar's digits, right of the screen's top, where link mode has the timer
        int[] lit = new int[2];
        // Mode 2 is drawn first, then mode 1; lit ORs the colour bits of a 40 by 20 block at x
        // 200, y 25, so any non-zero value means something other than black was drawn there.
        for (int mode = 2; mode > 0; mode--) {
            Game.mode = mode;
            g.paint(screen.getGraphics());
            int[] bar = new int[40 * 20];
            screen.getRGB(bar, 0, 40, 200, 25, 40, 20);
            for (int c : bar) {
                lit[mode - 1] |= c & 0xffffff;
            }
        }
        // Mode 1 draws the score digits in that block, while mode 2 leaves it black.
        assertNotEquals(0, lit[0]);
        assertEquals(0, lit[1]);
    }

    @Test
    public void keysReachTheShipAndBackPausesIntoTheLevelMenu() throws Exception {
        Game g = Scene.mission(0);
        Fighter s = g.ship;
        GameMIDlet m = Phone.midlet;
        // Two UP presses and one DOWN leave a speed of 5.
        g.keyPressed(g.getKeyCode(Canvas.UP));
        g.keyPressed(g.getKeyCode(Canvas.UP));
        g.keyPressed(g.getKeyCode(Canvas.DOWN));
        assertEquals(5, s.speed, 0);
        float[] turret = new float[4];
        for (int key : new int[] { g.getKeyCode(Canvas.LEFT), g.getKeyCode(Canvas.RIGHT) }) {
            // A turn key sets its own turn and tilt flags and leaves the other side's off; its
            // release clears all four and puts the turret angle and the shadow texture back.
            g.keyPressed(key);
            assertTrue(g.turnLeft ? g.leftTilt && !g.turnRight : g.turnRight && g.rightTilt);
            g.keyReleased(key);
            assertFalse(g.turnLeft || g.turnRight || g.leftTilt || g.rightTilt);
            s.turretGroup.getOrientation(turret);
            assertEquals(0, turret[0], 0.01);
            assertSame(s.shadowNormal, s.shadowTexture.getImage());
        }
        // The left soft key fires the first shot; with a locked target, 5 fires a type 3 shot into
        // the third slot, and pound drops the lock.
        g.keyPressed(Game.LEFT_SOFT_KEY);
        assertTrue(g.bullets[0].active);
        s.fireDelay = 0;
        s.targetLocked = true;
        g.keyPressed(Canvas.KEY_NUM5);
        assertEquals(3, g.bullets[2].type);
        g.keyPressed(Canvas.KEY_POUND);
        assertFalse(s.targetLocked);
        // Keys 1 and 3 set turn rates of 5 and -5 while held, and star switches to the zoom
        // camera.
        g.keyPressed(Canvas.KEY_NUM1);
        assertEquals(5, s.turnRate);
        g.keyReleased(Canvas.KEY_NUM1);
        g.keyPressed(Canvas.KEY_NUM3);
        assertEquals(-5, s.turnRate);
        g.keyReleased(Canvas.KEY_NUM3);
        assertEquals(0, s.turnRate);
        g.keyPressed(Canvas.KEY_STAR);
        assertSame(s.zoomCam, Game.world.getActiveCamera());

        // paused while turning: the key's release goes to the level menu
        g.keyPressed(g.getKeyCode(Canvas.LEFT));
        g.keyPressed(Game.RIGHT_SOFT_KEY);
        assertEquals(17, Game.state);
        assertEquals(0, m.levelOffset);
        Phone.waitFor(17, m.levelMenu);
        assertSame(m.levelMenu, Phone.shown());
        // Item 0 of the paused level menu resumes the loaded mission in state 5 with the turn
        // undone; item 1, after a second pause, goes to state 10 and drops the mission.
        m.commandAction(m.selectCommand, m.levelMenu);
        assertEquals(5, Game.state);
        assertTrue(g.missionLoaded);
        s.turretGroup.getOrientation(turret);
        assertEquals(0, turret[0], 0.01);
        assertFalse(g.leftTilt);
        g.keyPressed(Game.RIGHT_SOFT_KEY);
        m.levelMenu.setSelectedIndex(1, true);
        m.commandAction(m.selectCommand, m.levelMenu);
        assertEquals(10, Game.state);
        assertFalse(g.missionLoaded);
    }

    @Test
    public void clearingTheSpidersWinsAndUnlocksTheNextPlanet() throws Exception {
        Game g = Scene.mission(0);
        g.unlockedPlanets = 1;
        g.totalScore = 0;
        Game.EyeUnlocked = 1;
        int eyes = g.eyes.length;
        // Setting every spider to state 5 lets one tick find them all cleared.
        for (Spider s : g.enemies) {
            s.state = 5;
        }
        g.tick();
        // The win gives state 20, queues sound 3, unlocks planet 2, adds one eye and adds 1000 to
        // a total of 0.
        assertEquals(20, Game.state);
        assertEquals(3, SoundManager.pendingSound);
        assertEquals(2, g.unlockedPlanets);
        assertEquals(eyes + 1, g.eyes.length);
        assertEquals(0, g.awardedEye);
        assertEquals(1000, g.totalScore);
    }

    /**
     * Shared lose path: a dead ship ends the mission in one tick with state 21 and sound 4, and
     * select moves on to state 22.
     */
    private Game lose(int total) throws Exception {
        Game g = Scene.mission(0);
        g.totalScore = total;
        g.ship.dead = true;
        g.tick();
        assertEquals(21, Game.state);
        assertEquals(4, SoundManager.pendingSound);
        g.keyPressed(Game.LEFT_SOFT_KEY);
        assertEquals(22, Game.state);
        return g;
    }

    @Test
    public void losingOffersContinueOrQuit() throws Exception {
        Game g = lose(0);
        // The first choice, continue, restarts the mission in state 5 with missionLoaded cleared
        // so that it loads again.
        g.keyPressed(Game.LEFT_SOFT_KEY);
        assertEquals(5, Game.state);
        assertFalse(g.missionLoaded);

        g = lose(0);
        // DOWN then select quits: a total of 0 goes to the main menu, while a total of 10 goes to
        // the name-entry box.
        g.keyPressed(g.getKeyCode(Canvas.DOWN));
        g.keyPressed(Game.LEFT_SOFT_KEY);
        Phone.waitFor(15, Phone.midlet.mainMenu);
        assertSame(Phone.midlet.mainMenu, Phone.shown());

        g = lose(10);
        g.keyPressed(g.getKeyCode(Canvas.DOWN));
        g.keyPressed(Game.LEFT_SOFT_KEY);
        Phone.waitFor(22, Phone.midlet.inputBox);
        assertSame(Phone.midlet.inputBox, Phone.shown());
    }
}
