import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real Game MIDlet in MicroEmulator, headless and in this JVM (one MIDlet a test class:
 * surefire forks a JVM for each), and drives the canvas through its own key handlers.
 */
final class Harness {
    /**
     * The negative codes the canvas reads for the soft keys, fire and arrows; number keys and '#'
     * are sent as their characters.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static GameCanvas canvas;

    /** Starts the game and returns its canvas once it is shown. */
    static GameCanvas launch() throws Exception {
        // The system class loader puts Game on the test's own classes, so the cast in shown() and
        // direct field reads work.
        Headless.main(new String[] {"--appclassloader", "system", "--device", "device/240x320.xml", "Game"});
        return shown();
    }

    // Waits until the MIDlet shows a canvas.
    private static GameCanvas shown() throws InterruptedException {
        // Cleared so the wait reads getCurrent afresh; after 20 seconds without a MIDlet this
        // returns null.
        canvas = null;
        long end = System.currentTimeMillis() + 20000;
        while (canvas == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            if (MIDletBridge.getCurrentMIDlet() != null) {
                canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            }
        }
        return canvas;
    }

    /** Starts the game, answers the "Sound?" prompt with "no" and waits for the main menu. */
    static GameCanvas start() throws Exception {
        launch();
        return toMenu();
    }

    /**
     * Starts the game again in this MIDlet the way its next start does: the running loop ends,
     * then the MIDlet builds a new canvas and shows it.
     */
    static GameCanvas restart() throws Exception {
        Game game = (Game) MIDletBridge.getCurrentMIDlet();
        GameLoop old = GameLoop.instance;
        // The old loop is stopped before the start callbacks run, so two loops never drive the
        // game at once.
        canvas.loopRunning = false;
        old.join(5000);
        // The same two callbacks, in the same order, that the start of the MIDlet calls.
        game.VSERV_BCI_orgApp_Start_000();
        game.VSERV_BCI_orgApp_Start_001();
        shown();
        return toMenu();
    }

    // Answers the "Sound?" prompt with "no" and waits for the main menu.
    private static GameCanvas toMenu() throws InterruptedException {
        waitFor(() -> canvas.currentScreen == 0, 20000);
        // Right soft answers "no"; StartTest shows left soft answering "yes".
        press(RIGHT_SOFT);
        waitFor(() -> canvas.currentScreen == 3, 10000);
        return canvas;
    }

    /** Presses and releases a key at the start of a frame, so that frame's logic sees it. */
    static void press(int key) throws InterruptedException {
        // Waits for frameCount to change, so the press lands just after a frame begins.
        int frame = canvas.frameCount;
        while (canvas.frameCount == frame) {
            Thread.sleep(1);
        }
        canvas.keyPressed(key);
        // Held 150 ms before release; a held key repeats in play, so a longer hold could count
        // twice.
        Thread.sleep(150);
        canvas.keyReleased(key);
    }

    /** Turns the main menu's drum to the entry and opens it with the left soft key. */
    static void menu(int entry) throws InterruptedException {
        while (canvas.menuSelection != entry) {
            press(DOWN);
            // Each turn of the drum must finish before the next DOWN.
            waitFor(() -> canvas.slideOffset == 0, 2000);
        }
        press(LEFT_SOFT);
    }

    /**
     * Starts an unlocked level through Level select, from the main menu while level 1 to 10 is
     * the current one: DOWN to its group, RIGHT to its slot, then FIRE.
     */
    static void selectLevel(int level) throws InterruptedException {
        menu(1);
        screen(7);
        // (level - 1) / 10 DOWN presses pick the group: none for level 6, one for level 15, three
        // for level 40.
        for (int group = 1; group <= (level - 1) / 10; group++) {
            press(DOWN);
        }
        // The slot in the group is (level - 1) % 10 + 1: level 15 gives 5, level 40 gives 10.
        pressUntil(RIGHT, () -> canvas.selectedItem == (level - 1) % 10 + 1);
        press(FIRE);
        screen(1);
    }

    /** Waits until the screen is on view with no transition running. */
    static void screen(int value) throws InterruptedException {
        waitFor(() -> canvas.currentScreen == value && canvas.transitionPhase == 0, 15000);
    }

    /** Holds a key down until the condition holds, then lets it go. */
    static void hold(int key, Condition until) throws InterruptedException {
        canvas.keyPressed(key);
        try {
            waitFor(until, 15000);
        } finally {
            // Released even on a timeout, so no key stays down for the next step.
            canvas.keyReleased(key);
        }
    }

    /** Presses a key again and again until the condition holds (a press the game is not ready for is lost). */
    static void pressUntil(int key, Condition until) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!until.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            press(key);
            // Each press gets about 300 ms to take effect before the next one.
            for (int i = 0; i < 30 && !until.holds(); i++) {
                Thread.sleep(10);
            }
        }
    }

    /** Ends the story of a new game and closes the spotlight of levels 1 to 5 with FIRE. */
    static void intro() throws InterruptedException {
        if (canvas.storyShowing) {
            pressUntil(FIRE, () -> !canvas.storyShowing);
        }
        // Only levels 1 to 5 show the spotlight; it waits at phase 2 for FIRE, which moves it to 3
        // or ends it.
        if (canvas.level <= 5) {
            waitFor(() -> canvas.spotlightPhase == 2, 20000);
            pressUntil(FIRE, () -> canvas.spotlightPhase == 3 || !canvas.spotlightActive);
        }
    }

    /**
     * Plays a level's walkthrough script (solutionMoves) with the keys a player presses: 1 3 7 9 roll
     * the block and 5 is FIRE, which swaps the split halves.
     */
    static void playScript(int level) throws InterruptedException {
        waitFor(() -> canvas.currentScreen == 1 && canvas.transitionPhase == 0 && canvas.level == level, 20000);
        intro();
        for (int key : canvas.solutionMoves[level - 1]) {
            // Read before the key: a roll changes stepCount and a FIRE swap changes solutionStep.
            int steps = canvas.stepCount, swaps = canvas.solutionStep;
            if (key == 5) {
                pressUntil(FIRE, () -> canvas.solutionStep != swaps || canvas.blockFalling);
            } else {
                pressUntil('0' + key, () -> canvas.stepCount != steps || canvas.blockFalling);
            }
            // On a fall, a clear or a new level, the rest of the script would act on the wrong
            // board.
            if (canvas.blockFalling || canvas.levelCleared || canvas.level != level) {
                return;
            }
        }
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
