import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen MIDP canvas that holds the game's images, map arrays, timers and flags, plus small
 * drawing and random-number helpers. Fields are loaded and changed by the game loop and drawing
 * code rather than here.
 */
public final class GameCanvas extends Canvas {
    int screenWidth;
    int screenHeight;
    protected int cameraX3;
    protected int cameraY3;
    protected int bonusCount;
    protected int cursorY;
    private GameLoop game;
    private Display display;
    private Random random;
    int offsetX;
    int offsetY;
    int cursorX;
    int cursorY2;
    int fadeX;
    int fadeY;
    int cursorX2;
    int arrowSide;
    int cameraY5;
    private String[] messages;
    private String currentMessage;
    int fishCount;
    private int messageTimer;
    int ammo2;
    int combo;
    private Image imageLogo;
    private Image imageButton;
    private Image floorTile;
    String message;
    String title;
    String story;
    int[] flags2;
    boolean isPaused;
    private int effectTimer2;
    int bonus2;
    int cameraY6;
    int mapWidth2;
    int coins;
    private int tapCount;
    private int holdTime;
    private int scrollSpeed;
    private int shakeTimer;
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
    int blinkFrame;
    int checkpoint;
    int[] keyBuffer;
    int level;
    int maxEntries;
    int stage;
    int pieceCount;
    int bridgeReady;
    int frameCount;
    int slideOffset;
    protected boolean ended;
    protected boolean dialogOpen;
    protected boolean introShown;
    protected boolean isIntro;
    protected boolean isFalling;
    protected boolean isShooting;
    protected boolean finished;
    protected boolean isDialogOpen;
    protected boolean[] collisionFlags;
    protected boolean hudHidden;
    protected boolean isHit;
    protected boolean isFullscreen;
    protected boolean inputLocked;
    boolean flagged;
    int stage2;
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
    private Image imageSprite01;
    private Image frameImage;
    private Image arrowButton;
    private Image arrowSmall;
    private Image arrowImage;
    private Image ballImage;
    private Image backgroundImage2;
    private Image backgroundImage3;
    private Image buttonBackImage1;
    private Image buttonBackImage;
    private Image imageSprite11;
    private Image beatImageA;
    private Image beatImageB;
    private Image beatImageC;
    private Image beatImageD;
    private Image beatImageE;
    private Image digitSheet;
    private Image imageSprite18;
    private Image imageSprite19;
    private Image imageSprite20;
    private Image digitsImage;
    private Image imageSprite22;
    private Image cornerIconLeft;
    private Image backImage;
    private Image imageSprite25;
    private Image imageSprite26;
    private Image imageSprite27;
    private Image imageSprite28;
    private Image[] menuImages;
    private int animState;
    private boolean bossFlag;
    int menuIndex;
    private Penguin playerOne;
    private Penguin playerTwo;
    int cameraX2;
    int cameraY2;
    int mapWidth;
    int mapHeight;
    public int[][] boardLayout;
    public int[][] board;
    Image[] bridgeImages;
    Image backgroundImage;
    Image bridgeImage2;
    private Image faceWestA;
    private Image faceEastA;
    private Image faceNorthA;
    private Image downImg;
    private Image corner1Img;
    private Image corner2Img;
    private Image corner3Img;
    private Image corner4Img;
    private Image corner11Img;
    private Image corner22Img;
    private Image corner33Img;
    private Image corner44Img;
    private Image faceWestB;
    private Image faceEastB;
    private Image faceNorthB;
    private Image downImg1;
    private Image corner1Img1;
    private Image corner2Img1;
    private Image corner3Img1;
    private Image corner4Img1;
    private Image corner11Img1;
    private Image corner22Img1;
    private Image corner33Img1;
    private Image bonusImageA;
    private Image floorImage;
    private Image frame2Img;
    private Image crack1Img;
    private Image crack11Img;
    private Image crack2Img;
    private Image crack22Img;
    public Image exit4Img;
    public Image exit3Img;
    public Image exit2Img;
    public Image exit1Img;
    private Image gridImage;
    private Image[] bossImages;
    private Image[] cellImagesB;
    Image[] imageSetC;
    Image[] imageSetD;
    Image[] frameImagesA;
    Image[] frameImagesB;
    Image[] frameImagesC;
    Image[] effectImages;
    private Image[] clearImages;
    Image imageCursor;
    Image[] deadImages;
    Image[] buttonImages;
    Image[] imageSetL;
    Image imageFrameA;
    Image imageFrameB;
    private Image[] backImages;
    private Image flagImage;
    private Image extraImageG;
    private Image extraImageH;
    private Image extraImageI;
    private Image extraImageJ;
    private Image[] cursorImages;
    private Image birdImg;
    private Image bird1Img;
    private Image failImage;
    private Image digitImages;
    private Image gasImage;
    private Image imageExtra11;
    private Image imageExtra12;
    private Image imageExtra13;
    private Image imageExtra14;
    private Image dPlaneImg;
    private Image bonusImage;
    private Image exitImage;
    private Image bannerImage;
    private Image hazardImageA;
    private Image hazardImageB;
    private Image boostImageA;
    private Image boostImageB;
    private Image boostImageC;
    private Image boostImageD;
    private Image boostHighlightA;
    private Image boostHighlightB;
    private Image boostHighlightC;
    private Image boostHighlightD;
    private Image imageExtra29;
    private Image imageExtra30;
    private Image digitPadImage;
    private Image imageExtra32;
    private Image digitSheet2;
    private Image imageExtra34;
    private Image bottomBar;
    private Image bottomBarImage2;
    private int[] animFrames;
    private int animIndex;
    int[][] levelData;
    int deathCount;
    private int bridgeState;
    private int bridgeTimer;
    private int boundsX;
    private int boundsY;
    private int iceOffset;
    private int iceSpeed;
    boolean firstLevel;
    int activeCount;
    private int curtainTop;
    private int bottomY;
    /**
     * Help screen texts, one string per entry. Entry 0 is a continue prompt and the others
     * describe level elements. A "\n" inside an entry starts a new line. The "$" sequences are
     * read by the text drawing code, so they must stay exactly as written.
     */
    public static String[] helpTexts = {"Press Trackball to continue", "$rrSpace Portal\n$yThe delivery channels to reach the next level.", "$rrLow Pressure button\n$yLaser bridge switching button, the trigger can be any site. Different effects in different colors.", "$rrHigh Pressure button\n$yLaser button switches the bridge, only vertical in order to trigger status. Different effects in different colors.", "$rrCracked ice ground\n$yVulnerability exists in the space ice can only scroll through the horizontal.", "$rrIce system partitions\n$yWill be separated into two jelly of the Quartet and other large body of low pressure that may trigger button, and can not cross the border alone.Press Trackball to select other jelly."};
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
    private int animFrame4;
    int bounceCount;
    int cellStepX;
    int buttonX;
    int buttonY;
    int buttonState;
    private int startX;
    private int startY;
    private int spawnX;
    private int spawnY;
    private int activePlayer;
    private int drawX;
    private int drawY;
    int animPhase;
    int blinkToggle;
    private int[][] enemyMap;
    private int itemCount;
    private int[][] enemyPaths;
    private int[] enemyPathLengths;
    private int[] flags;
    private int activeSwitch;
    private boolean exitReached;
    private int exitIndex;
    private Enemy[] bullets;
    int cameraX;
    int cameraY;
    int effectTimer;
    int effectType;
    int effectSpeed;
    int effectAlpha;
    int effectScale;
    int effectRotation;
    int effectFrame;
    int effectCount;
    int effectLimit;
    private int[] cycleFrames;
    private int cycleIndex;
    int highScore;
    private int cameraX4;
    private int cameraY4;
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
    int bombTimer;
    private int fadeFrames;
    private int moveFrames;
    private int flashTimer2;
    private int delayTimer;
    boolean hasKeyUp;
    boolean hasKeyDown;
    boolean hasKeyLeft;
    boolean hasKeyRight;
    boolean hasKeyFire;
    boolean crashed;
    boolean crashed2;
    boolean effectsVisible;
    boolean twoPlayer;
    boolean dropping;
    boolean alive;
    boolean connected;
    boolean debugMode;
    boolean gameOver;
    boolean hasSound;
    private boolean bonusVisible;
    private boolean bonusActive;
    private Font font;
    int fontHeight;
    boolean isTextShown;
    boolean isFlipped;
    int bounceSpeed;
    int scrollY;
    int[][] starPositions;
    int animFrame;
    int textHeight;
    private int autoSaveTime;
    private int menuHeight;
    int[][] colorTable;
    private Image backgroundImage4;
    boolean isMenuOpen;

