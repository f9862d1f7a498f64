import javax.microedition.lcdui.Display;

/**
 * The scene object that GameCanvas builds and hands to the loop and the MIDlet; nothing reads it.
 */
public class Scene {
    /**
     * Takes the display and the canvas and keeps neither; the body is empty.
     */
    public Scene(Display display, GameCanvas canvas) {
    }
}
