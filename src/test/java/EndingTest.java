/*
 * Plays level 40 by its script and waits up to a minute for the ending to finish on the main menu,
 * then checks that a best count was stored at index 39, that unlockedLevel reached 41 and that the
 * level went back to 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndingTest {
    @Test
    public void clearingLevelFortyPlaysTheEndingStoresItAndReturnsToTheMenu() throws Exception {
        GameCanvas canvas = Harness.start();
        canvas.unlockedLevel = 40;
        Harness.selectLevel(40);
        Harness.playScript(40);
        Harness.waitFor(() -> canvas.endingRunning, 10000);
        Harness.waitFor(() -> canvas.currentScreen == 3 && canvas.transitionPhase == 0, 60000);
        assertTrue(canvas.bestSteps[39] > 0);
        assertEquals(41, canvas.unlockedLevel);
        assertEquals(1, canvas.level);
    }
}
