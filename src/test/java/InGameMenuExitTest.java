import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** In a JVM of its own: once the MIDlet has exited, the phone shows it no more. */
public class InGameMenuExitTest {
    @Test
    public void job13ExitEndsTheMidlet() {
        GameCanvas c = GameHarness.startLevel(1);
        GameHarness.play();
        c.keyPressed(-6);
        assertEquals(GameCanvas.STATE_GAME_MENU, GameCanvas.state);
        for (int i = 0; i < 3; i++) {
            c.keyPressed(-2);
        }
        c.keyPressed(-5);
        assertNull(MIDletBridge.getMIDletContext(presidentMidlet.instance));
    }
}
