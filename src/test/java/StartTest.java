/*
 * Follows a launch through screens -2 and -1 to the sound prompt, screen 0, where LEFT_SOFT
 * answers yes: soundOn turns true at once, while the screen moves on to the menu only later.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsThroughTheLogosAndTheSoundPromptToTheMainMenu() throws Exception {
        GameCanvas canvas = Harness.launch();
        Harness.waitFor(() -> canvas.currentScreen == -2, 10000);
        Harness.waitFor(() -> canvas.currentScreen == -1, 10000);
        Harness.waitFor(() -> canvas.currentScreen == 0, 10000);
        Harness.press(Harness.LEFT_SOFT);
        assertTrue(SoundManager.soundOn);
        assertEquals(0, canvas.currentScreen);
        Harness.waitFor(() -> canvas.currentScreen == 3, 10000);
        // The 240x320 device file passed to the emulator sets the canvas size.
        assertEquals(240, canvas.screenWidth);
        assertEquals(320, canvas.screenHeight);
        assertEquals(0, canvas.menuSelection);
    }
}
