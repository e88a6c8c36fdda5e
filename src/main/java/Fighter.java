/*
 * Runs the player's vehicle in an M3G scene. init looks up cameras, groups and meshes in
 * Game.world by user ID and must run before any other method, since every node field starts null.
 * update is the per-frame step: it tracks the map cell, turns the turret, cools the guns, plays
 * the explosion, turns and moves the ship, bounces it off Game.building using pick rays, hovers it
 * near spiders and keeps a locked turret aimed. fire spawns shots from the shared game.bullets
 * pool at the points that updatePosition last computed, and acquireTarget picks the nearest enemy
 * along the turret ray. Health falls through startExplosion and applyHoverDamage, and both lead to
 * die.
 */
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;

class Fighter {

/**
 * Health is charged on every call, even while an explosion is already playing; only the animation
 * start is guarded.
 */
public void startExplosion(float px, float py, float pz, int damage)
	{
		try
		{
			if ( !Game.neverDieCheat )
			{
				// For example, damage 50 at difficulty 2 costs 70 health.
				health -= damage + game.difficulty*10;
			}
			
			// An explosion starts only from the idle state, so repeated hits during an animation
			// do not restart it.
			if ( explosionFrame == -99 && explosionActive==false )
			{	explosionSprite.setTranslation(px, py, pz);
				explosionSprite.setRenderingEnable(true);
				// Shows the first 32x32 cell of the sprite strip; updateExplosion slides the crop
				// along x.
				explosionSprite.setCrop(0, 0, 32, 32);
				// Attaching the sprite to shipGroup makes it follow the ship; updateExplosion
				// detaches it again.
				shipGroup.addChild( explosionSprite );
				
				explosionFrame = 0;
				explosionActive=true;
			}			
		}
		catch ( Exception ex )
		{
			// Any exception is only appended to the debug log, and health has already been reduced
			// by then.
			Game.debugLog += "start explo";
		}
	}
	
	/**
	 * Advances one 32-pixel cell per call, so crop x runs 0, 32, ... 160 over six calls before the
	 * sprite is detached.
	 */
	public void updateExplosion()
	{
		// Negative values, such as the -99 idle marker, mean no explosion is running.
		if ( explosionFrame >= 0 )
		{
			explosionSprite.setCrop(explosionFrame * 32, 0, 32, 32);
			explosionFrame++;

			if ( explosionFrame == 6 )
			{
				shipGroup.removeChild( explosionSprite );
				explosionSprite.setRenderingEnable(false);
				explosionFrame = -99;
				explosionActive=false;
				
				// Death from explosion damage is applied only once the animation has finished.
				if ( health <= 0 )
					die();
			}
		}
	}

	/**
	 * In mission mode 3, reset sets dead back to false, so isDead reads false again as soon as die
	 * returns.
	 */
	private void die()
	{
		dead = true;
		
		if ( game.missionMode == 3 )
		{
			game.progress = 0;
			reset();
		}
		
	}
	
	public boolean isDead()
	{
		return dead;
	}

    Group shipGroup = null;
    Group turretGroup = null;
    Group aimGroup = null;
    Mesh shieldMesh = null;
    Mesh shipMesh = null;

    boolean hit = false;
    boolean targetLocked = false;
    boolean dead = false;
    boolean overheated = false;
    
    // current ammo is kept track
    short ammoCount = 0;

    // supports 6 modes
    static final short[] ammoReserve =
        { 0,0,0,  7, 5, 3 };

    // frames to wait between shots for each weapon
    static final int[] cooldownFrames
        = {5,15,10, 7,  7, 9, 10, 15, 10, 14, 16, 16 };

    // this is another array but for heat by weapon type
    static final int[] heatCosts
        = {30,60,60,70, 90, 80,30,60,60,70, 90, 80};

    /**
     * Starts at 1000; die is called once this reaches zero or below.
     */
    int health = 1000;
    /**
     * Index into game.enemies, or -1 when there is no target.
     */
    int targetIndex = -1;
    /**
     * Stun frames left: while above zero, fire and toggleCamera do nothing and the ship only moves
     * when closing on a wall.
     */
    int switchLock = 0;
    /**
     * Counts hover-damage frames for the turret blink in blinkWarning.
     */
    int blinkCounter = 5;

    // active weapon type
    int weaponType = 0;

    // current turret weapon variant
    int weaponVariant = 0;

    // frames left until the next shot
    int fireDelay = 0;

    // how hot the guns are
    int heat = 0;

    // heat lost per frame, grows while the guns cool down
    int coolStep = 2;

    /**
     * Degrees, wrapped into 0..360 by update; the ship travels toward heading + 180.
     */
    float heading = 0.0F;
    /**
     * Kept relative to heading, which is why it is set as aimGroup's orientation.
     */
    float turretAngle = 0.0F;

    /**
     * The shipGroup translation; updatePosition returns this same array.
     */
    public float[] position = new float[3];

    /**
     * Base point for the muzzle offsets in updatePosition and the origin of the wall rays in
     * update.
     */
    float[] worldPos = new float[3];
    /**
     * Turret muzzle point, refreshed by updatePosition only while a target is locked.
     */
    float[] targetPos = new float[3];
    /**
     * Left and right gun muzzles, recomputed from fixed local offsets on each updatePosition call.
     */
    float[] leftPoint = new float[3];
    float[] rightPoint = new float[3];

