import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndingTest {
    @Test
    public void clearingLevelFortyPlaysTheEndingStoresItAndReturnsToTheMenu() throws Exception {
        GameCanvas canvas = Harness.start();
        canvas.pieceCount = 40;
        Harness.selectLevel(40);
        Harness.playScript(40);
        Harness.waitFor(() -> canvas.introShown, 10000);
        Harness.waitFor(() -> canvas.cameraX3 == 3 && canvas.bonusCount == 0, 60000);
        assertTrue(canvas.keyBuffer[39] > 0);
        assertEquals(41, canvas.pieceCount);
        assertEquals(1, canvas.level);
    }
}
