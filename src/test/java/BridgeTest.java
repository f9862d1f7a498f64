/*
 * Drives the block over a toggling switch with the roll keys: the first roll onto it runs the
 * bridge sequence and fills the slot, the block then crosses the bridge, the next press on the
 * switch empties the slot, and the later rolls make the block fall.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Level 39 is replaced here by the test's own map (src/test/resources/map/39.map): a column of
 * floor with a toggling low-pressure switch at (3,5) and a bridge slot at (3,7).
 */
public class BridgeTest {
    @Test
    public void aToggleSwitchOpensABridgeThatCarriesTheBlockAndClosesItToAHole() throws Exception {
        GameCanvas canvas = Harness.start();
        // Raising unlockedLevel by hand lets Level select reach level 39 without clearing the
        // levels before it.
        canvas.unlockedLevel = 39;
        Harness.selectLevel(39);
        assertEquals(0, canvas.board[3][7]);
        Harness.pressUntil('3', () -> canvas.bridgeSequenceActive);
        Harness.waitFor(() -> !canvas.bridgeSequenceActive, 10000);
        assertEquals(7, canvas.board[3][7]);
        Harness.pressUntil('3', () -> canvas.stepCount == 2);
        Harness.pressUntil('3', () -> canvas.stepCount == 3);
        Harness.pressUntil('7', () -> canvas.stepCount == 4);
        // A second gives a fall time to begin, so a false blockFalling means the bridge held the
        // block.
        Thread.sleep(1000);
        assertTrue(!canvas.blockFalling);
        Harness.pressUntil('7', () -> canvas.bridgeSequenceActive);
        Harness.waitFor(() -> !canvas.bridgeSequenceActive, 10000);
        assertEquals(0, canvas.board[3][7]);
        Harness.pressUntil('3', () -> canvas.stepCount == 6);
        Harness.pressUntil('3', () -> canvas.stepCount == 7);
        Harness.waitFor(() -> canvas.blockFalling, 3000);
    }
}
