/*
 * Exercises the game's movement and timing rules directly on Sprite, Mover, Wanderer and EnemyAi
 * objects, with no device canvas involved. Each test builds a fresh object and sets its public
 * fields to a chosen state. It then calls update, step, move or updateAi a counted number of times
 * and asserts exact positions, states and counters. Level2 holds the view offset in static fields
 * that Sprite.update changes and type 2 enemies read, so every test starts from the zeroed offset
 * set in flatView.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under the jobs: Sprite, Mover, Wanderer and EnemyAi, no phone needed. */
public class RulesTest {

    /**
     * The Level2 fields are static, so without this reset a test that slides the view would leak
     * its offset into later tests; JUnit runs it before each test method.
     */
    @Before
    public void flatView() {
        Level2.offset = 0;
        Level2.offsetDirection = 0;
        Level2.offsetApplied = false;
    }

    @Test
    public void playerFliesWithinTheScreen() {
        // Each row pairs a direction code (0 up, 1 down, 2 left, 3 right) with the coordinate
        // where the sprite must stop; codes below 2 check y and the rest check x, after twenty
        // updates from the reset position.
        int[][] limits = {{0, 5}, {1, 147}, {2, 5}, {3, 150}};
        for (int[] k : limits) {
            Sprite s = new Sprite();
            s.reset();
            s.movingUp = k[0] == 0;
            s.movingDown = k[0] == 1;
            s.movingLeft = k[0] == 2;
            s.movingRight = k[0] == 3;
            for (int i = 0; i < 20; i++) {
                s.update();
            }
            assertEquals(k[1], k[0] < 2 ? s.y : s.x);
        }
    }

    @Test
    public void viewSlideStopsAt24AndBackAt0() {
        Sprite s = new Sprite();
        s.reset();
        // Moving up from y 65, one update raises the offset to 1 and thirty more leave it capped
        // at 24 with offsetApplied set.
        s.y = 65;
        s.movingUp = true;
        s.update();
        assertEquals(1, Level2.offset);
        for (int i = 0; i < 30; i++) {
            s.update();
        }
        assertEquals(24, Level2.offset);
        assertTrue(Level2.offsetApplied);
        // Moving down from y 80, the first update keeps the offset at 24 and the second lowers it
        // to 23; thirty more bring it to 0 and clear offsetApplied and offsetDirection.
        s.movingUp = false;
        s.movingDown = true;
        s.y = 80;
        s.update();
        assertEquals(24, Level2.offset);
        s.update();
        assertEquals(23, Level2.offset);
        for (int i = 0; i < 30; i++) {
            s.update();
        }
        assertEquals(0, Level2.offset);
        assertFalse(Level2.offsetApplied);
        assertEquals(0, Level2.offsetDirection);
    }

    @Test
    public void playerStatesWaitThenEndAndHealRestoresLives() {
        Sprite s = new Sprite();
        s.reset();
        // Each row is a state and its timer limit: at the limit minus one the state holds, and at
        // the limit it returns to 0. Only state 6 changes lives, raising them from 2 to 8.
        int[][] timed = {{4, 12}, {5, 9}, {6, 15}};
        for (int[] t : timed) {
            s.lives = 2;
            s.state = t[0];
            s.timer = t[1] - 1;
            s.update();
            assertEquals(t[0], s.state);
            s.timer = t[1];
            s.update();
            assertEquals(0, s.state);
            assertEquals(t[0] == 6 ? 8 : 2, s.lives);
        }
        // States 1 and 10 end on stepCount instead of timer, at 4 and 2 respectively.
        int[][] stepped = {{1, 4}, {10, 2}};
        for (int[] t : stepped) {
            s.state = t[0];
            s.stepCount = t[1] - 1;
            s.update();
            assertEquals(t[0], s.state);
            s.stepCount = t[1];
            s.update();
            assertEquals(0, s.state);
        }
        // State 3 puts y at 105 in one update; with timer set to 100 the shield survives one
        // update and ends on the next.
        s.state = 3;
        s.update();
        assertEquals(105, s.y);
        s.shieldActive = true;
        s.timer = 100;
        s.update();
        assertTrue(s.shieldActive);
        s.update();
        assertFalse(s.shieldActive);
    }

    @Test
    public void boxesOverlapOnTheirLeftAndTopEdgesOnly() {
        Sprite s = new Sprite();
        // Each call passes two boxes as x, y, width, height. The second box spanning 0 to 10
        // touches the first at x 10 and counts as overlapping, but touching at x 20 does not, and
        // y behaves the same way.
        assertTrue(s.intersects(10, 10, 10, 10, 0, 10, 10, 10));
        assertFalse(s.intersects(10, 10, 10, 10, 20, 10, 10, 10));
        assertTrue(s.intersects(10, 10, 10, 10, 10, 0, 10, 10));
        assertFalse(s.intersects(10, 10, 10, 10, 10, 20, 10, 10));
    }