    float[] scratch = new float[3];

    /**
     * Unit travel vector for heading + 180, set in update; at heading 0 it is (-1, 0).
     */
    float dirX = 0.0F;
    float dirY = 0.0F;
    /**
     * Units moved per frame, kept between 2 and 8 by the speed methods; reset sets 4.
     */
    float speed = 2.0F;
    /**
     * Current lift in units, changed in steps of 2 up to 20.
     */
    float hover = 0.0F;

    Game game;

    RayIntersection rearHit = new RayIntersection();
    RayIntersection frontHit = new RayIntersection();
    RayIntersection centerHit = new RayIntersection();
    /**
     * Whichever wall ray hit within 21 units this frame, or null.
     */
    RayIntersection hitResult;

    float rearDist;
    float frontDist;
    float hitDist;
    float centerDist;

    Camera sideCam = null;
    Camera chaseCam = null;
    Camera zoomCam = null;
   
    /**
     * Buffer for Camera.getProjection; for perspective cameras index 1 holds the aspect ratio and
     * index 3 the far plane.
     */
    float[] projection = {0.0F, 0.0F, 0.0F, 0.0F};
    
    // this is the active camera mode
    int cameraMode = 0;

    /**
     * Position of the current target enemy, read when aiming and as the turret shots' spawn point.
     */
    float[] targetPoint = new float[3];

    Sprite3D explosionSprite = null;

    /**
     * Images swapped into shadowTexture by the pitch methods.
     */
    Image2D shadowNormal = null;
    Image2D shadowUp = null;
    Image2D shadowDown = null;
    Image2D shadowBlack = null;

    Texture2D shadowTexture = null;

    boolean explosionActive = false;
    /**
     * -99 means idle; 0..5 is the next sprite cell to show.
     */
    int explosionFrame = -99;

    /**
     * Index into Game.cells of the cell holding the ship, kept current by updateNode.
     */
    int nodeIndex;

    // turret turn per frame from user input: 0, 5 or -5
    int turnRate = 0;

    /**
     * Stores the game and resolves every scene node by user ID; all later methods depend on these
     * fields.
     */
    public void init(Game g) {
        game = g;
        chaseCam = ((Camera)Game.world.find(112));
        zoomCam = ((Camera)Game.world.find(92));
        sideCam = ((Camera)Game.world.find(106));
        shipGroup = ((Group)Game.world.find(113));
        turretGroup = ((Group)Game.world.find(105));
        aimGroup = ((Group)Game.world.find(93));
        shieldMesh = ((Mesh)Game.world.find(91));
        chaseCam.getProjection(projection);
        try {
            chaseCam.getProjection(projection);
            // Each getProjection precedes its setPerspective so the camera keeps its aspect ratio
            // and far plane while the field of view and near plane change.
            chaseCam.setPerspective(90.0F, projection[1], 1.0F, projection[3]);
            zoomCam.getProjection(projection);
            // The zoom camera gets a narrow 20.5 degree view, a near plane of 15 and half its far
            // distance.
            zoomCam.setPerspective(20.5F, projection[1], 15.0F, projection[3] * 0.5F);
            sideCam.getProjection(projection);
            sideCam.setPerspective(90.0F, projection[1], 1.0F, projection[3]);
        } catch (Exception ex) {
            System.out.println("error " + ex);
        }
        updatePosition();
        // Lifts the whole ship 7 units above its stored translation.
        shipGroup.translate(0.0F, 0.0F, 7.0F);
        shipMesh = ((Mesh)Game.world.find(276));
        // Offsets the mesh 10 units down inside its group; hover moves it back against the group's
        // lift.
        shipMesh.setTranslation(0.0F, 0.0F, -10.0F);
        shadowTexture = ((Texture2D)Game.world.find(274));
        try {
            shadowNormal = new Image2D(Image2D.RGBA, javax.microedition.lcdui.Image.createImage("/fightershadow.png"));
            shadowUp = new Image2D(Image2D.RGBA, javax.microedition.lcdui.Image.createImage("/fightershadow02.png"));
            shadowDown = new Image2D(Image2D.RGBA, javax.microedition.lcdui.Image.createImage("/fightershadow01.png"));
            shadowBlack = new Image2D(Image2D.RGBA, javax.microedition.lcdui.Image.createImage("/black.png"));
        } catch (Exception ex) {
            System.out.println("load cha failed " + ex);
        }
        shadowTexture.setImage(shadowNormal);
        // Modulate blending multiplies the shadow image with the surface colour.
        shadowTexture.setBlending(Texture2D.FUNC_MODULATE);
        CompositingMode compositing = new CompositingMode();
        // Alpha blending with alpha writes lets the transparent parts of the texture show through.
        compositing.setBlending(CompositingMode.ALPHA);
        compositing.setAlphaWriteEnable(true);
        Appearance appearance = shipMesh.getAppearance(0);
        appearance.setCompositingMode(compositing);
        shipMesh.setAppearance(0, appearance);
        shipMesh.setRenderingEnable(true);
        // An M3G node may have only one parent, so the mesh leaves the world root before it is
        // added to shipGroup, where it follows the ship's transform.
        Game.world.removeChild(shipMesh);
        shipGroup.addChild(shipMesh);
        health = 1000;
    }

