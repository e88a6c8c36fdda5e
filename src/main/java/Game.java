/*
 * A Canvas whose loop thread, about every 50 ms, runs the entry work of any state not yet entered,
 * advances one frame with tick, then repaints and waits for the paint to finish. The static state
 * number decides what tick, paint and keyPressed do. GameMIDlet and LinkConnection set that number
 * directly, and the loop's comparison with enteredState catches those writes. Entering state 5
 * with missionLoaded false makes paint load the world file and build the mission. After that, tick
 * runs updateMission until finishLevel moves to state 20 or 21. A run's total goes to a RankStore
 * top five, and in mode 2 a LinkConnection swaps the two phones' scores after each mission.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.SkinnedMesh;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.World;

/**
 * The game screen: owns the loop thread, the screen state, the sound and the mission objects.
 * States: 1 loading, 5 mission, 10 planet selection, 11 briefing, 12 eye collection, 13 weapon
 * selection, 15-17 GameMIDlet's menus, 18 high scores, 20 mission complete, 21 game over, 22
 * continue or quit, 30 the two-phone link.
 */
class Game extends Canvas implements Runnable {

    /**
     * Raw key codes of the soft keys, compared with keyCode itself because they have no game
     * action.
     */
    static final int LEFT_SOFT_KEY = -6, RIGHT_SOFT_KEY = -7;
    /**
     * Loaded by loadMission; setupMission expects userIDs 10 to 22, 30 to 37, and 40 and 41 for
     * mission type 3, to be found in it.
     */
    static final String WORLD_FILE = "/world.m3g";
    // The mission type of each mission number, and the kills that win a mission of type 2.
    static final int[] missionModes = { 1, 2, 3, 2 };
    static final int KILLS_TO_WIN = 15;
    // Spiders at the objective raise its count each frame; every 100 shows the next bomb icon,
    // and the sixth icon loses the objective.
    static final int OBJECTIVE_STEP = 100;
    // Typed on the eye screen, these switch never die, no overheat and open all missions.
    static final String[] cheatCodes = { "2580", "1470", "3690" };

    /**
     * mode 1 is one phone and mode 2 the link. step is the link's progress: 0 idle, 1 connecting,
     * 2 linked. EyeUnlocked is 1 once any eye is owned.
     */
    static int state = 0, mode = 1, step = 0, controlMode = 0, EyeUnlocked = 0;
    static int screenWidth = 240, screenHeight = 320;
    /**
     * inputText gathers the digits typed on the eye screen. debugLog gathers a word each time the
     * end screen's camera animation throws.
     */
    static String inputText = "", debugLog = "";
    static boolean neverDieCheat = false, noOverheatCheat = false, openAllMissionsCheat = false;
    static LinkConnection connection = null;
    static World world = null;
    static TowerBuilding building = null;
    /**
     * The 7x7 grid is created once in the constructor and given its bounds and neighbours again by
     * every setupMission.
     */
    static Cell[] cells = new Cell[49];
    static Random randomizer = new Random();
    /**
     * Set by the constructor. The static changeState reaches enterState through it, so a Game must
     * exist before changeState is called.
     */
    private static Game instance;

    Display display;
    GameMIDlet midlet;
    SoundManager sound;
    Thread loop = null;
    /**
     * Starts at -1 so that the loop's first pass runs the entry work of the starting state.
     */
    int enteredState = -1;

    /**
     * reset copies startLevel into level. score is the current mission's score and totalScore the
     * run's sum.
     */
    int startLevel = 0, level = 0, totalScore = 0, score = 0, moves = 0, undos = 0, deals = 0;
    /**
     * gameStartTime drives the link-mode timer, and endTime is when the end screen began.
     */
    long gameStartTime = 0, actionTime = 0, endTime = 0;
    /**
     * unlockedPlanets counts the planets that can be chosen, from 1 up to 4; planet is the one
     * shown on the selector.
     */
    int unlockedPlanets = 1, planet = 0;
    /**
     * The owned eyes by number: 0 to 2 are base eyes and 3 to 5 combined ones. Each add or remove
     * copies the array into a new one of the new length.
     */
    int[] eyes = new int[0];

    // planet, weapon and eye screens
    int[] weaponSelected = new int[6];
    /**
     * selecting is true while the first weapon is chosen and false for the second. selectionOffset
     * is the slide shown after a move, and tick brings it back to zero.
     */
    boolean selecting = true;
    int selection1 = 0, selection2 = 0, selectionOffset = 0;
    /**
     * combBtnFrame is 1 after the first eye is picked and negative while the yes/no popup shows.
     * combining holds the first eye, the second eye and the result, with -1 for none.
     */
    int selectedEye = 0, combBtnFrame = 0, combWindow2Frame = 0;
    int[] combining = { -1, -1, -1 };
    boolean selectedYesButton = true;
    int choice = 0;

