import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real Game MIDlet in MicroEmulator, headless and in this JVM (one MIDlet a test class:
 * surefire forks a JVM for each), and drives the canvas through its own key handlers.
 */
final class Harness {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5;

    static GameCanvas canvas;

    /** Starts the game, answers the "Sound?" prompt with "no" and waits for the main menu. */
    static GameCanvas start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "--device", "device/240x320.xml", "Game"});
        long end = System.currentTimeMillis() + 20000;
        while (canvas == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            if (MIDletBridge.getCurrentMIDlet() != null) {
                canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            }
        }
        waitFor(() -> canvas.cameraX3 == 0, 5000);
        press(RIGHT_SOFT);
        waitFor(() -> canvas.cameraX3 == 3, 10000);
        return canvas;
    }

    /** Presses and releases a key at the start of a frame, so that frame's logic sees it. */
    static void press(int key) throws InterruptedException {
        int frame = canvas.frameCount;
        while (canvas.frameCount == frame) {
            Thread.sleep(1);
        }
        canvas.keyPressed(key);
        Thread.sleep(150);
        canvas.keyReleased(key);
    }

    interface Condition {
        boolean holds();
    }

    /** Waits until the condition holds; fails the test when it does not within the time. */
    static void waitFor(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}