    /**
     * Returns the ship to its start cell and state, also used by die in mission mode 3.
     */
    public void reset() {
        health = 1000;
        shipGroup.setTranslation(0.0F, -60.0F, 13.64F);
        nodeIndex = 23;
        // switchLock is cleared first so toggleCamera is not blocked; with cameraMode set to 1 the
        // toggle always lands on the chase camera.
        cameraMode = 1;
        switchLock = 0;
        toggleCamera();
        explosionFrame = -99;
        explosionActive = false;
        // Detaches the explosion sprite in case an animation was running.
        shipGroup.removeChild(explosionSprite);
        explosionSprite.setRenderingEnable(false);
        heading = 0.0F;
        turretAngle = 0.0F;
        speed = 4.0F;
        dead = false;
        targetLocked = false;
        targetIndex = -1;
        hit = false;
        hover = 0.0F;
        shipMesh.setTranslation(0.0F, 0.0F, -10.0F);
        heat = 0;
        overheated = false;
        // Rewinds the chase camera animation to its start.
        resetCamera();
        turnRate = 0;
    }

    // switches between the chase and zoom cameras
    public void toggleCamera() {
        // Camera switching is ignored while stunned.
        if (switchLock > 0) {
            return;
        }
        if (cameraMode == 0) {
            cameraMode = 1;
            Game.world.setActiveCamera(zoomCam);
        } else {
            cameraMode = 0;
            Game.world.setActiveCamera(chaseCam);
        }
    }

    // clears the current target and centers the turret
    public void clearTarget() {
        targetLocked = false;
        targetIndex = -1;
        turretAngle = 0.0F;
        aimGroup.setOrientation(0.0F, 0.0F, 0.0F, 1.0F);
    }

    /**
     * Casts one ray from the ship along the turret direction at each remaining enemy and keeps the
     * nearest positive hit; a building hit along the ship's travel direction that is nearer than
     * that enemy cancels the lock.
     */
    public void acquireTarget() {
        float closest = -999.0F;
        int tmpTarget = -1;
        float sinInc = 0.0F;
        float cosInc = 0.0F;
        float tmpDist = 0.0F;
        updatePosition();
        // The number of enemy slots checked is taken from Spider.root's child count minus one.
        for (int i = 0; i < Spider.root.getChildCount() - 1; i++) {
            if (!game.enemies[i].isGone()) {
                // heading + 180 matches the travel convention, so a turretAngle of 0 aims the same
                // way the ship moves.
                sinInc = (float)Math.sin(Math.toRadians(turretAngle + heading + 180.0F));
                cosInc = (float)Math.cos(Math.toRadians(turretAngle + heading + 180.0F));
                rearHit = game.enemies[i].pickRay(position[0], position[1], position[2], cosInc, sinInc, 0.0F);
                tmpDist = rearHit.getDistance();
                // Only distances above 0 and below 100000 count as hits.
                if (tmpDist > 0.0F && tmpDist < 100000.0F) {
                    if (tmpTarget == -1 || tmpDist < closest) {
                        tmpTarget = i;
                        closest = tmpDist;
                    }
                }
            }
        }
        rearHit = Game.building.pickRay(position[0], position[1], position[2], dirX, dirY, 0.0F);
        // && binds tighter than ||, so the lock is dropped when no enemy was hit or when the
        // building lies closer than the enemy.
        if (tmpTarget == -1 || rearHit.getDistance() > 0.0F && rearHit.getDistance() < closest) {
            targetLocked = false;
            targetIndex = -1;
            aimGroup.setOrientation(0.0F, 0.0F, 0.0F, 1.0F);
            turretAngle = 0.0F;
            return;
        }
        targetPoint = game.enemies[tmpTarget].getPosition();
        // targetPos is the muzzle point from the last updatePosition call made while locked.
        turretAngle = angleTo(targetPos[0], targetPos[1], targetPoint[0], targetPoint[1]);
        // Subtracting heading turns the world angle into the turret's angle relative to the ship.
        turretAngle -= heading;
        aimGroup.setOrientation(turretAngle, 0.0F, 0.0F, 1.0F);
        targetLocked = true;
        targetIndex = tmpTarget;
    }

    public int getNodeIndex() {
        return nodeIndex;
    }

    /**
     * Refreshes position and worldPos from shipGroup, then maps the muzzle offsets through the
     * node transforms into world points; fire and the wall rays read these fields afterwards.
     */
    public float[] updatePosition() {
        shipGroup.getTranslation(position);
        worldPos[0] = position[0];
        worldPos[1] = position[1];
        worldPos[2] = position[2];
        if (targetLocked) {
            aimGroup.getTranslation(targetPos);
            // targetPos first becomes the aim group's position rotated by the ship's transform and
            // added to the ship's position.
            transformOffset(shipGroup, targetPos, worldPos);
            float[] tmpPos = new float[3];
            // The muzzle lies 14 units along aimGroup's negative x axis; the result is copied back
            // into targetPos.
            tmpPos[0] = -14.0F;
            tmpPos[1] = 0.0F;
            tmpPos[2] = 0.0F;
            transformOffset(aimGroup, tmpPos, targetPos);
            targetPos[0] = tmpPos[0];
            targetPos[1] = tmpPos[1];
            targetPos[2] = tmpPos[2];
            aimGroup.setOrientation(turretAngle, 0.0F, 0.0F, 1.0F);
        }
        // transformOffset overwrites its point argument, so the local offsets must be written
        // again on every call.
        leftPoint[0] = -5.26F;
        leftPoint[1] = 5.202F;
        leftPoint[2] = 0.965F;
        transformOffset(shipGroup, leftPoint, worldPos);
        rightPoint[0] = -5.26F;
        rightPoint[1] = -5.202F;
        rightPoint[2] = 0.965F;
        transformOffset(shipGroup, rightPoint, worldPos);
        return position;
    }

