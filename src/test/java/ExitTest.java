/*
 * Opens menu entry 6 and checks that the game loop thread ends within five seconds and that the
 * emulator no longer runs the same MIDlet.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void theMenusExitEndsTheMidletAndItsLoop() throws Exception {
        Harness.start();
        Object game = MIDletBridge.getCurrentMIDlet();
        Harness.menu(6);
        GameLoop.instance.join(5000);
        assertFalse(GameLoop.instance.isAlive());
        Harness.waitFor(() -> MIDletBridge.getCurrentMIDlet() != game, 5000);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}
