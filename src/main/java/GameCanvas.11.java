import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas{

    int screenWidth;
    int screenHeight;
    protected int state;
    protected int cursorX;
    protected int cursorY;
    protected int offsetY;
    private GameLoop game;
    int fadeX;
    int fadeY;
    int cursorX2;
    int cursorY2;
    int arrowSide;
    int fishCount;
    int bonusCount;
    int highScore;
    int keyBoardPressed;
    String title;
    int[] flags2;

    // held direction keys, cleared on release
    int bonus2;
    int cursorY6;
    int mapWidth2;
    int coins;
    // held number keys, cleared on release
    private int key7Held;
    private int fadeLevel;
    private int flashTimer;
    private int key3Released;

    // pressed flags, cleared by clearKeys()
    int dragDx;
    int downPressed;
    int leftPressed;
    int energy;
    int fireHeld;
    int ammo;
    int comboCount;
    int bonus;
    private int fadeLevel2;
    private int animStep;
    private int animDelay;
    private int animFrame2;
    int spawnCount;
    int keyHashHeld;
    int checkpoint;

    int[] keyBuffer;
    int level;
    int storedScore;
    protected boolean ended;
    protected boolean dialogOpen;
    protected boolean shown;
    protected boolean isShooting;
    protected boolean finished;
    protected boolean[] collisionFlags;
    protected boolean hudHidden; // hides hud
    protected boolean inputLocked;
    boolean flagged;

    // snapshot taken by saveSnapshot()
    private int[][] savedTilesA;
    private int[][] collisionMap;
    private int[][] savedTilesC;
    private int[][] savedTilesD;
    private int[][] lightMap;
    private boolean isInitialized;
    private int pulseCounter;
    private int pulseStep;
    private int savedPlayerOneP;
    private int savedPlayerTwoP;
    private int jumpHeight;
    private int gravity;
    private int savedActivePlayer;
    private int savedStage;
    private int savedMode;

    private Player playerOne;
    private Player playerTwo;
    public int[][] boardLayout;
    public int[][] board;
    int[][] levelData;
    int deathCount;
    private int[][] entities;
    private int blinkTick;
    int bounceCount;
    private int spawnX;
    private int spawnY;
    private int activePlayer;
    private int[][] enemyMap;
    private int[][] enemyPaths;
    private Bullet[] bullets;
    int cameraX;
    int cameraY;
    int bonusTicks;
    private int moveFrames;
    private int fadeFrames;
    private int flashTimer2;
    private int delayTimer;
    boolean hasKeyLeft;
    boolean hasKeyRight;
    boolean crashed;
    boolean effectsVisible;
    boolean twoPlayer;
    boolean dropping;
    boolean alive;
    boolean connected;
    boolean debugMode;

    // moves the camera towards the target; true once the target is centred
    private boolean followCamera(int targetX, int targetY) {
        if (targetX - this.cameraX < 0) {
            this.cameraX -= 20;
            if (targetY - this.cameraY < 0) {
                this.cameraY -= 20;
            } else if (targetY - this.cameraY < this.screenHeight / 4) {
                this.cameraY -= 10;
            } else if (targetY - this.cameraY < this.screenHeight / 2 - 10) {
                this.cameraY -= 5;
            } else if (targetY - this.cameraY > this.screenHeight) {
                this.cameraY += 20;
            } else if (targetY - this.cameraY > this.screenHeight / 4 * 3) {
                this.cameraY += 10;
            } else if (targetY - this.cameraY > this.screenHeight / 2 + 10) {
                this.cameraY += 5;
            }
        } else if (targetX - this.cameraX < this.screenWidth / 4) {
            this.cameraX -= 10;
            if (targetY - this.cameraY < 0) {
                this.cameraY -= 20;
            } else if (targetY - this.cameraY < this.screenHeight / 4) {
                this.cameraY -= 10;
            } else if (targetY - this.cameraY < this.screenHeight / 2 - 10) {
                this.cameraY -= 5;
            } else if (targetY - this.cameraY > this.screenHeight) {
                this.cameraY += 20;
            } else if (targetY - this.cameraY > this.screenHeight / 4 * 3) {
                this.cameraY += 10;
            } else if (targetY - this.cameraY > this.screenHeight / 2 + 10) {
                this.cameraY += 5;
            }
        } else if (targetX - this.cameraX < this.screenWidth / 2 - 20) {
            this.cameraX -= 10;
            if (targetY - this.cameraY < 0) {
                this.cameraY -= 20;
            } else if (targetY - this.cameraY < this.screenHeight / 4) {
                this.cameraY -= 10;
            } else if (targetY - this.cameraY < this.screenHeight / 2 - 10) {
                this.cameraY -= 5;
            } else if (targetY - this.cameraY > this.screenHeight) {
                this.cameraY += 20;
            } else if (targetY - this.cameraY > this.screenHeight / 4 * 3) {
                this.cameraY += 10;
            } else if (targetY - this.cameraY > this.screenHeight / 2 + 10) {
                this.cameraY += 5;
            }
        } else if (targetX - this.cameraX > this.screenWidth) {
            this.cameraX += 20;
            if (targetY - this.cameraY < 0) {
                this.cameraY -= 20;
            } else if (targetY - this.cameraY < this.screenHeight / 4) {
                this.cameraY -= 10;
            } else if (targetY - this.cameraY < this.screenHeight / 2 - 10) {
                this.cameraY -= 5;
            } else if (targetY - this.cameraY > this.screenHeight) {
                this.cameraY += 20;
            } else if (targetY - this.cameraY > this.screenHeight / 4 * 3) {
                this.cameraY += 10;
            } else if (targetY - this.cameraY > this.screenHeight / 2 + 10) {
                this.cameraY += 5;
            }
        } else if (targetX - this.cameraX > this.screenWidth / 4 * 3) {
            this.cameraX += 10;
            if (targetY - this.cameraY < 0) {
                this.cameraY -= 20;
            } else if (targetY - this.cameraY < this.screenHeight / 4) {
                this.cameraY -= 10;
            } else if (targetY - this.cameraY < this.screenHeight / 2 - 20) {
                this.cameraY -= 5;
            } else if (targetY - this.cameraY > this.screenHeight) {
                this.cameraY += 20;
            } else if (targetY - this.cameraY > this.screenHeight / 4 * 3) {
                this.cameraY += 10;
            } else if (targetY - this.cameraY > this.screenHeight / 2 + 10) {
                this.cameraY += 5;
            }
        } else if (targetX - this.cameraX > this.screenWidth / 2 + 20) {
            this.cameraX += 10;
            if (targetY - this.cameraY < 0) {
                this.cameraY -= 20;
            } else if (targetY - this.cameraY < this.screenHeight / 4) {
                this.cameraY -= 10;
            } else if (targetY - this.cameraY < this.screenHeight / 2 - 10) {
                this.cameraY -= 5;
            } else if (targetY - this.cameraY > this.screenHeight) {
                this.cameraY += 20;
            } else if (targetY - this.cameraY > this.screenHeight / 4 * 3) {
                this.cameraY += 10;
            } else if (targetY - this.cameraY > this.screenHeight / 2 + 10) {
                this.cameraY += 5;
            }
        } else if (targetY - this.cameraY < 0) {
            this.cameraY -= 20;
        } else if (targetY - this.cameraY < this.screenHeight / 4) {
            this.cameraY -= 10;
        } else if (targetY - this.cameraY < this.screenHeight / 2 - 10) {
            this.cameraY -= 5;
        } else if (targetY - this.cameraY > this.screenHeight) {
            this.cameraY += 20;
        } else if (targetY - this.cameraY > this.screenHeight / 4 * 3) {
            this.cameraY += 10;
        } else if (targetY - this.cameraY <= this.screenHeight / 2 + 10) {
            return true;
        } else {
            this.cameraY += 5;
        }
        return false;
    }

    public final int toScreenX(int worldX) {
        return worldX - this.cameraX;
    }

    public final int toScreenY(int worldY) {
        return worldY - this.cameraY;
    }

    /**
     * Stores references to the current board arrays rather than copies, so later writes to
     * boardLayout, board, entities, enemyPaths or enemyMap also change the snapshot unless those
     * fields are reassigned to new arrays first.
     */
    public final void saveSnapshot() {
        System.out.println("save");
        this.flags2[0] = 0;
        this.savedTilesA = boardLayout;
        this.collisionMap = board;
        this.savedTilesC = this.entities;
        this.savedTilesD = this.enemyPaths;
        this.lightMap = this.enemyMap;
        this.isInitialized = this.twoPlayer;
        // The jumpHeight, pulseCounter, gravity, pulseStep and savedMode fields hold player pose,
        // position and bounce count here. restoreSnapshot reads them back in the same pairing, so
        // both methods must be changed together.
        this.jumpHeight = this.playerOne.pose;
        this.pulseCounter = this.playerOne.posX;
        this.savedPlayerOneP = this.playerOne.posY;
        this.savedMode = this.bounceCount;
        // The player-two values and activePlayer are only refreshed in two-player mode. Otherwise
        // they keep whatever an earlier snapshot left.
        if (this.twoPlayer) {

            this.gravity = this.playerTwo.pose;
            this.pulseStep = this.playerTwo.posX;
            this.savedPlayerTwoP = this.playerTwo.posY;
            this.savedActivePlayer = this.activePlayer;
        }
        this.savedStage = this.deathCount;
    }

    /**
     * The flags and timers are reset before twoPlayer is read back from the snapshot. Because of
     * that order, the false written to twoPlayer here is overwritten just below.
     */
    public final void restoreSnapshot() {
        System.out.println("read");


        this.ended = this.dialogOpen = this.finished = this.isShooting = this.hasKeyLeft = this.hasKeyRight
                = this.effectsVisible = this.twoPlayer = this.alive = this.connected = debugMode = this.crashed = false;
        this.bonusTicks = this.fadeFrames = this.flashTimer2 = this.moveFrames = this.delayTimer = this.blinkTick = this.bounceCount = 0;
        this.playerOne.placeAt(this.spawnX, this.spawnY);
        this.playerOne.needsRedraw = true;
        flags2[0] = 0;
        // All bullets are dropped, the collector is given a chance to reclaim them during a short
        // pause, and then the whole array is refilled with fresh Bullet objects. This relies on
        // bullets.length staying fixed.
        for (int i = 0; i < this.bullets.length; i++) {
            if (this.bullets[i] != null)
                this.bullets[i] = null;
        }
        System.gc();
        GameLoop.pause(50);
        for (int i = 0; i < this.bullets.length; i++) {
            this.bullets[i] = new Bullet(this);
        }
        boardLayout = this.savedTilesA;
        this.board = this.collisionMap;
        this.entities = this.savedTilesC;
        this.enemyPaths = this.savedTilesD;
        this.enemyMap = this.lightMap;
        this.deathCount = this.savedStage;
        this.twoPlayer = this.isInitialized;
        this.bounceCount = this.savedMode;
        // In two-player mode both players are fully re-placed, reset to frame 0 and given
        // twoPlayerMoves sequences. The camera is then centred on whichever player activePlayer
        // selects, with 1 meaning player two.
        if (this.twoPlayer) {
            this.playerTwo.pose = this.gravity;
            this.playerTwo.posX = this.pulseStep;
            this.playerTwo.posY = this.savedPlayerTwoP;
            this.playerTwo.placeAt(this.playerTwo.posX, this.playerTwo.posY);
            this.playerTwo.updatePosition();
            this.playerTwo.setSequence(this.playerTwo.twoPlayerMoves[this.playerTwo.pose]);
            this.playerTwo.frame = 0;
            this.playerTwo.setFrame(this.playerTwo.frame);
            this.activePlayer = this.savedActivePlayer;
            this.playerOne.pose = this.jumpHeight;
            this.playerOne.posX = this.pulseCounter;
            this.playerOne.posY = this.savedPlayerOneP;
            this.playerOne.placeAt(this.playerOne.posX, this.playerOne.posY);
            this.playerOne.updatePosition();
            this.playerOne.setSequence(this.playerOne.twoPlayerMoves[this.playerOne.pose]);
            this.playerOne.frame = 0;
            this.playerOne.setFrame(this.playerOne.frame);
            if (this.activePlayer == 1) {
                this.cameraX = this.playerTwo.screenX - (this.screenWidth / 2);
                this.cameraY = this.playerTwo.screenY - (this.screenHeight / 2);
            } else {
                this.cameraX = this.playerOne.screenX - (this.screenWidth / 2);
                this.cameraY = this.playerOne.screenY - (this.screenHeight / 2);
            }
        } else {
            this.playerOne.pose = this.jumpHeight;
            this.playerOne.posX = this.pulseCounter;
            this.playerOne.posY = this.savedPlayerOneP;
            this.playerOne.updatePosition();
            this.playerOne.setSequence(this.playerOne.moves[this.playerOne.pose]);
            this.cameraX = this.playerOne.screenX - (this.screenWidth / 2);
            this.cameraY = this.playerOne.screenY - (this.screenHeight / 2);
        }
    }

    /**
     * Ignores every key while inputLocked is set. Each press sets two families of flags: the
     * per-press flags that clearKeys wipes, and held flags that only keyReleased or showNotify
     * clear.
     */
    public final void keyPressed(int keyCode) {
        if (inputLocked)
            return;
        // Negative codes -6, -5 and -7 are tested before the game-action mapping, so they never
        // reach the direction switch.
        if (keyCode == -6) {
            this.ammo = 1;
        } else if (keyCode == -5) {
            this.fireHeld = 1;
        } else if (keyCode == -7) {
            this.comboCount = 1;
        } else {

            switch (getGameAction(keyCode)) {
                case UP:
                    this.dragDx = 1;
                    this.mapWidth2 = 1;
                    break;
                case DOWN:
                    this.coins = 1;
                    this.downPressed = 1;
                    break;
                case RIGHT:
                    this.energy = 1;
                    this.cursorY6 = 1;
                    break;
                case FIRE:
                    this.fireHeld = 1;
                    break;
                case LEFT:
                    this.bonus2 = 1;
                    this.leftPressed = 1;

            }

            // Only positive key codes are treated as character codes. The values are the ASCII
            // digits '0', '1', '3', '7', '9' and the symbols '*' and '#'.
            if (keyCode > 0) {
                switch (keyCode) {
                    case 49:
                        this.animDelay = 1;
                        this.flashTimer = 1;
                        break;
                    case 51:
                        this.animFrame2 = 1;
                        this.key3Released = 1;
                        break;
                    case 48:
                        this.bonus = 1;
                        break;
                    case 57:
                        this.animStep = 1;
                        this.fadeLevel = 1;
                        break;
                    case 55:
                        this.fadeLevel2 = 1;
                        this.key7Held = 1;
                        break;
                    case 35:
                        this.keyHashHeld = 1;
                        this.checkpoint = 1;
                        break;
                    case 42:
                        this.spawnCount = 1;
                        break;
                }
            }
        }

        // While hudHidden is set, the '*', '0', '#' and fire press flags are cancelled even when
        // they were just set above.
        if (hudHidden) {
            this.spawnCount = 0;
            this.bonus= 0;
            this.keyHashHeld = 0;
            this.fireHeld = 0;
        }
    }

    public final void keyReleased(int keyCode) {
        // Release of code -5 skips the game-action switch, so only the other keys clear their held
        // direction flags here.
        if (keyCode != -5)
            switch (getGameAction(keyCode)) {
                case DOWN:
                    this.coins = 0;
                    break;
                case UP:
                    this.mapWidth2 = 0;
                    break;
                case RIGHT:
                    this.cursorY6 = 0;
                    break;
                case LEFT:
                    this.bonus2 = 0;
            }
        if (keyCode > 0)
            switch (keyCode) {
                case 51:
                    this.key3Released = 0;
                    break;
                case 49:
                    this.flashTimer = 0;
                    break;
                case 48:
                    break;
                case 57:
                    this.fadeLevel = 0;
                    break;
                case 55:
                    this.key7Held = 0;
                    break;
                case 42:
                    break;
                // This case falls through to default, which does nothing.
                case 35:
                    this.checkpoint = 0;
                default:
            }
    }

    public final void clearKeys() {
        this.dragDx = 0;
        this.downPressed = this.energy = this.leftPressed = this.ammo = this.fireHeld = this.comboCount = 0;
        this.bonus = this.animDelay = this.animFrame2 = this.fadeLevel2 = this.animStep = this.spawnCount = this.keyHashHeld = 0;
    }

    // stores the direction chosen by the keys (or the scripted one) in flags2[0]
    public final void showLose() {
        // When hudHidden is set, the direction comes from levelData[level-1][deathCount]. This
        // requires level >= 1 and deathCount within that row. Checks run in the order left, right,
        // up, down, so with several keys held the first match wins. flags2[0] is left unchanged
        // when no key is held.
        if (hudHidden) {
            flags2[0] = levelData[level-1][deathCount];
        } else if ((this.leftPressed == 1) || (this.animDelay == 1) || (this.bonus2 == 1) || (this.flashTimer == 1))
            this.flags2[0] = 1;
        else if ((this.energy == 1) || (this.animStep == 1) || (this.cursorY6 == 1) || (this.fadeLevel == 1))
            this.flags2[0] = 9;
        else if ((this.dragDx == 1) || (this.animFrame2 == 1) || (this.mapWidth2 == 1) || (this.key3Released == 1))
            this.flags2[0] = 3;
        else if ((this.downPressed == 1) || (this.fadeLevel2 == 1) || (this.coins == 1) || (this.key7Held == 1))
            this.flags2[0] = 7;

    }

    public final void showNotify() {
        // Clears both the per-press flags and the held flags. Without this, a key released while
        // the canvas was hidden would stay held.
        this.shown = true;
        clearKeys();
        this.mapWidth2 = 0;
        this.coins = 0;
        this.bonus2 = 0;
        this.cursorY6 = 0;
        this.flashTimer = 0;
        this.key3Released = 0;
        this.key7Held = 0;
        this.fadeLevel = 0;
    }

    public final void hideNotify() {
        // A state of 0 does not suspend the game loop when the canvas is hidden.
        if (this.state != 0) {
            GameLoop.instance.suspend();
        }
    }

    public static void pauseGame() {
        GameLoop.instance.suspend();
    }

    private void loadProgress() {
        int i;
        // Progress defaults to zero for every keyBuffer slot and level 1. These defaults stay in
        // place if the store is empty or the read fails. collisionFlags is not reset here.
        for (i = 0; i < this.keyBuffer.length; i++) {
            keyBuffer[i] = 0;
            level = 1;
        }

        try {
            DataInputStream dataInputStream;
            ByteArrayInputStream byteArrayInputStream;
            RecordEnumeration recordEnumration;
            byte[] data;
            RecordStore recordStore = RecordStore.openRecordStore("Penguinsave", true);
            recordEnumration = recordStore.enumerateRecords(null, null, true);
            // Reads only the record reached by previousRecordId() from a fresh enumeration. The
            // record layout must match saveProgress: keyBuffer.length pairs of int and boolean,
            // then storedScore, mode and flagged.
            if (recordEnumration.hasPreviousElement()) {
                data = recordStore.getRecord(recordEnumration.previousRecordId());
                byteArrayInputStream = new ByteArrayInputStream(data);
                dataInputStream = new DataInputStream(byteArrayInputStream);
                for (i = 0; i < this.keyBuffer.length; i++) {
                    this.keyBuffer[i] = dataInputStream.readInt();
                    // collisionFlags is indexed with keyBuffer's indices, so it must be at least
                    // as long as keyBuffer.
                    this.collisionFlags[i] = dataInputStream.readBoolean();
                }
                storedScore = dataInputStream.readInt();
                game.mode = dataInputStream.readInt();
                flagged = dataInputStream.readBoolean();
            }
            recordEnumration.destroy();
            recordStore.closeRecordStore();
        } catch (Exception e1) {
            System.out.println(new StringBuffer().append("error in loadRmsData").append("--").append(e1.toString()).toString());
        }
    }

    public final void saveProgress() {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            for (int i = 0; i < this.keyBuffer.length; i++) {
                dataOutputStream.writeInt(this.keyBuffer[i]);
                dataOutputStream.writeBoolean(this.collisionFlags[i]);
            }
            dataOutputStream.writeInt(this.storedScore);
            dataOutputStream.writeInt(game.mode);
            dataOutputStream.writeBoolean(this.flagged);
            byte[] data = byteArrayOutputStream.toByteArray();
            RecordStore recordStore = RecordStore.openRecordStore("Penguinsave", true);
            RecordEnumeration recordEnumration = recordStore.enumerateRecords(null, null, true);
            // Overwrites the record reached by nextRecordId() if one exists, so the store keeps
            // one record per save rather than growing.
            recordEnumration.reset();
            if (recordEnumration.hasNextElement())
                recordStore.setRecord(recordEnumration.nextRecordId(), data, 0, data.length);
            else
                recordStore.addRecord(data, 0, data.length);
            recordEnumration.destroy();
            recordStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("error in storeData").append("--").append(e.toString()).toString());
        }
    }

    private void fillVisibleRect(Graphics displayBoard, int color, int x, int y, int width, int height) {
        // Skips rectangles lying entirely above or below the visible band. Only Y is converted to
        // screen space, so x must already be a screen coordinate.
        if (((y + height) < this.cameraY) || (y > (this.cameraY + this.screenHeight)))
            return;
        displayBoard.setColor(color);
        displayBoard.fillRect(x, y - this.cameraY, width, height);
    }
}
