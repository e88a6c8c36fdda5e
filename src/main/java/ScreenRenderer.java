/*
 * Loads groups of PNG images into static fields, frees them again, and draws the game's menus,
 * in-game HUD, mission result and game-over screens with them on an MIDP Graphics. A loader has to
 * run before any draw method that uses its images, because the images stay null until loaded and
 * drawing a null Image throws. The unload methods null those fields and request garbage
 * collection, so the matching screens need a fresh load before they are drawn again. Sizes taken
 * from images at load time are cached in static ints that the draw methods read. Many images are
 * strips of frames: a draw method clips to one frame and shifts the image left or up by the frame
 * index times the frame size, so only that frame shows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.nokia.mid.appl.spider2.Texts;

/**
 * Every member is static, so the loaded images and cached sizes are shared by all callers and no
 * instance is needed.
 */
class ScreenRenderer {
    /**
     * Screen images. The menu ones are set by loadMenuImages and the in-game ones by
     * loadIngameImages. eyeTitle and eyesStrip are set by loadEyeImages, and neither unload method
     * clears those two.
     */
    static Image planetBackground, upperBorder, planetSelector1, planetSelector2,
            planetSelector3, planetSelector4, sideBorder, lowerBorder, eyeTitle, selectButton,
            overheatBar, ingameUpBorder, ingameDownBorder, energyBar, flagBar, describeImage, arrowsImage,
            planetsImage, addIcon, combineButton, equalIcon, eyesStrip, shineImage, combineFlame1,
            combineFlame2;
    /**
     * Two combine windows, loaded from combinewin1.png and combinewin2.png. The array's length
     * drives both the load loop and the unload loop, and the array itself is kept when its entries
     * are nulled.
     */
    static Image[] combineWindows = new Image[2];

    /**
     * More menu images, loaded by loadMenuImages and nulled by unloadMenuImages along with the
     * images above.
     */
    static Image eyeSelector, eyeWindow, featureImage, popWindow,
            weaponBackground, mainPlane, selectIcon, selectionImage,
            pointImage, point1Image,
            point2Image, selectImage, highscoreTable,
            highscoreLowerBorder,
            inboxImage, continueButton, missionEnergy,
            eyeBonus, bombImage, timeBar, gameOverScore, gameOverTitle;

    /**
     * Set by loadEyeImages. None of the draw methods here read it.
     */
    static Image enemyWeaponImage;
    /**
     * Sizes cached from images by the loaders. Each stays 0 until its loader gets that far without
     * an exception. The unload methods leave these values untouched.
     */
    static int upperBorderHeight = 0, sideBorderHalfWidth = 0,
            sideBorderHeight = 0, ingameDownBorderWidth = 0,
            ingameDownBorderHeight = 0, describeWidth = 0,
            eyeFrameWidth = 0, eyeFrameHeight = 0, combineButtonHalfWidth = 0, combineButtonHeight = 0;
    static boolean eyesUnlocked = false, screenDirty = false;

    /**
     * Loads the HUD, game-over, mission-complete, bomb and timer images, then caches the lower
     * border's size for drawIngameHud. If an exception stops it, the fields it had not reached yet
     * keep their old values, which are null after unloadIngameImages.
     */
    public static void loadIngameImages() {
        int errOffset=0;
        try {
            // The count written to Game.debugLog tells which group of loads failed. Only Exception
            // is caught here, so an Error thrown while loading leaves this method.
            errOffset++;//1
	        ingameUpBorder =Image.createImage("/screen/upborder.png");
	        ingameDownBorder =Image.createImage("/screen/downborder.png");
	        energyBar =Image.createImage("/screen/energy.png");
            // The counter is raised before each group. A logged "load ingame img err 2" therefore
            // means one of the four loads that follow this line failed.
            errOffset++;//2
            overheatBar = Image.createImage("/screen/overheat.png");
            flagBar = Image.createImage("/screen/flagbar.png");
	        gameOverScore =Image.createImage("/gameover/score.png");
	        gameOverTitle =Image.createImage("/gameover/title.png");
            errOffset++;//3
            missionEnergy =Image.createImage("/missioncomplete/energy.png");
            eyeBonus =Image.createImage("/missioncomplete/eyebonus.png");
            errOffset++;//4
            bombImage =Image.createImage("/bomb.png");
            timeBar =Image.createImage("/screen/timebar.png");
            errOffset++;//5
            // These two sizes are cached here so that drawIngameHud does not query the image on
            // every frame.
            ingameDownBorderWidth = ingameDownBorder.getWidth();
            ingameDownBorderHeight = ingameDownBorder.getHeight();
            errOffset++;//6
        } catch (Exception exception) {
            Game.debugLog +="load ingame img err "+errOffset;
        }
    }

    /**
     * Drops every image that loadIngameImages set, so that the garbage collector can reclaim it.
     * The cached lower border sizes stay as they are. drawIngameHud, drawScoreBar, drawTimer,
     * drawBombIcons and the result screens need loadIngameImages again before they run.
     */
    public static void unloadIngameImages() {
        ingameUpBorder = null;
        ingameDownBorder = null;
        energyBar = null;
        overheatBar = null;
        flagBar = null;
        gameOverScore = null;
        gameOverTitle = null;
        missionEnergy = null;
        eyeBonus = null;
        bombImage = null;
        timeBar = null;
        System.gc();
    }

