import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

    /**
     * Draws the background bands for the current stage, then the on-screen entities, then the
     * stage 4 boss sprites. The later draws cover the earlier ones, so the order matters.
     */
    private void drawPlayfield(Graphics graphics) {
        // Band height scales with cameraY2: (cameraY2 + 320) / 25, so cameraY2 = 180 gives 20 px
        // bands; cameraY2 = 0 still gives 12. The bands are laid out around cameraY2 / 2.
        menuHeight = (cameraY2 + 320) / 25;
        // Stages 1 and 2 take colours from colorTable row stage - 1, so colorTable needs at least
        // stage rows and enough columns for the indices used. Stage 1 reads up to column 8, stage
        // 2 up to column 7.
        if (stage == 1) {
            // The centre band spans cameraY2 / 2 - menuHeight / 2 for menuHeight px. Each further
            // pair sits one band-height above and below, using the same colour index on both
            // sides, out to 13 bands above and 12 below the centre.
            fillVisibleRect(graphics, colorTable[stage - 1][0], 0, cameraY2 / 2 - menuHeight / 2, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][1], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][1], 0, cameraY2 / 2 + menuHeight / 2, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][2], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 2, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][2], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][3], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 3, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][3], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 2, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][4], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 4, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][4], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 3, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][5], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 5, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][5], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 4, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][6], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 6, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][6], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 5, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 7, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 6, screenWidth, menuHeight);
            // From index 8 outward every band repeats the last colour, so the outermost bands fill
            // the remaining space with a single shade.
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 8, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 7, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 9, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 8, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 10, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 9, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 11, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 10, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 12, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 11, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 13, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 12, screenWidth, menuHeight);
        } else if (stage == 4) {
            // Stage 4 has two fixed palettes. The first palette is used for ballState 1, and for 3
            // while burstCount is 1 or 2. The second palette is used for ballState 2, and for 4
            // with the same counts. A burstCount of 3 blends the two palettes instead.
            if (ballState == 1 || ballState == 3 && burstCount == 1 || ballState == 3 && burstCount == 2) {
                fillVisibleRect(graphics, 23215, 0, cameraY2 / 2 - menuHeight / 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 24508, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight, screenWidth, menuHeight);
                fillVisibleRect(graphics, 24508, 0, cameraY2 / 2 + menuHeight / 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 26828, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 26828, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight, screenWidth, menuHeight);
                fillVisibleRect(graphics, 28375, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 3, screenWidth, menuHeight);
                fillVisibleRect(graphics, 28375, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 30956, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 4, screenWidth, menuHeight);
                fillVisibleRect(graphics, 30956, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 3, screenWidth, menuHeight);
                fillVisibleRect(graphics, 33277, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 5, screenWidth, menuHeight);
                fillVisibleRect(graphics, 33277, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 4, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2199803, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 6, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2199803, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 5, screenWidth, menuHeight);
                fillVisibleRect(graphics, 3447549, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 7, screenWidth, menuHeight);
                fillVisibleRect(graphics, 3447549, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 6, screenWidth, menuHeight);
                fillVisibleRect(graphics, 6139386, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 8, screenWidth, menuHeight);
                fillVisibleRect(graphics, 6139386, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 7, screenWidth, menuHeight);
                fillVisibleRect(graphics, 7255803, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 9, screenWidth, menuHeight);
                fillVisibleRect(graphics, 7255803, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 8, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 10, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 9, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 11, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 10, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 12, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 11, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 13, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 12, screenWidth, menuHeight);
            } else if (ballState == 2 || ballState == 4 && burstCount == 1 || ballState == 4 && burstCount == 2) {
                fillVisibleRect(graphics, 1013931, 0, cameraY2 / 2 - menuHeight / 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 1009323, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight, screenWidth, menuHeight);
                fillVisibleRect(graphics, 1009323, 0, cameraY2 / 2 + menuHeight / 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 1005739, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 1005739, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2050974, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 3, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2050974, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2244244, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 4, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2244244, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 3, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2178188, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 5, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2178188, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 4, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2046082, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 6, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2046082, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 5, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2176627, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 7, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2176627, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 6, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2829678, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 8, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2829678, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 7, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2500707, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 9, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2500707, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 8, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 10, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 9, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 11, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 10, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 12, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 11, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 13, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 12, screenWidth, menuHeight);
            } else if (burstCount == 3 && ballState == 3) {
                fillVisibleRect(graphics, 23215, 0, cameraY2 / 2 - menuHeight / 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 24508, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight, screenWidth, menuHeight);
                fillVisibleRect(graphics, 24508, 0, cameraY2 / 2 + menuHeight / 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 26828, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 26828, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight, screenWidth, menuHeight);
                fillVisibleRect(graphics, 28375, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 3, screenWidth, menuHeight);
                fillVisibleRect(graphics, 28375, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 30956, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 4, screenWidth, menuHeight);
                fillVisibleRect(graphics, 30956, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 3, screenWidth, menuHeight);
                fillVisibleRect(graphics, 33277, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 5, screenWidth, menuHeight);
                fillVisibleRect(graphics, 33277, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 4, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2199803, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 6, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2199803, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 5, screenWidth, menuHeight);
                fillVisibleRect(graphics, 3447549, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 7, screenWidth, menuHeight);
                fillVisibleRect(graphics, 3447549, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 6, screenWidth, menuHeight);
                fillVisibleRect(graphics, 6139386, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 8, screenWidth, menuHeight);
                fillVisibleRect(graphics, 6139386, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 7, screenWidth, menuHeight);
                fillVisibleRect(graphics, 7255803, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 9, screenWidth, menuHeight);
                fillVisibleRect(graphics, 7255803, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 8, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 10, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 9, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 11, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 10, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 12, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 11, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 13, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 12, screenWidth, menuHeight);
                // setClip replaces the clip rather than intersecting it. The clip must be restored
                // afterwards, or every later draw in this frame is cut to this strip.
                graphics.setClip(0, cameraY2 / 2 - menuHeight / 2 - blinkTick * menuHeight, screenWidth, menuHeight + (blinkTick * menuHeight) * 2);
                fillVisibleRect(graphics, 1013931, 0, cameraY2 / 2 - menuHeight / 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 1009323, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight, screenWidth, menuHeight);
                fillVisibleRect(graphics, 1009323, 0, cameraY2 / 2 + menuHeight / 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 1005739, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 1005739, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2050974, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 3, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2050974, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2244244, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 4, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2244244, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 3, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2178188, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 5, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2178188, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 4, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2046082, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 6, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2046082, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 5, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2176627, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 7, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2176627, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 6, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2829678, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 8, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2829678, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 7, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2500707, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 9, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2500707, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 8, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 10, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 9, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 11, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 10, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 12, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 11, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 13, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 12, screenWidth, menuHeight);
                // Restores the full-screen clip so that the entity and boss drawing below are not
                // limited to the reveal strip.
                graphics.setClip(0, 0, screenWidth, screenHeight);
            } else if (burstCount == 3 && ballState == 4) {
                fillVisibleRect(graphics, 1013931, 0, cameraY2 / 2 - menuHeight / 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 1009323, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight, screenWidth, menuHeight);
                fillVisibleRect(graphics, 1009323, 0, cameraY2 / 2 + menuHeight / 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 1005739, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 1005739, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2050974, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 3, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2050974, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2244244, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 4, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2244244, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 3, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2178188, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 5, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2178188, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 4, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2046082, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 6, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2046082, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 5, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2176627, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 7, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2176627, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 6, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2829678, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 8, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2829678, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 7, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2500707, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 9, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2500707, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 8, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 10, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 9, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 11, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 10, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 12, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 11, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 13, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2303067, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 12, screenWidth, menuHeight);
                graphics.setClip(0, cameraY2 / 2 - menuHeight / 2 - blinkTick * menuHeight, screenWidth, menuHeight + (blinkTick * menuHeight) * 2);
                fillVisibleRect(graphics, 23215, 0, cameraY2 / 2 - menuHeight / 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 24508, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight, screenWidth, menuHeight);
                fillVisibleRect(graphics, 24508, 0, cameraY2 / 2 + menuHeight / 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 26828, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 26828, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight, screenWidth, menuHeight);
                fillVisibleRect(graphics, 28375, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 3, screenWidth, menuHeight);
                fillVisibleRect(graphics, 28375, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 2, screenWidth, menuHeight);
                fillVisibleRect(graphics, 30956, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 4, screenWidth, menuHeight);
                fillVisibleRect(graphics, 30956, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 3, screenWidth, menuHeight);
                fillVisibleRect(graphics, 33277, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 5, screenWidth, menuHeight);
                fillVisibleRect(graphics, 33277, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 4, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2199803, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 6, screenWidth, menuHeight);
                fillVisibleRect(graphics, 2199803, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 5, screenWidth, menuHeight);
                fillVisibleRect(graphics, 3447549, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 7, screenWidth, menuHeight);
                fillVisibleRect(graphics, 3447549, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 6, screenWidth, menuHeight);
                fillVisibleRect(graphics, 6139386, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 8, screenWidth, menuHeight);
                fillVisibleRect(graphics, 6139386, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 7, screenWidth, menuHeight);
                fillVisibleRect(graphics, 7255803, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 9, screenWidth, menuHeight);
                fillVisibleRect(graphics, 7255803, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 8, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 10, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 9, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 11, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 10, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 12, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 11, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 13, screenWidth, menuHeight);
                fillVisibleRect(graphics, 8240635, 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 12, screenWidth, menuHeight);
                // Full-screen clip again; the same reason as after the other reveal.
                graphics.setClip(0, 0, screenWidth, screenHeight);
            }
        } else if (stage == 2) {
            fillVisibleRect(graphics, colorTable[stage - 1][0], 0, cameraY2 / 2 - menuHeight / 2, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][1], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][1], 0, cameraY2 / 2 + menuHeight / 2, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][2], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 2, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][2], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][3], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 3, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][3], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 2, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][4], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 4, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][4], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 3, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][5], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 5, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][5], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 4, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][6], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 6, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][6], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 5, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 7, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 6, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 8, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 7, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 9, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 8, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 10, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 9, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 11, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 10, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 12, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 11, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, cameraY2 / 2 - menuHeight / 2 - menuHeight * 13, screenWidth, menuHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, cameraY2 / 2 + menuHeight / 2 + menuHeight * 12, screenWidth, menuHeight);
        } else if (stage == 3) {
            graphics.setColor(3014703);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        }
        // Only the first entityCount rows of entities are drawn. Each row holds the type in [0]
        // and world x and y in [1] and [2], which toScreenX and toScreenY map to the screen.
        for (int i = 0; i < entityCount; i++) {
            // Culls entities whose screen position is more than 150 px outside the screen on any
            // side. The margin lets sprites anchored at their top-left corner still show partly
            // when they start off-screen.
            if (toScreenX(entities[i][1]) > -150 && toScreenX(entities[i][1]) < screenWidth + 150 && toScreenY(entities[i][2]) > -150 && toScreenY(entities[i][2]) < screenHeight + 150) {
                // Type 47 is a single white pixel that is drawn only when randomInt(0, 1) returns
                // 1, which makes it flicker from frame to frame. Because of the else-if chain, a
                // type 47 that loses the roll falls through to the other tests and matches none of
                // them.
                if (entities[i][0] == 47 && randomInt(0, 1) == 1) {
                    // In stage 4, types 47, 36 and 35 are hidden while ballState is 1 or 3. They
                    // show only in the other states.
                    if (stage == 4) {
                        if (ballState != 1 && ballState != 3) {
                            graphics.setColor(16777215);
                            graphics.fillRect(toScreenX(entities[i][1]), toScreenY(entities[i][2]), 1, 1);
                        }
                    } else {
                        graphics.setColor(16777215);
                        graphics.fillRect(toScreenX(entities[i][1]), toScreenY(entities[i][2]), 1, 1);
                    }
                } else if (entities[i][0] == 36) {
                    // Type 36 uses hazardImageA in stage 4 and backImages[7] in all other stages.
                    if (stage == 4) {
                        if (ballState != 1 && ballState != 3) {
                            graphics.drawImage(hazardImageA, toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                        }
                    } else {
                        graphics.drawImage(backImages[7], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                    }
                } else if (entities[i][0] == 35) {
                    if (stage == 4) {
                        if (ballState != 1 && ballState != 3) {
                            graphics.drawImage(hazardImageB, toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                        }
                    } else {
                        graphics.drawImage(backImages[6], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                    }
                } else if (entities[i][0] == 18) {
                    graphics.drawImage(backImages[4], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                } else if (entities[i][0] == 22) {
                    graphics.drawImage(backImages[5], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                } else if (entities[i][0] == 16) {
                    if (ballState == 1 || ballState == 3) {
                        graphics.drawImage(backImages[0], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                    } else if (ballState == 2 || ballState == 4) {
                        graphics.drawImage(backImages[2], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                    }
                } else if (entities[i][0] == 17) {
                    if (ballState == 1 || ballState == 3) {
                        graphics.drawImage(backImages[1], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                    } else if (ballState == 2 || ballState == 3) {
                        graphics.drawImage(backImages[3], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                    }
                } else if (entities[i][0] == 25) {
                    graphics.drawImage(backImages[23], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                } else if (entities[i][0] == 27) {
                    graphics.drawImage(backImages[22], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                } else if (entities[i][0] == 23) {
                    graphics.drawImage(backImages[21], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                } else if (entities[i][0] == 24) {
                    graphics.drawImage(backImages[20], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                } else if (entities[i][0] == 28) {
                    graphics.drawImage(backImages[28], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                } else if (entities[i][0] == 29) {
                    graphics.drawImage(backImages[27], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                } else if (entities[i][0] == 30) {
                    graphics.drawImage(backImages[24], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                } else if (entities[i][0] == 31) {
                    graphics.drawImage(backImages[25], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                } else if (entities[i][0] == 34) {
                    graphics.drawImage(backImages[26], toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                } else if (entities[i][0] == 44) {
                    graphics.drawImage(bonusImage, toScreenX(entities[i][1]), toScreenY(entities[i][2]), 20);
                }
            }
            // Type 49 is checked outside the visibility test, so it is drawn even when off-screen.
            // It is drawn only while level is 10 or less. Its y is bobbed by
            // entityOffsets[animFrame3], which must be a valid index into that array.
            if (level <= 10 && entities[i][0] == 49) {
                graphics.drawImage(backImages[15], toScreenX(entities[i][1]), toScreenY(entities[i][2] + entityOffsets[animFrame3]), 20);
            }
        }
        // The boss is drawn after the entities so that it appears in front of them. States 1 and 3
        // use one pose set; states 2 and 4 use the other.
        if (stage == 4) {
            if (ballState == 1 || ballState == 3) {
                // In state 3, backImages[14] is drawn at bossX/bossY and then backImages[13] at
                // the offset position. State 4 below draws the same pair in the opposite order, so
                // the layering flips.
                if (ballState == 3) {
                    graphics.drawImage(backImages[14], bossX, bossY, 20);
                    graphics.drawImage(backImages[13], bossOffsetX, bossOffsetY, 20);
                } else {
                    // While animState is 0, the boss alternates between a single image and a
                    // three-part cursorImages pose, all drawn via drawImageRegion. animFrame4 runs
                    // 0 to 3: even frames show one pose and odd frames the other.
                    if (animState == 0) {
                        if (animFrame4 == 0 || animFrame4 == 2) {
                            drawImageRegion(graphics, backImages[14], bossX + 3, bossY + 3);
                        } else if (animFrame4 == 1 || animFrame4 == 3) {
                            drawImageRegion(graphics, cursorImages[0], bossX, bossY);
                            drawImageRegion(graphics, cursorImages[1], bossX + 54, bossY + 78);
                            drawImageRegion(graphics, cursorImages[3], bossX + 36, bossY + 41);
                        }
                        // animFrame4 advances only on ticks where blinkTick is a multiple of 5, so
                        // each pose lasts 5 blinkTick steps and a full 4-frame cycle lasts 20.
                        // This method changes animFrame4, so drawing also moves the animation
                        // forward.
                        if (blinkTick % 5 == 0) {
                            animFrame4++;
                            if (animFrame4 == 4) {
                                animFrame4 = 0;
                            }
                        }
                    } else if (!bossFlag) {
                        if (animFrame4 == 0 || animFrame4 == 2) {
                            graphics.drawImage(cursorImages[0], bossX, bossY, 20);
                            graphics.drawImage(cursorImages[1], bossX + 26, bossY + 78, 20);
                            graphics.drawImage(cursorImages[3], bossX + 18, bossY + 40, 20);
                        } else if (animFrame4 == 1 || animFrame4 == 3) {
                            graphics.drawImage(cursorImages[0], bossX, bossY, 20);
                            graphics.drawImage(cursorImages[2], bossX + 29, bossY + 77, 20);
                            graphics.drawImage(cursorImages[3], bossX + 18, bossY + 38, 20);
                        }
                        if (blinkTick % 5 == 0) {
                            animFrame4++;
                            if (animFrame4 == 4) {
                                animFrame4 = 0;
                            }
                        }
                    } else {
                        graphics.drawImage(backImages[14], bossX, bossY, 20);
                    }
                }
            } else if (ballState == 2 || ballState == 4) {
                if (ballState == 4) {
                    graphics.drawImage(backImages[13], bossOffsetX, bossOffsetY, 20);
                    graphics.drawImage(backImages[14], bossX, bossY, 20);
                } else if (blinkTick % 50 / 5 > 2) {
                    if (blinkTick % 50 / 5 == 3) {
                        graphics.drawImage(backImages[13], bossOffsetX, bossOffsetY, 20);
                        graphics.drawImage(extraImageG, bossOffsetX, bossOffsetY + 36, 20);
                        // Subtracting blinkTick % 5 shifts the overlay up and left by 0 to 4 px
                        // within the phase, which moves it diagonally over the phase's five ticks.
                        graphics.drawImage(extraImageH, bossOffsetX + 12 - blinkTick % 5, bossOffsetY + 32 - blinkTick % 5, 20);
                    } else if (blinkTick % 50 / 5 == 4) {
                        graphics.drawImage(backImages[13], bossOffsetX, bossOffsetY, 20);
                        graphics.drawImage(extraImageI, bossOffsetX + 5 - blinkTick % 5, bossOffsetY + 22 - blinkTick % 5, 20);
                    } else if (blinkTick % 50 / 5 == 5) {
                        graphics.drawImage(backImages[13], bossOffsetX, bossOffsetY, 20);
                        graphics.drawImage(extraImageJ, bossOffsetX - 8, bossOffsetY + 13, 20);
                    } else {
                        graphics.drawImage(backImages[13], bossOffsetX, bossOffsetY, 20);
                    }
                } else {
                    graphics.drawImage(backImages[13], bossOffsetX, bossOffsetY, 20);
                }
            }
        }
    }

    /**
     * Title screen: the background, then the star field, then the logo and the animated strip.
     */
    private void drawTitle(Graphics graphics) {
        graphics.drawImage(backgroundImage2, 0, 0, 20);
        for (int starIndex = 0; starIndex < starPositions.length; starIndex++) {
            // A star blinks when its index equals any of three random draws from 0 to 30. Such a
            // star is drawn only on frames where frameCount is a multiple of 5. Stars with index
            // above 30 can never match, so they are always drawn.
            if (starIndex == randomInt(0, 30) || starIndex == randomInt(0, 30) || starIndex == randomInt(0, 30)) {
                if (frameCount % 5 == 0) {
                    graphics.setColor(16777215);
                    graphics.fillRect(starPositions[starIndex][0], starPositions[starIndex][1], 1, 1);
                }
            } else {
                graphics.setColor(16777215);
                graphics.fillRect(starPositions[starIndex][0], starPositions[starIndex][1], 1, 1);
            }
        }
        // Anchor 0x11 centres the image horizontally on screenWidth / 2 with y as its top edge.
        graphics.drawImage(backgroundImage3, screenWidth / 2, 32, 0x11);
        // The frame and strip are hidden only when the menu is open and cameraX3 is 7. In every
        // other case they are drawn.
        if (!isMenuOpen || cameraX3 != 7) {
            graphics.drawImage(frameImage, screenWidth / 2, 40, 0x11);
            // The strip is centred using imageSprite22's full width. The 69 x 13 and offsetX
            // arguments are passed to drawTiledImage.
            drawTiledImage(graphics, (screenWidth - imageSprite22.getWidth()) / 2, 48, 69, 13, offsetX, imageSprite22);
        }
    }

    /**
     * Draws the bottom-right soft-key button. blinkFrame 2 means this key was pressed: the pressed
     * image is drawn 2 px down and right, and blinkFrame is reset to 0, so the pressed look lasts
     * a single paint.
     */
    private void drawRightCorner(Graphics graphics) {
        if (blinkFrame == 2) {
            graphics.drawImage(buttonBackImage1, screenWidth - buttonBackImage.getWidth() + 2, screenHeight - buttonBackImage.getHeight() + 2, 20);
            blinkFrame = 0;
        } else {
            graphics.drawImage(buttonBackImage, screenWidth - buttonBackImage.getWidth(), screenHeight - buttonBackImage.getHeight(), 20);
        }
        // The icon is placed relative to the normal button size whether or not the button is
        // pressed, so it does not move with the pressed image.
        graphics.drawImage(backImage, screenWidth - buttonBackImage.getWidth() + 7, screenHeight - buttonBackImage.getHeight() + 6, 20);
    }

    /**
     * Bottom-left counterpart of drawRightCorner. Here blinkFrame 1 marks the press, and it is
     * reset to 0 after one paint.
     */
    private void drawLeftCorner(Graphics graphics) {
        if (blinkFrame == 1) {
            graphics.drawImage(buttonBackImage1, 2, screenHeight - buttonBackImage.getHeight() + 2, 20);
            blinkFrame = 0;
        } else {
            graphics.drawImage(buttonBackImage, 0, screenHeight - buttonBackImage.getHeight(), 20);
        }
        graphics.drawImage(cornerIconLeft, 7, screenHeight - buttonBackImage.getHeight() + 6, 20);
    }

    int screenWidth;//width
    int screenHeight;
    protected int cameraX3;
    protected int cameraY3;
    protected int bonusCount;
    protected int cursorY;

    int offsetX;
    int offsetY;
    int cursorX;
    int cursorY2;
    /**
     * 0 = no key shown as pressed, 1 = left corner, 2 = right corner; the draw methods clear it
     * after one paint.
     */
    int blinkFrame;

    int level;
    int stage;
    int frameCount;

    private Image frameImage;
    private Image backgroundImage2;
    private Image backgroundImage3;
    private Image buttonBackImage1;
    private Image buttonBackImage;
    private Image imageSprite22;
    private Image cornerIconLeft;
    private Image backImage;

    private int animState;

    private boolean bossFlag;


    int cameraY2;

    private Image[] backImages;
    private Image extraImageG;
    private Image extraImageH;
    private Image extraImageI;
    private Image extraImageJ;
    private Image[] cursorImages;
    private Image bonusImage;

    private Image hazardImageA;
    private Image hazardImageB;
    private int[][] entities;
    private int[] entityOffsets;
    /**
     * Index into entityOffsets for the type 49 bob.
     */
    private int animFrame3;
    private int entityCount;
    private int bossX;
    private int bossY;
    private int bossOffsetX;
    private int bossOffsetY;
    /**
     * Selects the boss pose and stage 4 palette. 1 and 3 pair with one palette, 2 and 4 with the
     * other. 3 and 4 combined with burstCount 3 start the reveal transition.
     */
    private int ballState;
    /**
     * Drives the stage 4 reveal width (one band per tick on each side), the 5-tick pose step and
     * the 50-tick overlay cycle.
     */
    private int blinkTick;
    private int burstCount;
    /**
     * Boss pose frame, always kept in 0..3 by the wrap in drawPlayfield.
     */
    private int animFrame4;
    int[][] starPositions;
    /**
     * Recomputed on every drawPlayfield call from cameraY2, so any value set elsewhere is
     * overwritten before it is used here.
     */
    private int menuHeight;
    /**
     * Indexed [stage - 1][band]. Stage 1 needs columns 0..8 and stage 2 needs 0..7; values are
     * passed to fillVisibleRect as colours.
     */
    int[][] colorTable;
    boolean isMenuOpen;
}