    Transform tmpTransform = new Transform();
    float[] matrix = new float[16];

    /**
     * Rotates the x and y of point by the top two rows of the node's composite transform, ignoring
     * its translation, and adds pointPos; z is added unrotated. Under a 90 degree turn about z,
     * (-5.26, 5.202) becomes (-5.202, -5.26) before the add.
     */
    public void transformOffset(Group node, float[] point, float[] pointPos) {
        node.getCompositeTransform(tmpTransform);
        tmpTransform.get(matrix);
        // Only x and y need temporary storage; point is overwritten in place.
        float[] tmpPos = new float[2];
        tmpPos[0] = matrix[0] * point[0] + matrix[1] * point[1] + matrix[2] * point[2];
        tmpPos[1] = matrix[4] * point[0] + matrix[5] * point[1] + matrix[6] * point[2];
        point[0] = pointPos[0] + tmpPos[0];
        point[1] = pointPos[1] + tmpPos[1];
        point[2] = pointPos[2] + point[2];
    }

    /**
     * weapon 1 fires the paired forward guns and weapon 2 the locked turret; each successful shot
     * charges cooldown and heat from the tables.
     */
    public void fire(int weapon) {
        if (switchLock > 0) {
            return;
        }

        // Once overheated is set, no shot is allowed until update cools heat below zero.
        if (fireDelay <= 0 && heat <= 300 && !overheated) {
            // The sound plays as soon as the gates pass, even if no bullet slot is then found.
            game.sound.requestSound(1);

            // reset the cooling step
            coolStep = 2;
            updatePosition();
            // In control mode 1 the camera picks the weapon: chase camera fires the guns, zoom
            // camera the turret.
            if (Game.controlMode == 1 && cameraMode == 0) {
                weapon = 1;
            } else if (Game.controlMode == 1 && cameraMode == 1) {
                weapon = 2;
            }
            if (weapon == 1) {
                int[] tmpIndex = new int[]{ -1, -1 };
                int i;
                // Takes the first free slot i, then walks forward with wrap-around for a second
                // free slot; if the walk comes back to i only one slot is free and nothing is
                // fired.
                for ( i = 0; i < game.bullets.length; i++)
                {
                    if ( !game.bullets[i].active )
                    {
                        tmpIndex[0] = i;
                        int j = (i + 1) % game.bullets.length;
                        while ( game.bullets[j].active )
                        {
                            j = (j + 1) % game.bullets.length;
                            if ( i == j )
                            {
                                return;
                            }
                        }
                        
                        tmpIndex[1] = j;
                        break;
                    }
                }

                // Reached with -1 when no slot at all was free.
                if (tmpIndex[0] == -1 || tmpIndex[1] == -1) {
                    return;
                }

                // Cooldown and heat are charged before the bullets are fired.
                fireDelay = cooldownFrames[weaponType];
                if ( !Game.noOverheatCheat )
                    heat += heatCosts[weaponType];
                boolean reloader = false;
                
                // Types 3 to 5 fire from a magazine. For type 3 with a reserve of 7, the first
                // shot refills to 7 and is the reloader shot, the next six count down to 0, and
                // the eighth refills again, so one shot in seven gets the reloader mode.
                if ( ammoCount == 0 && weaponType > 2 )
                {	ammoCount = ammoReserve[weaponType];
                	reloader = true;
                }

                 ammoCount--;
                game.bullets[tmpIndex[0]].setSpawn(null);
                // Types 0 to 2 use their own number as the bullet mode; the switch below remaps
                // types 3 to 5.
                int mode = weaponType;
                if ( weaponType > 2 ) {

                    switch (weaponType) {
                        case 3:
                            if ( reloader )
                                mode = 1;
                            else mode = 0;
                            break;

                        case 4:
                        	if ( reloader )
                                mode = 2;
                            else mode = 0;
                            break;

                        case 5:
                            if ( reloader )
                                mode = 1;
                            else mode = 2;
                            break;
                    }
                }
                // The right gun fires only if the left bullet's fire call returns true.
                if (game.bullets[tmpIndex[0]].fire(leftPoint, dirX, dirY, heading, mode)) {
                    game.bullets[tmpIndex[0]].mode = 1;
                    if (game.bullets[tmpIndex[1]].fire(rightPoint, dirX, dirY, heading, mode)) {
                        game.bullets[tmpIndex[1]].setSpawn(null);
                    }
                    game.bullets[tmpIndex[1]].mode = 1;
                }
                return;
            }

            if (weapon == 2) {
                // The turret needs a lock and uses the first free slot; without either, nothing is
                // fired and no cooldown or heat is charged.
                if (targetLocked) {
                    for (int i = 0; i < game.bullets.length; i++) {
                        if (!game.bullets[i].active) {
                            // Shot direction follows the same heading + 180 convention as
                            // acquireTarget.
                            float sinInc = (float)Math.sin(Math.toRadians(turretAngle + heading + 180.0F));
                            float cosInc = (float)Math.cos(Math.toRadians(turretAngle + heading + 180.0F));
                            game.bullets[i].mode = 1;
                            float[] tmpPos = new float[3];
                            float[] turretPos = new float[3];
                            shipGroup.getTranslation(turretPos);
                            float tmpDist = 10.0F;
                            tmpPos[0] = turretPos[0];
                            tmpPos[1] = turretPos[1];
                            tmpPos[2] = turretPos[2];
                            // Turret shots start 4 units above the ship's centre.
                            tmpPos[2] += 4.0F;
                            // (dx, dy) is perpendicular to the shot direction, used to spread
                            // paired shots 10 units to either side.
                            float dx = (float)Math.cos(Math.toRadians(turretAngle + heading + 90.0F));
                            float dy = (float)Math.sin(Math.toRadians(turretAngle + heading + 90.0F));
                            game.bullets[i].setSpawn(targetPoint);

                            // Variants 3 and 4 fire as mode 0 and variant 5 as mode 1; turret
                            // bullet modes are offset by 3.
                            int turretMode = weaponVariant;
                            if ( weaponVariant > 2 )
                            {
                                switch (weaponVariant) {
                                    case 3:
                                        turretMode = 0;
                                        break;
                                    case 4:
                                        turretMode = 0;
                                        break;
                                    case 5:
                                        turretMode = 1;
                                        break;
                                }
                            }

                            // mode 0 fires a second shot from the other side of the turret
                            if (turretMode == 0) {
                                tmpPos[0] = turretPos[0] + tmpDist * dx;
                                tmpPos[1] = turretPos[1] + tmpDist * dy;
                            }
                            game.bullets[i].fire(tmpPos, cosInc, sinInc, turretAngle + heading, turretMode + 3 );
                            
                            int tmpIndex = i;
                            
                            if (turretMode == 0) {
                                tmpPos[0] = turretPos[0] - tmpDist * dx;
                                tmpPos[1] = turretPos[1] - tmpDist * dy;

                                // Looks for the next free slot after i with wrap-around; coming
                                // back to i means none is free and the second shot is skipped.
                                for (tmpIndex = (tmpIndex + 1) % game.bullets.length; game.bullets[tmpIndex].active; tmpIndex = (tmpIndex + 1) % game.bullets.length) {
                                    if (i == tmpIndex) {
                                        break;
                                    }
                                }
                                if (i != tmpIndex) {
                                    game.bullets[tmpIndex].mode = 1;
                                    game.bullets[tmpIndex].fire(tmpPos, cosInc, sinInc, turretAngle + heading, turretMode + 3);
                                }
                            }

                            // Variants above 2 add one more shot from the turret muzzle, bullet
                            // mode 4 for variant 3 and mode 5 for variants 4 and 5.
                            if (weaponVariant > 2) {
                                if ( weaponVariant == 3 )
                                    turretMode = 1;
                                else if ( weaponVariant == 4 || weaponVariant == 5 )
                                    turretMode = 2;

                                tmpIndex = (i + 1) % game.bullets.length;
                                while ( game.bullets[tmpIndex].active && tmpIndex != i)
                                    tmpIndex = (tmpIndex + 1) % game.bullets.length;

                                if (i != tmpIndex) {
                                    game.bullets[tmpIndex].setSpawn(targetPoint);
                                    game.bullets[tmpIndex].mode = 1;
                                    game.bullets[tmpIndex].fire(targetPos, cosInc, sinInc, turretAngle + heading, turretMode + 3 );
                                }
                            }

                            // Turret costs use the second half of the tables; variant 2 gives 10
                            // cooldown frames and 60 heat.
                            fireDelay = cooldownFrames[6 + weaponVariant];
                            if (!Game.noOverheatCheat) {
                                heat += heatCosts[6 + weaponVariant];
                            }
                            return;
                        }
                    }
                }
            }
            return;
        } else if (heat >= 300) {
            overheated = true;
        }
        return;
    }

