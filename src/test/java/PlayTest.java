/*
 * Plays chapters of the game and checks their rules: scrolling, flight, attacks, spells, waves,
 * enemy fire, damage, drops, level ends and menus. Each test starts from a level held in
 * STATE_PAUSED, so it can either call tick methods such as scrollBackground, spawnWave,
 * updateSprites, checkSpriteHits or checkPlayerHits itself, or release the game thread with
 * GameHarness.play and wait for the result. Drawing checks render into GameHarness.draw's black
 * image, so a pixel of 0 means nothing was drawn there. The canvas and Level2 fields are static or
 * shared across tests, so each test sets what it relies on.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PlayTest {
    GameCanvas c;
    Sprite p;

    @Before
    public void level() {
        // The view slide fields outlive a level, so they are cleared before the level starts, or a
        // slide left by an earlier test would carry over.
        Level2.offset = 0;
        Level2.offsetDirection = 0;
        Level2.offsetApplied = false;
        c = GameHarness.startLevel(1);
        p = c.player;
        p.shieldActive = false;
        p.timer = 0;
        c.random = new Random();
    }

    /**
     * Only nextInt() is overridden, so this fixes results only for code that draws through
     * nextInt().
     */
    static Random fixed(final int value) {
        return new Random() {
            public int nextInt() {
                return value;
            }
        };
    }

    @Test
    public void job05LevelStartClearsTheLevelAndWaitsForTheCurtain() {
        // Fills every list and every field the level start should reset, and sets lives to 1 and
        // the chapter to 2, then lets the game thread run STATE_START_LEVEL.
        c.sprites.addElement(new EnemyAi(0, 100, 100, 0, 0));
        c.effects.addElement(new Mover(0, 100, 100, 0, 0));
        c.bullets.addElement(new Mover(1, 100, 100, 0, 0));
        c.drops.addElement(new Wanderer(0, 100, 100));
        c.spawnStep = 99;
        c.curtainLeft = 0;
        c.curtainWidth = 40;
        Level2.screenY = 24;
        Level2.scrollLeft = 77;
        p.lives = 1;
        c.chapter = 2;
        GameCanvas.state = GameCanvas.STATE_START_LEVEL;
        GameHarness.waitFor("play", () -> GameCanvas.state == GameCanvas.STATE_PLAYING);
        GameHarness.hold();

        assertEquals(0, c.sprites.size() + c.effects.size() + c.bullets.size() + c.drops.size());
        assertEquals(0, c.spawnStep);
        assertEquals(0, c.curtainWidth);
        assertEquals(176, c.curtainEdge);
        assertEquals(0, Level2.screenY);
        assertEquals(0, Level2.scrollLeft);
        // scrollRight starts at the chapter's width, 188 for chapter 2, which is the same figure
        // as in the widths table of the scroll test.
        assertEquals(188, Level2.scrollRight);
        assertEquals(8, p.lives);
        // 168 px is the 7 tiles of 24 px that make up chapter 2's sheet.
        assertEquals(168, c.tileImage.getWidth());
        assertNull(c.bg1Image);
        assertNotNull(c.boss3Image);

        // While the curtain is still opening, KEY_NUM1 must not set movingUp and -7 must not
        // pause; once the curtain is open and the map scrolls, the same key takes effect.
        GameCanvas.state = GameCanvas.STATE_PLAYING;
        c.keyPressed(GameCanvas.KEY_NUM1);
        c.keyPressed(-7);
        assertFalse(p.movingUp);
        assertEquals(GameCanvas.STATE_PLAYING, GameCanvas.state);
        GameHarness.waitFor("the curtain to open", () -> c.curtainLeft <= 0);
        GameHarness.waitFor("the map to scroll", () -> Level2.scrollLeft > 0);
        c.keyPressed(GameCanvas.KEY_NUM1);
        assertTrue(p.movingUp);
        c.keyReleased(GameCanvas.KEY_NUM1);
    }

    @Test
    public void job05EachChapterScrollsItsTileMapWithNoGap() {
        // Per-chapter widths; the loop runs width / 2 ticks at 4 px each, which is twice the
        // width, so each copy wraps round at least once.
        int[] widths = {648, 188, 164, 184};
        for (int ch = 1; ch <= 4; ch++) {
            c = GameHarness.startLevel(ch);
            // A sheet with a stripe at each tile's left edge, so that a shift shows.
            int w = c.tileImage.getWidth();
            // Blue sheet with a red line every 24 px, so each tile shows a stripe at its left edge
            // and a shift of 4 px changes the pixels.
            Image sheet = Image.createImage(w, c.tileImage.getHeight());
            Graphics sg = sheet.getGraphics();
            sg.setColor(0x0000ff);
            sg.fillRect(0, 0, w, sheet.getHeight());
            sg.setColor(0xff0000);
            for (int x = 0; x < w; x += 24) {
                sg.drawLine(x, 0, x, sheet.getHeight());
            }
            c.tileImage = sheet;
            // The map must not scroll until curtainLeft has reached 0.
            c.curtainLeft = 4;
            c.scrollBackground();
            assertEquals(0, Level2.scrollLeft);
            c.curtainLeft = 0;
            int rows = Level2.tileMap[ch - 1].length;
            // Rows are sampled 12 px into each tile row. Chapter 1 starts at y 24, so its five
            // rows are checked from y 36. The other chapters start at y -24, so their first row is
            // off screen and rows - 1 rows are checked from y 12; for chapter 2 that is y 12 to
            // 180.
            int firstY = ch == 1 ? 36 : 12;
            int[] before = drawMap();
            for (int t = 0; t < widths[ch - 1] / 2; t++) {
                int left = Level2.scrollLeft, right = Level2.scrollRight;
                c.scrollBackground();
                int[] after = drawMap();
                // Only ticks where both copies moved by exactly 4 are compared, which skips the
                // tick on which a copy wraps. On those ticks no sampled pixel may be black, and
                // each pixel must equal the one 4 px to its right in the frame before.
                if (Level2.scrollLeft == left + 4 && Level2.scrollRight == right + 4) {
                    for (int y = firstY; y < firstY + 24 * (ch == 1 ? rows : rows - 1); y += 24) {
                        for (int x = 0; x < 176; x++) {
                            assertTrue("gap in chapter " + ch, GameHarness.at(after, x, y) != 0);
                            if (x < 172) {
                                assertEquals(GameHarness.at(before, x + 4, y), GameHarness.at(after, x, y));
                            }
                        }
                    }
                }
                before = after;
            }
        }
    }

    /**
     * Draws both copies at the negated scroll positions, the way the level draws the map.
     */
    int[] drawMap() {
        return GameHarness.draw(g -> {
            c.drawTileMap(g, -Level2.scrollLeft);
            c.drawTileMap(g, -Level2.scrollRight);
        });
    }

    @Test
    public void job06KeysFlyThePlayerWhileHeld() {
        // Each row gives the key, the axis (0 for y, 1 for x) and the sign of the expected move.
        int[][] moves = {{GameCanvas.KEY_NUM1, 0, -1}, {-1, 0, -1}, {GameCanvas.KEY_NUM7, 0, 1}, {-2, 0, 1},
                {GameCanvas.KEY_NUM4, 1, -1}, {-3, 1, -1}, {GameCanvas.KEY_NUM5, 1, 1}, {-4, 1, 1}};
        GameHarness.play();
        for (int[] m : moves) {
            final int axis = m[1], dir = m[2], from = axis == 0 ? p.y : p.x;
            c.keyPressed(m[0]);
            GameHarness.waitFor("key " + m[0] + " to move",
                    () -> ((axis == 0 ? p.y : p.x) - from) * dir >= 10);
            c.keyReleased(m[0]);
            // The 150 ms wait lets a tick already under way finish; after that, the position must
            // not change over the next 250 ms.
            GameHarness.sleep(150);
            int stopped = axis == 0 ? p.y : p.x;
            GameHarness.sleep(250);
            assertEquals(stopped, axis == 0 ? p.y : p.x);
        }
    }

    @Test
    public void job06FlyingNearTheTopShiftsTheView() {
        GameHarness.play();
        // Starting at y 65 and flying up with KEY_NUM1 should raise screenY to 24.
        p.y = 65;
        c.keyPressed(GameCanvas.KEY_NUM1);
        GameHarness.waitFor("the view to shift", () -> Level2.screenY == 24);
        c.keyReleased(GameCanvas.KEY_NUM1);
        GameHarness.hold();

        // Background, tile map and enemies are drawn 24 px lower.
        c.sprites.addElement(new EnemyAi(3, 100, 60, 60, 0));
        int[] shifted = drawWorld();
        Level2.screenY = 0;
        int[] flat = drawWorld();
        Level2.screenY = 24;
        // colour reads the top-left pixel of each image, which serves as that image's colour.
        int bg = GameHarness.colour(c.bg1Image), tile = GameHarness.colour(c.tileImage);
        int enemy = GameHarness.colour(c.enemyImages[3]);
        assertEquals(bg, GameHarness.at(flat, 10, 10));
        // With the view shifted 24 px, the background starts lower, so (10, 10) stays black. The
        // tile edge moves from y 24 to 48, and the enemy's top edge moves from y 60 to 84.
        assertEquals(0, GameHarness.at(shifted, 10, 10));
        assertEquals(bg, GameHarness.at(flat, 10, 23));
        assertEquals(tile, GameHarness.at(flat, 10, 24));
        assertEquals(bg, GameHarness.at(shifted, 10, 47));
        assertEquals(tile, GameHarness.at(shifted, 10, 48));
        assertEquals(tile, GameHarness.at(flat, 130, 59));
        assertEquals(enemy, GameHarness.at(flat, 130, 60));
        assertEquals(tile, GameHarness.at(shifted, 130, 83));
        assertEquals(enemy, GameHarness.at(shifted, 130, 84));
        c.sprites.removeAllElements();

        // A type 4 enemy closes in on the player as drawn, and its attack lands.
        p.x = 20;
        p.y = 30;
        p.state = 0;
        c.sprites.addElement(new EnemyAi(4, 60, 6, 30, 0));
        for (int i = 0; i < 20; i++) {
            c.updateSprites();
            c.checkCollisions();
        }
        assertEquals(7, p.lives);

        // After a restart the view follows the slide again, and flying down brings it back to 0.
        c = GameHarness.startLevel(1);
        GameHarness.play();
        c.keyPressed(GameCanvas.KEY_NUM7);
        GameHarness.waitFor("the view to follow", () -> Level2.screenY > 0);
        GameHarness.waitFor("the view to return", () -> Level2.screenY == 0);
        GameHarness.sleep(300);
        c.keyReleased(GameCanvas.KEY_NUM7);
        assertEquals(0, Level2.offset);
        assertEquals(0, Level2.screenY);
    }

    int[] drawWorld() {
        return GameHarness.draw(g -> {
            c.drawBackground(g);
            c.drawTileMap(g, 0);
            c.drawSprites(g);
        });
    }

    @Test
    public void job07AttackKeysAndSpellCosts() {
        GameHarness.play();
        // KEY_NUM6 and -5 each start a swing (state 1). KEY_NUM8 sets state 10 and fires a kind 1
        // Mover at p.y + 5.
        int[] swords = {GameCanvas.KEY_NUM6, -5};
        for (int key : swords) {
            c.keyPressed(key);
            assertEquals(1, p.state);
            GameHarness.waitFor("the swing to end", () -> p.state == 0);
        }
        c.keyPressed(GameCanvas.KEY_NUM8);
        assertEquals(10, p.state);
        assertEquals(1, ((Mover) c.bullets.elementAt(0)).kind);
        assertEquals(p.y + 5, ((Mover) c.bullets.elementAt(0)).posY);
        GameHarness.waitFor("the shot to end", () -> p.state == 0);

        int[] spellStates = {4, 5, 6, 0};
        for (int spell = 0; spell < 4; spell++) {
            assertEquals(spell, p.spell);
            p.state = 0;
            p.magic = spell;
            // With magic just below the cost of spell + 1, KEY_NUM2 does nothing. With 8 magic,
            // spells 0 to 2 set states 4 to 6, and spell 3 turns the shield on, leaving state 0.
            c.keyPressed(GameCanvas.KEY_NUM2);
            assertEquals(0, p.state);
            assertEquals(spell, p.magic);
            p.magic = 8;
            c.keyPressed(GameCanvas.KEY_NUM2);
            assertEquals(spellStates[spell], p.state);
            assertEquals(spell == 3, p.shieldActive);
            assertEquals(8 - (spell + 1), p.magic);
            p.state = 0;
            p.shieldActive = false;
            // Releasing KEY_NUM3 moves to the next spell, going from 3 back to 0, which the next
            // iteration and the final check rely on.
            c.keyReleased(GameCanvas.KEY_NUM3);
        }
        assertEquals(0, p.spell);
    }

    @Test
    public void job07EachAttackDoesItsDamageAndTheBarShrinks() {
        p.x = 20;
        p.y = 100;
        EnemyAi near = new EnemyAi(3, 50, 100, 60, 0), far = new EnemyAi(3, 150, 10, 60, 0);
        c.sprites.addElement(near);
        c.sprites.addElement(far);
        // Each row gives the player state, then the damage to the near enemy and to the far enemy.
        // State 1 hits only the near enemy for 2 and state 4 for 3, while state 5 hits both for 2.
        int[][] damage = {{1, 2, 0}, {4, 3, 0}, {5, 2, 2}};
        for (int[] d : damage) {
            p.state = d[0];
            near.health = 20;
            far.health = 20;
            c.checkSpriteHits();
            assertEquals(20 - d[1], near.health);
            assertEquals(20 - d[2], far.health);
        }
        p.state = 1;
        // Both enemies keep 18 from the last row. Phase 3 blocks the swing, the shield alone deals
        // 1 at x 40, and a kind 1 bullet at the far enemy deals 2 and is removed.
        near.phase = 3;
        c.checkSpriteHits();
        assertEquals(18, near.health);
        near.phase = 0;
        p.state = 0;
        p.shieldActive = true;
        near.x = 40;
        c.checkSpriteHits();
        assertEquals(17, near.health);
        c.bullets.addElement(new Mover(1, 150, 10, 0, 0));
        c.checkBulletKills();
        assertEquals(16, far.health);
        assertEquals(0, c.bullets.size());

        // 10 of 20 fills half of the 24 px bar.
        far.health = 10;
        // The bar is 24 px wide and green on the row 3 px above the enemy, so 10 of 20 health
        // gives 12 green pixels.
        int[] px = GameHarness.draw(g -> c.drawSprites(g));
        int green = 0;
        for (int x = 0; x < 176; x++) {
            green += GameHarness.at(px, x, far.y - 3) == 0x00ff00 ? 1 : 0;
        }
        assertEquals(12, green);
    }

    @Test
    public void job08WavesComeByStepOnAClearField() {
        int[][] steps = {{50, 60, 70, 80, 90, 100, 120, 140}, {50, 60, 70, 80, 90, 100, 120, 140},
                {40, 50, 60, 70, 80, 90, 100, 120, 140}, {40, 50, 60, 70, 80, 90, 100, 120, 140}};
        int[] lastTypes = {10, 1, 11, 12};
        for (int ch = 1; ch <= 4; ch++) {
            c.chapter = (byte) ch;
            c.spawnStep = 0;
            int wave = 0;
            // Enemies are removed after each wave so the field is clear for the next. Across the
            // call that spawns a wave and one more call while the wave is still on the field,
            // spawnStep rises by exactly one.
            while (c.spawnStep <= 150) {
                int step = c.spawnStep;
                c.spawnWave();
                if (c.sprites.size() > 0) {
                    assertEquals(steps[ch - 1][wave++], step);
                    c.spawnWave();
                    assertEquals(step + 1, c.spawnStep);
                    int last = ((EnemyAi) c.sprites.lastElement()).type;
                    c.sprites.removeAllElements();
                    if (wave == steps[ch - 1].length) {
                        // Each chapter's last wave ends with the type in lastTypes.
                        assertEquals(lastTypes[ch - 1], last);
                    }
                }
            }
            assertEquals(steps[ch - 1].length, wave);
        }

        // In play, the first wave comes and its enemies move by their type.
        c.chapter = 1;
        // Step 49 makes the wave at step 50 the first to come once play resumes, with 9 enemies.
        c.spawnStep = 49;
        GameHarness.play();
        GameHarness.waitFor("the first wave", () -> c.sprites.size() == 9);
        GameHarness.sleep(350);
        GameHarness.hold();
        EnemyAi first = (EnemyAi) c.sprites.elementAt(0);
        // The first enemy moves 5 px left per stateTimer count from x 190, and switches between y
        // 24 and y 10 on odd and even counts.
        assertEquals(190 - 5 * first.stateTimer, first.x);
        assertEquals(first.stateTimer % 2 == 1 ? 24 : 10, first.y);
    }

    @Test
    public void job08EnemiesFireByType() {
        // Each row gives an enemy type and, where it fires within 60 ticks, the one Mover kind it
        // fires; types 0, 4 and 5 fire nothing.
        int[][] fire = {{0}, {1, 0}, {2, 7}, {3, 6}, {4}, {5}, {11}, {12, 8}};
        for (int[] f : fire) {
            c.sprites.addElement(new EnemyAi(f[0], 150, 100, 60, 100));
            for (int i = 0; i < 60; i++) {
                c.updateSprites();
            }
            for (int i = 0; i < c.effects.size(); i++) {
                assertEquals("type " + f[0], f[1], ((Mover) c.effects.elementAt(i)).kind);
            }
            assertEquals("type " + f[0], f.length > 1, c.effects.size() > 0);
            c.sprites.removeAllElements();
            c.effects.removeAllElements();
        }
        EnemyAi boss = new EnemyAi(10, 97, 75, 60, 0);
        c.sprites.addElement(boss);
        for (int i = 0; i < 50; i++) {
            c.updateSprites();
        }
        int kinds = 0;
        for (int i = 0; i < c.effects.size(); i++) {
            kinds |= 1 << ((Mover) c.effects.elementAt(i)).kind;
        }
        // Kinds are gathered as bits: attack type 0 fires kinds 2, 3 and 4, and any other attack
        // type fires only kind 5.
        assertEquals(boss.attackType == 0 ? 4 + 8 + 16 : 32, kinds);
    }

    @Test
    public void job08TheGameThreadRemovesNoEnemyWhilePaintDrawsIt() {
        final EnemyAi e = new EnemyAi(0, 100, 100, 0, 0);
        c.sprites.addElement(e);
        final boolean[] drawn = new boolean[1];
        // Once paint has begun to draw the enemy, it is shot down and the next tick removes it.
        Graphics g = new Graphics() {
            public void drawImage(Image img, int x, int y, int anchor) {
                if (img == c.enemyImages[0] && !drawn[0]) {
                    drawn[0] = true;
                    e.health = 0;
                    e.subTimer = 2;
                    long end = System.currentTimeMillis() + 1000;
                    while (c.sprites.contains(e) && System.currentTimeMillis() < end) {
                        GameHarness.sleep(2);
                    }
                }
            }
            public void setClip(int x, int y, int width, int height) {}
            public void setColor(int rgb) {}
            public void setFont(Font font) {}
            public void fillRect(int x, int y, int width, int height) {}
            public void drawRect(int x, int y, int width, int height) {}
            public void drawString(String text, int x, int y, int anchor) {}
        };
        GameHarness.play();
        c.paint(g);
        assertTrue(drawn[0]);
        GameHarness.waitFor("the enemy to go", () -> !c.sprites.contains(e));
    }

    @Test
    public void job09EnemyShotsCostLives() {
        GameHarness.play();
        // An enemy shot 30 px ahead at the player's height costs one life and sets state 2. The
        // lives are checked again after state 2 ends, so the same shot does not hit a second time.
        c.effects.addElement(new Mover(0, p.x + 30, p.y + 5, 0, 0));
        GameHarness.waitFor("the hit", () -> p.lives == 7);
        assertEquals(2, p.state);
        GameHarness.waitFor("the hurt state to end", () -> p.state == 0);
        assertEquals(7, p.lives);
    }

    /**
     * Puts the player at (50, 100) with 8 lives and the given state and shield, adds the hit to
     * effects if it is a Mover and to sprites otherwise, runs one checkPlayerHits and returns the
     * lives lost.
     */
    int livesLost(Object hit, int state, boolean shield) {
        p.x = 50;
        p.y = 100;
        p.lives = 8;
        p.state = state;
        p.shieldActive = shield;
        c.sprites.removeAllElements();
        c.effects.removeAllElements();
        (hit instanceof Mover ? c.effects : c.sprites).addElement(hit);
        c.checkPlayerHits();
        return 8 - p.lives;
    }

    @Test
    public void job09DamageByKindBlockedByShieldAndHurtState() {
        // Touching enemy types 0 or 5 costs 1 life, type 1 costs none, and state 2, state 1 or the
        // shield blocks contact.
        assertEquals(1, livesLost(new EnemyAi(0, 55, 100, 0, 0), 0, false));
        assertEquals(1, livesLost(new EnemyAi(5, 55, 100, 0, 0), 0, false));
        assertEquals(0, livesLost(new EnemyAi(1, 55, 100, 0, 0), 0, false));
        assertEquals(0, livesLost(new EnemyAi(0, 55, 100, 0, 0), 2, false));
        assertEquals(0, livesLost(new EnemyAi(0, 55, 100, 0, 0), 1, false));
        assertEquals(0, livesLost(new EnemyAi(0, 55, 100, 0, 0), 0, true));
        EnemyAi e11 = new EnemyAi(11, 90, 100, 60, 0);
        e11.phase = 1;
        // At x 90 the enemies are 40 px away, yet a type 11 in phase 1 costs 2 lives. A type 4 in
        // phase 1 hits only while subTimer is 2.
        assertEquals(2, livesLost(e11, 0, false));
        EnemyAi e4 = new EnemyAi(4, 90, 100, 60, 0);
        e4.phase = 1;
        e4.subTimer = 2;
        assertEquals(1, livesLost(e4, 0, false));
        e4.subTimer = 3;
        assertEquals(0, livesLost(e4, 0, false));
        // Cost of each Mover kind from 0 to 8 while swinging; only kind 8 stays in effects after
        // hitting. State 2 and the shield block every kind.
        int[] lost = {1, 0, 2, 2, 2, 2, 1, 2, 4};
        for (int kind = 0; kind <= 8; kind++) {
            assertEquals("kind " + kind, lost[kind], livesLost(new Mover(kind, 55, 105, 0, 0), 1, false));
            assertEquals(kind == 8 ? 1 : 0, c.effects.size());
            assertEquals(0, livesLost(new Mover(kind, 55, 105, 0, 0), 2, false));
            assertEquals(0, livesLost(new Mover(kind, 55, 105, 0, 0), 0, true));
        }
    }

    @Test
    public void job10DefeatedEnemyLeavesADropThatIsPickedUp() {
        // With nextInt fixed at 2, a defeated type 3 enemy is removed and leaves a kind 0 drop.
        c.random = fixed(2);
        EnemyAi e = new EnemyAi(3, 120, 20, 60, 0);
        e.health = 0;
        c.sprites.addElement(e);
        GameHarness.play();
        GameHarness.waitFor("the drop", () -> c.drops.size() == 1);
        GameHarness.hold();
        assertEquals(0, c.sprites.size());
        assertEquals(0, ((Wanderer) c.drops.elementAt(0)).kind);

        c.drops.removeAllElements();
        // For an enemy in phase 4, convertDrops gives a kind 1 drop when nextInt returns 4 and no
        // drop when it returns 0.
        int[][] odds = {{4, 1}, {0, -1}};
        for (int[] o : odds) {
            c.random = fixed(o[0]);
            e.phase = 4;
            c.sprites.addElement(e);
            c.convertDrops();
            assertEquals(o[1] < 0 ? 0 : 1, c.drops.size());
            if (o[1] >= 0) {
                assertEquals(o[1], ((Wanderer) c.drops.elementAt(0)).kind);
            }
            c.drops.removeAllElements();
        }

        // Magic and lives go up by one to at most 8; the dead collect nothing.
        p.magic = 7;
        p.lives = 8;
        assertTrue(pickUp(0, 0));
        assertTrue(pickUp(0, 0));
        assertTrue(pickUp(1, 0));
        assertEquals(8, p.magic);
        assertEquals(8, p.lives);
        p.lives = 3;
        assertTrue(pickUp(1, 0));
        assertEquals(4, p.lives);
        assertFalse(pickUp(1, 3));
        assertEquals(4, p.lives);
        c.drops.removeAllElements();

        Wanderer old = new Wanderer(0, 0, 0);
        // updateDrops removes a drop whose ticks have reached 200.
        old.ticks = 200;
        c.drops.addElement(old);
        c.updateDrops();
        assertEquals(0, c.drops.size());
    }

    /**
     * Puts a mode 1 drop 5 px inside the player's position, runs updateDrops once and returns
     * whether the drop was collected.
     */
    boolean pickUp(int kind, int state) {
        p.state = state;
        Wanderer w = new Wanderer(kind, p.x + 5, p.y + 5);
        w.mode = 1;
        c.drops.addElement(w);
        c.updateDrops();
        return !c.drops.contains(w);
    }

    @Test
    public void job11LevelEndLeadsToTheNextChapterAndFinallyTheClearedScreen() {
        // Step 151 is past the last wave, so the level ends. At STATE_NEXT_LEVEL, -5 moves on to
        // chapter 2 and starts it.
        c.spawnStep = 151;
        GameHarness.play();
        GameHarness.waitFor("the victory screen", () -> GameCanvas.state == GameCanvas.STATE_NEXT_LEVEL);
        c.keyPressed(-5);
        assertEquals(2, c.chapter);
        GameHarness.waitFor("chapter 2", () -> GameCanvas.state == GameCanvas.STATE_PLAYING);
        GameHarness.hold();

        // Chapter 4's end leads to STATE_WIN instead, and KEY_NUM0 there returns to the main menu
        // with chapter reset to 1.
        c.chapter = 4;
        c.spawnStep = 151;
        c.curtainWidth = 80;
        c.curtainEdge = 96;
        GameHarness.play();
        GameHarness.waitFor("the cleared screen", () -> GameCanvas.state == GameCanvas.STATE_WIN);
        c.keyPressed(GameCanvas.KEY_NUM0);
        assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.state);
        assertEquals(1, c.chapter);
    }

    @Test
    public void job12OutOfLivesThePlayerFallsAndTheLevelFails() {
        c.chapter = 2;
        p.lives = 1;
        p.y = 150;
        // With one life left, a shot next to the player sets state 3. The player then falls, the
        // level ends in STATE_LOSE, and -7 goes back to the main menu with chapter 1.
        c.effects.addElement(new Mover(0, p.x + 10, p.y, 0, 0));
        GameHarness.play();
        GameHarness.waitFor("the fall", () -> p.state == 3);
        int y = p.y;
        GameHarness.waitFor("the player to fall", () -> p.y > y);
        GameHarness.waitFor("the failed screen", () -> GameCanvas.state == GameCanvas.STATE_LOSE);
        c.keyPressed(-7);
        assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.state);
        assertEquals(1, c.chapter);
    }

    @Test
    public void job13InGameMenuAndPause() {
        GameHarness.play();
        c.keyPressed(-6);
        assertEquals(GameCanvas.STATE_GAME_MENU, GameCanvas.state);
        // KEY_NUM2 cannot move the cursor above 0, and -5 at 0 resumes play.
        c.keyPressed(GameCanvas.KEY_NUM2);
        assertEquals(0, c.pauseMenuCursor);
        c.keyPressed(-5);
        assertEquals(GameCanvas.STATE_PLAYING, GameCanvas.state);

        c.keyPressed(-6);
        c.keyPressed(-2);
        // Help opened from the game menu returns to the game menu on -7. Three KEY_NUM8 presses
        // from 1 stop at 3, and -5 at 2 goes to the main menu.
        c.keyPressed(-6);
        assertEquals(GameCanvas.STATE_HELP, GameCanvas.state);
        c.keyPressed(-7);
        assertEquals(GameCanvas.STATE_GAME_MENU, GameCanvas.state);
        for (int i = 0; i < 3; i++) {
            c.keyPressed(GameCanvas.KEY_NUM8);
        }
        assertEquals(3, c.pauseMenuCursor);
        c.keyPressed(-1);
        c.keyPressed(-5);
        assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.state);

        GameHarness.play();
        c.keyPressed(-7);
        // -7 pauses and resumes play, and -5 and -6 do nothing while paused.
        assertEquals(GameCanvas.STATE_PAUSED, GameCanvas.state);
        c.keyPressed(-5);
        c.keyPressed(-6);
        assertEquals(GameCanvas.STATE_PAUSED, GameCanvas.state);
        c.keyPressed(-7);
        assertEquals(GameCanvas.STATE_PLAYING, GameCanvas.state);

        // Back on the canvas from another screen, play is paused.
        Display.getDisplay(presidentMidlet.instance).setCurrent(new Form("call"));
        GameHarness.waitFor("the canvas to hide", () -> !c.isShown());
        presidentMidlet.instance.startApp();
        GameHarness.waitFor("the pause", () -> GameCanvas.state == GameCanvas.STATE_PAUSED);
        assertTrue(c.isShown());
    }
}
