import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** In a JVM of its own: once the MIDlet has exited, the phone shows it no more. */
public class MainMenuExitTest {
    @Test
    public void job02ExitEndsTheMidlet() {
        GameCanvas c = GameHarness.launch(false);
        assertNotNull(MIDletBridge.getMIDletContext(presidentMidlet.instance));
        for (int i = 0; i < 3; i++) {
            c.keyPressed(GameCanvas.KEY_NUM8);
        }
        c.keyPressed(-6);
        assertNull(MIDletBridge.getMIDletContext(presidentMidlet.instance));
    }
}
