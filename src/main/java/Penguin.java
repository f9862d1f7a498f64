/*
 * Runs one penguin on an isometric tile board. tick() is the per-tick state machine, update() and
 * the standing branch of tick() turn move codes in moveInput[0] into move poses, and
 * paintPenguin() with its helpers draws whatever state tick() left behind. Most state lives in
 * fields shared by the tick and paint paths, and both also read and write flags on the GameCanvas
 * given to the constructor, such as blockFalling, levelCleared, merging, splitting and droppingIn.
 * sequence and currentFrames stay null until placeAt() runs, and tick() and paintPenguin() index
 * into them. The tables map each pose to a row of sprite frame numbers, where a negative number
 * means the same image drawn mirrored, and each frame to its pixel offset from the penguin's
 * anchor.
 */
import javax.microedition.lcdui.Graphics;

public final class Penguin {
    /**
     * Every method reaches the board, input, camera, images and sound through this canvas; it is
     * set once in the constructor.
     */
    private GameCanvas game = null;

    // 0-2 = standing poses, 3-14 = move poses derived from a standing pose and a key
    public int pose = 0;

    // Single-player pose sequences, indexed by pose
    public int[][] moves = {{3, 3, 2, 1, 2}, {7, 7, 8, 9, 8}, {-7, -7, -8, -9, -8}, {-10, -11, -12}, {4, 5, 6},
            {10, 11, 12}, {-4, -5, -6}, {17, 18, 19}, {20, 21, 22}, {24, 13, 14}, {23, 15, 16}, {-24, -13, -14},
            {-23, -15, -16}, {-17, -18, -19}, {-20, -21, -22}};

    // Single-player sprite offsets: {frame, x offset, y offset}
    public int[][] tileOffsets = {{1, -27, -65}, {2, -29, -62}, {3, -29, -58}, {4, -38, -60}, {5, -47, -57}, {6, -70, -39},
            {7, -60, -30}, {8, -58, -36}, {9, -58, -38}, {10, -34, -65}, {11, -45, -63}, {12, -61, -63}, {13, -64, -37},
            {14, -74, -44}, {15, -53, -35}, {16, -48, -31}, {17, -54, -38}, {18, -47, -48}, {19, -23, -72},
            {20, -58, -36}, {21, -66, -39}, {22, -82, -38}, {23, -55, -36}, {24, -55, -36}, {-4, -20, -60},
            {-5, -20, -57}, {-6, -17, -39}, {-7, -54, -45}, {-8, -51, -51}, {-9, -47, -53}, {-10, -22, -65},
            {-11, -25, -63}, {-12, -14, -63}, {-13, -46, -52}, {-14, -42, -59}, {-15, -53, -50}, {-16, -60, -46},
            {-17, -54, -53}, {-18, -60, -63}, {-19, -69, -87}, {-20, -51, -51}, {-21, -42, -54}, {-22, -7, -53},
            {-23, -52, -52}, {-24, -51, -50}};

    // Facing direction: 1..4
    public int direction = 2;
    // Animation state: 0=idle, 1=moving, 2=random idle, 5=celebration
    public int mode = 12;

    /**
     * Single-player frame sets picked by setFrameSet(index). Row 0 is the idle pair, rows 1 to 4
     * are nine-entry sets whose 15 or -15 entries mark where tick() hands control back, row 5 is
     * the twelve-entry celebration loop and row 6 is row 0 mirrored. Each value is an overlay
     * frame: paintEffect() draws overlay image |value| - 1 and mirrors it when the value is
     * negative.
     */
    private int[][] normalFrames = {{17, 16}, {-12, -12, -14, -15, -15, -15, -15, -15, -15}, {11, 11, 13, 15, 15, 15, 15, 15, 15},
            {12, 12, 14, 15, 15, 15, 15, 15, 15}, {-11, -11, -13, -15, -15, -15, -15, -15, -15},
            {5, 6, 7, 8, 5, 6, 7, 8, 5, 6, 7, 8}, {-17, -16}};
    /**
     * Twelve two-frame loops for the random idle, indexed (randomChoice << 2) + direction - 1. For
     * example, randomChoice 1 with direction 3 gives row 6, {3, 4}. In each block of four,
     * directions 1 and 4 get the negative (mirrored) pair, the same split the idle sets 0 and 6
     * use.
     */
    private int[][] normalFramesAlt = {{-1, -2}, {1, 2}, {1, 2}, {-1, -2}, {-3, -4}, {3, 4}, {3, 4}, {-3, -4}, {-9, -10}, {9, 10},
            {9, 10}, {-9, -10}};

    // Two-player pose sequences, indexed by pose
    public int[][] slideSequences = {{4, 4, 3, 2, 1, 2}, {9, 9, 10}, {11, 11, 12}, {5, 5, 6}, {7, 7, 8}};

    // Two-player sprite offsets: {frame, x offset, y offset}
    public int[][] splitOffsets = {{1, -29, -37}, {2, -29, -35}, {3, -29, -31}, {4, -31, -28}, {5, -33, -37}, {6, -43, -39},
            {7, -24, -36}, {8, -18, -30}, {9, -33, -36}, {10, -41, -30}, {11, -26, -37}, {12, -14, -39}};

    /**
     * Two-player counterpart of normalFrames, read by setFrameSet() while twoPlayer is set; the
     * move rows here have eight entries instead of nine, so their last index is 7.
     */
    private int[][] splitFrames = {{17, 16}, {-12, -12, -14, -15, -15, -15, -15, -15}, {11, 11, 13, 15, 15, 15, 15, 15},
            {12, 12, 14, 15, 15, 15, 15, 15}, {-11, -11, -13, -15, -15, -15, -15, -15},
            {5, 6, 7, 8, 5, 6, 7, 8, 5, 6, 7, 8}, {-17, -16}};
    /**
     * Two-player counterpart of normalFramesAlt, with the same (randomChoice << 2) + direction - 1
     * row layout.
     */
    private int[][] splitFramesAlt = {{-1, -2}, {1, 2}, {1, 2}, {-1, -2}, {-3, -4}, {3, 4}, {3, 4}, {-3, -4}, {-9, -10}, {9, 10},
            {9, 10}, {-9, -10}};

    /**
     * Anchor of the current tile in world space, set by updatePosition(). Paint code adds a sprite
     * offset and then converts with toScreenX/toScreenY.
     */
    int screenX;
    /**
     * During a drop-in tick() moves this on its own, from -150 down to the value updatePosition()
     * would give for the tile.
     */
    int screenY;
    /**
     * Holds the tile's screenY when a drop-in starts. The landing test in tick() recomputes the
     * same value from column and row.
     */
    int savedScreenY;
    /**
     * Grows by 2 per tick during frames 6 to 10 of a sideways exit; the exit's end sets it back to
     * 0.
     */
    int fallOffsetX;
    /**
     * Grows by 30 or 50 per tick during an exit drop and is added to the sprite's y while it falls
     * off the map edge; reset to 0 when the exit ends.
     */
    int fallOffsetY;
    /**
     * Scratch position shared by the paint methods. Some branches store world coordinates here and
     * others screen coordinates, and the effect offsets in paintPenguin() read whatever the
     * body-drawing step just left.
     */
    int drawX;
    int drawY;
    /**
     * Tile column and row. updatePosition() flips the row (mapHeight - row - 1), so column and row
     * do not move the anchor the same way.
     */
    int column;
    int row;
    /**
     * Last overlay position. It persists across paints, so a body/overlay combination with no
     * matching case reuses the position from the previous paint.
     */
    private int effectX;
    private int effectY;
    /**
     * Counts idle ticks in mode 0; from 24, at the next loop start, the random idle begins.
     */
    private int idleTimer;
    /**
     * splitTimer counts split ticks, and splitStep rises every fourth of them to choose the split
     * picture.
     */
    private int splitTimer;
    private int splitStep;
    /**
     * Grows by 3 per tick once wobbles reaches 3 during an exit; placeAt() sets it back to 0.
     */
    private int sinkOffset;
    /**
     * Counts merge ticks from 1 to 15. paintMerge() switches from two halves to the joined sprite
     * after 5, and tick() resets it to 0 when the merge ends.
     */
    private int mergeTimer;
    /**
     * beamTimer counts level-clear ticks and beamStep, derived from it, narrows the beam in
     * paintExitBeam().
     */
    private int beamTimer;
    private int beamStep;
    /**
     * Ticks since the exit sequence began. tick() raises it first thing, so the first exit tick
     * sees 1, and the paint methods choose images by its range.
     */
    int fallFrame;
    /**
     * 0 and 5 have their own timings in tick(); tick() itself sets 5 for the fall through cracked
     * ice, and any other value takes the sideways drop timing.
     */
    int fallDirection;
    /**
     * Together with game.blockFalling this gates the exit sequence. It is set on cracked ice once
     * crackTimer passes 15, and placeAt() clears it.
     */
    boolean falling;
    /**
     * Set back to 0 whenever the penguin idles in mode 0 or celebrates. If it is 10 or more when a
     * move reaches frame index 7, the celebration starts.
     */
    int consecutiveRolls;
    /**
     * Drop-in speed, +3 per tick. It keeps growing during the bounce ticks and is zeroed only when
     * the drop-in ends.
     */
    private int fallSpeed;
    /**
     * Counts landings during a drop-in; at 6 the drop-in ends.
     */
    private int bounceCount;
    /**
     * Chooses the Alt tables in setFrameSet(), so it has to be set before that call to take
     * effect.
     */
    private boolean useAltFrames;
    /**
     * Gate for reading move keys. Accepting a move clears it, and tick() sets it again at the
     * first ±15 frame of mode 1.
     */
    private boolean controllable;
    boolean resting;
    /**
     * Starts the smoke sequence in paintHitEffect(), which clears it once the sequence ends.
     */
    boolean effectActive;
    /**
     * While set, the standing branch of tick() counts down toward the fall through cracked ice
     * instead of idling.
     */
    boolean onFragileFloor;
    /**
     * Counts calls to paintHitEffect() while effectActive is set, not ticks.
     */
    private int effectTimer;
    /**
     * 0 or 25. At 25, paintHitEffect() keeps drawing the small sprite shifted 25 px left.
     */
    private int fadeOffset;
    /**
     * The current pose sequence, a row of moves or slideSequences. setSequence() replaces it only
     * when given a different array.
     */
    int[] sequence;
    int sequenceIndex;
    /**
     * False right after a move is accepted, which freezes advanceFrame() and the overlay drawing;
     * setFrameSet() and the standing branch of tick() set it back.
     */
    boolean animateFrames;
    /**
     * currentFrames is the frame set chosen by setFrameSet(), and frameIndex is the position in
     * it.
     */
    private int[] currentFrames;
    private int frameIndex;
    /**
     * Read by placeAt() while merging, where 1 or 2 picks the starting pose, and by paintMerge()
     * to choose the sprites.
     */
    int variant;
    /**
     * Wraps of the random-idle loop, counted in advanceFrame(); 10 wraps end the random idle.
     */
    private int idleLoops;
    /**
     * Block of normalFramesAlt/splitFramesAlt used by the current random idle.
     */
    private int randomChoice;
    /**
     * Counts even fallFrames after the exit drop; once it passes 4 the exit sequence ends.
     */
    private int wobbles;

    /**
     * Only stores the canvas; placeAt() does the setup that tick() and paintPenguin() depend on.
     */
    public Penguin(GameCanvas canvas) {
        game = canvas;
    }

    // Place penguin at tile position
    public final void placeAt(int newColumn, int newRow) {
        // Pose 0 is set first so the merge and sequence choices below start from standing.
        pose = 0;
        column = newColumn;
        row = newRow;
        // Fills screenX and screenY from the new column and row; the drop-in check below has to
        // come after this, because it overwrites the screenY just computed.
        updatePosition();

        if (game.droppingIn) {
            savedScreenY = screenY;
            // The penguin starts 150 px above the top and falls in tick() while droppingIn stays
            // set.
            screenY = -150;
        }

        if (game.merging) {
            // When merging, variant picks starting pose 1 or 2. Any other variant keeps pose 0.
            if (variant == 1) {
                pose = 1;
            } else if (variant == 2) {
                pose = 2;
            }
        }

        // Two-player starts in mode 1 on frame set 2 (the direction), so tick() plays that set
        // through to its end and then falls back to the idle set.
        if (game.twoPlayer) {
            setSequence(slideSequences[pose]);
            // Set explicitly because setSequence() keeps the old index when the same array is
            // passed again.
            sequenceIndex = 0;
            direction = 2;
            mode = 1;
            setFrameSet(direction);
            controllable = true;
            effectActive = false;
            resting = false;
            // 0 stops paintHitEffect() from drawing the shifted sprite it shows after the smoke.
            fadeOffset = 0;
        } else {
            direction = 2;
            controllable = true;
            // Cleared before setFrameSet() below so the main single-player table is used.
            useAltFrames = false;
            setSequence(moves[pose]);
            // Index 3 of moves[0] {3, 3, 2, 1, 2} is frame 1, already inside the range 1 to 4 that
            // advanceSequence(1) loops through.
            sequenceIndex = 3;
            mode = 0;
            // mode is 0 here, so this picks normalFrames row 0, the idle pair drawn unmirrored for
            // direction 2.
            setFrameSet(mode);
            onFragileFloor = false;
        }

        // Clears the exit, split, beam, idle and roll counters so a new attempt carries nothing
        // over from the last one.
        sinkOffset = 0;
        idleTimer = 0;
        splitTimer = 0;
        fallFrame = 0;
        beamTimer = 0;
        consecutiveRolls = 0;
        idleLoops = 0;
        fallDirection = 0;
        splitStep = 0;
        beamStep = 0;
        frameIndex = 0;
        wobbles = 0;
        useAltFrames = false;
        falling = false;
        animateFrames = true;

        // Clear key-pressed flags
        for (int i = 0; i < game.moveInput.length; i++) {
            // Drops any key pressed before the placement, so the first tick does not act on it.
            game.moveInput[i] = 0;
        }
    }

