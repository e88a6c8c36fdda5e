/*
 * Checks game rules on the mission scene. These cover how the ship's cell follows its position,
 * spider kills and respawns per mission, heat and magazines, shot range and damage, ship damage
 * and death, mission 3's objective and exit, and the first-win bonus. Each test builds its own
 * mission with Scene.mission and calls the ship, spider and projectile methods directly, with no
 * keys and no running loop.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

public class RulesTest {

    @Test
    public void shipNodeMovesToSideAndDiagonalNeighboursOnly() throws Exception {
        Fighter s = Scene.mission(0).ship;
        // From cell 23, a move to (64, -64) reaches 30, seven on, and (128, 0) reaches 38, eight
        // on, a diagonal; the jump back to (0, 0) is not next to 38, so the cell stays 38.
        s.shipGroup.setTranslation(64, -64, 13.64F);
        s.update();
        assertEquals(30, s.getNodeIndex());
        s.shipGroup.setTranslation(128, 0, 13.64F);
        s.update();
        assertEquals(38, s.getNodeIndex());
        s.shipGroup.setTranslation(0, 0, 13.64F);
        s.update();
        assertEquals(38, s.getNodeIndex());
    }

    @Test
    public void killedSpiderIsGoneInMission1AndRespawnsElsewhereIn2And3() throws Exception {
        for (int level = 0; level < 3; level++) {
            Game g = Scene.mission(level);
            // One kill short of KILLS_TO_WIN, so this kill is the last one the count needs.
            g.enemiesKilled = Game.KILLS_TO_WIN - 1;
            // the first cells drawn are the ship's (23) and a spider's (6), then 16
            Game.randomizer = new Random(84);
            Spider s = g.enemies[0];
            // A 300-damage hit, then six explosion updates to finish the explosion.
            s.onHit(0, 0, 0, 300);
            for (int i = 0; i < 6; i++) {
                s.updateExplosion();
            }
            // mission 2's fifteenth kill wins it, with the energy bonus
            assertEquals(level == 1 ? 1070 : 70, g.score);
            // Mission 1 removes the spider and hides its group, while missions 2 and 3 put it back
            // on cell 16 with 1500 hit points; missions 1 and 3 score 70.
            assertEquals(level == 0, s.isGone());
            assertEquals(level == 0, !s.group.isRenderingEnabled());
            if (level > 0) {
                assertEquals(16, s.cell);
                assertEquals(1500, s.hp);
            }
            assertEquals(level == 1 ? 20 : 5, Game.state);
        }
    }

    @Test
    public void overheatBlocksFiringUntilCooledAndMagazinesReload() throws Exception {
        Game g = Scene.mission(0);
        Fighter s = g.ship;
        s.fireDelay = 0;
        s.heat = 300;
        // Each shot adds 30 heat, so 300 becomes 330, and the next shot overheats the gun.
        s.fire(1);
        assertEquals(330, s.heat);
        s.fireDelay = 0;
        s.fire(1);
        assertTrue(s.overheated);
        // While overheated a shot is refused even with heat down to 100, so the third slot stays
        // empty; at most 30 updates then cool the gun to 0.
        s.heat = 100;
        s.update();
        s.fire(1);
        assertFalse(g.bullets[2].active);
        for (int i = 0; i < 30 && s.overheated; i++) {
            s.update();
        }
        assertEquals(0, s.heat);

        // With weapon 3, each of the eight shots starts from hidden bullets, so slot 0 holds the
        // newest; only the first and the eighth are type 1.
        s.setWeapon(3, 0);
        int[] types = new int[8];
        for (int i = 0; i < 8; i++) {
            for (Projectile p : g.bullets) {
                p.hide();
            }
            s.fireDelay = 0;
            s.heat = 0;
            s.fire(1);
            types[i] = g.bullets[0].type;
        }
        assertArrayEquals(new int[] { 1, 0, 0, 0, 0, 0, 0, 1 }, types);
    }

    @Test
    public void shotsHitWithin28UnitsAndMission1MainGunDoesNoDamage() throws Exception {
        for (int level = 0; level < 2; level++) {
            Game g = Scene.mission(level);
            Projectile p = g.bullets[0];
            // spider 0 stands at (-192, -192, 10.951); the shots fly away from it
            p.fire(new float[] { -163, -192, 10.951F }, 1, 0, 0, 0);
            p.update();
            assertTrue(p.active);
            p.fire(new float[] { -165, -192, 10.951F }, 1, 0, 0, 0);
            p.update();
            assertFalse(p.active);
            // In mission 1 the hit costs no hit points and scores 5; in mission 2 it takes 150 and
            // scores 20.
            assertEquals(level == 0 ? 1500 : 1350, g.enemies[0].hp);
            assertEquals(level == 0 ? 5 : 20, g.score);
        }
    }

    @Test
    public void hitsCostDamagePlusDifficultyAndDeathWaitsForTheExplosion() throws Exception {
        Fighter s = Scene.mission(1).ship;
        // A 50-damage hit in mission 1 leaves 940 health, and a 930 hit takes it to 0.
        s.startExplosion(0, 0, 0, 50);
        assertEquals(940, s.health);
        s.update();
        s.startExplosion(0, 0, 0, 930);
        assertEquals(0, s.health);
        // Death waits for the explosion: four updates leave the ship alive, and the fifth marks it
        // dead.
        for (int i = 0; i < 4; i++) {
            s.update();
        }
        assertFalse(s.isDead());
        s.update();
        assertTrue(s.isDead());
        // With neverDieCheat set, the further hit changes nothing and health stays at 0.
        Game.neverDieCheat = true;
        s.startExplosion(0, 0, 0, 50);
        Game.neverDieCheat = false;
        assertEquals(0, s.health);
    }

    @Test
    public void mission3IsLostAtTheObjectiveAndWonAtTheExit() throws Exception {
        Game g = Scene.mission(2);
        // A spider at the centre raises objectiveCount in one tick; once the count reaches 6 times
        // OBJECTIVE_STEP with the spider moved off, the mission is lost in state 21.
        g.enemies[0].group.setTranslation(0, 0, 10.951F);
        g.tick();
        assertTrue(g.objectiveCount > 0);
        g.enemies[0].spawnAt(0);
        g.objectiveCount = 6 * Game.OBJECTIVE_STEP;
        g.tick();
        assertEquals(21, Game.state);

        g = Scene.mission(2);
        // The ship at (192, 0) reaches the exit and wins, giving state 20.
        g.ship.shipGroup.setTranslation(192, 0, 10.951F);
        g.tick();
        assertEquals(20, Game.state);
    }

    @Test
    public void theFirstWinsEyeBringsTheEnergyBonusThatTheTotalGets() throws Exception {
        Game g = Scene.mission(0);
        // With no eyes yet, the win unlocks the first one and adds the 1000 energy bonus: the
        // score of 20 becomes 1020 and the total of 100 becomes 1120.
        Game.EyeUnlocked = 0;
        g.eyes = new int[0];
        g.totalScore = 100;
        g.addScore(20);
        g.finishLevel(true, 0);
        assertEquals(1, Game.EyeUnlocked);
        assertEquals(1020, g.score);
        assertEquals(1120, g.totalScore);
    }
}