    /**
     * The order of steps matters: the turn and direction must be set before updatePosition, and
     * the ship points must be fresh before the wall rays are cast.
     */
    public void update() {
        updateNode();
        applyTurn();
        if (fireDelay > 0) {
            fireDelay--;
        } else {
            // Cooling starts only after the shot cooldown ends. From heat 60 the drops are 2, 3, 4
            // and so on, with totals 2, 5, 9 ... 54 and then 65, so heat goes negative on the
            // tenth frame.
            heat -= coolStep;

            // cooling speeds up every frame
            coolStep++;
            if (heat < 0) {
                heat = 0;
                overheated = false;

                // fully cooled down, reset the cooling step
                coolStep = 2;

                // Emptying the magazine on a full cool makes the next special shot a reloader
                // shot.
                ammoCount = 0;
            }
        }
        if (explosionActive) {
            updateExplosion();
        }
        if (game.turnLeft) {
            heading -= 5.0F;
        }
        if (game.turnRight) {
            heading += 5.0F;
        }
        // Turning adds at most 5 degrees per frame and a bounce at most 20, so one wrap by 360
        // brings heading back into range.
        if (heading < 0.0F) {
            heading = 360.0F + heading;
        } else if (heading > 360.0F) {
            heading -= 360.0F;
        }
        shipGroup.setOrientation(heading, 0.0F, 0.0F, 1.0F);
        aimGroup.setOrientation(turretAngle, 0.0F, 0.0F, 1.0F);
        double sinInc = Math.sin(Math.toRadians(heading + 180.0F));

        // Travel direction is heading + 180 degrees.
        dirX = (float)Math.cos(Math.toRadians(heading + 180.0F));
        dirY = (float)sinInc;
        updatePosition();

        // The first ray starts 12 units to one side of the ship, perpendicular to travel; then the
        // other side, then the centre. The first that meets the building within 21 units is used.
        rearHit = Game.building.pickRay(worldPos[0] - dirY * 12F, worldPos[1] + dirX * 12F, worldPos[2], dirX, dirY, 0.0F);

        rearDist = rearHit.getDistance();

        if (rearDist > 0.0F && rearDist <= 21.0F) {
            hitResult = rearHit;
            hitDist = rearDist;
        } else {
            frontHit = Game.building.pickRay(worldPos[0] + dirY * 12F, worldPos[1] - dirX * 12F, worldPos[2], dirX, dirY, 0.0F);
            frontDist = frontHit.getDistance();
            if (frontDist > 0.0F && frontDist <= 21.0F) {
                hitResult = frontHit;
                hitDist = frontDist;
            } else {
                centerHit = Game.building.pickRay(worldPos[0], worldPos[1], worldPos[2], dirX, dirY, 0.0F);
                centerDist = centerHit.getDistance();
                if (centerDist > 0.0F && centerDist <= 21.0F) {
                    hitResult = centerHit;
                    hitDist = centerDist;
                } else {
                    hitResult = null;
                }
            }
        }
        // A wall closer than one step moves the ship exactly onto it; otherwise it moves at full
        // speed unless stunned.
        if (hitResult != null && hitDist < speed) {
            shipGroup.translate(dirX * hitDist, dirY * hitDist, 0.0F);
        } else if (switchLock <= 0) {
            shipGroup.translate(dirX * speed, dirY * speed, 0.0F);
        }
        if (switchLock > 0) {
            switchLock--;
        }
        if (hitResult != null) {
            // Each colliding frame slows the ship by 0.5, down to 2.
            speed -= 0.5F;
            if (speed < 2.0F) {
                speed = 2.0F;
            }
            // A wall normal along y pushes the ship back 8 units and turns it 10 degrees; crossing
            // a quadrant edge snaps to 20 degrees past it. Heading 5 becomes -5 and then -20,
            // which the next update wraps to 340.
            if (hitResult.getNormalX() == 0.0F && hitResult.getNormalY() != 0.0F) {
                shipGroup.translate(dirX * -8F, dirY * -8F, 0.0F);
                if (heading >= 0.0F && heading < 90.0F) {
                    heading -= 10.0F;
                    if (heading < 0.0F) {
                        heading = -20F;
                    }
                } else if (heading >= 90.0F && heading < 180.0F) {
                    heading += 10.0F;
                    if (heading > 180.0F) {
                        heading = 200F;
                    }
                } else if (heading >= 180.0F && heading < 270.0F) {
                    heading -= 10.0F;
                    if (heading < 180.0F) {
                        heading = 160F;
                    }
                } else if (heading >= 270.0F && heading < 360.0F) {
                    heading += 10.0F;
                    if (heading > 360.0F) {
                        heading = 20F;
                    }
                }
            } else if (hitResult.getNormalY() == 0.0F && hitResult.getNormalX() != 0.0F) {
                shipGroup.translate(dirX * -8F, dirY * -8F, 0.0F);
                if (heading >= 0.0F && heading < 90.0F) {
                    heading += 10.0F;
                    if (heading > 90.0F) {
                        heading = 110F;
                    }
                } else if (heading >= 90.0F && heading < 180.0F) {
                    heading -= 10.0F;
                    if (heading < 90.0F) {
                        heading = 70F;
                    }
                } else if (heading >= 180.0F && heading < 270.0F) {
                    heading += 10.0F;
                    if (heading > 270.0F) {
                        heading = 290F;
                    }
                } else if (heading >= 270.0F && heading < 360.0F) {
                    heading -= 10.0F;
                    if (heading < 270.0F) {
                        heading = 250F;
                    }
                }
            }
            game.colliding = true;
        } else {
            game.colliding = false;
        }

        // a spider is in range
        if (Spider.findSpiderWithin(worldPos, 15.0F) != -1) {
            // Hover damage is applied on every frame a spider lies within 15 units.
            applyHoverDamage();
            if (hover < 20.0F) {
                hover += 2.0F;
                // The group rises while the mesh moves down by the same amount, so the mesh keeps
                // its world height as the group's other children rise.
                shipGroup.translate(0.0F, 0.0F, 2.0F);
                shipMesh.translate(0.0F, 0.0F, -2F);
            }
        } else {
            // Shows the turret again in case blinkWarning left it hidden.
            if (!turretGroup.isRenderingEnabled()) {
                turretGroup.setRenderingEnable(true);
            }
            if (hover > 0.0F) {
                hover -= 2.0F;
                shipGroup.translate(0.0F, 0.0F, -2F);
                shipMesh.translate(0.0F, 0.0F, 2.0F);
            }
        }
        if (game.missionMode == 3) {
            // In mission mode 3, coming within 15 units of the exit finishes the level.
            if (isNear(game.getExitPoint())) {
                game.finishLevel(true, 1);
            }
        }
        if (targetLocked) {
            // The turret re-aims at the enemy's current position each frame; if the target is gone
            // it is centred, but targetLocked stays true.
            if (targetIndex != -1 && !game.enemies[targetIndex].isGone()) {
                game.enemies[targetIndex].group.getTranslation(targetPoint);
                updatePosition();
                turretAngle = angleTo(targetPos[0], targetPos[1], targetPoint[0], targetPoint[1]);
                turretAngle -= heading;
                aimGroup.setOrientation(turretAngle, 0.0F, 0.0F, 1.0F);
            } else {
                aimGroup.setOrientation(0.0F, 0.0F, 0.0F, 1.0F);
                turretAngle = 0.0F;
            }
        }
    }