    /**
     * Filled by the entry work of state 18 and only drawn while not null.
     */
    String[] rankNames = null;
    int[] rankScores = null;

    // the mission
    Fighter ship = new Fighter();
    /**
     * One spider mesh is kept per spider so that each can be animated on its own; the four entries
     * line up with setupMission's four spawn cells.
     */
    Spider[] enemies = new Spider[4];
    Projectile[] bullets = new Projectile[10];
    SkinnedMesh[] spiderMeshes = new SkinnedMesh[4];
    Mesh cannonBallMesh, rifleBulletMesh, grenadeRoundMesh, cannonSmashMesh, laserMesh,
            staminaWeaponMesh, rocketMesh, handGrenadeMesh;
    boolean missionLoaded = false, colliding = false;
    boolean turnLeft = false, turnRight = false, leftTilt = false, rightTilt = false;
    /**
     * objectiveCell is -1 unless the mission is of type 3.
     */
    int missionMode = 1, difficulty = 0, progress = 0, objectiveCell = -1, objectiveCount = 0;
    int enemiesKilled = 0, awardedEye = -1, otherScore = -1;
    float[] objectivePosition = new float[3];
    float[] exitPoint = new float[3];

    /**
     * The loop thread is started last, by resume, so that the grid cells and the sound already
     * exist before the first frame.
     */
    public Game(Display display, GameMIDlet midlet) {
        this.display = display;
        this.midlet = midlet;
        instance = this;
        ErrorAlert.display = display;
        setFullScreenMode(true);
        sound = new SoundManager();
        for (int i = 0; i < 49; i++) {
            cells[i] = new Cell();
        }
        resume();
    }

    public static int random(int n) {
        // nextInt throws IllegalArgumentException unless n is positive.
        return randomizer.nextInt(n);
    }

    /**
     * Runs the entry work at once on the caller's thread, before the loop would notice the change.
     */
    public static void changeState(int s) {
        state = s;
        instance.enterState();
    }

    /**
     * The entry work of a state. GameMIDlet also sets Game.state directly, so the loop calls this
     * for any state it has not entered yet.
     */
    void enterState() {
        // Marked first, so a state whose entry work fails is not re-entered every frame while it
        // stays the current state.
        enteredState = state;
        // An unset upperBorder stands for menu images not loaded. The mission and its two end
        // screens do without these images.
        if (state != 5 && state != 20 && state != 21 && ScreenRenderer.upperBorder == null) {
            ScreenRenderer.loadMenuImages();
        }
        switch (state) {
            case 1:
                ScreenRenderer.loadEyeImages();
                midlet.showMainMenu();
                // The loading state goes straight to the main menu, and marking 15 as entered
                // keeps the loop from running its entry work.
                state = 15;
                enteredState = 15;
                break;
            case 5:
                // a turn key released in the level menu: its pitch is undone as on release
                if (leftTilt) {
                    ship.pitchUpReset();
                }
                if (rightTilt) {
                    ship.pitchDown();
                }
                // Cleared so that no turn carries over from before the menu.
                turnLeft = turnRight = leftTilt = rightTilt = false;
                // Only a fresh mission swaps the menu images for the in-game ones; returning to a
                // loaded mission keeps what is there.
                if (!missionLoaded) {
                    ScreenRenderer.unloadMenuImages();
                    ScreenRenderer.loadIngameImages();
                }
                break;
            case 10:
                // Keeps the selector on an unlocked planet, unless the open-all cheat is on.
                if (!openAllMissionsCheat && planet >= unlockedPlanets) {
                    planet = 0;
                }
                break;
            case 12:
                selectedEye = 0;
                clearCombining();
                break;
            case 13:
                for (int i = 0; i < 6; i++) {
                    // Weapons 0 to 2 are always offered, and weapons 3 to 5 only when the eye of
                    // that number is owned. Owning eyes 0 and 4 gives {0, 1, 2, -1, 4, -1}.
                    weaponSelected[i] = (i < 3 || ownsEye(i)) ? i : -1;
                }
                selecting = true;
                selection1 = selection2 = selectionOffset = 0;
                break;
            case 18:
                RankStore ranks = new RankStore(0);
                String[] records = ranks.readRecords(11);
                ranks.close();
                rankNames = new String[5];
                rankScores = new int[5];
                for (int i = 0; i < 5; i++) {
                    rankNames[i] = records[i] == null ? "" : records[i];
                    // Index i holds the i-th name and index i + 5 its score, so index 0 pairs with
                    // index 5. An unset name shows empty and an unset score as 0.
                    rankScores[i] = records[i + 5] == null ? 0 : Integer.parseInt(records[i + 5]);
                }
                break;
            case 22:
            case 30:
                // Every entry to these screens puts the highlight back on the first option.
                choice = 0;
                break;
        }
    }

