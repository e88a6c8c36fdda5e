/*
 * Moves one shot at a time through the 3D world, one step per update, and settles what it hits.
 * init duplicates a mesh for each weapon type from meshes held by game, and must run before fire
 * or hide because both use those copies. fire sets the mesh, damage and step length for the
 * weapon, places the mesh at the start point and adds it to the world. update then advances the
 * shot, checking walls through Game.building.pickRay and targets through Spider.findNearestSpider
 * in mode 1 or game.ship in mode 2.
 */
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.World;

class Projectile {

    /**
     * Damage for weapon types 0 to 5, copied by fire, so type 4 deals 120.
     */
    static final int[] damages = {
        30, 37, 33, 27, 120, 60
    };
    /**
     * Distance moved per update for types 0 to 5, copied to stepLength by fire; for type 4 the 7
     * is the starting upward speed instead.
     */
    static final int[] ranges = {
        28, 15, 35, 20, 7, 30
    };
    World world;
    Game game;
    Mesh current;
    /**
     * One mesh per weapon type 0 to 5, filled by loadModels; types 6 and 7 use rocket and grenade.
     */
    Mesh models[] = {
        null, null, null, null, null, null
    };
    Mesh rocket = null;
    Mesh grenade = null;
    RayIntersection hit = new RayIntersection();
    RayIntersection ri = new RayIntersection();
    boolean active = false;
    int type = 0;
    int mode = 1;
    int flightSteps = 0;
    int damage = 0;
    float fp_distance = 0.0F;
    float shotPos[] = new float[3];
    float dirX = 0.0F;
    float dirY = 0.0F;
    /**
     * Position used for the spider search; it moves with the mesh in mode 1 but is not advanced in
     * mode 2.
     */
    float trackedPos[] = new float[3];
    float stepLength = 40F;
    float distance;
    float spawnPos[];

    public Projectile() {
        spawnPos = null;
    }

    public void init(World world, Game game) {
        this.world = world;
        this.game = game;
        loadModels();
        active = false;
    }

    /**
     * Hides every mesh the shot can use; rocket and grenade must already exist, so init has to run
     * first.
     */
    public void hide() {
        active = false;
        for (int i = 0; i < models.length; i++) {
            if (models[i] != null) {
                models[i].setRenderingEnable(false);
            }
        }
        rocket.setRenderingEnable(false);
        grenade.setRenderingEnable(false);
    }

    public void setSpawn(float f[]) {
        spawnPos = f;
    }

    private void loadModels() {
        if (models[0] == null) {
            models[0] = (Mesh) game.cannonBallMesh.duplicate();
        }
        if (models[1] == null) {
            models[1] = (Mesh) game.rifleBulletMesh.duplicate();
        }
        if (models[2] == null) {
            models[2] = (Mesh) game.grenadeRoundMesh.duplicate();
        }
        if (models[3] == null) {
            models[3] = (Mesh) game.cannonSmashMesh.duplicate();
        }
        if (models[4] == null) {
            models[4] = (Mesh) game.laserMesh.duplicate();
        }
        if (models[5] == null) {
            models[5] = (Mesh) game.staminaWeaponMesh.duplicate();
        }
        for (int i = 0; i < models.length; i++) {
            if (models[i] != null) {
                world.removeChild(models[i]);
            }
        }

        if (rocket == null) {
            rocket = (Mesh) game.rocketMesh.duplicate();
        }
        if (grenade == null) {
            grenade = (Mesh) game.handGrenadeMesh.duplicate();
        }
    }

    public boolean fire(float start[], float dirX, float dirY, float angle, int weaponType) {
        if (models != null) {
            world.removeChild(current);
        }
        type = weaponType;
        shotPos[0] = start[0];
        shotPos[1] = start[1];
        shotPos[2] = start[2];
        trackedPos[0] = shotPos[0];
        trackedPos[1] = shotPos[1];
        trackedPos[2] = shotPos[2];
        if (type < models.length) {
            current = models[type];
            damage = damages[type];
            stepLength = ranges[type];
        } else if (type == 6) {
            current = rocket;
            stepLength = 15F;
            damage = 55;
        } else if (type == 7) {
            current = grenade;
            stepLength = 20F;
            damage = 0;
        } else {
            // For an unknown type, current, damage and stepLength keep their values from the
            // previous shot.
            System.out.println("Error!!!!! no such weapon type");
        }
        // In mission mode 1 the first three weapon types still fire but deal no damage.
        if (game.missionMode == 1 && type < 3) {
            damage = 0;
        }
        current.setScope(-1);
        this.dirX = dirX;
        this.dirY = dirY;
        current.setOrientation(angle, 0.0F, 0.0F, 1.0F);
        current.setTranslation(shotPos[0], shotPos[1], shotPos[2]);
        current.setRenderingEnable(true);
        active = true;
        flightSteps = 0;
        try {
            world.addChild(current);
        } catch (Exception exception) {
            System.out.println("Mesh cannot add to the tree");
        }
        return true;
    }