    /**
     * Returns the heading, in degrees, whose heading + 180 direction points from (fromX, fromY)
     * toward (toX, toY). This is the convention used for dirX/dirY and the turret rays. The
     * slope's arctangent is found by bisection.
     */
    public float angleTo(float fromX, float fromY, float toX, float toY) {
        // Equal x values give an infinite slope, which bisects up to 89.296875 degrees.
        float slope = (toY - fromY) / (toX - fromX);
        float slopeAbs = Math.abs(slope);
        float basicAngle = 45.0F;
        float upperBound = 45.0F;
        float lowerBound = 0.0F;
        // Starts from whichever 45-degree half holds the slope.
        if (slopeAbs > Math.tan(Math.toRadians(45.0F))) {
            upperBound = 90.0F;
            lowerBound = 45.0F;
        }
        // Six halvings leave a 45/64 degree interval, and the result is the last midpoint. For
        // slope 0.5 the midpoints run 22.5, 33.75, 28.125, 25.3125, 26.71875, 26.015625, so it
        // returns 26.015625 against a true 26.57.
        for (int j = 0; j < 6; j++) {
            basicAngle = (upperBound + lowerBound) / 2.0F;
            if (slopeAbs < Math.tan(Math.toRadians(basicAngle))) {
                upperBound = basicAngle;
                continue;
            }
            if (slopeAbs > Math.tan(Math.toRadians(basicAngle))) {
                lowerBound = basicAngle;
            } else {
                // An exact match on a midpoint stops early.
                break;
            }
        }
        // The slope's sign and the side fromX lies on pick the quadrant. For example, an end point
        // at larger x and smaller y gives 180 minus basicAngle.
        float angle = 0.0F;
        if (slope > 0.0F) {
            if (fromX > toX) {
                angle = basicAngle;
            } else {
                angle = 180.0F + basicAngle;
            }
        } else if (fromX <= toX) {
            angle = 180.0F - basicAngle;
        } else {
            angle = 360.0F - basicAngle;
        }
        return angle;
    }