    public void run() {
        // shutdown or a second resume changes loop, and the thread ends after its current frame.
        while (loop == Thread.currentThread()) {
            if (state != enteredState) {
                enterState();
            }
            tick();
            repaint();
            // Waits for paint, which may load the whole mission, so a frame's tick never overlaps
            // its drawing.
            serviceRepaints();
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * One frame of the game. Mission frames run only once paint has loaded the mission.
     */
    void tick() {
        switch (state) {
            case 5:
                if (missionLoaded) {
                    updateMission();
                }
                break;
            case 12:
                // The popup's second window repeats every 40 frames.
                combWindow2Frame = (combWindow2Frame + 1) % 40;
                if (combBtnFrame < 0) {
                    // While the popup shows, the counter runs -1, -2, -3, -4 and then back to -1,
                    // a four-frame loop.
                    combBtnFrame = combBtnFrame <= -4 ? -1 : combBtnFrame - 1;
                }
                break;
            case 13:
                if (selectionOffset != 0) {
                    // Moves one step toward zero each frame, for example -2, -1, 0.
                    selectionOffset += selectionOffset > 0 ? -1 : 1;
                }
                break;
            case 20:
            case 21:
                long waited = System.currentTimeMillis() - endTime;
                // The camera follows the elapsed milliseconds for 6.5 s after a win and 5.5 s
                // after a loss, then stays still. A failure is only logged, so the loop keeps
                // running.
                if (waited < (state == 20 ? 6500 : 5500)) {
                    try {
                        ship.animateCamera((int) waited);
                    } catch (Exception e) {
                        debugLog += "camera ";
                    }
                }
                break;
        }
    }

    void updateMission() {
        // The spider and projectile updates can end the mission through addScore or the ship, so
        // state is checked again before the end tests.
        ship.update();
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].update(this);
        }
        for (int i = 0; i < bullets.length; i++) {
            bullets[i].update();
        }
        if (state != 5) {
            return;
        }
        boolean allGone = true;
        for (int i = 0; i < enemies.length; i++) {
            allGone &= enemies[i].isGone();
        }
        // The ship's death is tested first, so a dead ship counts as a loss even when every spider
        // is gone.
        if (ship.isDead()) {
            finishLevel(false, 0);
        } else if (allGone) {
            finishLevel(true, 0);
        } else if (missionMode == 3 && objectiveCount >= 6 * OBJECTIVE_STEP) {
            finishLevel(false, 0);
        }
    }

    /**
     * Loads the world file and starts the mission. The failure is shown in an alert, and the
     * player goes back to planet selection (to the link screen in mode 2).
     */
    void loadMission(Graphics g) {
        try {
            // Loader.load returns an array of root objects, and the first is taken as the World. A
            // wrong type fails as a ClassCastException and is caught below.
            world = (World) Loader.load(WORLD_FILE)[0];
        } catch (Exception e) {
            ErrorAlert.show(e.getMessage(), this);
            if (mode == 2) {
                // as the level menu's back does: the link ends and its screen opens
                connection.close();
                step = 0;
                midlet.resumeFlag = 1;
            }
            // Going back sends a single player to planet selection and a linked player to the link
            // screen.
            changeState(mode == 2 ? 30 : 10);
            return;
        }
        setupMission(g);
    }