    public void update() {
        if (!active) {
            return;
        }
        flightSteps++;
        // A shot lives for at most 30 updates and vanishes wherever it is on the 31st.
        if (flightSteps > 30) {
            active = false;
            current.setRenderingEnable(false);
        } else {
            current.getTranslation(shotPos);
            hit = Game.building.pickRay(shotPos[0], shotPos[1], shotPos[2], dirX, dirY, 0.0F);
            distance = hit.getDistance();
            // A wall closer than one step stops the shot exactly on it, and a distance of 0 counts
            // as no hit: with a step of 40 and a wall at 12 the mesh moves 12 and stops. While
            // type 4 falls its step is negative, so this test cannot pass.
            if (distance < stepLength && distance != 0.0F) {
                current.translate(dirX * distance, dirY * distance, 0.0F);
                active = false;
                current.setRenderingEnable(false);
            } else if (mode == 1) {
                // The search uses trackedPos, while the hit offset below uses the mesh position
                // read into shotPos.
                int i = Spider.findNearestSpider(trackedPos);
                if (i != -1) {
                    game.sound.requestSound(2);
                    active = false;
                    current.setRenderingEnable(false);
                    float enemyPos[] = new float[3];
                    game.enemies[i].group.getTranslation(enemyPos);
                    game.enemies[i].onHit(shotPos[0] - enemyPos[0], shotPos[1] - enemyPos[1], shotPos[2] - enemyPos[2], damage);
                } else if (type != 4) {
                    current.translate(dirX * stepLength, dirY * stepLength, 0.0F);
                    trackedPos[0] += dirX * stepLength;
                    trackedPos[1] += dirY * stepLength;
                } else if (stepLength <= 0.0F) {
                    // type 4 rises while slowing down, then falls from height 90 above the spawn point
                    stepLength -= 0.6F;
                    // Each falling update drops 0.6 more than the last: -0.8, -1.4, -2.0 and so
                    // on. The 30-update limit leaves 18 falling updates, 106.2 in all, ending near
                    // height -16.2 if nothing is hit.
                    current.translate(0.0F, 0.0F, stepLength);
                    trackedPos[2] += stepLength;
                } else {
                    stepLength -= 0.6F;
                    current.translate(0.0F, 0.0F, stepLength);
                    trackedPos[2] += stepLength;
                    // From step 7 the shot rises 6.4, 5.8, ..., 0.4 (37.4 in total) over 11
                    // updates. On the 12th update the step is -0.2 and the shot jumps to spawnPos,
                    // which setSpawn must have supplied.
                    if (stepLength <= 0.0F) {
                        current.setTranslation(spawnPos[0], spawnPos[1], 90F);
                        trackedPos[0] = spawnPos[0];
                        trackedPos[1] = spawnPos[1];
                        trackedPos[2] = 90F;
                    }
                }
            } else if (mode == 2) {
                // Mode 2 aims at game.ship instead of spiders, and walls are still checked
                // first. Any target hit returns mode to 1.
                if (game.ship.isNear(shotPos)) {
                    current.translate(dirX * distance, dirY * distance, 0.0F);
                    active = false;
                    mode = 1;
                    game.sound.requestSound(2);
                    // A grenade (type 7) stuns the ship; a rocket (type 6) starts an explosion
                    // with the offset from the ship and damage 55.
                    if (type == 7) {
                        game.ship.stun();
                    } else if (type == 6) {
                        game.ship.startExplosion(shotPos[0] - game.ship.position[0], shotPos[1] - game.ship.position[1], shotPos[2] - game.ship.position[2], damage);
                    } else {
                        System.out.println("invalid weapon type");
                    }
                    current.setRenderingEnable(false);
                } else {
                    // With no ship nearby the shot moves one step; trackedPos stays where it was.
                    current.translate(dirX * stepLength, dirY * stepLength, 0.0F);
                }
            }
        }
    }
}
