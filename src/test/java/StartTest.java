import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsThroughTheSoundPromptToTheMainMenu() throws Exception {
        GameCanvas canvas = Harness.start();
        assertEquals(3, canvas.cameraX3);
        assertEquals(240, canvas.screenWidth);
        assertEquals(320, canvas.screenHeight);
        assertTrue(canvas.isFlipped);
        assertFalse(SoundManager.flipped);
        assertEquals(0, canvas.offsetX);
    }
}