    /**
     * One unit per call, capped at 8.
     */
    public void increaseSpeed() {
        speed += 1.0F;
        if (speed > 8.0F) {
            speed = 8.0F;
        }
    }

    /**
     * One unit per call, floored at 2.
     */
    public void decreaseSpeed() {
        speed -= 1.0F;
        if (speed < 2.0F) {
            speed = 2.0F;
        }
    }

    /**
     * True when the Euclidean distance from the ship to coords is under 15; it also refreshes
     * position.
     */
    public boolean isNear(float[] coords) {
        shipGroup.getTranslation(position);
        double length = Math.sqrt((position[0] - coords[0]) * (position[0] - coords[0]) + (position[1] - coords[1]) * (position[1] - coords[1]) + (position[2] - coords[2]) * (position[2] - coords[2]));
        if (length < 15D) {
            return true;
        }
        return false;
    }

    public void stun() {
        // The chase camera must be restored before switchLock is set, because toggleCamera is
        // blocked afterwards.
        if (cameraMode == 1) {
            toggleCamera();
        }
        switchLock = 20;
        // Cancels an active tilt and pitches the turret back 10 degrees with the normal shadow.
        if (game.leftTilt) {
            game.turnLeft = false;
            game.leftTilt = false;
            pitchUpReset();
        }
        if (game.rightTilt) {
            game.turnRight = false;
            game.rightTilt = false;
            pitchDown();
        }
    }

