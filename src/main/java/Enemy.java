import javax.microedition.lcdui.Graphics;

/**
 * Animated board object. Type 0 clears its board cell once its animation
 * starts drawing; type 1 sets its board cell to 7 when the animation ends.
 * Either change marks the board as changed.
 */
public final class Enemy {

    /** Parent game canvas (used for board access and rendering). */
    private GameCanvas canvas;

    /** Pre-multiplied screen X position. */
    int screenX;

    /** Pre-multiplied screen Y position. */
    int screenY;

    /** Board column (first board index). */
    private int column;

    /** Board row (second board index). */
    private int row;

    /** Animation type (0 or 1). */
    private int type;

    /** Frame counter; drawing starts once it reaches 10. */
    private int tick;

    /** True if the object is never drawn. */
    boolean inactive;

    /** True while the animation is playing. */
    boolean animating;

    /** True while the camera still has to visit this object before its animation plays. */
    boolean awaitingCamera;

    /** Frame indices into GameCanvas.bridgeImages for each animation type. */
    private int[][] frames = new int[][] {
            {2, 2, 1, 0, 0},
            {0, 1, 2, 2, 2} };

    /** Current frame index within the frames array. */
    private int frameIndex;

    public Enemy(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Set up the object at the given board cell.
     * @param column first board index
     * @param row    second board index
     * @param unused unused
     * @param type   animation type (0 or 1)
     */
    public final void place(int column, int row, int unused, int type) {
        // Row and column both feed each screen axis. With mapHeight 5 and row 1, the Y factor is 5
        // - 1 - 1 = 3, so row 0 lands on the largest Y step.
        this.screenX = column * this.canvas.colStepX + row * this.canvas.rowStepX;
        this.screenY = column * this.canvas.colStepY
                + (this.canvas.mapHeight - row - 1) * this.canvas.rowStepY;
        this.column = column;
        this.row = row;
        this.animating = false;
        this.inactive = true;
        this.type = type;
        // Type 0 becomes active only on an occupied cell and type 1 only on an empty one, so a
        // cell that already holds the state it is meant to reach stays inactive and is never
        // drawn.
        if (this.canvas.board[this.column][this.row] != 0 && type == 0) {
            this.inactive = false;
        }
        if (this.canvas.board[this.column][this.row] == 0 && type == 1) {
            this.inactive = false;
        }
        this.awaitingCamera = !this.inactive;
    }

    /**
     * Paint the animated object. While not animating, draws nothing.
     * Plays a sound on the third tick of the animation.
     */
    public final void paint(Graphics graphics) {
        if (!this.inactive && this.animating) {
            this.tick++;
            // Tick 3 comes before any frame is drawn, so the sound leads the visible animation.
            if (this.tick == 3) {
                GameLoop.sound.update();
                if (GameLoop.sound.busy[7] == 0) {
                    GameLoop.sound.playBridge();
                }
            }
            // Ticks 1 to 9 only count. Drawing and board changes start at tick 10.
            if (this.tick >= 10) {
                if (this.type == 0) {
                    // This repeats on every drawn tick, and boardChanged is raised each time.
                    this.canvas.board[this.column][this.row] = 0;
                    this.canvas.boardChanged = true;
                }

                // Draw the current animation frame
                graphics.drawImage(this.canvas.bridgeImages[this.frames[type][this.frameIndex]],
                        this.canvas.toScreenX(this.screenX), this.canvas.toScreenY(this.screenY),
                        Graphics.TOP | Graphics.LEFT);

                // Draw overlay sprites, alternating with the frame index
                int frameParity = this.frameIndex % 2;
                // The overlay image alternates with frameIndex parity, not with tick parity.
                if (frameParity == 0) {
                    graphics.drawImage(this.canvas.bridgeOverlay1Image,
                            this.canvas.toScreenX(this.screenX + 3), this.canvas.toScreenY(this.screenY - 3),
                            Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(this.canvas.bridgeOverlay1Image,
                            this.canvas.toScreenX(this.screenX + 33), this.canvas.toScreenY(this.screenY + 12),
                            Graphics.TOP | Graphics.LEFT);
                } else if (frameParity == 1) {
                    graphics.drawImage(this.canvas.bridgeOverlay2Image,
                            this.canvas.toScreenX(this.screenX + 2), this.canvas.toScreenY(this.screenY - 9),
                            Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(this.canvas.bridgeOverlay2Image,
                            this.canvas.toScreenX(this.screenX + 32), this.canvas.toScreenY(this.screenY + 6),
                            Graphics.TOP | Graphics.LEFT);
                }

                // Advance frame every 2 ticks
                if (this.tick % 2 == 0) {
                    this.frameIndex++;
                    // The frame advances on ticks 10, 12, 14, 16 and 18, so each of the five
                    // frames shows for two paints. On tick 18 frameIndex reaches 5 and the
                    // animation ends.
                    if (this.frameIndex == this.frames[this.type].length) {
                        // Resetting the counters lets the animation replay if animating is set
                        // again.
                        this.tick = 0;
                        this.frameIndex = 0;
                        this.animating = false;
                        // Type 1 writes 7 only after its last frame, so the cell stays unchanged
                        // while it plays.
                        if (this.type == 1) {
                            this.canvas.board[this.column][this.row] = 7;
                            this.canvas.boardChanged = true;
                        }
                    }
                }
            }
        }
    }
}
