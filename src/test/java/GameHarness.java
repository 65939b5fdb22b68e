import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Runs presidentMidlet in MicroEmulator inside the test JVM, headless, once per JVM (Surefire
 * forks one JVM per test class).
 */
class GameHarness {
    static GameCanvas canvas;

    /** Each state the game passed through from the start, in order, and when it began. */
    static final List<Byte> seenStates = new Vector<Byte>();
    static final List<Long> seenAt = new Vector<Long>();

    /** Starts the MIDlet; throughSplash false skips the splash screens. Returns at the main menu. */
    static GameCanvas launch(boolean throughSplash) {
        if (canvas == null) {
            Thread recorder = new Thread() {
                public void run() {
                    while (true) {
                        byte s = GameCanvas.state;
                        if (seenStates.isEmpty() || seenStates.get(seenStates.size() - 1) != s) {
                            seenAt.add(System.currentTimeMillis());
                            seenStates.add(s);
                        }
                        GameHarness.sleep(2);
                    }
                }
            };
            recorder.setDaemon(true);
            recorder.start();
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "presidentMidlet"});
            canvas = presidentMidlet.instance.gameCanvas;
            if (!throughSplash) {
                GameCanvas.state = GameCanvas.STATE_MAIN_MENU;
            }
            waitFor("the main menu", () -> seenStates.contains(GameCanvas.STATE_MAIN_MENU));
        }
        return canvas;
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(2);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Parks the game thread in STATE_PAUSED, which ticks nothing and only paints a caption, so a
     * test can call the tick and draw methods itself.
     */
    static void hold() {
        GameCanvas.state = GameCanvas.STATE_PAUSED;
        sleep(250);
    }

    /** Starts a chapter through STATE_START_LEVEL and holds the game as soon as it plays. */
    static GameCanvas startLevel(int chapter) {
        launch(false);
        canvas.chapter = (byte) chapter;
        GameCanvas.state = GameCanvas.STATE_START_LEVEL;
        waitFor("the level to start", () -> GameCanvas.state == GameCanvas.STATE_PLAYING);
        hold();
        return canvas;
    }

    /** Opens the curtain and lets the game thread play. */
    static void play() {
        canvas.curtainLeft = 0;
        canvas.curtainRight = 176;
        GameCanvas.state = GameCanvas.STATE_PLAYING;
    }

    /** Runs the drawing calls on a black 176 x 208 image and returns its pixels as 0xRRGGBB. */
    static int[] draw(Consumer<Graphics> calls) {
        Image img = Image.createImage(176, 208);
        Graphics g = img.getGraphics();
        g.fillRect(0, 0, 176, 208);
        calls.accept(g);
        int[] px = new int[176 * 208];
        img.getRGB(px, 0, 176, 0, 0, 176, 208);
        for (int i = 0; i < px.length; i++) {
            px[i] &= 0xffffff;
        }
        return px;
    }

    static int at(int[] px, int x, int y) {
        return px[y * 176 + x];
    }

    static int colour(Image img) {
        int[] px = new int[1];
        img.getRGB(px, 0, 1, 0, 0, 1, 1);
        return px[0] & 0xffffff;
    }
}
