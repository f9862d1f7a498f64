import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
    int screenWidth;
    int screenHeight;
    protected int cameraX3;
    protected int cameraY3;
    protected int bonusCount;

    protected int cursorY;
    int offsetX;
    int offsetY;
    int cursorX;
    int cursorY2;
    int fadeX;
    int fadeY;
    int cursorX2;
    int arrowSide;
    int cameraY5;
    private Image imageLogo;
    int blinkFrame;

    int stage;
    int progress;
    int frameCount;
    int slideOffset;

    protected boolean ended;
    protected boolean dialogOpen;
    protected boolean isDialogOpen;
    protected boolean isHit;
    protected boolean isFullscreen;
    protected boolean inputLocked;
    private Image imageSprite01;

    private Image frameImage;
    private Image arrowButton;
    private Image arrowSmall;
    private Image arrowImage;
    private Image buttonBackImage1;
    private Image buttonBackImage;

    private Image imageSprite11;
    private Image beatImageA;
    private Image beatImageB;
    private Image beatImageC;
    private Image beatImageD;
    private Image beatImageE;
    private Image imageSprite18;
    private Image imageSprite19;
    private Image imageSprite20;
    private Image imageSprite22;
    private Image imageSprite25;
    private Image imageSprite26;
    private Image imageSprite27;
    private Image imageSprite28;

    private Image[] menuImages;
    Image[] imageSetC;

    private Image bottomBar;
    private Image bottomBarImage2;

    boolean firstLevel;

    private Font font;

    boolean isFlipped;

    int scrollY;
    int animFrame;
    private Image backgroundImage4;
    boolean isMenuOpen;

    /**
     * Renders one frame for the screen state held in cameraX3; branches are mutually exclusive,
     * and drawRings runs last over whatever was drawn.
     */
    public final void paint(Graphics graphics) {
        graphics.setFont(this.font);
        // When bonusCount is 3 the white clear is skipped, so the previous frame's pixels stay
        // under this frame.
        if (this.bonusCount != 3) {
            // The clip is reset to the full screen before clearing, so the fill is not limited by
            // a clip left over from an earlier paint.
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(0xffffff);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        }
        System.out.println(new StringBuffer().append("gameState == ").append(this.cameraX3).toString());
        if (this.cameraX3 == -3) {
            // nothing is drawn in this state
        } else if (this.cameraX3 == -2) {
            // The height subtraction happens before the shift, so y is (screenHeight - image
            // height) / 2; anchor 17 is HCENTER | TOP.
            graphics.drawImage(this.imageSprite01, this.screenWidth >> 1, this.screenHeight - this.imageSprite01.getHeight() >> 1, 17);
        } else if (this.cameraX3 == -1) {
            // The vertical position uses imageSprite01's height, not imageLogo's, so imageSprite01
            // must already be loaded in this state too.
            graphics.drawImage(this.imageLogo, this.screenWidth >> 1, this.screenHeight - this.imageSprite01.getHeight() >> 1, 17);
        } else if (this.cameraX3 == 0 || this.cameraX3 == 12 || this.cameraX3 == 13) {
            // loading screen: progress line, animated sprite and the sound prompt
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(0xd2ff00);
            // The line grows from x = 0 to screenWidth * slideOffset / 50; with screenWidth 240
            // and slideOffset 25 it ends at x = 120. Multiplying by 10000 first can overflow int
            // once screenWidth exceeds about 214000.
            graphics.drawLine(0, this.screenHeight - 40, ((this.screenWidth * 10000) / 50 * this.slideOffset) / 10000, this.screenHeight - 40);
            // frameCount cycles through four frames that play as 0, 1, 2, 1; each image has its
            // own offset so the sprite stays visually aligned.
            if (this.frameCount % 4 == 0) {
                // Anchor 20 is TOP | LEFT, so the offsets are measured to the image's top-left
                // corner.
                graphics.drawImage(this.imageSetC[0], (this.screenWidth / 2) - 27, (this.screenHeight - 60) - 65, 20);
            } else if (this.frameCount % 4 == 1) {
                graphics.drawImage(this.imageSetC[1], (this.screenWidth / 2) - 29, (this.screenHeight - 60) - 62, 20);
            } else if (this.frameCount % 4 == 2) {
                graphics.drawImage(this.imageSetC[2], (this.screenWidth / 2) - 29, (this.screenHeight - 60) - 58, 20);
            } else if (this.frameCount % 4 == 3) {
                graphics.drawImage(this.imageSetC[1], (this.screenWidth / 2) - 29, (this.screenHeight - 60) - 62, 20);
            }
            // The sound prompt and soft-key buttons show only while isFlipped is false.
            if (!this.isFlipped) {
                graphics.drawString("Sound?", this.screenWidth / 2, this.screenHeight / 2, 17);
                // blinkFrame highlights the left (1) or right (2) button for a single paint and is
                // then cleared here, so the highlight lasts one frame unless it is set again.
                if (this.blinkFrame == 1) {
                    this.blinkFrame = 0;
                    // Both buttons are placed using buttonBackImage's size, even where the
                    // highlighted buttonBackImage1 is drawn, so both images should be the same
                    // size.
                    graphics.drawImage(this.buttonBackImage1, 0, this.screenHeight - this.buttonBackImage.getHeight(), 20);
                    graphics.drawImage(this.buttonBackImage, this.screenWidth - this.buttonBackImage.getWidth(), this.screenHeight - this.buttonBackImage.getHeight(), 20);
                } else if (this.blinkFrame == 2) {
                    this.blinkFrame = 0;
                    graphics.drawImage(this.buttonBackImage, 0, this.screenHeight - this.buttonBackImage.getHeight(), 20);
                    graphics.drawImage(this.buttonBackImage1, this.screenWidth - this.buttonBackImage.getWidth(), this.screenHeight - this.buttonBackImage.getHeight(), 20);
                } else {
                    graphics.drawImage(this.buttonBackImage, 0, this.screenHeight - this.buttonBackImage.getHeight(), 20);
                    graphics.drawImage(this.buttonBackImage, this.screenWidth - this.buttonBackImage.getWidth(), this.screenHeight - this.buttonBackImage.getHeight(), 20);
                }
                // The icons sit 13 pixels in from each side and 20 pixels above the bottom; frames
                // 0 and 1 of arrowImage are the left and right icons.
                drawTiledImage(graphics, 13, this.screenHeight - 20, 13, 13, 0, this.arrowImage);
                drawTiledImage(graphics, this.screenWidth - 26, this.screenHeight - 20, 13, 13, 1, this.arrowImage);
            }
        } else if (this.cameraX3 == 3) {
            if (this.bonusCount == 0 || this.bonusCount == 1) {
                // The background is loaded on first use and kept. If loading fails the exception
                // is swallowed, the field stays null, and the next drawImage call throws.
                if (this.backgroundImage4 == null) {
                    try {
                        this.backgroundImage4 = Image.createImage("/gameBack_b.png");
                    } catch (Exception e) {
                    }
                }
                // Anchor 0 is treated as TOP | LEFT, so the background fills from the top-left
                // corner.
                graphics.drawImage(this.backgroundImage4, 0, 0, 0);
                // When isMenuOpen is set, this block is drawn 65 pixels higher. The matching
                // translate back below must stay paired with this one, or later drawing is
                // shifted.
                if (this.isMenuOpen) {
                    graphics.translate(0, -65);
                }
                // The clip is a 98-pixel-high window starting at y = 175. It shows about three of
                // the five 33-pixel rows that scroll with scrollY.
                graphics.setClip((this.screenWidth - this.frameImage.getWidth()) / 2, 175, this.frameImage.getWidth(), 98);
                // The frames are spaced 33 pixels apart, from 142 to 274, and move together by
                // scrollY.
                graphics.drawImage(this.frameImage, this.screenWidth / 2, 142 + this.scrollY, 17);
                graphics.drawImage(this.frameImage, this.screenWidth / 2, 175 + this.scrollY, 17);
                graphics.drawImage(this.frameImage, this.screenWidth / 2, 208 + this.scrollY, 17);
                graphics.drawImage(this.frameImage, this.screenWidth / 2, 241 + this.scrollY, 17);
                graphics.drawImage(this.frameImage, this.screenWidth / 2, 274 + this.scrollY, 17);
                // The five index fields choose which menuImages entry fills each row. Each must be
                // a valid index into menuImages.
                graphics.drawImage(this.menuImages[this.cursorX], this.screenWidth / 2, 151 + this.scrollY, 17);
                graphics.drawImage(this.menuImages[this.cursorY2], this.screenWidth / 2, 184 + this.scrollY, 17);
                graphics.drawImage(this.menuImages[this.offsetY], this.screenWidth / 2, 217 + this.scrollY, 17);
                graphics.drawImage(this.menuImages[this.fadeX], this.screenWidth / 2, 250 + this.scrollY, 17);
                graphics.drawImage(this.menuImages[this.fadeY], this.screenWidth / 2, 283 + this.scrollY, 17);
                // The clip is restored before the arrows are drawn, because they lie outside the
                // scrolling window.
                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                // While arrowSide is non-zero, the arrows move outward by slideOffset and the
                // highlight frame is not drawn.
                if (this.arrowSide != 0) {
                    drawTiledImage(graphics, ((this.screenWidth / 2) - 44) - 13 - this.slideOffset, 217, 13, 13, 2, this.arrowButton);
                    drawTiledImage(graphics, (this.screenWidth / 2) + 44 + this.slideOffset, 217, 13, 13, 3, this.arrowButton);
                } else {
                    drawTiledImage(graphics, ((this.screenWidth / 2) - 44) - 13, 217, 13, 13, 2, this.arrowButton);
                    drawTiledImage(graphics, (this.screenWidth / 2) + 44, 217, 13, 13, 3, this.arrowButton);
                    // offsetX chooses the frame of the 69 by 13 highlight strip in imageSprite22.
                    drawTiledImage(graphics, (this.screenWidth - this.imageSprite22.getWidth()) / 2, 217, 69, 13, this.offsetX, this.imageSprite22);
                }
                if (this.isMenuOpen) {
                    graphics.translate(0, 65);
                }
            }
        } else if (this.cameraX3 == 8) {
            drawScrollingText(graphics);
        } else if (this.cameraX3 == 9) {
            drawSimpleText(graphics);
        } else if (this.cameraX3 == 7) {
            if (this.bonusCount == 0 || this.bonusCount == 1) {
                drawTitle(graphics);
                if (this.isMenuOpen) {
                    // When isMenuOpen is set, the arrows are drawn offset by (-40, -220). The
                    // translate after them undoes it.
                    graphics.translate(-40, -220);
                }
                // arrowSide 1 pushes the left arrow out by slideOffset, and 2 pushes the right
                // one; any other value draws both at rest.
                if (this.arrowSide == 1) {
                    drawTiledImage(graphics, 65 - this.slideOffset, 250, 13, 13, 3, this.arrowButton);
                    drawTiledImage(graphics, 165, 250, 13, 13, 2, this.arrowButton);
                } else if (this.arrowSide == 2) {
                    drawTiledImage(graphics, 65, 250, 13, 13, 3, this.arrowButton);
                    drawTiledImage(graphics, 165 + this.slideOffset, 250, 13, 13, 2, this.arrowButton);
                } else {
                    drawTiledImage(graphics, 65, 250, 13, 13, 3, this.arrowButton);
                    drawTiledImage(graphics, 165, 250, 13, 13, 2, this.arrowButton);
                }
                if (this.isMenuOpen) {
                    graphics.translate(40, 220);
                }
                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                // each stage shows two rows of level tiles; locked ones use imageSprite19
                if (this.stage == 1) {
                    // Each stage block makes the same isMenuOpen translate pairs. Every negative
                    // translate has a positive one later, so the origin is (0, 0) again when
                    // drawRightCorner runs.
                    if (this.isMenuOpen) {
                        graphics.translate(0, -20);
                    }
                    graphics.drawImage(this.imageSprite25, this.screenWidth / 2, 92, 17);
                    // The small down arrow shows while progress has not gone past this stage's
                    // last level (10 per stage). After that the full arrow is drawn, 3 pixels
                    // higher.
                    if (this.progress <= 10) {
                        drawTiledImage(graphics, (this.screenWidth - 13) / 2, 203, 13, 8, 1, this.arrowSmall);
                    } else {
                        drawTiledImage(graphics, (this.screenWidth - 13) / 2, 200, 13, 13, 1, this.arrowButton);
                    }
                    if (this.isMenuOpen) {
                        graphics.translate(0, 20);
                    }
                    if (this.isMenuOpen) {
                        graphics.translate(-40, -220);
                    }
                    // The whole tile grid is drawn 10 pixels higher, and this is undone after the
                    // second row.
                    graphics.translate(0, -10);
                    // Tile y is 240 when cameraY5 selects this tile, 248 when cursorX2 does, and
                    // 245 otherwise. The image is locked (imageSprite19) until progress reaches
                    // the tile's level, then imageSprite20 if selected or imageSprite18 if not.
                    drawTiledImage(graphics, 82, this.cameraY5 != 1 ? this.cursorX2 != 1 ? 245 : 248 : 240, 13, 18, 0, this.progress <= 0 ? this.imageSprite19 : this.cameraY5 != 1 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 98, this.cameraY5 != 2 ? this.cursorX2 != 2 ? 245 : 248 : 240, 13, 18, 1, this.progress < 2 ? this.imageSprite19 : this.cameraY5 != 2 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 114, this.cameraY5 != 3 ? this.cursorX2 != 3 ? 245 : 248 : 240, 13, 18, 2, this.progress < 3 ? this.imageSprite19 : this.cameraY5 != 3 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 130, this.cameraY5 != 4 ? this.cursorX2 != 4 ? 245 : 248 : 240, 13, 18, 3, this.progress < 4 ? this.imageSprite19 : this.cameraY5 != 4 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 146, this.cameraY5 != 5 ? this.cursorX2 != 5 ? 245 : 248 : 240, 13, 18, 4, this.progress < 5 ? this.imageSprite19 : this.cameraY5 != 5 ? this.imageSprite18 : this.imageSprite20);
                    // The second row is drawn 6 pixels further left than the first.
                    graphics.translate(-6, 0);
                    drawTiledImage(graphics, 82, this.cameraY5 != 6 ? this.cursorX2 != 6 ? 270 : 273 : 265, 13, 18, 5, this.progress < 6 ? this.imageSprite19 : this.cameraY5 != 6 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 98, this.cameraY5 != 7 ? this.cursorX2 != 7 ? 270 : 273 : 265, 13, 18, 6, this.progress < 7 ? this.imageSprite19 : this.cameraY5 != 7 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 114, this.cameraY5 != 8 ? this.cursorX2 != 8 ? 270 : 273 : 265, 13, 18, 7, this.progress < 8 ? this.imageSprite19 : this.cameraY5 != 8 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 130, this.cameraY5 != 9 ? this.cursorX2 != 9 ? 270 : 273 : 265, 13, 18, 8, this.progress < 9 ? this.imageSprite19 : this.cameraY5 != 9 ? this.imageSprite18 : this.imageSprite20);
                    // Slot 10 is drawn twice, at x 146 with frame 0 and at x 158 with frame 9, so
                    // that it shows as a two-frame tile.
                    drawTiledImage(graphics, 146, this.cameraY5 != 10 ? this.cursorX2 != 10 ? 270 : 273 : 265, 13, 18, 0, this.progress < 10 ? this.imageSprite19 : this.cameraY5 != 10 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 158, this.cameraY5 != 10 ? this.cursorX2 != 10 ? 270 : 273 : 265, 13, 18, 9, this.progress < 10 ? this.imageSprite19 : this.cameraY5 != 10 ? this.imageSprite18 : this.imageSprite20);
                    graphics.translate(6, 0);
                    graphics.translate(0, 10);
                    if (this.isMenuOpen) {
                        graphics.translate(40, 220);
                    }
                } else if (this.stage == 2) {
                    if (this.isMenuOpen) {
                        graphics.translate(0, -20);
                    }
                    graphics.drawImage(this.imageSprite26, this.screenWidth / 2, 92, 17);
                    // Stages 2 to 4 add an up arrow at y 75, since there is an earlier stage to go
                    // back to.
                    drawTiledImage(graphics, (this.screenWidth - 13) / 2, 75, 13, 13, 0, this.arrowButton);
                    if (this.progress <= 20) {
                        drawTiledImage(graphics, (this.screenWidth - 13) / 2, 203, 13, 8, 1, this.arrowSmall);
                    } else {
                        drawTiledImage(graphics, (this.screenWidth - 13) / 2, 200, 13, 13, 1, this.arrowButton);
                    }
                    if (this.isMenuOpen) {
                        graphics.translate(0, 20);
                    }
                    if (this.isMenuOpen) {
                        graphics.translate(-40, -220);
                    }
                    graphics.translate(0, -10);
                    // Stage 2 covers levels 11 to 20. Each tile unlocks at progress 10 * (stage -
                    // 1) + slot.
                    drawTiledImage(graphics, 82, this.cameraY5 != 1 ? this.cursorX2 != 1 ? 245 : 248 : 240, 13, 18, 0, this.progress < 11 ? this.imageSprite19 : this.cameraY5 != 1 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 98, this.cameraY5 != 2 ? this.cursorX2 != 2 ? 245 : 248 : 240, 13, 18, 1, this.progress < 12 ? this.imageSprite19 : this.cameraY5 != 2 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 114, this.cameraY5 != 3 ? this.cursorX2 != 3 ? 245 : 248 : 240, 13, 18, 2, this.progress < 13 ? this.imageSprite19 : this.cameraY5 != 3 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 130, this.cameraY5 != 4 ? this.cursorX2 != 4 ? 245 : 248 : 240, 13, 18, 3, this.progress < 14 ? this.imageSprite19 : this.cameraY5 != 4 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 146, this.cameraY5 != 5 ? this.cursorX2 != 5 ? 245 : 248 : 240, 13, 18, 4, this.progress < 15 ? this.imageSprite19 : this.cameraY5 != 5 ? this.imageSprite18 : this.imageSprite20);
                    graphics.translate(-6, 0);
                    drawTiledImage(graphics, 82, this.cameraY5 != 6 ? this.cursorX2 != 6 ? 270 : 273 : 265, 13, 18, 5, this.progress < 16 ? this.imageSprite19 : this.cameraY5 != 6 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 98, this.cameraY5 != 7 ? this.cursorX2 != 7 ? 270 : 273 : 265, 13, 18, 6, this.progress < 17 ? this.imageSprite19 : this.cameraY5 != 7 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 114, this.cameraY5 != 8 ? this.cursorX2 != 8 ? 270 : 273 : 265, 13, 18, 7, this.progress < 18 ? this.imageSprite19 : this.cameraY5 != 8 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 130, this.cameraY5 != 9 ? this.cursorX2 != 9 ? 270 : 273 : 265, 13, 18, 8, this.progress < 19 ? this.imageSprite19 : this.cameraY5 != 9 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 146, this.cameraY5 != 10 ? this.cursorX2 != 10 ? 270 : 273 : 265, 13, 18, 0, this.progress < 20 ? this.imageSprite19 : this.cameraY5 != 10 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 158, this.cameraY5 != 10 ? this.cursorX2 != 10 ? 270 : 273 : 265, 13, 18, 9, this.progress < 20 ? this.imageSprite19 : this.cameraY5 != 10 ? this.imageSprite18 : this.imageSprite20);
                    graphics.translate(6, 0);
                    graphics.translate(0, 10);
                    if (this.isMenuOpen) {
                        graphics.translate(40, 220);
                    }
                } else if (this.stage == 3) {
                    if (this.isMenuOpen) {
                        graphics.translate(0, -20);
                    }
                    graphics.drawImage(this.imageSprite27, this.screenWidth / 2, 92, 17);
                    drawTiledImage(graphics, (this.screenWidth - 13) / 2, 75, 13, 13, 0, this.arrowButton);
                    if (this.progress <= 30) {
                        drawTiledImage(graphics, (this.screenWidth - 13) / 2, 203, 13, 8, 1, this.arrowSmall);
                    } else {
                        drawTiledImage(graphics, (this.screenWidth - 13) / 2, 200, 13, 13, 1, this.arrowButton);
                    }
                    if (this.isMenuOpen) {
                        graphics.translate(0, 20);
                    }
                    if (this.isMenuOpen) {
                        graphics.translate(-40, -220);
                    }
                    graphics.translate(0, -10);
                    drawTiledImage(graphics, 82, this.cameraY5 != 1 ? this.cursorX2 != 1 ? 245 : 248 : 240, 13, 18, 0, this.progress < 21 ? this.imageSprite19 : this.cameraY5 != 1 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 98, this.cameraY5 != 2 ? this.cursorX2 != 2 ? 245 : 248 : 240, 13, 18, 1, this.progress < 22 ? this.imageSprite19 : this.cameraY5 != 2 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 114, this.cameraY5 != 3 ? this.cursorX2 != 3 ? 245 : 248 : 240, 13, 18, 2, this.progress < 23 ? this.imageSprite19 : this.cameraY5 != 3 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 130, this.cameraY5 != 4 ? this.cursorX2 != 4 ? 245 : 248 : 240, 13, 18, 3, this.progress < 24 ? this.imageSprite19 : this.cameraY5 != 4 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 146, this.cameraY5 != 5 ? this.cursorX2 != 5 ? 245 : 248 : 240, 13, 18, 4, this.progress < 25 ? this.imageSprite19 : this.cameraY5 != 5 ? this.imageSprite18 : this.imageSprite20);
                    graphics.translate(-6, 0);
                    drawTiledImage(graphics, 82, this.cameraY5 != 6 ? this.cursorX2 != 6 ? 270 : 273 : 265, 13, 18, 5, this.progress < 26 ? this.imageSprite19 : this.cameraY5 != 6 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 98, this.cameraY5 != 7 ? this.cursorX2 != 7 ? 270 : 273 : 265, 13, 18, 6, this.progress < 27 ? this.imageSprite19 : this.cameraY5 != 7 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 114, this.cameraY5 != 8 ? this.cursorX2 != 8 ? 270 : 273 : 265, 13, 18, 7, this.progress < 28 ? this.imageSprite19 : this.cameraY5 != 8 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 130, this.cameraY5 != 9 ? this.cursorX2 != 9 ? 270 : 273 : 265, 13, 18, 8, this.progress < 29 ? this.imageSprite19 : this.cameraY5 != 9 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 146, this.cameraY5 != 10 ? this.cursorX2 != 10 ? 270 : 273 : 265, 13, 18, 0, this.progress < 30 ? this.imageSprite19 : this.cameraY5 != 10 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 158, this.cameraY5 != 10 ? this.cursorX2 != 10 ? 270 : 273 : 265, 13, 18, 9, this.progress < 30 ? this.imageSprite19 : this.cameraY5 != 10 ? this.imageSprite18 : this.imageSprite20);
                    graphics.translate(6, 0);
                    graphics.translate(0, 10);
                    if (this.isMenuOpen) {
                        graphics.translate(40, 220);
                    }
                } else if (this.stage == 4) {
                    if (this.isMenuOpen) {
                        graphics.translate(0, -20);
                    }
                    graphics.drawImage(this.imageSprite28, this.screenWidth / 2, 92, 17);
                    drawTiledImage(graphics, (this.screenWidth - 13) / 2, 75, 13, 13, 0, this.arrowButton);
                    if (this.isMenuOpen) {
                        graphics.translate(0, 20);
                    }
                    if (this.isMenuOpen) {
                        graphics.translate(-40, -220);
                    }
                    graphics.translate(0, -10);
                    drawTiledImage(graphics, 82, this.cameraY5 != 1 ? this.cursorX2 != 1 ? 245 : 248 : 240, 13, 18, 0, this.progress < 31 ? this.imageSprite19 : this.cameraY5 != 1 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 98, this.cameraY5 != 2 ? this.cursorX2 != 2 ? 245 : 248 : 240, 13, 18, 1, this.progress < 32 ? this.imageSprite19 : this.cameraY5 != 2 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 114, this.cameraY5 != 3 ? this.cursorX2 != 3 ? 245 : 248 : 240, 13, 18, 2, this.progress < 33 ? this.imageSprite19 : this.cameraY5 != 3 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 130, this.cameraY5 != 4 ? this.cursorX2 != 4 ? 245 : 248 : 240, 13, 18, 3, this.progress < 34 ? this.imageSprite19 : this.cameraY5 != 4 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 146, this.cameraY5 != 5 ? this.cursorX2 != 5 ? 245 : 248 : 240, 13, 18, 4, this.progress < 35 ? this.imageSprite19 : this.cameraY5 != 5 ? this.imageSprite18 : this.imageSprite20);
                    graphics.translate(-6, 0);
                    drawTiledImage(graphics, 82, this.cameraY5 != 6 ? this.cursorX2 != 6 ? 270 : 273 : 265, 13, 18, 5, this.progress < 36 ? this.imageSprite19 : this.cameraY5 != 6 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 98, this.cameraY5 != 7 ? this.cursorX2 != 7 ? 270 : 273 : 265, 13, 18, 6, this.progress < 37 ? this.imageSprite19 : this.cameraY5 != 7 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 114, this.cameraY5 != 8 ? this.cursorX2 != 8 ? 270 : 273 : 265, 13, 18, 7, this.progress < 38 ? this.imageSprite19 : this.cameraY5 != 8 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 130, this.cameraY5 != 9 ? this.cursorX2 != 9 ? 270 : 273 : 265, 13, 18, 8, this.progress < 39 ? this.imageSprite19 : this.cameraY5 != 9 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 146, this.cameraY5 != 10 ? this.cursorX2 != 10 ? 270 : 273 : 265, 13, 18, 0, this.progress < 40 ? this.imageSprite19 : this.cameraY5 != 10 ? this.imageSprite18 : this.imageSprite20);
                    drawTiledImage(graphics, 158, this.cameraY5 != 10 ? this.cursorX2 != 10 ? 270 : 273 : 265, 13, 18, 9, this.progress < 40 ? this.imageSprite19 : this.cameraY5 != 10 ? this.imageSprite18 : this.imageSprite20);
                    graphics.translate(6, 0);
                    graphics.translate(0, 10);
                    if (this.isMenuOpen) {
                        graphics.translate(40, 220);
                    }
                }
                // The clip is reset again before the corner overlays, whatever the stage drawing
                // left behind.
                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                drawRightCorner(graphics);
                drawLeftCorner(graphics);
            }
        } else if (this.cameraX3 == 10) {
            drawTitle(graphics);
            // cameraY5 0 and 1 show two different animations. animFrame goes up once every 5
            // frames.
            if (this.cameraY5 == 0) {
                drawTiledImage(graphics, (this.screenWidth - 105) / 2, 144, 13, 13, 0, this.arrowButton);
                if (this.animFrame == 0) {
                    graphics.drawImage(this.beatImageA, 1 + ((this.screenWidth - 90) / 2), 94, 17);
                } else if (this.animFrame == 1) {
                    graphics.drawImage(this.beatImageB, 1 + ((this.screenWidth - 90) / 2), 94, 17);
                }
                graphics.drawImage(this.beatImageC, (this.screenWidth + 90) / 2, 110, 17);
                // In this state animFrame loops through 0 and 1.
                if (this.frameCount % 5 == 0) {
                    this.animFrame++;
                    if (this.animFrame >= 2) {
                        this.animFrame = 0;
                    }
                }
            } else if (this.cameraY5 == 1) {
                drawTiledImage(graphics, (this.screenWidth + 80) / 2, 144, 13, 13, 0, this.arrowButton);
                if (this.animFrame == 0 || this.animFrame == 3) {
                    graphics.drawImage(this.beatImageC, (this.screenWidth + 90) / 2, 110, 17);
                } else if (this.animFrame == 1 || this.animFrame == 4) {
                    graphics.drawImage(this.beatImageD, (this.screenWidth + 90) / 2, 110, 17);
                } else if (this.animFrame == 2 || this.animFrame == 5) {
                    graphics.drawImage(this.beatImageC, (this.screenWidth + 90) / 2, 110, 17);
                    graphics.drawImage(this.beatImageE, (this.screenWidth + 90) / 2, 117, 17);
                }
                graphics.drawImage(this.imageSprite11, (this.screenWidth - 90) / 2, 108, 17);
                // In this state animFrame stops at 5 instead of looping, so the last pose stays on
                // screen.
                if (this.frameCount % 5 == 0 && this.animFrame < 5) {
                    this.animFrame++;
                }
            }
            drawRightCorner(graphics);
            drawLeftCorner(graphics);
        } else if (this.cameraX3 == 11) {
            drawPanel(graphics);
        } else if (this.cameraX3 == 1 && (this.bonusCount == 0 || this.bonusCount == 1)) {
            drawWorld(graphics);
            // Each overlay covers the world with black and shows a text prompt, plus two soft-key
            // buttons except on the final "End" screen.
            if (this.isDialogOpen) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                graphics.setColor(0xd2ff00);
                graphics.drawString("Restart?", this.screenWidth >> 1, this.screenHeight >> 1, 17);
                graphics.drawImage(this.buttonBackImage, 0, this.screenHeight - this.buttonBackImage.getHeight(), 20);
                graphics.drawImage(this.buttonBackImage, this.screenWidth - this.buttonBackImage.getWidth(), this.screenHeight - this.buttonBackImage.getHeight(), 20);
                drawTiledImage(graphics, 13, this.screenHeight - 20, 13, 13, 0, this.arrowImage);
                drawTiledImage(graphics, this.screenWidth - 26, this.screenHeight - 20, 13, 13, 1, this.arrowImage);
            } else if (this.isHit) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                graphics.setColor(0xd2ff00);
                graphics.drawString("Start?", this.screenWidth >> 1, this.screenHeight >> 1, 17);
                graphics.drawImage(this.buttonBackImage, 0, this.screenHeight - this.buttonBackImage.getHeight(), 20);
                graphics.drawImage(this.buttonBackImage, this.screenWidth - this.buttonBackImage.getWidth(), this.screenHeight - this.buttonBackImage.getHeight(), 20);
                drawTiledImage(graphics, 13, this.screenHeight - 20, 13, 13, 0, this.arrowImage);
                drawTiledImage(graphics, this.screenWidth - 26, this.screenHeight - 20, 13, 13, 1, this.arrowImage);
            } else if (this.isFullscreen) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                graphics.setColor(0xd2ff00);
                graphics.drawString("End?", this.screenWidth >> 1, this.screenHeight >> 1, 17);
                graphics.drawImage(this.buttonBackImage, 0, this.screenHeight - this.buttonBackImage.getHeight(), 20);
                graphics.drawImage(this.buttonBackImage, this.screenWidth - this.buttonBackImage.getWidth(), this.screenHeight - this.buttonBackImage.getHeight(), 20);
                drawTiledImage(graphics, 13, this.screenHeight - 20, 13, 13, 0, this.arrowImage);
                drawTiledImage(graphics, this.screenWidth - 26, this.screenHeight - 20, 13, 13, 1, this.arrowImage);
            } else if (this.inputLocked) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                graphics.setColor(0xd2ff00);
                graphics.drawString("End", this.screenWidth >> 1, this.screenHeight >> 1, 17);
            } else if (!this.ended && !this.dialogOpen && !this.firstLevel) {
                // The bar is placed using bottomBarImage2's height, so that image must be loaded
                // even though bottomBar is the one drawn.
                graphics.drawImage(this.bottomBar, 5, (this.screenHeight - this.bottomBarImage2.getHeight()) - 10, 0);
            }
        }
        // drawRings is called in every state, on top of everything else, whenever bonusCount is
        // non-zero.
        if (this.bonusCount != 0) {
            drawRings(graphics);
        }
    }
}