    /**
     * Joins the mission's objects to Game.world: the building, the 7x7 cells, the ship, the
     * spiders and the projectiles.
     */
    void setupMission(Graphics g) {
        // level indexes missionModes, so it must be 0 to 3; it also serves as the difficulty.
        missionMode = missionModes[level];
        difficulty = level;
        score = 0;
        enemiesKilled = 0;
        objectiveCount = 0;
        awardedEye = -1;
        otherScore = -1;
        if (mode == 2) {
            // The link timer starts with each setup, so a retried mission starts it again.
            gameStartTime = System.currentTimeMillis();
        }
        building = new TowerBuilding();
        // The building's root has userID 10 and its nine parts have userIDs 11 to 19.
        building.root = (Group) world.find(10);
        for (int i = 0; i < 9; i++) {
            building.parts[i] = (Mesh) world.find(11 + i);
        }
        building.updateParts(world, level, 0, g);
        // Cell i is column i / 7 and row i % 7 of 64-unit cells centred on the origin.
        for (int i = 0; i < 49; i++) {
            // Cell 0 gets bounds (-192, -192, 64, 64), and cell 24, column 3 and row 3, gets (0,
            // 0), the centre.
            cells[i].setBounds((i / 7 - 3) * 64, (i % 7 - 3) * 64, 64, 64);
            // Neighbours go in the order previous column, next row, next column, previous row,
            // with -1 at the edge. Cell 0 gets {-1, 1, 7, -1}.
            cells[i].neighbors[0] = i / 7 > 0 ? i - 7 : -1;
            cells[i].neighbors[1] = i % 7 < 6 ? i + 1 : -1;
            cells[i].neighbors[2] = i / 7 < 6 ? i + 7 : -1;
            cells[i].neighbors[3] = i % 7 > 0 ? i - 1 : -1;
        }
        objectiveCell = -1;
        if (missionMode == 3) {
            // In type 3 the objective marker (userID 40) sits in the centre cell 24 and the exit
            // marker (41) in cell 45, column 6 and row 3.
            objectiveCell = 24;
            placeMarker(40, objectivePosition, 24);
            placeMarker(41, exitPoint, 45);
        }
        ship.init(this);
        // The ship gets its own copy of the explosion sprite, like each spider below.
        ship.explosionSprite = (Sprite3D) world.find(21).duplicate();
        ship.reset();

        SkinnedMesh spiderMesh = (SkinnedMesh) world.find(20);
        Sprite3D explosion = (Sprite3D) world.find(21);
        Sprite3D healthBar = (Sprite3D) world.find(22);
        Spider.loadAssets(world, this);
        // Clears what the previous mission left before four new spiders are made.
        Spider.clearSpiders();
        // The spiders start in the four corners, away from the ship's cell 23.
        int[] spawnCells = { 0, 6, 42, 48 };
        for (int i = 0; i < enemies.length; i++) {
            spiderMeshes[i] = (SkinnedMesh) spiderMesh.duplicate();
            enemies[i] = new Spider();
            enemies[i].attachMesh(world, this, g, i);
            enemies[i].explosion = (Sprite3D) explosion.duplicate();
            enemies[i].healthBar = (Sprite3D) healthBar.duplicate();
            enemies[i].spawnAt(spawnCells[i]);
        }

        cannonBallMesh = (Mesh) world.find(30);
        rifleBulletMesh = (Mesh) world.find(31);
        grenadeRoundMesh = (Mesh) world.find(32);
        cannonSmashMesh = (Mesh) world.find(33);
        laserMesh = (Mesh) world.find(34);
        staminaWeaponMesh = (Mesh) world.find(35);
        rocketMesh = (Mesh) world.find(36);
        handGrenadeMesh = (Mesh) world.find(37);
        // Ten projectiles are made at once and start hidden, to be shown when fired.
        for (int i = 0; i < bullets.length; i++) {
            bullets[i] = new Projectile();
            bullets[i].init(world, this);
            bullets[i].hide();
        }
        // Set last, because tick updates the mission once this is true.
        missionLoaded = true;
    }

    private void placeMarker(int userID, float[] position, int cell) {
        // Writes into the caller's array, so objectivePosition and exitPoint take the cell's
        // centre at height 10.951, where the marker's clone is placed.
        position[0] = cells[cell].centerX;
        position[1] = cells[cell].centerY;
        position[2] = 10.951F;
        world.addChild(building.cloneAt((Mesh) world.find(userID), position[0], position[1], position[2], cell, true));
    }

    public float[] getObjectivePosition() {
        return objectivePosition;
    }

    public float[] getExitPoint() {
        return exitPoint;
    }

    /**
     * Adds n to the objective's count; every caller passes false, so the flag changes nothing.
     */
    public void adjustObjectiveCount(boolean set, int n) {
        objectiveCount += n;
    }

    /**
     * A spider's death scores 50; in mission type 2 the kills win the mission.
     */
    public void addScore(int n) {
        // 50 is taken as a spider's death, and any other amount only adds to the score. In a type
        // 2 mission the 15th kill wins, but only while the mission is still running.
        score += n;
        if (n == 50) {
            enemiesKilled++;
            if (missionMode == 2 && enemiesKilled >= KILLS_TO_WIN && state == 5) {
                finishLevel(true, enemiesKilled);
            }
        }
    }

