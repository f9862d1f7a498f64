import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas {
    int screenWidth;
    int screenHeight;
    protected int gameState;
    protected int previousState;
    protected int menuIndex;
    int offsetX;
    int offsetY;
    int level;
    int tick;
    private Penguin penguin;
    public int[][] map;
    private int[] animFrames;
    private int animIndex;
    int waveFrame;
    private int[][] switches;
    private int[][] switchTargets;
    private int[] switchTargetCounts;
    private int activeSwitch;
    private boolean specialExit;
    private int specialExitId;
    private Enemy[] bridges;
    int cameraX;
    int cameraY;
    boolean rolling;
    boolean bridgesChanged;
    boolean splitMode;
    boolean breakingFloor;
    boolean splitTriggered;
    boolean levelCleared;
    boolean blockFalling;

    /**
     * Tells whether the move in the given direction ends with any occupied cell over an empty tile
     * (0), which means the block would fall. It returns true for a fall, not for a legal move. In
     * split mode only directions 1 to 4 are valid, and each checks one neighbour. Direction 0
     * checks the block's own cell. There is no bounds check, so the map needs a border wide enough
     * for offsets of up to 2.
     */
    public final boolean canMove(
            int direction, int col, int row)
    {
        // A split cube occupies a single tile, so only the neighbouring tile is checked
        if (splitMode) {
            switch (direction) {
                case 1:
                    return map[col][row - 1] == 0;
                case 2:
                    return map[col][row + 1] == 0;
                case 3:
                    return map[col - 1][row] == 0;
                case 4:
                    return map[col + 1][row] == 0;
            }
            return false;
        }

        switch (direction) {
            case 0:
                return map[col][row] == 0;
            case 1:
                return map[col][row] == 0 || map[col][row - 1] == 0;

            case 2:
                return map[col][row] == 0 || map[col - 1][row] == 0;

            case 3:
                return map[col][row + 1] == 0 || map[col][row + 2] == 0;

            case 4:
                return map[col][row - 1] == 0 || map[col][row - 2] == 0;

            case 5:
                return map[col - 1][row] == 0 || map[col - 2][row] == 0;

            case 6:
                return map[col + 1][row] == 0 || map[col + 2][row] == 0;

            case 7:
                return map[col][row + 1] == 0;

            case 8:
                return map[col][row - 2] == 0;

            case 9:
                return map[col - 1][row] == 0 || map[col - 1][row - 1] == 0;

            case 10:
                return map[col + 1][row] == 0 || map[col + 1][row - 1] == 0;

            case 11:
                return map[col][row + 1] == 0 || map[col - 1][row + 1] == 0;

            case 12:
                return map[col][row - 1] == 0 || map[col - 1][row - 1] == 0;

            case 13:
                return map[col - 2][row] == 0;

            case 14:
                return map[col + 1][row] == 0;

            default:
                return false;
        }
    }

    /**
     * Moves the block for the given direction code, which already encodes the current orientation.
     * Each case first tests the cells the block will occupy. If any of them is empty (0), it sets
     * the fall flags, shifts the grid position onto the cell the block falls from and returns
     * early, so no step is counted and no tile effects run. Otherwise it rolls the block, counts a
     * step and sets the new orientation in state: 0 upright, 1 or 2 lying.
     */
    private void applyMove(int direction, int col, int row) {
        rolling = false;
        switch (direction) {
            case 0:
                if (map[col][row] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 0;
                    penguin.falling = true;
                    return;
                }
                break;
            case 1:
                if (map[col][row] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 0;
                    penguin.falling = true;
                    return;
                }
                if (map[col][row - 1] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 2;
                    penguin.falling = true;
                    penguin.gridY--;
                    penguin.updatePosition();
                    return;
                }
                break;

            case 2:
                if (map[col][row] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 0;
                    penguin.falling = true;
                    return;
                }
                if (map[col - 1][row] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 3;
                    penguin.falling = true;
                    penguin.gridX--;
                    penguin.updatePosition();
                    return;
                }
                break;

            case 3:
                if (map[col][row + 1] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 0;
                    penguin.falling = true;
                    penguin.gridY++;
                    penguin.updatePosition();
                    return;
                }
                if (map[col][row + 2] == 0) {
                    blockFalling = true;
                    // Only one of the two cells is over a gap, so the block tips in its direction
                    // of travel rather than dropping straight down.
                    penguin.fallDirection = penguin.direction;
                    penguin.falling = true;
                    penguin.gridY += 2;
                    penguin.updatePosition();
                    return;
                }
                // In the vertical lying cases, case 3 adds 2 to the anchor row and case 4
                // subtracts 1. This is because the anchor sits on the lower-row cell of a lying
                // block.
                penguin.roll(penguin.direction);
                penguin.steps++;
                penguin.gridY += 2;
                penguin.state = 1;
                GameMidlet.sound.playMove();
                break;

            case 4:
                if (map[col][row - 1] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 0;
                    penguin.falling = true;
                    penguin.gridY--;
                    penguin.updatePosition();
                    return;
                }
                if (map[col][row - 2] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = penguin.direction;
                    penguin.falling = true;
                    penguin.gridY -= 2;
                    penguin.updatePosition();
                    return;
                }
                penguin.roll(penguin.direction);
                penguin.steps++;
                penguin.gridY--;
                penguin.state = 1;
                GameMidlet.sound.playMove();
                break;

            case 5:
                if (map[col - 1][row] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 0;
                    penguin.falling = true;
                    penguin.gridX--;
                    penguin.updatePosition();
                    return;
                }
                if (map[col - 2][row] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = penguin.direction;
                    penguin.falling = true;
                    penguin.gridX -= 2;
                    penguin.updatePosition();
                    return;
                }
                penguin.roll(penguin.direction);
                penguin.steps++;
                penguin.gridX--;
                penguin.state = 2;
                GameMidlet.sound.playMove();
                break;

            case 6:
                if (map[col + 1][row] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 0;
                    penguin.falling = true;
                    penguin.gridX++;
                    penguin.updatePosition();
                    return;
                }
                if (map[col + 2][row] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = penguin.direction;
                    penguin.falling = true;
                    penguin.gridX += 2;
                    penguin.updatePosition();
                    return;
                }
                penguin.roll(penguin.direction);
                penguin.steps++;
                penguin.gridX += 2;
                penguin.state = 2;
                GameMidlet.sound.playMove();
                break;

            case 7:
                if (map[col][row + 1] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 0;
                    penguin.falling = true;
                    penguin.gridY++;
                    penguin.updatePosition();
                    return;
                }
                penguin.roll(penguin.direction);
                penguin.steps++;
                penguin.gridY++;
                penguin.state = 0;
                GameMidlet.sound.playMove();
                break;

            case 8:
                if (map[col][row - 2] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 0;
                    penguin.falling = true;
                    penguin.gridY -= 2;
                    penguin.updatePosition();
                    return;
                }
                penguin.roll(penguin.direction);
                penguin.steps++;
                penguin.gridY -= 2;
                penguin.state = 0;
                GameMidlet.sound.playMove();
                break;

            case 9:
                // Both target cells are empty, so the block drops straight down. When only one is
                // empty, fallDirection 1 or 2 records which half hangs over the gap. The second
                // test is reached only when the first cell is solid.
                if (map[col - 1][row] == 0 && map[col - 1][row - 1] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 0;
                    penguin.falling = true;
                    penguin.gridX--;
                    penguin.updatePosition();
                    return;
                }
                if (map[col - 1][row] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 1;
                    penguin.falling = true;
                    penguin.gridX--;
                    penguin.updatePosition();
                    return;
                }
                if (map[col - 1][row - 1] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 2;
                    penguin.falling = true;
                    penguin.gridX--;
                    penguin.gridY--;
                    penguin.updatePosition();
                    return;
                }
                penguin.roll(penguin.direction);
                penguin.steps++;
                penguin.gridX--;
                penguin.state = 1;
                GameMidlet.sound.playMove();
                break;

            case 10:
                if (map[col + 1][row] == 0 && map[col + 1][row - 1] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 0;
                    penguin.falling = true;
                    penguin.gridX++;
                    penguin.updatePosition();
                    return;
                }
                if (map[col + 1][row] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 1;
                    penguin.falling = true;
                    penguin.gridX++;
                    penguin.updatePosition();
                    return;
                }
                if (map[col + 1][row - 1] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 2;
                    penguin.falling = true;
                    penguin.gridX++;
                    penguin.gridY--;
                    penguin.updatePosition();
                    return;
                }
                penguin.roll(penguin.direction);
                penguin.steps++;
                penguin.gridX++;
                penguin.state = 1;
                GameMidlet.sound.playMove();
                break;

            case 11:
                if (map[col][row + 1] == 0 && map[col - 1][row + 1] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 0;
                    penguin.falling = true;
                    penguin.gridY++;
                    penguin.updatePosition();
                    return;
                }
                if (map[col][row + 1] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 4;
                    penguin.falling = true;
                    penguin.gridY++;
                    penguin.updatePosition();
                    return;
                }
                if (map[col - 1][row + 1] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 3;
                    penguin.falling = true;
                    penguin.gridY++;
                    penguin.gridX--;
                    penguin.updatePosition();
                    return;
                }
                penguin.roll(penguin.direction);
                penguin.steps++;
                penguin.gridY++;
                penguin.state = 2;
                GameMidlet.sound.playMove();
                break;

            case 12:
                if (map[col][row - 1] == 0 && map[col - 1][row - 1] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 0;
                    penguin.falling = true;
                    penguin.gridY--;
                    penguin.updatePosition();
                    return;
                }
                if (map[col][row - 1] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 4;
                    penguin.falling = true;
                    penguin.gridY--;
                    penguin.updatePosition();
                    return;
                }
                if (map[col - 1][row - 1] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 3;
                    penguin.falling = true;
                    penguin.gridY--;
                    penguin.gridX--;
                    penguin.updatePosition();
                    return;
                }
                penguin.roll(penguin.direction);
                penguin.steps++;
                penguin.gridY--;
                penguin.state = 2;
                GameMidlet.sound.playMove();
                break;

            case 13:
                if (map[col - 2][row] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 0;
                    penguin.falling = true;
                    penguin.gridX -= 2;
                    penguin.updatePosition();
                    return;
                }
                penguin.roll(penguin.direction);
                penguin.steps++;
                penguin.gridX -= 2;
                penguin.state = 0;
                GameMidlet.sound.playMove();
                break;

            case 14:
                if (map[col + 1][row] == 0) {
                    blockFalling = true;
                    penguin.fallDirection = 0;
                    penguin.falling = true;
                    penguin.gridX++;
                    penguin.updatePosition();
                    return;
                }
                penguin.roll(penguin.direction);
                penguin.steps++;
                penguin.gridX++;
                penguin.state = 0;
                GameMidlet.sound.playMove();
                break;
        }

        // Tile effects only apply when the block ends up standing upright
        if (penguin.state == 0) {
            if (map[penguin.gridX][penguin.gridY] == 4
                    || map[penguin.gridX][penguin.gridY] == 5)
            {
                // onFragile and breakingFloor are set before the flood fill. Because of the
                // return, an upright landing on fragile floor skips the split, exit and level-31
                // checks.
                penguin.onFragile = true;
                breakingFloor = true;
                breakFloor(penguin.gridX, penguin.gridY);
                return;
            }
            if (map[penguin.gridX][penguin.gridY] == 3) {
                splitTriggered = true;
                penguin.updatePosition();
                System.out.println("分体");
                return;
            }
            if (map[penguin.gridX][penguin.gridY] == 6) {
                levelCleared = true;
                penguin.updatePosition();
                System.out.println("过关");
                GameMidlet.sound.stopAll();
                // Index 5 of playing is tested so that the clear sound is not restarted while it
                // is already marked as playing. stopAll runs first, so no other sound overlaps it.
                if (GameMidlet.sound.playing[5] == 0) {
                    GameMidlet.sound.playLevelClear();
                }
                return;
            }

            // Level 31 has four hard-coded cells that act as split triggers, each carrying its own
            // specialExitId from 1 to 4. They are checked only after the tile codes, so a tile
            // code on those cells takes precedence.
            if (level == 31) {
                if (penguin.gridX == 2 && penguin.gridY == 3) {
                    splitTriggered = true;
                    specialExit = true;
                    specialExitId = 1;
                    penguin.updatePosition();
                    return;
                }
                if (penguin.gridX == 2 && penguin.gridY == 1) {
                    splitTriggered = true;
                    specialExit = true;
                    specialExitId = 2;
                    penguin.updatePosition();
                    return;
                }
                if (penguin.gridX == 3 && penguin.gridY == 2) {
                    splitTriggered = true;
                    specialExit = true;
                    specialExitId = 3;
                    penguin.updatePosition();
                    return;
                }
                if (penguin.gridX == 1 && penguin.gridY == 2) {
                    splitTriggered = true;
                    specialExit = true;
                    specialExitId = 4;
                    penguin.updatePosition();
                    return;
                }
            }
        }
    }

    /**
     * Moves one half of a split block. Here piece.state holds the direction, not the orientation:
     * 0 means stay, 1 up, 2 down, 3 left, 4 right. After a successful roll it is reset to 0, since
     * a single cube always stays upright.
     */
    private void movePiece(Penguin piece) {
        rolling = false;
        switch (piece.state) {
            case 0:
                // The stay case only checks whether the tile under the piece has vanished, for
                // example after floor broke or a bridge opened. It resets fallFrame so that the
                // fall animation starts from its first frame.
                if (map[piece.gridX][piece.gridY] == 0) {
                    blockFalling = true;
                    piece.fallDirection = 0;
                    piece.falling = true;
                    piece.fallFrame = 0;
                    return;
                }
                break;

            case 1:
                if (map[piece.gridX][piece.gridY - 1] == 0) {
                    blockFalling = true;
                    piece.fallDirection = 0;
                    piece.falling = true;
                    piece.gridY--;
                    piece.updatePosition();
                    return;
                }
                piece.roll(piece.direction);
                piece.steps++;
                piece.gridY--;
                piece.state = 0;
                GameMidlet.sound.playMove();
                return;

            case 2:
                if (map[piece.gridX][piece.gridY + 1] == 0) {
                    blockFalling = true;
                    piece.fallDirection = 0;
                    piece.falling = true;
                    piece.gridY++;
                    piece.updatePosition();
                    return;
                }
                piece.roll(piece.direction);
                piece.steps++;
                piece.gridY++;
                piece.state = 0;
                GameMidlet.sound.playMove();
                return;

            case 3:
                if (map[piece.gridX - 1][piece.gridY] == 0) {
                    blockFalling = true;
                    piece.fallDirection = 0;
                    piece.falling = true;
                    piece.gridX--;
                    piece.updatePosition();
                    return;
                }
                piece.roll(piece.direction);
                piece.steps++;
                piece.gridX--;
                piece.state = 0;
                GameMidlet.sound.playMove();
                return;
            case 4:
                if (map[piece.gridX + 1][piece.gridY] == 0) {
                    blockFalling = true;
                    piece.fallDirection = 0;
                    piece.falling = true;
                    piece.gridX++;
                    piece.updatePosition();
                    return;
                }
                piece.roll(piece.direction);
                piece.steps++;
                piece.gridX++;
                piece.state = 0;
                GameMidlet.sound.playMove();
                break;
        }
    }

    /**
     * Only tiles with code 9 in column 2 of a switch entry react, and only to a piece standing
     * upright (state 0) on exactly that cell. Each entry is read as {col, row, kind, mode}.
     */
    private void checkSwitches(Penguin piece) {
        for (int i3 = 0; i3 < switches.length; i3++) {
            if (switches[i3][2] == 9
                    && piece.state == 0
                    && switches[i3][0] == piece.gridX
                    && switches[i3][1] == piece.gridY)
            {
                activateSwitch(i3);
                // bridgesChanged is only ever set here, never cleared, so once any switch has
                // fired, every later switch press re-applies all its bridge targets.
                if (bridgesChanged) {
                    // switchTargets rows are packed in groups of four: col, row, unused here, open
                    // flag. Group i4/4 drives bridge i4/4, so bridges needs one slot per group.
                    // For example, a count of 8 means two targets and updates bridges[0] and
                    // bridges[1].
                    for (int i4 = 0; i4 < switchTargetCounts[i3]; i4 += 4) {
                        bridges[i4 / 4].set(switchTargets[i3][i4], switchTargets[i3][i4 + 1], switchTargets[i3][i4 + 2], switchTargets[i3][i4 + 3]);
                    }
                }
                GameMidlet.sound.stopAll();
                if (GameMidlet.sound.playing[6] == 0) {
                    GameMidlet.sound.playSwitch();
                }
            }
        }
    }

    /**
     * Mode 1 only opens targets (flag 0 to 1), and mode 2 only closes them. Modes 3 and 4 flip
     * every target. Mode 4 then falls through to the end and is rewritten to 5, so it works once.
     * Any other mode, including 5, does nothing.
     */
    private void activateSwitch(int switch_id) {
        activeSwitch = switch_id;
        switch (switches[activeSwitch][3]) {
            case 1:
                for (int i3 = 0; i3 < switchTargetCounts[switch_id]; i3 += 4) {
                    if (switchTargets[switch_id][i3 + 3] == 0) {
                        switchTargets[switch_id][i3 + 3] = 1;
                        // Every other switch that lists the same cell is given the same flag, so
                        // all switches agree on one bridge's state before the next toggle reads
                        // it.
                        syncSwitchState(switch_id, switchTargets[switch_id][i3], switchTargets[switch_id][i3 + 1], 1);
                        bridgesChanged = true;
                    }
                }
                return;
            case 2:
                for (int i3 = 0; i3 < switchTargetCounts[switch_id]; i3 += 4) {
                    if (switchTargets[switch_id][i3 + 3] == 1) {
                        switchTargets[switch_id][i3 + 3] = 0;
                        syncSwitchState(switch_id, switchTargets[switch_id][i3], switchTargets[switch_id][i3 + 1], 0);
                        bridgesChanged = true;
                    }
                }
                return;
            case 3:
                for (int i3 = 0; i3 < switchTargetCounts[switch_id]; i3 += 4) {
                    if (switchTargets[switch_id][i3 + 3] == 0) {
                        switchTargets[switch_id][i3 + 3] = 1;
                        syncSwitchState(switch_id, switchTargets[switch_id][i3], switchTargets[switch_id][i3 + 1], 1);
                        bridgesChanged = true;
                    } else if (switchTargets[switch_id][i3 + 3] == 1) {
                        switchTargets[switch_id][i3 + 3] = 0;
                        syncSwitchState(switch_id, switchTargets[switch_id][i3], switchTargets[switch_id][i3 + 1], 0);
                        bridgesChanged = true;
                    }
                }
                return;

            case 4:
                for (int i3 = 0; i3 < switchTargetCounts[switch_id]; i3 += 4) {
                    if (switchTargets[switch_id][i3 + 3] == 0) {
                        switchTargets[switch_id][i3 + 3] = 1;
                        syncSwitchState(switch_id, switchTargets[switch_id][i3], switchTargets[switch_id][i3 + 1], 1);
                        bridgesChanged = true;
                    } else if (switchTargets[switch_id][i3 + 3] == 1) {
                        switchTargets[switch_id][i3 + 3] = 0;
                        syncSwitchState(switch_id, switchTargets[switch_id][i3], switchTargets[switch_id][i3 + 1], 0);
                        bridgesChanged = true;
                    }
                }
                break;
            default:
                return;
        }
        // A one-shot toggle switch becomes inactive after use
        switches[switch_id][3] = 5;
    }

    /**
     * Copies value into the open flag of every entry that names cell (col, row) under another
     * switch. Entries of switch_id itself are skipped, because the caller has already updated
     * them.
     */
    private void syncSwitchState(
            int switch_id, int col, int row, int value)
    {
        for (int i5 = 0; i5 < switches.length; i5++) {
            for (int i6 = 0; i6 < switchTargetCounts[i5]; i6 += 4) {
                if (i5 != switch_id
                        && switchTargets[i5][i6] == col
                        && switchTargets[i5][i6 + 1] == row)
                {
                    switchTargets[i5][i6 + 3] = value;
                }
            }
        }
    }

    /**
     * Flood-fills fragile floor: codes 4 and 5 become -4 and -5, spreading through 4-connected
     * neighbours that still hold 4 or 5. A negated tile no longer matches 4 or 5, so each tile is
     * entered at most once and the recursion ends. The loop replaces the recursion for the last
     * neighbour (row + 1) by moving i4 forward instead of calling itself.
     */
    private void breakFloor(int i3, int i4) {
        while (true) {
            if (map[i3][i4] == 4) map[i3][i4] = -4;
            else if (map[i3][i4] == 5) map[i3][i4] = -5;

            // Neighbours are read at col - 1, col + 1, row - 1 and row + 1 with no bounds check,
            // so fragile tiles must not touch the edge of the map array.
            if (map[i3 - 1][i4] == 4 || map[i3 - 1][i4] == 5) {
                if (map[i3 - 1][i4] == 4) map[i3 - 1][i4] = -4;
                else if (map[i3 - 1][i4] == 5) map[i3 - 1][i4] = -5;
                breakFloor(i3 - 1, i4);
            }

            if (map[i3 + 1][i4] == 4 || map[i3 + 1][i4] == 5) {
                if (map[i3 - 1][i4] == 4) map[i3 - 1][i4] = -4;
                else if (map[i3 - 1][i4] == 5) map[i3 - 1][i4] = -5;
                breakFloor(i3 + 1, i4);
            }

            if (map[i3][i4 - 1] == 4 || map[i3][i4 - 1] == 5) {
                if (map[i3 - 1][i4] == 4) map[i3 - 1][i4] = -4;
                else if (map[i3 - 1][i4] == 5) map[i3 - 1][i4] = -5;
                breakFloor(i3, i4 - 1);
            }

            if (map[i3][i4 + 1] == 4 || map[i3][i4 + 1] == 5) {
                if (map[i3 - 1][i4] == 4) map[i3 - 1][i4] = -4;
                else if (map[i3 - 1][i4] == 5) map[i3 - 1][i4] = -5;
                // Moving i4 forward and looping again handles the row + 1 neighbour without adding
                // a stack frame. The first statement of the loop then negates that tile.
                i4++;
                continue;
            }
            return;
        }
    }

    /**
     * Advances animation every 5th tick. waveFrame cycles through 0 to 3, and animIndex wraps over
     * animFrames. For example, at tick 0, 5 and 10 each counter goes up by one.
     */
    public final void tickAnimation() {
        if (tick % 5 == 0) {
            animIndex++;
            waveFrame++;
            if (waveFrame == 4)
                waveFrame = 0;
            if (animIndex > animFrames.length - 1)
                animIndex = 0;
        }
    }

    /**
     * Moves the camera in 10-pixel steps on both axes toward centring the target. A dead zone of
     * ±10 pixels around half the screen stops it from jittering. For example, with a width of 240
     * the camera does not move while targetX - cameraX stays between 110 and 130.
     */
    private void updateCamera(int targetX, int targetY) {
        if (targetX - cameraX > screenWidth / 2 + 10) {
            cameraX += 10;
        } else if (targetX - cameraX < screenWidth / 2 - 10) {
            cameraX -= 10;
        }

        if (targetY - cameraY > screenHeight / 2 + 10) {
            cameraY += 10;
            return;
        }
        if (targetY - cameraY < screenHeight / 2 - 10) {
            cameraY -= 10;
        }
    }

    // Steps the camera one axis at a time; returns true once the target is centred
    private boolean followCamera(int targetX, int targetY) {
        // Only one axis moves per call, X first. True is returned only once both offsets are
        // inside the ±10 dead zone, so callers can loop until it is centred.
        if (targetX - cameraX > screenWidth / 2 + 10) {
            cameraX += 10;
        } else if (targetX - cameraX < screenWidth / 2 - 10) {
            cameraX -= 10;
        } else if (targetY - cameraY > screenHeight / 2 + 10) {
            cameraY += 10;
        } else {
            if (targetY - cameraY >= screenHeight / 2 - 10) {
                return true;
            }
            cameraY -= 10;
        }
        return false;
    }

}