    /**
     * Loads every menu image: planet selection, mission briefing, eye collection, weapon screen,
     * high score and continue button. The counter here is raised after each group, so a logged
     * "menu img exp 0" means one of the first six loads failed. Error, such as running out of
     * memory, is caught as well as Exception. Either way the method returns normally, the images
     * loaded before the failure stay assigned and the rest keep their old values.
     */
    public static void loadMenuImages() {
        int errOffset=0;
        try {
	        planetBackground =Image.createImage("/PlanetSelection/planetbg.png");
	        upperBorder =Image.createImage("/PlanetSelection/upperborder.png");
	        planetSelector1 =Image.createImage("/PlanetSelection/selector1.png");
	        planetSelector2 =Image.createImage("/PlanetSelection/selector2.png");
	        planetSelector3 =Image.createImage("/PlanetSelection/selector3.png");
	        planetSelector4 =Image.createImage("/PlanetSelection/selector4.png");
            errOffset++;//1
            sideBorder =Image.createImage("/PlanetSelection/lrborder.png");
	        lowerBorder =Image.createImage("/PlanetSelection/lowerborder.png");
	        selectButton =Image.createImage("/PlanetSelection/button.png");
	        describeImage =Image.createImage("/Mission/describe.png");
            arrowsImage=Image.createImage("/Mission/arrows.png");
            planetsImage=Image.createImage("/Mission/planets.png");
            errOffset++;//2
            addIcon =Image.createImage("/EyeCollection/addicon.png");
            combineButton =Image.createImage("/EyeCollection/combinebtn.png");
	        equalIcon =Image.createImage("/EyeCollection/equalicon.png");
            errOffset++;//3
            shineImage =Image.createImage("/EyeCollection/shine.png");
            combineFlame1 =Image.createImage("/EyeCollection/combflame01.png");
            combineFlame2 =Image.createImage("/EyeCollection/combflame02.png");
            yesNoButton =Image.createImage("/EyeCollection/yesnobtn.png");
            errOffset++;//4
            // i + 1 makes the file names start at 1, so entries 0 and 1 come from combinewin1.png
            // and combinewin2.png.
            for (int i = 0; i < combineWindows.length; i++) {
                combineWindows[i] =Image.createImage("/EyeCollection/combinewin" + (i + 1) + ".png");
            }
            errOffset++;//5
            eyeSelector =Image.createImage("/EyeCollection/eyeselector.png");
            eyeWindow =Image.createImage("/EyeCollection/eyewindow.png");
            featureImage =Image.createImage("/EyeCollection/feature.png");
            popWindow =Image.createImage("/EyeCollection/popwindow.png");
            errOffset++;//6
            weaponBackground =Image.createImage("/WeaponScreen/bg.png");
            mainPlane =Image.createImage("/WeaponScreen/mainplane.png");
            selectIcon =Image.createImage("/WeaponScreen/selecticon.png");
            selectionImage =Image.createImage("/WeaponScreen/selection01.png");
            pointImage =Image.createImage("/WeaponScreen/pointpic.png");
            errOffset++;//7
            point1Image =Image.createImage("/WeaponScreen/point1new.png");
            point2Image =Image.createImage("/WeaponScreen/point2.png");
            selectImage =Image.createImage("/WeaponScreen/select.png");
            errOffset++;//8
            highscoreTable =Image.createImage("/highscore/table.png");
            highscoreLowerBorder =Image.createImage("/highscore/lowerborder01.png");
            inboxImage =Image.createImage("/highscore/inbox.png");
            errOffset++;//9
            continueButton =Image.createImage("/selbutton.png");
            errOffset++;//10
            // The side border image holds a left piece and a right piece side by side, so half its
            // width is one column. drawMenuFrame clips to that width on each screen edge.
            sideBorderHalfWidth = sideBorder.getWidth() / 2;
            sideBorderHeight = sideBorder.getHeight();
            upperBorderHeight = upperBorder.getHeight();
            errOffset++;//11
            describeWidth = describeImage.getWidth();
            // The combine button is a strip of two equal frames side by side, so half its width is
            // one frame.
            combineButtonHalfWidth = combineButton.getWidth() / 2;
            combineButtonHeight = combineButton.getHeight();
        } catch (Exception exception) {
            Game.debugLog +="menu img exp "+errOffset;
        }catch (Error err){
            Game.debugLog +="menu img err "+errOffset;

        }
    }

    /**
     * Nulls every image that loadMenuImages sets, including each combineWindows entry, and then
     * requests garbage collection. The cached sizes are left as they are. The menu draw methods
     * need loadMenuImages again before they run.
     */
    public static void unloadMenuImages() {
        planetBackground = null;
        upperBorder = null;
        planetSelector1 = null;
        planetSelector2 = null;
        planetSelector3 = null;
        planetSelector4 = null;
        sideBorder = null;
        lowerBorder = null;
        selectButton = null;
        describeImage = null;
        arrowsImage = null;
        planetsImage = null;
        addIcon = null;
        combineButton = null;
        equalIcon = null;
        shineImage = null;
        combineFlame1 = null;
        combineFlame2 = null;
        yesNoButton = null;
        for (int i = 0; i < combineWindows.length; i++) {
            combineWindows[i] = null;
        }
        eyeSelector = null;
        eyeWindow = null;
        featureImage = null;
        popWindow = null;
        weaponBackground = null;
        mainPlane = null;
        selectIcon = null;
        selectionImage = null;
        pointImage = null;
        point1Image = null;
        point2Image = null;
        selectImage = null;
        highscoreTable = null;
        highscoreLowerBorder = null;
        inboxImage = null;
        continueButton = null;
        System.gc();
    }

    /**
     * eyesStrip holds six eye frames side by side. A 168-pixel-wide strip, for example, gives
     * eyeFrameWidth 28. Only Exception is caught. If eyesStrip fails to load, both frame sizes
     * keep their previous values.
     */
    public static void loadEyeImages() {
        try {
	        eyeTitle =Image.createImage("/EyeCollection/eyetitle.png");
            eyesStrip =Image.createImage("/EyeCollection/eyes.png");
            eyeFrameWidth = eyesStrip.getWidth() / 6;
            eyeFrameHeight = eyesStrip.getHeight();
	        enemyWeaponImage =Image.createImage("/enemyweapon02.png");
        } catch (Exception exception) {
            System.out.println("loading error ");
            Game.debugLog +="loading Image err /n";
        }
    }