    /**
     * Maps moveInput[0] straight to poses 1 to 4, whatever the current pose, unlike the standing
     * branch of tick(), which derives the move pose from the standing pose. Poses 1 to 4 are rows
     * of slideSequences, which has rows 0 to 4.
     */
    public final void update() {
        game.readMoveDirection();

        // Keys are read only when the penguin is idle and no special state (merging, blockFalling,
        // levelCleared, splitting) is running.
        if (controllable && !game.merging && !game.blockFalling && !game.levelCleared && !game.splitting) {
            if (game.walkthroughRunning && game.moveInput[0] != 0) {
                // With the HUD hidden, any key advances solutionStep through the level's move list
                // and wraps it to 0 past the last entry.
                game.solutionStep++;
                if (game.solutionStep > game.solutionMoves[game.level - 1].length - 1) {
                    game.solutionStep = 0;
                }
            }

            // Each accepted code sets pose and direction together: 3 gives pose 2 and direction 1,
            // 7 gives pose 1 and direction 2, 1 gives pose 3 and direction 3, and 9 gives pose 4
            // and direction 4.
            if (game.moveInput[0] == 3) {
                pose = 2;
                // Cleared before the fall check, so a refused key is consumed as well.
                game.moveInput[0] = 0;
                // wouldFall() is asked about the candidate pose. On refusal, the early return
                // leaves controllable true, so another key can be tried next tick.
                if (game.fatalMovesBlocked && game.wouldFall(pose, column, row)) {
                    pose = 0;
                    game.noSignVisible = true;
                    // The sound state is refreshed before busy[9] is read; while that channel
                    // reads nonzero the refusal plays no new sound.
                    GameLoop.sound.update();
                    if (GameLoop.sound.busy[9] == 0) {
                        GameLoop.sound.playRefused();
                    }
                    return;
                }
                direction = 1;
                game.stepCount++;
                // Freezes frame animation until the standing branch of tick() or setFrameSet()
                // sets it back.
                animateFrames = false;
                idleTimer = 0;
                useAltFrames = false;
                // Blocks further keys until tick() sees a ±15 frame in mode 1.
                controllable = false;
            } else if (game.moveInput[0] == 7) {
                // Same accept and refuse steps as code 3, with pose 1 and direction 2.
                pose = 1;
                game.moveInput[0] = 0;
                if (game.fatalMovesBlocked && game.wouldFall(pose, column, row)) {
                    pose = 0;
                    game.noSignVisible = true;
                    GameLoop.sound.update();
                    if (GameLoop.sound.busy[9] == 0) {
                        GameLoop.sound.playRefused();
                    }
                    return;
                }
                direction = 2;
                game.stepCount++;
                animateFrames = false;
                idleTimer = 0;
                useAltFrames = false;
                controllable = false;
            } else if (game.moveInput[0] == 1) {
                // Same accept and refuse steps, with pose 3 and direction 3.
                pose = 3;
                game.moveInput[0] = 0;
                if (game.fatalMovesBlocked && game.wouldFall(pose, column, row)) {
                    pose = 0;
                    game.noSignVisible = true;
                    GameLoop.sound.update();
                    if (GameLoop.sound.busy[9] == 0) {
                        GameLoop.sound.playRefused();
                    }
                    return;
                }
                direction = 3;
                game.stepCount++;
                animateFrames = false;
                idleTimer = 0;
                useAltFrames = false;
                controllable = false;
            } else if (game.moveInput[0] == 9) {
                // Same accept and refuse steps, with pose 4 and direction 4.
                pose = 4;
                game.moveInput[0] = 0;
                if (game.fatalMovesBlocked && game.wouldFall(pose, column, row)) {
                    pose = 0;
                    game.noSignVisible = true;
                    GameLoop.sound.update();
                    if (GameLoop.sound.busy[9] == 0) {
                        GameLoop.sound.playRefused();
                    }
                    return;
                }
                direction = 4;
                game.stepCount++;
                animateFrames = false;
                idleTimer = 0;
                useAltFrames = false;
                controllable = false;
            }
        }
    }

