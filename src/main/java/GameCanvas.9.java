import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas {

    // 游戏关键变量
    int screenWidth;    // 画面大小
    int screenHeight;
    protected int cameraX3;
    protected int cameraY3;
    protected int bonusCount;
    protected int cursorY;
    int offsetX;
    int offsetY;
    int cursorX;
    int cursorX2;
    int arrowSide;
    int cameraY5;
    int fishCount;
    int ammo2;
    String message;
    String story;
    int[] flags2;
    boolean isPaused;
    int coins;
    int fireHeld;
    int level;
    int stage;
    /**
     * 本地游戏帧数
     */
    int frameCount;
    /**
     * 游戏状态
     */
    protected boolean ended;
    private int animState;
    private boolean bossFlag;
    private Player playerOne;
    private Player playerTwo;
    int cameraX2;
    int deathCount;
    /**
     * 地图状态
     */
    private int[][] entities;
    private int[] entityOffsets;
    private int animFrame3;
    private int entityCount;
    private int bossX;
    private int bossY;
    private int bossOffsetX;
    private int bossOffsetY;
    private int ballState;
    private int blinkTick;
    private int burstCount;
    private int activePlayer;
    int blinkToggle;
    private int[][] enemyMap;
    private int[][] enemyPaths;
    private int[] enemyPathLengths;
    /**
     * 场景状态
     */
    private int[] flags;    // 玩家位置

    /**
     * Map内事件
     */
    private int activeSwitch; // 触发点的拨动开关
    /**
     * 是否触发出口
     */
    private boolean exitReached;
    private int exitIndex;
    private Bullet[] bullets;
    int cameraX;
    int cameraY;
    private int cameraX4, cameraY4;
    private int cloudFrame;
    private int birdFrame;
    private int jumpCount;
    private int jumpTimer;
    private boolean diving;
    private boolean barVisible;
    private int barX;
    private int barY;
    private int barLength;
    private int bombSpeed;
    int highScore;
    private int fadeFrames;
    private int moveFrames;
    private int flashTimer2;
    private int delayTimer;
    boolean hasKeyRight;
    boolean hasKeyFire;
    boolean crashed;
    boolean crashed2;
    boolean effectsVisible;
    boolean twoPlayer;
    boolean connected;
    boolean debugMode;
    boolean gameOver;
    boolean hasSound;
    private boolean bonusVisible;

    /**
     * Runs one game tick. While effectsVisible is set, it only advances the switch animation and
     * returns early. Otherwise it moves the controlled player, or the two players in turn.
     */
    public final void update() {
        if (effectsVisible) {
            flags2[0] = 0;
            if (hasKeyFire) {
                if (!twoPlayer) {
                    applyMove(playerOne.pose, playerOne.column, playerOne.row);
                } else {
                    movePiece(playerTwo);
                    movePiece(playerOne);
                    if (playerOne.exiting) {
                        activePlayer = 0;
                        effectsVisible = false;
                        hasKeyFire = false;
                        return;
                    } else if (playerTwo.exiting) {
                        activePlayer = 1;
                        effectsVisible = false;
                        hasKeyFire = false;
                        return;
                    }
                }
                hasKeyFire = false;
            }
            if (bullets[0].active) {
                if (isAtCell(bullets[0].x, bullets[0].y)) {
                    bullets[0].active = false;
                    bullets[0].done = true;
                }
                // enemyPathLengths holds four ints per bullet path, so length / 4 is how many
                // bullets this switch launched. With 8 entries, two bullets were launched, so the
                // tick stops here while bullet 0 is being tracked and the single-bullet case
                // returns.
                if (enemyPathLengths[activeSwitch] / 4 == 1) { //判断启动数量
                    return;
                }
            } else if (bullets[1].active && !bullets[0].done) {
                if (isAtCell(bullets[1].x, bullets[1].y)) {
                    bullets[1].active = false;
                    bullets[1].done = true;
                }
                if (enemyPathLengths[activeSwitch] / 4 == 2) {
                    return;
                }
            } else if (bullets[2].active && !bullets[1].done && !bullets[0].done) {
                if (isAtCell(bullets[2].x, bullets[2].y)) {
                    bullets[2].active = false;
                    bullets[2].done = true;
                }
                if (enemyPathLengths[activeSwitch] / 4 == 3) {
                    return;
                }
            } else if (bullets[3].active && !bullets[2].done && !bullets[1].done && !bullets[0].done) {
                if (isAtCell(bullets[3].x, bullets[3].y)) {
                    bullets[3].active = false;
                    bullets[3].done = true;
                }
                if (enemyPathLengths[activeSwitch] / 4 == 4) {
                    return;
                }
            } else if (bullets[4].active && !bullets[3].done && !bullets[2].done && !bullets[1].done && !bullets[0].done) {
                if (isAtCell(bullets[4].x, bullets[4].y)) {
                    bullets[4].active = false;
                    bullets[4].done = true;
                }
                if (enemyPathLengths[activeSwitch] / 4 == 5) {
                    return;
                }
            } else if (bullets[5].active && !bullets[4].done && !bullets[3].done && !bullets[2].done && !bullets[1].done && !bullets[0].done) {
                if (isAtCell(bullets[5].x, bullets[5].y)) {
                    bullets[5].active = false;
                    bullets[5].done = true;
                }
                if (enemyPathLengths[activeSwitch] / 4 == 6) {
                    return;
                }
            } else if (!bullets[0].active && !bullets[1].active && !bullets[2].active && !bullets[3].active && !bullets[4].active && !bullets[5].active && !bullets[0].done && !bullets[1].done && !bullets[2].done && !bullets[3].done && !bullets[4].done && !bullets[5].done) {
                if (twoPlayer) {
                    if (activePlayer == 0) {
                        if (isAtCell(playerOne.drawX, playerOne.drawY)) {
                            effectsVisible = false;
                            return;
                        }
                    } else if (activePlayer == 1 && isAtCell(playerTwo.drawX, playerTwo.drawY)) {
                        effectsVisible = false;
                        return;
                    }
                } else if (isAtCell(playerOne.drawX, playerOne.drawY)) {
                    effectsVisible = false;
                    return;
                }
            }
        } else {
            if (crashed == false) {
                blinkToggle++;
                // blinkToggle alternates 0, 1, 0, 1 on each tick that does not crash, so it only
                // ever holds 0 or 1.
                if (blinkToggle == 2)
                    blinkToggle = 0;
            }
            if (!twoPlayer) {
                if (!crashed2) {
                    if (playerOne.reachedGoal == true) {
                        highScore++;
                        // The random increments start only from the seventh goal frame (highScore
                        // 7 and up). They grow on every later tick while reachedGoal stays true.
                        if (highScore > 6) {
                            moveFrames += randomInt(0, 5);
                            fadeFrames += randomInt(10, 20);
                            flashTimer2 += randomInt(0, 5);
                            delayTimer += randomInt(10, 20);
                        }
                    }
                    // In single-player mode the camera follows the player unless debugMode or
                    // hasSound is set. The two-player branches check only hasSound.
                    if (!debugMode && !hasSound) {
                        updateCamera(playerOne.screenX, playerOne.screenY);
                    }

                    if (hasKeyRight) {
                        applyMove(playerOne.pose, playerOne.column, playerOne.row);
                        // 检查玩家所占格子上的开关
                        int a1 = playerOne.pose, o = playerOne.column, p = playerOne.row;

                        int col = o;
                        int pose = a1;
                        GameCanvas self = this;
                        for (int index = 0; index < self.enemyMap.length; index++) {
                            // Type 9 switches react to the whole piece. Pose 0 covers only (col,
                            // p). Pose 1 also covers the cell above, (col, p-1). Pose 2 also
                            // covers the cell to the left, (col-1, p).
                            if (self.enemyMap[index][2] == 9) {
                                if (pose == 0) {
                                    if (self.enemyMap[index][0] == col && self.enemyMap[index][1] == p) {
                                        self.activateSwitch(index); // 开关事件
                                        if (self.effectsVisible) {
                                            // Each path entry is four ints, so entry offset maps
                                            // to bullet offset / 4. A switch with more than
                                            // bullets.length paths would index past the array.
                                            for (int offset = 0; offset < self.enemyPathLengths[index]; offset += 4)
                                                self.bullets[offset / 4].setPath(self.enemyPaths[index][offset], self.enemyPaths[index][offset + 1], self.enemyPaths[index][offset + 2], self.enemyPaths[index][offset + 3]);
                                        }

                                        // The sound data is loaded before unlocked is read, so the
                                        // flag reflects the stored state. The unlock call is made
                                        // only while slot 6 is still 0.
                                        GameData.sound.load();
                                        if (GameData.sound.unlocked[6] == 0)
                                            GameData.sound.unlockSwitch();
                                    }
                                } else if (pose == 1) {
                                    if (
                                            (self.enemyMap[index][0] == col && self.enemyMap[index][1] == p)
                                                    || (self.enemyMap[index][0] == col && self.enemyMap[index][1] == p - 1)
                                    ) {
                                        self.activateSwitch(index);
                                        if (self.effectsVisible) {
                                            for (int offset = 0; offset < self.enemyPathLengths[index]; offset += 4)
                                                self.bullets[offset / 4].setPath(self.enemyPaths[index][offset], self.enemyPaths[index][offset + 1], self.enemyPaths[index][offset + 2], self.enemyPaths[index][offset + 3]);
                                        }

                                        GameData.sound.load();
                                        if (GameData.sound.unlocked[6] == 0)
                                            GameData.sound.unlockSwitch();
                                    }
                                } else if (pose == 2) {
                                    if (
                                            (self.enemyMap[index][0] == col && self.enemyMap[index][1] == p)
                                                    || (self.enemyMap[index][0] == col - 1 && self.enemyMap[index][1] == p)
                                    ) {
                                        self.activateSwitch(index);
                                        if (self.effectsVisible) {
                                            for (int offset = 0; offset < self.enemyPathLengths[index]; offset += 4)
                                                self.bullets[offset / 4].setPath(self.enemyPaths[index][offset], self.enemyPaths[index][offset + 1], self.enemyPaths[index][offset + 2], self.enemyPaths[index][offset + 3]);
                                        }

                                        GameData.sound.load();
                                        if (GameData.sound.unlocked[6] == 0) {
                                            GameData.sound.unlockSwitch();
                                        }
                                    }
                                }
                            } else if (self.enemyMap[index][2] == 10) {
                                if (pose == 0) {
                                    if (self.enemyMap[index][0] == col && self.enemyMap[index][1] == p) {
                                        self.activateSwitch(index);
                                        if (self.effectsVisible) {
                                            for (int offset = 0; offset < self.enemyPathLengths[index]; offset += 4) {
                                                self.bullets[offset / 4].setPath(self.enemyPaths[index][offset], self.enemyPaths[index][offset + 1], self.enemyPaths[index][offset + 2], self.enemyPaths[index][offset + 3]);
                                            }
                                        }
                                        GameData.sound.load();
                                        if (GameData.sound.unlocked[6] == 0) {
                                            GameData.sound.unlockSwitch();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // frameCounter == 15 means the exit unlock runs on exactly one frame of the
                    // exit sequence, not on every exiting tick.
                    if (playerOne.exiting && playerOne.frameCounter == 15) {
                        GameData.sound.load();
                        if (GameData.sound.unlocked[2] == 0) {
                            GameData.sound.unlockExit();
                        }
                    }
                    playerOne.tick();
                } else if (isAtCell(playerOne.screenX, playerOne.screenY) == true) {
                    crashed2 = false;
                }
            } else {
                // crashed2 is set on a player swap. Input stays blocked until the camera reaches
                // the newly active player.
                if (crashed2) {
                    if (activePlayer == 0) {
                        if (isAtCell(playerOne.screenX, playerOne.screenY) == true) {
                            crashed2 = false;
                        }
                    } else if (activePlayer == 1) {
                        if (isAtCell(playerTwo.screenX, playerTwo.screenY) == true) {
                            crashed2 = false;
                        }
                    }
                } else if (crashed) {
                    // During a crash the players are settled one at a time, playerOne first.
                    // playerTwo starts only after playerOne's effect has cleared. Each must be in
                    // view before its effect begins.
                    if (playerOne.resting == false) {
                        if (isAtCell(playerOne.screenX, playerOne.screenY) == true) {
                            playerOne.resting = true;
                            playerOne.effectActive = true;
                        }
                    } else {
                        if (playerTwo.resting == false && playerOne.effectActive == false) {
                            if (isAtCell(playerTwo.screenX, playerTwo.screenY) == true) {
                                playerTwo.resting = true;
                                playerTwo.effectActive = true;
                            }
                        }
                    }
                    // The crash ends only when both players are resting, both effects have
                    // finished, and the camera is back on playerOne's draw position.
                    if (playerOne.resting && playerTwo.resting && !playerOne.effectActive && !playerTwo.effectActive && isAtCell(playerOne.drawX, playerOne.drawY)) {
                        crashed = false;
                    }
                } else {
                    // 两人都停下时切换当前玩家
                    if (playerOne.pose == 0 && playerTwo.pose == 0 && (fireHeld == 1 || flags2[0] == 5)) {
                        flags2[0] = 0;
                        deathCount++;
                        crashed2 = true;
                        if (activePlayer == 0) {
                            activePlayer = 1;
                        } else if (activePlayer == 1) {
                            activePlayer = 0;
                        }
                    }
                    if (activePlayer == 0) {
                        if (playerOne.reachedGoal == true) {
                            highScore++;
                            if (highScore > 6) {
                                moveFrames += randomInt(0, 5);
                                fadeFrames += randomInt(10, 20);
                                flashTimer2 += randomInt(0, 5);
                                delayTimer += randomInt(10, 20);
                            }
                        }
                        if (!hasSound) {
                            updateCamera(playerOne.screenX, playerOne.screenY);
                        }
                        playerOne.update();
                        if (hasKeyRight) {
                            movePiece(playerOne);
                            checkSwitches(playerOne);
                        }

                        // The slide animation is re-selected every tick from the current pose, so
                        // a pose change made by movePiece shows in the same tick.
                        playerOne.setSequence(playerOne.slideSequences[playerOne.pose]);
                        if (playerOne.exiting && playerOne.frameCounter == 15) {
                            GameData.sound.load();
                            if (GameData.sound.unlocked[2] == 0) {
                                GameData.sound.unlockExit();
                            }
                        }
                    } else if (activePlayer == 1) {
                        if (playerTwo.reachedGoal == true) {
                            highScore++;
                            if (highScore > 6) {
                                moveFrames += randomInt(0, 5);
                                fadeFrames += randomInt(10, 20);
                                flashTimer2 += randomInt(0, 5);
                                delayTimer += randomInt(10, 20);
                            }
                        }
                        if (!hasSound) {
                            updateCamera(playerTwo.screenX, playerTwo.screenY);
                        }
                        playerTwo.update();
                        if (hasKeyRight) {
                            movePiece(playerTwo);
                            checkSwitches(playerTwo);
                        }

                        playerTwo.setSequence(playerTwo.slideSequences[playerTwo.pose]);
                        if (playerTwo.exiting && playerTwo.frameCounter == 15) {
                            GameData.sound.load();
                            if (GameData.sound.unlocked[2] == 0) {
                                GameData.sound.unlockExit();
                            }
                        }
                    }
                    // Both players tick every frame, even the inactive one, so its animation keeps
                    // running.
                    playerOne.tick();
                    playerTwo.tick();
                    // Merging is skipped once the game has ended or is over, so the players stay
                    // split on the final frame.
                    if (gameOver) {
                        return;
                    }
                    if (ended) {
                        return;
                    }
                    // 合体条件
                    if ((playerOne.column - 1 == playerTwo.column && playerOne.row == playerTwo.row) ||
                            (playerOne.column + 1 == playerTwo.column && playerOne.row == playerTwo.row) ||
                            (playerOne.column == playerTwo.column && playerOne.row - 1 == playerTwo.row) ||
                            (playerOne.column == playerTwo.column && playerOne.row + 1 == playerTwo.row)
                    ) {
                        System.out.println("\u5408\u4f53\u5566```");

                        connected = true;
                        twoPlayer = false;

                        //合体
                        int o, p;
                        // Pieces in the same column merge as variant 1, and in the same row as
                        // variant 2. The anchor is the piece with the larger row or column. For
                        // example, one piece at (3,4) and the other at (3,5) merge at (3,5) as
                        // variant 1.
                        if (playerOne.column == playerTwo.column) {
                            playerOne.variant = 1;
                            if (playerOne.row < playerTwo.row) {
                                o = playerTwo.column;
                                p = playerTwo.row;
                            } else {
                                o = playerOne.column;
                                p = playerOne.row;
                            }
                        } else {
                            playerOne.variant = 2;
                            if (playerOne.column < playerTwo.column) {
                                o = playerTwo.column;
                                p = playerTwo.row;
                            } else {
                                o = playerOne.column;
                                p = playerOne.row;
                            }
                        }
                        // Only playerOne is placed. After this twoPlayer is false, and the
                        // single-player branch drives only playerOne.
                        playerOne.placeAt(o, p);
                    }
                }
            }
        }
    }

    /**
     * Advances the scenery entities, the periodic bonus sprite and the stage 4 boss pattern. Each
     * entity row is {type, x, y}.
     */
    public final void updateObjects() {
        int key;
        //更新地图精灵坐标

        for (key = 0; key < entityCount; key++) {
            // These types drift left one pixel every second frame. When x drops below -50 they
            // wrap to cameraX2 + 50, just beyond the right edge.
            if (entities[key][0] == 22 || entities[key][0] == 46
                    || entities[key][0] == 23 || entities[key][0] == 25
                    || entities[key][0] == 30 || entities[key][0] == 31) {
                if (frameCount % 2 == 0)
                    entities[key][1]--;
                if (entities[key][1] < -50)
                    entities[key][1] = cameraX2 + 50;
            }
            if (entities[key][0] == 18 || entities[key][0] == 24 || entities[key][0] == 27 || entities[key][0] == 34) {
                entities[key][1]--;
                if (entities[key][1] < -50)
                    entities[key][1] = cameraX2 + 50;
            }
            // Type 16 drifts by chance. Every third frame it has a 50% chance to step left, and
            // every fourth frame a 50% chance to step down. It respawns at x = cameraX2, with y
            // anywhere from -screenHeight/2 up to screenHeight.
            if (entities[key][0] == 16) {
                if (frameCount % 3 == 0 && randomInt(0, 1) == 1)
                    entities[key][1]--;
                if (frameCount % 4 == 0 && randomInt(0, 1) == 1) {
                    entities[key][2]++;
                }
                if (entities[key][1] < -100) {
                    entities[key][1] = cameraX2;
                    entities[key][2] = randomInt(-screenHeight / 2, screenHeight);
                }
            } else if (
                    entities[key][0] == 17 || entities[key][0] == 44) {
                entities[key][1]--;
                entities[key][2]++;
                if (entities[key][1] < -100) {
                    entities[key][1] = cameraX2;
                    entities[key][2] = randomInt(-screenHeight / 2, screenHeight);
                }
            }
        }
        /* 动画设置 */
        if (stage == 1 || stage == 4) {
            // A bonus can spawn only on frames that are multiples of 500 and only while none is
            // visible. If one is still on screen at that frame, the spawn is skipped until the
            // next multiple.
            if (bonusVisible == false && frameCount % 500 == 0) {
                bonusVisible = true;
                cameraX4 = randomInt(0, screenWidth) + cameraX;
                cameraY4 = screenHeight + cameraY;
            }
            // Stages 1 and 4 spawn the bonus below the screen and clear it once it is 100 pixels
            // above the camera top.
            if (cameraY4 - cameraY < -100) {
                bonusVisible = false;
            }
        } else if (stage == 2) {
            if (bonusVisible == false && frameCount % 500 == 0) {
                bonusVisible = true;
                cameraX4 = screenWidth + cameraX;
                cameraY4 = randomInt(0, screenHeight / 2) + cameraY;
            }
            // In stage 2, leaving the screen also resets the diving and bar state, so the next
            // spawn starts its pattern from scratch.
            if (cameraX4 - cameraX < -60) {
                bonusVisible = false;
                diving = false;
                barVisible = false;
                jumpTimer = 0;
                jumpCount = 0;
                barLength = 0;
            }
        } else if (stage == 3) {
            if (bonusVisible == false && frameCount % 500 == 0) {
                bonusVisible = true;
                cameraX4 = screenWidth + cameraX;
                cameraY4 = randomInt(0, screenHeight / 2) + cameraY;
            }
            if (cameraX4 - cameraX < -200) {
                bonusVisible = false;
            }
        }

        if (bonusVisible) {
            if (stage == 1) {
                cameraY4 -= 2;
                cloudFrame++;
                if (cloudFrame == 3)
                    cloudFrame = 0;
            } else if (stage == 4) {
                cameraY4 -= 2;
                cameraX4 -= 2;
                if (frameCount % 5 == 0) {
                    birdFrame++;
                }
                if (birdFrame == 2) {
                    birdFrame = 0;
                }
            } else if (stage == 2) {
                if (diving == false) {
                    cameraY4 += 1;
                    cameraX4 -= 1;
                }
                if (frameCount % 5 == 0) {
                    jumpCount++;
                    jumpTimer++;
                }
                // Diving begins when jumpTimer is a multiple of 15. jumpTimer is 0 right after a
                // reset, so a fresh stage 2 bonus dives at once.
                if (diving == false && barVisible == false && jumpTimer % 15 == 0) {
                    diving = true;
                }
                if (diving) {
                    // At the third step of a dive the bar appears at offset (+24, +35) from the
                    // bonus sprite. The dive ends once the bar has lived two ticks.
                    if (jumpCount == 3) {
                        barVisible = true;
                        barX = cameraX4 + 24;
                        barY = cameraY4 + 35;
                    }
                    if (barLength == 2) {
                        diving = false;
                        jumpCount = 0;
                    }
                } else {
                    if (jumpCount == 2) {
                        jumpCount = 0;
                    }
                }
                if (barVisible) {
                    barLength++;
                    // The bar stays put for its first two ticks, then moves left by bombSpeed each
                    // tick. It is cleared when its right end (barX + 34) is more than 50 pixels
                    // left of the camera.
                    if (barLength > 2) {
                        barX -= bombSpeed;
                    }
                    if (barX + 34 - cameraX < -50) {
                        barVisible = false;
                        barLength = 0;
                    }
                }
            } else if (stage == 3) {
                cameraY4 += 2;
                cameraX4 -= 2;
            }
        }
        if (level <= 10) {
            if (frameCount % 3 == 0) {
                animFrame3++;
                // The frame wraps before reaching the last index, so animFrame3 runs 0 to length-2
                // and the last offset is never used. A length of 1 would never wrap.
                if (animFrame3 == entityOffsets.length - 1) {
                    animFrame3 = 0;
                }
            }
        } else {
            // Levels above 10 in stage 4 run the boss cycle. ballState 1 and 2 patrol, and
            // ballState 3 and 4 are the switch-over bursts. 1 leads to 3, 3 to 2, 2 to 4, and 4
            // back to 1.
            if (stage == 4) {
                // 动画状态
                if (burstCount == 0) {
                    // blinkTick counts only while no burst is running. After 400 such ticks the
                    // patrol hands over to a burst.
                    blinkTick++;
                }
                if (ballState == 1) {
                    if (burstCount == 0 && blinkTick >= 400) {
                        blinkTick = 0;
                        ballState = 3;
                        burstCount = 1;
                    }
                    if (animState == 0) {
                        bossX += 2;
                        if (bossX > screenWidth - 50) {
                            animState = 1;
                        }
                    } else {
                        if (bossFlag) {
                            if (animState == 1) {
                                bossX -= randomInt(5, 8);
                                bossY -= 1;
                            } else if (animState == 2) {
                                bossX -= randomInt(5, 8);
                                bossY += 1;
                            }
                        }
                        // Every 50 ticks the vertical drift flips direction and movement turns on.
                        // Ten ticks later it turns off again, so the boss moves in short dashes.
                        if (blinkTick % 50 == 0) {
                            if (animState == 2) {
                                animState = 1;
                                bossFlag = true;
                            } else if (animState == 1) {
                                animState = 2;
                                bossFlag = true;
                            }
                        } else if (bossFlag && blinkTick % 10 == 0) {
                            bossFlag = false;
                        }
                        if (bossX < -50) {
                            animState = 0;
                            bossFlag = false;
                        }
                    }
                } else if (ballState == 2) {
                    if (burstCount == 0 && blinkTick >= 400) {
                        blinkTick = 0;
                        ballState = 4;
                        burstCount = 1;
                    }
                    if (blinkTick % 50 == 0) {
                        if (animState == 0 || animState == 2) {
                            animState = 1;
                            bossFlag = true;
                        } else if (animState == 1) {
                            animState = 2;
                            bossFlag = true;
                        }
                    } else if (bossFlag && blinkTick % 10 == 0) {
                        bossFlag = false;
                    }
                    if (bossOffsetX < -150) {
                        bossOffsetX = screenWidth;
                    }
                    if (bossFlag) {
                        if (animState == 1) {
                            bossOffsetX -= randomInt(5, 8);
                            bossOffsetY -= 1;
                        } else if (animState == 2) {
                            bossOffsetX -= randomInt(5, 8);
                            bossOffsetY += 1;
                        }
                    }
                } else if (ballState == 3) {
                    // In a burst, the outgoing sprite runs off the right edge and is parked at
                    // (-150, 80). The other sprite then enters until it passes a third of the
                    // screen width. Seven slow ticks later, counted on even frames, the next
                    // patrol starts.
                    if (burstCount == 1) {
                        bossX += 5;
                        bossY += 1;
                        if (bossX > screenWidth) {
                            burstCount = 2;
                            blinkTick = 0;
                            bossX = -150;
                            bossY = 80;
                        }
                    } else if (burstCount == 2) {
                        bossX = -150;
                        bossY = 80;
                        bossOffsetX += 5;
                        bossOffsetY -= 1;
                        if (bossOffsetX > screenWidth / 3 && bossOffsetX < screenWidth) {
                            burstCount = 3;
                        }
                    } else if (burstCount == 3) {
                        bossX = -150;
                        bossY = 80;
                        if (frameCount % 2 == 0) {
                            blinkTick++;
                        }
                        if (blinkTick == 7) {
                            ballState = 2;
                            blinkTick = 0;
                            burstCount = 0;
                        }
                    }
                } else if (ballState == 4) {
                    if (burstCount == 1) {
                        bossOffsetX += 5;
                        bossOffsetY += 1;
                        if (bossOffsetX > screenWidth) {
                            burstCount = 2;
                            blinkTick = 0;
                            bossOffsetX = -150;
                            bossOffsetY = 80;
                        }
                    } else if (burstCount == 2) {
                        bossX += 5;
                        bossY -= 1;
                        bossOffsetX = -150;
                        bossOffsetY = 80;
                        if (bossX > screenWidth / 3 && bossX < screenWidth) {
                            burstCount = 3;
                        }
                    } else if (burstCount == 3) {
                        bossOffsetX = -150;
                        bossOffsetY = 80;
                        if (frameCount % 2 == 0) {
                            blinkTick++;
                        }
                        if (blinkTick == 7) {
                            ballState = 1;
                            blinkTick = 0;
                            burstCount = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * 重置玩家
     */
    public final void resetPositions() {
        // Control always returns to playerOne.
        activePlayer = 0;
        // After an exit, the fixed positions for exitIndex 1 to 4 are used once and exitReached is
        // cleared. Any other index leaves both players where they were.
        if (exitReached) {
            if (exitIndex == 1) {
                playerOne.placeAt(2, 1);
                playerTwo.placeAt(2, 3);
            } else if (exitIndex == 2) {
                playerOne.placeAt(1, 2);
                playerTwo.placeAt(2, 3);
            } else if (exitIndex == 3) {
                playerOne.placeAt(2, 1);
                playerTwo.placeAt(3, 2);
            } else if (exitIndex == 4) {
                playerOne.placeAt(2, 6);
                playerTwo.placeAt(2, 8);
            }
            exitReached = false;
            return;
        }
        // Otherwise both players go back to the stored start cells: flags[0..1] for playerOne and
        // flags[2..3] for playerTwo.
        playerOne.placeAt(flags[0], flags[1]);
        playerTwo.placeAt(flags[2], flags[3]);
    }
}