    // Draws the whole image horizontally mirrored (transform 2) at x, y.
    public static void drawImageRegion(Graphics graphics, Image image, int x, int y) {
        // The full image size is used as the source region, so the whole image is drawn. Transform
        // 2 is Sprite.TRANS_MIRROR, a left-right flip. Anchor 0 is treated as top-left, so x, y is
        // the top-left corner of the flipped image.
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, x, y, 0);
    }

    // Draws frame number index of a sheet laid out in rows of tileWidth x tileHeight cells.
    private void drawTiledImage(Graphics graphics, int x, int y, int tileWidth, int tileHeight, int index, Image image) {
        // Integer division drops any partial column at the sheet's right edge. If the image is
        // narrower than tileWidth, this is 0 and the modulo below throws ArithmeticException.
        int tilesPerRow = image.getWidth() / tileWidth;
        // The clip limits drawing to one tile-sized window at x, y, so only the chosen frame
        // shows.
        graphics.setClip(x, y, tileWidth, tileHeight);
        // The sheet is shifted left and up so the chosen cell lands on x, y. For example, with a
        // 96-pixel-wide sheet and 32x32 tiles there are 3 frames per row. Index 4 is column 1, row
        // 1, so the sheet is drawn at (x - 32, y - 32). Anchor 20 is Graphics.TOP | Graphics.LEFT.
        graphics.drawImage(image, x - ((index % tilesPerRow) * tileWidth), y - ((index / tilesPerRow) * tileHeight), 20);
        // The clip is always reset to the whole screen, not back to whatever clip the caller had
        // before. A caller that relies on its own clip must set it again after this call.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Returns a value from min to max, including both ends, when max >= min. For example, min 2
     * and max 5 gives abs % 4 + 2, which is one of 2, 3, 4 or 5.
     */
    public final int randomInt(int min, int max) {
        int abs;
        // The absolute value keeps the remainder non-negative, so the result does not fall below
        // min.
        return (abs = Math.abs(this.random.nextInt())) % ((max - min) + 1) + min;
    }

    /**
     * Vibrates the device through the Display. The vibration length passed to the device is always
     * 200 ms.
     */
    public final void vibrate(int duration) {
        // Any exception from the device vibration call is caught and ignored, so a vibration
        // failure never interrupts the game.
        try {
            this.display.vibrate(200);
        } catch (Exception unused) {
        }
    }
}
