/*
 * Keeps one game for the whole class, and NAME_ASCENDING runs the tests in the order of their
 * letter prefixes, so each one starts where the one before it stopped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A new game from the menu, played level by level with the keys of each level's script. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelsTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void newGame() throws Exception {
        canvas = Harness.start();
        Harness.press(Harness.LEFT_SOFT);
    }

    @Test
    public void a_levelOneIsClearedItsStepsKeptAndLevelTwoLoads() throws Exception {
        Harness.playScript(1);
        Harness.waitFor(() -> canvas.level == 2 && canvas.currentScreen == 1 && canvas.transitionPhase == 0, 20000);
        // bestSteps counts from zero, so index 0 holds level 1's best step count.
        assertEquals(4, canvas.bestSteps[0]);
        assertEquals(2, canvas.unlockedLevel);
        assertEquals(0, canvas.stepCount);
    }

    @Test
    public void b_levelsTwoToFiveAreClearedByTheirScripts() throws Exception {
        // Each script starts where the previous clear left the game, because playScript first
        // waits for that level on the play screen with no transition running.
        for (int level = 2; level <= 5; level++) {
            Harness.playScript(level);
            int cleared = level;
            Harness.waitFor(() -> canvas.level == cleared + 1, 20000);
            assertTrue(canvas.bestSteps[level - 1] > 0);
        }
    }
}