    /**
     * Keeps nodeIndex when the ship is still in its cell; otherwise checks the eight surrounding
     * cells and takes the first that contains it. If none does, nodeIndex is left unchanged.
     */
    private void updateNode() {
        float[] pos = new float[3];
        shipGroup.getTranslation(pos);
        if (Game.cells[nodeIndex].contains(pos)) {
            return;
        }
        int neighbor[] = new int[8];
        // Even slots hold the four edge neighbours; each odd slot is a diagonal reached through
        // one adjacent edge neighbour, falling back to the other. -1 marks a missing cell.
        neighbor[0] = Game.cells[nodeIndex].neighbors[0];
        neighbor[2] = Game.cells[nodeIndex].neighbors[1];
        neighbor[4] = Game.cells[nodeIndex].neighbors[2];
        neighbor[6] = Game.cells[nodeIndex].neighbors[3];
        if (neighbor[0] != -1) {
            neighbor[1] = Game.cells[neighbor[0]].neighbors[1];
        } else if (neighbor[2] != -1) {
            neighbor[1] = Game.cells[neighbor[2]].neighbors[0];
        } else {
            neighbor[1] = -1;
        }
        if (neighbor[2] != -1) {
            neighbor[3] = Game.cells[neighbor[2]].neighbors[2];
        } else if (neighbor[4] != -1) {
            neighbor[3] = Game.cells[neighbor[4]].neighbors[1];
        } else {
            neighbor[3] = -1;
        }
        if (neighbor[4] != -1) {
            neighbor[5] = Game.cells[neighbor[4]].neighbors[3];
        } else if (neighbor[6] != -1) {
            neighbor[5] = Game.cells[neighbor[6]].neighbors[2];
        } else {
            neighbor[5] = -1;
        }
        if (neighbor[6] != -1) {
            neighbor[7] = Game.cells[neighbor[6]].neighbors[0];
        } else if (neighbor[0] != -1) {
            neighbor[7] = Game.cells[neighbor[0]].neighbors[3];
        } else {
            neighbor[7] = -1;
        }
        for (int j = 0; j < 8; j++) {
            int tmpNeighbor = neighbor[j];
            if (tmpNeighbor != -1 && Game.cells[tmpNeighbor].contains(pos)) {
                nodeIndex = tmpNeighbor;
                break;
            }
        }

    }

    private void applyHoverDamage() {
        if ( !Game.neverDieCheat )
        {
        	// At difficulty 2 this costs 2 + 3 = 5 health per frame.
        	health -= 2 + 1*(game.difficulty+1);
        }
        
        // Unlike explosion damage, death here is applied at once, on every frame health stays at
        // zero or below.
        if (health <= 0) {
            die();
        }
        blinkWarning();
    }

    /**
     * weapon must be 0 to 5 and turretWeapon 0 to 5, since they index the tables directly and at
     * offset 6.
     */
    public void setWeapon(int weapon, int turretWeapon) {
        weaponType = weapon;
        weaponVariant = turretWeapon;
    }

    /**
     * Starting from 5 the turret shows for four calls, hides at 0 and shows again at -1, so it is
     * hidden one frame in six.
     */
    private void blinkWarning() {
        blinkCounter--;
        if (blinkCounter == 0) {
            turretGroup.setRenderingEnable(false);
        } else if (blinkCounter < 0) {
            turretGroup.setRenderingEnable(true);
            blinkCounter = 5;
        }
    }

    public void pitchUp() {
        // preRotate adds to the current orientation, so pitch changes build up across calls.
        turretGroup.preRotate(10F, 1.0F, 0.0F, 0.0F);
        shadowTexture.setImage(shadowUp);
    }

    public void pitchDown() {
        turretGroup.preRotate(-10F, 1.0F, 0.0F, 0.0F);
        shadowTexture.setImage(shadowNormal);
    }

    public void pitchUpReset() {
        // Same rotation as pitchUp, but it puts back the normal shadow.
        turretGroup.preRotate(10F, 1.0F, 0.0F, 0.0F);
        shadowTexture.setImage(shadowNormal);
    }

    public void pitchDownFull() {
        turretGroup.preRotate(-10F, 1.0F, 0.0F, 0.0F);
        shadowTexture.setImage(shadowDown);
    }

    /**
     * Moves the chase camera along its animation track.
     * @param time position on the track, scaled by the track duration
     */
    public void animateCamera( int time ) {
        // Only the first animation track's keyframe duration is used.
        int duration = chaseCam.getAnimationTrack(0).getKeyframeSequence().getDuration();
        // Uses integer arithmetic: with a duration of 2000, time 3 gives 15. A duration of 0
        // throws ArithmeticException.
        chaseCam.animate(time * 10000/ duration);
    }

    public void resetCamera() {
        // Puts the chase camera at the start of its animation.
        chaseCam.animate(0);
    }

    /**
     *
     * @param input 1 or -1 to turn the turret, 0 to stop
     */
    public void setTurnInput( int input )
    {
        // Values other than -1, 0 and 1 leave turnRate unchanged.
        if ( input == 0 )
            turnRate = 0;

        // manual turning only works without a target
        if (input == 1 || input == -1 )
        {
            // With a target held, turn input is ignored and any earlier rate keeps applying.
            if ( targetIndex == -1 )
                turnRate = 5*input;
        }
    }

    private void applyTurn()
    {
        // An input of 1 turns the turret by -5 degrees per frame; the angle is not wrapped, and a
        // lock in update overwrites it later in the same frame.
        turretAngle -= turnRate;
       aimGroup.setOrientation(turretAngle, 0.0F, 0.0F, 1.0F);
    }
}