    /**
     * Ends the mission: a win unlocks the next planet, awards the planet's eye and, once an eye
     * is owned, adds the ship's energy left to the score.
     */
    public void finishLevel(boolean win, int n) {
        // Only the first call after a mission starts has any effect, so a win and a loss in the
        // same frame cannot both count.
        if (state != 5) {
            return;
        }
        endTime = System.currentTimeMillis();
        if (win) {
            // A win on mission n opens planet n + 2 at most, capped at 4 and never lowered.
            // Winning mission 1 gives at least 3 planets.
            unlockedPlanets = Math.max(unlockedPlanets, Math.min(4, level + 2));
            awardedEye = -1;
            if (eyes.length < 12) {
                // The eye awarded is the mission number mod 3, so mission 3 gives eye 0 again.
                // Nothing is awarded once 12 eyes are owned.
                awardedEye = level % 3;
                addEye(awardedEye);
                EyeUnlocked = 1;
            }
            // after the award, as drawMissionComplete shows the bonus whenever EyeUnlocked is 1
            if (EyeUnlocked == 1) {
                score += Math.max(0, ship.health);
            }
            sound.requestSound(3);
        } else {
            sound.requestSound(4);
        }
        totalScore += score;
        missionLoaded = false;
        // Set directly with enteredState, so no entry work runs; the end screen starts from
        // endTime above.
        state = win ? 20 : 21;
        enteredState = state;
        if (mode == 2 && connection != null) {
            // The score is sent on a new thread, and otherScore is set when the reply comes.
            connection.exchangeScore(score);
        }
    }

    /**
     * A run ends: a total in the top five asks for a name, otherwise the main menu opens.
     */
    void endRun() {
        // A run always ends back in single-phone mode.
        mode = 1;
        midlet.levelOffset = 1;
        midlet.continueFlag = 1;
        if (connection != null) {
            // a score still awaited is given up quietly
            connection.cancel();
            connection = null;
        }
        RankStore ranks = new RankStore(0);
        String[] records = ranks.readRecords(11);
        ranks.close();
        // records[9] holds the fifth best score, and only a total above it earns a place.
        if (totalScore > Integer.parseInt(records[9])) {
            midlet.showInputBox();
        } else {
            reset();
            midlet.showMainMenu();
            // Set after the menu opens, as the other screens that return to the main menu do.
            state = 15;
        }
    }

    /**
     * Puts the name and the run's total in their place in the top five, moving lower ones down.
     */
    public void submitInput(String name) {
        RankStore ranks = new RankStore(0);
        String[] records = ranks.readRecords(11);
        int place = 5;
        // Starting past the last place, this moves up while the total beats the score there. With
        // scores 900, 700, 500, 300, 100 and a total of 600, it stops at place 2, the third.
        while (place > 0 && totalScore > Integer.parseInt(records[place + 4])) {
            place--;
        }
        if (place < 5) {
            // Records are numbered from 1: names are 1 to 5 and scores 6 to 10. Each lower entry
            // moves down one place, from the bottom up, so none is overwritten before it is
            // copied.
            for (int i = 4; i > place; i--) {
                ranks.writeRecord(records[i - 1], i + 1);
                ranks.writeRecord(records[i + 4], i + 6);
            }
            ranks.writeRecord(name, place + 1);
            ranks.writeRecord("" + totalScore, place + 6);
        }
        ranks.close();
    }

    boolean ownsEye(int eye) {
        for (int i = 0; i < eyes.length; i++) {
            if (eyes[i] == eye) {
                return true;
            }
        }
        return false;
    }

    void addEye(int eye) {
        int[] more = new int[eyes.length + 1];
        System.arraycopy(eyes, 0, more, 0, eyes.length);
        more[eyes.length] = eye;
        eyes = more;
    }

    /**
     * Removes only the first match, and an eye not owned leaves the array unchanged.
     */
    void removeEye(int eye) {
        for (int i = 0; i < eyes.length; i++) {
            if (eyes[i] == eye) {
                int[] fewer = new int[eyes.length - 1];
                System.arraycopy(eyes, 0, fewer, 0, i);
                System.arraycopy(eyes, i + 1, fewer, i, fewer.length - i);
                eyes = fewer;
                return;
            }
        }
    }

    void clearCombining() {
        // Closes the popup and returns the yes button to its default.
        combining[0] = combining[1] = combining[2] = -1;
        combBtnFrame = 0;
        selectedYesButton = true;
    }

    /**
     * What a player keeps: unlocked planets, total score, a mission in progress, the mission
     * number, the three cheats and the owned eyes.
     */
    public String saveState() {
        // Unlocked planets 3, total 1200, a mission in progress, mission 2, only the no-overheat
        // cheat on and eyes 0 and 4 give "3,1200,1,2,010,04". Each eye is a single digit.
        String s = unlockedPlanets + "," + totalScore + "," + (midlet.continueFlag == 0 ? 1 : 0) + "," + level + ","
                + (neverDieCheat ? 1 : 0) + (noOverheatCheat ? 1 : 0) + (openAllMissionsCheat ? 1 : 0) + ",";
        for (int i = 0; i < eyes.length; i++) {
            s += eyes[i];
        }
        return s;
    }