    /**
     * Only the first matching branch runs per call, in this priority: exit sequence, level-clear
     * beam, merge, split, drop-in, then the normal standing and moving logic. The level-clear and
     * split branches also need mode 0, so a running move finishes first.
     */
    public final void tick() {
        // The exit sequence runs only while both falling and blockFalling are set. The three branches
        // differ only in timing per fallDirection.
        if (falling && game.blockFalling) {
            // Raised before any check, so the first exit tick sees 1, which the paint code's
            // fallFrame <= 1 case relies on.
            fallFrame++;
            if (fallDirection == 0) {
                // Frames 3 to 10 drop 30 px each, 240 px in all; the return keeps the wobble code
                // below from running during the drop.
                if (fallFrame >= 3 && fallFrame <= 10) {
                    fallOffsetY += 30;
                    return;
                }
                if (fallFrame > 10) {
                    // Vibrates on every tick after the drop until the exit ends.
                    game.vibrate(200);
                    // Both branches add 1 on even frames, so wobbles rises at frames 12, 14, 16,
                    // 18 and 20.
                    if (fallFrame % 4 == 0 && wobbles < 4) {
                        wobbles++;
                    } else if (fallFrame % 2 == 0) {
                        wobbles++;
                    }
                    // Trace: frames 11 to 15 move the camera +8, -8, +8, -8, +8. From frame 16,
                    // where wobbles is 3, sinkOffset gains 3 per tick and reaches 15 at frame 20,
                    // where wobbles becomes 5 and the exit ends.
                    if (wobbles < 3) {
                        if (fallFrame % 2 == 1) {
                            game.cameraY += 8;
                        } else if (fallFrame % 2 == 0) {
                            game.cameraY -= 8;
                        }
                    } else {
                        sinkOffset += 3;
                    }
                    // Once wobbles passes 4, blockFalling is cleared and levelFailed is set, so this block
                    // runs no further. shake is reset for the next life.
                    if (wobbles > 4) {
                        // Clearing blockFalling is what stops this branch; falling itself stays
                        // true.
                        game.blockFalling = false;
                        game.levelFailed = true;
                        // Gives the fail banner its start values, y -60 and speed 10.
                        game.bannerFallSpeed = 10;
                        game.failBannerY = -60;
                        game.failShakeCount = 0;
                        // Offsets go back to 0 so the next attempt's exit starts from the anchor.
                        fallOffsetX = 0;
                        fallOffsetY = 0;
                        return;
                    }
                }
            } else if (fallDirection == 5) {
                // fallDirection 5 is the fall through cracked ice. The drop runs from frame 16 to 25 and wobbling
                // starts after frame 20, though the drop's early return holds the wobble back
                // until frame 26.
                if (fallFrame > 15 && fallFrame <= 25) {
                    fallOffsetY += 30;
                    return;
                }
                // Trace: wobbles rises at frames 26, 28, 30, 32 and 34, so this exit ends at frame
                // 34. The camera moves -8, +8, -8, +8 over frames 26 to 29, and sinking runs from
                // frame 30 to 34.
                if (fallFrame > 20) {
                    game.vibrate(200);
                    if (fallFrame % 4 == 0 && wobbles < 4) {
                        wobbles++;
                    } else if (fallFrame % 2 == 0) {
                        wobbles++;
                    }
                    if (wobbles < 3) {
                        if (fallFrame % 2 == 1) {
                            game.cameraY += 8;
                        } else if (fallFrame % 2 == 0) {
                            game.cameraY -= 8;
                        }
                    } else {
                        sinkOffset += 3;
                    }
                    // Same ending as the fallDirection 0 branch: blockFalling cleared, levelFailed
                    // set, fail banner started, offsets zeroed.
                    if (wobbles > 4) {
                        game.blockFalling = false;
                        game.levelFailed = true;
                        game.bannerFallSpeed = 10;
                        game.failBannerY = -60;
                        game.failShakeCount = 0;
                        fallOffsetX = 0;
                        fallOffsetY = 0;
                        return;
                    }
                }
            } else {
                // Any other fallDirection: frames 6 to 10 move 2 px right and 50 px down each, 10
                // and 250 px in all.
                if (fallFrame > 5 && fallFrame <= 10) {
                    fallOffsetX += 2;
                    fallOffsetY += 50;
                    return;
                }
                if (fallFrame > 10) {
                    game.vibrate(200);
                    // The limit here is wobbles <= 4, yet the count still rises once per even
                    // frame, so this exit also ends at frame 20.
                    if (fallFrame % 4 == 0 && wobbles <= 4) {
                        wobbles++;
                    } else if (fallFrame % 2 == 0) {
                        wobbles++;
                    }
                    if (wobbles < 3) {
                        if (fallFrame % 2 == 1) {
                            game.cameraY += 8;
                        } else if (fallFrame % 2 == 0) {
                            game.cameraY -= 8;
                        }
                    } else {
                        sinkOffset += 3;
                    }
                    if (wobbles > 4) {
                        game.blockFalling = false;
                        game.levelFailed = true;
                        game.bannerFallSpeed = 10;
                        game.failBannerY = -60;
                        game.failShakeCount = 0;
                        fallOffsetX = 0;
                        fallOffsetY = 0;
                        return;
                    }
                }
            }
        } else if (game.levelCleared && mode == 0) {
            // Counts every level-clear tick while mode stays 0; a move still in mode 1 finishes
            // before the beam starts.
            beamTimer++;
            // beamStep advances every 3 ticks up to 3, then every 2 ticks. It finishes after 8,
            // about 13 ticks in all, then opens the dialog.
            if (beamStep <= 2) {
                if (beamTimer % 3 == 0) {
                    beamStep++;
                }
            } else if (beamStep >= 3 && beamTimer % 2 == 0) {
                beamStep++;
            }
            if (beamStep > 8) {
                beamTimer = 0;
                // On the last level outside a walkthrough, the ending sequence is primed too; both
                // paths set levelClearDone and return.
                if (game.level == game.levelCount && !game.walkthroughRunning) {
                    game.levelClearDone = true;
                    game.endingRunning = true;
                    game.bannerFallSpeed = 10;
                    game.endingBannerY = -60;
                    game.endingFrame = 0;
                    game.endingSpriteY = -60;
                    game.endingFallSpeed = 10;
                    // The ending sprite starts centered horizontally and 60 px above the top,
                    // falling at speed 10.
                    game.endingSpriteX = game.screenWidth / 2;
                    return;
                }
                game.levelClearDone = true;
                return;
            }
        } else if (game.merging) {
            // Trace: over timer values 1 to 15 there are eight shifts of +8 and seven of -8, so
            // cameraX ends 8 px to the right of where it started.
            mergeTimer++;
            // The camera jitters horizontally ±8 each tick. After 15 ticks the merging state
            // clears.
            if (mergeTimer % 2 == 1) {
                game.cameraX += 8;
            } else if (mergeTimer % 2 == 0) {
                game.cameraX -= 8;
            }
            if (mergeTimer >= 15) {
                // Back to 0 so the next merge starts from the beginning in both tick() and
                // paintMerge().
                mergeTimer = 0;
                game.merging = false;
                return;
            }
        } else if (game.splitting && mode == 0) {
            // Trace: splitStep rises at splitTimer 4, 8, 12, 16, 20 and 24, reaching 6 at 24, when
            // the split ends. Over 24 ticks the +8 and -8 camera shifts cancel out.
            splitTimer++;
            if (splitTimer % 2 == 1) {
                game.cameraX += 8;
            } else if (splitTimer % 2 == 0) {
                game.cameraX -= 8;
            }
            // Asked for on each tick of step 0 (timer 1 to 3), but it only starts while channel 8
            // reads 0 after the sound state is refreshed.
            if (splitStep == 0) {
                GameLoop.sound.update();
                if (GameLoop.sound.busy[8] == 0) {
                    GameLoop.sound.playSplit();
                }
            }
            if (splitTimer % 4 == 0) {
                splitStep++;
            }
            if (splitStep > 5) {
                splitTimer = 0;
                // Setting twoPlayer also moves setFrameSet(), advanceSequence() and paintPenguin()
                // onto their two-player tables and rules; resetPositions() runs after the flags
                // change.
                game.splitting = false;
                game.twoPlayer = true;
                game.halvesAppearing = true;
                game.resetPositions();
                return;
            }
        } else if (game.droppingIn) {
            // During the drop-in, spotlightActive holds the penguin in place.
            if (game.spotlightActive) {
                return;
            }
            // Drop in from above the screen
            animateFrames = true;
            // Trace from screenY -150: speeds 3, 6, 9, 12 give -147, -141, -132, -120, so the fall
            // keeps speeding up until it reaches the tile.
            fallSpeed += 3;
            screenY += fallSpeed;
            // Same formula as screenY in updatePosition(). Once it is reached, each tick counts
            // one bounce and snaps back to the tile, because fallSpeed keeps growing and pushes
            // screenY past the tile again.
            if (screenY >= column * game.colStepY + (game.mapHeight - row - 1) * game.rowStepY + 14) {
                advanceSequence(1);
                advanceFrame(1);
                updatePosition();
                game.vibrate(200);
                bounceCount++;
                // bounceCount 1 to 6 alternates -8 and +8 on cameraY, three of each, so the camera
                // ends where it started.
                if (bounceCount % 2 == 0) {
                    game.cameraY += 8;
                } else if (bounceCount % 2 == 1) {
                    game.cameraY -= 8;
                }
                if (bounceCount >= 6) {
                    animateFrames = true;
                    game.droppingIn = false;
                    bounceCount = 0;
                    fallSpeed = 0;
                    // Clears keys pressed during the fall, so the landing does not set off a move.
                    for (int i = 0; i < game.moveInput.length; i++) {
                        game.moveInput[i] = 0;
                    }
                    return;
                }
            }
        } else {
            // Single-player: move poses 3 to 14 play their sequence once, while standing poses 0
            // to 2 read keys and run the idle, move-end, random-idle and celebration modes.
            if (!game.twoPlayer) {
                if (pose != 0 && pose != 1 && pose != 2) {
                    // While falling, a move pose stays frozen on its current entry.
                    if (!falling) {
                        controllable = false;
                        // The end is tested before advancing. advanceSequence(0) holds the index
                        // on the last entry, so rollFinished and mode 1 are set again on each
                        // tickParity-0 tick until the pose changes.
                        if (sequenceEnded()) {
                            game.moveInput[0] = 0;
                            game.rollFinished = true;
                            mode = 1;
                        }
                        advanceSequence(0);
                    }
                } else {
                    // Undoes the freeze set when a move was accepted, so the idle frames run
                    // again.
                    animateFrames = true;
                    advanceSequence(1);
                    game.readMoveDirection();
                    // The labeled block lets a refused tutorial key skip all four key cases with a
                    // single break.
                    checkInput:
                    {
                        if (controllable && !game.merging && !game.blockFalling && !game.levelCleared && !game.splitting) {
                            // On the first two levels a key must match the level's move list
                            if (game.moveInput[0] != 0 && (game.level == 1 || game.level == 2) && !game.walkthroughRunning) {
                                // solutionMoves[level - 1] is the move list and solutionStep the
                                // expected entry. For a list {7, 3}, pressing 3 first plays the
                                // refusal and leaves solutionStep at 0.
                                if (game.moveInput[0] != game.solutionMoves[game.level - 1][game.solutionStep]) {
                                    GameLoop.sound.update();
                                    if (GameLoop.sound.busy[9] == 0) {
                                        GameLoop.sound.playRefused();
                                    }
                                    game.noSignVisible = true;
                                    game.moveInput[0] = 0;
                                    break checkInput;
                                }
                                // The step advances as soon as the key matches, before the
                                // fatal-move check below runs, and wraps to 0 past the last entry.
                                game.solutionStep++;
                                if (game.solutionStep > game.solutionMoves[game.level - 1].length - 1) {
                                    game.solutionStep = 0;
                                }
                            }
                            // In a walkthrough any key advances the step. The tutorial block above
                            // needs walkthroughRunning false, so both cannot run on the same tick.
                            if (game.walkthroughRunning && game.moveInput[0] != 0) {
                                game.solutionStep++;
                                if (game.solutionStep > game.solutionMoves[game.level - 1].length - 1) {
                                    game.solutionStep = 0;
                                }
                            }

                            // The move pose is 3 + 4 × standing pose + direction - 1, where code 3
                            // is direction 1, 7 is 2, 1 is 3 and 9 is 4. For example, lying pose 1
                            // with code 1 gives 3 + 4 + 2 = 9.
                            if (game.moveInput[0] == 3) {
                                game.moveInput[0] = 0;
                                // A refused move puts the standing pose back. moveInput[0] was
                                // already cleared, so the key is used up either way.
                                if (pose == 0) {
                                    pose = 3;
                                    // wouldFall() is asked about the candidate move pose, not the
                                    // standing one.
                                    if (game.fatalMovesBlocked && game.wouldFall(pose, column, row)) {
                                        pose = 0;
                                        game.noSignVisible = true;
                                        GameLoop.sound.update();
                                        if (GameLoop.sound.busy[9] == 0) {
                                            GameLoop.sound.playRefused();
                                        }
                                    } else {
                                        direction = 1;
                                        game.stepCount++;
                                        // Accepting freezes frames, resets the idle wait and
                                        // blocks keys, the same as in update().
                                        animateFrames = false;
                                        idleTimer = 0;
                                        useAltFrames = false;
                                        controllable = false;
                                    }
                                } else if (pose == 1) {
                                    pose = 7;
                                    if (game.fatalMovesBlocked && game.wouldFall(pose, column, row)) {
                                        pose = 1;
                                        game.noSignVisible = true;
                                        GameLoop.sound.update();
                                        if (GameLoop.sound.busy[9] == 0) {
                                            GameLoop.sound.playRefused();
                                        }
                                    } else {
                                        direction = 1;
                                        game.stepCount++;
                                        animateFrames = false;
                                        idleTimer = 0;
                                        useAltFrames = false;
                                        controllable = false;
                                    }
                                } else if (pose == 2) {
                                    pose = 11;
                                    if (game.fatalMovesBlocked && game.wouldFall(pose, column, row)) {
                                        pose = 2;
                                        game.noSignVisible = true;
                                        GameLoop.sound.update();
                                        if (GameLoop.sound.busy[9] == 0) {
                                            GameLoop.sound.playRefused();
                                        }
                                    } else {
                                        direction = 1;
                                        game.stepCount++;
                                        animateFrames = false;
                                        idleTimer = 0;
                                        useAltFrames = false;
                                        controllable = false;
                                    }
                                }
                            } else if (game.moveInput[0] == 7) {
                                // Code 7, direction 2: standing pose 0, 1 or 2 becomes 4, 8 or 12.
                                game.moveInput[0] = 0;
                                if (pose == 0) {
                                    pose = 4;
                                    if (game.fatalMovesBlocked && game.wouldFall(pose, column, row)) {
                                        pose = 0;
                                        game.noSignVisible = true;
                                        GameLoop.sound.update();
                                        if (GameLoop.sound.busy[9] == 0) {
                                            GameLoop.sound.playRefused();
                                        }
                                    } else {
                                        direction = 2;
                                        game.stepCount++;
                                        animateFrames = false;
                                        idleTimer = 0;
                                        useAltFrames = false;
                                        controllable = false;
                                    }
                                } else if (pose == 1) {
                                    pose = 8;
                                    if (game.fatalMovesBlocked && game.wouldFall(pose, column, row)) {
                                        pose = 1;
                                        game.noSignVisible = true;
                                        GameLoop.sound.update();
                                        if (GameLoop.sound.busy[9] == 0) {
                                            GameLoop.sound.playRefused();
                                        }
                                    } else {
                                        direction = 2;
                                        game.stepCount++;
                                        animateFrames = false;
                                        idleTimer = 0;
                                        useAltFrames = false;
                                        controllable = false;
                                    }
                                } else if (pose == 2) {
                                    pose = 12;
                                    if (game.fatalMovesBlocked && game.wouldFall(pose, column, row)) {
                                        pose = 2;
                                        game.noSignVisible = true;
                                        GameLoop.sound.update();
                                        if (GameLoop.sound.busy[9] == 0) {
                                            GameLoop.sound.playRefused();
                                        }
                                    } else {
                                        direction = 2;
                                        game.stepCount++;
                                        animateFrames = false;
                                        idleTimer = 0;
                                        useAltFrames = false;
                                        controllable = false;
                                    }
                                }
                            } else if (game.moveInput[0] == 1) {
                                // Code 1, direction 3: standing pose 0, 1 or 2 becomes 5, 9 or 13.
                                game.moveInput[0] = 0;
                                if (pose == 0) {
                                    pose = 5;
                                    if (game.fatalMovesBlocked && game.wouldFall(pose, column, row)) {
                                        pose = 0;
                                        game.noSignVisible = true;
                                        GameLoop.sound.update();
                                        if (GameLoop.sound.busy[9] == 0) {
                                            GameLoop.sound.playRefused();
                                        }
                                    } else {
                                        direction = 3;
                                        game.stepCount++;
                                        animateFrames = false;
                                        idleTimer = 0;
                                        useAltFrames = false;
                                        controllable = false;
                                    }
                                } else if (pose == 1) {
                                    pose = 9;
                                    if (game.fatalMovesBlocked && game.wouldFall(pose, column, row)) {
                                        pose = 1;
                                        game.noSignVisible = true;
                                        GameLoop.sound.update();
                                        if (GameLoop.sound.busy[9] == 0) {
                                            GameLoop.sound.playRefused();
                                        }
                                    } else {
                                        direction = 3;
                                        game.stepCount++;
                                        animateFrames = false;
                                        idleTimer = 0;
                                        useAltFrames = false;
                                        controllable = false;
                                    }
                                } else if (pose == 2) {
                                    pose = 13;
                                    if (game.fatalMovesBlocked && game.wouldFall(pose, column, row)) {
                                        pose = 2;
                                        game.noSignVisible = true;
                                        GameLoop.sound.update();
                                        if (GameLoop.sound.busy[9] == 0) {
                                            GameLoop.sound.playRefused();
                                        }
                                    } else {
                                        direction = 3;
                                        game.stepCount++;
                                        animateFrames = false;
                                        idleTimer = 0;
                                        useAltFrames = false;
                                        controllable = false;
                                    }
                                }
                            } else if (game.moveInput[0] == 9) {
                                // Code 9, direction 4: standing pose 0, 1 or 2 becomes 6, 10 or
                                // 14.
                                game.moveInput[0] = 0;
                                if (pose == 0) {
                                    pose = 6;
                                    if (game.fatalMovesBlocked && game.wouldFall(pose, column, row)) {
                                        pose = 0;
                                        game.noSignVisible = true;
                                        GameLoop.sound.update();
                                        if (GameLoop.sound.busy[9] == 0) {
                                            GameLoop.sound.playRefused();
                                        }
                                    } else {
                                        direction = 4;
                                        game.stepCount++;
                                        animateFrames = false;
                                        idleTimer = 0;
                                        useAltFrames = false;
                                        controllable = false;
                                    }
                                } else if (pose == 1) {
                                    pose = 10;
                                    if (game.fatalMovesBlocked && game.wouldFall(pose, column, row)) {
                                        pose = 1;
                                        game.noSignVisible = true;
                                        GameLoop.sound.update();
                                        if (GameLoop.sound.busy[9] == 0) {
                                            GameLoop.sound.playRefused();
                                        }
                                    } else {
                                        direction = 4;
                                        game.stepCount++;
                                        animateFrames = false;
                                        idleTimer = 0;
                                        useAltFrames = false;
                                        controllable = false;
                                    }
                                } else if (pose == 2) {
                                    pose = 14;
                                    if (game.fatalMovesBlocked && game.wouldFall(pose, column, row)) {
                                        pose = 2;
                                        game.noSignVisible = true;
                                        GameLoop.sound.update();
                                        if (GameLoop.sound.busy[9] == 0) {
                                            GameLoop.sound.playRefused();
                                        }
                                    } else {
                                        direction = 4;
                                        game.stepCount++;
                                        animateFrames = false;
                                        idleTimer = 0;
                                        useAltFrames = false;
                                        controllable = false;
                                    }
                                }
                            }
                        }
                    }

                    // The mode dispatch still runs on the tick a key was accepted. animateFrames
                    // is false then, so advanceFrame() does nothing on that tick.
                    if (mode == 0) {
                        // On cracked ice, crackTimer 6 starts the fall through it. The -4 and -5 board
                        // cells inside the border are cleared in boardLayout.
                        if (onFragileFloor) {
                            // The anchor is refreshed here because the returns below skip the
                            // updatePosition() at the end of tick().
                            updatePosition();
                            // The fall starts on the tick crackTimer equals 6. blockFalling is set
                            // now, but the exit branch at the top of tick() also needs falling,
                            // which comes once crackTimer passes 15.
                            if (game.crackTimer == 6) {
                                fallDirection = 5;
                                game.blockFalling = true;
                                // Clear tiles -4 and -5 inside the border
                                for (int x = 1; x < game.mapWidth - 1; x++) {
                                    for (int y = 1; y < game.mapHeight - 1; y++) {
                                        if (game.board[x][y] == -4 || game.board[x][y] == -5) {
                                            game.boardLayout[x][y] = 0;
                                        }
                                    }
                                }
                                // Returning skips setSequence() and the final updatePosition(), so
                                // pose and sequence stay as they are during the fall.
                                return;
                            }
                            if (game.crackTimer > 15) {
                                // With blockFalling already set, this lets the exit branch run the
                                // fallDirection 5 timing from the next tick.
                                falling = true;
                            }
                            return;
                        }
                        // Idling breaks a roll streak, so the celebration needs moves chained
                        // without a return to mode 0.
                        consecutiveRolls = 0;
                        advanceFrame(1);
                        // This overrides the frameIndex that advanceFrame() just set, so the idle
                        // frame follows the sequence entry: moves[0] looping 3, 2, 1, 2 gives
                        // frame indexes 0, 1, 0, 1.
                        if (sequence[sequenceIndex] == 1 || sequence[sequenceIndex] == 9 || sequence[sequenceIndex] == -9) {
                            frameIndex = 0;
                        } else if (sequence[sequenceIndex] == 2 || sequence[sequenceIndex] == 8 || sequence[sequenceIndex] == -8) {
                            frameIndex = 1;
                        } else if (sequence[sequenceIndex] == 3 || sequence[sequenceIndex] == 7 || sequence[sequenceIndex] == -7) {
                            frameIndex = 0;
                        }
                        idleTimer++;
                        // Waits for sequenceIndex 1, where the loop restarts, so the random idle
                        // begins at a loop boundary and never sooner than 24 ticks.
                        if (idleTimer >= 24 && sequenceIndex == 1) {
                            idleTimer = 0;
                            // useAltFrames is set before setFrameSet() so the Alt table is picked;
                            // randomChoice 2 with direction 4 gives row 11, {-9, -10}.
                            useAltFrames = true;
                            mode = 2;
                            randomChoice = game.randomInt(0, 2);
                            setFrameSet((randomChoice << 2) + direction - 1);
                        }
                    } else if (mode == 1) {
                        // Frames step only on tickParity 0. At the last index the penguin returns
                        // to mode 0 with idle set 0, or set 6 (mirrored) for directions 1 and 4.
                        if (game.tickParity == 0) {
                            if (frameIndex == currentFrames.length - 1) {
                                mode = 0;
                                if (direction == 2 || direction == 3) {
                                    setFrameSet(mode);
                                } else if (direction == 1 || direction == 4) {
                                    setFrameSet(6);
                                }
                            } else {
                                advanceFrame(0);
                            }
                            // The first ±15 frame ends the move. In normalFrames row 2 {11, 11,
                            // 13, 15, ...} control returns at index 3, and the remaining 15s hold
                            // that picture until the set ends.
                            if (currentFrames[frameIndex] == 15 || currentFrames[frameIndex] == -15) {
                                // These states need mode 0 to start their own tick() branches, so
                                // mode 1 is cut short here.
                                if (game.levelCleared || game.splitting || onFragileFloor) {
                                    mode = 0;
                                    if (direction == 2 || direction == 3) {
                                        setFrameSet(mode);
                                    } else if (direction == 1 || direction == 4) {
                                        setFrameSet(6);
                                    }
                                    return;
                                }
                                controllable = true;
                                // Index 7 is the second-to-last entry of the nine-entry rows. With
                                // 10 or more rolls in a row, the penguin switches to celebration
                                // set 5, and frameIndex is lined up with the sequence entry.
                                if (frameIndex == 7 && consecutiveRolls >= 10) {
                                    mode = 5;
                                    setFrameSet(5);
                                    if (sequence[sequenceIndex] == 1 || sequence[sequenceIndex] == 9 || sequence[sequenceIndex] == -9) {
                                        frameIndex = 0;
                                    } else if (sequence[sequenceIndex] == 2 || sequence[sequenceIndex] == 8 || sequence[sequenceIndex] == -8) {
                                        frameIndex = 1;
                                    } else if (sequence[sequenceIndex] == 3 || sequence[sequenceIndex] == 7 || sequence[sequenceIndex] == -7) {
                                        frameIndex = 0;
                                    }
                                }
                            }
                        }
                    } else if (mode == 2) {
                        // The Alt loop has two frames, so each wrap, counted as one idleLoops in
                        // advanceFrame(), takes two tickParity-0 ticks, and ten loops take twenty
                        // of them.
                        advanceFrame(1);
                        if (game.tickParity == 0) {
                            // idleAnimTicks counts up on each half-rate tick while the random idle
                            // plays, and is reset when it ends.
                            game.idleAnimTicks++;
                        }
                        // Ending the random idle clears idleAnimTicks and the Alt flag and puts
                        // back the direction's idle set, lining frameIndex up with the sequence as
                        // mode 0 does.
                        if (idleLoops >= 10) {
                            game.idleAnimTicks = 0;
                            idleLoops = 0;
                            useAltFrames = false;
                            mode = 0;
                            if (direction == 2 || direction == 3) {
                                setFrameSet(mode);
                            } else if (direction == 1 || direction == 4) {
                                setFrameSet(6);
                            }
                            if (sequence[sequenceIndex] == 1 || sequence[sequenceIndex] == 9 || sequence[sequenceIndex] == -9) {
                                frameIndex = 0;
                            } else if (sequence[sequenceIndex] == 2 || sequence[sequenceIndex] == 8 || sequence[sequenceIndex] == -8) {
                                frameIndex = 1;
                            } else if (sequence[sequenceIndex] == 3 || sequence[sequenceIndex] == 7 || sequence[sequenceIndex] == -7) {
                                frameIndex = 0;
                            }
                        }
                    } else if (mode == 5) {
                        // Zeroing the streak keeps the celebration from starting again right after
                        // it ends.
                        consecutiveRolls = 0;
                        if (game.tickParity == 0) {
                            if (frameIndex == currentFrames.length - 1) {
                                mode = 0;
                                if (direction == 2 || direction == 3) {
                                    setFrameSet(mode);
                                } else if (direction == 1 || direction == 4) {
                                    setFrameSet(6);
                                }
                            } else {
                                advanceFrame(0);
                            }
                        }
                    }
                }
                // Runs after the key checks, so a newly chosen move pose gets its own moves row
                // starting at index 0, while an unchanged pose passes the same array and keeps its
                // position.
                setSequence(moves[pose]);
            } else if (pose == 0) {
                // Two-player standing: keys are not read here, and advanceSequence(1) loops back
                // to index 2.
                advanceSequence(1);
                if (mode == 1) {
                    if (game.tickParity == 0) {
                        if (frameIndex == currentFrames.length - 1) {
                            mode = 0;
                            if (direction == 2 || direction == 3) {
                                setFrameSet(mode);
                            } else if (direction == 1 || direction == 4) {
                                setFrameSet(6);
                            }
                        } else {
                            advanceFrame(0);
                        }
                        if (currentFrames[frameIndex] == 15 || currentFrames[frameIndex] == -15) {
                            if (game.levelCleared || game.splitting || onFragileFloor) {
                                mode = 0;
                                // Prints the new mode to standard output.
                                System.out.println("penguinState" + mode);
                                if (direction == 2 || direction == 3) {
                                    setFrameSet(mode);
                                } else if (direction == 1 || direction == 4) {
                                    setFrameSet(6);
                                }
                                return;
                            }
                            controllable = true;
                            if (frameIndex == 7 && consecutiveRolls >= 10) {
                                mode = 5;
                                setFrameSet(5);
                                // Only entries 1 to 3 are lined up here; slideSequences[0] loops
                                // 3, 2, 1, 2.
                                if (sequence[sequenceIndex] == 1) {
                                    frameIndex = 0;
                                } else if (sequence[sequenceIndex] == 2) {
                                    frameIndex = 1;
                                } else if (sequence[sequenceIndex] == 3) {
                                    frameIndex = 0;
                                }
                            }
                        }
                    }
                } else if (mode == 0) {
                    // Same cracked-ice handling as in single-player: the fall starts at crackTimer
                    // 6, and falling is set once crackTimer passes 15.
                    if (onFragileFloor) {
                        updatePosition();
                        if (game.crackTimer == 6) {
                            fallDirection = 5;
                            game.blockFalling = true;
                            for (int x = 1; x < game.mapWidth - 1; x++) {
                                for (int y = 1; y < game.mapHeight - 1; y++) {
                                    if (game.board[x][y] == -4 || game.board[x][y] == -5) {
                                        game.boardLayout[x][y] = 0;
                                    }
                                }
                            }
                            return;
                        }
                        if (game.crackTimer > 15) {
                            falling = true;
                        }
                        return;
                    }
                    consecutiveRolls = 0;
                    advanceFrame(1);
                    idleTimer++;
                    // Index 2 is where the two-player sequence loop restarts, so the random idle
                    // again begins at a loop boundary.
                    if (idleTimer >= 24 && sequenceIndex == 2) {
                        idleTimer = 0;
                        useAltFrames = true;
                        mode = 2;
                        randomChoice = game.randomInt(0, 2);
                        setFrameSet((randomChoice << 2) + direction - 1);
                    }
                } else if (mode == 2) {
                    advanceFrame(1);
                    if (game.tickParity == 0) {
                        game.idleAnimTicks++;
                    }
                    if (idleLoops >= 10) {
                        game.idleAnimTicks = 0;
                        idleLoops = 0;
                        useAltFrames = false;
                        mode = 0;
                        if (direction == 2 || direction == 3) {
                            setFrameSet(mode);
                        } else if (direction == 1 || direction == 4) {
                            setFrameSet(6);
                        }
                        // Lines frameIndex up with the sequence entry when the random idle ends;
                        // an entry of 4 leaves it as setFrameSet() set it.
                        if (sequence[sequenceIndex] == 1) {
                            frameIndex = 0;
                        } else if (sequence[sequenceIndex] == 2) {
                            frameIndex = 1;
                        } else if (sequence[sequenceIndex] == 3) {
                            frameIndex = 0;
                        }
                    }
                } else if (mode == 5) {
                    consecutiveRolls = 0;
                    if (game.tickParity == 0) {
                        if (frameIndex == currentFrames.length - 1) {
                            mode = 0;
                            if (direction == 2 || direction == 3) {
                                setFrameSet(mode);
                            } else if (direction == 1 || direction == 4) {
                                setFrameSet(6);
                            }
                        } else {
                            advanceFrame(0);
                        }
                    }
                }
            } else if (!falling) {
                // Two-player move poses play their sequence once, as in single-player, then flag
                // rollFinished and switch to mode 1.
                controllable = false;
                if (sequenceEnded()) {
                    game.moveInput[0] = 0;
                    game.rollFinished = true;
                    mode = 1;
                }
                advanceSequence(0);
            }
            // Re-derives the anchor from column and row on each tick of this branch, so changes to
            // them show up on screen.
            updatePosition();
        }
    }

