/*
 * Sets up and drives the game as a MIDlet: VSERV_BCI_orgApp_Start_000 builds the GameCanvas on
 * this MIDlet's Display, and VSERV_BCI_orgApp_Start_001 shows it. Both later methods and
 * destroyApp dereference canvas or display, so Start_000 must run first.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Game extends MIDlet {
    private Display display;
    private GameCanvas canvas;
    Scene scene;

    /**
     * Shows the canvas only while its loopRunning flag is set.
     */
    public void VSERV_BCI_orgApp_Start_001() {
        if (canvas.loopRunning) {
            canvas.show();
        }
    }

    public void pauseApp() {
        GameCanvas.pauseGame();
        notifyPaused();
    }

    /**
     * Tears down first, so showAtEnd runs with canvas already null.
     */
    public final void finish() {
        destroyApp(true);
        new VSERV_BCI_CLASS_000(this).showAtEnd();
    }

    public void destroyApp(boolean unconditional) {
        display.setCurrent(null);
        canvas = null;
    }

    public void VSERV_BCI_orgApp_Start_000() {
        canvas = null;
        scene = null;
        display = Display.getDisplay(this);
        canvas = new GameCanvas(this, display);
    }

    protected void startApp() {
        new VSERV_BCI_CLASS_000(this).showAtStart();
    }
}
