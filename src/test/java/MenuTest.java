/*
 * Drives the main menu, help and about screens through keyPressed on the shared canvas and checks
 * the state, cursor and page fields each key leaves behind. GameHarness.launch(true) goes through
 * the splash screens only on its first call in the JVM, so job01 can read the states recorded from
 * the very start, while later tests reuse the same canvas. Each test begins at the main menu with
 * the cursor at the top.
 */
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MenuTest {
    GameCanvas c;

    @Before
    public void atMainMenu() {
        c = GameHarness.launch(true);
        // Set directly because launch does nothing once the canvas exists, and an earlier test may
        // have left the game in another state.
        GameCanvas.state = GameCanvas.STATE_MAIN_MENU;
        c.mainMenuCursor = 0;
    }

    @Test
    public void job01StartShowsFourSplashScreensThenTheMainMenu() {
        // seenStates records a state only when it differs from the last one, so the first five
        // entries are the five distinct states from start to menu, in order.
        assertEquals(Arrays.asList((byte) -2, (byte) -1, (byte) 0, (byte) 1, (byte) 2),
                GameHarness.seenStates.subList(0, 5));
        // Each of the four gaps between those five starts must be at least 1500 ms.
        for (int i = 1; i < 5; i++) {
            assertTrue(GameHarness.seenAt.get(i) - GameHarness.seenAt.get(i - 1) >= 1500);
        }
        assertNull(c.moveImage);
        assertNull(c.splashImage);
        assertTrue(c.isShown());
    }

    @Test
    public void job02MainMenuMovesTheCursorAndSelects() {
        // The two down keys alternate, and the cursor stops at 3: after presses 1 to 4 it reads 1,
        // 2, 3, 3, then going up from 3 it reads 2, 1, 0, 0.
        int[] down = {GameCanvas.KEY_NUM8, -2, GameCanvas.KEY_NUM8, -2};
        int[] up = {GameCanvas.KEY_NUM2, -1, GameCanvas.KEY_NUM2, -1};
        for (int i = 0; i < 4; i++) {
            c.keyPressed(down[i]);
            assertEquals(Math.min(i + 1, 3), c.mainMenuCursor);
        }
        for (int i = 0; i < 4; i++) {
            c.keyPressed(up[i]);
            assertEquals(Math.max(2 - i, 0), c.mainMenuCursor);
        }
        // Either state passes because the game thread may already have left STATE_START_LEVEL;
        // hold parks it before the menu is reused.
        c.keyPressed(-5);
        assertTrue(GameCanvas.state == GameCanvas.STATE_START_LEVEL
                || GameCanvas.state == GameCanvas.STATE_PLAYING);
        GameHarness.hold();

        GameCanvas.state = GameCanvas.STATE_MAIN_MENU;
        // The cursor is still 0 after the selection above, so one -2 puts it on 1, where -6 opens
        // help with returnTarget 0.
        c.keyPressed(-2);
        c.keyPressed(-6);
        assertEquals(GameCanvas.STATE_HELP, GameCanvas.state);
        assertEquals(0, c.returnTarget);

        GameCanvas.state = GameCanvas.STATE_MAIN_MENU;
        // The cursor is kept from the step above, so -2 moves it from 1 to 2, where -5 opens
        // About.
        c.keyPressed(-2);
        c.keyPressed(-5);
        assertEquals(GameCanvas.STATE_ABOUT, GameCanvas.state);
    }

    @Test
    public void job03HelpPagesStopAtBothEndsAndGoBack() {
        c.keyPressed(-2);
        c.keyPressed(-5);
        assertEquals(0, c.pageIndex);
        // At page 0 the -3 key stays on 0; seven -4 presses give 1 to 6 and then stay on 6.
        c.keyPressed(-3);
        assertEquals(0, c.pageIndex);
        for (int i = 1; i <= 7; i++) {
            c.keyPressed(-4);
            assertEquals(Math.min(i, 6), c.pageIndex);
        }
        c.keyPressed(-3);
        assertEquals(5, c.pageIndex);
        c.keyPressed(-7);
        assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.state);
    }

    @Test
    public void job04AboutGoesBackOnTheRightSoftKey() {
        c.mainMenuCursor = 2;
        // -6 opens About from cursor 2, and -5 there leaves the state as it is.
        c.keyPressed(-6);
        assertEquals(GameCanvas.STATE_ABOUT, GameCanvas.state);
        c.keyPressed(-5);
        assertEquals(GameCanvas.STATE_ABOUT, GameCanvas.state);
        c.keyPressed(-7);
        assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.state);
    }
}
