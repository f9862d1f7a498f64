/*
 * Follows one new game in the order a player meets it (story, spotlight, rolls, pause, restart,
 * camera, ice, then a hole on level 6); each test leaves the board as the next one expects.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Level play from the keys, on the shipped levels 1 and 6, in the order a player meets it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void newGame() throws Exception {
        canvas = Harness.start();
        Harness.press(Harness.LEFT_SOFT);
        Harness.screen(1);
    }

    @Test
    public void a_theStoryScrollsFasterWithDownAndFireEndsIt() throws Exception {
        assertTrue(canvas.storyShowing);
        // The story scrolls up by itself, so storyScrollY drops from its start value without any
        // key.
        int top = canvas.storyScrollY;
        Harness.waitFor(() -> canvas.storyScrollY < top, 2000);
        // Holding DOWN raises storyScrollSpeed, and the story stays up until FIRE.
        Harness.hold(Harness.DOWN, () -> canvas.storyScrollSpeed > 1);
        assertTrue(canvas.storyShowing);
        Harness.pressUntil(Harness.FIRE, () -> !canvas.storyShowing);
    }

    @Test
    public void b_theSpotlightWaitsForFireAndLevelOneTakesOnlyItsScriptKeys() throws Exception {
        Harness.waitFor(() -> canvas.spotlightPhase == 2, 20000);
        assertTrue(canvas.spotlightActive);
        Harness.pressUntil(Harness.FIRE, () -> canvas.spotlightPhase == 3);
        Harness.waitFor(() -> !canvas.spotlightActive && !canvas.droppingIn, 20000);
        // Level 1 refuses the '9' roll: the no sign shows and stepCount stays 0.
        Harness.press('9');
        Harness.waitFor(() -> canvas.noSignVisible, 1000);
        assertEquals(0, canvas.stepCount);
        Harness.pressUntil('3', () -> canvas.stepCount == 1);
    }

    @Test
    public void c_aHeldKeyRepeats() throws Exception {
        // Holding '3' repeats the roll up to the third step; once the key is released, 1.5 more
        // seconds bring no further steps.
        Harness.hold('3', () -> canvas.stepCount == 3);
        Thread.sleep(1500);
        assertEquals(3, canvas.stepCount);
    }

    @Test
    public void d_thePauseMenuOffersContinueAndReturnsToTheSameBoard() throws Exception {
        // LEFT_SOFT in play opens the menu paused with the drum on entry 7, and FIRE there resumes
        // with the same step count.
        Harness.press(Harness.LEFT_SOFT);
        Harness.screen(3);
        assertTrue(canvas.gamePaused);
        assertEquals(7, canvas.menuSelection);
        Harness.press(Harness.FIRE);
        Harness.screen(1);
        assertEquals(3, canvas.stepCount);
    }

    @Test
    public void e_restartAsksFirstAndRightSoftCloses() throws Exception {
        // '#' asks before restarting: RIGHT_SOFT closes the dialog and keeps the three steps,
        // while LEFT_SOFT confirms and resets stepCount to 0.
        Harness.press('#');
        assertTrue(canvas.isDialogOpen);
        Harness.press(Harness.RIGHT_SOFT);
        assertFalse(canvas.isDialogOpen);
        assertEquals(3, canvas.stepCount);
        Harness.press('#');
        Harness.press(Harness.LEFT_SOFT);
        assertEquals(0, canvas.stepCount);
    }

    @Test
    public void f_theFreeCameraPansRightAndReturnsToTheBlock() throws Exception {
        // After the restart the spotlight of level 1 shows again and has to be closed before the
        // camera can be used.
        Harness.intro();
        Harness.waitFor(() -> !canvas.spotlightActive && !canvas.droppingIn, 20000);
        // '0' turns the free camera on and off; holding RIGHT pans cameraX at least 30 further,
        // and turning it off sends the camera back until cameraReturning clears.
        Harness.press('0');
        assertTrue(canvas.freeCamera);
        int x = canvas.cameraX;
        Harness.hold(Harness.RIGHT, () -> canvas.cameraX >= x + 30);
        Harness.press('0');
        assertFalse(canvas.freeCamera);
        Harness.waitFor(() -> !canvas.cameraReturning, 5000);
        assertTrue(canvas.cameraX < x + 30);
    }

    @Test
    public void g_crackedIceHoldsTheLyingBlockAndBreaksUnderTheUprightOne() throws Exception {
        // the two cells of level 1 that the block first lies on and then stands on become ice
        canvas.board[5][5] = 4;
        canvas.board[5][6] = 4;
        // After the first roll the cell keeps its value 4, and a second later the block has not
        // fallen.
        Harness.pressUntil('3', () -> canvas.stepCount == 1);
        Thread.sleep(1000);
        assertEquals(4, canvas.board[5][5]);
        assertFalse(canvas.blockFalling);
        Harness.pressUntil('3', () -> canvas.stepCount == 2);
        // The second roll turns the ice to -4, and both cells read -4.
        Harness.waitFor(() -> canvas.board[5][6] == -4, 3000);
        assertEquals(-4, canvas.board[5][5]);
        Harness.waitFor(() -> canvas.levelFailed && canvas.failShakeCount > 6, 15000);
        // LEFT_SOFT after the failure replays level 1 from a reloaded board: stepCount is 0 and
        // the cell is back to its map value 1.
        Harness.press(Harness.LEFT_SOFT);
        Harness.screen(1);
        assertEquals(1, canvas.level);
        assertEquals(0, canvas.stepCount);
        assertEquals(1, canvas.board[5][6]);
    }

    @Test
    public void h_aRollOverAHoleDropsTheBlockAndRightSoftGoesToTheMenu() throws Exception {
        canvas.unlockedLevel = 6;
        Harness.press(Harness.LEFT_SOFT);
        Harness.screen(3);
        Harness.selectLevel(6);
        assertEquals(6, canvas.level);
        // A '1' roll from the start of level 6 drops the block, and after that failure RIGHT_SOFT
        // goes to the main menu with the game not paused.
        Harness.pressUntil('1', () -> canvas.stepCount == 1);
        Harness.waitFor(() -> canvas.blockFalling, 3000);
        Harness.waitFor(() -> canvas.levelFailed && canvas.failShakeCount > 6, 15000);
        Harness.press(Harness.RIGHT_SOFT);
        Harness.screen(3);
        assertFalse(canvas.gamePaused);
    }
}
