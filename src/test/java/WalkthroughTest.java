/*
 * Checks that RIGHT_SOFT in play offers the walkthrough only once it is unlocked for the level,
 * and that the walkthrough, running with input locked, ends on the same level and step without
 * storing a best count or unlocking a level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WalkthroughTest {
    @Test
    public void anOpenWalkthroughPlaysTheLevelItselfAndItsClearDoesNotCount() throws Exception {
        GameCanvas canvas = Harness.start();
        Harness.press(Harness.LEFT_SOFT);
        Harness.screen(1);
        Harness.intro();
        Harness.waitFor(() -> !canvas.spotlightActive && !canvas.droppingIn, 20000);
        // While the walkthrough is still locked, RIGHT_SOFT raises no start prompt.
        Harness.press(Harness.RIGHT_SOFT);
        assertFalse(canvas.walkthroughStartPrompt);
        // nothing in the game opens the walkthrough: the test opens level 1's itself
        canvas.walkthroughUnlocked[0] = true;
        Harness.pressUntil('3', () -> canvas.stepCount == 1);
        Harness.pressUntil(Harness.RIGHT_SOFT, () -> canvas.walkthroughStartPrompt);
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitFor(() -> canvas.walkthroughRunning, 2000);
        // inputLocked is set while the walkthrough plays, and both it and walkthroughRunning clear
        // when it ends.
        Harness.waitFor(() -> canvas.inputLocked, 30000);
        Harness.waitFor(() -> !canvas.inputLocked && !canvas.walkthroughRunning, 5000);
        assertEquals(1, canvas.level);
        assertEquals(1, canvas.stepCount);
        assertEquals(0, canvas.bestSteps[0]);
        assertTrue(canvas.unlockedLevel <= 1);
    }
}
