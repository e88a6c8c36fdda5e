/*
 * Drives enemy spiders that walk a grid of cells, drawn with M3G. A shared root group holds a
 * placeholder child followed by one group per spider, so spider index i is root child i + 1. Each
 * update animates the mesh, advances any hit explosion and then acts on state: 3 walks toward a
 * point inside a chosen cell, 2 turns to the ship and fires, and 6 re-plans a step when another
 * spider is too close. loadAssets has to run before attachMesh, which adds to root, and attachMesh
 * before spawnAt, which moves the group.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.SkinnedMesh;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;

class Spider {
   Game game;
   /**
    * Parent of every spider group. Child 0 is an empty placeholder added by loadAssets, so spider
    * groups start at child 1.
    */
   static Group root;
   Group group = null;
   SkinnedMesh mesh = null;
   Sprite3D explosion = null;
   Sprite3D healthBar = null;
   javax.microedition.m3g.Image2D image = null;
   static Texture2D normalTexture = null;
   static Texture2D alertTexture = null;
   /**
    * True while the hit explosion sprite is playing; update only advances the explosion while this
    * is set.
    */
   boolean exploding = false;
   /**
    * Output buffer for getPosition and pickRay. getPosition hands out this same array, so a later
    * call overwrites what an earlier caller holds.
    */
   float[] groupPosition = new float[3];
   float[] worldPosition = new float[3];
   float dirX = 0, dirY = 0;
   float heading = 0;
   /**
    * Cooldown recovery per update, indexed by variant. Variant 0 climbs from 1200 to 2000 in 40
    * updates, variant 1 in 80.
    */
   static final int[] stepIncrements = { 20, 10 };
   /**
    * -1000000000 in both coordinates means there is no walk target; updateMovement picks a new one
    * when it sees this value.
    */
   float targetX = -1000000000, targetY = -1000000000;
   float[] bounds = { 64, 64, 10 };


   float[] scratch = new float[3];

   /**
    * Behaviour code read by update: 2 attack, 3 walk, 5 gone (see isGone), 6 re-plan after
    * crowding; 4 and any other value do nothing.
    */
   int state = 0;
   int lastCell = -1;
   int cell = -1;
   /**
    * Set at spawn from Game.random(2). It selects the texture, the shot type, the cooldown
    * recovery rate and whether row or column sighting counts.
    */
   int variant = 0;
   /**
    * Below 1000 the spider may fire. A shot adds 1200, and updateMovement then counts the value up
    * until it reaches 2000 and resets it to 0.
    */
   int attackCooldown = 0;
   int explosionFrame = -99;
   int hp = 1500;
   /**
    * Child index of this spider's group under root minus one, matching the indices the static
    * finders return.
    */
   int ownIndex = -1;
   int stepCount = 0;

   /**
    * Scores 5 for strengths below 19 and 20 otherwise, then removes five health per strength
    * point; for example, strength 20 takes hp from 1500 to 1400. A new explosion starts only if
    * none is running, and the health bar crop is refreshed only then.
    */
   public void onHit(float x, float y, float z, int strength) {
      try {
         if (strength < 19) {
            game.addScore(5);
         } else {
            game.addScore(20);
         }

         hp -= strength * 5;

         if ((explosionFrame == -99) && (!exploding)) {
            explosion.setTranslation(x, y, z);
            explosion.setRenderingEnable(true);
            explosion.setCrop(0, 0, 32, 32);
            group.addChild(explosion);
            explosionFrame = 0;
            exploding = true;
            // The crop offset grows with lost health. At hp 1400 it is 100 * 64 / 1500 = 4 in
            // integer arithmetic, at hp 750 it is 32, and at hp 0 it is 64.
            healthBar.setCrop((1500 - hp) * 64 / 1500, 0, 64, 64);
         }
      } catch (Exception e) {
         Game.debugLog = Game.debugLog + "spider explo";
      }

   }

   /**
    * Runs when a dead spider's explosion ends. Outside mission modes 2 and 3 the spider is hidden
    * and put in state 5; otherwise it respawns in another cell.
    */
   private void relocate() {
      game.ship.clearTarget();

      if ((game.missionMode != 2) && (game.missionMode != 3)) {
         state = 5;
         // A group with rendering off is also skipped by the static finders.
         group.setRenderingEnable(false);
         return;
      }

      // pick a random cell that holds no spider and is not the ship's cell
      int spiderCell = 49;
      for (;;) {
         // Rejects any cell held by an entry of game.enemies and the ship's cell; the loop keeps
         // drawing until a cell passes.
         spiderCell = Game.random(49);
         boolean good = true;

         for (int i = 0; i < game.enemies.length; i++) {
            if (game.enemies[i].cell == spiderCell) {
               good = false;
            }
         }

         if (spiderCell == game.ship.getNodeIndex()) {
            good = false;
         }

         if (good == true) {
            break;
         }
      }

      if (game.missionMode == 3) {
         // Takes back every objective step this spider counted in updateMovement, before spawnAt
         // resets stepCount to 0.
         game.adjustObjectiveCount(false, 0 - stepCount);
      }

      try {
         spawnAt(spiderCell);
      } catch (Exception e) {
      }

   }

   public boolean isGone() {
      if (state == 5) {
         return true;
      }
      return false;
   }


   /**
    * Shows crop column explosionFrame * 32, so frames 0 to 5 cover x 0 to 160 of the sheet. After
    * frame 5 the counter reaches 6 and the sprite is removed. The step counter records how far the
    * teardown got, so the debug log can report it if something throws.
    */
   public void updateExplosion() {
      short step = 0;
      try {
         if (explosionFrame >= 0) {
            explosion.setCrop(explosionFrame * 32, 0, 32, 32);
            explosionFrame++;
            step++;

            if (explosionFrame == 6) {
               group.removeChild(explosion);
               step++;
               explosion.setRenderingEnable(false);
               explosionFrame = -99;
               step++;
               exploding = false;

               // A dead spider scores 50 and relocates; a survivor switches to attacking the ship.
               if (hp <= 0) {
                  step++;
                  game.addScore(50);
                  step++;
                  relocate();
                  step++;
               } else {
                  state = 2;
               }

               step++;
            }
         }
      } catch (Exception e) {
         Game.debugLog = Game.debugLog + "explo err 0 " + step;
      } catch (Error e) {
         Game.debugLog = Game.debugLog + "explo err 1 " + step;
      } catch (Throwable e) {
         Game.debugLog = Game.debugLog + "explo err 2 " + step;
      }

   }

   public float[] getPosition() {
      group.getTranslation(groupPosition);
      return groupPosition;
   }

   /**
    * The world position is the mesh's own translation plus its group's translation.
    */
   public void updateWorldPosition() {
      group.getTranslation(groupPosition);
      mesh.getTranslation(worldPosition);
      worldPosition[0] += groupPosition[0];
      worldPosition[1] += groupPosition[1];
      worldPosition[2] += groupPosition[2];
   }

   /**
    * Takes mesh meshID from game.spiderMeshes, sets its scope to -1, wraps it in a new group under
    * root and starts the spider in the walk state with full health.
    */
   public void attachMesh(World world, Game game, Graphics g, int meshID) {
      this.game = game;


      try {
         mesh = this.game.spiderMeshes[meshID];
         mesh.setTranslation(0, 0, 0);
         mesh.setScope(-1);
      } catch (Exception e) {
         g.drawString(" " + e, Game.screenWidth / 2, Game.screenHeight / 2 - 15, Graphics.TOP | Graphics.HCENTER);
         Game.debugLog = Game.debugLog + "copy mesh error";
      }

      String note = "";

      try {
         mesh.setRenderingEnable(true);
         note = "begin";
         group = new Group();
         mesh.getClass().toString();
         if (mesh == null) {
            note = "null m_spider";
         }
         if (group == null) {
            note = "null m_Group";
         }

         group.addChild(mesh);
         note = "add child to container";
         root.addChild(group);
         group.setRenderingEnable(true);

         state = 3;

         note = "set id";
         // The new group was just appended, so its child index is count - 1 and its spider index
         // is count - 2. For the first spider, root holds the placeholder and this group, giving
         // 0.
         ownIndex = root.getChildCount() - 2;
         note = "set hp";
         hp = 1500;
      } catch (Exception e) {
         Game.debugLog = Game.debugLog + " error spider add child " + e;
      }

   }

   /**
    * Builds a new root with its placeholder child and loads both textures. Later calls build
    * another root but keep the existing textures because of the null checks.
    */
   public static void loadAssets(World world, Game game) {
      root = new Group();
      root.setRenderingEnable(true);
      root.setTranslation(0, 0, 0);
      world.addChild(root);
      root.addChild(new Group());

      try {
         if (normalTexture == null) {
            javax.microedition.lcdui.Image tex = javax.microedition.lcdui.Image.createImage("/spider01.png");
            Image2D im = new Image2D(Image2D.RGB, tex);

            normalTexture = new Texture2D(im);
            normalTexture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
         }

         if (alertTexture == null) {
            // The alert texture comes from the world object with user ID 307, not from an image
            // file.
            alertTexture = (Texture2D) world.find(307);
            alertTexture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
         }
      } catch (Exception e) {
         System.out.println("loading texture error");
      }

   }

   /**
    * Removes children from the last one down to index 1, which keeps the placeholder. Counting
    * down keeps the remaining indices valid while children are removed.
    */
   public static void clearSpiders() {
      for (int i = root.getChildCount() - 1; i > 0; i--) {
         root.removeChild(root.getChild(i));
      }

   }

   /**
    * Mode 0 applies the alert texture and any other mode applies the normal one. The appearance is
    * duplicated first, so the change goes onto a new copy set on this mesh rather than onto the
    * Appearance object it had before.
    */
   public void applyTexture(int mode) {
      try {
         if (mode == 0) {
            Appearance appearance = (Appearance) mesh.getAppearance(0).duplicate();
            appearance.setTexture(0, alertTexture);
            mesh.setAppearance(0, appearance);
         } else {
            Appearance appearance = (Appearance) mesh.getAppearance(0).duplicate();
            appearance.setTexture(0, normalTexture);
            mesh.setAppearance(0, appearance);
         }
      } catch (Exception e) {
      }

   }

   /**
    * Resets the spider into cell spawnCell: full health, no target, no explosion and heading 0. It
    * places the group at the cell centre at height 10.951.
    */
   public void spawnAt(int spawnCell) {
      state = 3;
      variant = Game.random(2);
      applyTexture(variant);
      cell = spawnCell;
      lastCell = spawnCell;
      targetY = -1000000000;
      targetX = -1000000000;
      hp = 1500;
      group.setTranslation(Game.cells[cell].centerX, Game.cells[cell].centerY, 10.951F);
      updateWorldPosition();
      explosionFrame = -99;
      exploding = false;
      heading = 0;
      group.setOrientation(heading, 0, 0, 1);
      explosion.setRenderingEnable(false);
      // The health bar is parented only once, so repeated spawns do not add it to the group twice.
      if (healthBar.getParent() == null) {
         group.addChild(healthBar);
      }
      healthBar.setTranslation(0, 0, 30.0F);
      healthBar.setRenderingEnable(true);
      healthBar.setCrop((1500 - hp) * 64 / 1500, 0, 64, 64);
      stepCount = 0;
   }

   /**
    * Runs once per frame. Animation time loops every 1000 ms of wall clock. The explosion advances
    * before the state switch, so a spider that dies and relocates acts in its new state in the
    * same call.
    */
   public void update(Game game) {
      mesh.animate((int) (System.currentTimeMillis() % 1000));

      if (exploding) {
         updateExplosion();
      }

      switch (state) {
         case 2:
            // While the cooldown is below 1000 the spider faces the ship and fires. Once a shot
            // pushes the cooldown to 1000 or more, the spider returns to walking with its target
            // cleared.
            if (attackCooldown < 1000) {
               group.getTranslation(worldPosition);
               heading = angleTo(worldPosition[0], worldPosition[1], game.ship.worldPos[0], game.ship.worldPos[1]);
               group.setOrientation(heading, 0, 0, 1);
               // The direction vector uses heading + 180 degrees. For a = (0,0) and b = (10,10),
               // angleTo gives about 225, and the cosine and sine of about 405 degrees are both
               // about 0.707, which points at b.
               double r = Math.sin(Math.toRadians(heading + 180));
               dirX = (float) Math.cos(Math.toRadians(heading + 180));
               dirY = (float) r;
               int shotType = 6;
               if (variant == 1) {
                  shotType = 7;
               }
               // fire with the first inactive bullet
               for (int i = 0; i < game.bullets.length; i++) {
                  if (!game.bullets[i].active) {
                     if (game.bullets[i].fire(new float[] { worldPosition[0], worldPosition[1], worldPosition[2] + 5.0F }, dirX, dirY, heading, shotType)) {
                        game.bullets[i].mode = 2;
                        attackCooldown += 1200;
                     }
                     break;
                  }
               }
            } else {
               state = 3;
               lastCell = cell;
               targetY = -1000000000;
               targetX = -1000000000;
            }

            break;
         case 3:
            updateMovement(game);
            break;
         case 4:
         case 5:
         default:
            break;
         case 6:
            seekCell();
            break;
      }

   }

   /**
    * Never true while cooling down. Otherwise the ship counts as visible within 100 units (squared
    * distance under 10000), and, for variants other than 1, anywhere in the same row or column of
    * the 7-wide cell grid.
    */
   private boolean hasLineOfSight() {
      if (attackCooldown >= 1000) {
         return false;
      }

      if (((game.ship.worldPos[0] - worldPosition[0]) * (game.ship.worldPos[0] - worldPosition[0]) + (game.ship.worldPos[1] - worldPosition[1]) * (game.ship.worldPos[1] - worldPosition[1])) < 10000) {
         return true;
      }

      if (variant == 1) {
         return false;
      }

      // cells form a 7-wide grid: same row or same column counts as visible
      int shipCell = game.ship.getNodeIndex();
      // For example, cell 17 is row 2, column 3 and ship cell 24 is row 3, column 3; they share a
      // column, so this returns true.
      int spiderRow = cell / 7;
      int shipRow = shipCell / 7;

      if (spiderRow == shipRow) {
         return true;
      }

      int spiderColumn = cell % 7;
      int shipColumn = shipCell % 7;

      if (spiderColumn == shipColumn) {
         return true;
      }

      return false;
   }

   /**
    * Picks a step for a crowded spider from the signs of the unit offset to the nearby spider:
    * neighbour slot 0 when x >= 0, else slot 2, and slot 3 when y >= 0, else slot 1. A coin flip
    * decides whether the x or the y neighbour is tried first. A neighbour is accepted only if it
    * exists and its free flag is false; if neither qualifies, the spider stays in currentCell. The
    * result is stored in cell as well as returned.
    */
   private int chooseNextCell(int currentCell) {
      int nearbySpiderIndex = findNearbyOther();
      float[] offsetToSpider = directionToSpider(nearbySpiderIndex);
      int preferredAxis = -1;
      int nextCell = -1;

      if (offsetToSpider[0] >= 0) {
         preferredAxis = 0;
      } else {
         preferredAxis = 2;
      }

      int preferredYAxis;
      if (offsetToSpider[1] >= 0) {
         preferredYAxis = 3;
      } else {
         preferredYAxis = 1;
      }

      int yChoice = Game.cells[currentCell].neighbors[preferredYAxis];
      int xChoice = Game.cells[currentCell].neighbors[preferredAxis];

      if (Game.random(2) == 0) {
         if ((xChoice != -1) && (Game.cells[xChoice].free != true)) {
            nextCell = xChoice;
         } else if ((yChoice != -1) && (Game.cells[yChoice].free != true)) {
            nextCell = yChoice;
         } else {
            nextCell = currentCell;
         }
      } else {
         if ((yChoice != -1) && (Game.cells[yChoice].free != true)) {
            nextCell = yChoice;
         } else if ((xChoice != -1) && (Game.cells[xChoice].free != true)) {
            nextCell = xChoice;
         } else {
            nextCell = currentCell;
         }
      }

      this.cell = nextCell; 
      return cell;
      
   }

   /**
    * Walk-state step. In mission mode 3, each call in which any visible spider is within 28 units
    * of the objective calls adjustObjectiveCount(false, 1) and increments stepCount. Another
    * spider within 56 units sends this one to state 6; otherwise the spider either picks a new
    * target or walks toward the current one. Cooldown recovery runs at the end of every call.
    */
   public void updateMovement(Game game) {
      float[] objectivePosition = game.getObjectivePosition();
      if (game.missionMode == 3) {
         int spiderIndex = findNearestSpider(objectivePosition);
         if (spiderIndex != -1) {
            stepCount++;
            game.adjustObjectiveCount(false, 1);
         }
      }

      if (findNearbyOther() != -1) {
         state = 6;
      } else {
         if ((targetX == -1000000000) && (targetY == -1000000000)) {
            group.getTranslation(worldPosition);

            // A visible ship switches the spider to attacking, but a target is still chosen, so
            // walking resumes from it after the shot.
            if (hasLineOfSight()) {
               state = 2;
            }
            if ((targetX == -1000000000) && (targetY == -1000000000)) {
               chooseTargetCell(game.missionMode);
            }
            // The target is the objective itself when in the objective's cell, the ship for
            // variant 1 sharing the ship's cell, or otherwise a random quarter point of the cell.
            if ((game.missionMode ==3) && (cell == game.objectiveCell)) {

               
               targetX = objectivePosition[0];
               targetY = objectivePosition[1];
  
            } else if ((variant == 1) && (cell == game.ship.getNodeIndex())) {
               float[] scratch = new float[3];
               game.ship.shipGroup.getTranslation(scratch);
               targetX = scratch[0];
               targetY = scratch[1];
            } else {
               // This gives one of four points a quarter of the cell size from the centre. For a
               // cell centred at (100, 50) with width 64, targetX is 116 or 84.
               if (Game.random(2) == 0) {
                  targetX = Game.cells[cell].centerX + Game.cells[cell].width / 4;
               } else {
                  targetX = Game.cells[cell].centerX - Game.cells[cell].width / 4;
               }
               if (Game.random(2) == 0) {
                  targetY = Game.cells[cell].centerY + Game.cells[cell].height / 4;
               } else {
                  targetY = Game.cells[cell].centerY - Game.cells[cell].height / 4;
               }
            }

            group.getTranslation(worldPosition);
            heading = angleTo(worldPosition[0], worldPosition[1], targetX, targetY);
            group.setOrientation(heading, 0, 0, 1);
            double r = Math.sin(Math.toRadians(heading + 180));
            dirX = (float) Math.cos(Math.toRadians(heading + 180));
            dirY = (float) r;

         } else {
            group.getTranslation(worldPosition);

            if (hasLineOfSight()) {
               state = 2;
            } else {
               // Each update moves 2 units along the step direction.
               group.translate(dirX * 2.0F, dirY * 2.0F, 0);
               group.getTranslation(worldPosition);
               // Arrival is a squared distance under 6, about 2.45 units. Clearing the target
               // makes the next call choose a new one.
               if ((((worldPosition[0] - targetX) * (worldPosition[0] - targetX)) + ((worldPosition[1] - targetY) * (worldPosition[1] - targetY))) < 6.0F) {

             
                  targetY = -1000000000;
                  targetX = -1000000000;
               }
            }
         }
      }

      // For example, with variant 0 after a shot at 1200, the value rises by 20 per call and
      // resets to 0 on reaching 2000.
      if (attackCooldown >= 1000) {
         attackCooldown += stepIncrements[variant];

         if (attackCooldown >= 2000) {
            attackCooldown = 0;

         }
      }
   }


   /**
    * Re-plans after crowding. It locates the cell that actually contains the spider, picks the
    * next cell with chooseNextCell, sets a quarter-point target there, nudges the spider 0.5 units
    * toward it and returns to walking.
    */
   private void seekCell() {

      float[] scratch = new float[3];

      group.getTranslation(scratch);

      int testIndex = cell;

      // find the cell the spider is standing in: current, last, their neighbours, then all cells
      if (Game.cells[testIndex].contains(scratch) != true) {
         testIndex = lastCell;

         if (Game.cells[testIndex].contains(scratch) != true) {
            testIndex = -1;
            int tempIndex = Game.cells[cell].neighbors[0];
            if ((tempIndex != -1) && (Game.cells[tempIndex].contains(scratch) == true)) {
               testIndex = tempIndex;
            }

            if (testIndex == -1) {
               tempIndex = Game.cells[cell].neighbors[1];
               if ((tempIndex != -1) && (Game.cells[tempIndex].contains(scratch) == true)) {
                  testIndex = tempIndex;
               }

               if (testIndex == -1) {
                  tempIndex = Game.cells[cell].neighbors[2];
                  if ((tempIndex != -1) && (Game.cells[tempIndex].contains(scratch) == true)) {
                     testIndex = tempIndex;
                  }

                  if (testIndex == -1) {
                     tempIndex = Game.cells[cell].neighbors[3];
                     if ((tempIndex != -1) && (Game.cells[tempIndex].contains(scratch) == true)) {
                        testIndex = tempIndex;
                     }

                     if (testIndex == -1) {
                        tempIndex = Game.cells[lastCell].neighbors[0];
                        if ((tempIndex != -1) && (Game.cells[tempIndex].contains(scratch) == true)) {
                           testIndex = tempIndex;
                        }

                        if (testIndex == -1) {
                           tempIndex = Game.cells[lastCell].neighbors[1];
                           if ((tempIndex != -1) && (Game.cells[tempIndex].contains(scratch) == true)) {
                              testIndex = tempIndex;
                           }

                           if (testIndex == -1) {
                              tempIndex = Game.cells[lastCell].neighbors[2];
                              if ((tempIndex != -1) && (Game.cells[tempIndex].contains(scratch) == true)) {
                                 testIndex = tempIndex;
                              }

                              if (testIndex == -1) {
                                 tempIndex = Game.cells[lastCell].neighbors[3];
                                 if ((tempIndex != -1) && (Game.cells[tempIndex].contains(scratch) == true)) {
                                    testIndex = tempIndex;
                                 }

                                 if (testIndex == -1) {
                                    // If no cell contains the point, as on an exact edge since
                                    // contains is strict, the current cell is kept.
                                    testIndex = cell;
                                    for (int i = 0; i < 49; i++) {
                                       if (Game.cells[i].contains(scratch) == true) {
                                          testIndex = i;
                                          break;
                                       }
                                    }

                                 }

                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // lastCell records the cell the spider is actually in, while cell moves on to the next one.
      cell = chooseNextCell(testIndex);
      lastCell = testIndex;

      if (Game.random(2) == 0) {
         targetX = Game.cells[cell].centerX + Game.cells[cell].width / 4;
      } else {
         targetX = Game.cells[cell].centerX - Game.cells[cell].width / 4;
      }

      if (Game.random(2) == 0) {
         targetY = Game.cells[cell].centerY + Game.cells[cell].height / 4;
      } else {
         targetY = Game.cells[cell].centerY - Game.cells[cell].height / 4;
      }

      group.getTranslation(scratch);
      heading = angleTo(scratch[0], scratch[1], targetX, targetY);
      group.setOrientation(heading, 0, 0, 1);
      double r = Math.sin(Math.toRadians(heading + 180));
      dirX = (float) Math.cos(Math.toRadians(heading + 180));
      dirY = (float) r;
      // Because the target is now set, updateMovement walks toward it instead of choosing a new
      // one on the next call.
      group.translate(dirX * 0.5F, dirY * 0.5F, 0);
      state = 3;
   }

   /**
    * Saves the current cell in lastCell and sets cell to the next one to walk to. Each direction
    * check follows the neighbour chain in one slot until it hits -1; if the goal cell lies on that
    * line, the immediate neighbour in that slot is taken. The objective line wins over the ship
    * line, and a random neighbour that exists and is not free is the last resort.
    */
   private void chooseTargetCell(int missionMode) {
      int spiderCell = -1;
      lastCell = cell;

      // in mission mode 3 head along a straight line of cells that leads to the objective cell
      if (missionMode == 3) {
         if (game.objectiveCell != -1) {
            int testCell = Game.cells[cell].neighbors[0];

            while ((testCell != -1) && (spiderCell == -1)) {
               if (testCell == game.objectiveCell) {
                  spiderCell = Game.cells[cell].neighbors[0];
               }

               testCell = Game.cells[testCell].neighbors[0];
            }

            testCell = Game.cells[cell].neighbors[1];
            while ((testCell != -1) && (spiderCell == -1)) {
               if (testCell == game.objectiveCell) {
                  spiderCell = Game.cells[cell].neighbors[1];
               }

               testCell = Game.cells[testCell].neighbors[1];
            }

            testCell = Game.cells[cell].neighbors[2];
            while ((testCell != -1) && (spiderCell == -1)) {
               if (testCell == game.objectiveCell) {
                  spiderCell = Game.cells[cell].neighbors[2];
               }

               testCell = Game.cells[testCell].neighbors[2];
            }

            testCell = Game.cells[cell].neighbors[3];
            while ((testCell != -1) && (spiderCell == -1)) {
               if (testCell == game.objectiveCell) {
                  spiderCell = Game.cells[cell].neighbors[3];
               }

               testCell = Game.cells[testCell].neighbors[3];
            }

         }

      }

      if (spiderCell != -1) {
         cell = spiderCell;
         return;
      }

      // otherwise head along a straight line of cells that leads to the ship
      int testCell = Game.cells[cell].neighbors[0];
      while ((testCell != -1) && (spiderCell == -1)) {
         if (testCell == game.ship.getNodeIndex()) {
            spiderCell = Game.cells[cell].neighbors[0];
         }

         testCell = Game.cells[testCell].neighbors[0];
      }

      testCell = Game.cells[cell].neighbors[1];
      while ((testCell != -1) && (spiderCell == -1)) {
         if (testCell == game.ship.getNodeIndex()) {
            spiderCell = Game.cells[cell].neighbors[1];
         }

         testCell = Game.cells[testCell].neighbors[1];
      }

      testCell = Game.cells[cell].neighbors[2];
      while ((testCell != -1) && (spiderCell == -1)) {
         if (testCell == game.ship.getNodeIndex()) {
            spiderCell = Game.cells[cell].neighbors[2];
         }

         testCell = Game.cells[testCell].neighbors[2];
      }

      testCell = Game.cells[cell].neighbors[3];
      while ((testCell != -1) && (spiderCell == -1)) {
         if (testCell == game.ship.getNodeIndex()) {
            spiderCell = Game.cells[cell].neighbors[3];
         }

         testCell = Game.cells[testCell].neighbors[3];
      }

      if (spiderCell != -1) {
         cell = spiderCell;
         return;
      }

      // fall back to a random usable neighbour
      int[] exits = { -1, -1, -1, -1 };
      exits[0] = Game.cells[cell].neighbors[0];
      if ((exits[0] == -1) || (Game.cells[exits[0]].free == true)) {
         exits[0] = -1;
      }

      exits[1] = Game.cells[cell].neighbors[1];
      if ((exits[1] == -1) || (Game.cells[exits[1]].free == true)) {
         exits[1] = -1;
      }

      exits[2] = Game.cells[cell].neighbors[2];
      if ((exits[2] == -1) || (Game.cells[exits[2]].free == true)) {
         exits[2] = -1;
      }

      exits[3] = Game.cells[cell].neighbors[3];
      if ((exits[3] == -1) || (Game.cells[exits[3]].free == true)) {
         exits[3] = -1;
      }

      int randIndex = 0;

      do {
         randIndex = Game.random(4);
      } while (exits[randIndex] == -1);

      cell = exits[randIndex];
   }

   // Heading in degrees towards (bx, by), found by bisecting on the tangent of the slope.
   public float angleTo(float ax, float ay, float bx, float by) {
      // Only the magnitude of the slope is bisected. The range is 0-45 degrees, or 45-90 when the
      // slope exceeds tan 45 = 1, and 10 halvings narrow 45 degrees to under 0.05. The quadrant is
      // then chosen from the sign of the slope and from which point has the larger x.
      float target = (by - ay) / (bx - ax);
      target = Math.abs(target);
      float min = 0, max = 45, degrees = 45;

      if (Math.tan(Math.toRadians(max)) < target) {
         max = 90;
         min = 45;
      }

      int itTimes = 10;
      for (int i = 0; i < itTimes; i++) {
         degrees = (min + max) / 2;
         double result = Math.tan(Math.toRadians(degrees));

         if (result < target) {
            min = (min + max) / 2;
         } else if (result > target) {
            max = (min + max) / 2;
         } else {
            break;
         }

      }

      float angle;
      // For a = (0,0) and b = (10,10) the slope is positive and ax < bx, so the result is 180 plus
      // about 45, about 225 degrees.
      if ((by - ay) / (bx - ax) > 0) {
         if (ax > bx) {
            angle = degrees;
         } else {
            angle = 180 + degrees;
         }
      } else if (ax <= bx) {
         angle = 180 - degrees;
      } else {
         angle = 360 - degrees;
      }

      return angle;
   }

   /**
    * Returns the index of the first visible spider, in child order, within 28 units in 3D of the
    * given position; this is not necessarily the closest one. Returns -1 if none qualifies.
    */
   public static int findNearestSpider(float[] currentWorldPos) {
      float[] testWorldPos = new float[3];
      Group spiderGroup = null;

      for (int i = 1; i < root.getChildCount(); i++) {
         spiderGroup = (Group) root.getChild(i);

         if (spiderGroup.isRenderingEnabled()) {
            spiderGroup.getTranslation(testWorldPos);
            double distance = Math.sqrt((testWorldPos[0] - currentWorldPos[0]) * (testWorldPos[0] - currentWorldPos[0]) + (testWorldPos[1] - currentWorldPos[1]) * (testWorldPos[1] - currentWorldPos[1]) + (testWorldPos[2] - currentWorldPos[2]) * (testWorldPos[2] - currentWorldPos[2]));

            if (distance < 28.0) {
               return i - 1;
            }
         }
      }

      return -1;
   }

   /**
    * Same search with the distance limit widened by rad, so rad 10 accepts spiders under 38 units
    * away.
    */
   public static int findSpiderWithin(float[] pos, float rad) {
      float[] entPos = new float[3];
      Group entity = null;

      for (int i = 1; i < root.getChildCount(); i++) {
         entity = (Group) root.getChild(i);

         if (entity.isRenderingEnabled() != true) {
            continue;
         }

         entity.getTranslation(entPos);

         double distance = Math.sqrt((entPos[0] - pos[0]) * (entPos[0] - pos[0]) + (entPos[1] - pos[1]) * (entPos[1] - pos[1]) + (entPos[2] - pos[2]) * (entPos[2] - pos[2]));
         if (distance < 28.0F + rad) {
            return i - 1;
         }
      }

      return -1;
   }

   // Index of another visible spider close enough to collide with, or -1.
   public int findNearbyOther() {
      float[] startPos = new float[3];
      group.getTranslation(startPos);
      float[] entPos = new float[3];
      Group entity = null;

      for (int i = 1; i < root.getChildCount(); i++) {
         entity = (Group) root.getChild(i);

         if (entity.isRenderingEnabled() != true) {
            continue;
         }

         if ((i - 1) == ownIndex) {
            continue;
         }

         entity.getTranslation(entPos);

         double distance = Math.sqrt((entPos[0] - startPos[0]) * (entPos[0] - startPos[0]) + (entPos[1] - startPos[1]) * (entPos[1] - startPos[1]) + (entPos[2] - startPos[2]) * (entPos[2] - startPos[2]));

         if (distance < 56.0) {
            return i - 1;
         }
      }

      return -1;
   }

   /**
    * Unit vector from this spider to spider spiderIndex, whose group is root child spiderIndex +
    * 1. If both are at the same position, the zero vector is returned unchanged.
    */
   private float[] directionToSpider(int spiderIndex) {
      float[] destPos = new float[3];
      float[] ownPos = new float[3];
      Group node = (Group) root.getChild(spiderIndex + 1);
      node.getTranslation(destPos);
      group.getTranslation(ownPos);
      float[] direction = { destPos[0] - ownPos[0], destPos[1] - ownPos[1], destPos[2] - ownPos[2] };
      float distance = (float) Math.sqrt((direction[0]) * (direction[0]) + (direction[1]) * (direction[1]) + (direction[2]) * (direction[2]));
      if (distance != 0) {
         direction[0] /= distance;
         direction[1] /= distance;
         direction[2] /= distance;
      }

      return direction;
   }

   /**
    * Picks within this spider's group using scope -1, with the ray origin shifted by the group
    * translation; the direction is passed on as given.
    */
   public RayIntersection pickRay(float x, float y, float z, float dx, float dy, float dz) {
      RayIntersection result = new RayIntersection();
      group.getTranslation(groupPosition);
      group.pick(-1, x - groupPosition[0], y - groupPosition[1], z - groupPosition[2], dx, dy, dz, result);
      return result;
   }
}