    public final void updatePosition() {
        // This is an isometric tile-to-screen mapping. Each column adds colStepX and each row adds
        // rowStepX, plus a fixed 29 px anchor.
        screenX = column * game.colStepX + row * game.rowStepX + 29;
        // The row is flipped: with mapHeight 8, row 0 adds 7 × rowStepY and row 7 adds none. One
        // row forward therefore adds rowStepX and subtracts rowStepY, which is why the paint code
        // shifts by +rowStepX, -rowStepY for direction 2.
        screenY = column * game.colStepY + (game.mapHeight - row - 1) * game.rowStepY + 14;
    }

    /**
     * Compares by reference, so passing the array already held keeps sequenceIndex; tick() relies
     * on this to call it every tick without restarting the animation.
     */
    public final void setSequence(int[] newSequence) {
        if (sequence != newSequence) {
            sequence = newSequence;
            sequenceIndex = 0;
        }
    }

    public final void setFrameSet(int idx) {
        // idx indexes the table chosen below: rows 0 to 6 of the main tables, 0 to 11 of the Alt
        // ones. Setting animateFrames undoes a move's freeze.
        animateFrames = true;
        if (game.twoPlayer) {
            if (!useAltFrames) {
                currentFrames = splitFrames[idx];
            } else {
                currentFrames = splitFramesAlt[idx];
            }
        } else if (!useAltFrames) {
            currentFrames = normalFrames[idx];
        } else {
            currentFrames = normalFramesAlt[idx];
        }
        frameIndex = 0;
    }

    // 0 = stop at the last entry, 1 = loop back
    private void advanceSequence(int advanceMode) {
        // Sequence and frame steps only happen when tickParity is 0, which halves the animation
        // rate relative to tick().
        if (game.tickParity == 0) {
            // advanceMode 1 loops back to index 1 in single-player or 2 in two-player, skipping
            // the lead-in, so moves[0] {3, 3, 2, 1, 2} plays 3, 3, 2, 1, 2, 3, 2, 1, 2 and so on.
            // advanceMode 0 holds the last entry; the shown calls pass only 0 and 1.
            sequenceIndex++;
            if (sequenceIndex >= sequence.length) {
                if (advanceMode == 0) {
                    sequenceIndex = sequence.length - 1;
                    return;
                }
                if (advanceMode == 1) {
                    if (game.twoPlayer) {
                        sequenceIndex = 2;
                        return;
                    }
                    sequenceIndex = 1;
                }
            }
        }
    }

    // 0 = stop at the last frame, 1 = loop back
    private void advanceFrame(int advanceMode) {
        // While animateFrames is false, which is the case right after a move key is accepted, frame
        // animation is frozen.
        if (animateFrames && game.tickParity == 0) {
            // Same two modes as advanceSequence(), but the loop goes back to 0, and a wrap in mode
            // 2 counts one idleLoops.
            frameIndex++;
            if (frameIndex >= currentFrames.length) {
                if (advanceMode == 0) {
                    frameIndex = currentFrames.length - 1;
                    return;
                }
                if (advanceMode == 1) {
                    frameIndex = 0;
                    if (mode == 2) {
                        idleLoops++;
                    }
                }
            }
        }
    }