    @Test
    public void shotsStepByKind() {
        // Each row is a kind with its expected x and y change after one step from (100, 50); only
        // kind 7 counts a tick, and kind 9 stays put with zero width and height.
        int[][] steps = {{0, -5, 0}, {1, 15, 0}, {2, -5, -5}, {3, -5, 0}, {4, -5, 5}, {7, -5, 0}, {8, -15, 0}, {9, 0, 0}};
        for (int[] k : steps) {
            Mover m = new Mover(k[0], 100, 50, 0, 0);
            m.step(0);
            assertEquals("kind " + k[0], 100 + k[1], m.posX);
            assertEquals("kind " + k[0], 50 + k[2], m.posY);
            assertEquals(k[0] == 7 ? 1 : 0, m.ticks);
        }
        assertEquals(0, new Mover(9, 0, 0, 0, 0).width + new Mover(9, 0, 0, 0, 0).height);
        // Kind 5 moves toward its target: the offset to (40, 20) is (-60, -30), and the step is
        // (-4, -2) in the same 2:1 ratio, while a target at (90, 40) leaves it in place.
        Mover aimed = new Mover(5, 100, 50, 40, 20);
        aimed.step(0);
        assertEquals(96, aimed.posX);
        assertEquals(48, aimed.posY);
        Mover close = new Mover(5, 100, 50, 90, 40);
        close.step(0);
        assertEquals(100, close.posX);
        assertEquals(50, close.posY);
        // Kind 6 stepped with 50 takes y from 60 to 54, 48 and back to 54, and x from 100 down to
        // 82 over the three steps.
        Mover homing = new Mover(6, 100, 60, 0, 0);
        int[] ys = {54, 48, 54};
        for (int y : ys) {
            homing.step(50);
            assertEquals(y, homing.posY);
        }
        assertEquals(82, homing.posX);
    }

    @Test
    public void dropsBounceInsideTheField() {
        // A drop at x 158 in mode 0 switches to mode 2 and ends at y 47; a drop at y 158 in mode
        // 1, or at x 2 in mode 2, switches to mode 0.
        Wanderer w = new Wanderer(0, 158, 50);
        w.mode = 0;
        w.move();
        assertEquals(2, w.mode);
        assertEquals(47, w.y);
        w = new Wanderer(0, 50, 158);
        w.mode = 1;
        w.move();
        assertEquals(0, w.mode);
        w = new Wanderer(0, 2, 50);
        w.mode = 2;
        w.move();
        assertEquals(0, w.mode);
        // Both edges in one move: the y bounce wins and the x bounce follows.
        w = new Wanderer(0, 158, 2);
        w.mode = 0;
        w.move();
        assertEquals(1, w.mode);
        w.move();
        assertEquals(3, w.mode);
        // After the double bounce, ticks reads 2 for the two moves.
        assertEquals(2, w.ticks);
    }

    /**
     * Repeats updateAi with one fixed target x, y and width; the last argument is always 30.
     */
    static void run(EnemyAi e, int calls, int targetX, int targetY, int targetWidth) {
        for (int i = 0; i < calls; i++) {
            e.updateAi(targetX, targetY, targetWidth, 30);
        }
    }

    @Test
    public void smallEnemiesMoveByType() {
        // Type 0 from (100, 50) moves x by -5 and swings y to 64 and then back to 50; type 5 moves
        // x by -3.
        EnemyAi e = new EnemyAi(0, 100, 50, 0, 0);
        run(e, 1, 0, 0, 0);
        assertEquals(95, e.x);
        assertEquals(64, e.y);
        run(e, 1, 0, 0, 0);
        assertEquals(50, e.y);
        e = new EnemyAi(5, 100, 50, 0, 0);
        run(e, 1, 0, 0, 0);
        assertEquals(97, e.x);

        // Type 1 pauses on every 20th call, is pulled into its band and turns at the top.
        e = new EnemyAi(1, 200, -25, 40, 0);
        e.direction = 0;
        // The first call leaves x at 200, and the second moves it 5 left, keeps y at -25 and flips
        // direction from 0 to 1.
        run(e, 1, 50, 0, 25);
        assertEquals(200, e.x);
        run(e, 1, 50, 0, 25);
        assertEquals(195, e.x);
        assertEquals(-25, e.y);
        assertEquals(1, e.direction);

        // Type 3 bobs around its start, then pauses to fire once stateTimer passes range / 2.
        e = new EnemyAi(3, 100, 50, 10, 0);
        // Phase is 1 from call 7 through call 27 and 0 otherwise, while y stays within 6 of 50.
        for (int i = 1; i <= 28; i++) {
            run(e, 1, 50, 0, 25);
            assertTrue(e.y >= 44 && e.y <= 56);
            assertEquals("call " + i, i >= 7 && i < 28 ? 1 : 0, e.phase);
        }
    }

