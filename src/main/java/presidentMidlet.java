/*
 * Starts the game. The constructor stores itself in the static instance so quit can reach it.
 * startApp shows the single GameCanvas and clears paused, and pauseApp sets it. quit destroys the
 * MIDlet, notifies the platform and clears instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class presidentMidlet extends MIDlet {
    static presidentMidlet instance;
    GameCanvas gameCanvas = new GameCanvas(this);
    public boolean paused = false;

    public presidentMidlet() {
        instance = this;
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(this.gameCanvas);
        this.paused = false;
    }

    public void pauseApp() {
        this.paused = true;
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