    public void restoreState(String s) {
        int[] ends = new int[5];
        // Finds the first five commas; each search starts just past the previous one.
        for (int i = 0, from = 0; i < 5; i++) {
            ends[i] = s.indexOf(',', from);
            from = ends[i] + 1;
        }
        unlockedPlanets = Integer.parseInt(s.substring(0, ends[0]));
        totalScore = Integer.parseInt(s.substring(ends[0] + 1, ends[1]));
        // The third field is the mission number; the second field's flag is read last, below.
        level = Integer.parseInt(s.substring(ends[2] + 1, ends[3]));
        // The three cheat flags are the three characters after the fourth comma.
        neverDieCheat = s.charAt(ends[3] + 1) == '1';
        noOverheatCheat = s.charAt(ends[3] + 2) == '1';
        openAllMissionsCheat = s.charAt(ends[3] + 3) == '1';
        eyes = new int[0];
        for (int i = ends[4] + 1; i < s.length(); i++) {
            // Each character after the fifth comma is one eye digit.
            addEye(s.charAt(i) - '0');
        }
        EyeUnlocked = eyes.length > 0 ? 1 : 0;
        // A saved mission in progress sets continueFlag to 0; otherwise the flag is left as it is.
        if (s.charAt(ends[1] + 1) == '1') {
            midlet.continueFlag = 0;
        }
    }

    /**
     * A new run: the score and any mission in progress start again, from the run's first mission.
     */
    public void reset() {
        totalScore = 0;
        score = 0;
        level = startLevel;
        missionLoaded = false;
        enemiesKilled = 0;
    }

    public void prepare() {
        if (ScreenRenderer.upperBorder == null) {
            ScreenRenderer.loadMenuImages();
        }
        ScreenRenderer.loadEyeImages();
    }

    public void resume() {
        // Does nothing while a loop exists, so repeated calls never start a second thread.
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    public void shutdown() {
        loop = null;
        SoundManager.thread = null;
    }

    protected void paint(Graphics g) {
        // Every frame starts from a black screen.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        switch (state) {
            case 5:
                if (!missionLoaded) {
                    // Loading happens here because the building and spider setup need a Graphics.
                    // A failed load has already changed state, so the frame stops.
                    loadMission(g);
                    if (state != 5) {
                        return;
                    }
                }
                drawMission(g);
                break;
            case 10:
                ScreenRenderer.drawPlanetSelector(g, planet);
                break;
            case 11:
                ScreenRenderer.drawMissionBriefing(g, level, planet);
                break;
            case 12:
                if (eyes.length > 0) {
                    ScreenRenderer.drawEyeCombine(g, combBtnFrame, selectedEye, eyes, combining, combWindow2Frame, selectedYesButton);
                } else {
                    ScreenRenderer.drawBackground(g);
                }
                break;
            case 13:
                ScreenRenderer.drawWeaponSelect(g, selecting, selection1, selection2, weaponSelected, selectionOffset);
                break;
            case 18:
                if (rankNames != null) {
                    ScreenRenderer.drawHighscoreTable(g, rankNames, rankScores);
                }
                break;
            case 20:
            case 21:
                if (world != null) {
                    renderWorld(g);
                }
                // The milliseconds since the end screen began, for its timed drawing.
                float time = System.currentTimeMillis() - endTime;
                if (state == 20) {
                    ScreenRenderer.drawMissionComplete(g, score, Math.max(0, ship.health), 1000, time, awardedEye);
                } else {
                    ScreenRenderer.drawGameOverScore(g, score, time);
                }
                // otherScore stays -1 until the other phone's score arrives.
                if (otherScore >= 0) {
                    ScreenRenderer.drawScore(g, otherScore);
                }
                break;
            case 22:
            case 30:
                ScreenRenderer.drawContinueScreen(g, choice);
                break;
        }
    }

    void renderWorld(Graphics g) {
        Graphics3D g3d = Graphics3D.getInstance();
        try {
            g3d.bindTarget(g);
            g3d.render(world);
        } finally {
            // Released in finally, so the target is let go even if render throws.
            g3d.releaseTarget();
        }
    }

    void drawMission(Graphics g) {
        renderWorld(g);
        ScreenRenderer.drawIngameHud(ship.health, 1000, ship.heat, 390, g);
        // in link mode the timer takes the score bar's place
        if (mode == 2) {
            ScreenRenderer.drawTimer(g, System.currentTimeMillis() - gameStartTime);
        } else {
            ScreenRenderer.drawScoreBar(g, score, enemiesKilled);
        }
        if (missionMode == 3) {
            // One bomb icon per 100 of the count, capped at 5: a count of 350 shows 3.
            ScreenRenderer.drawBombIcons(g, screenWidth - 20, 80, Math.min(5, objectiveCount / OBJECTIVE_STEP));
        }
    }

