/*
 * Calls hideNotify directly after the first roll of level 1, as when the canvas is hidden, and
 * expects the paused menu with its drum on entry 7; resuming with RIGHT_SOFT must keep level 1 and
 * its single step.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InterruptionTest {
    @Test
    public void hidingTheCanvasInPlayOpensThePauseMenuAndPlayGoesOn() throws Exception {
        GameCanvas canvas = Harness.start();
        Harness.press(Harness.LEFT_SOFT);
        Harness.screen(1);
        Harness.intro();
        Harness.pressUntil('3', () -> canvas.stepCount == 1);
        Thread.sleep(1500);
        canvas.hideNotify();
        Harness.screen(3);
        assertTrue(canvas.gamePaused);
        assertEquals(7, canvas.menuSelection);
        canvas.showNotify();
        Harness.press(Harness.RIGHT_SOFT);
        Harness.screen(1);
        assertEquals(1, canvas.level);
        assertEquals(1, canvas.stepCount);
    }
}
