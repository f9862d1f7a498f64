/*
 * Opens Help from the menu and checks the fill colour during the transition, that word-wrap keeps
 * the help text whole, and that paging stops on the last page; About must then fit on a single
 * page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextsTest {
    @Test
    public void helpHasPagesAndAboutShowsItsText() throws Exception {
        GameCanvas canvas = Harness.start();
        Harness.menu(4);
        // Leaving the menu fills the screen with the menu's ring colour while Help loads.
        Harness.waitFor(() -> canvas.transitionPhase == 2, 5000);
        // The canvas paints into an offscreen image so that one pixel can be read back.
        Image frame = Image.createImage(canvas.screenWidth, canvas.screenHeight);
        canvas.paint(frame.getGraphics());
        int[] pixel = new int[1];
        frame.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        // Only the RGB bits are compared, because getRGB also returns alpha in the top byte.
        assertEquals(0xA90005, pixel[0] & 0xFFFFFF);
        Harness.waitFor(() -> canvas.currentScreen == 8 && canvas.transitionPhase == 0, 10000);
        assertTrue(canvas.textRowCount > canvas.rowsPerPage);
        // From row 1 on, word-wrap cuts no word in two on any page.
        Field field = GameCanvas.class.getDeclaredField("messages");
        field.setAccessible(true);
        String[] rows = (String[]) field.get(canvas);
        StringBuffer text = new StringBuffer();
        // Rows from 1 on are joined with spaces, and runs of spaces are collapsed in both texts,
        // so only a word split across two rows would change the text and fail endsWith.
        for (int i = 1; i < canvas.textRowCount; i++) {
            text.append(rows[i]).append(' ');
        }
        String help = canvas.helpText.replace('\r', ' ').replaceAll(" +", " ");
        assertTrue(help.endsWith(text.toString().replaceAll(" +", " ").trim()));
        Harness.press(Harness.RIGHT);
        Harness.waitFor(() -> canvas.textPage == 1, 5000);
        // Help turns up to its last page and no further.
        int last = (canvas.textRowCount - 1) / canvas.rowsPerPage;
        for (int page = 1; page <= last; page++) {
            Harness.press(Harness.RIGHT);
            Harness.waitFor(() -> canvas.arrowSide == 0, 5000);
        }
        assertEquals(last, canvas.textPage);
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitFor(() -> canvas.currentScreen == 3 && canvas.transitionPhase == 0, 10000);
        Harness.menu(5);
        Harness.waitFor(() -> canvas.currentScreen == 9 && canvas.transitionPhase == 0, 10000);
        assertTrue(canvas.aboutText.startsWith("Jelly block"));
        // This holds only when textRowCount is less than rowsPerPage, so About fits on one page.
        assertEquals(1, canvas.textRowCount / canvas.rowsPerPage + 1);
    }
}