    @Test
    public void type2AimsWithTheViewOffsetThenPauses16Calls() {
        // The loop stops once phase leaves 0 or after 40 calls. The offset-adjusted y then lies
        // between 40 and 50, y holds for 14 more calls, and phase returns to 0 on the call after
        // that.
        Level2.offset = 24;
        EnemyAi e = new EnemyAi(2, 100, 60, 70, 0);
        int calls = 0;
        while (e.phase == 0 && calls++ < 40) {
            run(e, 1, 50, 50, 25);
        }
        assertTrue(e.y + 24 >= 40 && e.y + 24 <= 50);
        int y = e.y;
        run(e, 14, 50, 50, 25);
        assertEquals(1, e.phase);
        assertEquals(y, e.y);
        run(e, 1, 50, 50, 25);
        assertEquals(0, e.phase);
    }

    @Test
    public void type4BobsThenClosesInOnTheTarget() {
        // Phase stays 0 for the first 4 calls and is 1 after 30, at x 70 and within 5 of target y
        // 40 with subTimer running; 16 more calls end the phase.
        EnemyAi e = new EnemyAi(4, 150, 100, 30, 3);
        run(e, 4, 20, 40, 25);
        assertEquals(0, e.phase);
        run(e, 26, 20, 40, 25);
        assertEquals(1, e.phase);
        assertEquals(70, e.x);
        assertTrue(Math.abs(e.y - 40) < 5);
        assertTrue(e.subTimer > 0);
        run(e, 16, 20, 40, 25);
        assertEquals(0, e.phase);
    }

    @Test
    public void bossesKeepTheirPatterns() {
        // Boss type 10 from (176, 0) sits at (97, 75) in phase 0 after 26 calls. Call 27 starts
        // phase 1 at (146, 40), it is back at x 97 eleven calls later, and ten more return it to
        // phase 0.
        EnemyAi boss1 = new EnemyAi(10, 176, 0, 60, 0);
        run(boss1, 26, 50, 100, 25);
        assertEquals(0, boss1.phase);
        assertEquals(97, boss1.x);
        assertEquals(75, boss1.y);
        run(boss1, 1, 50, 100, 25);
        assertEquals(1, boss1.phase);
        assertEquals(146, boss1.x);
        assertEquals(40, boss1.y);
        run(boss1, 11, 50, 100, 25);
        assertEquals(97, boss1.x);
        run(boss1, 10, 50, 100, 25);
        assertEquals(0, boss1.phase);

        // Type 11 strikes at a target just in front, else vanishes and comes back elsewhere.
        EnemyAi boss2 = new EnemyAi(11, 150, 100, 60, 0);
        // A target at x 100, 50 in front of the boss, keeps phase 1 for three calls and then 0.
        int[] seen = {1, 1, 1, 0};
        for (int p : seen) {
            run(boss2, 1, 100, 95, 0);
            assertEquals(p, boss2.phase);
        }
        boss2 = new EnemyAi(11, 150, 100, 60, 0);
        // With a far target at x 500, phase is 5 after 32 calls and 7 after 16 more, at a spot
        // below x 120 and y 150; 8 more calls return phase 0.
        run(boss2, 32, 500, 95, 0);
        assertEquals(5, boss2.phase);
        run(boss2, 16, 500, 95, 0);
        assertEquals(7, boss2.phase);
        assertTrue(boss2.x < 120 && boss2.y < 150);
        run(boss2, 8, 500, 95, 0);
        assertEquals(0, boss2.phase);

        // Boss type 12 enters phase 1 on its first call, holds it for 20 more and leaves it on the
        // 22nd.
        EnemyAi boss3 = new EnemyAi(12, 150, 50, 60, 0);
        run(boss3, 1, 50, 100, 25);
        assertEquals(1, boss3.phase);
        run(boss3, 20, 50, 100, 25);
        assertEquals(1, boss3.phase);
        run(boss3, 1, 50, 100, 25);
        assertEquals(0, boss3.phase);
    }

    @Test
    public void hitFlashLastsThreeCallsAndDefeatExplodesThenEnds() {
        EnemyAi e = new EnemyAi(5, 100, 50, 0, 0);
        // hitFlag survives two calls and clears on the third. With health 0, the next two calls
        // give phase 3 and the one after gives phase 4, with x ending at 88.
        e.hitFlag = true;
        run(e, 2, 0, 0, 0);
        assertTrue(e.hitFlag);
        run(e, 1, 0, 0, 0);
        assertFalse(e.hitFlag);
        e.health = 0;
        int[] phases = {3, 3, 4};
        for (int p : phases) {
            run(e, 1, 0, 0, 0);
            assertEquals(p, e.phase);
        }
        assertEquals(88, e.x);
    }
}
