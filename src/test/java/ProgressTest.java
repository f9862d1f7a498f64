/*
 * Clears level 1 and then starts the MIDlet again with Harness.restart, so the new canvas must
 * read the progress back: a best of 4 for level 1, and level 2 unlocked.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgressTest {
    @Test
    public void aClearedLevelIsSavedAndReadBackAtTheNextStart() throws Exception {
        GameCanvas first = Harness.start();
        Harness.press(Harness.LEFT_SOFT);
        Harness.playScript(1);
        Harness.waitFor(() -> first.level == 2, 20000);
        GameCanvas canvas = Harness.restart();
        assertEquals(4, canvas.bestSteps[0]);
        assertEquals(2, canvas.unlockedLevel);
        Harness.menu(3);
        Harness.screen(11);
        Harness.press(Harness.RIGHT_SOFT);
        Harness.screen(3);
        Harness.menu(1);
        Harness.screen(7);
        // In Level select RIGHT reaches slot 2 and no further, as only two levels are unlocked.
        Harness.press(Harness.RIGHT);
        assertEquals(2, canvas.selectedItem);
        Harness.press(Harness.RIGHT);
        assertEquals(2, canvas.selectedItem);
    }
}
