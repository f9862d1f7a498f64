/*
 * Runs in one launched game with tests ordered by their letters, and each test ends back on the
 * menu, screen 3, so the next one can call Harness.menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The screens of the main menu, each left again for the menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = Harness.start();
    }

    @Test
    public void a_theDrumTurnsWithWrapAroundAndHasNoContinueOutsidePlay() throws Exception {
        // From entry 0, UP wraps the drum to the last entry, 6, and RIGHT turns it back to 0; each
        // wait lets the slide and arrow settle first.
        Harness.press(Harness.UP);
        Harness.waitFor(() -> canvas.slideOffset == 0 && canvas.arrowSide == 0, 2000);
        assertEquals(6, canvas.menuSelection);
        Harness.press(Harness.RIGHT);
        Harness.waitFor(() -> canvas.slideOffset == 0 && canvas.arrowSide == 0, 2000);
        assertEquals(0, canvas.menuSelection);
        // With no game in play, RIGHT_SOFT on entry 0 starts no transition.
        Harness.press(Harness.RIGHT_SOFT);
        Thread.sleep(300);
        assertEquals(0, canvas.transitionPhase);
    }

    @Test
    public void b_levelSelectMovesWithinUnlockedLevelsAndStartsTheChosenOne() throws Exception {
        // Fifteen unlocked levels make group 1 hold levels 1 to 10 and group 2 hold only levels 11
        // to 15.
        canvas.unlockedLevel = 15;
        Harness.menu(1);
        Harness.screen(7);
        assertEquals(1, canvas.stage);
        Harness.press(Harness.DOWN);
        Harness.waitFor(() -> canvas.stage == 2, 2000);
        // Six RIGHT presses in group 2 stop at slot 5, level 15, and DOWN afterwards stays in
        // group 2, as no third group is unlocked.
        for (int i = 0; i < 6; i++) {
            Harness.press(Harness.RIGHT);
        }
        assertEquals(5, canvas.selectedItem);
        Harness.press(Harness.DOWN);
        assertEquals(2, canvas.stage);
        Harness.press(Harness.FIRE);
        Harness.screen(1);
        assertEquals(15, canvas.level);
        Harness.waitFor(() -> !canvas.droppingIn, 10000);
        Harness.press(Harness.LEFT_SOFT);
        Harness.screen(3);
        // Level select opens again on group 2, the group of the level last played.
        Harness.menu(1);
        Harness.screen(7);
        assertEquals(2, canvas.stage);
        Harness.press(Harness.RIGHT_SOFT);
        Harness.screen(3);
    }

    @Test
    public void c_soundOptionAppliesWithLeftSoftAndRightSoftLeavesItUnchanged() throws Exception {
        // The option opens on the current setting: slot 1 while sound is off, and slot 0 once it
        // is on.
        Harness.menu(2);
        Harness.screen(10);
        assertEquals(1, canvas.selectedItem);
        Harness.press(Harness.LEFT);
        assertEquals(0, canvas.selectedItem);
        // RIGHT_SOFT leaves without applying, so the move to slot 0 is dropped.
        Harness.press(Harness.RIGHT_SOFT);
        Harness.screen(3);
        assertFalse(SoundManager.soundOn);
        Harness.menu(2);
        Harness.screen(10);
        Harness.press(Harness.LEFT);
        Harness.press(Harness.LEFT_SOFT);
        Harness.screen(3);
        assertTrue(SoundManager.soundOn);
        Harness.menu(2);
        Harness.screen(10);
        assertEquals(0, canvas.selectedItem);
        Harness.press(Harness.RIGHT);
        // FIRE applies the slot just as LEFT_SOFT does, and turning sound off leaves the looped
        // music channel, 3, idle.
        Harness.press(Harness.FIRE);
        Harness.screen(3);
        assertFalse(SoundManager.soundOn);
        assertEquals(0, GameLoop.sound.busy[3]);
    }

    @Test
    public void d_recordsPageWithWrap() throws Exception {
        // The records page opens on 1 and wraps: LEFT from 1 goes to the last page, 8, and RIGHT
        // goes back to 1.
        Harness.menu(3);
        Harness.screen(11);
        assertEquals(1, canvas.selectedItem);
        Harness.press(Harness.LEFT);
        assertEquals(8, canvas.selectedItem);
        Harness.press(Harness.RIGHT);
        assertEquals(1, canvas.selectedItem);
        Harness.press(Harness.LEFT_SOFT);
        Harness.screen(3);
    }
}
