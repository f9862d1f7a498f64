import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndingTest {
    @Test
    public void clearingLevelFortyPlaysTheEndingStoresItAndReturnsToTheMenu() throws Exception {
        GameCanvas canvas = Harness.start();
        canvas.pieceCount = 40;
        Harness.menu(1);
        Harness.screen(7);
        for (int group = 1; group < 4; group++) {
            Harness.press(Harness.DOWN);
        }
        Harness.pressUntil(Harness.RIGHT, () -> canvas.cameraY5 == 10);
        Harness.press(Harness.FIRE);
        Harness.playScript(40);
        Harness.waitFor(() -> canvas.introShown, 10000);
        Harness.waitFor(() -> canvas.cameraX3 == 3 && canvas.bonusCount == 0, 60000);
        assertTrue(canvas.keyBuffer[39] > 0);
        assertEquals(41, canvas.pieceCount);
        assertEquals(1, canvas.level);
    }
}