    protected void keyPressed(int keyCode) {
        int action = 0;
        try {
            // getGameAction throws for a code that is not a key, and the action then stays 0.
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        boolean select = keyCode == LEFT_SOFT_KEY || action == FIRE;
        boolean back = keyCode == RIGHT_SOFT_KEY;
        switch (state) {
            case 5:
                missionKey(keyCode, action, true);
                break;
            case 10:
                if (action == LEFT || action == RIGHT) {
                    // A step of 3 mod 4 is one step to the left. Locked planets are skipped until
                    // the search comes back to the current one. With 2 unlocked and planet 1,
                    // RIGHT tries 2 and then 3 and lands on 0.
                    int move = action == LEFT ? 3 : 1;
                    int next = (planet + move) % 4;
                    while (!openAllMissionsCheat && next >= unlockedPlanets && next != planet) {
                        next = (next + move) % 4;
                    }
                    planet = next;
                } else if (select) {
                    level = planet;
                    changeState(11);
                } else if (back) {
                    midlet.showLevelMenu();
                    state = 17;
                }
                break;
            case 11:
                if (select) {
                    changeState(13);
                } else if (back) {
                    changeState(10);
                }
                break;
            case 12:
                eyeKey(keyCode, action, select, back);
                break;
            case 13:
                if (action == LEFT || action == RIGHT) {
                    // A step of 5 mod 6 is one step back.
                    int move = action == LEFT ? 5 : 1;
                    if (selecting) {
                        selection1 = (selection1 + move) % 6;
                    } else {
                        selection2 = (selection2 + move) % 6;
                    }
                    selectionOffset = action == LEFT ? -2 : 2;
                } else if (select) {
                    // A weapon not offered, marked -1, ignores select.
                    if (weaponSelected[selecting ? selection1 : selection2] == -1) {
                        return;
                    }
                    if (selecting) {
                        selecting = false;
                    } else {
                        ship.setWeapon(selection1, selection2);
                        // Cleared so that paint loads a fresh mission with the chosen weapons.
                        missionLoaded = false;
                        changeState(5);
                    }
                } else if (back) {
                    if (selecting) {
                        changeState(11);
                    } else {
                        selecting = true;
                    }
                }
                break;
            case 18:
                if (back) {
                    midlet.showMainMenu();
                    state = 15;
                }
                break;
            case 20:
                if (select) {
                    // In link mode either end screen ends the run; alone, a win goes to the level
                    // menu and a loss to the continue screen.
                    if (mode == 2) {
                        endRun();
                    } else {
                        midlet.levelOffset = 1;
                        midlet.showLevelMenu();
                        state = 17;
                    }
                }
                break;
            case 21:
                if (select) {
                    if (mode == 2) {
                        endRun();
                    } else {
                        changeState(22);
                    }
                }
                break;
            case 22:
            case 30:
                if (action == UP || action == DOWN || action == LEFT || action == RIGHT) {
                    // Any direction flips between the two options, 0 and 1.
                    choice = 1 - choice;
                } else if (select && state == 22) {
                    if (choice == 0) {
                        // Continuing retries the same mission, since level is unchanged.
                        missionLoaded = false;
                        changeState(5);
                    } else {
                        endRun();
                    }
                } else if (select && step == 0) {
                    link(choice == 0);
                } else if (back && state == 30) {
                    mode = 1;
                    midlet.showMainMenu();
                    state = 15;
                }
                break;
        }
    }

    protected void keyReleased(int keyCode) {
        // Only mission releases matter, once the mission is loaded.
        if (state == 5 && missionLoaded) {
            int action = 0;
            try {
                action = getGameAction(keyCode);
            } catch (IllegalArgumentException e) {
            }
            missionKey(keyCode, action, false);
        }
    }

    /**
     * The mission's keys, pressed and released.
     */
    void missionKey(int keyCode, int action, boolean pressed) {
        if (!missionLoaded) {
            return;
        }
        // The pause opens on the press only. In link mode it clears resumeFlag; alone it clears
        // levelOffset.
        if (keyCode == RIGHT_SOFT_KEY) {
            if (pressed) {
                if (mode == 2) {
                    midlet.resumeFlag = 0;
                } else {
                    midlet.levelOffset = 0;
                }
                midlet.showLevelMenu();
                state = 17;
            }
        } else if (keyCode == KEY_NUM1 || keyCode == KEY_NUM3) {
            // Keys 1 and 3 turn while held, giving +1 or -1, and a release sets the turn back to
            // 0.
            ship.setTurnInput(pressed ? (keyCode == KEY_NUM1 ? 1 : -1) : 0);
        } else if (!pressed) {
            if (action == LEFT) {
                turnLeft = false;
                if (leftTilt) {
                    leftTilt = false;
                    ship.pitchUpReset();
                }
            } else if (action == RIGHT) {
                turnRight = false;
                if (rightTilt) {
                    rightTilt = false;
                    ship.pitchDown();
                }
            }
        } else if (keyCode == KEY_NUM5) {
            ship.fire(2);
        } else if (keyCode == KEY_STAR) {
            ship.toggleCamera();
        } else if (keyCode == KEY_POUND) {
            ship.acquireTarget();
        } else if (action == UP) {
            ship.increaseSpeed();
        } else if (action == DOWN) {
            ship.decreaseSpeed();
        } else if (action == FIRE || keyCode == LEFT_SOFT_KEY) {
            ship.fire(1);
        } else if (action == LEFT) {
            turnLeft = true;
            // The tilt flags apply each pitch once per hold and undo it once on release, so
            // repeated press events do not pile up.
            if (!leftTilt) {
                leftTilt = true;
                ship.pitchDownFull();
            }
        } else if (action == RIGHT) {
            turnRight = true;
            if (!rightTilt) {
                rightTilt = true;
                ship.pitchUp();
            }
        }
    }

    /**
     * The eye screen: two different base eyes make a combined one (0+1=3, 0+2=4, 1+2=5) once the
     * popup is answered yes. Digits collect in inputText, and a cheat code switches its cheat.
     */
    void eyeKey(int keyCode, int action, boolean select, boolean back) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            // MIDP number key codes are the character codes of '0' to '9', so the cast appends the
            // digit.
            inputText += (char) keyCode;
            for (int i = 0; i < 3; i++) {
                // endsWith lets a code follow other digits. A match toggles its cheat and starts
                // the input again.
                if (inputText.endsWith(cheatCodes[i])) {
                    if (i == 0) {
                        neverDieCheat = !neverDieCheat;
                    } else if (i == 1) {
                        noOverheatCheat = !noOverheatCheat;
                    } else {
                        openAllMissionsCheat = !openAllMissionsCheat;
                    }
                    inputText = "";
                }
            }
            return;
        }
        // While the popup shows, yes swaps the two base eyes for the combined one and no closes
        // it.
        if (combBtnFrame < 0) {
            if (action == LEFT || action == RIGHT) {
                selectedYesButton = !selectedYesButton;
            } else if (select && selectedYesButton) {
                removeEye(combining[0]);
                removeEye(combining[1]);
                addEye(combining[2]);
                selectedEye = 0;
                clearCombining();
            } else if (select || back) {
                clearCombining();
            }
        } else if (back) {
            // With a first eye chosen, back cancels the choice; otherwise it leaves for the level
            // menu.
            if (combining[0] != -1) {
                clearCombining();
            } else {
                midlet.showLevelMenu();
                state = 17;
            }
        } else if (eyes.length == 0) {
            return;
        } else if (action == LEFT || action == RIGHT || action == UP || action == DOWN) {
            // Eyes sit in rows of 6. A move off the list is ignored: with 8 eyes, DOWN from eye 3
            // would reach 9 and does nothing.
            int move = action == LEFT ? -1 : action == RIGHT ? 1 : action == UP ? -6 : 6;
            if (selectedEye + move >= 0 && selectedEye + move < eyes.length) {
                selectedEye += move;
            }
        } else if (select && eyes[selectedEye] < 3 && eyes[selectedEye] != combining[0]) {
            if (combining[0] == -1) {
                combining[0] = eyes[selectedEye];
                combBtnFrame = 1;
            } else {
                combining[1] = eyes[selectedEye];
                combining[2] = combining[0] + combining[1] + 2;
                // A negative counter opens the yes/no popup, which tick then animates.
                combBtnFrame = -1;
            }
        }
    }

    /**
     * Hosts (a server connection waiting for the other phone) or joins the host. The address is
     * the Link-URL property, by default this machine.
     */
    void link(boolean host) {
        String url = midlet.getAppProperty("Link-URL");
        if (url == null) {
            url = "socket://localhost:5757";
        }
        // step 1 keeps a second select from starting another link while this one connects.
        step = 1;
        connection = new LinkConnection(this, host, url);
        if (host) {
            midlet.showProgressForm();
        } else {
            midlet.showLoadingForm();
        }
        // The connection runs on its own thread, so the game loop keeps running while it waits or
        // connects.
        new Thread(connection).start();
    }

    /**
     * The link is up: the level menu offers a new linked mission.
     */
    void linked() {
        // Called from the connection's thread once the link is up; clearing missionLoaded makes
        // the next linked mission load afresh.
        step = 2;
        missionLoaded = false;
        midlet.resumeFlag = 0;
        midlet.showLevelMenu();
        state = 17;
    }
}