    /**
     * This returns false on every tick where tickParity is not 0. Callers therefore only see the
     * end of a sequence on ticks when it can also advance.
     */
    private boolean sequenceEnded() {
        if (game.tickParity == 0) {
            // advanceSequence(0) clamps here, so this keeps returning true on each tickParity-0
            // tick until the sequence changes.
            if (sequenceIndex == sequence.length - 1) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * frame is the body sprite number. A positive n draws image n - 1 with offset row n - 1; in
     * single-player a negative -n draws image n - 1 mirrored with tileOffsets row n + 20. It
     * changes nothing but drawX, drawY, effectX and effectY.
     */
    public final void paintPenguin(Graphics graphics, int frame) {
        if (game.twoPlayer) {
            // With fallDirection 5, nothing is drawn after frame 15, since frames 16 to 25 skip
            // both branches and frames above 25 match neither fallFrame <= 1 nor fallFrame <= 10.
            if (falling) {
                // During the first 15 frames of the fall through cracked ice, the standing frame is drawn
                // with a blinking yipe image on every third frame.
                if (fallDirection == 5 && fallFrame <= 15) {
                    drawX = game.toScreenX(screenX + splitOffsets[0][1]);
                    drawY = game.toScreenY(screenY + splitOffsets[0][2]);
                    // Small body frame 1 with overlay index 16, which is overlay frame 17, the
                    // first idle frame; directions 1 and 4 get the overlay mirrored.
                    graphics.drawImage(game.npcSmallImages[0], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    if (direction == 2) {
                        graphics.drawImage(game.npcSmallOverlayImages[16], drawX + 11, drawY + 7, Graphics.TOP | Graphics.LEFT);
                    } else if (direction == 1) {
                        GameCanvas.drawMirrored(graphics, game.npcSmallOverlayImages[16], drawX + 11, drawY + 7);
                    } else if (direction == 3) {
                        graphics.drawImage(game.npcSmallOverlayImages[16], drawX + 11, drawY + 7, Graphics.TOP | Graphics.LEFT);
                    } else if (direction == 4) {
                        GameCanvas.drawMirrored(graphics, game.npcSmallOverlayImages[16], drawX + 11, drawY + 7);
                    }
                    if (fallFrame % 3 == 0) {
                        graphics.drawImage(game.yipeImage, drawX + 20, drawY - 40, Graphics.TOP | Graphics.LEFT);
                        return;
                    }
                } else if (fallDirection != 5 || fallFrame > 25) {
                    // On the first tick of the exit, the last move frame is redrawn one tile along
                    // its direction via rowStepX/rowStepY or colStepX/colStepY.
                    if (fallFrame <= 1) {
                        // Exits other than fallDirection 0 first show small frame 4 with a lying
                        // overlay chosen by the facing direction.
                        if (fallDirection != 0) {
                            drawX = game.toScreenX(screenX + splitOffsets[3][1]);
                            drawY = game.toScreenY(screenY + splitOffsets[3][2]);
                            graphics.drawImage(game.npcSmallImages[3], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                            switch (direction) {
                                case 1:
                                    GameCanvas.drawMirrored(graphics, game.npcSmallOverlayImages[11], drawX + 10, drawY + 8);
                                    return;
                                case 2:
                                    graphics.drawImage(game.npcSmallOverlayImages[10], drawX + 10, drawY + 13, Graphics.TOP | Graphics.LEFT);
                                    return;
                                case 3:
                                    graphics.drawImage(game.npcSmallOverlayImages[11], drawX + 11, drawY + 8, Graphics.TOP | Graphics.LEFT);
                                    return;
                                case 4:
                                    GameCanvas.drawMirrored(graphics, game.npcSmallOverlayImages[10], drawX + 7, drawY + 13);
                                    break;
                                default:
                                    break;
                            }
                            return;
                        }
                        // fallDirection 0 from mode 1 redraws the last move frame one tile on:
                        // direction 1 is row - 1, 2 is row + 1, 3 is column + 1 and 4 is column -
                        // 1, in updatePosition() terms.
                        if (mode == 1) {
                            switch (direction) {
                                case 1:
                                    drawX = game.toScreenX(screenX + splitOffsets[11][1] - game.rowStepX);
                                    drawY = game.toScreenY(screenY + splitOffsets[11][2] + game.rowStepY);
                                    graphics.drawImage(game.npcSmallImages[11], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                    return;
                                case 2:
                                    drawX = game.toScreenX(screenX + splitOffsets[9][1] + game.rowStepX);
                                    drawY = game.toScreenY(screenY + splitOffsets[9][2] - game.rowStepY);
                                    graphics.drawImage(game.npcSmallImages[9], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                    return;
                                case 3:
                                    drawX = game.toScreenX(screenX + splitOffsets[5][1] + game.colStepX);
                                    drawY = game.toScreenY(screenY + splitOffsets[5][2] + game.colStepY);
                                    graphics.drawImage(game.npcSmallImages[5], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                    return;
                                case 4:
                                    drawX = game.toScreenX(screenX + splitOffsets[7][1] - game.colStepX);
                                    drawY = game.toScreenY(screenY + splitOffsets[7][2] - game.colStepY);
                                    graphics.drawImage(game.npcSmallImages[7], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                    break;
                                default:
                                    break;
                            }
                            return;
                        }
                        // In any other mode the standing idle picture is shown for that first
                        // frame.
                        drawX = game.toScreenX(screenX + splitOffsets[0][1]);
                        drawY = game.toScreenY(screenY + splitOffsets[0][2]);
                        graphics.drawImage(game.npcSmallImages[0], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                        if (direction == 2) {
                            graphics.drawImage(game.npcSmallOverlayImages[16], drawX + 11, drawY + 7, Graphics.TOP | Graphics.LEFT);
                            return;
                        }
                        if (direction == 1) {
                            GameCanvas.drawMirrored(graphics, game.npcSmallOverlayImages[16], drawX + 11, drawY + 7);
                            return;
                        }
                        if (direction == 3) {
                            graphics.drawImage(game.npcSmallOverlayImages[16], drawX + 11, drawY + 7, Graphics.TOP | Graphics.LEFT);
                            return;
                        }
                        if (direction == 4) {
                            GameCanvas.drawMirrored(graphics, game.npcSmallOverlayImages[16], drawX + 11, drawY + 7);
                            return;
                        }
                    } else if (fallFrame <= 10) {
                        // From frame 5 a puff is drawn. At the map edge (row 0 or the last column)
                        // the sprite is shown falling off by fallOffsetY.
                        if (fallFrame >= 5) {
                            paintPuff(graphics, game.toScreenX(screenX), game.toScreenY(screenY));
                        }
                        // Row 0 draws the sprite unmirrored and the last column mirrored, both
                        // pushed down by fallOffsetY; on other tiles only the puff appears.
                        if (row == 0) {
                            drawX = game.toScreenX(screenX + splitOffsets[3][1] + 10);
                            drawY = game.toScreenY(screenY + splitOffsets[3][2] + 10);
                            graphics.drawImage(game.npcSmallImages[0], drawX, drawY + fallOffsetY, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(game.npcSmallOverlayImages[10], drawX + 8, drawY + 13 + fallOffsetY, Graphics.TOP | Graphics.LEFT);
                            return;
                        }
                        if (column == game.mapWidth - 1) {
                            drawX = game.toScreenX(screenX + splitOffsets[3][1] + 10);
                            drawY = game.toScreenY(screenY + splitOffsets[3][2] + 10);
                            graphics.drawImage(game.npcSmallImages[0], drawX, drawY + fallOffsetY, Graphics.TOP | Graphics.LEFT);
                            GameCanvas.drawMirrored(graphics, game.npcSmallOverlayImages[10], drawX + 8, drawY + 13 + fallOffsetY);
                            return;
                        }
                    }
                }
            } else {
                // A frame of 0 or below draws no body in two-player, and drawX and drawY keep
                // their previous values for the overlay offsets.
                if (frame > 0) {
                    drawX = screenX + splitOffsets[frame - 1][1];
                    // drawX and drawY stay in world coordinates here, and paintEffect() converts
                    // the effect position itself.
                    drawY = screenY + splitOffsets[frame - 1][2];
                    graphics.drawImage(game.npcSmallImages[frame - 1], game.toScreenX(drawX), game.toScreenY(drawY), Graphics.TOP | Graphics.LEFT);
                }
                // Each case pairs a body frame with the overlay value at frameIndex; combinations
                // with no case keep the previous effectX and effectY.
                if (animateFrames) {
                    if (mode == 0) {
                        if (frame == 1 && currentFrames[frameIndex] == 17) {
                            effectX = drawX + 11;
                            effectY = drawY + 7;
                        } else if (frame == 2 && currentFrames[frameIndex] == 16) {
                            effectX = drawX + 14;
                            effectY = drawY + 6;
                        } else if (frame == 3 && currentFrames[frameIndex] == 17) {
                            effectX = drawX + 11;
                            effectY = drawY + 4;
                        } else if (frame == 1 && currentFrames[frameIndex] == -17) {
                            effectX = drawX + 12;
                            effectY = drawY + 7;
                        } else if (frame == 2 && currentFrames[frameIndex] == -16) {
                            effectX = drawX + 15;
                            effectY = drawY + 6;
                        } else if (frame == 3 && currentFrames[frameIndex] == -17) {
                            effectX = drawX + 13;
                            effectY = drawY + 4;
                        }
                    } else if (mode == 1) {
                        if (frame == 4 && currentFrames[frameIndex] == 11) {
                            effectX = drawX + 10;
                            effectY = drawY + 13;
                        } else if (frame == 3 && currentFrames[frameIndex] == 13) {
                            effectX = drawX + 14;
                            effectY = drawY + 10;
                        } else if (frame == 2 && currentFrames[frameIndex] == 15) {
                            effectX = drawX + 14;
                            effectY = drawY + 6;
                        } else if (frame == 3 && currentFrames[frameIndex] == 15) {
                            effectX = drawX + 14;
                            effectY = drawY + 4;
                        } else if (frame == 1 && currentFrames[frameIndex] == 15) {
                            effectX = drawX + 14;
                            effectY = drawY + 7;
                        } else if (frame == 4 && currentFrames[frameIndex] == -11) {
                            effectX = drawX + 7;
                            effectY = drawY + 13;
                        } else if (frame == 3 && currentFrames[frameIndex] == -13) {
                            effectX = drawX + 9;
                            effectY = drawY + 10;
                        } else if (frame == 2 && currentFrames[frameIndex] == -15) {
                            effectX = drawX + 15;
                            effectY = drawY + 6;
                        } else if (frame == 3 && currentFrames[frameIndex] == -15) {
                            effectX = drawX + 15;
                            effectY = drawY + 4;
                        } else if (frame == 1 && currentFrames[frameIndex] == -15) {
                            effectX = drawX + 15;
                            effectY = drawY + 7;
                        } else if (frame == 4 && currentFrames[frameIndex] == 12) {
                            effectX = drawX + 11;
                            effectY = drawY + 8;
                        } else if (frame == 3 && currentFrames[frameIndex] == 14) {
                            effectX = drawX + 12;
                            effectY = drawY + 7;
                        } else if (frame == 4 && currentFrames[frameIndex] == -12) {
                            effectX = drawX + 10;
                            effectY = drawY + 8;
                        } else if (frame == 3 && currentFrames[frameIndex] == -14) {
                            effectX = drawX + 11;
                            effectY = drawY + 7;
                        }
                    } else if (mode == 2) {
                        if (frame == 1 && currentFrames[frameIndex] == 1) {
                            effectX = drawX + 11;
                            effectY = drawY + 5;
                        } else if (frame == 2 && currentFrames[frameIndex] == 2) {
                            effectX = drawX + 12;
                            effectY = drawY + 7;
                        } else if (frame == 3 && currentFrames[frameIndex] == 1) {
                            effectX = drawX + 11;
                            effectY = drawY + 3;
                        } else if (frame == 1 && currentFrames[frameIndex] == -1) {
                            effectX = drawX + 11;
                            effectY = drawY + 5;
                        } else if (frame == 2 && currentFrames[frameIndex] == -2) {
                            effectX = drawX + 12;
                            effectY = drawY + 7;
                        } else if (frame == 3 && currentFrames[frameIndex] == -1) {
                            effectX = drawX + 11;
                            effectY = drawY + 3;
                        } else if (frame == 1 && currentFrames[frameIndex] == 3) {
                            effectX = drawX + 9;
                            effectY = drawY + 5;
                        } else if (frame == 2 && currentFrames[frameIndex] == 4) {
                            effectX = drawX + 8;
                            effectY = drawY + 4;
                        } else if (frame == 3 && currentFrames[frameIndex] == 3) {
                            effectX = drawX + 10;
                            effectY = drawY + 2;
                        } else if (frame == 1 && currentFrames[frameIndex] == -3) {
                            effectX = drawX + 9;
                            effectY = drawY + 5;
                        } else if (frame == 2 && currentFrames[frameIndex] == -4) {
                            effectX = drawX + 8;
                            effectY = drawY + 4;
                        } else if (frame == 3 && currentFrames[frameIndex] == -3) {
                            effectX = drawX + 10;
                            effectY = drawY + 2;
                        } else if (frame == 1 && currentFrames[frameIndex] == 9) {
                            effectX = drawX + 9;
                            effectY = drawY + 8;
                        } else if (frame == 2 && currentFrames[frameIndex] == 10) {
                            effectX = drawX + 9;
                            effectY = drawY + 11;
                        } else if (frame == 3 && currentFrames[frameIndex] == 9) {
                            effectX = drawX + 9;
                            effectY = drawY + 6;
                        } else if (frame == 1 && currentFrames[frameIndex] == -9) {
                            effectX = drawX + 11;
                            effectY = drawY + 8;
                        } else if (frame == 2 && currentFrames[frameIndex] == -10) {
                            effectX = drawX + 11;
                            effectY = drawY + 11;
                        } else if (frame == 3 && currentFrames[frameIndex] == -9) {
                            effectX = drawX + 11;
                            effectY = drawY + 6;
                        }
                    } else if (mode == 5) {
                        if (frame == 1 && currentFrames[frameIndex] == 7) {
                            effectX = drawX + 13;
                            effectY = drawY + 8;
                        } else if (frame == 2 && currentFrames[frameIndex] == 8) {
                            effectX = drawX + 12;
                            effectY = drawY + 7;
                        } else if (frame == 3 && currentFrames[frameIndex] == 5) {
                            effectX = drawX + 12;
                            effectY = drawY + 5;
                        } else if (frame == 2 && currentFrames[frameIndex] == 6) {
                            effectX = drawX + 10;
                            effectY = drawY + 7;
                        }
                    }
                    // Called even when no case matched, in which case the overlay goes to the last
                    // stored position.
                    paintEffect(graphics, effectX, effectY, currentFrames[frameIndex]);
                    return;
                }
            }
        } else if (falling) {
            // Single-player crack-through: standing body frame 3 with the idle overlay, mirrored
            // for directions 1 and 4, and a yipe on every third frame.
            if (fallDirection == 5 && fallFrame <= 15) {
                drawX = game.toScreenX(screenX + tileOffsets[2][1]);
                drawY = game.toScreenY(screenY + tileOffsets[2][2]);
                graphics.drawImage(game.npcImages[2], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                if (direction == 2) {
                    graphics.drawImage(game.npcStandOverlayImages[16], drawX + 13, drawY + 24, Graphics.TOP | Graphics.LEFT);
                } else if (direction == 1) {
                    GameCanvas.drawMirrored(graphics, game.npcStandOverlayImages[16], drawX + 13, drawY + 24);
                } else if (direction == 3) {
                    graphics.drawImage(game.npcStandOverlayImages[16], drawX + 13, drawY + 24, Graphics.TOP | Graphics.LEFT);
                } else if (direction == 4) {
                    GameCanvas.drawMirrored(graphics, game.npcStandOverlayImages[16], drawX + 13, drawY + 24);
                }
                if (fallFrame % 3 == 0) {
                    graphics.drawImage(game.yipeImage, drawX + 20, drawY - 40, Graphics.TOP | Graphics.LEFT);
                    return;
                }
            } else if (fallDirection != 5 || fallFrame > 25) {
                if (fallDirection == 0) {
                    if (fallFrame <= 1) {
                        // On the first exit tick, each move pose redraws its final frame shifted
                        // one tile (two tiles for poses 8 and 13) toward where it went. Mirrored
                        // poses use drawMirrored.
                        switch (pose) {
                            // Each case draws the last frame of moves[pose]. Pose 3 ends on -12,
                            // so it uses tileOffsets[32] (12 + 20) and image 11 mirrored; shifts
                            // follow the same tile directions as the two-player case.
                            case 3:
                                drawX = game.toScreenX(screenX + tileOffsets[32][1] - game.rowStepX);
                                drawY = game.toScreenY(screenY + tileOffsets[32][2] + game.rowStepY);
                                GameCanvas.drawMirrored(graphics, game.npcImages[11], drawX, drawY);
                                return;
                            case 4:
                                drawX = game.toScreenX(screenX + tileOffsets[5][1] + game.rowStepX);
                                drawY = game.toScreenY(screenY + tileOffsets[5][2] - game.rowStepY);
                                graphics.drawImage(game.npcImages[5], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                return;
                            case 5:
                                drawX = game.toScreenX(screenX + tileOffsets[11][1] + game.colStepX);
                                drawY = game.toScreenY(screenY + tileOffsets[11][2] + game.colStepY);
                                graphics.drawImage(game.npcImages[11], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                return;
                            case 6:
                                drawX = game.toScreenX(screenX + tileOffsets[26][1] - game.colStepX);
                                drawY = game.toScreenY(screenY + tileOffsets[26][2] - game.colStepY);
                                GameCanvas.drawMirrored(graphics, game.npcImages[5], drawX, drawY);
                                return;
                            case 7:
                                drawX = game.toScreenX(screenX + tileOffsets[18][1] - game.rowStepX);
                                drawY = game.toScreenY(screenY + tileOffsets[18][2] + game.rowStepY);
                                graphics.drawImage(game.npcImages[18], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                return;
                            case 8:
                                drawX = game.toScreenX(screenX + tileOffsets[21][1] + (game.rowStepX << 1));
                                drawY = game.toScreenY(screenY + tileOffsets[21][2] - (game.rowStepY << 1));
                                graphics.drawImage(game.npcImages[21], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                return;
                            case 9:
                                drawX = game.toScreenX(screenX + tileOffsets[13][1] + game.colStepX);
                                drawY = game.toScreenY(screenY + tileOffsets[13][2] + game.colStepY);
                                graphics.drawImage(game.npcImages[13], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                return;
                            case 10:
                                drawX = game.toScreenX(screenX + tileOffsets[15][1] - game.colStepX);
                                drawY = game.toScreenY(screenY + tileOffsets[15][2] - game.colStepY);
                                graphics.drawImage(game.npcImages[15], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                return;
                            case 11:
                                drawX = game.toScreenX(screenX + tileOffsets[34][1] - game.rowStepX);
                                drawY = game.toScreenY(screenY + tileOffsets[34][2] + game.rowStepY);
                                GameCanvas.drawMirrored(graphics, game.npcImages[13], drawX, drawY);
                                return;
                            case 12:
                                drawX = game.toScreenX(screenX + tileOffsets[36][1] + game.rowStepX);
                                drawY = game.toScreenY(screenY + tileOffsets[36][2] - game.rowStepY);
                                GameCanvas.drawMirrored(graphics, game.npcImages[15], drawX, drawY);
                                return;
                            case 13:
                                drawX = game.toScreenX(screenX + tileOffsets[39][1] + (game.colStepX << 1));
                                drawY = game.toScreenY(screenY + tileOffsets[39][2] + (game.colStepY << 1));
                                GameCanvas.drawMirrored(graphics, game.npcImages[18], drawX, drawY);
                                return;
                            case 14:
                                drawX = game.toScreenX(screenX + tileOffsets[42][1] - game.colStepX);
                                drawY = game.toScreenY(screenY + tileOffsets[42][2] - game.colStepY);
                                GameCanvas.drawMirrored(graphics, game.npcImages[21], drawX, drawY);
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    if (fallFrame <= 10) {
                        if (fallFrame >= 5) {
                            paintPuff(graphics, game.toScreenX(screenX), game.toScreenY(screenY));
                        }
                        // On the last column, poses 6 and 14 draw frame 25 mirrored and pose 10
                        // draws the lying body with its overlay, all carried down by fallOffsetY.
                        if (column == game.mapWidth - 1) {
                            if (pose == 6) {
                                GameCanvas.drawMirrored(graphics, game.npcImages[24], game.toScreenX(screenX - 38 + fallOffsetX), game.toScreenY(screenY - 43 + fallOffsetY));
                            } else if (pose == 10) {
                                drawX = screenX + tileOffsets[6][1];
                                drawY = screenY + tileOffsets[6][2];
                                graphics.drawImage(game.npcImages[6], game.toScreenX(screenX + tileOffsets[6][1]), game.toScreenY(screenY + tileOffsets[6][2] + 10 + fallOffsetY), Graphics.TOP | Graphics.LEFT);
                                GameCanvas.drawMirrored(graphics, game.npcLieOverlayImages[10], game.toScreenX(drawX + 22), game.toScreenY(drawY + 20 + 10 + fallOffsetY));
                            } else if (pose == 14) {
                                GameCanvas.drawMirrored(graphics, game.npcImages[24], game.toScreenX(screenX - 38 + fallOffsetX), game.toScreenY(screenY - 43 + fallOffsetY));
                            }
                        }
                        // On row 0, poses 4 and 8 draw frame 25 shifted by fallOffsetX and
                        // fallOffsetY, and pose 12 draws the mirrored lying body shifted by
                        // fallOffsetY.
                        if (row == 0) {
                            if (pose == 4) {
                                graphics.drawImage(game.npcImages[24], game.toScreenX(screenX - 33 - fallOffsetX), game.toScreenY(screenY - 43 + fallOffsetY), Graphics.TOP | Graphics.LEFT);
                                return;
                            }
                            if (pose == 8) {
                                graphics.drawImage(game.npcImages[24], game.toScreenX(screenX - 33 - fallOffsetX), game.toScreenY(screenY - 43 + fallOffsetY), Graphics.TOP | Graphics.LEFT);
                                return;
                            }
                            if (pose == 12) {
                                drawX = screenX + tileOffsets[27][1];
                                drawY = screenY + tileOffsets[27][2];
                                GameCanvas.drawMirrored(graphics, game.npcImages[6], game.toScreenX(screenX + tileOffsets[27][1]), game.toScreenY(screenY + tileOffsets[27][2] + 10 + fallOffsetY));
                                graphics.drawImage(game.npcLieOverlayImages[10], game.toScreenX(drawX + 22), game.toScreenY(drawY + 20 + 10 + fallOffsetY), Graphics.TOP | Graphics.LEFT);
                                return;
                            }
                        }
                    }
                } else if (fallFrame <= 3) {
                    if (fallDirection == 1) {
                        drawX = game.toScreenX(screenX + tileOffsets[6][1]);
                        drawY = game.toScreenY(screenY + tileOffsets[6][2]);
                        graphics.drawImage(game.npcImages[6], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    } else if (fallDirection == 2) {
                        drawX = game.toScreenX(screenX + tileOffsets[6][1] + game.rowStepX);
                        drawY = game.toScreenY(screenY + tileOffsets[6][2] - game.rowStepY);
                        graphics.drawImage(game.npcImages[6], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    } else if (fallDirection == 3) {
                        drawX = game.toScreenX(screenX + tileOffsets[27][1] + game.colStepX);
                        drawY = game.toScreenY(screenY + tileOffsets[27][2] + game.colStepY);
                        GameCanvas.drawMirrored(graphics, game.npcImages[6], drawX, drawY);
                    } else if (fallDirection == 4) {
                        drawX = game.toScreenX(screenX + tileOffsets[27][1]);
                        drawY = game.toScreenY(screenY + tileOffsets[27][2]);
                        GameCanvas.drawMirrored(graphics, game.npcImages[6], drawX, drawY);
                    }
                    // drawX and drawY already hold screen coordinates here, so the overlay offsets
                    // are added after conversion; the overlay faces by direction, not by
                    // fallDirection.
                    if (fallDirection != 0) {
                        switch (direction) {
                            case 1:
                                GameCanvas.drawMirrored(graphics, game.npcLieOverlayImages[11], drawX + 22, drawY + 20);
                                return;
                            case 2:
                                graphics.drawImage(game.npcLieOverlayImages[10], drawX + 28, drawY + 24, Graphics.TOP | Graphics.LEFT);
                                return;
                            case 3:
                                graphics.drawImage(game.npcLieOverlayImages[11], drawX + 22, drawY + 20, Graphics.TOP | Graphics.LEFT);
                                return;
                            case 4:
                                GameCanvas.drawMirrored(graphics, game.npcLieOverlayImages[10], drawX + 24, drawY + 25);
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                } else if (fallFrame <= 10) {
                    // Sideways exits start the puff at frame 7, later than fallDirection 0, which
                    // starts at 5.
                    if (fallFrame >= 7) {
                        paintPuff(graphics, game.toScreenX(screenX), game.toScreenY(screenY));
                    }
                    // fallDirection 4 on the last column falls with frame 25 mirrored. Elsewhere,
                    // at frames 4 and 5 only, it is drawn when the board cells at row - 1 in this
                    // and the next column are both 0.
                    if (fallDirection == 4) {
                        if (column == game.mapWidth - 1) {
                            GameCanvas.drawMirrored(graphics, game.npcImages[24], game.toScreenX(screenX - 38 + fallOffsetX), game.toScreenY(screenY - 43 + fallOffsetY));
                        } else if (fallFrame <= 5 && game.board[column][row - 1] == 0 && game.board[column + 1][row - 1] == 0) {
                            GameCanvas.drawMirrored(graphics, game.npcImages[24], game.toScreenX(screenX - 38 + 10 + fallOffsetX), game.toScreenY(screenY - 43 + 5 + fallOffsetY));
                        }
                    }
                    // fallDirection 2 on row 0 falls with frame 25, moved by both fall offsets.
                    if (fallDirection == 2 && row == 0) {
                        graphics.drawImage(game.npcImages[24], game.toScreenX(screenX - 33 - fallOffsetX), game.toScreenY(screenY - 43 + fallOffsetY), Graphics.TOP | Graphics.LEFT);
                        return;
                    }
                }
            }
        } else {
            // The splitting and levelCleared states replace the normal sprite while idle.
            if (game.splitting && mode == 0) {
                // paintSplit() stands in for the whole sprite during the split.
                paintSplit(graphics);
                return;
            }
            if (game.levelCleared && mode == 0) {
                paintExitBeam(graphics);
                return;
            }
            if (frame > 0) {
                // For example, frame 6 uses tileOffsets[5] {6, -70, -39}, placing the body 70 px
                // left and 39 px up from the anchor.
                drawX = screenX + tileOffsets[frame - 1][1];
                drawY = screenY + tileOffsets[frame - 1][2];
                graphics.drawImage(game.npcImages[frame - 1], game.toScreenX(drawX), game.toScreenY(drawY), Graphics.TOP | Graphics.LEFT);
            } else {
                // Negative frames are drawn mirrored
                drawX = screenX + tileOffsets[Math.abs(frame) - 1 + 21][1];
                // Mirrored rows start at 24 for frame -4, hence |frame| - 1 + 21: frame -7 uses
                // row 27 {-7, -54, -45} and image 6 mirrored.
                drawY = screenY + tileOffsets[Math.abs(frame) - 1 + 21][2];
                GameCanvas.drawMirrored(graphics, game.npcImages[Math.abs(frame) - 1], game.toScreenX(drawX), game.toScreenY(drawY));
            }
            // Offsets depend on pose as well as mode, since standing (0) and lying (1, 2) bodies
            // use different frame numbers and overlay images. Move poses 3 to 14 match no case,
            // and paintEffect() draws nothing for them.
            if (animateFrames) {
                if (pose == 0) {
                    if (mode == 0) {
                        if (frame == 1 && (currentFrames[frameIndex] == 17 || currentFrames[frameIndex] == -17)) {
                            effectX = drawX + 12;
                            effectY = drawY + 30;
                        } else if (frame == 2 && (currentFrames[frameIndex] == 16 || currentFrames[frameIndex] == -16)) {
                            effectX = drawX + 16;
                            effectY = drawY + 28;
                        } else if (frame == 3 && (currentFrames[frameIndex] == 17 || currentFrames[frameIndex] == -17)) {
                            effectX = drawX + 13;
                            effectY = drawY + 24;
                        }
                    } else if (mode == 1) {
                        if (frame == 3 && (currentFrames[frameIndex] == 11 || currentFrames[frameIndex] == -11)) {
                            effectX = drawX + 10;
                            effectY = drawY + 41;
                        } else if (frame == 2 && (currentFrames[frameIndex] == 13 || currentFrames[frameIndex] == -13)) {
                            effectX = drawX + 15;
                            effectY = drawY + 39;
                        } else if (frame == 1 && (currentFrames[frameIndex] == 15 || currentFrames[frameIndex] == -15)) {
                            effectX = drawX + 12;
                            effectY = drawY + 30;
                        } else if (frame == 2 && (currentFrames[frameIndex] == 15 || currentFrames[frameIndex] == -15)) {
                            effectX = drawX + 13;
                            effectY = drawY + 28;
                        } else if (frame == 3 && (currentFrames[frameIndex] == 15 || currentFrames[frameIndex] == -15)) {
                            effectX = drawX + 13;
                            effectY = drawY + 24;
                        } else if (frame == 3 && (currentFrames[frameIndex] == 12 || currentFrames[frameIndex] == -12)) {
                            effectX = drawX + 12;
                            effectY = drawY + 37;
                        } else if (frame == 2 && (currentFrames[frameIndex] == 14 || currentFrames[frameIndex] == -14)) {
                            effectX = drawX + 15;
                            effectY = drawY + 36;
                        }
                    } else if (mode == 2) {
                        if (frame == 1 && (currentFrames[frameIndex] == 1 || currentFrames[frameIndex] == -1)) {
                            effectX = drawX + 13;
                            effectY = drawY + 32;
                        } else if (frame == 2 && (currentFrames[frameIndex] == 2 || currentFrames[frameIndex] == -2)) {
                            effectX = drawX + 13;
                            effectY = drawY + 28;
                        } else if (frame == 3 && (currentFrames[frameIndex] == 1 || currentFrames[frameIndex] == -1)) {
                            effectX = drawX + 14;
                            effectY = drawY + 25;
                        } else if (frame == 1 && (currentFrames[frameIndex] == 3 || currentFrames[frameIndex] == -3)) {
                            effectX = drawX + 9;
                            effectY = drawY + 31;
                        } else if (frame == 2 && (currentFrames[frameIndex] == 4 || currentFrames[frameIndex] == -4)) {
                            effectX = drawX + 10;
                            effectY = drawY + 28;
                        } else if (frame == 3 && (currentFrames[frameIndex] == 3 || currentFrames[frameIndex] == -3)) {
                            effectX = drawX + 10;
                            effectY = drawY + 24;
                        } else if (frame == 1 && (currentFrames[frameIndex] == 9 || currentFrames[frameIndex] == -9)) {
                            effectX = drawX + 10;
                            effectY = drawY + 37;
                        } else if (frame == 2 && (currentFrames[frameIndex] == 10 || currentFrames[frameIndex] == -10)) {
                            effectX = drawX + 11;
                            effectY = drawY + 35;
                        } else if (frame == 3 && (currentFrames[frameIndex] == 9 || currentFrames[frameIndex] == -9)) {
                            effectX = drawX + 11;
                            effectY = drawY + 30;
                        }
                    } else if (mode == 5) {
                        if (frame == 1 && (currentFrames[frameIndex] == 5 || currentFrames[frameIndex] == -5)) {
                            effectX = drawX + 15;
                            effectY = drawY + 35;
                        } else if (frame == 2 && (currentFrames[frameIndex] == 6 || currentFrames[frameIndex] == -6)) {
                            effectX = drawX + 15;
                            effectY = drawY + 31;
                        } else if (frame == 3 && (currentFrames[frameIndex] == 7 || currentFrames[frameIndex] == -7)) {
                            effectX = drawX + 17;
                            effectY = drawY + 28;
                        } else if (frame == 2 && (currentFrames[frameIndex] == 8 || currentFrames[frameIndex] == -8)) {
                            effectX = drawX + 16;
                            effectY = drawY + 31;
                        }
                    }
                } else if (pose == 1) {
                    // Lying pose 1 uses body frames 7 to 9 and pose 2 their mirrored -7 to -9,
                    // matching moves[1] and moves[2].
                    if (mode == 0) {
                        if (frame == 7 && (currentFrames[frameIndex] == 17 || currentFrames[frameIndex] == -17)) {
                            effectX = drawX + 27;
                            effectY = drawY + 9;
                        } else if (frame == 8 && (currentFrames[frameIndex] == 16 || currentFrames[frameIndex] == -16)) {
                            effectX = drawX + 28;
                            effectY = drawY + 11;
                        } else if (frame == 9 && (currentFrames[frameIndex] == 17 || currentFrames[frameIndex] == -17)) {
                            effectX = drawX + 24;
                            effectY = drawY + 10;
                        }
                    } else if (mode == 1) {
                        if (frame == 7 && (currentFrames[frameIndex] == 11 || currentFrames[frameIndex] == -11)) {
                            effectX = drawX + 28;
                            effectY = drawY + 24;
                        } else if (frame == 8 && (currentFrames[frameIndex] == 13 || currentFrames[frameIndex] == -13)) {
                            effectX = drawX + 27;
                            effectY = drawY + 21;
                        } else if (frame == 9 && (currentFrames[frameIndex] == 15 || currentFrames[frameIndex] == -15)) {
                            effectX = drawX + 24;
                            effectY = drawY + 10;
                        } else if (frame == 8 && (currentFrames[frameIndex] == 15 || currentFrames[frameIndex] == -15)) {
                            effectX = drawX + 25;
                            effectY = drawY + 11;
                        } else if (frame == 7 && (currentFrames[frameIndex] == 15 || currentFrames[frameIndex] == -15)) {
                            effectX = drawX + 27;
                            effectY = drawY + 9;
                        } else if (frame == 7 && currentFrames[frameIndex] == 12) {
                            effectX = drawX + 22;
                            effectY = drawY + 20;
                        } else if (frame == 8 && currentFrames[frameIndex] == 14) {
                            effectX = drawX + 23;
                            effectY = drawY + 18;
                        } else if (frame == 7 && currentFrames[frameIndex] == -12) {
                            effectX = drawX + 22;
                            effectY = drawY + 20;
                        } else if (frame == 8 && currentFrames[frameIndex] == -14) {
                            effectX = drawX + 23;
                            effectY = drawY + 18;
                        }
                    } else if (mode == 2) {
                        if (frame == 9 && (currentFrames[frameIndex] == 1 || currentFrames[frameIndex] == -1)) {
                            effectX = drawX + 24;
                            effectY = drawY + 11;
                        } else if (frame == 8 && (currentFrames[frameIndex] == 2 || currentFrames[frameIndex] == -2)) {
                            effectX = drawX + 25;
                            effectY = drawY + 14;
                        } else if (frame == 7 && (currentFrames[frameIndex] == 1 || currentFrames[frameIndex] == -1)) {
                            effectX = drawX + 27;
                            effectY = drawY + 12;
                        } else if (frame == 9 && (currentFrames[frameIndex] == 3 || currentFrames[frameIndex] == -3)) {
                            effectX = drawX + 22;
                            effectY = drawY + 12;
                        } else if (frame == 8 && (currentFrames[frameIndex] == 4 || currentFrames[frameIndex] == -4)) {
                            effectX = drawX + 23;
                            effectY = drawY + 12;
                        } else if (frame == 7 && (currentFrames[frameIndex] == 3 || currentFrames[frameIndex] == -3)) {
                            effectX = drawX + 25;
                            effectY = drawY + 13;
                        } else if (frame == 9 && (currentFrames[frameIndex] == 9 || currentFrames[frameIndex] == -9)) {
                            effectX = drawX + 20;
                            effectY = drawY + 18;
                        } else if (frame == 8 && (currentFrames[frameIndex] == 10 || currentFrames[frameIndex] == -10)) {
                            effectX = drawX + 23;
                            effectY = drawY + 22;
                        } else if (frame == 7 && (currentFrames[frameIndex] == 9 || currentFrames[frameIndex] == -9)) {
                            effectX = drawX + 23;
                            effectY = drawY + 17;
                        }
                    } else if (mode == 5) {
                        if (frame == 9 && currentFrames[frameIndex] == 5) {
                            effectX = drawX + 26;
                            effectY = drawY + 13;
                        } else if (frame == 8 && currentFrames[frameIndex] == 6) {
                            effectX = drawX + 27;
                            effectY = drawY + 15;
                        } else if (frame == 7 && currentFrames[frameIndex] == 7) {
                            effectX = drawX + 29;
                            effectY = drawY + 10;
                        } else if (frame == 8 && currentFrames[frameIndex] == 8) {
                            effectX = drawX + 27;
                            effectY = drawY + 15;
                        }
                    }
                } else if (pose == 2) {
                    if (mode == 0) {
                        if (frame == -7 && (currentFrames[frameIndex] == 17 || currentFrames[frameIndex] == -17)) {
                            effectX = drawX + 22;
                            effectY = drawY + 12;
                        } else if (frame == -8 && (currentFrames[frameIndex] == 16 || currentFrames[frameIndex] == -16)) {
                            effectX = drawX + 25;
                            effectY = drawY + 14;
                        } else if (frame == -9 && (currentFrames[frameIndex] == 17 || currentFrames[frameIndex] == -17)) {
                            effectX = drawX + 19;
                            effectY = drawY + 11;
                        }
                    } else if (mode == 1) {
                        if (frame == -7 && (currentFrames[frameIndex] == 11 || currentFrames[frameIndex] == -11)) {
                            effectX = drawX + 24;
                            effectY = drawY + 25;
                        } else if (frame == -8 && (currentFrames[frameIndex] == 13 || currentFrames[frameIndex] == -13)) {
                            effectX = drawX + 26;
                            effectY = drawY + 21;
                        } else if (frame == -9 && (currentFrames[frameIndex] == 15 || currentFrames[frameIndex] == -15)) {
                            effectX = drawX + 19;
                            effectY = drawY + 11;
                        } else if (frame == -8 && (currentFrames[frameIndex] == 15 || currentFrames[frameIndex] == -15)) {
                            effectX = drawX + 22;
                            effectY = drawY + 14;
                        } else if (frame == -7 && (currentFrames[frameIndex] == 15 || currentFrames[frameIndex] == -15)) {
                            effectX = drawX + 22;
                            effectY = drawY + 12;
                        } else if (frame == -7 && (currentFrames[frameIndex] == 12 || currentFrames[frameIndex] == -12)) {
                            effectX = drawX + 22;
                            effectY = drawY + 20;
                        } else if (frame == -8 && (currentFrames[frameIndex] == 14 || currentFrames[frameIndex] == -14)) {
                            effectX = drawX + 23;
                            effectY = drawY + 18;
                        }
                    } else if (mode == 2) {
                        if (frame == -7 && (currentFrames[frameIndex] == 1 || currentFrames[frameIndex] == -1)) {
                            effectX = drawX + 23;
                            effectY = drawY + 12;
                        } else if (frame == -8 && (currentFrames[frameIndex] == 2 || currentFrames[frameIndex] == -2)) {
                            effectX = drawX + 24;
                            effectY = drawY + 13;
                        } else if (frame == -9 && (currentFrames[frameIndex] == 1 || currentFrames[frameIndex] == -1)) {
                            effectX = drawX + 18;
                            effectY = drawY + 10;
                        } else if (frame == -7 && (currentFrames[frameIndex] == 3 || currentFrames[frameIndex] == -3)) {
                            effectX = drawX + 21;
                            effectY = drawY + 12;
                        } else if (frame == -8 && (currentFrames[frameIndex] == 4 || currentFrames[frameIndex] == -4)) {
                            effectX = drawX + 19;
                            effectY = drawY + 12;
                        } else if (frame == -9 && (currentFrames[frameIndex] == 3 || currentFrames[frameIndex] == -3)) {
                            effectX = drawX + 24;
                            effectY = drawY + 10;
                        } else if (frame == -7 && (currentFrames[frameIndex] == 9 || currentFrames[frameIndex] == -9)) {
                            effectX = drawX + 19;
                            effectY = drawY + 17;
                        } else if (frame == -8 && (currentFrames[frameIndex] == 10 || currentFrames[frameIndex] == -10)) {
                            effectX = drawX + 19;
                            effectY = drawY + 21;
                        } else if (frame == -9 && (currentFrames[frameIndex] == 9 || currentFrames[frameIndex] == -9)) {
                            effectX = drawX + 19;
                            effectY = drawY + 15;
                        }
                    } else if (mode == 5) {
                        if (frame == -7 && currentFrames[frameIndex] == 7) {
                            effectX = drawX + 27;
                            effectY = drawY + 15;
                        } else if (frame == -8 && currentFrames[frameIndex] == 6) {
                            effectX = drawX + 21;
                            effectY = drawY + 16;
                        } else if (frame == -9 && currentFrames[frameIndex] == 5) {
                            effectX = drawX + 19;
                            effectY = drawY + 13;
                        } else if (frame == -8 && currentFrames[frameIndex] == 8) {
                            effectX = drawX + 24;
                            effectY = drawY + 19;
                        }
                    }
                }
                // As in two-player, this draws at the last stored position when no case matched.
                paintEffect(graphics, effectX, effectY, currentFrames[frameIndex]);
            }
        }
    }

    /**
     * Draws overlay |frame| - 1, mirrored for negative values, from the small set in two-player,
     * the stand set for pose 0 or the lie set for poses 1 and 2; any other single-player pose
     * draws nothing.
     */
    private void paintEffect(Graphics graphics, int x, int y, int frame) {
        if (game.twoPlayer) {
            if (frame > 0) {
                graphics.drawImage(game.npcSmallOverlayImages[frame - 1], game.toScreenX(x), game.toScreenY(y), Graphics.TOP | Graphics.LEFT);
            } else {
                GameCanvas.drawMirrored(graphics, game.npcSmallOverlayImages[Math.abs(frame) - 1], game.toScreenX(x), game.toScreenY(y));
            }
            if (mode == 5) {
                // Even frameIndex draws swoon1 and odd draws swoon2, so they swap on each
                // celebration frame. The offset above the overlay is -10, -30 here, -15, -60 for
                // standing and -15, -40 for lying.
                if (frameIndex % 2 == 0) {
                    graphics.drawImage(game.swoon1Image, game.toScreenX(x - 10), game.toScreenY(y - 30), Graphics.TOP | Graphics.LEFT);
                    return;
                }
                if (frameIndex % 2 == 1) {
                    graphics.drawImage(game.swoon2Image, game.toScreenX(x - 10), game.toScreenY(y - 30), Graphics.TOP | Graphics.LEFT);
                    return;
                }
            } else if (mode != 2) {
                return;
            }
        } else if (pose == 0) {
            if (frame > 0) {
                graphics.drawImage(game.npcStandOverlayImages[frame - 1], game.toScreenX(x), game.toScreenY(y), Graphics.TOP | Graphics.LEFT);
            } else {
                GameCanvas.drawMirrored(graphics, game.npcStandOverlayImages[Math.abs(frame) - 1], game.toScreenX(x), game.toScreenY(y));
            }
            if (mode == 5) {
                if (frameIndex % 2 == 0) {
                    graphics.drawImage(game.swoon1Image, game.toScreenX(x - 15), game.toScreenY(y - 60), Graphics.TOP | Graphics.LEFT);
                    return;
                }
                if (frameIndex % 2 == 1) {
                    graphics.drawImage(game.swoon2Image, game.toScreenX(x - 15), game.toScreenY(y - 60), Graphics.TOP | Graphics.LEFT);
                    return;
                }
            } else if (mode != 2) {
                return;
            }
        } else if (pose == 1 || pose == 2) {
            if (frame > 0) {
                graphics.drawImage(game.npcLieOverlayImages[frame - 1], game.toScreenX(x), game.toScreenY(y), Graphics.TOP | Graphics.LEFT);
            } else {
                GameCanvas.drawMirrored(graphics, game.npcLieOverlayImages[Math.abs(frame) - 1], game.toScreenX(x), game.toScreenY(y));
            }
            if (mode == 5) {
                if (frameIndex % 2 == 0) {
                    graphics.drawImage(game.swoon1Image, game.toScreenX(x - 15), game.toScreenY(y - 40), Graphics.TOP | Graphics.LEFT);
                    return;
                }
                if (frameIndex % 2 == 1) {
                    graphics.drawImage(game.swoon2Image, game.toScreenX(x - 15), game.toScreenY(y - 40), Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    private void paintSplit(Graphics graphics) {
        // Flash the background every fourth step
        if (splitTimer % 4 == 1) {
            if (game.stage == 1) {
                graphics.setColor(7866880);
            } else if (game.stage == 2) {
                graphics.setColor(game.colorTable[1][0]);
            } else if (game.stage != 3 && game.stage == 4) {
                graphics.setColor(23215);
            }
            graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
        }
        // The animation steps 0 to 4 follow splitStep, which tick() raises every 4 ticks. Steps 2
        // to 4 draw a symmetric pair using a mirrored copy.
        if (splitStep == 0) {
            drawX = screenX - 26;
            drawY = screenY - 64;
            // Steps 0 and 1 draw whole-penguin frames 27 and 28, mirrored for directions 1 and 4.
            if (direction == 2 || direction == 3) {
                graphics.drawImage(game.npcImages[26], game.toScreenX(drawX), game.toScreenY(drawY), Graphics.TOP | Graphics.LEFT);
                return;
            }
            if (direction == 1 || direction == 4) {
                GameCanvas.drawMirrored(graphics, game.npcImages[26], game.toScreenX(drawX), game.toScreenY(drawY));
                return;
            }
        } else if (splitStep == 1) {
            drawX = screenX - 29;
            drawY = screenY - 68;
            if (direction == 2 || direction == 3) {
                graphics.drawImage(game.npcImages[27], game.toScreenX(drawX), game.toScreenY(drawY), Graphics.TOP | Graphics.LEFT);
                return;
            }
            if (direction == 1 || direction == 4) {
                GameCanvas.drawMirrored(graphics, game.npcImages[27], game.toScreenX(drawX), game.toScreenY(drawY));
                return;
            }
        } else {
            if (splitStep == 2) {
                // Steps 2 to 4 convert to screen space first and spread the two halves further
                // apart each step, with the right-hand copies at +22, +40 and +62.
                drawX = game.toScreenX(screenX);
                drawY = game.toScreenY(screenY);
                graphics.drawImage(game.splitEffectImages[3], drawX - 65, drawY - 81, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(game.splitEffectImages[0], drawX - 61, drawY - 23, Graphics.TOP | Graphics.LEFT);
                GameCanvas.drawMirrored(graphics, game.splitEffectImages[3], drawX + 22, drawY - 81);
                GameCanvas.drawMirrored(graphics, game.splitEffectImages[0], drawX + 20, drawY - 23);
                return;
            }
            if (splitStep == 3) {
                drawX = game.toScreenX(screenX);
                drawY = game.toScreenY(screenY);
                graphics.drawImage(game.splitEffectImages[4], drawX - 82, drawY - 86, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(game.splitEffectImages[1], drawX - 76, drawY - 16, Graphics.TOP | Graphics.LEFT);
                GameCanvas.drawMirrored(graphics, game.splitEffectImages[4], drawX + 40, drawY - 86);
                GameCanvas.drawMirrored(graphics, game.splitEffectImages[1], drawX + 34, drawY - 16);
                return;
            }
            // Step 5 (splitTimer 20 to 23) matches no case and draws nothing before tick() ends
            // the split at 24.
            if (splitStep == 4) {
                drawX = game.toScreenX(screenX);
                drawY = game.toScreenY(screenY);
                graphics.drawImage(game.splitEffectImages[5], drawX - 98, drawY - 88, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(game.splitEffectImages[2], drawX - 91, drawY + 2, Graphics.TOP | Graphics.LEFT);
                GameCanvas.drawMirrored(graphics, game.splitEffectImages[5], drawX + 62, drawY - 88);
                GameCanvas.drawMirrored(graphics, game.splitEffectImages[2], drawX + 43, drawY + 2);
            }
        }
    }

    public final void paintHitEffect(Graphics graphics) {
        if (effectActive) {
            // Trace: counts 10 to 12 draw smoke[2], 13 to 15 smoke[1] and 16 to 18 smoke[0], and
            // count 19 ends the effect and sets fadeOffset to 25. Counts 1 to 9 draw nothing.
            effectTimer++;
            if (effectTimer >= 10) {
                drawX = game.toScreenX(screenX);
                drawY = game.toScreenY(screenY);
                if ((effectTimer - 10) / 3 == 0) {
                    graphics.drawImage(game.smokeImages[2], drawX - 39, drawY - 46, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                if ((effectTimer - 10) / 3 == 1) {
                    graphics.drawImage(game.smokeImages[1], drawX - 30, drawY - 36, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                if ((effectTimer - 10) / 3 == 2) {
                    graphics.drawImage(game.smokeImages[0], drawX - 22, drawY - 30, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                if ((effectTimer - 10) / 3 == 3) {
                    fadeOffset = 25;
                    effectActive = false;
                    effectTimer = 0;
                    return;
                }
            }
        } else if (fadeOffset == 25) {
            // After the smoke, small frame 10 is drawn 25 px left of its spot on each call, until
            // placeAt() in two-player mode sets fadeOffset back to 0.
            drawX = screenX - 4;
            drawY = screenY - 36;
            graphics.drawImage(game.npcSmallImages[9], game.toScreenX(drawX - fadeOffset), game.toScreenY(drawY), Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void paintMerge(Graphics graphics) {
        // Flash the background every fourth step
        if (mergeTimer % 4 == 0) {
            if (game.stage == 1) {
                graphics.setColor(7866880);
            } else if (game.stage == 2) {
                graphics.setColor(game.colorTable[1][0]);
            } else if (game.stage != 3 && game.stage == 4) {
                graphics.setColor(23215);
            }
            graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
        }
        // mergeTimer 1 to 5 shows two small halves, and 6 to 15 the joined sprite; variant chooses
        // the pair and the joined image.
        if (variant == 1) {
            if (mergeTimer <= 5) {
                drawX = screenX - 33;
                drawY = screenY - 36;
                graphics.drawImage(game.npcSmallImages[8], game.toScreenX(drawX), game.toScreenY(drawY), Graphics.TOP | Graphics.LEFT);
                drawX = screenX - 25;
                drawY = screenY - 34;
                // The second half is drawn one row back, row - 1 in updatePosition() terms.
                graphics.drawImage(game.npcSmallImages[10], game.toScreenX(drawX - game.rowStepX), game.toScreenY(drawY + game.rowStepY), Graphics.TOP | Graphics.LEFT);
                return;
            }
            if (mergeTimer > 5) {
                drawX = screenX - 59;
                drawY = screenY - 33;
                graphics.drawImage(game.npcImages[28], game.toScreenX(drawX), game.toScreenY(drawY), Graphics.TOP | Graphics.LEFT);
                return;
            }
        } else if (variant == 2) {
            if (mergeTimer <= 5) {
                drawX = screenX - 26;
                drawY = screenY - 35;
                // This half is drawn one column back, column - 1 in updatePosition() terms.
                graphics.drawImage(game.npcSmallImages[6], game.toScreenX(drawX - game.colStepX), game.toScreenY(drawY - game.colStepY), Graphics.TOP | Graphics.LEFT);
                drawX = screenX - 30;
                drawY = screenY - 36;
                graphics.drawImage(game.npcSmallImages[4], game.toScreenX(drawX), game.toScreenY(drawY), Graphics.TOP | Graphics.LEFT);
                return;
            }
            if (mergeTimer > 5) {
                drawX = screenX - 54;
                drawY = screenY - 48;
                graphics.drawImage(game.npcImages[29], game.toScreenX(drawX), game.toScreenY(drawY), Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    // Beam of light over the penguin, narrowing with beamStep
    private void paintExitBeam(Graphics graphics) {
        drawX = game.toScreenX(screenX - 29);
        drawY = game.toScreenY(screenY - 14);
        // The base image follows the canvas animPhase. A value outside 0..3 draws no base.
        if (game.animPhase == 0) {
            graphics.drawImage(game.exit1Img, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        } else if (game.animPhase == 1) {
            graphics.drawImage(game.exit2Img, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        }
        if (game.animPhase == 2) {
            graphics.drawImage(game.exit3Img, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        } else if (game.animPhase == 3) {
            graphics.drawImage(game.exit4Img, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        }
        // Three nested bars (outer red, orange, white core) narrow as beamStep grows. Above 4
        // only the base is drawn.
        if (beamStep == 0) {
            graphics.setColor(255, 31, 0);
            // Each bar runs from y 0 down to the anchor's screen y. At step 0 the three widths are
            // 53, 36 and 15 px, shrinking to 30, 23 and 9 at step 4, with effectImages[beamStep]
            // drawn over them.
            graphics.fillRect(game.toScreenX(screenX - 28), 0, 53, game.toScreenY(screenY));
            graphics.setColor(255, 111, 0);
            graphics.fillRect(game.toScreenX(screenX - 20), 0, 36, game.toScreenY(screenY));
            graphics.setColor(16777215);
            graphics.fillRect(game.toScreenX(screenX - 11), 0, 15, game.toScreenY(screenY));
            drawX = game.toScreenX(screenX - 28);
            drawY = game.toScreenY(screenY - 59);
            graphics.drawImage(game.effectImages[0], drawX, drawY, Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (beamStep == 1) {
            graphics.setColor(255, 31, 0);
            graphics.fillRect(game.toScreenX(screenX - 26), 0, 51, game.toScreenY(screenY));
            graphics.setColor(255, 111, 0);
            graphics.fillRect(game.toScreenX(screenX - 19), 0, 36, game.toScreenY(screenY));
            graphics.setColor(16777215);
            graphics.fillRect(game.toScreenX(screenX - 10), 0, 16, game.toScreenY(screenY));
            drawX = game.toScreenX(screenX - 27);
            drawY = game.toScreenY(screenY - 57);
            graphics.drawImage(game.effectImages[1], drawX, drawY, Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (beamStep == 2) {
            graphics.setColor(255, 31, 0);
            graphics.fillRect(game.toScreenX(screenX - 19), 0, 44, game.toScreenY(screenY));
            graphics.setColor(255, 111, 0);
            graphics.fillRect(game.toScreenX(screenX - 14), 0, 33, game.toScreenY(screenY));
            graphics.setColor(16777215);
            graphics.fillRect(game.toScreenX(screenX - 7), 0, 17, game.toScreenY(screenY));
            drawX = game.toScreenX(screenX - 21);
            drawY = game.toScreenY(screenY - 55);
            graphics.drawImage(game.effectImages[2], drawX, drawY, Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (beamStep == 3) {
            graphics.setColor(255, 31, 0);
            graphics.fillRect(game.toScreenX(screenX - 18), 0, 39, game.toScreenY(screenY));
            graphics.setColor(255, 111, 0);
            graphics.fillRect(game.toScreenX(screenX - 13), 0, 29, game.toScreenY(screenY));
            graphics.setColor(16777215);
            graphics.fillRect(game.toScreenX(screenX - 5), 0, 13, game.toScreenY(screenY));
            drawX = game.toScreenX(screenX - 19);
            drawY = game.toScreenY(screenY - 51);
            graphics.drawImage(game.effectImages[3], drawX, drawY, Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (beamStep == 4) {
            graphics.setColor(255, 31, 0);
            graphics.fillRect(game.toScreenX(screenX - 11), 0, 30, game.toScreenY(screenY));
            graphics.setColor(255, 111, 0);
            graphics.fillRect(game.toScreenX(screenX - 7), 0, 23, game.toScreenY(screenY));
            graphics.setColor(16777215);
            graphics.fillRect(game.toScreenX(screenX - 1), 0, 9, game.toScreenY(screenY));
            drawX = game.toScreenX(screenX - 11);
            drawY = game.toScreenY(screenY - 39);
            graphics.drawImage(game.effectImages[4], drawX, drawY, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void paintPuff(Graphics graphics, int xPos, int yPos) {
        // The puff grows every 4 frames. From fallFrame 12 on, nothing is drawn.
        if (fallFrame / 4 == 0) {
            // Each phase draws an upper and a lower puff image: phase 0 uses deadImages 0 and 3,
            // phase 1 uses 1 and 4, and phase 2 uses 2 and 5, each placed further out. The calls
            // in paintPenguin() start at fallFrame 5 or 7, which falls in phase 1 (4 to 7).
            graphics.drawImage(game.deadImages[0], xPos - 22, yPos - 60, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(game.deadImages[3], xPos - 23, yPos - 25, Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (fallFrame / 4 == 1) {
            graphics.drawImage(game.deadImages[1], xPos - 30, yPos - 66, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(game.deadImages[4], xPos - 37, yPos - 31, Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (fallFrame / 4 == 2) {
            graphics.drawImage(game.deadImages[2], xPos - 39, yPos - 76, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(game.deadImages[5], xPos - 46, yPos - 31, Graphics.TOP | Graphics.LEFT);
        }
    }
}