    /**
     * Draws the top border, the left and right side borders, the bottom border and the two softkey
     * labels over whatever is already in the buffer. For the right side, the clip covers the last
     * sideBorderHalfWidth columns and the whole image is drawn one full width in from the right
     * edge, so only its right half lands inside the clip. For example, with a half width of 10 on
     * a 176-pixel screen, the clip spans x 166 to 175, the image starts at 156, and image columns
     * 10 to 19 show.
     */
    public static void drawMenuFrame(Graphics g) {
        g.drawImage(upperBorder, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, sideBorderHalfWidth, Game.screenHeight);
        g.drawImage(sideBorder, 0, 19, Graphics.TOP | Graphics.LEFT);
        g.setClip(Game.screenWidth - sideBorderHalfWidth, 0, sideBorderHalfWidth, Game.screenHeight);
        g.drawImage(sideBorder, Game.screenWidth - sideBorderHalfWidth * 2, 19, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.drawImage(lowerBorder, 0, Game.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(255, 255, 255);
        // The left label is centred at x 29 and the right one at screenWidth - 36, both 18 pixels
        // above the bottom edge.
        g.drawString(Texts.get(55), 10 + 19, Game.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
        g.drawString(Texts.get(3), Game.screenWidth - 10 - 26, Game.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Clears the screen to black, adds a full background for states 13 and 10, and then draws the
     * same frame and labels as drawMenuFrame. In any other state only the black fill and the frame
     * appear.
     */
    public static void drawBackground(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        if (Game.state == 13) {
            // weapon screen
            g.drawImage(weaponBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else if (Game.state == 10) {
            // planet selection
            g.drawImage(planetBackground, 0, 43, Graphics.TOP | Graphics.LEFT);
        }
        // The frame is drawn after the background so that the borders cover its edges.
        g.drawImage(upperBorder, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, sideBorderHalfWidth, Game.screenHeight);
        g.drawImage(sideBorder, 0, 19, Graphics.TOP | Graphics.LEFT);
        g.setClip(Game.screenWidth - sideBorderHalfWidth, 0, sideBorderHalfWidth, Game.screenHeight);
        g.drawImage(sideBorder, Game.screenWidth - sideBorderHalfWidth * 2, 19, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.drawImage(lowerBorder, 0, Game.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(255, 255, 255);
        g.drawString(Texts.get(55), 10 + 19, Game.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
        g.drawString(Texts.get(3), Game.screenWidth - 10 - 26, Game.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * cur 0 to 3 picks both the highlight image and its position, and the planet name. The
     * highlights do not follow numeric order: 1 uses planetSelector4, 2 uses planetSelector2 and 3
     * uses planetSelector3. Any other cur draws no highlight and an empty name.
     */
    public static void drawPlanetSelector(Graphics g, int cur) {
        drawBackground(g);
        g.drawImage(eyeTitle, Game.screenWidth / 2, 41, Graphics.TOP | Graphics.HCENTER);
        switch (cur) {
            case 0:
                g.drawImage(planetSelector1, 36, 82, Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                g.drawImage(planetSelector4, 23, 142, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                g.drawImage(planetSelector2, 105, 128, Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                g.drawImage(planetSelector3, 148, 86, Graphics.TOP | Graphics.LEFT);
                break;
        }
        g.drawImage(selectButton, 39, 235, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 255);
        g.drawString(Texts.get(33), Game.screenWidth / 2, 64, Graphics.BOTTOM | Graphics.HCENTER);
        // s starts empty, so a cur outside 0 to 3 draws an empty string at y 259.
        String s = new String();
        switch (cur) {
            case 0:
                s = Texts.get(31);
                break;
            case 1:
                s = Texts.get(43);
                break;
            case 2:
                s = Texts.get(36);
                break;
            case 3:
                s = Texts.get(14);
                break;
        }
        g.drawString(s, Game.screenWidth / 2, 259, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Calls drawMenuFrame, which does not clear the screen, so the frame and text land on whatever
     * the caller drew before. planet 0 to 3 selects the same name texts as drawPlanetSelector,
     * together with a second line from texts 25 to 28. Any other planet leaves both strings empty.
     */
    public static void drawMissionBriefing(Graphics g, int mission, int planet) {
        int titleY = 41;
        drawMenuFrame(g);
        g.setColor(255, 255, 255);
        g.drawImage(eyeTitle, Game.screenWidth / 2, titleY, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(arrowsImage, Game.screenWidth / 2, titleY + 10, Graphics.TOP | Graphics.HCENTER);
        // The mission index is zero-based, so mission 0 is shown as 1.
        g.drawString(Texts.get(22, new String[]{mission + 1 + ""}), Game.screenWidth / 2, titleY + 7, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(describeImage, Game.screenWidth / 2, Game.screenHeight - 101, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0, 0, 0);
        g.drawString(Texts.get(24), Game.screenWidth / 2, Game.screenHeight - 101, Graphics.TOP | Graphics.HCENTER);
        g.setColor(255, 255, 255);
        String diff1 = new String();
        String diff2 = "";
        // Case 3 passes the literal "15" as the argument of text 28. The other cases pass no
        // arguments.
        switch (planet) {
            case 0:
                diff1 = Texts.get(31);
                diff2 = Texts.get(25);
                break;
            case 1:
                diff1 = Texts.get(43);
                diff2 = Texts.get(26);
                break;
            case 2:
                diff1 = Texts.get(36);
                diff2 = Texts.get(27);
                break;
            case 3:
                diff1 = Texts.get(14);
                diff2 = Texts.get(28, new String[]{"15"});
                break;
        }
        // The planet name is right-aligned 22 pixels from the right edge, with its bottom 5 pixels
        // above the top of the describe panel.
        g.drawString(diff1, Game.screenWidth - 22, Game.screenHeight - 101 - 5, Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(255, 255, 255);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.drawString(diff2, Game.screenWidth / 2, Game.screenHeight - 82, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0, 0, 0);
    }

    /**
     * Plays a timed sequence driven by the caller's time value. The title slides up from the
     * bottom edge from 5500 to 6500 and stops at y 100, because Math.max clamps it. The score
     * panel then slides to y 150 between 6500 and 7500, and the score counts up from 0 to its full
     * value between 7500 and 9500. On a 208-pixel screen at time 6000, for example, the title sits
     * at 208 - 108 * 0.5 = 154.
     */
    public static void drawGameOverScore(Graphics g, int score, float time) {
        g.setColor(255, 255, 255);
        int beginTime = 5500;
        float duration = 1000;

        if (time > beginTime) {
            int endPosition = 100;
            int yPosition = Math.max(endPosition, (int) (Game.screenHeight - (Game.screenHeight - endPosition) * ((time - beginTime) / duration)));
            g.drawImage(gameOverTitle, Game.screenWidth / 2, yPosition, Graphics.TOP | Graphics.HCENTER);
            g.drawString(Texts.get(48), Game.screenWidth / 2, yPosition + 8, Graphics.TOP | Graphics.HCENTER);
        }
        beginTime = 6500;
        duration = 1000;
        if (time > beginTime) {
            int endPosition = 150;
            int yPosition = Math.max(endPosition, (int) (Game.screenHeight - (Game.screenHeight - endPosition) * ((time - beginTime) / duration)));
            g.drawImage(gameOverScore, Game.screenWidth / 2, yPosition, Graphics.TOP | Graphics.HCENTER);
            beginTime = 7500;
            duration = 2000;
            // This test is nested inside the score panel's test, so the number only appears once
            // the panel is on screen. With score 1000 at time 8500, slope is 0.5 and 500 is drawn.
            if (time > beginTime) {
                float slope = Math.min(1, (time - beginTime) / duration);
                g.drawString(new Integer((int) (score * slope)).toString(), Game.screenWidth / 2, yPosition + 8, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * Plays a timed sequence. The title slides to y 41 from 6500, the score panel to y 92 from
     * 7500 and the energy panel to y 129 from 8500. Here Math.min caps slope at 1, which stops
     * each slide instead of a Math.max on the position. The score text appears after 9500, the
     * energy bar shows in full until 11500 and then drains over 1000, and after 13500 the bonus
     * eye is shown if eye is not -1. maxEnergy must not be 0.
     */
    public static void drawMissionComplete(Graphics g, int score, int energy, int maxEnergy, float time, int eye) {
        int scoreY = 41;
        int gameOverScoreY = 92;
        int beginTime = 6500;
        float duration = 800;
        g.setColor(255, 255, 255);
        if (time > beginTime) {
            float slope = Math.min(1, (time - beginTime) / duration);
            int yPosition = (int) (Game.screenHeight - (Game.screenHeight - scoreY) * slope);
            g.drawImage(eyeTitle, Game.screenWidth / 2, yPosition, Graphics.TOP | Graphics.HCENTER);
            g.drawString(Texts.get(23), Game.screenWidth / 2, yPosition + 7, Graphics.TOP | Graphics.HCENTER);
        }
        beginTime = 7500;
        duration = 700;
        if (time > beginTime) {
            float slope = Math.min(1, (time - beginTime) / duration);
            int yPosition = (int) (Game.screenHeight - (Game.screenHeight - gameOverScoreY) * slope);
            g.drawImage(gameOverScore, Game.screenWidth / 2, yPosition, Graphics.TOP | Graphics.HCENTER);
        }
        g.setColor(200, 200, 200);

         duration = 1500;

        if (time > 9500) {

            // When Game.EyeUnlocked is 1, energy is held back from the score until 11500 and then
            // added back in step with the draining bar. With score 1200 and energy 200, for
            // example, 1000 shows first, then 1100 at 12000, and 1200 from 12500 on.
            if (time < 11500) {
                float slope = 1;
                if (Game.EyeUnlocked == 1) score -= energy;
                g.drawString(new Integer((int) (score * slope)).toString(), Game.screenWidth / 2, gameOverScoreY + 8, Graphics.TOP | Graphics.HCENTER);
            } else {
                float slope = Math.min(1, (time - 11500) / 1000);
                score = Game.EyeUnlocked == 1 ? score - energy + (int) (energy * slope) : score;
                g.drawString(new Integer(score).toString(), Game.screenWidth / 2, gameOverScoreY + 8, Graphics.TOP | Graphics.HCENTER);
            }
        }
        int missionCompleteEnergyY = 129;
        beginTime = 8500;
        duration = 700;
        if (time > beginTime) {
            float slope = Math.min(1, (time - beginTime) / duration);
            int yPosition = (int) (Game.screenHeight - (Game.screenHeight - missionCompleteEnergyY) * slope);
            g.drawImage(missionEnergy, Game.screenWidth / 2, yPosition, Graphics.TOP | Graphics.HCENTER);
        }
        // The else branch also covers times up to 9500, but the beginTime test there leaves
        // nothing drawn before 11500. With energy 60 of 100, for example, e is 10 segments, placed
        // at x 90, 95 and so on up to 135.
        if (time < 11500 && time > 9500) {
            for (int i = 0, e = energy * 17 / maxEnergy; i < e; i++) {
                g.drawImage(ScreenRenderer.energyBar, 90 + i * 5, missionCompleteEnergyY + 14, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            duration = 1000;
            beginTime = 11500;
            if (time > beginTime) {
                float slope = 1 - Math.min(1, (time - 11500) / 1000);
                // The segment count is divided as integers before slope scales it. Ten segments at
                // slope 0.5 become 5, and the bar is empty from 12500 on.
                for (int i = 0, e = (int) (energy * 17 / maxEnergy * slope); i < e; i++) {
                    g.drawImage(ScreenRenderer.energyBar, 90 + i * 5, missionCompleteEnergyY + 14, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        int eyeBonusY = 168;
        // The clip is one frame wide and centred on the screen. The strip is moved left by eye
        // frames, so with 28-pixel frames and eye 2 it starts 56 pixels left of the clip and frame
        // 2 shows.
        if (eye != -1 && time > 13500) {
            int frameWidth = eyesStrip.getWidth() / 6;
            int frameHeight = eyesStrip.getHeight();
            int frameOffset = frameWidth * eye;
            g.drawImage(eyeBonus, Game.screenWidth / 2, eyeBonusY, Graphics.TOP | Graphics.HCENTER);
            g.setClip(Game.screenWidth / 2 - frameWidth / 2, eyeBonusY + 20, frameWidth, frameHeight);
            g.drawImage(eyesStrip, Game.screenWidth / 2 - frameWidth / 2 - frameOffset, eyeBonusY + 20, Graphics.TOP | Graphics.LEFT);
        }
        // The clip and colour are reset so that the caller's later drawing is not cut off or
        // tinted.
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.setColor(255, 255, 255);
    }

    /**
     * Draws the top and bottom HUD borders, the energy segments, the heat bar and the label texts.
     * playerEnergyMax and maxHeat must not be 0. With 30 of 60 energy, for example, 8 segments are
     * drawn 5 pixels apart, starting at x 53 and 25 pixels below the top of the lower border.
     */
    public static void drawIngameHud(int playerEnergy, int playerEnergyMax, int hotness, int maxHeat, Graphics g) {
        g.drawImage(ingameUpBorder, 0, 0, Graphics.TOP | Graphics.LEFT);
        int downBorderY = Game.screenHeight - ingameDownBorderHeight;
        g.drawImage(ingameDownBorder, 0, downBorderY, Graphics.TOP | Graphics.LEFT);
        int e = playerEnergy * 17 / playerEnergyMax;
        for (int i = 0; i < e; i++) {
            g.drawImage(ScreenRenderer.energyBar, 10 + 43 + i * 5, downBorderY + 25, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(200, 200, 70);

        g.drawString(Texts.get(32), 0 + 1, 0, Graphics.TOP | Graphics.LEFT);
        // the overheat bar is revealed from the right as the heat rises
        int heatOffset = hotness * 94 / maxHeat;
        // Heat hides the bar from the left: at zero heat the whole bar shows, and at half of
        // maxHeat heatOffset is 47, so the leftmost 47 pixels are clipped away. maxHeat must not
        // be 0.
        g.setClip(2 + heatOffset, 2, overheatBar.getWidth() - heatOffset, 14);
        g.drawImage(ScreenRenderer.overheatBar, 2, 2, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.setColor(255, 255, 255);
        // The right-hand label is placed relative to the lower border's cached width, not the
        // screen width.
        g.drawString(Texts.get(3), ingameDownBorderWidth - 44 - 7, downBorderY + 14, Graphics.TOP | Graphics.LEFT);
    }
    /**
     * A strip of two frames side by side. It is loaded and cleared with the menu images, and
     * drawEyeCombine shows one half per button through a half-width clip.
     */
    static Image yesNoButton;

    /**
     * Draws the eye combination screen. eyes lists the collected eye types, each 0 to 5, in a 6 by
     * 2 grid. combining holds three slots, where -1 means empty and slot 2 is the result.
     * selectedEye must index into eyes. A negative combBtnFrame switches to the result popup and
     * also drives its shine and button blink. Otherwise the panel describes the selected eye.
     * combWindow2Frame animates the flame image.
     */
    public static void drawEyeCombine(Graphics g,  int combBtnFrame, int selectedEye, int[] eyes, int[] combining, int combWindow2Frame, boolean selectedYesButton) {


        int bottomPictureY =88;
        int x = 45;
        int y = bottomPictureY;
        int windowSpacing = 48;
        int eyeX = 37;
        int eyeY = 168;
        int eyeWidth = 28;
        int eyeHeight = 27;
        int titleY =41;
        drawBackground(g);
        g.setColor(255, 255, 255);

        g.drawImage(eyeTitle, Game.screenWidth / 2, titleY, Graphics.TOP | Graphics.HCENTER);
        g.drawString(Texts.get(13), Game.screenWidth / 2, titleY + 6, Graphics.TOP | Graphics.HCENTER);
        // Each flag becomes 1 if at least one eye of that basic type, 0, 1 or 2, is present,
        // whatever the count.
        short[] eye = {0, 0, 0};
        for (int i = 0; i < eyes.length; ++i) {
            if (eyes[i] == 0) {
                eye[0] = 1;
            }
            if (eyes[i] == 1) {
                eye[1] = 1;
            }
            if (eyes[i] == 2) {
                eye[2] = 1;
            }
        }
        // The lower border and right label are drawn only when fewer than two basic types are
        // present, when the selected eye matches slot 0, or when it is a combined type of 3 or
        // more. eyes {0,0,1}, for example, gives flags 1,1,0 with a sum of 2, so the border is
        // skipped unless one of the other two conditions holds.
        if (eye[0] + eye[1] + eye[2] < 2 || eyes[selectedEye] == combining[0] || eyes[selectedEye] >=3) {
            g.drawImage(lowerBorder, 0, Game.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            g.setColor(255, 255, 255);
            g.drawString(Texts.get(3), Game.screenWidth - 3 - 26, Game.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
        }

        // The two input windows sit at x 45 and 93. The plus and equal icons and the taller result
        // window follow them to the right.
        for (int i = 0; i < 2; i++) {
            g.drawImage(combineWindows[0], x + i * windowSpacing, y, Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(addIcon, x + 34, y + 10, Graphics.TOP | Graphics.LEFT);
        g.drawImage(equalIcon, x + 85, y + 9, Graphics.TOP | Graphics.LEFT);
        g.drawImage(combineWindows[1], x + 106, y - 7, Graphics.TOP | Graphics.LEFT);

        // Twelve empty windows in 6 columns and 2 rows, each cell 28 by 27, starting at (37, 168).
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 2; j++) {
                g.drawImage(eyeWindow, eyeX + i * eyeWidth, eyeY + j * eyeHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Eye i goes to column i % 6 and row i / 6, so i 7 lands in column 1 of row 1, with its
        // clip at (68, 198). The strip is shifted left by the eye's type times the frame width, so
        // only that type's frame shows.
        for (int i = 0; i < eyes.length; i++) {
            g.setClip(eyeX + 3 + (i % 6) * eyeWidth, eyeY + 3 + (i / 6) * eyeHeight, eyeFrameWidth, eyeFrameHeight);
            g.drawImage(eyesStrip, eyeX + 3 + (i % 6) * eyeWidth - (eyeFrameWidth * eyes[i]), eyeY + 2 + (i / 6) * eyeHeight, Graphics.TOP | Graphics.LEFT);
        }
        for (int i = 0; i < combining.length; i++) {
            if (combining[i] == -1) {
                continue;
            }
            // Slot 0 lands at x 47 and slot 1 at 95. Slot 2 uses a spacing of 57, giving 47 + 114
            // = 161 inside the result window.
            int xOffset = (i == 2) ? 6 + windowSpacing + 3 : windowSpacing;
            g.setClip(x + 2 + i * xOffset, y+2, eyeFrameWidth, eyeFrameHeight);

            g.drawImage(eyesStrip, (x + 2 + i * xOffset - (combining[i] * eyeFrameWidth)), y+2, Graphics.TOP | Graphics.LEFT);
        }

        //draw button
        g.setClip((Game.screenWidth - combineButtonHalfWidth) / 2, 137, combineButtonHalfWidth, combineButtonHeight);
        // The clip is one frame wide and roughly centred. Frame 0 shows the left half of the
        // button strip, and any other value, negatives included, shifts the strip one frame left
        // so the right half shows.
        g.drawImage(combineButton, (Game.screenWidth - combineButtonHalfWidth) / 2 - (combBtnFrame == 0 ? 0 : 1) * combineButtonHalfWidth, 137, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.drawString(Texts.get(8), Game.screenWidth / 2 - 1, 137, Graphics.TOP | Graphics.HCENTER);

        //draw eye selector
        g.drawImage(eyeSelector, eyeX + 2 + (selectedEye % 6) * eyeWidth, eyeY + 2 + (selectedEye / 6) * eyeHeight, Graphics.TOP | Graphics.LEFT);

        //draw feature description
        g.drawImage(featureImage, Game.screenWidth / 2, Game.screenHeight - 85, Graphics.TOP | Graphics.HCENTER);
        String first = "", second = "", combinationName = "";


        // A negative combBtnFrame selects the preview popup for the combination result in slot 2.
        if (combBtnFrame < 0) {
	        //Predict combination result
	        g.drawImage(popWindow,  Game.screenWidth / 2,80, Graphics.TOP | Graphics.HCENTER);


            // Draw shine animation.
            g.setClip(99, 91, shineImage.getWidth()/4, shineImage.getHeight());
            // The shine image is a strip of four frames seen through a fixed clip at x 99. Each
            // step down in combBtnFrame moves the strip one quarter of its width left, bringing
            // the next frame into the clip.
            g.drawImage(shineImage, Game.screenWidth/2 + shineImage.getWidth()/2 - shineImage.getWidth()/8 + (combBtnFrame+1)*shineImage.getWidth()/4, 91, Graphics.TOP | Graphics.HCENTER);

            g.setClip(107, 100, eyeFrameWidth + 1, eyeFrameHeight);
            // The HCENTER anchor puts the left edge of the strip at screenWidth / 2 -
            // eyeFrameWidth / 2 - 1 - combining[2] * eyeFrameWidth, so frame combining[2] falls in
            // the clip at x 107.
            g.drawImage(eyesStrip, Game.screenWidth / 2 + eyesStrip.getWidth() / 2 - eyeFrameWidth / 2 - combining[2] * eyeFrameWidth - 1, 100, Graphics.TOP | Graphics.HCENTER);
            int yesOffset = 0;
            int noOffset = 0;

            if (selectedYesButton) yesOffset = yesNoButton.getWidth() / 2;
            else noOffset = yesNoButton.getWidth() / 2;

            // the selected button blinks on odd frames
            yesOffset *= ((combBtnFrame + 4) % 2);
            // Adding 4 keeps the operand of % non-negative for frames from -4 upward. Frame -3
            // gives 1 and shows the selected button's right half, while frame -2 gives 0 and shows
            // its left half.
            noOffset *= ((combBtnFrame + 4) % 2);


            // Yes sits at x 55 and No at 133, each clipped to half the strip's width. Each label
            // is centred on its half, at x + width / 4.
            g.setClip(55, 140, yesNoButton.getWidth() / 2, yesNoButton.getHeight());
            g.drawImage(yesNoButton, 55 - yesOffset, 140, Graphics.TOP | Graphics.LEFT);
            g.drawString(Texts.get(57), 55 + yesNoButton.getWidth() / 4, 140, Graphics.TOP | Graphics.HCENTER);

            g.setClip(133, 140, yesNoButton.getWidth() / 2, yesNoButton.getHeight());
            g.drawImage(yesNoButton, 133 - noOffset, 140, Graphics.TOP | Graphics.LEFT);
            g.drawString(Texts.get(54), 133 + yesNoButton.getWidth() / 4, 140, Graphics.TOP | Graphics.HCENTER);

            g.setClip(19, Game.screenHeight-84, 52, 44);
            g.drawImage(combineFlame1, 18, Game.screenHeight-84, Graphics.TOP | Graphics.LEFT);
            // combineFlame2 is read as 12 columns. Frame values of 20 and above add 3 columns, and
            // the result type adds combining[2] + 3 more. For type 4 at frame 25, for example,
            // column 10 shows. The vertical offset falls by combWindow2Frame % 20 pixels, so the
            // flame rises and restarts every 20 frames.
            int flameOffsetX = 18-(combWindow2Frame>=20?3:0)*combineFlame2.getWidth()/12 - (combining[2]+3)*combineFlame2.getWidth()/12;
            g.drawImage(combineFlame2, flameOffsetX, Game.screenHeight-84+3-combWindow2Frame%20, Graphics.TOP | Graphics.LEFT);

            // Result types 3 to 5 take the names of their two basic types as the two lines. Any
            // other value leaves those lines empty, while the title is still text 9.
            switch(combining[2]){
  	            case 3: first = Texts.get(2); second = Texts.get(4);    break;
  	            case 4: first = Texts.get(2); second = Texts.get(6);   break;
  	            case 5: first = Texts.get(4); second = Texts.get(6);  break;
            }
            combinationName = Texts.get(9);

        } else {
            g.setClip(19, Game.screenHeight-84, 52, 44);
            g.drawImage(combineFlame1, 18, Game.screenHeight-84, Graphics.TOP | Graphics.LEFT);
            // Basic types 0 to 2 use flame columns 0 to 2, and combined types 3 to 5 use columns 6
            // to 8. Frames of 20 or more move each choice 3 columns further along.
            int flameOffsetX = 18-(combWindow2Frame>=20?3:0)*combineFlame2.getWidth()/12;
            if(eyes[selectedEye] < 3)
                flameOffsetX -= eyes[selectedEye]*combineFlame2.getWidth()/12;
            else
                flameOffsetX -= (eyes[selectedEye]+3)*combineFlame2.getWidth()/12;
            g.drawImage(combineFlame2, flameOffsetX, Game.screenHeight-84+3-combWindow2Frame%20, Graphics.TOP | Graphics.LEFT);
 	    // Types 0 to 2 each have their own two lines and a name. Combined type 3 lists the names
 	    // of types 0 and 1, type 4 those of 0 and 2, and type 5 those of 1 and 2. A type above 5
 	    // leaves all three strings empty.
 	    switch(eyes[selectedEye]){
	        case 0: first = Texts.get(17); second = Texts.get(1);      combinationName = Texts.get(2);break;
	        case 1: first = Texts.get(38); second = Texts.get(21);    combinationName = Texts.get(4);break;
	        case 2: first = Texts.get(19); second = Texts.get(15);        combinationName = Texts.get(6);break;
	        case 3: first = Texts.get(2); second = Texts.get(4);           combinationName = Texts.get(9);break;
	        case 4: first = Texts.get(2); second = Texts.get(6);           combinationName = Texts.get(9);break;
	        case 5: first = Texts.get(4); second = Texts.get(6);          combinationName = Texts.get(9);break;
 	    }

        }
            // The name is drawn in black on the feature panel's top strip, and the two description
            // lines in white 14 and 27 pixels lower, all starting at x 76.
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            g.setColor(0, 0, 0);
            g.drawString(combinationName, 76, (Game.screenHeight-85)+1, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 255);
            g.drawString(first, 76, Game.screenHeight-85+14, Graphics.TOP | Graphics.LEFT);
            g.drawString(second, 76, Game.screenHeight-85+27, Graphics.TOP | Graphics.LEFT);
        // Each cheat flag set in Game adds one green line at the top left, at y 0, 15 and 30.
        g.setColor(100, 255, 100);
        if (Game.neverDieCheat) {
            g.drawString("Cheating -- never die Enabled", 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (Game.noOverheatCheat) {
            g.drawString("Cheating -- no overheat Enabled", 0, 15, Graphics.TOP | Graphics.LEFT);
        }
        if (Game.openAllMissionsCheat) {
            g.drawString("Cheating -- open all Mission Enabled", 0, 30, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(255, 255, 255);

    }

    /**
     * Draws five rows, so names and scores need at least five entries each. Each row draws the
     * inbox image, the score right-aligned 62 pixels from the right edge and the name left-aligned
     * at x 62. Rows are spaced by the inbox height plus one pixel: with a 20-pixel inbox they
     * start at y 91, 112, 133, 154 and 175. Only the right softkey label is drawn, over the high
     * score border.
     */
    public static void drawHighscoreTable(Graphics g, String[] names, int[] scores) {
        drawBackground(g);
        int titleY =41;
        int highscoreLabelY =83;
        int highscoreY =91;
        g.drawImage(eyeTitle, Game.screenWidth / 2, titleY, Graphics.TOP | Graphics.HCENTER);
        g.drawString(Texts.get(50), Game.screenWidth / 2, titleY + 6, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(highscoreTable, Game.screenWidth / 2, highscoreLabelY, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(highscoreLowerBorder, 0, Game.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        for (int i = 0; i < 5; i++) {
            g.drawImage(inboxImage, Game.screenWidth / 2, highscoreY, Graphics.TOP | Graphics.HCENTER);
            g.drawString(new Integer(scores[i]).toString(), Game.screenWidth - 62, highscoreY + 8, Graphics.TOP | Graphics.RIGHT);
            g.drawString(names[i], 62, highscoreY + 8, Graphics.TOP | Graphics.LEFT);
            highscoreY += inboxImage.getHeight() + 1;
        }
        g.drawString(Texts.get(3), Game.screenWidth - 10 - 26, Game.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * The cell size comes from pointImage: half its width by its full height. selectIcon is read
     * as rows, one per weapon index, which is why each draw shifts it up by the weapon index times
     * the cell height. The slot at (141, 129) shows weaponSelected[selection1] from the strip's
     * left column, and the slot at (161, 87) shows weaponSelected[selection2] from the right
     * column.
     */
    public static void drawWeaponSelect(Graphics g, boolean selecting, int selection1, int selection2, int[] weaponSelected, int selectionOffset) {
        int titleY =41;
        int y = 10 + 112;
        int x = 12;
        int selectionHalfX = pointImage.getWidth() / 2;
        int selectionY = pointImage.getHeight();
        g.drawImage(weaponBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 255);
        g.drawImage(eyeTitle, Game.screenWidth / 2, titleY, Graphics.TOP | Graphics.HCENTER);
        g.drawString(Texts.get(45), Game.screenWidth / 2, titleY + 7, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(mainPlane, x, y, Graphics.TOP | Graphics.LEFT);
        g.drawImage(point2Image, x + 75, y + 3, Graphics.TOP | Graphics.LEFT);
        g.drawImage(point1Image, x + 75 + 10, y + 3 - 42, Graphics.TOP | Graphics.LEFT);
        //selected weapons
        g.setClip(141, 129, selectionHalfX, selectionY);
        g.drawImage(selectIcon, 141, 129 - (weaponSelected[selection1] * selectionY), Graphics.TOP | Graphics.LEFT);
        g.setClip(161, 87, selectionHalfX, selectionY);
        g.drawImage(selectIcon, 161 - selectionHalfX, 87 - (weaponSelected[selection2]) * selectionY, Graphics.TOP | Graphics.LEFT);

        // The right half of pointImage marks the active slot: the slot at (141, 129) while
        // selecting, otherwise the one at (161, 87).
        if (selecting) {
            g.setClip(141, 129, selectionHalfX, selectionY);
            g.drawImage(pointImage, 141 - selectionHalfX, 129, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setClip(161, 87, selectionHalfX, selectionY);
            g.drawImage(pointImage, 161 - selectionHalfX, 87, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.drawImage(selectImage, 7, Game.screenHeight - 100, Graphics.TOP | Graphics.LEFT);
        int realSelection = 0;
        for (int i = 0; i < weaponSelected.length; i++) {
            realSelection = (selecting ? selection1 : selection2);
            int offsetX = (selecting ? -selectionHalfX / 2 : selectionHalfX / 2);
            int offsetY = (weaponSelected[i]) * selectionY;
            // Item i sits (i - realSelection) cells from the centre, plus half a cell per unit of
            // selectionOffset. With a 24-pixel cell, realSelection 2, item 4 and no offset, for
            // example, it sits 48 pixels right of the centre. An item past half the screen plus
            // half a cell is moved to the other side, so the row wraps around.
            int totalOffset = (i - realSelection) * selectionHalfX + selectionOffset * selectionHalfX / 2;
            // wrap the carousel around the screen edges
            if (totalOffset > (Game.screenWidth / 2 + selectionHalfX / 2)) {
                totalOffset -= (Game.screenWidth + selectionHalfX - 15);
            }
            if (totalOffset < -(Game.screenWidth / 2 + selectionHalfX / 2)) {
                totalOffset += (Game.screenWidth + selectionHalfX - 15);
            }

            // offsetX moves the strip half a cell one way or the other, so the selecting and
            // non-selecting modes show different columns in the clip. Entries of -1 are drawn from
            // selectionImage instead of selectIcon.
            if (weaponSelected[i] != -1) {
                g.setClip(Game.screenWidth / 2 - selectionHalfX / 2 + totalOffset, Game.screenHeight - 88, selectionHalfX, selectionY);
                g.drawImage(selectIcon, Game.screenWidth / 2 - offsetX + totalOffset, Game.screenHeight - 88 - offsetY, Graphics.TOP | Graphics.HCENTER);

            } else {
                g.setClip(Game.screenWidth / 2 + totalOffset, Game.screenHeight - 88, selectionHalfX, selectionY);
                g.drawImage(selectionImage, Game.screenWidth / 2 + totalOffset - offsetX, Game.screenHeight - 88 - offsetY, Graphics.TOP | Graphics.HCENTER);
            }
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        }
        // The frame is drawn after the carousel, so the borders cover items that wrap past the
        // screen edges.
        g.drawImage(upperBorder, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, sideBorderHalfWidth, Game.screenHeight);
        g.drawImage(sideBorder, 0, 19, Graphics.TOP | Graphics.LEFT);
        g.setClip(Game.screenWidth - sideBorderHalfWidth, 0, sideBorderHalfWidth, Game.screenHeight);
        g.drawImage(sideBorder, Game.screenWidth - sideBorderHalfWidth * 2, 19, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.drawImage(lowerBorder, 0, Game.screenHeight, Graphics.BOTTOM| Graphics.LEFT);
        g.setColor(255, 255, 255);
        g.drawString(Texts.get(55), 10 + 19, Game.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
        g.drawString(Texts.get(3), Game.screenWidth - 10 - 26, Game.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);

        // The centre cell shows pointImage's right half, because the image starts one cell left of
        // the clip.
        g.setClip(Game.screenWidth / 2 - selectionHalfX / 2, Game.screenHeight - 88, selectionHalfX, selectionY);
        g.drawImage(pointImage, Game.screenWidth / 2 - selectionHalfX / 2 - selectionHalfX, Game.screenHeight - 88, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }

    /**
     * Draws flagBar right-aligned at y 25, with the score in cyan on its upper line and the kill
     * count in magenta below the middle. Both numbers are right-aligned at screenWidth - 20.
     */
    public static void drawScoreBar(Graphics g, int score, int enemiesKilled) {
        int y = 25;
        int x = Game.screenWidth - 7 - 13;
        g.drawImage(flagBar, Game.screenWidth, y, Graphics.TOP | Graphics.RIGHT);
        g.setColor(0, 255, 255);
        g.drawString(new Integer(score).toString(), x, y + 3, Graphics.TOP | Graphics.RIGHT);
        g.setColor(255, 0, 255);
        g.drawString(new Integer(enemiesKilled).toString(), x, y + flagBar.getHeight() / 2 + 4, Graphics.TOP | Graphics.RIGHT);
        g.setColor(255, 255, 255);
    }

    /**
     * The score is drawn in grey, right-aligned 6 pixels from the right edge at the top. The
     * colour is reset to white afterwards.
     */
    public static void drawScore(Graphics g, int score) {
        g.setColor(200, 200, 200);
        g.drawString(new Integer(score).toString(), Game.screenWidth - 6, 0, Graphics.TOP | Graphics.RIGHT);
        g.setColor(255, 255, 255);
    }

    /**
     * bombImage is a strip of six frames. The clip is one frame centred on (x, y), and the strip
     * moves left by bombIcon frames. With 12-pixel frames and bombIcon 3, for example, it is
     * shifted 36 pixels.
     */
    public static void drawBombIcons(Graphics g, int x, int y, int bombIcon) {
        int bombWidth = bombImage.getWidth() / 6, bombHeight = bombImage.getHeight();
        int offset = bombIcon * bombWidth;
        g.setClip(x - bombWidth / 2, y - bombHeight / 2, bombWidth, bombHeight);
        g.drawImage(bombImage, x - bombWidth / 2 - offset, y - bombHeight / 2, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }

    /**
     * Negative times are drawn as 0.
     */
    public static void drawTimer(Graphics g, long time) {
        time = time < 0 ? 0 : time;
        // For example, 12345 ms gives seconds=12 and hundredths=34, which runs from 0 to 99.
        int hundredths = (int) time % 1000 / 10;
        int seconds = (int) time / 1000;
        g.drawImage(timeBar, Game.screenWidth, 25, Graphics.TOP | Graphics.RIGHT);
        g.setColor(0, 0, 0);
        // Values below 10 get a leading zero, so 5 hundredths shows as "05" and the field always
        // has two digits.
        if (hundredths > 9) {
            g.drawString(new Integer(hundredths).toString(), Game.screenWidth - timeBar.getWidth() / 2 + 4, 27, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawString("0" + hundredths, Game.screenWidth - timeBar.getWidth() / 2 + 4, 27, Graphics.TOP | Graphics.LEFT);
        }
        // Seconds are right-aligned 3 pixels left of the time bar's centre and hundredths
        // left-aligned 4 pixels right of it, so the two numbers sit on either side of the centre.
        g.drawString(new Integer(seconds).toString(), Game.screenWidth - timeBar.getWidth() / 2 - 3, 27, Graphics.TOP | Graphics.RIGHT);
        g.setColor(255, 255, 255);
    }

    /**
     * continueButton is a strip of two halves, and each button is clipped to one half, centred.
     * When selection is 0 the continue row shows the right half and the exit row the left half.
     * Any other selection swaps them. The labels and both softkey texts are drawn after the clip
     * is reset.
     */
    public static void drawContinueScreen(Graphics g, int selection) {
        drawBackground(g);
        int titleY =41;
        int continueY =120;
        int exitY =176;
        g.drawImage(eyeTitle, Game.screenWidth / 2, titleY, Graphics.TOP | Graphics.HCENTER);
        g.drawString(Texts.get(42), Game.screenWidth / 2, titleY + 7, Graphics.TOP | Graphics.HCENTER);
        if (selection == 0) {
            g.setClip(Game.screenWidth / 2 - continueButton.getWidth() / 4, continueY, continueButton.getWidth() / 2, continueButton.getHeight());
            g.drawImage(continueButton, Game.screenWidth / 2 - continueButton.getWidth() / 4 - continueButton.getWidth() / 2, continueY, Graphics.TOP | Graphics.LEFT);

            g.setClip(Game.screenWidth / 2 - continueButton.getWidth() / 4, exitY, continueButton.getWidth() / 2, continueButton.getHeight());
            g.drawImage(continueButton, Game.screenWidth / 2 - continueButton.getWidth() / 4, exitY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setClip(Game.screenWidth / 2 - continueButton.getWidth() / 4, continueY, continueButton.getWidth() / 2, continueButton.getHeight());
            g.drawImage(continueButton, Game.screenWidth / 2 - continueButton.getWidth() / 4, continueY, Graphics.TOP | Graphics.LEFT);

            g.setClip(Game.screenWidth / 2 - continueButton.getWidth() / 4, exitY, continueButton.getWidth() / 2, continueButton.getHeight());
            g.drawImage(continueButton, Game.screenWidth / 2 - continueButton.getWidth() / 4 - continueButton.getWidth() / 2, exitY, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.drawString(Texts.get(18), Game.screenWidth / 2, continueY + 3, Graphics.TOP | Graphics.HCENTER);
        g.drawString(Texts.get(20), Game.screenWidth / 2, exitY + 3, Graphics.TOP | Graphics.HCENTER);
        g.drawString(Texts.get(55), 10 + 19, Game.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
        g.drawString(Texts.get(3), Game.screenWidth - 10 - 26, Game.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
    }
}
