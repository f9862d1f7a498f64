import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen MIDP canvas that holds the game's images, map arrays, timers and flags, plus small
 * drawing and random-number helpers. Fields are loaded and changed by the game loop and drawing
 * code rather than here.
 */
public final class GameCanvas extends Canvas {
    int screenWidth;
    int screenHeight;
    protected int currentScreen;
    protected int targetScreen;
    protected int transitionPhase;
    protected int transitionFrame;
    private GameLoop game;
    private Display display;
    private Random random;
    int menuSelection;
    int menuRow3Entry;
    int menuRow1Entry;
    int menuRow2Entry;
    int menuRow4Entry;
    int menuRow5Entry;
    int previousSelection;
    int arrowSide;
    int selectedItem;
    private String[] messages;
    private String currentMessage;
    int textRowCount;
    private int pageStartRow;
    int rowsPerPage;
    int textPage;
    private Image imageLogo;
    private Image pauseImage;
    private Image pause2Image;
    String helpText;
    String aboutText;
    String story;
    int[] moveInput;
    boolean noSignVisible;
    private int noSignTimer;
    int leftHeld;
    int rightHeld;
    int upHeld;
    int downHeld;
    private int key7Held;
    private int key9Held;
    private int key1Held;
    private int key3Held;
    int upPressed;
    int downPressed;
    int leftPressed;
    int rightPressed;
    int firePressed;
    int leftSoftPressed;
    int rightSoftPressed;
    int key0Pressed;
    private int key7Pressed;
    private int key9Pressed;
    private int key1Pressed;
    private int key3Pressed;
    int keyStarPressed;
    int keyHashPressed;
    int pressedSoftKey;
    int keyHashHeld;
    int[] bestSteps;
    int level;
    int levelCount;
    int stage;
    int unlockedLevel;
    int previousLevel;
    int frameCount;
    int slideOffset;
    protected boolean levelFailed;
    protected boolean levelClearDone;
    protected boolean endingRunning;
    protected boolean isIntro;
    protected boolean loopRunning;
    protected boolean isShooting;
    protected boolean gamePaused;
    protected boolean isDialogOpen;
    protected boolean[] walkthroughUnlocked;
    protected boolean walkthroughRunning;
    protected boolean walkthroughStartPrompt;
    protected boolean walkthroughEndPrompt;
    protected boolean inputLocked;
    int lockTimer;
    boolean fatalMovesBlocked;
    int stage2;
    private int[][] savedBoardLayout;
    private int[][] savedBoard;
    private int[][] savedEntities;
    private int[][] savedSwitchTargets;
    private int[][] savedMapSwitches;
    private boolean savedTwoPlayer;
    private int savedPlayerOneColumn;
    private int savedPlayerTwoColumn;
    private int savedPlayerOneRow;
    private int savedPlayerTwoRow;
    private int savedPlayerOnePose;
    private int savedPlayerTwoPose;
    private int savedActivePlayer;
    private int savedScriptStep;
    private int savedMoveCount;
    private Image logoImage;
    private Image frameImage;
    private Image arrowButton;
    private Image arrowSmall;
    private Image yesNoImage;
    private Image ballImage;
    private Image menuBackImage;
    private Image titleBackgroundImage;
    private Image buttonBackPressedImage;
    private Image buttonBackImage;
    private Image musicImage;
    private Image beatImageA;
    private Image beatImageB;
    private Image beatImageC;
    private Image beatImageD;
    private Image beatImageE;
    private Image digitSheet;
    private Image levelDigitsImage;
    private Image lockedLevelDigitsImage;
    private Image selectedLevelDigitsImage;
    private Image digitsImage;
    private Image menuLabelImage;
    private Image cornerIconLeft;
    private Image backImage;
    private Image world1BannerImage;
    private Image world2BannerImage;
    private Image world3BannerImage;
    private Image world4BannerImage;
    private Image[] menuImages;
    private int skyDrift;
    private boolean skyMoving;
    int loadingFrame;
    private Penguin playerOne;
    private Penguin playerTwo;
    int mapPixelWidth;
    int mapPixelHeight;
    int mapWidth;
    int mapHeight;
    public int[][] boardLayout;
    public int[][] board;
    Image[] bridgeImages;
    Image bridgeOverlay1Image;
    Image bridgeOverlay2Image;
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
    private Image corner44Img1;
    private Image floorImage;
    private Image floorVariantImage;
    private Image crack1Img;
    private Image crack11Img;
    private Image crack2Img;
    private Image crack22Img;
    public Image exit4Img;
    public Image exit3Img;
    public Image exit2Img;
    public Image exit1Img;
    private Image splitTileImage;
    private Image[] lowSwitchImages;
    private Image[] highSwitchImages;
    Image[] npcImages;
    Image[] npcSmallImages;
    Image[] npcStandOverlayImages;
    Image[] npcLieOverlayImages;
    Image[] npcSmallOverlayImages;
    Image[] effectImages;
    private Image[] clearImages;
    Image yipeImage;
    Image[] deadImages;
    Image[] splitEffectImages;
    Image[] smokeImages;
    Image swoon1Image;
    Image swoon2Image;
    private Image[] backImages;
    private Image flagImage;
    private Image moonImg;
    private Image moon1Img;
    private Image moon2Img;
    private Image moon3Img;
    private Image[] sunImages;
    private Image birdImg;
    private Image bird1Img;
    private Image failImage;
    private Image scoreNumImage;
    private Image gasImage;
    private Image ufoImg;
    private Image ufo1Img;
    private Image ufo2Img;
    private Image ufo3Img;
    private Image dPlaneImg;
    private Image sPlaneImg;
    private Image lightImg;
    private Image restartImage;
    private Image starImg;
    private Image star1Img;
    private Image button1Image;
    private Image button3Image;
    private Image button7Image;
    private Image button9Image;
    private Image button1HighlightImage;
    private Image button3HighlightImage;
    private Image button7HighlightImage;
    private Image button9HighlightImage;
    private Image ui1ArrowSheet;
    private Image ui2Image;
    private Image digitPadImage;
    private Image stepImage;
    private Image keySheet;
    private Image noSignImage;
    private Image help1Image;
    private Image help2Image;
    private int[] animFrames;
    private int animIndex;
    int[][] solutionMoves;
    int solutionStep;
    private int topArrowY;
    private int leftArrowX;
    private int rightArrowX;
    private int bottomArrowY;
    private int arrowStepX;
    private int arrowStepY;
    boolean spotlightActive;
    int spotlightPhase;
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
    private int entityOffsetIndex;
    private int entityCount;
    private int sunX;
    private int sunY;
    private int moonX;
    private int moonY;
    private int dayNightState;
    private int dayNightTick;
    private int dayNightStep;
    private int sunFrame;
    int stepCount;
    int rowStepX;
    int rowStepY;
    int colStepX;
    int colStepY;
    private int startX;
    private int startY;
    private int spawnX;
    private int spawnY;
    private int activePlayer;
    private int drawX;
    private int drawY;
    int animPhase;
    int tickParity;
    private int[][] mapSwitches;
    private int switchCount;
    private int[][] switchTargets;
    private int[] switchTargetLengths;
    private int[] splitStartCells;
    private int activeSwitch;
    private boolean splitCellHit;
    private int splitCellIndex;
    private Enemy[] bridgeAnimators;
    int cameraX;
    int cameraY;
    int storyScrollY;
    int storyScrollSpeed;
    int failBannerY;
    int failShakeCount;
    int endingBannerY;
    int endingFrame;
    int endingSpriteX;
    int endingSpriteY;
    int endingFallSpeed;
    private int[] cycleFrames;
    private int cycleIndex;
    int crackTimer;
    private int flyerX;
    private int flyerY;
    private int cloudFrame;
    private int birdFrame;
    private int ufoFrame;
    private int ufoSteps;
    private boolean ufoFiring;
    private boolean barVisible;
    private int barX;
    private int barY;
    private int barLength;
    private int barSpeed;
    int bombTimer;
    int idleAnimTicks;
    private int crackDropB;
    private int crackDriftRight;
    private int crackDriftLeft;
    private int crackDropA;
    boolean storyShowing;
    boolean storyScrollDone;
    boolean freeCamera;
    boolean rollFinished;
    boolean boardChanged;
    boolean halvesAppearing;
    boolean cameraReturning;
    boolean bridgeSequenceActive;
    boolean twoPlayer;
    boolean breakingFloor;
    boolean splitting;
    boolean merging;
    boolean levelCleared;
    boolean blockFalling;
    boolean droppingIn;
    private boolean flyerVisible;
    private boolean bonusActive;
    private Font font;
    int fontHeight;
    boolean isTextShown;
    boolean soundPromptAnswered;
    int bannerFallSpeed;
    int scrollY;
    int[][] starPositions;
    int animFrame;
    int pageScrollX;
    private int textTop;
    private int bandHeight;
    int[][] colorTable;
    private Image gameBackBImage;
    boolean smallScreen;

    // Draws the whole image horizontally mirrored at x, y.
    public static void drawMirrored(Graphics graphics, Image image, int x, int y) {
        // The full image size is used as the source region, so the whole image is drawn.
        // Sprite.TRANS_MIRROR is a left-right flip. Anchor 0 is treated as top-left, so x, y is
        // the top-left corner of the flipped image.
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR, x, y, 0);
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
        // 1, so the sheet is drawn at (x - 32, y - 32).
        graphics.drawImage(image, x - ((index % tilesPerRow) * tileWidth), y - ((index / tilesPerRow) * tileHeight), Graphics.TOP | Graphics.LEFT);
        // The clip is always reset to the whole screen, not back to whatever clip the caller had
        // before. A caller that relies on its own clip must set it again after this call.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Returns a value from min to max, including both ends, when max >= min. For example, min 2
     * and max 5 gives (nextInt() >>> 1) % 4 + 2, which is one of 2, 3, 4 or 5.
     */
    public final int randomInt(int min, int max) {
        // The unsigned shift keeps the remainder non-negative, so the result does not fall below
        // min.
        return (this.random.nextInt() >>> 1) % ((max - min) + 1) + min;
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

	public GameCanvas(Game game, Display display) {
		// Frame sequence for a four-step cycle that returns to frame 0 between frames 1 and 2.
		animFrames = new int[] { 0, 1, 0, 2 };
		// One row per level entry. Rows differ in length, so each row's own length bounds any
		// index into it, not a shared width. The values used are 1, 3, 5, 7 and 9.
		solutionMoves = new int[][] {
				{ 3, 3, 3, 3, 3 }, { 9, 7, 7, 7, 7, 1, 1, 1, 1, 3, 3, 3, 3, 3, 3, 1 },
				{ 9, 3, 3, 3, 3, 1, 1, 1, 1, 7, 7, 1, 1, 1, 7, 7 },
				{ 1, 3, 3, 3, 3, 3, 3, 9, 3, 9, 9, 9, 9, 9, 3, 1, 7, 7, 7, 7, 7, 7, 9 },
				{ 3, 3, 9, 9, 3, 3, 9, 3, 5, 1, 1, 3, 3, 9, 3 },
				{ 7, 1, 3, 9, 7, 7, 1, 3, 3, 3, 3, 3, 9, 3, 7, 1, 7, 7, 7, 7, 9, 9, 7, 1, 3, 9, 9, 9, 3, 3, 3, 3, 9, 9,
						3, 3, 3, 3, 7, 7, 7, 7, 1, 1, 3, 3, 1, 3, 3, 9, 7, 1, 3 },
				{ 9, 3, 1, 7, 9, 3, 1, 7, 9, 9, 9, 3, 3, 3, 1, 3, 9, 7, 9, 9, 7, 7, 7, 7, 1, 3, 3, 9, 3, 3, 3, 3, 3, 5,
						3, 9, 9, 1, 1, 1, 1, 1, 1, 3, 9, 1, 3, 1, 7, 9, 3, 9, 7, 1, 7, 7, 7, 7, 9, 9, 7, 9, 3, 1, 7, 9 },
				{ 7, 9, 9, 3, 1, 7, 7, 9, 9, 9, 9, 3, 3, 3, 1, 3, 3, 3, 9, 3, 1, 7, 9, 3, 1, 7, 7, 7, 1, 1, 1, 3, 1, 7,
						9, 9, 3, 1, 7, 7, 1, 9, 9, 3, 1, 1, 3, 3, 3, 3, 1, 3, 9, 9, 9, 9, 9, 3, 9, 1, 7, 1, 1, 1, 1, 3, 9 },
				{ 7, 7, 7, 7, 9, 9, 9, 3, 9, 7, 1, 3, 1, 7, 9, 1, 7, 9, 3, 9, 7, 1, 3, 1, 1, 1, 3, 3, 3, 3, 3, 3, 3, 3,
						9, 9, 9, 7, 7, 9, 3, 9, 3, 1, 7, 7, 7, 1, 9, 3, 3, 3, 9, 7, 1, 7, 1, 3, 3, 1, 1, 1, 7, 7, 7, 7, 9, 9, 9,
						9, 9, 3, 1, 7, 9, 3, 1, 7, 9 },
				{ 9, 9, 9, 9, 9, 3, 3, 3, 1, 3, 1, 3, 1, 1, 1, 1, 9, 9, 9, 9, 3, 3, 3, 9, 7, 1, 1, 1, 1, 3, 7, 9, 9, 9,
						9, 3, 1, 7, 1, 3, 9, 9, 9, 7, 7 },
				{ 3, 3, 3, 9, 3, 9, 9, 3, 9, 9, 3, 1, 7, 7, 7, 1, 1, 7, 1, 1, 1, 3, 3, 3, 9, 9, 7, 1, 3, 3, 9, 3, 9, 9,
						3 },
				{ 9, 7, 1, 3, 3, 3, 3, 3, 9, 3, 7, 1, 7, 7, 7, 7, 7, 9, 3, 9, 3, 9, 3, 3, 3, 1, 1, 3, 9, 7, 1, 3, 1, 1,
						3, 3, 3, 9, 3, 9, 3, 9, 7, 1 },
				{ 3, 9, 3, 3, 3, 3, 3, 3, 1, 3, 9, 3, 3, 3, 3, 3, 1, 5, 9, 7, 7, 7, 7, 7, 9 },
				{ 3, 3, 5, 9, 9, 9, 3, 9, 9, 9, 9, 9, 9, 7, 7, 7, 7, 1, 7, 7, 7, 7, 9, 1, 3, 3, 3, 3, 9, 3, 3, 3, 1, 5,
						9, 9, 3, 3, 3, 9, 9, 9, 9, 7, 9, 1, 3, 1, 1, 1, 7, 1, 1, 7, 9, 3, 1, 7, 7, 7, 7, 7, 7 },
				{ 3, 3, 3, 3, 1, 7, 9, 9, 9, 3, 3, 3, 3, 1, 1, 7, 1, 1, 7, 7, 7, 9, 3, 1, 3, 3, 9, 3, 1, 7, 7, 7, 9, 9,
						7, 7, 7, 1, 1, 3, 1, 1, 7, 9, 3, 1, 3, 9, 7 },
				{ 9, 7, 1, 3, 9, 9, 7, 1, 3, 3, 1, 7, 7, 7, 7, 9, 7, 1, 3, 3, 3, 3, 9, 9, 9, 9, 9, 9, 9, 7, 9, 3, 1, 1,
						7, 7, 7, 9, 9, 1, 1, 3, 3, 9, 3, 1, 1, 1, 1, 1, 1, 7, 1, 3, 1, 7, 7, 7, 9, 7, 7, 1, 3, 9, 7, 9, 3, 1 },
				{ 9, 3, 9, 3, 3, 9, 3, 3, 1, 1, 3, 1, 9, 7, 9, 3, 3, 1, 3, 3, 9, 9, 9, 9, 7, 9, 7, 1, 7, 3, 9, 3, 1, 7,
						9, 3, 1, 1, 7, 9, 7, 7, 9, 7, 7, 7, 9, 7, 1, 3, 9, 7, 1, 3 },
				{ 1, 7, 9, 3, 9, 3, 9, 3, 9, 3, 1, 7, 9, 3, 9, 9, 9, 7, 1, 7, 7, 1, 3, 9, 3, 3, 3, 1, 1, 1, 9, 9, 9, 7,
						7, 7, 1, 7, 9, 3, 9, 7, 1, 3, 9, 3, 3, 9, 3, 7, 1, 1, 7, 7, 7, 9, 3, 1, 3, 3, 1, 1, 1, 7, 7, 1 },
				{ 3, 3, 1, 7, 9, 7, 1, 3, 3, 3, 7, 7, 7, 9, 3, 1, 3, 9, 7, 7, 9, 9, 9, 3, 9, 1, 7, 1, 1, 1, 3, 1, 3, 3,
						3, 3, 9, 3, 9, 9, 9, 7, 9, 1, 3, 1, 1, 1, 7, 1, 3, 9, 7, 1, 3, 9, 9, 7, 1, 3, 3, 3, 1 },
				{ 3, 9, 3, 1, 3, 3, 3, 3, 3, 1, 3, 9, 7, 7, 7, 7, 1, 1, 1, 1, 3, 3, 3, 3, 1, 1, 9, 9, 7, 7, 7, 7, 9, 9,
						9, 7, 7, 7, 7, 7, 7, 7, 7, 7, 1, 1, 1, 3, 3, 1, 9, 7, 1, 3, 9, 9, 3, 9, 9, 9, 7, 9, 3, 3, 3, 1, 1, 1, 1,
						1, 1, 3, 3, 3, 1, 3, 3, 1, 7, 9, 9, 9, 7, 7, 7 },
				{ 1, 7, 9, 3, 1, 7, 9, 3, 3, 1, 7, 1, 1, 7, 7, 7, 7, 7, 7, 7, 9, 9, 9, 3, 1, 7, 9, 3, 9, 9, 3, 9, 9, 3,
						1, 3, 3, 3, 3, 3, 1, 7, 9, 7, 1, 1 },
				{ 3, 1, 7, 9, 3, 3, 1, 7, 9, 3, 3, 3, 1, 1, 9, 9, 7, 7, 7, 1, 3, 9, 7, 7, 1, 3, 9, 3, 3, 3, 9, 9, 1, 1,
						7, 7, 7, 1, 7, 9, 3, 1, 7, 7, 9, 9, 9, 9, 3, 3, 7, 7, 1, 1, 1, 1, 3, 3, 9, 7, 1, 3, 9, 9, 7, 1, 3, 9, 3,
						1, 3, 3, 3, 3, 3, 9, 9, 9, 7, 1, 3, 9, 9, 7, 1, 3, 9, 7, 1, 3 },
				{ 3, 3, 3, 3, 3, 3, 3, 3, 9, 3, 1, 7, 7, 7, 7, 7, 7, 9, 3, 1, 3, 3, 3, 3, 3, 9, 9, 9, 9, 9, 7, 7, 7, 7,
						7, 9, 7, 1, 3, 3, 3, 3, 3, 3, 1, 7, 9, 7, 7, 7, 7, 7, 9, 9, 9, 9, 3, 3, 3, 7, 7, 7, 7, 7, 7, 1, 1 },
				{ 9, 9, 9, 9, 9, 7, 1, 3, 3, 3, 3, 3, 1, 3, 3, 3, 9, 9, 1, 1, 7, 7, 7, 9, 7, 7, 7, 7, 1, 1, 1, 1, 1, 1,
						7, 9, 3, 1, 3, 3, 3, 3, 3, 9, 3, 3, 3 },
				{ 3, 3, 3, 3, 1, 1, 1, 1, 1, 1, 1, 3, 3, 3, 1, 1, 3, 3, 3, 3, 9, 9, 5, 7, 7, 5, 1, 1, 3, 3, 3, 7, 7, 7,
						9, 3, 1, 7, 7, 9, 3, 1, 7, 7, 7, 9, 7, 7, 7, 9, 9, 9, 9, 7, 1, 3, 9, 3, 3, 3, 3, 3, 3, 3 },
				{ 9, 7, 9, 3, 9, 7, 1, 1, 9, 9, 3, 1, 7, 1, 3, 9, 3, 3, 1, 1, 3, 1, 3, 3, 3, 3, 1, 7, 9, 3, 1, 3, 9, 7,
						7, 7, 7, 7, 9, 7, 1, 3, 9, 7, 9, 9, 7, 7, 1, 7, 9, 3, 9, 7, 1, 3, 1, 3, 3, 1, 3, 9, 7, 1, 3, 7, 9, 3, 1,
						7, 9, 7, 7, 9, 7, 1, 3, 3, 3, 1, 1, 3, 3, 3, 3, 1, 3, 9, 3, 1, 7, 9, 3, 3, 9, 7, 3, 1, 3, 3, 3 },
				{ 1, 3, 9, 7, 1, 3, 9, 7, 7, 1, 3, 3, 3, 3, 1, 1, 7, 7, 1, 3, 7, 9, 3, 3, 9, 9, 7, 7, 7, 7, 9, 3, 3, 1,
						3, 3, 3, 1, 1, 3, 3, 3, 1, 3, 9, 7, 1, 1, 3, 9, 7, 1, 3, 9, 7 },
				{ 1, 1, 7, 7, 7, 9, 7, 7, 7, 9, 7, 1, 3, 3, 3, 3, 1, 7, 1, 3, 3, 9, 3, 3, 9, 3, 3, 1, 1, 7, 7, 1, 7, 7,
						7, 7, 7, 9, 7, 7, 7, 7, 9, 9, 9, 5, 1, 1, 1, 7, 7, 7, 7, 7, 7, 9, 7, 7, 7, 9, 9, 9, 1, 1, 3, 1, 7, 9, 3,
						1, 3, 3, 1, 1, 3, 3, 9, 3, 3, 9, 3, 3, 1, 1, 7, 7, 1, 7, 7, 7, 7, 9, 9, 9, 9, 9, 3, 3, 3, 5, 1, 1, 1, 7,
						7, 7, 7, 9, 9, 9, 9, 9, 3, 3, 7 },
				{ 3, 3, 3, 3, 3, 1, 7, 9, 3, 1, 3, 3, 3, 3, 9, 7, 9, 9, 9, 7, 9, 3, 1, 7, 9, 3, 1, 1, 7, 9, 7, 7, 7, 7,
						7, 7, 9, 3, 1, 1, 1, 1, 3, 9, 7, 7, 7, 7, 7, 7, 7, 7, 7, 1, 3, 9, 9, 7, 1, 3, 9, 3, 1, 7 },
				{ 7, 9, 9, 9, 3, 9, 7, 1, 3, 9, 9, 3, 3, 9, 9, 3, 3, 3, 1, 1, 1, 7, 1, 7, 1, 7, 1, 7, 9, 3, 3, 9, 3, 9,
						3, 9, 3, 3, 9, 7, 9, 7, 7, 1, 1, 1, 7, 1, 7, 1, 7, 7, 1, 7, 7, 9, 7, 1, 3, 3, 3, 9, 3, 9, 3, 9, 3, 9, 3,
						7, 7, 7, 7, 9, 9, 9, 7, 7, 7, 7, 7, 1, 1, 7, 7, 7, 9, 5, 7, 7, 7, 7, 7, 7, 7, 1, 1, 7, 7, 7, 1 },
				{ 3, 3, 3, 3, 3, 9, 3, 1, 3, 7, 7, 7, 3, 3, 3, 3, 7, 7, 7, 7, 5, 3, 3, 3, 3, 3, 3, 3, 3, 3, 5, 9, 3, 3,
						3, 3, 3, 3, 3, 3, 3 },
				{ 9, 7, 9, 3, 9, 7, 1, 1, 3, 1, 1, 7, 7, 7, 9, 7, 1, 3, 3, 3, 3, 9, 7, 9, 9, 7, 1, 7, 7, 7, 7, 7, 1, 1,
						1, 1, 1, 7, 7, 7, 7, 7, 9, 9, 7, 9, 9, 9, 7, 9, 1, 3, 1, 1, 1, 3, 1, 1, 3, 3, 3, 3, 3, 9, 9, 9, 9, 9, 3,
						3, 3, 5, 7, 7, 7, 7, 7, 9, 9, 9, 9, 9, 3, 3, 3, 3, 9, 9, 7, 1, 3, 9 },
				{ 3, 3, 3, 3, 1, 7, 7, 9, 3, 3, 3, 9, 9, 9, 9, 7, 7, 7, 9, 3, 3, 9, 3, 3, 7, 7, 1, 7, 1, 3, 3, 1, 1, 9,
						9, 7, 7, 9, 7, 1, 3, 3, 3, 1, 1, 1, 1, 7, 7, 7, 7, 7, 7, 1, 3, 9, 7, 7, 7, 7, 7, 9, 9, 9, 3, 9, 3 },
				{ 3, 9, 7, 1, 7, 9, 3, 1, 3, 3, 1, 3, 3, 3, 1, 7, 9, 9, 9, 1, 1, 1, 3, 9, 7, 7, 7, 9, 7, 7, 9, 7, 1, 3,
						9, 3, 1, 7, 9, 3, 1, 7, 9, 3, 9, 9, 3, 9, 9, 3, 3, 3, 1, 1, 9, 9, 7, 7, 1, 7, 9, 3, 3, 3, 1, 1, 1, 1, 3,
						3, 3 },
				{ 3, 1, 3, 3, 3, 3, 9, 3, 9, 9, 9, 7, 9, 1, 3, 1, 1, 1, 7, 1, 3, 9, 7, 1, 7, 1, 7, 7, 9, 7, 7, 7, 9, 3,
						1, 3, 9, 7, 9, 9, 9, 3, 9, 1, 7, 1, 1, 1, 3, 1, 7, 9, 3, 1, 3, 1, 3, 3, 3, 9, 3, 3, 3, 3, 1 },
				{ 3, 1, 7, 9, 7, 1, 3, 9, 3, 9, 9, 3, 3, 7, 7, 1, 1, 7, 1, 7, 9, 3, 3, 1, 7, 9, 7, 1, 1, 7, 7, 3, 3, 9,
						9, 3, 1, 7, 9, 3, 1, 3, 9, 3, 1, 1, 3, 3, 7, 7, 9, 9, 9, 9, 9, 9, 3, 3, 7, 7, 1, 1, 1, 1, 7, 7, 7, 7, 7,
						7, 3, 3, 3, 3, 3, 1, 7, 9, 7, 1, 3, 9, 3, 3, 3, 3, 3, 7, 7, 7, 7, 7, 1, 7, 9, 9, 9, 9, 7, 7, 7, 9, 3, 1,
						7, 9, 3, 1, 7 },
				{ 9, 3, 9, 9, 3, 3, 1, 3, 3, 9, 3, 3, 3, 3, 1, 9, 7, 7, 7, 7, 1, 7, 7, 7, 9, 9, 7, 1, 3, 3, 3, 3, 3, 3,
						1, 1, 1, 3, 3, 3, 1, 3, 9, 9, 9, 7, 7, 9, 7, 9, 3, 1, 1, 3, 9, 7, 9, 7, 7, 7, 7, 1, 7, 7, 9, 7, 7, 1, 7,
						9, 7, 1, 3, 1, 9, 7, 9, 3, 1, 3, 9, 3, 3, 1, 7, 9, 9, 7, 1, 3, 3, 3, 3, 3, 3, 3, 1, 7, 1, 1, 1, 3, 3, 3,
						1, 3, 1, 7, 7, 7, 7, 7, 9, 7 },
				{ 7, 7, 7, 1, 1, 7, 9, 9, 1, 1, 3, 9, 9, 7, 7, 7, 7, 9, 1, 3, 3, 3, 1, 3, 3, 1, 1, 1, 9, 9, 7, 9, 3, 1,
						1, 3, 3, 1, 3, 9, 3, 1, 7 },
				{ 1, 7, 1, 3, 1, 3, 1, 3, 9, 7, 7, 9, 9, 9, 9, 7, 7, 7, 1, 9, 3, 3, 3, 1, 1, 1, 1, 3, 3, 1, 7, 9, 7, 9,
						7, 9, 3, 1, 7, 7, 1, 7, 7, 7, 7, 7, 9 },
				{ 3, 3, 3, 3, 1, 7, 9, 9, 7, 1, 3, 1, 1, 3, 3, 9, 3, 9, 3, 9, 9, 3, 3, 9, 7, 1, 3, 9, 7, 1, 7, 7, 1, 7,
						7, 7, 7, 7, 9, 7, 7, 9, 7, 1 } };
		// Twelve-step vertical bob that swings from -3 to +3 and returns to 0. Stepping an index
		// modulo 12 repeats it without a jump.
		entityOffsets = new int[] { -1, -2, -3, -2, -1, 0, 1, 2, 3, 2, 1, 0 };
		// Four-step cycle over frames 6, 7 and 8 that returns through 7, giving a back-and-forth
		// motion.
		cycleFrames = new int[] { 6, 7, 8, 7 };
		// Rows of RGB gradients with different lengths. The last row is empty, so any loop over a
		// row must use that row's own length.
		colorTable = new int[][] {
				{ 7866880, 8456960, 9243648, 9636864, 10358272, 11013376, 11343616, 11673088, 11675392 }, { 2752512, 3276800, 4063232, 4521984, 5373952, 6160384, 6619392, 7078400 }, { 9110928, 7536772, 6358393, 5637746, 5244530, 4457580 }, new int[0]
		};
		smallScreen = false;
		// Full-screen mode has to come before getWidth and getHeight. Set afterwards, those calls
		// would return the smaller area that excludes the title and softkey bars.
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		// 176-pixel-wide screens get a fixed minimum height
		if (screenWidth == 176) {
			smallScreen = true;
			if (screenHeight < 200) {
				screenHeight = 208;
			}
		}
		currentScreen = -3;
		// The camera starts well above the top of the screen at -99.
		targetScreen = -99;
		transitionPhase = 0;
		transitionFrame = 0;
		menuSelection = 0;
		menuRow3Entry = 0;
		menuRow1Entry = 2;
		menuRow2Entry = 1;
		menuRow4Entry = 6;
		menuRow5Entry = 5;
		previousSelection = 0;
		arrowSide = 0;
		selectedItem = 0;
		// Fixed space for 150 message strings. An index of 150 or more throws an exception.
		messages = new String[150];
		currentMessage = null;
		textRowCount = 0;
		pageStartRow = 0;
		rowsPerPage = 6;
		textPage = 0;
		story = "\u9577\u8033\u65CF\u5C11\u5E74\u8FEA\u52A0\u8AA4\u5165\u5BC6\u6797\u88AB\u795E\u79D8\u6A5F\u5668\u50B3\u9001\u5230\u4E00\u500B\u672A\u77E5"
				+ "\u7684\u4E16\u754C\uFF0C\u9192\u4F86\u5F8C\u767C\u73FE\u81EA\u5DF1\u88AB\u56F0\u5728\u4E00\u5718\u679C\u51CD\u72C0\u7684\u7C98\u7A20\u7269\u8CEA"
				+ "\u4E2D\uFF0C\u8FEA\u514B\u5FC5\u9808\u8981\u627E\u5230\u6B63\u78BA\u7684\u8DEF\u7DDA\u3001\u514B\u670D\u91CD\u91CD\u7684\u56F0\u96E3\u624D"
				+ "\u80FD\u9003\u96E2\u9019\u500B\u9B3C\u5730\u65B9\uFF0C\u9019\u500B\u672A\u77E5\u4E16\u754C\u5230\u5E95\u6709\u600E\u6A23\u7684\u79D8\u5BC6"
				+ "\uFF0C\u6211\u5011\u52C7\u6562\u7684\u8FEA\u52A0\u80FD\u5426\u4F9D\u9760\u81EA\u8EAB\u7684\u8070\u660E\u624D\u667A\u65E9\u65E5\u8207\u5BB6"
				+ "\u4EBA\u5718\u805A\uFF0C\u7B49\u5F85\u4ED6\u7684\u7A76\u7ADF\u662F\u798F\u662F\u798D...\u8B93\u6211\u5011\u62ED\u76EE\u4EE5\u5F85"
				+ "...";
		moveInput = new int[2];
		leftHeld = 0;
		rightHeld = 0;
		upHeld = 0;
		downHeld = 0;
		key7Held = 0;
		key9Held = 0;
		key1Held = 0;
		key3Held = 0;
		upPressed = 0;
		downPressed = 0;
		leftPressed = 0;
		rightPressed = 0;
		firePressed = 0;
		leftSoftPressed = 0;
		rightSoftPressed = 0;
		key0Pressed = 0;
		key7Pressed = 0;
		key9Pressed = 0;
		key1Pressed = 0;
		key3Pressed = 0;
		keyStarPressed = 0;
		keyHashPressed = 0;
		pressedSoftKey = 0;
		keyHashHeld = 0;
		// Holds 40 entries, the same as levelCount, but the size is written here as a literal.
		// Changing one does not change the other.
		bestSteps = new int[40];
		level = 1;
		levelCount = 40;
		stage = 1;
		unlockedLevel = 1;
		frameCount = 0;
		slideOffset = 0;
		levelFailed = false;
		levelClearDone = false;
		endingRunning = false;
		isIntro = false;
		// The player starts out falling.
		loopRunning = true;
		isShooting = false;
		gamePaused = false;
		isDialogOpen = false;
		// Sized from levelCount, so levelCount must be set before this line. Changing levelCount
		// later does not resize this array or bestSteps.
		walkthroughUnlocked = new boolean[levelCount];
		walkthroughRunning = false;
		walkthroughStartPrompt = false;
		walkthroughEndPrompt = false;
		inputLocked = false;
		fatalMovesBlocked = false;
		menuImages = new Image[8];
		bridgeImages = new Image[6];
		lowSwitchImages = new Image[3];
		highSwitchImages = new Image[3];
		npcImages = new Image[30];
		npcSmallImages = new Image[12];
		npcStandOverlayImages = new Image[17];
		npcLieOverlayImages = new Image[17];
		npcSmallOverlayImages = new Image[17];
		effectImages = new Image[5];
		clearImages = new Image[9];
		deadImages = new Image[6];
		splitEffectImages = new Image[6];
		smokeImages = new Image[3];
		backImages = new Image[29];
		sunImages = new Image[4];
		// Negative start values; these counters begin below zero.
		topArrowY = -58;
		leftArrowX = -48;
		// These bounds are read from screenWidth and screenHeight once. On a 176-wide, 180-tall
		// device they become 216 and 238, because the height was already raised to 208.
		rightArrowX = screenWidth + 40;
		bottomArrowY = screenHeight + 30;
		bottomY = screenHeight;
		dayNightState = 1;
		rowStepX = 30;
		rowStepY = 15;
		colStepX = 30;
		colStepY = 15;
		startX = 0;
		startY = 0;
		// Eight slots that start as null until they are filled.
		bridgeAnimators = new Enemy[8];
		// This is 40 pixels above the bottom, taken from the possibly raised height. Example: a
		// 240x320 screen gives 280.
		storyScrollY = screenHeight - 40;
		storyScrollSpeed = 1;
		barSpeed = 20;
		storyShowing = true;
		bonusActive = true;
		// fontHeight is taken from this font.
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
		fontHeight = font.getHeight();
		isTextShown = false;
		soundPromptAnswered = false;
		// Thirty stars, each stored as two ints.
		starPositions = new int[30][2];
		pageScrollX = 0;
		textTop = 80;
		this.display = display;
		// New boolean arrays already start false in Java, so this loop only restates that default.
		for (int i = 0; i < walkthroughUnlocked.length; i++) {
			walkthroughUnlocked[i] = false;
		}
		// Images are loaded before the player, loop and scene are built, because those objects
		// receive this canvas and may draw from these arrays.
		loadCoreImages();
		random = new Random();
		playerOne = new Penguin(this);
		// The order here matters: the GameLoop must exist before its scene is set, and the scene
		// is shared with the Game object so both refer to the same instance.
		this.game = new GameLoop(this, game);
		this.game.scene = new Scene(display, this);
		game.scene = this.game.scene;
		// The loop starts before saved progress and the text are loaded. Anything it runs on its
		// first ticks sees the default values set above, such as level 1 and stage 1, until
		// loadProgress finishes.
		this.game.start();
		loadProgress();
		loadSmsText();
	}

	/**
	 * This makes the canvas the current screen, so display must already be set.
	 */
	public final void show() {
		display.setCurrent(this);
	}

	// Loads (or, for stage 0, drops) one group of menu images per loading stage
	public final void loadMenuImages(int step) {
		// Each stage loads one fixed group. Only 0, 2, 16, 20, 26, 34 and 40 do anything. The
		// arrays filled here must already be allocated: a null array throws, is caught below, and
		// leaves that group partly loaded.
		try {
			switch (step) {
				case 0:
					// Stage 0 only releases the logo. It loads nothing.
					imageLogo = null;
					break;
				case 16: {
					musicImage = Image.createImage("/music.png");
					beatImageA = Image.createImage("/music1.png");
					beatImageB = Image.createImage("/music2.png");
					beatImageC = Image.createImage("/music3.png");
					beatImageD = Image.createImage("/music4.png");
					beatImageE = Image.createImage("/music5.png");
					digitSheet = Image.createImage("/num.png");
					levelDigitsImage = Image.createImage("/num1.png");
					lockedLevelDigitsImage = Image.createImage("/num2.png");
					selectedLevelDigitsImage = Image.createImage("/num3.png");
					digitsImage = Image.createImage("/Cstart.png");
				}
				break;   //音乐
				case 2: {
					Image.createImage("/logoword.png");
					arrowButton = Image.createImage("/leftright.png");
					arrowSmall = Image.createImage("/Hleftright.png");
					titleBackgroundImage = Image.createImage("/background.png");
					menuBackImage = Image.createImage("/menuback.png");
					frameImage = Image.createImage("/kuang.png");
				}
				break;
				case 20: {
					// Element i comes from menu(i+1).png, so an array of length 3 reads menu1.png
					// to menu3.png. Its length sets how many files are read.
					for (int i = 0; i<menuImages.length; i++)
						menuImages[i] = Image.createImage("/menu"+(i+1)+".png");
					menuLabelImage = Image.createImage("/word1.png");
					world1BannerImage = Image.createImage("/1.png");
					world2BannerImage = Image.createImage("/2.png");
					world3BannerImage = Image.createImage("/3.png");
					world4BannerImage = Image.createImage("/4.png");
				}
				break;
				case 26: {
					cornerIconLeft = Image.createImage("/ok.png");
					backImage = Image.createImage("/back.png");
					Image.createImage("/wordback.png");
				}
				break;
				case 34: {
					bridgeOverlay1Image = Image.createImage("/bri1.png");
					bridgeOverlay2Image = Image.createImage("/bri2.png");
					// The bridge files are numbered from 1, so bridgeImages[0] is
					// /lv1/bridge1.png.
					for (int i = 0; i<bridgeImages.length; i++)
						bridgeImages[i] = Image.createImage("/lv1/bridge"+(i+1)+".png");
				}
				break;
				case 40:
					floorImage = Image.createImage("/lv1/1.png");
					floorVariantImage = Image.createImage("/lv1/2.png");
					crack1Img = Image.createImage("/lv1/crack1.png");
					crack11Img = Image.createImage("/lv1/crack11.png");
					crack2Img = Image.createImage("/lv1/crack2.png");
					crack22Img = Image.createImage("/lv1/crack22.png");
					exit1Img = Image.createImage("/lv1/exit1.png");
					exit2Img = Image.createImage("/lv1/exit2.png");
					exit3Img = Image.createImage("/lv1/exit3.png");
					exit4Img = Image.createImage("/lv1/exit4.png");
					// The file numbers run from 1 to the array's length: low1.png for index 0, and
					// likewise height1.png for highSwitchImages.
					for (int i = 0; i<lowSwitchImages.length; i++) {
						lowSwitchImages[i] = Image.createImage("/low"+(i+1)+".png");
					}
					for (int i = 0; i<highSwitchImages.length; i++)
						highSwitchImages[i] = Image.createImage("/height"+(i+1)+".png");
					splitTileImage = Image.createImage("/seporgan.png");
					break;
				default:
					break;
			}
		} catch (Exception e) {
			// Errors are printed and swallowed, so callers cannot tell whether a stage loaded
			// fully.
			System.out.println("error in readMuneImage"+e);
		}

	}

	// Stage 1 drops the game images; the other stages load menu images again
	public final void reloadMenuImages(int step) {
		// Stage 1 drops the game images and odd stages 3 to 17 reload menu groups. Other values
		// fall through the switch and do nothing. Any failure ends the current group with only a
		// printed message.
		try {
			System.out.println("加载菜单中图片");
			switch (step) {

				case 1: {
					this.button1Image = null;
					this.button3Image = null;
					this.button7Image = null;
					this.button9Image = null;
					this.button1HighlightImage = null;
					this.button3HighlightImage = null;
					this.button7HighlightImage = null;
					this.button9HighlightImage = null;
					this.ui1ArrowSheet = null;
					this.ui2Image = null;
					this.digitPadImage = null;
					this.stepImage = null;
					this.keySheet = null;
					this.noSignImage = null;
					this.failImage = null;
					this.scoreNumImage = null;
					this.restartImage = null;
					this.yipeImage = null;
					this.swoon1Image = null;
					this.swoon2Image = null;
					this.flagImage = null;
					// This clears from index 3 on and keeps slots 0 to 2, which loadCoreImages
					// filled, so those three NPC images survive the switch back to the menu.
					for (int i = 3; i<this.npcImages.length; i++)
						this.npcImages[i] = null;
					for (int i = 0; i<this.npcSmallImages.length; i++)
						this.npcSmallImages[i] = null;
					for (int i = 0; i<this.npcStandOverlayImages.length; i++)
						this.npcStandOverlayImages[i] = null;
					for (int i = 0; i<this.npcLieOverlayImages.length; i++)
						this.npcLieOverlayImages[i] = null;
					for (int i = 0; i<this.npcSmallOverlayImages.length; i++)
						this.npcSmallOverlayImages[i] = null;
					for (int i = 0; i<this.effectImages.length; i++)
						this.effectImages[i] = null;
					for (int i = 0; i<this.deadImages.length; i++)
						this.deadImages[i] = null;
					for (int i = 0; i<this.splitEffectImages.length; i++)
						this.splitEffectImages[i] = null;
					for (int i = 0; i<this.smokeImages.length; i++)
						this.smokeImages[i] = null;

					// The references are dropped before collecting so the game images can be freed
					// before releaseImages runs.
					System.gc();
					this.releaseImages();
				}
				break;
				case 3: {
					Image.createImage("/logoword.png");
					arrowSmall = Image.createImage("/Hleftright.png");
					titleBackgroundImage = Image.createImage("/background.png");
					menuBackImage = Image.createImage("/menuback.png");
					frameImage = Image.createImage("/kuang.png");
				}
				break;
				// Unlike stage 16 of loadMenuImages, this group reloads only the music images, not
				// the number sheets.
				case 5: {
					musicImage = Image.createImage("/music.png");
					beatImageA = Image.createImage("/music1.png");
					beatImageB = Image.createImage("/music2.png");
					beatImageC = Image.createImage("/music3.png");
					beatImageD = Image.createImage("/music4.png");
					beatImageE = Image.createImage("/music5.png");

				}
				break;   //音乐
				case 7: {
					for (int i = 0; i<menuImages.length; i++)
						menuImages[i] = Image.createImage("/menu"+(i+1)+".png");
					menuLabelImage = Image.createImage("/word1.png");
					world1BannerImage = Image.createImage("/1.png");
					world2BannerImage = Image.createImage("/2.png");
					world3BannerImage = Image.createImage("/3.png");
					world4BannerImage = Image.createImage("/4.png");
				}
				break;
				case 9: {
					Image.createImage("/wordback.png");
				}
				break;
				case 11: {
					for (int i = 0; i<bridgeImages.length; i++)
						bridgeImages[i] = Image.createImage("/lv1/bridge"+(i+1)+".png");
				}
				break;
				case 13: {
					crack1Img = Image.createImage("/lv1/crack1.png");
					crack11Img = Image.createImage("/lv1/crack11.png");
					crack2Img = Image.createImage("/lv1/crack2.png");
					crack22Img = Image.createImage("/lv1/crack22.png");

				}
				break;
				// These three number images are reloaded separately here, while stage 16 loads
				// them together with the music images.
				case 15: {
					levelDigitsImage = Image.createImage("/num1.png");
					lockedLevelDigitsImage = Image.createImage("/num2.png");
					selectedLevelDigitsImage = Image.createImage("/num3.png");
				}
				break;
				case 17: {
					exit1Img = Image.createImage("/lv1/exit1.png");
					exit2Img = Image.createImage("/lv1/exit2.png");
					exit3Img = Image.createImage("/lv1/exit3.png");
					exit4Img = Image.createImage("/lv1/exit4.png");
				}
			}
		} catch (Exception e) {
			System.out.println("error in readmenuImage"+e);
		}
	}

	// Stage 1 drops the menu images; the other stages load one group of game images
	public final void loadGameImages(int step) {
		// Stage 1 clears the menu images and stages 3 to 17 (odd values only) each load one group
		// of game images. Any other value, including even ones, does nothing. An exception stops
		// the rest of its group: images already assigned stay set, later ones keep their old
		// value, and the error is only printed.
		try {
			// Clearing every menu reference before System.gc lets their memory be reclaimed before
			// the game groups load in later stages.
			if (step == 1) {
				this.gameBackBImage = null;
				this.arrowSmall = null;
				this.titleBackgroundImage = null;
				this.menuBackImage = null;
				this.frameImage = null;
				this.musicImage = null;
				this.beatImageA = null;
				this.beatImageB = null;
				this.beatImageC = null;
				this.beatImageD = null;
				this.beatImageE = null;
				this.menuLabelImage = null;
				this.world1BannerImage = null;
				this.world2BannerImage = null;
				this.world3BannerImage = null;
				this.world4BannerImage = null;
				// These arrays stay allocated with null slots, so a later stage can refill them in
				// place.
				for (int i = 0; i<this.bridgeImages.length; i++)
					this.bridgeImages[i] = null;
				for (int i = 0; i<this.menuImages.length; i++)
					this.menuImages[i] = null;
				this.crack1Img = null;
				this.crack11Img = null;
				this.crack2Img = null;
				this.crack22Img = null;
				this.levelDigitsImage = null;
				this.lockedLevelDigitsImage = null;
				this.selectedLevelDigitsImage = null;
				this.exit1Img = null;
				this.exit2Img = null;
				this.exit3Img = null;
				this.exit4Img = null;

				System.gc();
			} else if (step == 3) {
				button1Image = Image.createImage("/button1.png");
				button3Image = Image.createImage("/button3.png");
				button7Image = Image.createImage("/button7.png");
				button9Image = Image.createImage("/button9.png");
				// The highlight images are loaded only on levels 1 and 2. On other levels these
				// fields keep whatever they held before, which may be null after stage 1 of
				// reloadMenuImages.
				if (level == 1 || level == 2) {
					button1HighlightImage = Image.createImage("/button1_1.png");
					button3HighlightImage = Image.createImage("/button3_1.png");
					button7HighlightImage = Image.createImage("/button7_1.png");
					button9HighlightImage = Image.createImage("/button9_1.png");
				}

				ui1ArrowSheet = Image.createImage("/ui1.png");
				ui2Image = Image.createImage("/ui2.png");

				digitPadImage = Image.createImage("/2468.png");
				stepImage = Image.createImage("/step.png");
				keySheet = Image.createImage("/key.png");
				noSignImage = Image.createImage("/No.png");

				help1Image = Image.createImage("/help1.png");
				help2Image = Image.createImage("/help2.png");

			} else if (step == 5) {
				failImage = Image.createImage("/fail.png");
				scoreNumImage = Image.createImage("/scoreNum.png");

				gasImage = Image.createImage("/gameback/gas.png");

				// Slot i holds /npc/small/d(i+1).png, so index 0 is d1.png.
				for (int i = 0; i<npcSmallOverlayImages.length; i++)
					npcSmallOverlayImages[i] = Image.createImage("/npc/small/d"+(i+1)+".png");

				restartImage = Image.createImage("/restart.png");

			} else if (step == 7) {
				// Both loops take their counts from the array lengths, so the pass and dead frame
				// files must exist from 1 up to each length.
				for (int i = 0; i<effectImages.length; i++)
					effectImages[i] = Image.createImage("/pass"+(i+1)+".png");
				for (int i = 0; i<deadImages.length; i++)
					deadImages[i] = Image.createImage("/dead"+(i+1)+".png");
			} else if (step == 9) {
				for (int i = 0; i<splitEffectImages.length; i++)
					splitEffectImages[i] = Image.createImage("/sep"+(i+1)+".png");

				for (int i = 0; i<smokeImages.length; i++)
					smokeImages[i] = Image.createImage("/smoke"+(i+1)+".png");

				yipeImage = Image.createImage("/yipe.png");
				swoon1Image = Image.createImage("/swoon1.png");
				swoon2Image = Image.createImage("/swoon2.png");
				flagImage = Image.createImage("/flag.png");

			} else if (step == 11) {
				// This starts at index 3 because loadCoreImages fills slots 0 to 2, so i = 3 loads
				// /npc/4.png. The slot index is one less than the file number.
				for (int i = 3; i<npcImages.length; i++)
					npcImages[i] = Image.createImage("/npc/"+(i+1)+".png");
			} else if (step == 13) {
				for (int i = 0; i<npcSmallImages.length; i++) {
					npcSmallImages[i] = Image.createImage("/npc/small/s"+(i+1)+".png");
				}
			} else if (step == 15) {
				for (int i = 0; i<npcStandOverlayImages.length; i++) {
					npcStandOverlayImages[i] = Image.createImage("/npc/stand/b"+(i+1)+".png");
				}
			} else if (step == 17) {
				for (int i = 0; i<npcLieOverlayImages.length; i++) {
					npcLieOverlayImages[i] = Image.createImage("/npc/lie/"+(i+1)+".png");
				}
			}
		} catch (Exception e) {
			System.out.println("error in readGameImage "+e);
		}
	}

	/**
	 * This catches only IOException. A null or too short npcImages throws an unchecked exception
	 * that escapes this method. npcImages needs at least 3 slots, and slots 0 to 2 are meant to
	 * stay loaded for the whole run.
	 */
	private void loadCoreImages() {
		try {
			pauseImage = Image.createImage("/pause.png");
			pause2Image = Image.createImage("/pause2.png");
			logoImage = Image.createImage("/logo.png");
			imageLogo = Image.createImage("/logo2.png");
			yesNoImage = Image.createImage("/yesno.png");
			ballImage = Image.createImage("/load.png");
			buttonBackPressedImage = Image.createImage("/buttonback1.png");
			buttonBackImage = Image.createImage("/buttonback.png");
			// Only the first three NPC images are loaded here. Stage 11 of loadGameImages loads
			// the rest from index 3.
			for (int i = 0; i<3; i++)
				this.npcImages[i] = Image.createImage("/npc/"+(i+1)+".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按关卡和加载步骤分批加载关卡图片
	 */
	public final void loadLevelImages(int world, int step) {
		try {
			// Step 1 has to come first, since it nulls every image and array slot. Any images
			// loaded before it for the same level are dropped again.
			if (step == 1) {
				releaseImages();
			}

			if (world == 1) {
				System.out.println("加载第1关");
				if (step == 3) {
					faceWestA = Image.createImage("/lv1/left_2_1.png");
					faceEastA = Image.createImage("/lv1/right_2_1.png");
					faceNorthA = Image.createImage("/lv1/up_2_1.png");
					downImg = Image.createImage("/lv1/down_2_1.png");

				} else if (step == 7) {
					corner1Img = Image.createImage("/lv1/corner1_2_1.png");
					corner2Img = Image.createImage("/lv1/corner2_2_1.png");
					corner3Img = Image.createImage("/lv1/corner3_2_1.png");
					corner4Img = Image.createImage("/lv1/corner4_2_1.png");
					corner11Img = Image.createImage("/lv1/corner11_2_1.png");
					corner22Img = Image.createImage("/lv1/corner22_2_1.png");
					corner33Img = Image.createImage("/lv1/corner33_2_1.png");
					corner44Img = Image.createImage("/lv1/corner44_2_1.png");
				} else if (step == 10) {
					floorImage = Image.createImage("/lv1/1.png");
					floorVariantImage = Image.createImage("/lv1/2.png");
					crack1Img = Image.createImage("/lv1/crack1.png");
					crack11Img = Image.createImage("/lv1/crack11.png");
				} else if (step == 13) {
					crack2Img = Image.createImage("/lv1/crack2.png");
					crack22Img = Image.createImage("/lv1/crack22.png");
					exit1Img = Image.createImage("/lv1/exit1.png");
					exit2Img = Image.createImage("/lv1/exit2.png");
					exit3Img = Image.createImage("/lv1/exit3.png");
					exit4Img = Image.createImage("/lv1/exit4.png");
				} else if (step == 15) {
					backImages[4] = Image.createImage("/gameback/5.png");
					backImages[5] = Image.createImage("/gameback/6.png");
					backImages[6] = Image.createImage("/gameback/7.png");
					backImages[7] = Image.createImage("/gameback/8.png");
					backImages[15] = Image.createImage("/gameback/16.png");
					backImages[18] = Image.createImage("/gameback/19.png");
					backImages[19] = Image.createImage("/gameback/20.png");
					backImages[22] = Image.createImage("/gameback/23.png");
					backImages[23] = Image.createImage("/gameback/24.png");
					gasImage = Image.createImage("/gameback/gas.png");
				} else if (step == 17) {
					// Level 1 loads every bridge image from its own folder. Later levels reuse lv1
					// for slots 0 and 1, and level 3 also takes slots 2 and 3 from lv2, so those
					// files have to stay in place.
					for (int i = 0; i < bridgeImages.length; i++) {
						bridgeImages[i] = Image.createImage("/lv1/bridge" + (i + 1) + ".png");
					}
					// previousLevel becomes equal to the level field only at step 17, or at step 17
					// for level 2 once the ufo images are in. It is set from the field, not from
					// the level parameter.
					previousLevel = this.level;
				}
			} else if (world == 4) {
				if (step == 3) {
					faceWestA = Image.createImage("/lv4/left.png");
					faceEastA = Image.createImage("/lv4/right.png");
					faceNorthA = Image.createImage("/lv4/up.png");
					downImg = Image.createImage("/lv4/down.png");
					corner1Img = Image.createImage("/lv4/corner1.png");
					corner2Img = Image.createImage("/lv4/corner2.png");
					corner3Img = Image.createImage("/lv4/corner3.png");
					corner4Img = Image.createImage("/lv4/corner4.png");
					corner11Img = Image.createImage("/lv4/corner11.png");
					corner22Img = Image.createImage("/lv4/corner22.png");
					corner33Img = Image.createImage("/lv4/corner33.png");
					corner44Img = Image.createImage("/lv4/corner44.png");
				} else if (step == 7) {
					faceWestB = Image.createImage("/lv4/left_1.png");
					faceEastB = Image.createImage("/lv4/right_1.png");
					faceNorthB = Image.createImage("/lv4/up_1.png");
					downImg1 = Image.createImage("/lv4/down_1.png");
					corner1Img1 = Image.createImage("/lv4/corner1_1.png");
					corner2Img1 = Image.createImage("/lv4/corner2_1.png");
					corner3Img1 = Image.createImage("/lv4/corner3_1.png");
					corner4Img1 = Image.createImage("/lv4/corner4_1.png");
					corner11Img1 = Image.createImage("/lv4/corner11_1.png");
					corner22Img1 = Image.createImage("/lv4/corner22_1.png");
					corner33Img1 = Image.createImage("/lv4/corner33_1.png");
					corner44Img1 = Image.createImage("/lv4/corner44_1.png");
				} else if (step == 10) {
					floorImage = Image.createImage("/lv4/1.png");
					floorVariantImage = Image.createImage("/lv4/2.png");
					crack1Img = Image.createImage("/lv4/crack1.png");
					crack11Img = Image.createImage("/lv4/crack11.png");
					crack2Img = Image.createImage("/lv4/crack2.png");
					crack22Img = Image.createImage("/lv4/crack22.png");
				} else if (step == 13) {
					exit1Img = Image.createImage("/lv4/exit1.png");
					exit2Img = Image.createImage("/lv4/exit2.png");
					exit3Img = Image.createImage("/lv4/exit3.png");
					exit4Img = Image.createImage("/lv4/exit4.png");
					birdImg = Image.createImage("/gameback/bird.png");
					bird1Img = Image.createImage("/gameback/bird1.png");
					starImg = Image.createImage("/lv4/star.png");
					star1Img = Image.createImage("/lv4/star1.png");
				} else if (step == 15) {
					// Index 19 can never be reached in this loop because it stops at 18. Only
					// indices 4, 5, 6, 7 and 15 are skipped here. Each loaded slot i takes the
					// file named i+1, so slot 0 uses 1.png.
					for (int i = 0; i < 18; i++) {
						if (i == 4 || i == 5 || i == 6 || i == 7 || i == 15 || i == 19)
							continue;
						backImages[i] = Image.createImage("/gameback/" + (i + 1) + ".png");
					}
					moonImg = Image.createImage("/gameback/moon.png");
					moon1Img = Image.createImage("/gameback/moon1.png");
					moon2Img = Image.createImage("/gameback/moon2.png");
					moon3Img = Image.createImage("/gameback/moon3.png");
					// Sun image names start at 0, unlike the back images, which start at 1.
					for (int i = 0; i < sunImages.length; i++) {
						sunImages[i] = Image.createImage("/gameback/sun" + i + ".png");
					}
				} else if (step == 17) {
					for (int i = 0; i < bridgeImages.length; i++) {
						if (i == 0 || i == 1) {
							bridgeImages[i] = Image.createImage("/lv1/bridge" + (i + 1) + ".png");
						} else {
							bridgeImages[i] = Image.createImage("/lv4/bridge" + (i + 1) + ".png");
						}
					}
					for (int i = 0; i < clearImages.length; i++) {
						clearImages[i] = Image.createImage("/tongguan" + i + ".png");
					}
					previousLevel = this.level;
				}
				System.out.println("加载第4关");
			} else if (world == 2) {
				if (step == 3) {
					faceWestA = Image.createImage("/lv2/left_2_1.png");
					faceEastA = Image.createImage("/lv2/right_2_1.png");
					faceNorthA = Image.createImage("/lv2/up_2_1.png");
					downImg = Image.createImage("/lv2/down_2_1.png");
					corner1Img = Image.createImage("/lv2/corner1_2_1.png");
					corner2Img = Image.createImage("/lv2/corner2_2_1.png");
					corner3Img = Image.createImage("/lv2/corner3_2_1.png");
					corner4Img = Image.createImage("/lv2/corner4_2_1.png");
				} else if (step == 7) {
					corner11Img = Image.createImage("/lv2/corner11_2_1.png");
					corner22Img = Image.createImage("/lv2/corner22_2_1.png");
					corner33Img = Image.createImage("/lv2/corner33_2_1.png");
					corner44Img = Image.createImage("/lv2/corner44_2_1.png");
				} else if (step == 10) {
					floorImage = Image.createImage("/lv2/1.png");
					floorVariantImage = Image.createImage("/lv2/2.png");
					crack1Img = Image.createImage("/lv2/crack1.png");
					crack11Img = Image.createImage("/lv2/crack11.png");
					crack2Img = Image.createImage("/lv2/crack2.png");
					crack22Img = Image.createImage("/lv2/crack22.png");
					exit1Img = Image.createImage("/lv4/exit1.png");
					exit2Img = Image.createImage("/lv4/exit2.png");
					exit3Img = Image.createImage("/lv4/exit3.png");
					exit4Img = Image.createImage("/lv4/exit4.png");
				} else if (step == 13) {
					for (int i = 0; i < bridgeImages.length; i++) {
						if (i == 0 || i == 1) {
							bridgeImages[i] = Image.createImage("/lv1/bridge" + (i + 1) + ".png");
						} else {
							bridgeImages[i] = Image.createImage("/lv2/bridge" + (i + 1) + ".png");
						}
					}
				} else if (step == 15) {
					backImages[4] = Image.createImage("/gameback/5.png");
					backImages[5] = Image.createImage("/gameback/6.png");
					backImages[6] = Image.createImage("/gameback/7.png");
					backImages[7] = Image.createImage("/gameback/8.png");
					backImages[20] = Image.createImage("/gameback/21.png");
					backImages[21] = Image.createImage("/gameback/22.png");
					backImages[22] = Image.createImage("/gameback/23.png");
					backImages[23] = Image.createImage("/gameback/24.png");
					backImages[19] = Image.createImage("/gameback/20.png");
				} else if (step == 17) {
					ufoImg = Image.createImage("/lv2/ufo.png");
					ufo1Img = Image.createImage("/lv2/ufo1.png");
					ufo2Img = Image.createImage("/lv2/ufo2.png");
					ufo3Img = Image.createImage("/lv2/ufo3.png");
					previousLevel = this.level;
				}
				System.out.println("加载第2关");
			} else if (world == 3) {
				System.out.println("加载第3关");
				if (step == 3) {
					faceWestA = Image.createImage("/lv3/left_2_1.png");
					faceEastA = Image.createImage("/lv3/right_2_1.png");
					faceNorthA = Image.createImage("/lv3/up_2_1.png");
					downImg = Image.createImage("/lv3/down_2_1.png");
				} else if (step == 7) {
					corner1Img = Image.createImage("/lv3/corner1_2_1.png");
					corner2Img = Image.createImage("/lv3/corner2_2_1.png");
					corner3Img = Image.createImage("/lv3/corner3_2_1.png");
					corner4Img = Image.createImage("/lv3/corner4_2_1.png");
					corner11Img = Image.createImage("/lv3/corner11_2_1.png");
					corner22Img = Image.createImage("/lv3/corner22_2_1.png");
					corner33Img = Image.createImage("/lv3/corner33_2_1.png");
					corner44Img = Image.createImage("/lv3/corner44_2_1.png");
				} else if (step == 10) {
					floorImage = Image.createImage("/lv3/1.png");
					floorVariantImage = Image.createImage("/lv3/2.png");
					crack1Img = Image.createImage("/lv3/crack1.png");
					crack11Img = Image.createImage("/lv3/crack11.png");
					crack2Img = Image.createImage("/lv3/crack2.png");
					crack22Img = Image.createImage("/lv3/crack22.png");
				} else if (step == 13) {
					exit1Img = Image.createImage("/lv4/exit1.png");
					exit2Img = Image.createImage("/lv4/exit2.png");
					exit3Img = Image.createImage("/lv4/exit3.png");
					exit4Img = Image.createImage("/lv4/exit4.png");
					dPlaneImg = Image.createImage("/lv3/Dplane.png");
					sPlaneImg = Image.createImage("/lv3/Splane.png");
					lightImg = Image.createImage("/lv3/light.png");
				} else if (step == 15) {
					backImages[24] = Image.createImage("/gameback/25.png");
					backImages[25] = Image.createImage("/gameback/26.png");
					backImages[26] = Image.createImage("/gameback/27.png");
					backImages[27] = Image.createImage("/gameback/28.png");
					backImages[28] = Image.createImage("/gameback/29.png");
				} else if (step == 17) {
					for (int i = 0; i < bridgeImages.length; i++) {
						if (i == 0 || i == 1) {
							bridgeImages[i] = Image.createImage("/lv1/bridge" + (i + 1) + ".png");
						} else if (i == 2 || i == 3) {
							bridgeImages[i] = Image.createImage("/lv2/bridge" + (i + 1) + ".png");
						} else {
							System.out.println("i" + i);
							bridgeImages[i] = Image.createImage("/lv3/bridge" + (i + 1) + ".png");
						}
					}
					previousLevel = this.level;
				}
			}
		} catch (Exception e) {
			System.out.println("error int read level image " + e);
		}
	}

	/**
	 * 卸载游戏内大图的资源，释放内存，提供游戏内存利用率。
	 */
	private void releaseImages() {
		// 所有图片资源置为null，便于垃圾回收
		faceWestA = null;
		faceEastA = null;
		faceNorthA = null;
		downImg = null;
		corner1Img = null;
		corner2Img = null;
		corner3Img = null;
		corner4Img = null;
		corner11Img = null;
		corner22Img = null;
		corner33Img = null;
		corner44Img = null;
		faceWestB = null;
		faceEastB = null;
		faceNorthB = null;
		downImg1 = null;
		corner1Img1 = null;
		corner2Img1 = null;
		corner3Img1 = null;
		corner4Img1 = null;
		corner11Img1 = null;
		corner22Img1 = null;
		corner33Img1 = null;
		corner44Img1 = null;
		floorImage = null;
		floorVariantImage = null;
		crack1Img = null;
		crack11Img = null;
		crack2Img = null;
		crack22Img = null;
		exit1Img = null;
		exit2Img = null;
		exit3Img = null;
		exit4Img = null;
		// Array slots are nulled but the arrays themselves are kept, so bridgeImages, backImages,
		// sunImages and clearImages must already be non-null before step 1 runs.
		for (int i = 0; i < bridgeImages.length; i++) {
			bridgeImages[i] = null;
		}
		for (int i = 0; i < backImages.length; i++) {
			backImages[i] = null;
		}
		gasImage = null;
		birdImg = null;
		bird1Img = null;
		starImg = null;
		star1Img = null;
		moonImg = null;
		moon1Img = null;
		moon2Img = null;
		moon3Img = null;
		for (int i = 0; i < sunImages.length; i++) {
			sunImages[i] = null;
		}
		for (int i = 0; i < clearImages.length; i++) {
			clearImages[i] = null;
		}
		ufoImg = null;
		ufo1Img = null;
		ufo2Img = null;
		ufo3Img = null;
		dPlaneImg = null;
		// lightImg is not cleared here, so a level 3 light image stays referenced after the
		// release.
		sPlaneImg = null;

		System.gc(); // 主动触发垃圾回收
	}

	/**
	 * 加载地图数据
	 */
	private void loadMap(int levelIndex) {

		try {
			// The map format is read strictly in this order: width, height, spawn X, spawn Y, the
			// cells, item records, item paths, four flags, and finally the entities. Every field
			// except the entities is one unsigned byte from read(). At the end of the stream
			// read() returns -1, and a negative count in a later array size throws.
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/map/".concat(String.valueOf(levelIndex)).concat(".map")));

			mapWidth = in.read();
			mapHeight = in.read();
			boardLayout = new int[mapWidth][mapHeight];
			board = new int[mapWidth][mapHeight];

			spawnX = in.read();
			spawnY = in.read();
			// Both grids index as [x][y], with the outer loop over width, so the file stores cells
			// column by column. For a 3x2 map the cell bytes come in the order (0,0), (0,1),
			// (1,0), ...
			for (int i = 0; i < mapWidth; i++) {
				for (int j = 0; j < mapHeight; j++) {

					board[i][j] = boardLayout[i][j] = in.read();
					// Cell value 8 is cleared in both grids. Value 7 survives only in board, so
					// the two grids differ exactly where the file holds 7.
					if (boardLayout[i][j] == 8 || boardLayout[i][j] == 7)
						boardLayout[i][j] = 0;
					if (board[i][j] == 8)
						board[i][j] = 0;
				}
			}
			switchCount = in.read();
			// Each item has exactly 4 bytes of base data.
			mapSwitches = new int[switchCount][4];

			for (int i = 0; i < mapSwitches.length; i++) {
				for (int j = 0; j < mapSwitches[i].length; j++) {
					mapSwitches[i][j] = in.read();
				}
			}

			// Each path holds at most 32 values, so a length byte above 32 overflows the row and
			// the load stops.
			switchTargets = new int[switchCount][32];

			switchTargetLengths = new int[switchCount];

			for (int i = 0; i < switchTargets.length; i++) {

				switchTargetLengths[i] = in.read();

				// The path length counts values, not points. Values are read four at a time, so a
				// length of 6 reads 8 values, because the loop runs for j=0 and j=4. Lengths
				// should be multiples of 4, or the loop reads more bytes than the file declares.
				for (int j = 0; j < switchTargetLengths[i]; j++, j++, j++, j++) {
					switchTargets[i][j] = in.read();
					switchTargets[i][j + 1] = in.read();
					switchTargets[i][j + 2] = in.read();
					switchTargets[i][j + 3] = in.read();
				}
			}

			splitStartCells = new int[4];

			for (int i = 0; i < splitStartCells.length; i++) {
				splitStartCells[i] = in.read();
			}
			// The second Penguin is created only when both of the first two flags are nonzero.
			// Otherwise playerTwo keeps its previous value.
			if (splitStartCells[0] != 0 && splitStartCells[1] != 0) {
				playerTwo = new Penguin(this);
				System.out.println("有分离机关");
			}

			entityCount = in.read();
			entities = new int[entityCount][3];
			for (int i = 0; i < entityCount; i++) {
				for (int j = 0; j < 3; j++) {
					// Entity fields are 4-byte big-endian ints from readInt, unlike every other
					// field in the map, which is a single byte.
					entities[i][j] = in.readInt();
				}
			}

			// 计算关卡数据的总大小
			mapPixelWidth = colStepX * mapWidth + rowStepX * mapHeight;
			mapPixelHeight = colStepY * mapWidth + rowStepY * mapHeight;

			// If any read throws, this close is skipped and the stream is left open.
			in.close();

		} catch (Exception e) {
			System.out.println("error in read map " + e);
		}
	}

	/**
	 * 从 /sms.txt 读取短信文本内容，一直读到流末尾。
	 */
	private void loadSmsText() {
		InputStream msin = null;
		DataInputStream dis = null;
		try {
			msin = getClass().getResourceAsStream("/sms.txt");
			// readChar takes two big-endian bytes per character, so the file must be UTF-16BE. The
			// first char read is discarded, which fits a byte-order mark.
			dis = new DataInputStream(msin);
			String currentLine = ""; // 当前行
			int nowLinePos = 0; // 当前行位置信息：第几行
			char c; // 读到字符
			dis.readChar(); // 先读掉开头的一个字符
			// The loop only ends when readChar throws at the end of the stream, and the empty
			// catch below treats that as normal completion. Any text after the last newline is
			// lost, and a file without a second line leaves aboutText unchanged.
			while (true) { // 一直读到流末尾
				c = dis.readChar();
				if (c == '\n') { // 一行结束
					switch (nowLinePos) {
						case 0:
							helpText = currentLine.trim();
							break;
						case 1:
							aboutText = currentLine.trim();
							break;
						case 2:
							// Lines 2 to 18 are read and then discarded. trim returns a new
							// string, which is not kept.
							currentLine.trim();
							break;
						case 3:
							currentLine.trim();
							break;
						case 4:
							currentLine.trim();
							break;
						case 5:
							currentLine.trim();
							break;
						case 6:
							currentLine.trim();
							break;
						case 7:
							currentLine.trim();
							break;
						case 8:
							currentLine.trim();
							break;
						case 9:
							currentLine.trim();
							break;
						case 10:
							currentLine.trim();
							break;
						case 11:
							currentLine.trim();
							break;
						case 12:
							currentLine.trim();
							break;
						case 13:
							currentLine.trim();
							break;
						case 14:
							currentLine.trim();
							break;
						case 15:
							currentLine.trim();
							break;
						case 16:
							currentLine.trim();
							break;
						case 17:
							currentLine.trim();
							break;
						case 18:
							currentLine.trim();
							break;
						default:
							break;
					}
					nowLinePos++;
					currentLine = "";
				} else if (c == '\\') { // 遇到转义字符，进行转义
					c = dis.readChar(); // 读取转义值
					if (c == 'n') { // 转为换行
						currentLine = currentLine + '\n';
					} else if (c == 'r') { // 转为回车
						currentLine = currentLine + '\r';
					} else { // any other escape keeps the backslash and the character
						currentLine = currentLine + '\\' + c;
					}
				} else { // 读到非转义字符，组装
					currentLine = currentLine + c;
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				// If getResourceAsStream returns null, the DataInputStream still wraps it, and the
				// first read throws into the silent catch. msin is then closed after dis, inside
				// the same try.
				dis.close();
				msin.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 辅助方法：向左移动内容
	 */
	public final void moveLeft() {
		// textPage and pageStartRow move together, so pageStartRow stays equal to its starting value
		// plus textPage times rowsPerPage, as long as rowsPerPage does not change between calls.
		if (hasPrevPage()) {
			pageStartRow -= rowsPerPage;
			textPage--;
		}
	}

	/**
	 * 辅助方法：向右移动内容
	 */
	public final void moveRight() {
		if (hasNextPage()) {
			pageStartRow += rowsPerPage;
			textPage++;
		}
	}

	/**
	 * 返回标志位，是否有左侧的文本
	 */
	private boolean hasPrevPage() {
		if (textPage > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 返回标志位，是否有右侧的文本
	 */
	public final boolean hasNextPage() {
		// With textRowCount 12 and rowsPerPage 5, pages 0, 1 and 2 exist, so the next arrow shows
		// while textPage is below 2.
		if (textPage < (textRowCount - 1) / rowsPerPage) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Draws one page of messages at (x, y). Here pageStartRow counts pages, so page p covers rows
	 * p*rowsPerPage up to (p+1)*rowsPerPage-1, and rows from textRowCount on are never read.
	 */
	private void drawLines(Graphics graphics, int x, int y) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		// Clamps the page so it cannot start past the text. With textRowCount 12 and rowsPerPage 5,
		// a pageStartRow of 3 becomes 2.
		if (pageStartRow * rowsPerPage > textRowCount) {
			pageStartRow = textRowCount / rowsPerPage;
		}
		for (int start = pageStartRow * rowsPerPage; start <
				(pageStartRow + 1) * rowsPerPage && start < textRowCount
				; start++) {
			// A row left as the empty string from setText is skipped rather than drawn.
			if (!messages[start].equals("")) {
				String temp;
				temp = messages[start];
				// A row starting with $ carries a colour prefix. The letter after $ picks the
				// colour: rr red, b black, w white, y yellow, g green. Any other letter keeps the
				// current colour.
				if (temp.charAt(0) == '$' && 1 < temp.length()) {
					// 以 $ 开头的行带有颜色标记，$rr 为红色
					if (temp.charAt(1) == 'r' && temp.charAt(2) == 'r') {
						graphics.setColor(0xFF0000);
					} else if (temp.charAt(1) == 'b') {
						graphics.setColor(0x000000);
					} else if (temp.charAt(1) == 'w') {
						graphics.setColor(0xFFFFFF);
					} else if (temp.charAt(1) == 'y') {
						graphics.setColor(0xFFFF00);
					} else if (temp.charAt(1) == 'g') {
						graphics.setColor(0x00FF00);
					}
					// Any prefix whose second character is 'r' drops three characters and all
					// others drop two, so "$rr" and "$rx" are both cut to their text from index 3.
					if (temp.charAt(1) == 'r') {
						temp = temp.substring(3);
					} else {
						temp = temp.substring(2);
					}
				}
				// Rows are spaced fontHeight + 2 apart, counted from the first row of the page.
				graphics.drawString(temp, x, y + (start - pageStartRow * rowsPerPage) * (fontHeight + 2), Graphics.TOP | Graphics.LEFT);

			}
		}


	}

	/**
	 * 用于设置要显示的文本的内容
	 *
	 * @param text  要显示的文本
	 * @param width 可用的显示宽度
	 */
	public final void setText(String text, int width) {
		// len是文本数组的长度,count是当前填写的行
		int count = 0;
		int len = this.messages.length;
		this.currentMessage = "";

		// 将每个字符串数组的元素值设置为空
		for (int i = 0; i < len; i++) {
			// Every row is reset to the empty string before filling, because the width check and
			// the appends below read the previous contents of each row.
			this.messages[i] = "";
		}
		System.gc();

		// 按换行符、换页符和显示宽度把文本拆分成行
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				count++;
			} else if (text.charAt(i) == '\r') {
				// A '\r' jumps to the first row of the next page. With rowsPerPage 5 and count
				// 7, count becomes 7 + (5 - 2) = 10. When count is already on a page start, it
				// still advances a whole page.
				count += (rowsPerPage - count % rowsPerPage);
			} else {
				if (smallScreen) {
					// The width is tested before the character is appended, so a row wraps only
					// once it already exceeds the limit. The small screen keeps a 30-pixel margin
					// and the others keep 10.
					if (this.font.stringWidth(this.messages[count]) > (width -
							30)) {
						count++;
					}
				} else {
					if (this.font.stringWidth(this.messages[count]) > (width -
							10)) {
						count++;
					}
				}

				// Rows are built one character at a time by string concatenation.
				this.messages[count] = this.messages[count] + text.charAt(i);
			}
		}

		// 行尾的单词被截断时，把它整个移到下一行开头
		try {
			// Starts at row 1, so row 0 never hands its trailing word on. The last two rows are
			// not checked.
			for (int i = 1; i < this.messages.length - 2; i++) {
				// Only runs when neither the end of this row nor the start of the next one is a
				// space, which means a word was cut across the break. A row with no space, or one
				// before an empty row (the end of a paragraph or of the text), stays as it is.
				if (this.messages[i].indexOf(' ') >= 0 && this.messages[i + 1].length() > 0
						&& !(this.messages[i + 1].substring(0, 1).equals(" "))) {
					if (!(this.messages[i].substring(
							this.messages[i].length() - 1,
							this.messages[i].length()).equals(" "))) {
						// 既不是上一行结尾坐标为“ ”，也不是下一行开始坐标为“ ”
						int space = this.messages[i].lastIndexOf(' ');
						// 获取行末最后一个空格的位置
						String tempString = this.messages[i].substring(space + 1,
								this.messages[i].length());

						this.messages[i] = this.messages[i].substring(0, space);
						// 将最后一个空格后面的字符放到下一行最前面
						this.messages[i + 1] = tempString + this.messages[i + 1];
					}
				}
			}

		} catch (Exception e) {
		}


		// 设置显示文本的时候初始化
		this.pageStartRow = 0;
		// Paging always restarts at the first page after new text is set.
		this.textPage = 0;
		// textRowCount is the number of rows used, counting the row in progress. Text without any
		// break gives 1.
		this.textRowCount = count + 1;
	}

	/**
	 * 绘制过场画面
	 *
	 * @param graphics
	 */
	private void drawRings(Graphics graphics) {
		// 由外向内绘制同心圆
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0xffffff);
		// In mode 3, more rings appear as transitionFrame grows: the outermost needs transitionFrame / 2 == 5 and
		// the smallest shows from 0. Mode 1 runs the other way, removing outer rings as transitionFrame /
		// 2 rises past 0, 1, 2 and so on.
		if (transitionPhase == 3) {
			if (transitionFrame / 2 == 5) {
				if (currentScreen != 1) {
					graphics.setColor(0xA90005);
				} else if (stage == 1) {
					// colorTable is indexed by stage - 1, so stage must be between 1 and the
					// number of rows. Column 5 is the outermost ring and column 0 the innermost.
					graphics.setColor(colorTable[stage - 1][5]);
				} else if (stage == 4) {
					// Stage 4 does not use colorTable. Its colour depends on dayNightState: 1 or 3
					// gives one shade and 2 or 4 the other, and any other value keeps the colour
					// set earlier.
					if (dayNightState == 1 || dayNightState == 3) {
						graphics.setColor(0x81FD);
					} else if (dayNightState == 2 || dayNightState == 4) {
						graphics.setColor(0x213C8C);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][5]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][5]);
				}

				graphics.fillArc(
						screenWidth / 2 - 200,
						screenHeight / 2 - 200,
						400,
						400,
						0,
						360);
			}
			if (transitionFrame / 2 >= 4) {
				if (currentScreen != 1) {
					graphics.setColor(0x970005);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][4]);
				} else if (stage == 4) {
					if (dayNightState == 1 || dayNightState == 3) {
						graphics.setColor(0x78EC);
					} else if (dayNightState == 2 || dayNightState == 4) {
						graphics.setColor(0x223E94);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][4]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][4]);
				}

				graphics.fillArc(
						screenWidth / 2 - 146,
						screenHeight / 2 - 146,
						292,
						292,
						0,
						360);
			}
			if (transitionFrame / 2 >= 3) {
				if (currentScreen != 1) {
					graphics.setColor(0x7E0004);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][3]);
				} else if (stage == 4) {
					if (dayNightState == 1 || dayNightState == 3) {
						graphics.setColor(0x6ED7);
					} else if (dayNightState == 2 || dayNightState == 4) {
						graphics.setColor(0x1F4B9E);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][3]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][3]);
				}

				graphics.fillArc(
						screenWidth / 2 - 106,
						screenHeight / 2 - 106,
						212,
						212,
						0,
						360);
			}
			if (transitionFrame / 2 >= 2) {
				if (currentScreen != 1) {
					graphics.setColor(0x720004);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][2]);
				} else if (stage == 4) {
					if (dayNightState == 1 || dayNightState == 3) {
						graphics.setColor(0x68CC);
					} else if (dayNightState == 2 || dayNightState == 4) {
						graphics.setColor(0x0F58AB);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][2]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][2]);
				}

				graphics.fillArc(
						screenWidth / 2 - 72,
						screenHeight / 2 - 72,
						144,
						144,
						0,
						360);
			}
			if (transitionFrame / 2 > 0) {
				if (currentScreen != 1) {
					graphics.setColor(0x5E0003);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][1]);
				} else if (stage == 4) {
					if (dayNightState == 1 || dayNightState == 3) {
						graphics.setColor(0x5FBC);
					} else if (dayNightState == 2 || dayNightState == 4) {
						graphics.setColor(0x0F66AB);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][1]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][1]);
				}

				graphics.fillArc(
						screenWidth / 2 - 46,
						screenHeight / 2 - 46,
						92,
						92,
						0,
						360);
			}
			if (transitionFrame / 2 >= 0) {
				if (currentScreen != 1) {
					graphics.setColor(0x4E0002);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][0]);
				} else if (stage == 4) {
					if (dayNightState == 1 || dayNightState == 3) {
						graphics.setColor(0x5AAF);
					} else if (dayNightState == 2 || dayNightState == 4) {
						graphics.setColor(0x0F78AB);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][0]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][0]);
				}

				graphics.fillArc(
						screenWidth / 2 - 22,
						screenHeight / 2 - 22,
						44,
						44,
						0,
						360);
			}
		} else if (transitionPhase == 2) {
			if (currentScreen != 1) {
				graphics.setColor(0xA90005);
			} else if (stage == 1) {
				graphics.setColor(colorTable[stage - 1][5]);
			} else if (stage == 4) {
				if (dayNightState == 1 || dayNightState == 3) {
					graphics.setColor(0x81FD);
				} else if (dayNightState == 2 || dayNightState == 4) {
					graphics.setColor(0x213C8C);
				}
			} else if (stage == 2) {
				graphics.setColor(colorTable[stage - 1][5]);
			} else if (stage == 3) {
				graphics.setColor(colorTable[stage - 1][5]);
			}

			// In transition phase 2 with targetScreen 1, the ball icon shows for the first frames (transitionFrame up
			// to 10), then the stage and level numbers, unless gamePaused is set.
			if (targetScreen == 1) {
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				if (!gamePaused) {
					if (transitionFrame <= 10) {
						drawTiledImage(graphics,
								(screenWidth - 47) / 2,
								(screenHeight - 47) / 2,
								47,
								47,
								loadingFrame,
								ballImage);
					} else {
						// 用数字图片显示“大关卡-关卡”
						drawTiledImage(graphics,
								screenWidth / 2 - 26,
								screenHeight / 2 - 10,
								16,
								23,
								stage - 1,
								digitsImage);
						// Tile 10 of digitsImage is drawn between the stage and the level.
						drawTiledImage(graphics,
								screenWidth / 2 - 8,
								screenHeight / 2 - 10,
								16,
								23,
								10,
								digitsImage);
						// Levels that are multiples of 10 use two tiles, 0 then 9. Other levels
						// use one tile, level % 10 - 1: level 13 draws tile 2.
						if (level % 10 == 0) {
							drawTiledImage(graphics,
									screenWidth / 2 + 10,
									screenHeight / 2 - 10,
									16,
									23,
									0,
									digitsImage);
							drawTiledImage(graphics,
									screenWidth / 2 + 10 + 15,
									screenHeight / 2 - 10,
									16,
									23,
									9,
									digitsImage);
						} else {
							drawTiledImage(graphics,
									screenWidth / 2 + 10,
									screenHeight / 2 - 10,
									16,
									23,
									(level % 10) - 1,
									digitsImage);
						}
					}
				} else {
					drawTiledImage(graphics,
							(screenWidth - 47) / 2,
							(screenHeight - 47) / 2,
							47,
							47,
							loadingFrame,
							ballImage);
				}
			} else {
				graphics.fillRect(0, 0, screenWidth, screenHeight);

				drawTiledImage(graphics,
						(screenWidth - 47) / 2,
						(screenHeight - 47) / 2,
						47,
						47,
						loadingFrame,
						ballImage);
			}
		} else if (transitionPhase == 1) {
			if (transitionFrame / 2 == 0) {
				if (currentScreen != 1) {
					graphics.setColor(0xA90005);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][5]);
				} else if (stage == 4) {
					if (dayNightState == 1 || dayNightState == 3) {
						graphics.setColor(0x81FD);
					} else if (dayNightState == 2 || dayNightState == 4) {
						graphics.setColor(0x213C8C);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][5]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][5]);
				}


				graphics.fillArc(
						screenWidth / 2 - 200,
						screenHeight / 2 - 200,
						400,
						400,
						0,
						360);
			}
			if (transitionFrame / 2 <= 1) {
				if (currentScreen != 1) {
					graphics.setColor(0x970005);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][4]);
				} else if (stage == 4) {
					if (dayNightState == 1 || dayNightState == 3) {
						graphics.setColor(0x78EC);
					} else if (dayNightState == 2 || dayNightState == 4) {
						graphics.setColor(0x223E94);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][4]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][4]);
				}


				graphics.fillArc(
						screenWidth / 2 - 146,
						screenHeight / 2 - 146,
						292,
						292,
						0,
						360);
			}
			if (transitionFrame / 2 <= 2) {
				if (currentScreen != 1) {
					graphics.setColor(0x7E0004);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][3]);
				} else if (stage == 4) {
					if (dayNightState == 1 || dayNightState == 3) {
						graphics.setColor(0x6ED7);
					} else if (dayNightState == 2 || dayNightState == 4) {
						graphics.setColor(0x1F4B9E);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][3]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][3]);
				}

				graphics.fillArc(
						screenWidth / 2 - 106,
						screenHeight / 2 - 106,
						212,
						212,
						0,
						360);
			}
			if (transitionFrame / 2 <= 3) {
				if (currentScreen != 1) {
					graphics.setColor(0x720004);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][2]);
				} else if (stage == 4) {
					if (dayNightState == 1 || dayNightState == 3) {
						graphics.setColor(0x68CC);
					} else if (dayNightState == 2 || dayNightState == 4) {
						graphics.setColor(0x0F58AB);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][2]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][2]);
				}


				graphics.fillArc(
						screenWidth / 2 - 72,
						screenHeight / 2 - 72,
						144,
						144,
						0,
						360);
			}
			if (transitionFrame / 2 <= 4) {
				if (currentScreen != 1) {
					graphics.setColor(0x5E0003);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][1]);
				} else if (stage == 4) {
					if (dayNightState == 1 || dayNightState == 3) {
						graphics.setColor(0x5FBC);
					} else if (dayNightState == 2 || dayNightState == 4) {
						graphics.setColor(0x0F66AB);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][1]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][1]);
				}


				graphics.fillArc(
						screenWidth / 2 - 46,
						screenHeight / 2 - 46,
						92,
						92,
						0,
						360);
			}
			if (transitionFrame / 2 <= 5) {
				if (currentScreen != 1) {
					graphics.setColor(0x4E0002);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][0]);
				} else if (stage == 4) {
					if (dayNightState == 1 || dayNightState == 3) {
						graphics.setColor(0x5AAF);
					} else if (dayNightState == 2 || dayNightState == 4) {
						graphics.setColor(0x0F78AB);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][0]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][0]);
				}


				graphics.fillArc(
						screenWidth / 2 - 22,
						screenHeight / 2 - 22,
						44,
						44,
						0,
						360);
			}
		}
	}

	public final void resetLevel() {
		levelFailed = false;
		levelClearDone = false;
		gamePaused = false;
		isShooting = false;
		freeCamera = false;
		rollFinished = false;
		bridgeSequenceActive = false;
		twoPlayer = false;
		splitting = false;
		merging = false;
		levelCleared = false;
		halvesAppearing = false;
		cameraReturning = false;
		breakingFloor = false;
		blockFalling = false;
		crackTimer = 0;
		crackDriftRight = 0;
		crackDriftLeft = 0;
		crackDropB = 0;
		crackDropA = 0;
		dayNightTick = 0;
		stepCount = 0;
		solutionStep = 0;
		moveInput[0] = 0;
		System.out.println("上一关" + previousLevel);
		System.out.println("下一关" + level);
		// 初始化一下各个动画的位置和状态
		topArrowY = -58;
		leftArrowX = -48;
		rightArrowX = screenWidth + 40;
		bottomArrowY = screenHeight + 30;
		// When walkthroughRunning is set, spotlightActive, spotlightPhase, the curtain, storyShowing and stage all keep
		// their previous values.
		if (!walkthroughRunning) {
			solutionStep = 0;
			if (level <= 5) {
				spotlightActive = true;
				spotlightPhase = 1;
				curtainTop = 0;
				bottomY = screenHeight;
			} else {
				spotlightActive = false;
				spotlightPhase = 0;
				curtainTop = 0;
				bottomY = screenHeight;
			}
			if (level != 1) {
				storyShowing = false;
			}
			// 每10关为一个大关卡
			if (level <= 10) {
				stage = 1;
			} else if (level > 10 && level <= 20) {
				stage = 2;
			} else if (level > 20 && level <= 30) {
				stage = 3;
			} else if (level > 30 && level <= 40) {
				stage = 4;
			}
		}
		// spawnX and spawnY are read only after loadMap, so the player is placed for the new
		// level.
		loadMap(level);
		droppingIn = true;
		playerOne.placeAt(spawnX, spawnY);
		playerOne.animateFrames = true;
		// All bridge slots are dropped first, then gc runs and the loop pauses for 50 ms before the
		// slots are filled again. This lets the old objects be reclaimed before the new set is
		// allocated.
		for (int i = 0; i < bridgeAnimators.length; i++) {
			if (bridgeAnimators[i] != null) {
				bridgeAnimators[i] = null;
			}
		}

		System.gc();
		GameLoop.pause(50L);
		for (int i = 0; i < bridgeAnimators.length; i++) {
			bridgeAnimators[i] = new Enemy(this);
		}
		// Starts the camera centred on the player before updateCamera adjusts it. With screenX 300
		// and screenWidth 240, cameraX is 180.
		cameraX = playerOne.screenX - screenWidth / 2;
		cameraY = playerOne.savedScreenY - screenHeight / 2;
		updateCamera(playerOne.screenX, playerOne.savedScreenY);

		// flyerX and flyerY start at a random x within one screen width and one screen height
		// below the camera.
		flyerX = randomInt(0, screenWidth) + cameraX;
		flyerY = screenHeight + cameraY;
		// This reduces to stage == 4, so the sky animation state is set up only on stage 4.
		if ((stage != 1) && stage == 4) {
			skyMoving = false;
			skyDrift = 0;
			sunX = playerOne.screenX - cameraX;
			sunY = 50;
			moonX = -150;
			moonY = 50;
			dayNightState = 1;
			dayNightStep = (0);
		}

	}

	/**
	 * 输出滚动文本的效果
	 *
	 * @param graphics
	 */
	private void drawScrollingText(Graphics graphics) {
		// On the small screen, text shifts 30 px left and the whole drawing moves up 40 px. That translate
		// is not undone in this method.
		int leftShift = 0;
		if (smallScreen) {
			leftShift = 30;
			graphics.translate(0, -40);
		}
		drawTitle(graphics);

		if (!smallScreen) {
			// On other screens, text is clipped to a 160 x 210 box at (40, 30), so neighbouring
			// pages drawn a screen away stay hidden.
			graphics.setClip(40, 30, 160, 210);
		} else {
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}

		graphics.setColor(0xffff00);

		// Here pageStartRow is used as the first row index of the page, not as a page number.
		int top = textTop, textX = 50 - leftShift, start, end;
		// 上一页，画在左侧一屏之外
		if (textPage > 0) {
			start = pageStartRow - rowsPerPage;
			// The end row is capped at textRowCount so reading never passes the rows in use.
			end = (start + rowsPerPage < textRowCount) ? start + rowsPerPage : textRowCount;
			for (int i = start; i < end; i++) {
				currentMessage = messages[i];
				graphics.drawString(currentMessage, textX + pageScrollX + screenWidth * (textPage - 1),
						top + (i - start) * (fontHeight + 2),
						Graphics.TOP | Graphics.LEFT);
			}
		}
		// 下一页，画在右侧一屏之外
		if (hasNextPage()) {
			start = pageStartRow + rowsPerPage;
			end = (start + rowsPerPage < textRowCount) ? start + rowsPerPage : textRowCount;
			for (int i = start; i < end; i++) {
				currentMessage = messages[i];
				graphics.drawString(currentMessage, textX + pageScrollX + screenWidth * (textPage + 1),
						top + (i - start) * (fontHeight + 2),
						Graphics.TOP | Graphics.LEFT);

			}
		}
		//绘制当前要显示的页面
		start = pageStartRow;
		end = (pageStartRow + rowsPerPage < textRowCount) ? pageStartRow + rowsPerPage : textRowCount;
		for (int i = start; i < end; i++) {
			currentMessage = messages[i];
			graphics.drawString(currentMessage, textX + pageScrollX + screenWidth * textPage,
					top + (i - start) * (fontHeight + 2),
					Graphics.TOP | Graphics.LEFT);
		}

		if (!smallScreen) {
			if (hasPrevPage()) {
				// The arrow moving on its side is pushed out by slideOffset: arrowSide 1 moves the
				// left arrow and 2 the right one.
				drawTiledImage(graphics, (arrowSide != 1) ? (screenWidth / 2 - 95) :
								(screenWidth / 2 - 95) - slideOffset, 122, 13,
						13,
						3,
						arrowButton);
			}
			if (hasNextPage()) {
				drawTiledImage(graphics, (arrowSide != 2) ? (screenWidth / 2 + 95) - 12 :
								((screenWidth / 2 + 95) - 12) + slideOffset, 122,
						13,
						13,
						2,
						arrowButton);
			}
		}
		// The clip is reset to the full screen so the corners are drawn outside the text box.
		graphics.setClip(0, 0, screenWidth, screenHeight);
		drawLeftCorner(graphics);
		drawRightCorner(graphics);
	}

	/**
	 * 只绘制当前页的文本
	 *
	 * @param graphics
	 */
	private void drawSimpleText(Graphics graphics) {

		int leftShift = 0;
		if (smallScreen) {
			leftShift = 20;
			// Unlike drawScrollingText, this method undoes its 40 px translate and resets the clip
			// before drawing the corners.
			graphics.translate(0, -40);
		}
		drawTitle(graphics);
		graphics.setColor(0xffff00);
		int top = textTop, textX = 50 - leftShift;
		int start = pageStartRow;
		int end = (pageStartRow + rowsPerPage < textRowCount) ? pageStartRow + rowsPerPage : textRowCount;
		graphics.setClip(0, 0, screenWidth, screenHeight);

		for (int i = start; i < end; i++) {
			currentMessage = messages[i];
			graphics.drawString(currentMessage, textX,
					top + (i - start) * (fontHeight + 2),
					Graphics.TOP | Graphics.LEFT);
		}

		if (smallScreen) {
			graphics.translate(0, 40);
			graphics.setClip(0, 0, screenWidth, screenHeight);

		}
		drawRightCorner(graphics);
		drawLeftCorner(graphics);
	}


    /**
     * This paints one game frame in layers. In order: the playfield, tiles with players passing
     * through them, overhangs, items, effects, bridgeAnimators, entities, the players, edge indicators,
     * the HUD and move pad, the flyer, the stage badge, the first-level intro spotlight,
     * and finally the end or clear overlay. It also advances several animation counters, so it
     * must run exactly once per frame.
     */
    private void drawWorld(Graphics graphics)
 {
  this.drawPlayfield(graphics);

  int col;
  int row;

  // This handles a one-player fall off the first column or the last row. The sprite is drawn here,
  // outside the cell loop, so that it is not covered by tiles. It applies only within fallFrame
  // 4..10 (fallDirection != 0) or 2..10 (fallDirection 0).
  if (this.playerOne.fallDirection != 0
   && this.blockFalling
   && !this.twoPlayer)
  {
   if (this.playerOne.column == 0
    && this.playerOne.fallFrame > 3
    && this.playerOne.fallFrame <= 10
    && this.playerOne.fallDirection == 3)
   {
    drawMirrored(graphics,
                    this.npcImages[25],
                    this.toScreenX(this.playerOne.screenX
                                   - 28
                                   - this.playerOne.fallOffsetX),
                    this.toScreenY(this.playerOne.screenY
                                   - 50
                                   + this.playerOne.fallOffsetY));
   }

   // The row == mapHeight - 1 test marks the edge row for the projection. This pairs with column
   // == 0 above as the two borders a player can leave the board by.
   if (this.playerOne.row == this.mapHeight - 1
    && this.playerOne.fallFrame > 3
    && this.playerOne.fallFrame <= 10
    && this.playerOne.fallDirection == 1)
   {
    System.out.println("right");
    graphics.drawImage(this.npcImages[25],
                       this.toScreenX(this.playerOne.screenX
                                      - 33
                                      + this.playerOne.fallOffsetX),
                       this.toScreenY(this.playerOne.screenY
                                      - 43
                                      + this.playerOne.fallOffsetY),
                       Graphics.TOP | Graphics.LEFT);
   }
  }
  else if (this.playerOne.fallDirection == 0
           && this.blockFalling
           && !this.twoPlayer)
  {
   if (this.playerOne.fallFrame >= 2
    && this.playerOne.fallFrame <= 10)
   {
    if (this.playerOne.column == 0)
    {
     if (this.playerOne.pose == 5)
     {
      drawMirrored(graphics,
                      this.npcImages[25],
                      this.toScreenX(this.playerOne.screenX
                                     - 28
                                     - this.playerOne.fallOffsetX),
                      this.toScreenY(this.playerOne.screenY
                                     - 50
                                     + this.playerOne.fallOffsetY));
     }
     else if (this.playerOne.pose == 9)
     {
      // drawX and drawY hold unprojected map coordinates here; toScreenX and toScreenY are applied
      // in the calls below. In the two-player branches the same fields hold screen coordinates
      // instead.
      this.playerOne.drawX = this.playerOne.screenX + this.playerOne.tileOffsets[6][1];
      this.playerOne.drawY = this.playerOne.screenY + this.playerOne.tileOffsets[6][2];
      graphics.drawImage(this.npcImages[6],
                         this.toScreenX(this.playerOne.screenX
                                        + this.playerOne.tileOffsets[6][1]),
                         this.toScreenY(this.playerOne.screenY
                                        + this.playerOne.tileOffsets[6][2]
                                        + 10
                                        + this.playerOne.fallOffsetY),
                         Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(this.npcLieOverlayImages[11],
                         this.toScreenX(this.playerOne.drawX + 28),
                         this.toScreenY(this.playerOne.drawY
                                        + 24
                                        + 10
                                        + this.playerOne.fallOffsetY),
                         Graphics.TOP | Graphics.LEFT);
     }
     else if (this.playerOne.pose == 13)
     {
      drawMirrored(graphics,
                      this.npcImages[25],
                      this.toScreenX(this.playerOne.screenX
                                     - 28
                                     - this.playerOne.fallOffsetX),
                      this.toScreenY(this.playerOne.screenY
                                     - 50
                                     + this.playerOne.fallOffsetY));
     }
    }
    else if (this.playerOne.row == this.mapHeight - 1)
    {
     if (this.playerOne.pose == 3)
     {
      graphics.drawImage(this.npcImages[25],
                         this.toScreenX(this.playerOne.screenX
                                        - 5
                                        - this.colStepX
                                        + this.playerOne.fallOffsetX),
                         this.toScreenY(this.playerOne.screenY
                                        - 65
                                        + this.colStepY
                                        + this.playerOne.fallOffsetY),
                         Graphics.TOP | Graphics.LEFT);
     }
     else if (this.playerOne.pose == 7)
     {
      graphics.drawImage(this.npcImages[25],
                         this.toScreenX(this.playerOne.screenX
                                        - 5
                                        - this.colStepX
                                        + this.playerOne.fallOffsetX),
                         this.toScreenY(this.playerOne.screenY
                                        - 65
                                        + this.colStepY
                                        + this.playerOne.fallOffsetY),
                         Graphics.TOP | Graphics.LEFT);
     }
     else if (this.playerOne.pose == 11)
     {
      // drawX and drawY are taken from tileOffsets[6], but the first image below is placed with
      // tileOffsets[27]. The overlay frame therefore follows entry 6 while its base follows entry
      // 27.
      this.playerOne.drawX = this.playerOne.screenX + this.playerOne.tileOffsets[6][1];
      this.playerOne.drawY = this.playerOne.screenY + this.playerOne.tileOffsets[6][2];
      drawMirrored(graphics,
                      this.npcImages[6],
                      this.toScreenX(this.playerOne.screenX + this.playerOne.tileOffsets[27][1]),
                      this.toScreenY(this.playerOne.screenY
                                     + this.playerOne.tileOffsets[27][2]
                                     + 10
                                     + this.playerOne.fallOffsetY));
      drawMirrored(graphics,
                      this.npcLieOverlayImages[11],
                      this.toScreenX(this.playerOne.drawX + 28),
                      this.toScreenY(this.playerOne.drawY
                                     + 24
                                     + 10
                                     + this.playerOne.fallOffsetY));
     }
    }
   }
  }
  else if (this.blockFalling
           && this.twoPlayer)
  {
   if (this.playerOne.falling
    && this.playerOne.fallFrame >= 2
    && this.playerOne.fallFrame <= 10)
   {
    if (this.playerOne.column == 0)
    {
     // In two-player mode the position is projected to screen space once and stored, so the base
     // image and the overlay share one anchor. fallOffsetY is added per draw call and is not stored.
     this.playerOne.drawX = this.toScreenX(this.playerOne.screenX
                                           + this.playerOne.splitOffsets[3][1]
                                           + 10);
     this.playerOne.drawY = this.toScreenY(this.playerOne.screenY
                                           + this.playerOne.splitOffsets[3][2]
                                           + 10);
     graphics.drawImage(this.npcSmallImages[0],
                        this.playerOne.drawX,
                        this.playerOne.drawY + this.playerOne.fallOffsetY,
                        Graphics.TOP | Graphics.LEFT);
     graphics.drawImage(this.npcSmallOverlayImages[11],
                        this.playerOne.drawX + 8,
                        this.playerOne.drawY + 13 + this.playerOne.fallOffsetY,
                        Graphics.TOP | Graphics.LEFT);
    }
    else if (this.playerOne.row == this.mapHeight - 1)
    {
     this.playerOne.drawX = this.toScreenX(this.playerOne.screenX
                                           + this.playerOne.splitOffsets[3][1]
                                           + 10);
     this.playerOne.drawY = this.toScreenY(this.playerOne.screenY
                                           + this.playerOne.splitOffsets[3][2]
                                           + 10);
     graphics.drawImage(this.npcSmallImages[0],
                        this.playerOne.drawX,
                        this.playerOne.drawY + this.playerOne.fallOffsetY,
                        Graphics.TOP | Graphics.LEFT);
     drawMirrored(graphics,
                     this.npcSmallOverlayImages[11],
                     this.playerOne.drawX + 8,
                     this.playerOne.drawY
                     + 13
                     + this.playerOne.fallOffsetY);
    }
   }
   else if (this.playerTwo.falling
            && this.playerTwo.fallFrame >= 2
            && this.playerTwo.fallFrame <= 10)
   {
    if (this.playerTwo.column == 0)
    {
     this.playerTwo.drawX = this.toScreenX(this.playerTwo.screenX
                                           + this.playerTwo.splitOffsets[3][1]
                                           + 10);
     this.playerTwo.drawY = this.toScreenY(this.playerTwo.screenY
                                           + this.playerTwo.splitOffsets[3][2]
                                           + 10);
     graphics.drawImage(this.npcSmallImages[0],
                        this.playerTwo.drawX,
                        this.playerTwo.drawY + this.playerTwo.fallOffsetY,
                        Graphics.TOP | Graphics.LEFT);
     graphics.drawImage(this.npcSmallOverlayImages[11],
                        this.playerTwo.drawX + 8,
                        this.playerTwo.drawY + 13 + this.playerTwo.fallOffsetY,
                        Graphics.TOP | Graphics.LEFT);
    }
    else if (this.playerTwo.row == this.mapHeight - 1)
    {
     this.playerTwo.drawX = this.toScreenX(this.playerTwo.screenX
                                           + this.playerTwo.splitOffsets[3][1]
                                           + 10);
     this.playerTwo.drawY = this.toScreenY(this.playerTwo.screenY
                                           + this.playerTwo.splitOffsets[3][2]
                                           + 10);
     graphics.drawImage(this.npcSmallImages[0],
                        this.playerTwo.drawX,
                        this.playerTwo.drawY + this.playerTwo.fallOffsetY,
                        Graphics.TOP | Graphics.LEFT);
     drawMirrored(graphics,
                     this.npcSmallOverlayImages[11],
                     this.playerTwo.drawX + 8,
                     this.playerTwo.drawY
                     + 13
                     + this.playerTwo.fallOffsetY);
    }
   }
  }

  // The outer ring of columns and rows is never drawn, and lookups at col - 1 and row + 1 further
  // down depend on that. Rows run from high to low, so nearer cells are painted after farther ones
  // and overlap them.
  for (col = 1; col < this.boardLayout.length - 1; col++)
  {
   for (row = this.boardLayout[col].length - 2; row > 0; row--)
   {
    // This is the isometric projection. Each column steps (colStepX, colStepY) and each row
    // steps (rowStepX, -rowStepY). Rows are counted from the far edge, so row mapHeight - 1 gets
    // no vertical offset. Example: with mapHeight 10 and row 0, the vertical term is 9 * rowStepY.
    this.drawX = this.toScreenX(0
                                + col * this.colStepX
                                + row * this.rowStepX);
    this.drawY = this.toScreenY(0
                                + col * this.colStepY
                                - (row - this.mapHeight + 1) * this.rowStepY);

    // Falling or exiting players are painted before this cell's floor, bridge and crack images.
    // Those images therefore cover the sprite, which makes it look as if it sinks behind the tile
    // edge. Moving these branches after the tile drawing would change that layering.
    if (!this.blockFalling
     || this.twoPlayer)
    {
     if (this.blockFalling)
     {
      if (this.playerOne.falling
       && this.playerOne.fallDirection == 5
       && this.playerOne.fallFrame > 15
       && this.playerOne.fallFrame <= 25)
      {
       if (this.playerOne.column == col
        && this.playerOne.row == row)
       {
        // Only drawY is refreshed here. drawX keeps the value from an earlier frame, so this
        // branch relies on a previous frame having set it.
        this.playerOne.drawY = this.toScreenY(this.playerOne.screenY
                                              + this.playerOne.splitOffsets[0][2]
                                              + this.playerOne.fallOffsetY);
        graphics.drawImage(this.npcSmallImages[0],
                           this.playerOne.drawX,
                           this.playerOne.drawY,
                           Graphics.TOP | Graphics.LEFT);
        if (this.playerOne.direction == 2)
        {
         graphics.drawImage(this.npcSmallOverlayImages[16],
                            this.playerOne.drawX + 11,
                            this.playerOne.drawY + 7,
                            Graphics.TOP | Graphics.LEFT);
        }
        else if (this.playerOne.direction == 1)
        {
         drawMirrored(graphics,
                         this.npcSmallOverlayImages[16],
                         this.playerOne.drawX + 11,
                         this.playerOne.drawY + 7);
        }
        else if (this.playerOne.direction == 3)
        {
         graphics.drawImage(this.npcSmallOverlayImages[16],
                            this.playerOne.drawX + 11,
                            this.playerOne.drawY + 7,
                            Graphics.TOP | Graphics.LEFT);
        }
        else if (this.playerOne.direction == 4)
        {
         drawMirrored(graphics,
                         this.npcSmallOverlayImages[16],
                         this.playerOne.drawX + 11,
                         this.playerOne.drawY + 7);
        }
       }
      }
      else if (this.playerOne.falling
               && this.playerOne.fallDirection == 0
               && this.playerOne.fallFrame >= 2
               && this.playerOne.fallFrame <= 10)
      {
       if (this.playerOne.column == col
        && this.playerOne.row == row)
       {
        this.playerOne.drawX = this.toScreenX(this.playerOne.screenX
                                              + this.playerOne.splitOffsets[3][1]
                                              + 10);
        this.playerOne.drawY = this.toScreenY(this.playerOne.screenY
                                              + this.playerOne.splitOffsets[3][2]
                                              + 10);

        if (this.playerOne.direction == 2)
        {
         graphics.drawImage(this.npcSmallImages[3],
                            this.playerOne.drawX - 10,
                            this.playerOne.drawY + this.playerOne.fallOffsetY,
                            Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(this.npcSmallOverlayImages[10],
                            this.playerOne.drawX + 8 - 10,
                            this.playerOne.drawY + 13 + this.playerOne.fallOffsetY,
                            Graphics.TOP | Graphics.LEFT);
        }
        else if (this.playerOne.direction == 1)
        {
         graphics.drawImage(this.npcSmallImages[3],
                            this.playerOne.drawX,
                            this.playerOne.drawY + this.playerOne.fallOffsetY,
                            Graphics.TOP | Graphics.LEFT);
         drawMirrored(graphics,
                         this.npcSmallOverlayImages[11],
                         this.playerOne.drawX + 8,
                         this.playerOne.drawY
                         + 13
                         + this.playerOne.fallOffsetY);
        }
        else if (this.playerOne.direction == 3)
        {
         graphics.drawImage(this.npcSmallImages[3],
                            this.playerOne.drawX,
                            this.playerOne.drawY + this.playerOne.fallOffsetY,
                            Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(this.npcSmallOverlayImages[11],
                            this.playerOne.drawX + 8,
                            this.playerOne.drawY + 13 + this.playerOne.fallOffsetY,
                            Graphics.TOP | Graphics.LEFT);
        }
        else if (this.playerOne.direction == 4)
        {
         graphics.drawImage(this.npcSmallImages[3],
                            this.playerOne.drawX,
                            this.playerOne.drawY + this.playerOne.fallOffsetY,
                            Graphics.TOP | Graphics.LEFT);
         drawMirrored(graphics,
                         this.npcSmallOverlayImages[10],
                         this.playerOne.drawX + 8,
                         this.playerOne.drawY
                         + 13
                         + this.playerOne.fallOffsetY);
        }
       }
      }
      else if (this.playerTwo.falling
               && this.playerTwo.fallDirection == 5
               && this.playerTwo.fallFrame > 15
               && this.playerTwo.fallFrame <= 25)
      {
       if (this.playerTwo.column == col
        && this.playerTwo.row == row)
       {
        this.playerTwo.drawY = this.toScreenY(this.playerTwo.screenY
                                              + this.playerTwo.splitOffsets[0][2]
                                              + this.playerTwo.fallOffsetY);
        graphics.drawImage(this.npcSmallImages[0],
                           this.playerTwo.drawX,
                           this.playerTwo.drawY,
                           Graphics.TOP | Graphics.LEFT);
        if (this.playerTwo.direction == 2)
        {
         graphics.drawImage(this.npcSmallOverlayImages[16],
                            this.playerTwo.drawX + 11,
                            this.playerTwo.drawY + 7,
                            Graphics.TOP | Graphics.LEFT);
        }
        else if (this.playerTwo.direction == 1)
        {
         drawMirrored(graphics,
                         this.npcSmallOverlayImages[16],
                         this.playerTwo.drawX + 11,
                         this.playerTwo.drawY + 7);
        }
        else if (this.playerTwo.direction == 3)
        {
         graphics.drawImage(this.npcSmallOverlayImages[16],
                            this.playerTwo.drawX + 11,
                            this.playerTwo.drawY + 7,
                            Graphics.TOP | Graphics.LEFT);
        }
        else if (this.playerTwo.direction == 4)
        {
         drawMirrored(graphics,
                         this.npcSmallOverlayImages[16],
                         this.playerTwo.drawX + 11,
                         this.playerTwo.drawY + 7);
        }
       }
      }
      else if (this.playerTwo.falling
               && this.playerTwo.fallDirection == 0
               && this.playerTwo.fallFrame >= 2
               && this.playerTwo.fallFrame <= 10
               && this.playerTwo.column == col
               && this.playerTwo.row == row)
      {
       this.playerTwo.drawX = this.toScreenX(this.playerTwo.screenX
                                             + this.playerTwo.splitOffsets[3][1]
                                             + 10);
       this.playerTwo.drawY = this.toScreenY(this.playerTwo.screenY
                                             + this.playerTwo.splitOffsets[3][2]
                                             + 10);

       if (this.playerTwo.direction == 2)
       {
        graphics.drawImage(this.npcSmallImages[3],
                           this.playerTwo.drawX - 10,
                           this.playerTwo.drawY + this.playerTwo.fallOffsetY,
                           Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.npcSmallOverlayImages[10],
                           this.playerTwo.drawX + 8 - 10,
                           this.playerTwo.drawY + 13 + this.playerTwo.fallOffsetY,
                           Graphics.TOP | Graphics.LEFT);
       }
       else if (this.playerTwo.direction == 1)
       {
        graphics.drawImage(this.npcSmallImages[3],
                           this.playerTwo.drawX,
                           this.playerTwo.drawY + this.playerTwo.fallOffsetY,
                           Graphics.TOP | Graphics.LEFT);
        drawMirrored(graphics,
                        this.npcSmallOverlayImages[11],
                        this.playerTwo.drawX + 8,
                        this.playerTwo.drawY
                        + 13
                        + this.playerTwo.fallOffsetY);
       }
       else if (this.playerTwo.direction == 3)
       {
        graphics.drawImage(this.npcSmallImages[3],
                           this.playerTwo.drawX,
                           this.playerTwo.drawY + this.playerTwo.fallOffsetY,
                           Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.npcSmallOverlayImages[11],
                           this.playerTwo.drawX + 8,
                           this.playerTwo.drawY + 13 + this.playerTwo.fallOffsetY,
                           Graphics.TOP | Graphics.LEFT);
       }
       else if (this.playerTwo.direction == 4)
       {
        graphics.drawImage(this.npcSmallImages[3],
                           this.playerTwo.drawX,
                           this.playerTwo.drawY + this.playerTwo.fallOffsetY,
                           Graphics.TOP | Graphics.LEFT);
        drawMirrored(graphics,
                        this.npcSmallOverlayImages[10],
                        this.playerTwo.drawX + 8,
                        this.playerTwo.drawY
                        + 13
                        + this.playerTwo.fallOffsetY);
       }
      }
     }
    }
    else
    {
     if (this.playerOne.fallDirection == 5
      && this.playerOne.row == row
      && this.playerOne.column == col)
     {
      if (this.playerOne.fallFrame > 15
       && this.playerOne.fallFrame <= 25)
      {
       this.playerOne.drawX = this.toScreenX(this.playerOne.screenX
                                             + this.playerOne.tileOffsets[2][1]);
       this.playerOne.drawY = this.toScreenY(this.playerOne.screenY
                                             + this.playerOne.tileOffsets[2][2]
                                             + this.playerOne.fallOffsetY);
       graphics.drawImage(this.npcImages[2],
                          this.playerOne.drawX,
                          this.playerOne.drawY,
                          Graphics.TOP | Graphics.LEFT);
       if (this.playerOne.direction == 2)
       {
        graphics.drawImage(this.npcStandOverlayImages[16],
                           this.playerOne.drawX + 13,
                           this.playerOne.drawY + 24,
                           Graphics.TOP | Graphics.LEFT);
       }
       else if (this.playerOne.direction == 1)
       {
        drawMirrored(graphics,
                        this.npcStandOverlayImages[16],
                        this.playerOne.drawX + 13,
                        this.playerOne.drawY + 24);
       }
       else if (this.playerOne.direction == 3)
       {
        graphics.drawImage(this.npcStandOverlayImages[16],
                           this.playerOne.drawX + 13,
                           this.playerOne.drawY + 24,
                           Graphics.TOP | Graphics.LEFT);
       }
       else if (this.playerOne.direction == 4)
       {
        drawMirrored(graphics,
                        this.npcStandOverlayImages[16],
                        this.playerOne.drawX + 13,
                        this.playerOne.drawY + 24);
       }
      }
     }
     else if (this.playerOne.row == row
           && this.playerOne.column == col
           && this.playerOne.fallFrame > 3
           && this.playerOne.fallFrame <= 10)
     {
      if (this.playerOne.fallDirection == 1)
      {
       graphics.drawImage(this.npcImages[25],
                          this.toScreenX(this.playerOne.screenX
                                         - 5
                                         + 10
                                         - this.colStepX
                                         + this.playerOne.fallOffsetX),
                          this.toScreenY(this.playerOne.screenY
                                         - 65
                                         + 5
                                         + this.colStepY
                                         + this.playerOne.fallOffsetY),
                          Graphics.TOP | Graphics.LEFT);
      }
      else if (this.playerOne.fallDirection == 3)
      {
       drawMirrored(graphics,
                       this.npcImages[25],
                       this.toScreenX(this.playerOne.screenX
                                      - 28
                                      - 10
                                      - this.playerOne.fallOffsetX),
                       this.toScreenY(this.playerOne.screenY
                                      - 50
                                      + 5
                                      + this.playerOne.fallOffsetY));
      }
      else if (this.playerOne.fallDirection == 2)
      {
       graphics.drawImage(this.npcImages[24],
                          this.toScreenX(this.playerOne.screenX
                                         - 33
                                         - this.playerOne.fallOffsetX),
                          this.toScreenY(this.playerOne.screenY
                                         - 43
                                         + this.playerOne.fallOffsetY),
                          Graphics.TOP | Graphics.LEFT);
      }
      else if (this.playerOne.fallDirection == 4)
      {
       drawMirrored(graphics,
                       this.npcImages[24],
                       this.toScreenX(this.playerOne.screenX
                                      - 38
                                      + 10
                                      + this.playerOne.fallOffsetX),
                       this.toScreenY(this.playerOne.screenY
                                      - 43
                                      + 5
                                      + this.playerOne.fallOffsetY));
      }
     }

     // This draws the pose-11 fall sprite one column behind the player (column - 1 == col). Tiles
     // of the player's own column are then painted over it.
     if (this.playerOne.fallDirection == 0
      && this.playerOne.pose == 11
      && this.playerOne.fallFrame >= 2
      && this.playerOne.fallFrame <= 10
      && this.playerOne.row == row
      && this.playerOne.column - 1 == col
      && this.playerOne.pose == 11)
     {
      this.playerOne.drawX = this.playerOne.screenX + this.playerOne.tileOffsets[27][1];
      this.playerOne.drawY = this.playerOne.screenY + this.playerOne.tileOffsets[27][2];
      drawMirrored(graphics,
                      this.npcImages[6],
                      this.toScreenX(this.playerOne.screenX
                                     + this.playerOne.tileOffsets[27][1]),
                      this.toScreenY(this.playerOne.screenY
                                     + this.playerOne.tileOffsets[27][2]
                                     + 10
                                     + this.playerOne.fallOffsetY));
      drawMirrored(graphics,
                      this.npcLieOverlayImages[11],
                      this.toScreenX(this.playerOne.drawX + 28),
                      this.toScreenY(this.playerOne.drawY
                                     + 24
                                     + 10
                                     + this.playerOne.fallOffsetY));
     }

     if (this.playerOne.row == row
      && this.playerOne.column == col
      && this.playerOne.fallFrame >= 2
      && this.playerOne.fallFrame <= 10)
     {
      if (this.playerOne.fallDirection == 0)
      {
       switch (this.playerOne.pose)
       {
       case 3:
        graphics.drawImage(this.npcImages[25],
                           this.toScreenX(this.playerOne.screenX
                                          - 5
                                          + 20
                                          - this.colStepX
                                          + this.playerOne.fallOffsetX),
                           this.toScreenY(this.playerOne.screenY
                                          - 65
                                          + this.colStepY
                                          + this.playerOne.fallOffsetY),
                           Graphics.TOP | Graphics.LEFT);
        break;
       case 4:
        graphics.drawImage(this.npcImages[24],
                           this.toScreenX(this.playerOne.screenX
                                          - 33
                                          - this.playerOne.fallOffsetX),
                           this.toScreenY(this.playerOne.screenY
                                          - 43
                                          + this.playerOne.fallOffsetY),
                           Graphics.TOP | Graphics.LEFT);
        break;
       case 5:
        drawMirrored(graphics,
                        this.npcImages[25],
                        this.toScreenX(this.playerOne.screenX
                                       - 28
                                       - 20
                                       - this.playerOne.fallOffsetX),
                        this.toScreenY(this.playerOne.screenY
                                       - 50
                                       + this.playerOne.fallOffsetY));
        break;
       case 6:
        drawMirrored(graphics,
                        this.npcImages[24],
                        this.toScreenX(this.playerOne.screenX
                                       - 38
                                       + 20
                                       + this.playerOne.fallOffsetX),
                        this.toScreenY(this.playerOne.screenY
                                       - 43
                                       + this.playerOne.fallOffsetY));
        break;
       case 7:
        graphics.drawImage(this.npcImages[25],
                           this.toScreenX(this.playerOne.screenX
                                          - 5
                                          + 10
                                          - this.colStepX
                                          + this.playerOne.fallOffsetX),
                           this.toScreenY(this.playerOne.screenY
                                          - 65
                                          + this.colStepY
                                          + this.playerOne.fallOffsetY),
                           Graphics.TOP | Graphics.LEFT);
        break;
       case 8:
        graphics.drawImage(this.npcImages[24],
                           this.toScreenX(this.playerOne.screenX
                                          - 33
                                          - 10
                                          - this.playerOne.fallOffsetX),
                           this.toScreenY(this.playerOne.screenY
                                          - 43
                                          + this.playerOne.fallOffsetY),
                           Graphics.TOP | Graphics.LEFT);
        break;
       case 9:
        this.playerOne.drawX = this.playerOne.screenX + this.playerOne.tileOffsets[6][1];
        this.playerOne.drawY = this.playerOne.screenY + this.playerOne.tileOffsets[6][2];
        graphics.drawImage(this.npcImages[6],
                           this.toScreenX(this.playerOne.screenX
                                          + this.playerOne.tileOffsets[6][1]),
                           this.toScreenY(this.playerOne.screenY
                                          + this.playerOne.tileOffsets[6][2]
                                          + 10
                                          + this.playerOne.fallOffsetY),
                           Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.npcLieOverlayImages[11],
                           this.toScreenX(this.playerOne.drawX + 28),
                           this.toScreenY(this.playerOne.drawY
                                          + 24
                                          + 10
                                          + this.playerOne.fallOffsetY),
                           Graphics.TOP | Graphics.LEFT);
        break;
       case 10:
        this.playerOne.drawX = this.playerOne.screenX + this.playerOne.tileOffsets[6][1];
        this.playerOne.drawY = this.playerOne.screenY + this.playerOne.tileOffsets[6][2];
        graphics.drawImage(this.npcImages[6],
                           this.toScreenX(this.playerOne.screenX
                                          + this.playerOne.tileOffsets[6][1]),
                           this.toScreenY(this.playerOne.screenY
                                          + this.playerOne.tileOffsets[6][2]
                                          + 10
                                          + this.playerOne.fallOffsetY),
                           Graphics.TOP | Graphics.LEFT);
        drawMirrored(graphics,
                        this.npcLieOverlayImages[10],
                        this.toScreenX(this.playerOne.drawX + 22),
                        this.toScreenY(this.playerOne.drawY
                                       + 20
                                       + 10
                                       + this.playerOne.fallOffsetY));
        break;
       case 12:
        this.playerOne.drawX = this.playerOne.screenX + this.playerOne.tileOffsets[27][1];
        this.playerOne.drawY = this.playerOne.screenY + this.playerOne.tileOffsets[27][2];
        drawMirrored(graphics,
                        this.npcImages[6],
                        this.toScreenX(this.playerOne.screenX
                                       + this.playerOne.tileOffsets[27][1]
                                       - 10),
                        this.toScreenY(this.playerOne.screenY
                                       + this.playerOne.tileOffsets[27][2]
                                       + 10
                                       + this.playerOne.fallOffsetY));
        graphics.drawImage(this.npcLieOverlayImages[10],
                           this.toScreenX(this.playerOne.drawX + 22),
                           this.toScreenY(this.playerOne.drawY
                                          + 20
                                          + 10
                                          + this.playerOne.fallOffsetY),
                           Graphics.TOP | Graphics.LEFT);
        break;
       case 13:
        drawMirrored(graphics,
                        this.npcImages[25],
                        this.toScreenX(this.playerOne.screenX
                                       - 28
                                       - this.playerOne.fallOffsetX),
                        this.toScreenY(this.playerOne.screenY
                                       - 50
                                       + this.playerOne.fallOffsetY));
        break;
       case 14:
        drawMirrored(graphics,
                        this.npcImages[24],
                        this.toScreenX(this.playerOne.screenX
                                       - 38
                                       + 20
                                       + this.playerOne.fallOffsetX),
                        this.toScreenY(this.playerOne.screenY
                                       - 43
                                       + this.playerOne.fallOffsetY));
       }
      }
     }
    }

    // Cells are culled with a margin: 100 px on the left and 50 px elsewhere. The margin lets
    // partly visible tiles still draw, because images are anchored at their top-left corner.
    if (this.drawX > -100
     && this.drawX < this.screenWidth + 50
     && this.drawY > -50
     && this.drawY < this.screenHeight + 50)
    {
     // board value 7 is drawn as three bridge images. Values 4/-4 and 5/-5 are two crack variants;
     // the negative value shakes. When crackTimer <= 6 the shake is random by ±1 px each frame.
     // Above 6, the crackDriftRight, crackDropA, crackDriftLeft and crackDropB offsets are used, which
     // pull the two halves apart.
     if (this.board[col][row] == 7)
     {
      graphics.drawImage(this.bridgeImages[3],
                         this.drawX,
                         this.drawY,
                         Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(this.bridgeImages[4],
                         this.drawX,
                         this.drawY + 15,
                         Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(this.bridgeImages[5],
                         this.drawX + 29,
                         this.drawY + 15,
                         Graphics.TOP | Graphics.LEFT);
     }
     else if (this.board[col][row] == 4
           || this.board[col][row] == -4)
     {
      if (this.board[col][row] == 4)
      {
       graphics.drawImage(this.crack1Img,
                          this.drawX,
                          this.drawY,
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.crack11Img,
                          this.drawX + 19,
                          this.drawY + 7,
                          Graphics.TOP | Graphics.LEFT);
      }
      else if (this.board[col][row] == -4
            && this.crackTimer <= 6)
      {
       graphics.drawImage(this.crack1Img,
                          this.drawX,
                          this.drawY + this.randomInt(-1, 1),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.crack11Img,
                          this.drawX + 19,
                          this.drawY + 7 + this.randomInt(-1, 1),
                          Graphics.TOP | Graphics.LEFT);
      }
      else if (this.board[col][row] == -4
            && this.crackTimer > 6)
      {
       graphics.drawImage(this.crack1Img,
                          this.drawX + this.crackDriftRight,
                          this.drawY + this.crackDropA,
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.crack11Img,
                          this.drawX + 19 - this.crackDriftLeft,
                          this.drawY + 7 + this.crackDropB,
                          Graphics.TOP | Graphics.LEFT);
      }
     }
     else if (this.board[col][row] == 5
           || this.board[col][row] == -5)
     {
      if (this.board[col][row] == 5)
      {
       graphics.drawImage(this.crack2Img,
                          this.drawX + 15,
                          this.drawY,
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.crack22Img,
                          this.drawX,
                          this.drawY + 7,
                          Graphics.TOP | Graphics.LEFT);
      }
      else if (this.board[col][row] == -5
            && this.crackTimer <= 6)
      {
       graphics.drawImage(this.crack2Img,
                          this.drawX + 15,
                          this.drawY + this.randomInt(-1, 1),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.crack22Img,
                          this.drawX,
                          this.drawY + 7 + this.randomInt(-1, 1),
                          Graphics.TOP | Graphics.LEFT);
      }
      else if (this.board[col][row] == -5
            && this.crackTimer > 6)
      {
       graphics.drawImage(this.crack2Img,
                          this.drawX + 15 + this.crackDriftRight,
                          this.drawY + this.crackDropB,
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.crack22Img,
                          this.drawX - this.crackDriftLeft,
                          this.drawY + 7 + this.crackDropA,
                          Graphics.TOP | Graphics.LEFT);
      }
     }
    }

    // A non-zero boardLayout cell is drawn as floor. A zero cell may still get a corner piece and
    // a bridge in the else-branch below.
    if (this.boardLayout[col][row] != 0)
    {
     if (this.drawX > -100
      && this.drawX < this.screenWidth + 50
      && this.drawY > -50
      && this.drawY < this.screenHeight + 50)
     {
      if (this.boardLayout[col][row] == 1)
      {
       graphics.drawImage(this.floorImage,
                          this.drawX,
                          this.drawY,
                          Graphics.TOP | Graphics.LEFT);
       // On level 31, these four cells around (2,2) get an extra grid overlay on top of the plain
       // floor.
       if (this.level == 31
        && (col == 2
         && row == 3
         || col == 2
         && row == 1
         || col == 3
         && row == 2
         || col == 1
         && row == 2))
       {
        graphics.drawImage(this.splitTileImage,
                           this.drawX,
                           this.drawY,
                           Graphics.TOP | Graphics.LEFT);
       }
      }
      else if (this.boardLayout[col][row] == 2)
      {
       graphics.drawImage(this.floorVariantImage,
                          this.drawX,
                          this.drawY,
                          Graphics.TOP | Graphics.LEFT);
      }
      else if (this.boardLayout[col][row] == 3)
      {
       graphics.drawImage(this.splitTileImage,
                          this.drawX,
                          this.drawY,
                          Graphics.TOP | Graphics.LEFT);
      }
      else if (this.boardLayout[col][row] == 6)
      {
       // animPhase cycles the four exit frames. Values 0/1 and 2/3 are tested in two separate if
       // chains. Both chains are exclusive, so at most one frame is drawn.
       if (this.animPhase == 0)
       {
        graphics.drawImage(this.exit1Img,
                           this.drawX,
                           this.drawY,
                           Graphics.TOP | Graphics.LEFT);
       }
       else if (this.animPhase == 1)
       {
        graphics.drawImage(this.exit2Img,
                           this.drawX,
                           this.drawY,
                           Graphics.TOP | Graphics.LEFT);
       }

       if (this.animPhase == 2)
       {
        graphics.drawImage(this.exit3Img,
                           this.drawX,
                           this.drawY,
                           Graphics.TOP | Graphics.LEFT);
       }
       else if (this.animPhase == 3)
       {
        graphics.drawImage(this.exit4Img,
                           this.drawX,
                           this.drawY,
                           Graphics.TOP | Graphics.LEFT);
       }
      }
     }

     this.drawSideFaces(graphics,
                        col,
                        row);
     this.drawCornerTiles(graphics,
                          col,
                          row);
    }
    else if (this.twoPlayer ? (this.playerOne.falling ? this.playerOne.fallFrame < 2
                                                          || this.playerOne.fallFrame > 10
                                                          || this.playerOne.column != col
                                                          || this.playerOne.row != row :
                                          !this.playerTwo.falling
                                              || this.playerTwo.fallFrame < 2
                                              || this.playerTwo.fallFrame > 10
                                              || this.playerTwo.column != col
                                              || this.playerTwo.row
                                                 != row) :
                                  this.playerOne.fallDirection == 0 ? this.playerOne.fallFrame
                                                                  < 2
                                                                  || this.playerOne.fallFrame
                                                                     > 10
                                                                  || this.playerOne.column != col
                                                                  || this.playerOne.row != row :
                                                  this.playerOne.fallFrame > 10
                                                      || this.playerOne.column != col
                                                      || this.playerOne.row != row)
    {
     // The corner piece is anchored one row lower than the tile: (mapHeight - row) instead of
     // (mapHeight - 1 - row). For example, with mapHeight 10 and row 9 this adds one rowStepY step,
     // where the tile itself adds nothing.
     this.drawX = this.toScreenX(0
                                 + col * this.colStepX
                                 + row * this.rowStepX);
     this.drawY = this.toScreenY(0
                                 + col * this.colStepY
                                 + (this.mapHeight - row) * this.rowStepY);

     // col - 1 and row + 1 stay in bounds only because the loops skip the outer ring of cells. The
     // corner appears only where both the neighbour behind and the neighbour beside are solid.
     if (this.drawX > -100
      && this.drawX < this.screenWidth + 50
      && this.drawY > -50
      && this.drawY < this.screenHeight + 50
      && this.boardLayout[col - 1][row] != 0
      && this.boardLayout[col][row + 1] != 0)
     {
      if (this.stage == 4)
      {
       if (this.dayNightState != 1
        && this.dayNightState != 3)
       {
        if (this.dayNightState == 2
         || this.dayNightState == 4)
        {
         graphics.drawImage(this.corner44Img,
                            this.drawX + 22,
                            this.drawY - 14,
                            Graphics.TOP | Graphics.LEFT);
        }
       }
       else
       {
        graphics.drawImage(this.corner44Img1,
                           this.drawX + 22,
                           this.drawY - 14,
                           Graphics.TOP | Graphics.LEFT);
       }
      }
      else
      {
       graphics.drawImage(this.corner44Img,
                          this.drawX + 22,
                          this.drawY - 14,
                          Graphics.TOP | Graphics.LEFT);
      }
     }

     // This restores the tile anchor after the corner offset above, so the bridge pieces line up
     // with the tile origin again.
     this.drawX = this.toScreenX(0
                                 + col * this.colStepX
                                 + row * this.rowStepX);
     this.drawY = this.toScreenY(0
                                 + col * this.colStepY
                                 - (row - this.mapHeight + 1) * this.rowStepY);

     if (this.drawX > -100
      && this.drawX < this.screenWidth + 50
      && this.drawY > -50
      && this.drawY < this.screenHeight + 50
      && this.board[col][row] == 7)
     {
      graphics.drawImage(this.bridgeImages[3],
                         this.drawX,
                         this.drawY,
                         Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(this.bridgeImages[4],
                         this.drawX,
                         this.drawY + 15,
                         Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(this.bridgeImages[5],
                         this.drawX + 29,
                         this.drawY + 15,
                         Graphics.TOP | Graphics.LEFT);
     }
    }
   } // end row loop
  } // end col loop

  // Overhangs are drawn in a second full pass, after every tile. That way they sit above
  // neighbouring cells drawn later in the first pass.
  for (col = 1; col < this.boardLayout.length - 1; col++)
  {
   for (row = this.boardLayout[col].length - 2; row > 0; row--)
   {
    this.drawOverhangs(graphics,
                       col,
                       row);
   } // end row loop
  } // end col loop

  // --------------------------------------------------------------------------
//
// Game item rendering
// ---------------------------------------------------------------------------
  for (int itemIdx = 0; itemIdx < this.switchCount; ++itemIdx)
  {
   // An item at column 0 or row 0 is treated as empty and skipped. This matches the outer ring
   // that is never drawn.
   if (this.mapSwitches[itemIdx][0] != 0
    && this.mapSwitches[itemIdx][1] != 0)
   {
    this.drawX = this.toScreenX(0
                                + this.mapSwitches[itemIdx][0] * this.colStepX
                                + this.mapSwitches[itemIdx][1] * this.rowStepX);
    // Items use (mapHeight - row - 1), the same projection as tiles, so an item sits on its cell's
    // floor.
    this.drawY = this.toScreenY(0
                                + this.mapSwitches[itemIdx][0] * this.colStepY
                                + (this.mapHeight - this.mapSwitches[itemIdx][1] - 1) * this.rowStepY);

    if (this.drawX > -100
     && this.drawX < this.screenWidth + 50
     && this.drawY > -50
     && this.drawY < this.screenHeight + 50)
    {
     if (this.mapSwitches[itemIdx][2] == 9)
     {
      // mapSwitches[i][3] is used as a 1-based frame. Values 4 and 5 reuse frame index 2, so the
      // image array needs at least three entries, and a value of 0 would index -1.
      if (this.mapSwitches[itemIdx][3] != 4
       && this.mapSwitches[itemIdx][3] != 5)
      {
       graphics.drawImage(this.lowSwitchImages[this.mapSwitches[itemIdx][3] - 1],
                          this.drawX,
                          this.drawY,
                          Graphics.TOP | Graphics.LEFT);
      }
      else
      {
       graphics.drawImage(this.lowSwitchImages[2],
                          this.drawX,
                          this.drawY,
                          Graphics.TOP | Graphics.LEFT);
      }
     }

     if (this.mapSwitches[itemIdx][2] == 10)
     {
      if (this.mapSwitches[itemIdx][3] != 4
       && this.mapSwitches[itemIdx][3] != 5)
      {
       graphics.drawImage(this.highSwitchImages[this.mapSwitches[itemIdx][3] - 1],
                          this.drawX,
                          this.drawY,
                          Graphics.TOP | Graphics.LEFT);
      }
      else
      {
       graphics.drawImage(this.highSwitchImages[2],
                          this.drawX,
                          this.drawY,
                          Graphics.TOP | Graphics.LEFT);
      }
     }
    }
   }
  }

  this.drawBridges(graphics);

  if (this.bridgeSequenceActive)
  {
   // Bridges are drawn only while bridgeSequenceActive is true. Every slot is drawn, so each element of
   // bridgeAnimators must be non-null.
   for (int bridgeIdx = 0; bridgeIdx < this.bridgeAnimators.length; ++bridgeIdx)
   {
    this.bridgeAnimators[bridgeIdx].paint(graphics);
   }
  }

  for (int entityIdx = 0; entityIdx < this.entityCount; ++entityIdx)
  {
   // Entities use a wider cull margin of 100 px on every side.
   if (this.toScreenX(this.entities[entityIdx][1]) > -100
    && this.toScreenX(this.entities[entityIdx][1]) < this.screenWidth + 100
    && this.toScreenY(this.entities[entityIdx][2]) > -100
    && this.toScreenY(this.entities[entityIdx][2]) < this.screenHeight + 100)
   {
    // Entity types 40 and 41 follow dayNightState. States 1 and 3 show image 12. States 2 and 4 show
    // image 11 until dayNightStep reaches 3. After that, states 3 and 4 blink between images 16 and
    // 17 on alternate dayNightTick values, and image 16 is 4 px lower. Type 26 always shows image 10.
    if (this.entities[entityIdx][0] != 40
     && this.entities[entityIdx][0] != 41)
    {
     if (this.entities[entityIdx][0] == 26)
     {
      graphics.drawImage(this.backImages[10],
                         this.toScreenX(this.entities[entityIdx][1]),
                         this.toScreenY(this.entities[entityIdx][2]),
                         Graphics.TOP | Graphics.LEFT);
     }
    }
    else if (this.dayNightState != 1
          && (this.dayNightState != 3
           || this.dayNightStep == 3))
    {
     if (this.dayNightState != 2
      && (this.dayNightState != 4
       || this.dayNightStep == 3))
     {
      if (this.dayNightState == 3
       || this.dayNightState == 4)
      {
       if (this.dayNightTick % 2 == 0)
       {
        graphics.drawImage(this.backImages[16],
                           this.toScreenX(this.entities[entityIdx][1]),
                           this.toScreenY(this.entities[entityIdx][2] + 4),
                           Graphics.TOP | Graphics.LEFT);
       }
       else
       {
        graphics.drawImage(this.backImages[17],
                           this.toScreenX(this.entities[entityIdx][1]),
                           this.toScreenY(this.entities[entityIdx][2]),
                           Graphics.TOP | Graphics.LEFT);
       }
      }
     }
     else
     {
      graphics.drawImage(this.backImages[11],
                         this.toScreenX(this.entities[entityIdx][1]),
                         this.toScreenY(this.entities[entityIdx][2]),
                         Graphics.TOP | Graphics.LEFT);
     }
    }
    else
    {
     graphics.drawImage(this.backImages[12],
                        this.toScreenX(this.entities[entityIdx][1]),
                        this.toScreenY(this.entities[entityIdx][2]),
                        Graphics.TOP | Graphics.LEFT);
    }
   }
  }

  // -----------------------------------------------------------------------------
//
// Player rendering
// ---------------------------------------------------------------------------

  if (!this.twoPlayer)
  {
   if (this.merging)
   {
    this.playerOne.paintMerge(graphics);
   }
   else
   {
    this.playerOne.paintPenguin(graphics,
                             this.playerOne.sequence[this.playerOne.sequenceIndex]);
   }
  }
  else
  {
   if (this.halvesAppearing)
   {
    this.playerOne.paintHitEffect(graphics);
    this.playerTwo.paintHitEffect(graphics);
   }
   else
   {
    // In two-player mode the player with the lower column is drawn first. With equal columns, the
    // player with the higher row is drawn first, so the nearer player overlaps the farther one.
    if (this.playerOne.column < this.playerTwo.column)
    {
     this.playerOne.paintPenguin(graphics,
                              this.playerOne.sequence[this.playerOne.sequenceIndex]);
     this.playerTwo.paintPenguin(graphics,
                              this.playerTwo.sequence[this.playerTwo.sequenceIndex]);
    }
    else if (this.playerOne.column == this.playerTwo.column
          && this.playerOne.row >= this.playerTwo.row)
    {
     this.playerOne.paintPenguin(graphics,
                              this.playerOne.sequence[this.playerOne.sequenceIndex]);
     this.playerTwo.paintPenguin(graphics,
                              this.playerTwo.sequence[this.playerTwo.sequenceIndex]);
    }
    else
    {
     this.playerTwo.paintPenguin(graphics,
                              this.playerTwo.sequence[this.playerTwo.sequenceIndex]);
     this.playerOne.paintPenguin(graphics,
                              this.playerOne.sequence[this.playerOne.sequenceIndex]);
    }

    if (!this.blockFalling)
    {
     if (this.activePlayer == 0)
     {
      // The marker above the active player bobs 5 px: it sits 65 px up for frames 0..3 of every 8
      // and 60 px up for frames 4..7.
      if (this.frameCount % 8 >= 0
       && this.frameCount % 8 <= 3)
      {
       graphics.drawImage(this.flagImage,
                          this.toScreenX(this.playerOne.screenX - 10),
                          this.toScreenY(this.playerOne.screenY - 65),
                          Graphics.TOP | Graphics.LEFT);
      }
      else if (this.frameCount % 8 >= 4
            && this.frameCount % 8 <= 7)
      {
       graphics.drawImage(this.flagImage,
                          this.toScreenX(this.playerOne.screenX - 10),
                          this.toScreenY(this.playerOne.screenY - 60),
                          Graphics.TOP | Graphics.LEFT);
      }
     }
     else if (this.activePlayer == 1)
     {
      if (this.frameCount % 8 >= 0
       && this.frameCount % 8 <= 3)
      {
       graphics.drawImage(this.flagImage,
                          this.toScreenX(this.playerTwo.screenX - 10),
                          this.toScreenY(this.playerTwo.screenY - 65),
                          Graphics.TOP | Graphics.LEFT);
      }
      else if (this.frameCount % 8 >= 4
            && this.frameCount % 8 <= 7)
      {
       graphics.drawImage(this.flagImage,
                          this.toScreenX(this.playerTwo.screenX - 10),
                          this.toScreenY(this.playerTwo.screenY - 60),
                          Graphics.TOP | Graphics.LEFT);
      }
     }
    }
   }
  }

  // ---------------------------------------------------------------------------
//
// Screen-edge indicators
// ---------------------------------------------------------------------------

  if (this.freeCamera)
  {
   // While freeCamera is true, the four edge arrows slide toward the screen with increasing speed.
   // Each frame the step grows by 2 (0, 2, 4, ...). The top arrow stops at 22 because 22 + 18 =
   // 40, and the left arrow stops at 12. The bottom and right arrows are clamped 40 px and 30 px
   // inside the screen.
   this.topArrowY += this.arrowStepY;
   this.bottomArrowY -= this.arrowStepY;
   this.leftArrowX += this.arrowStepX;
   this.rightArrowX -= this.arrowStepX;
   this.arrowStepY += 2;
   this.arrowStepX += 2;

   if (this.topArrowY + 18 >= 40)
   {
    this.arrowStepY = 0;
    this.topArrowY = 22;
   }

   if (this.bottomArrowY <= this.screenHeight - 40)
   {
    this.bottomArrowY = this.screenHeight - 40;
   }

   if (this.leftArrowX + 18 >= 30)
   {
    this.arrowStepX = 0;
    this.leftArrowX = 12;
   }

   if (this.rightArrowX <= this.screenWidth - 30)
   {
    this.rightArrowX = this.screenWidth - 30;
   }

   graphics.drawImage(this.ui2Image,
                      33,
                      62,
                      Graphics.TOP | Graphics.LEFT);
   this.drawTiledImage(graphics,
                       10,
                       15,
                       40,
                       24,
                       0,
                       this.keySheet);
  }
  else
  {
   // Otherwise the arrows slide back out with the same growing step and are parked off-screen at
   // -58 and -48, or 40 and 30 px past the far edges. arrowStepY and arrowStepX keep growing after
   // the bottom and right arrows are clamped; only the top and left clamps reset them.
   this.topArrowY -= this.arrowStepY;
   this.bottomArrowY += this.arrowStepY;
   this.leftArrowX -= this.arrowStepX;
   this.rightArrowX += this.arrowStepX;
   this.arrowStepY += 2;
   this.arrowStepX += 2;

   if (this.topArrowY <= -58)
   {
    this.arrowStepY = 0;
    this.topArrowY = -58;
   }

   if (this.bottomArrowY >= this.screenHeight + 40)
   {
    this.bottomArrowY = this.screenHeight + 40;
   }

   if (this.leftArrowX <= -48)
   {
    this.arrowStepX = 0;
    this.leftArrowX = -48;
   }

   if (this.rightArrowX >= this.screenWidth + 30)
   {
    this.rightArrowX = this.screenWidth + 30;
   }
  }

  // The arrow is shifted by frameCount % 3 (0..2 px) toward its edge, which makes it jitter. The
  // 18x18 and 8x9 values are the cell sizes used to index the tile sheets.
  this.drawTiledImage(graphics,
                      (this.screenWidth - 18) / 2,
                      this.topArrowY - this.frameCount % 3,
                      18,
                      18,
                      0,
                      this.ui1ArrowSheet);
  this.drawTiledImage(graphics,
                      (this.screenWidth - 18) / 2 + 5,
                      this.topArrowY + 20,
                      8,
                      9,
                      0,
                      this.digitPadImage);
  // The three nested bars (156, 126 and 72 px wide) are centred on x = 120. The hard-coded x
  // positions assume a 240 px wide screen, and the vertical bars assume y = 160 as the centre.
  graphics.setColor(46768);
  graphics.fillRect(42, this.topArrowY + 15, 156, 2);
  graphics.setColor(65526);
  graphics.fillRect(57, this.topArrowY + 15, 126, 2);
  graphics.setColor(16777215);
  graphics.fillRect(84, this.topArrowY + 15, 72, 2);

  this.drawTiledImage(graphics,
                      this.leftArrowX - this.frameCount % 3,
                      (this.screenHeight - 18) / 2,
                      18,
                      18,
                      3,
                      this.ui1ArrowSheet);
  this.drawTiledImage(graphics,
                      this.leftArrowX + 20,
                      (this.screenHeight - 18) / 2 + 5,
                      8,
                      9,
                      1,
                      this.digitPadImage);
  graphics.setColor(46768);
  graphics.fillRect(this.leftArrowX + 15, 82, 2, 156);
  graphics.setColor(65526);
  graphics.fillRect(this.leftArrowX + 15, 97, 2, 126);
  graphics.setColor(16777215);
  graphics.fillRect(this.leftArrowX + 15, 124, 2, 72);

  this.drawTiledImage(graphics,
                      (this.screenWidth - 18) / 2,
                      this.bottomArrowY + this.frameCount % 3,
                      18,
                      18,
                      1,
                      this.ui1ArrowSheet);
  this.drawTiledImage(graphics,
                      (this.screenWidth - 18) / 2 + 5,
                      this.bottomArrowY - 11,
                      8,
                      9,
                      3,
                      this.digitPadImage);
  graphics.setColor(46768);
  graphics.fillRect(42, this.bottomArrowY - 1, 156, 2);
  graphics.setColor(65526);
  graphics.fillRect(57, this.bottomArrowY - 1, 126, 2);
  graphics.setColor(16777215);
  graphics.fillRect(84, this.bottomArrowY - 1, 72, 2);

  this.drawTiledImage(graphics,
                      this.rightArrowX + this.frameCount % 3,
                      (this.screenHeight - 18) / 2,
                      18,
                      18,
                      2,
                      this.ui1ArrowSheet);
  this.drawTiledImage(graphics,
                      this.rightArrowX - 11,
                      (this.screenHeight - 18) / 2 + 5,
                      8,
                      9,
                      2,
                      this.digitPadImage);
  graphics.setColor(46768);
  graphics.fillRect(this.rightArrowX - 1, 82, 2, 156);
  graphics.setColor(65526);
  graphics.fillRect(this.rightArrowX - 1, 97, 2, 126);
  graphics.setColor(16777215);
  graphics.fillRect(this.rightArrowX - 1, 124, 2, 72);

  if (!this.freeCamera)
  {
   // The score is capped at 999 because only three digits are shown. For example, 457 draws as 457
   // % 1000 / 100 = 4, then 457 % 100 / 10 = 5, then 457 % 10 = 7.
   if (this.stepCount > 999)
   {
    this.stepCount = 999;
   }

   if (!this.walkthroughRunning)
   {
    graphics.drawImage(this.stepImage,
                       5,
                       10,
                       Graphics.TOP | Graphics.LEFT);
    this.drawTiledImage(graphics,
                        30,
                        10,
                        25,
                        21,
                        this.stepCount % 1000 / 100,
                        this.scoreNumImage);
    this.drawTiledImage(graphics,
                        50,
                        10,
                        25,
                        21,
                        this.stepCount % 100 / 10,
                        this.scoreNumImage);
    this.drawTiledImage(graphics,
                        70,
                        10,
                        25,
                        21,
                        this.stepCount % 10,
                        this.scoreNumImage);
    this.drawTiledImage(graphics,
                        95,
                        10,
                        40,
                        24,
                        0,
                        this.keySheet);
    if (this.twoPlayer)
    {
     // In two-player mode the indicator alternates sheet frames 1 and 2, changing every two
     // frames. One-player mode shows frame 3 steadily.
     if (this.frameCount % 4 <= 1)
     {
      this.drawTiledImage(graphics,
                          130,
                          10,
                          40,
                          24,
                          1,
                          this.keySheet);
     }
     else if (this.frameCount % 4 >= 2)
     {
      this.drawTiledImage(graphics,
                          130,
                          10,
                          40,
                          24,
                          2,
                          this.keySheet);
     }
    }
    else
    {
     this.drawTiledImage(graphics,
                         130,
                         10,
                         40,
                         24,
                         3,
                         this.keySheet);
    }
   }

   // On levels 1 and 2, outside sound or debug mode and before game over, the else-branch shows
   // the move pad with blinking highlights taken from solutionMoves. Every other case shows the plain
   // pad, and only when the player's mode is 2.
   if (this.level != 1
    && this.level != 2
    || this.droppingIn
    || this.levelCleared
    || this.blockFalling)
   {
    if (this.twoPlayer)
    {
     if (this.activePlayer == 0)
     {
      if (!this.playerOne.falling
       && this.playerOne.mode == 2)
      {
       graphics.drawImage(this.button1Image,
                          this.toScreenX(this.playerOne.screenX - 36),
                          this.toScreenY(this.playerOne.screenY - 43),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.button3Image,
                          this.toScreenX(this.playerOne.screenX + 4),
                          this.toScreenY(this.playerOne.screenY - 43),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.button7Image,
                          this.toScreenX(this.playerOne.screenX - 36),
                          this.toScreenY(this.playerOne.screenY - 23),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.button9Image,
                          this.toScreenX(this.playerOne.screenX + 4),
                          this.toScreenY(this.playerOne.screenY - 23),
                          Graphics.TOP | Graphics.LEFT);
      }

      // This overlay stays up for six frames. noSignTimer counts 1..6, then the overlay clears
      // itself and the counter resets.
      if (this.noSignVisible)
      {
       ++this.noSignTimer;
       graphics.drawImage(this.noSignImage,
                          this.toScreenX(this.playerOne.screenX),
                          this.toScreenY(this.playerOne.screenY - 40),
                          Graphics.TOP | Graphics.HCENTER);
       if (this.noSignTimer > 5)
       {
        this.noSignVisible = false;
        this.noSignTimer = 0;
       }
      }
     }
     else if (this.activePlayer == 1)
     {
      if (!this.playerTwo.falling
       && this.playerTwo.mode == 2)
      {
       graphics.drawImage(this.button1Image,
                          this.toScreenX(this.playerTwo.screenX - 36),
                          this.toScreenY(this.playerTwo.screenY - 43),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.button3Image,
                          this.toScreenX(this.playerTwo.screenX + 4),
                          this.toScreenY(this.playerTwo.screenY - 43),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.button7Image,
                          this.toScreenX(this.playerTwo.screenX - 36),
                          this.toScreenY(this.playerTwo.screenY - 23),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.button9Image,
                          this.toScreenX(this.playerTwo.screenX + 4),
                          this.toScreenY(this.playerTwo.screenY - 23),
                          Graphics.TOP | Graphics.LEFT);
      }

      if (this.noSignVisible)
      {
       ++this.noSignTimer;
       graphics.drawImage(this.noSignImage,
                          this.toScreenX(this.playerTwo.screenX),
                          this.toScreenY(this.playerTwo.screenY - 40),
                          Graphics.TOP | Graphics.HCENTER);
       if (this.noSignTimer > 5)
       {
        this.noSignVisible = false;
        this.noSignTimer = 0;
       }
      }
     }
    }
    else
    {
     if (this.playerOne.mode == 2)
     {
      // Each pose has its own fixed offsets for the four move-pad quadrants, so a new pose needs its
      // own set here and in the highlight and overlay blocks below.
      if (this.playerOne.pose == 0)
      {
       graphics.drawImage(this.button1Image,
                          this.toScreenX(this.playerOne.screenX - 39),
                          this.toScreenY(this.playerOne.screenY - 76),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.button3Image,
                          this.toScreenX(this.playerOne.screenX + 14),
                          this.toScreenY(this.playerOne.screenY - 76),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.button7Image,
                          this.toScreenX(this.playerOne.screenX - 39),
                          this.toScreenY(this.playerOne.screenY - 46),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.button9Image,
                          this.toScreenX(this.playerOne.screenX + 14),
                          this.toScreenY(this.playerOne.screenY - 46),
                          Graphics.TOP | Graphics.LEFT);
      }
      else if (this.playerOne.pose == 1)
      {
       graphics.drawImage(this.button1Image,
                          this.toScreenX(this.playerOne.screenX - 46),
                          this.toScreenY(this.playerOne.screenY - 44),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.button3Image,
                          this.toScreenX(this.playerOne.screenX + 6),
                          this.toScreenY(this.playerOne.screenY - 48),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.button7Image,
                          this.toScreenX(this.playerOne.screenX - 61),
                          this.toScreenY(this.playerOne.screenY - 14),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.button9Image,
                          this.toScreenX(this.playerOne.screenX - 6),
                          this.toScreenY(this.playerOne.screenY - 16),
                          Graphics.TOP | Graphics.LEFT);
      }
      else if (this.playerOne.pose == 2)
      {
       graphics.drawImage(this.button1Image,
                          this.toScreenX(this.playerOne.screenX - 64),
                          this.toScreenY(this.playerOne.screenY - 59),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.button3Image,
                          this.toScreenX(this.playerOne.screenX + 3),
                          this.toScreenY(this.playerOne.screenY - 59),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.button7Image,
                          this.toScreenX(this.playerOne.screenX - 54),
                          this.toScreenY(this.playerOne.screenY - 20),
                          Graphics.TOP | Graphics.LEFT);
       graphics.drawImage(this.button9Image,
                          this.toScreenX(this.playerOne.screenX + 13),
                          this.toScreenY(this.playerOne.screenY - 20),
                          Graphics.TOP | Graphics.LEFT);
      }
     }

     if (this.noSignVisible)
     {
      ++this.noSignTimer;
      if (this.playerOne.pose == 0)
      {
       graphics.drawImage(this.noSignImage,
                          this.toScreenX(this.playerOne.screenX),
                          this.toScreenY(this.playerOne.screenY - 70),
                          Graphics.TOP | Graphics.HCENTER);
      }
      else if (this.playerOne.pose == 1)
      {
       graphics.drawImage(this.noSignImage,
                          this.toScreenX(this.playerOne.screenX - 15),
                          this.toScreenY(this.playerOne.screenY - 30),
                          Graphics.TOP | Graphics.HCENTER);
      }
      else if (this.playerOne.pose == 2)
      {
       graphics.drawImage(this.noSignImage,
                          this.toScreenX(this.playerOne.screenX - 15),
                          this.toScreenY(this.playerOne.screenY - 50),
                          Graphics.TOP | Graphics.HCENTER);
      }

      if (this.noSignTimer > 5)
      {
       this.noSignVisible = false;
       this.noSignTimer = 0;
      }
     }
    }
   }
   else
   {
    if (this.playerOne.pose == 0)
    {
     graphics.drawImage(this.button1Image,
                        this.toScreenX(this.playerOne.screenX - 39),
                        this.toScreenY(this.playerOne.screenY - 76),
                        Graphics.TOP | Graphics.LEFT);
     graphics.drawImage(this.button3Image,
                        this.toScreenX(this.playerOne.screenX + 14),
                        this.toScreenY(this.playerOne.screenY - 76),
                        Graphics.TOP | Graphics.LEFT);
     graphics.drawImage(this.button7Image,
                        this.toScreenX(this.playerOne.screenX - 39),
                        this.toScreenY(this.playerOne.screenY - 46),
                        Graphics.TOP | Graphics.LEFT);
     graphics.drawImage(this.button9Image,
                        this.toScreenX(this.playerOne.screenX + 14),
                        this.toScreenY(this.playerOne.screenY - 46),
                        Graphics.TOP | Graphics.LEFT);
     // solutionMoves is indexed by level - 1, so level must be at least 1 here, and solutionStep must
     // stay below the row length for that level. The values 1, 3, 7 and 9 each pick which of the
     // four move-pad quadrants blinks. A quadrant is lit while frameCount % 4 is 0 or 1 and hidden
     // for the other two frames.
     if (this.solutionMoves[this.level - 1][this.solutionStep] == 1
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.button1HighlightImage,
                         this.toScreenX(this.playerOne.screenX - 39),
                         this.toScreenY(this.playerOne.screenY - 76),
                         Graphics.TOP | Graphics.LEFT);
     }

     if (this.solutionMoves[this.level - 1][this.solutionStep] == 3
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.button3HighlightImage,
                         this.toScreenX(this.playerOne.screenX + 14),
                         this.toScreenY(this.playerOne.screenY - 76),
                         Graphics.TOP | Graphics.LEFT);
     }

     if (this.solutionMoves[this.level - 1][this.solutionStep] == 7
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.button7HighlightImage,
                         this.toScreenX(this.playerOne.screenX - 39),
                         this.toScreenY(this.playerOne.screenY - 46),
                         Graphics.TOP | Graphics.LEFT);
     }

     if (this.solutionMoves[this.level - 1][this.solutionStep] == 9
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.button9HighlightImage,
                         this.toScreenX(this.playerOne.screenX + 14),
                         this.toScreenY(this.playerOne.screenY - 46),
                         Graphics.TOP | Graphics.LEFT);
     }
    }
    else if (this.playerOne.pose == 1)
    {
     graphics.drawImage(this.button1Image,
                        this.toScreenX(this.playerOne.screenX - 46),
                        this.toScreenY(this.playerOne.screenY - 44),
                        Graphics.TOP | Graphics.LEFT);
     graphics.drawImage(this.button3Image,
                        this.toScreenX(this.playerOne.screenX + 6),
                        this.toScreenY(this.playerOne.screenY - 48),
                        Graphics.TOP | Graphics.LEFT);
     graphics.drawImage(this.button7Image,
                        this.toScreenX(this.playerOne.screenX - 61),
                        this.toScreenY(this.playerOne.screenY - 14),
                        Graphics.TOP | Graphics.LEFT);
     graphics.drawImage(this.button9Image,
                        this.toScreenX(this.playerOne.screenX - 6),
                        this.toScreenY(this.playerOne.screenY - 16),
                        Graphics.TOP | Graphics.LEFT);
     if (this.solutionMoves[this.level - 1][this.solutionStep] == 1
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.button1HighlightImage,
                         this.toScreenX(this.playerOne.screenX - 46),
                         this.toScreenY(this.playerOne.screenY - 44),
                         Graphics.TOP | Graphics.LEFT);
     }

     if (this.solutionMoves[this.level - 1][this.solutionStep] == 3
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.button3HighlightImage,
                         this.toScreenX(this.playerOne.screenX + 6),
                         this.toScreenY(this.playerOne.screenY - 48),
                         Graphics.TOP | Graphics.LEFT);
     }

     if (this.solutionMoves[this.level - 1][this.solutionStep] == 7
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.button7HighlightImage,
                         this.toScreenX(this.playerOne.screenX - 61),
                         this.toScreenY(this.playerOne.screenY - 14),
                         Graphics.TOP | Graphics.LEFT);
     }

     if (this.solutionMoves[this.level - 1][this.solutionStep] == 9
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.button9HighlightImage,
                         this.toScreenX(this.playerOne.screenX - 6),
                         this.toScreenY(this.playerOne.screenY - 16),
                         Graphics.TOP | Graphics.LEFT);
     }
    }
    else if (this.playerOne.pose == 2)
    {
     graphics.drawImage(this.button1Image,
                        this.toScreenX(this.playerOne.screenX - 64),
                        this.toScreenY(this.playerOne.screenY - 59),
                        Graphics.TOP | Graphics.LEFT);
     graphics.drawImage(this.button3Image,
                        this.toScreenX(this.playerOne.screenX + 3),
                        this.toScreenY(this.playerOne.screenY - 59),
                        Graphics.TOP | Graphics.LEFT);
     graphics.drawImage(this.button7Image,
                        this.toScreenX(this.playerOne.screenX - 54),
                        this.toScreenY(this.playerOne.screenY - 20),
                        Graphics.TOP | Graphics.LEFT);
     graphics.drawImage(this.button9Image,
                        this.toScreenX(this.playerOne.screenX + 13),
                        this.toScreenY(this.playerOne.screenY - 20),
                        Graphics.TOP | Graphics.LEFT);
     if (this.solutionMoves[this.level - 1][this.solutionStep] == 1
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.button1HighlightImage,
                         this.toScreenX(this.playerOne.screenX - 64),
                         this.toScreenY(this.playerOne.screenY - 59),
                         Graphics.TOP | Graphics.LEFT);
     }

     if (this.solutionMoves[this.level - 1][this.solutionStep] == 3
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.button3HighlightImage,
                         this.toScreenX(this.playerOne.screenX + 3),
                         this.toScreenY(this.playerOne.screenY - 59),
                         Graphics.TOP | Graphics.LEFT);
     }

     if (this.solutionMoves[this.level - 1][this.solutionStep] == 7
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.button7HighlightImage,
                         this.toScreenX(this.playerOne.screenX - 54),
                         this.toScreenY(this.playerOne.screenY - 20),
                         Graphics.TOP | Graphics.LEFT);
     }

     if (this.solutionMoves[this.level - 1][this.solutionStep] == 9
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.button9HighlightImage,
                         this.toScreenX(this.playerOne.screenX + 13),
                         this.toScreenY(this.playerOne.screenY - 20),
                         Graphics.TOP | Graphics.LEFT);
     }
    }

    if (this.noSignVisible)
    {
     ++this.noSignTimer;
     if (this.playerOne.pose == 0)
     {
      graphics.drawImage(this.noSignImage,
                         this.toScreenX(this.playerOne.screenX),
                         this.toScreenY(this.playerOne.screenY - 70),
                         Graphics.TOP | Graphics.HCENTER);
     }
     else if (this.playerOne.pose == 1)
     {
      graphics.drawImage(this.noSignImage,
                         this.toScreenX(this.playerOne.screenX - 15),
                         this.toScreenY(this.playerOne.screenY - 30),
                         Graphics.TOP | Graphics.HCENTER);
     }
     else if (this.playerOne.pose == 2)
     {
      graphics.drawImage(this.noSignImage,
                         this.toScreenX(this.playerOne.screenX - 15),
                         this.toScreenY(this.playerOne.screenY - 50),
                         Graphics.TOP | Graphics.HCENTER);
     }

     if (this.noSignTimer > 5)
     {
      this.noSignVisible = false;
      this.noSignTimer = 0;
     }
    }
   }
  }

  if (this.flyerVisible)
  {
   if (this.stage == 1)
   {
    graphics.drawImage(this.backImages[18],
                       this.toScreenX(this.flyerX),
                       this.toScreenY(this.flyerY),
                       Graphics.TOP | Graphics.LEFT);
    this.drawTiledImage(graphics,
                        this.toScreenX(this.flyerX + 14),
                        this.toScreenY(this.flyerY + 90 + 2),
                        23,
                        55,
                        this.cloudFrame,
                        this.gasImage);
   }
   else if (this.stage == 4)
   {
    if (this.birdFrame == 0)
    {
     graphics.drawImage(this.birdImg,
                        this.toScreenX(this.flyerX),
                        this.toScreenY(this.flyerY),
                        Graphics.TOP | Graphics.LEFT);
    }
    else if (this.birdFrame == 1)
    {
     graphics.drawImage(this.bird1Img,
                        this.toScreenX(this.flyerX),
                        this.toScreenY(this.flyerY),
                        Graphics.TOP | Graphics.LEFT);
    }
   }
   else if (this.stage == 2)
   {
    Graphics g;
    Image image;
    // When firing, a small 9x9 sheet frame is drawn at (+24, +35) before the body image, so the
    // body covers it. Otherwise ufoFrame != 0 selects the second body frame.
    if (this.ufoFiring)
    {
     this.drawTiledImage(graphics,
                         this.toScreenX(this.flyerX) + 24,
                         this.toScreenY(this.flyerY) + 35,
                         9,
                         9,
                         this.ufoFrame,
                         this.ufo3Img);
     g = graphics;
     image = this.ufo1Img;
    }
    else
    {
     g = graphics;
     image = this.ufoFrame != 0 ? this.ufo2Img
                                 : this.ufoImg;
    }

    g.drawImage(image,
                this.toScreenX(this.flyerX),
                this.toScreenY(this.flyerY),
                Graphics.TOP | Graphics.LEFT);
    if (this.barVisible)
    {
     // The bar grows in three steps: 5, 10 and 34 px wide. Its left end moves further left at each
     // step, so the bar extends leftward from barX. barY is already a screen coordinate.
     if (this.barLength == 0)
     {
      this.fillVisibleRect(graphics,
                           16696834,
                           this.toScreenX(this.barX) - 10,
                           this.barY,
                           5,
                           1);
     }
     else if (this.barLength == 1)
     {
      this.fillVisibleRect(graphics,
                           16696834,
                           this.toScreenX(this.barX) - 20,
                           this.barY,
                           10,
                           1);
     }
     else if (this.barLength >= 2)
     {
      this.fillVisibleRect(graphics,
                           16696834,
                           this.toScreenX(this.barX) - 30,
                           this.barY,
                           34,
                           1);
     }
    }
   }
   else if (this.stage == 3)
   {
    graphics.drawImage(this.dPlaneImg,
                       this.toScreenX(this.flyerX),
                       this.toScreenY(this.flyerY),
                       Graphics.TOP | Graphics.LEFT);
   }
  }

  if (this.stage == 1
   || this.stage == 2)
  {
   graphics.drawImage(this.backImages[19],
                      this.screenWidth - 105,
                      0,
                      Graphics.TOP | Graphics.LEFT);
  }
  else if (this.stage == 4)
  {
   if (this.dayNightState == 1
    || this.dayNightState == 3)
   {
    graphics.drawImage(this.backImages[8],
                       this.screenWidth - 105,
                       0,
                       Graphics.TOP | Graphics.LEFT);
   }
   else if (this.dayNightState == 2
         || this.dayNightState == 4)
   {
    graphics.drawImage(this.backImages[9],
                       this.screenWidth - 105,
                       0,
                       Graphics.TOP | Graphics.LEFT);
   }
  }
  else if (this.stage == 3)
  {
   graphics.drawImage(this.lightImg,
                      this.screenWidth - 105,
                      0,
                      Graphics.TOP | Graphics.LEFT);
  }

  // This is the intro spotlight for the first five levels, shown only while transitionPhase is 0. drawX
  // and drawY hold the map-space centre of the target cell: the tile projection plus (29, 14).
  // Levels above 5 keep whatever drawX and drawY were left holding by the loops above.
  if (this.spotlightActive
   && this.transitionPhase == 0)
  {
   // Map-space position of the level's focus cell
   if (this.level == 1)
   {
    this.drawX = 0
                 + 5 * this.colStepX
                 + 9 * this.rowStepX
                 + 29;
    this.drawY = 0
                 + 5 * this.colStepY
                 - (9 - this.mapHeight + 1) * this.rowStepY
                 + 14;
   }
   else if (this.level == 2)
   {
    this.drawX = 0
                 + 7 * this.colStepX
                 + 2 * this.rowStepX
                 + 29;
    this.drawY = 0
                 + 7 * this.colStepY
                 - (2 - this.mapHeight + 1) * this.rowStepY
                 + 14;
   }
   else if (this.level == 3)
   {
    this.drawX = 0
                 + 11 * this.colStepX
                 + 8 * this.rowStepX
                 + 29;
    this.drawY = 0
                 + 11 * this.colStepY
                 - (8 - this.mapHeight + 1) * this.rowStepY
                 + 14;
   }
   else if (this.level == 4)
   {
    this.drawX = 0
                 + 7 * this.colStepX
                 + 11 * this.rowStepX
                 + 29;
    this.drawY = 0
                 + 7 * this.colStepY
                 - (11 - this.mapHeight + 1) * this.rowStepY
                 + 14;
   }
   else if (this.level == 5)
   {
    this.drawX = 0
                 + 5 * this.colStepX
                 + 5 * this.rowStepX
                 + 29;
    this.drawY = 0
                 + 5 * this.colStepY
                 - (5 - this.mapHeight + 1) * this.rowStepY
                 + 14;
   }

   // spotlightPhase is a small state machine. In state 1 the camera pans to the focus cell; once
   // followCamera reports arrival, black curtains close 20 px per frame to 25 px above and below
   // the focus cell. The state then becomes 2 and the help text is set. State 2 holds the view,
   // and state 3 opens the curtains again and pans back to the player.
   if (this.spotlightPhase == 1)
   {
    if (this.followCamera(this.drawX,
                          this.drawY))
    {
     graphics.setColor(0);
     this.curtainTop += 20;
     if (this.curtainTop >= this.toScreenY(this.drawY - 25))
     {
      this.curtainTop = this.toScreenY(this.drawY - 25);
     }

     graphics.fillRect(0,
                       0,
                       this.screenWidth,
                       this.curtainTop);
     this.bottomY -= 20;
     if (this.bottomY <= this.toScreenY(this.drawY + 25))
     {
      this.bottomY = this.toScreenY(this.drawY + 25);
     }

     // The height is screenHeight minus the focus point's screen y, not minus bottomY. The
     // rectangle may extend past the screen bottom, where it is clipped.
     graphics.fillRect(0,
                       this.bottomY,
                       this.screenWidth,
                       this.screenHeight - this.toScreenY(this.drawY));
     if (this.curtainTop >= this.toScreenY(this.drawY - 25)
      || this.bottomY <= this.toScreenY(this.drawY + 25))
     {
      this.spotlightPhase = 2;
      // helpTexts is indexed by level, and entry 0 is the heading drawn in state 2. That makes the
      // array needs at least level + 1 entries.
      this.setText(helpTexts[this.level],
                   200);
     }
    }
   }
   else if (this.spotlightPhase == 2)
   {
    // smallScreen selects a tighter frame, ±18 px with the text at x = 5, instead of ±25 px with
    // the text at x = 20.
    if (this.smallScreen)
    {
     graphics.setColor(0);
     graphics.fillRect(0,
                       0,
                       this.screenWidth,
                       this.toScreenY(this.drawY
                                      - 18));
     graphics.fillRect(0,
                       this.toScreenY(this.drawY + 18),
                       this.screenWidth,
                       this.screenHeight - this.toScreenY(this.drawY));
     this.drawTiledImage(graphics,
                         this.toScreenX(this.drawX - 9),
                         this.toScreenY(this.drawY + 18) - (this.frameCount % 4 > 1 ? 0
                                                                                     : -2),
                         18,
                         18,
                         0,
                         this.ui1ArrowSheet);
     // The clip is reset to the full screen before the text, so any clip left by the tile drawing
     // above does not cut the heading or the lines.
     graphics.setClip(0,
                      0,
                      this.screenWidth,
                      this.screenHeight);
     graphics.setColor(16776960);
     graphics.drawString(helpTexts[0],
                         this.screenWidth / 2,
                         this.toScreenY(this.drawY
                                        - 18
                                        - 20),
                         Graphics.TOP | Graphics.HCENTER);
     graphics.setFont(this.font);
     this.drawLines(graphics,
                    5,
                    this.toScreenY(this.drawY + 20));
    }
    else
    {
     graphics.setColor(0);
     graphics.fillRect(0,
                       0,
                       this.screenWidth,
                       this.toScreenY(this.drawY - 25));
     graphics.fillRect(0,
                       this.toScreenY(this.drawY + 25),
                       this.screenWidth,
                       this.screenHeight - this.toScreenY(this.drawY));
     this.drawTiledImage(graphics,
                         this.toScreenX(this.drawX - 9),
                         this.toScreenY(this.drawY + 30) - (this.frameCount % 4 > 1 ? 0
                                                                                     : -2),
                         18,
                         18,
                         0,
                         this.ui1ArrowSheet);
     graphics.setColor(16776960);
     graphics.drawString(helpTexts[0],
                         this.screenWidth / 2,
                         this.toScreenY(this.drawY
                                        - 30
                                        - 18
                                        - 20),
                         Graphics.TOP | Graphics.HCENTER);
     graphics.setFont(this.font);
     this.drawLines(graphics,
                    20,
                    this.toScreenY(this.drawY + 50));
    }
   }
   else if (this.spotlightPhase == 3)
   {
    graphics.setColor(0);
    int topY;
    // Each curtain opens 20 px per frame until it reaches the screen edge.
    if (this.curtainTop <= 0)
    {
     topY = 0;
    }
    else
    {
     this.curtainTop -= 20;
     topY = this.curtainTop;
    }

    graphics.fillRect(0,
                      0,
                      this.screenWidth,
                      topY);
    int bottomCurtainY;
    if (this.bottomY >= this.screenHeight)
    {
     bottomCurtainY = this.screenHeight;
    }
    else
    {
     this.bottomY += 20;
     bottomCurtainY = this.bottomY;
    }

    graphics.fillRect(0,
                      bottomCurtainY,
                      this.screenWidth,
                      this.screenHeight - this.toScreenY(this.drawY));
    // Opening ends as soon as either curtain is fully open. spotlightActive is cleared only once the
    // camera has returned to the player, so this state repeats every frame until then.
    if (this.curtainTop <= 0
     || this.bottomY >= this.screenHeight)
    {
     if (this.followCamera(this.playerOne.screenX,
                           this.playerOne.savedScreenY))
     {
      this.spotlightActive = false;
      if (this.level == 3
       && !this.fatalMovesBlocked
       && this.bonusActive)
      {
       this.bonusActive = false;
      }
     }
    }
   }
  }

  if (this.levelFailed)
  {
   // The background is filled with 32 px tiles (shift by 5). tileX runs along x for 8 columns and tileY
   // along y for 10 rows, covering 256x320 px.
   for (int tileX = 0; tileX < 8; ++tileX)
   {
    for (int tileY = 0; tileY < 10; ++tileY)
    {
     graphics.drawImage(this.pause2Image,
                        tileX << 5,
                        tileY << 5,
                        Graphics.TOP | Graphics.LEFT);
    }
   }

   graphics.drawImage(this.failImage,
                      this.screenWidth / 2,
                      this.failBannerY,
                      Graphics.TOP | Graphics.HCENTER);
   // The banner falls with gravity: speed grows by 2 each frame until y reaches 100. It then
   // shakes for seven frames, alternating ±2 px while the camera shakes ±8 px, and after that it
   // settles at 100.
   if (this.failBannerY < 100)
   {
    this.failBannerY += this.bannerFallSpeed;
    this.bannerFallSpeed += 2;
   }
   else
   {
    if (this.failShakeCount <= 6)
    {
     ++this.failShakeCount;
     if (this.failShakeCount % 2 == 0)
     {
      this.failBannerY += 2;
      this.cameraY += 8;
     }
     else if (this.failShakeCount % 2 == 1)
     {
      this.failBannerY -= 2;
      this.cameraY -= 8;
     }
    }
    else
    {
     this.failBannerY = 100;
    }
   }

   if (this.failShakeCount > 6)
   {
    graphics.drawImage(this.restartImage,
                       this.screenWidth / 2,
                       this.screenHeight / 2 + 60,
                       Graphics.TOP | Graphics.HCENTER);
    // pressedSoftKey lights the left (1) or right (2) button for a single frame, then resets to 0.
    if (this.pressedSoftKey == 1)
    {
     this.pressedSoftKey = 0;
     graphics.drawImage(this.buttonBackPressedImage,
                        0,
                        this.screenHeight - this.buttonBackImage.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
     graphics.drawImage(this.buttonBackImage,
                        this.screenWidth - this.buttonBackImage.getWidth(),
                        this.screenHeight - this.buttonBackImage.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
    }
    else if (this.pressedSoftKey == 2)
    {
     this.pressedSoftKey = 0;
     graphics.drawImage(this.buttonBackImage,
                        0,
                        this.screenHeight - this.buttonBackImage.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
     graphics.drawImage(this.buttonBackPressedImage,
                        this.screenWidth - this.buttonBackImage.getWidth(),
                        this.screenHeight - this.buttonBackImage.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
    }
    else
    {
     graphics.drawImage(this.buttonBackImage,
                        0,
                        this.screenHeight - this.buttonBackImage.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
     graphics.drawImage(this.buttonBackImage,
                        this.screenWidth - this.buttonBackImage.getWidth(),
                        this.screenHeight - this.buttonBackImage.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
    }

    this.drawTiledImage(graphics,
                        13,
                        this.screenHeight - 20,
                        13,
                        13,
                        0,
                        this.yesNoImage);
    this.drawTiledImage(graphics,
                        this.screenWidth - 26,
                        this.screenHeight - 20,
                        13,
                        13,
                        1,
                        this.yesNoImage);
    return;
   }
  }
  else if (this.endingRunning)
  {
   graphics.setColor(0);
   graphics.fillRect(0,
                     0,
                     this.screenWidth,
                     this.screenHeight);

   // The clear sequence runs in three phases. First the sprite drops with accelerating speed until
   // endingSpriteY passes screenHeight / 2 + 50. Next comes a seven-frame shake, then a pose
   // sequence that changes every three frames. After 15 frames the cycling frame slides right 3 px
   // per frame. Once it passes screenWidth + 20, the clear banner drops in.
   if (this.endingSpriteX > this.screenWidth + 20)
   {
    graphics.drawImage(this.clearImages[0],
                       this.screenWidth / 2,
                       this.endingBannerY,
                       Graphics.TOP | Graphics.HCENTER);
    if (this.endingBannerY < 100)
    {
     this.endingBannerY += this.bannerFallSpeed;
     this.bannerFallSpeed += 2;
     this.slideOffset = 40;
    }
    else
    {
     // slideOffset is set to 40 while the banner falls and is not changed in this method. The
     // shake below therefore runs every frame on the even branch, with no limit here.
     if (this.slideOffset > 34)
     {
      if (this.slideOffset % 2 == 0)
      {
       this.endingBannerY += 2;
       this.cameraY += 8;
      }
      else if (this.slideOffset % 2 == 1)
      {
       this.endingBannerY -= 2;
       this.cameraY -= 8;
      }
     }
    }
   }
   else
   {
    if (this.endingSpriteY > this.screenHeight / 2 + 50)
    {
     if (this.endingFrame <= 6)
     {
      vibrate(200);
      if (this.endingFrame % 2 == 0)
      {
       this.endingSpriteY += 2;
       this.cameraY += 8;
      }
      else if (this.endingFrame % 2 == 1)
      {
       this.endingSpriteY -= 2;
       this.cameraY -= 8;
      }
     }

     // endingFrame / 3 gives one pose per three frames: 0..2 first pose, 3..5 second, and so
     // on. From 15 onward the last branch applies.
     if (this.endingFrame / 3 == 0)
     {
      graphics.drawImage(this.npcImages[1],
                         this.screenWidth / 2,
                         this.endingSpriteY - this.npcImages[1].getHeight(),
                         Graphics.TOP | Graphics.HCENTER);
      drawMirrored(graphics,
                      this.npcStandOverlayImages[10],
                      this.screenWidth / 2 - 20,
                      this.endingSpriteY - this.npcImages[1].getHeight() + 41);
     }
     else if (this.endingFrame / 3 == 1)
     {
      graphics.drawImage(this.clearImages[1],
                         this.screenWidth / 2,
                         this.endingSpriteY - this.clearImages[1].getHeight(),
                         Graphics.TOP | Graphics.LEFT);
      drawMirrored(graphics,
                      this.clearImages[1],
                      this.screenWidth / 2 - this.clearImages[1].getWidth(),
                      this.endingSpriteY - this.clearImages[1].getHeight());
      graphics.drawImage(this.clearImages[3],
                         this.screenWidth / 2,
                         this.endingSpriteY - this.clearImages[3].getHeight(),
                         Graphics.TOP | Graphics.HCENTER);
     }
     else if (this.endingFrame / 3 == 2)
     {
      graphics.drawImage(this.clearImages[2],
                         this.screenWidth / 2,
                         this.endingSpriteY - this.clearImages[2].getHeight(),
                         Graphics.TOP | Graphics.LEFT);
      drawMirrored(graphics,
                      this.clearImages[2],
                      this.screenWidth / 2 - this.clearImages[2].getWidth(),
                      this.endingSpriteY - this.clearImages[2].getHeight());
      graphics.drawImage(this.clearImages[3],
                         this.screenWidth / 2,
                         this.endingSpriteY - this.clearImages[3].getHeight(),
                         Graphics.TOP | Graphics.HCENTER);
     }
     else if (this.endingFrame / 3 == 3)
     {
      graphics.drawImage(this.clearImages[4],
                         this.screenWidth / 2,
                         this.endingSpriteY - this.clearImages[4].getHeight(),
                         Graphics.TOP | Graphics.HCENTER);
     }
     else if (this.endingFrame / 3 == 4)
     {
      graphics.drawImage(this.clearImages[5],
                         this.screenWidth / 2,
                         this.endingSpriteY - this.clearImages[5].getHeight(),
                         Graphics.TOP | Graphics.HCENTER);
     }
     else
     {
      // The cycle advances once every three frames and wraps at the end of cycleFrames. Each entry
      // must be a valid index into clearImages.
      if (this.endingFrame % 3 == 0)
      {
       ++this.cycleIndex;
       if (this.cycleIndex > this.cycleFrames.length - 1)
       {
        this.cycleIndex = 0;
       }
      }

      graphics.drawImage(this.clearImages[this.cycleFrames[this.cycleIndex]],
                         this.endingSpriteX,
                         this.endingSpriteY - this.clearImages[this.cycleFrames[this.cycleIndex]].getHeight(),
                         Graphics.TOP | Graphics.HCENTER);
      this.endingSpriteX += 3;
     }

     ++this.endingFrame;
    }
    else
    {
     graphics.drawImage(this.npcImages[0],
                        this.screenWidth / 2,
                        this.endingSpriteY - this.npcImages[0].getHeight(),
                        Graphics.TOP | Graphics.HCENTER);
     drawMirrored(graphics,
                     this.npcStandOverlayImages[16],
                     this.screenWidth / 2 - 14,
                     this.endingSpriteY - this.npcImages[0].getHeight() + 28);
     // Before landing, the drop speed grows by 3 every frame.
     this.endingSpriteY += this.endingFallSpeed;
     this.endingFallSpeed += 3;
    }
   }
  }
 }
	
	private void drawSideFaces(Graphics graphics, int column, int row) {
      // Cell to screen projection: column steps by (colStepX, colStepY) and row by (rowStepX,
      // -rowStepY), with rows counted down from mapHeight. For example, column 2, row 3, colStepX
      // 30, rowStepX 20, colStepY 10, rowStepY 15, mapHeight 8 and a camera at 0,0 give drawX
      // 120 and drawY 95.
      this.drawX = 0 + column * this.colStepX + row * this.rowStepX - this.cameraX;
      this.drawY = 0 + column * this.colStepY + (this.mapHeight - row) * this.rowStepY - this.cameraY;
      // only cells near the visible area are drawn
      if(drawX > -100 && drawX < screenWidth + 50 && drawY > -50 && drawY < screenHeight + 50) {
         // All four neighbours are read, so column and row must be at least 1 and below the last
         // index; an edge cell throws ArrayIndexOutOfBoundsException. A side face is drawn only
         // where the neighbour layout value is 0.
         if(this.boardLayout[column - 1][row] == 0) {
            // stage 4 switches between two image sets depending on dayNightState
            if(stage == 4) {
               // In stage 4, a dayNightState outside 1 to 4 draws no face at all.
               if(this.dayNightState == 1 || this.dayNightState == 3) {
                  // Each offset places the image's top-left corner.
                  graphics.drawImage(this.faceNorthB, this.drawX - 6, this.drawY - 16, Graphics.TOP | Graphics.LEFT);
               } else if(this.dayNightState == 2 || this.dayNightState == 4) {
                  graphics.drawImage(this.faceNorthA, this.drawX - 6, this.drawY - 16, Graphics.TOP | Graphics.LEFT);
               }
            } else {
               graphics.drawImage(this.faceNorthA, this.drawX - 6, this.drawY - 16, Graphics.TOP | Graphics.LEFT);
            }
         }

         if(this.boardLayout[column][row - 1] == 0) {
            if(stage == 4) {
               if(this.dayNightState == 1 || this.dayNightState == 3) {
                  graphics.drawImage(this.faceWestB, this.drawX - 7, this.drawY + 1, Graphics.TOP | Graphics.LEFT);
               } else if(this.dayNightState == 2 || this.dayNightState == 4) {
                  graphics.drawImage(this.faceWestA, this.drawX - 7, this.drawY + 1, Graphics.TOP | Graphics.LEFT);
               }
            } else {
               graphics.drawImage(this.faceWestA, this.drawX - 7, this.drawY + 1, Graphics.TOP | Graphics.LEFT);
            }
         }

         if(this.boardLayout[column][row + 1] == 0) {
            if(stage == 4) {
               if(this.dayNightState == 1 || this.dayNightState == 3) {
                  graphics.drawImage(this.faceEastB, this.drawX + 30, this.drawY - 16, Graphics.TOP | Graphics.LEFT);
               } else if(this.dayNightState == 2 || this.dayNightState == 4) {
                  graphics.drawImage(this.faceEastA, this.drawX + 30, this.drawY - 16, Graphics.TOP | Graphics.LEFT);
               }
            } else {
               graphics.drawImage(this.faceEastA, this.drawX + 30, this.drawY - 16, Graphics.TOP | Graphics.LEFT);
            }
         }

         if(this.boardLayout[column + 1][row] == 0) {
            if(stage == 4) {
               if(this.dayNightState == 1 || this.dayNightState == 3) {
                  graphics.drawImage(this.downImg1, this.drawX + 30, this.drawY + 1, Graphics.TOP | Graphics.LEFT);
               } else if(this.dayNightState == 2 || this.dayNightState == 4) {
                  graphics.drawImage(this.downImg, this.drawX + 30, this.drawY + 1, Graphics.TOP | Graphics.LEFT);
               }
            } else {
               graphics.drawImage(this.downImg, this.drawX + 30, this.drawY + 1, Graphics.TOP | Graphics.LEFT);
            }
         }
      }

   }

   /**
    * Same projection and cull as drawSideFaces. A corner is drawn only when the diagonal neighbour
    * and both adjacent neighbours are all 0, so it fills the gap between two side faces.
    */
   private void drawCornerTiles(Graphics graphics, int column, int row) {
      this.drawX = 0 + column * this.colStepX + row * this.rowStepX - this.cameraX;
      this.drawY = 0 + column * this.colStepY + (this.mapHeight - row) * this.rowStepY - this.cameraY;
      if(drawX > -100 && drawX < screenWidth + 50 && drawY > -50 && drawY < screenHeight + 50) {
         if(this.boardLayout[column - 1][row - 1] == 0 && this.boardLayout[column - 1][row] == 0 && this.boardLayout[column][row - 1] == 0) {
            if(stage == 4) {
               if(this.dayNightState == 1 || this.dayNightState == 3) {
                  graphics.drawImage(this.corner1Img1, this.drawX - 14, this.drawY - 1, Graphics.TOP | Graphics.LEFT);
               } else if(this.dayNightState == 2 || this.dayNightState == 4) {
                  graphics.drawImage(this.corner1Img, this.drawX - 14, this.drawY - 1, Graphics.TOP | Graphics.LEFT);
               }
            } else {
               graphics.drawImage(this.corner1Img, this.drawX - 14, this.drawY - 1, Graphics.TOP | Graphics.LEFT);
            }
         }

         if(this.boardLayout[column + 1][row - 1] == 0 && this.boardLayout[column][row - 1] == 0 && this.boardLayout[column + 1][row] == 0) {
            if(stage == 4) {
               if(this.dayNightState == 1 || this.dayNightState == 3) {
                  graphics.drawImage(this.corner4Img1, this.drawX + 23, this.drawY + 16, Graphics.TOP | Graphics.LEFT);
               } else if(this.dayNightState == 2 || this.dayNightState == 4) {
                  graphics.drawImage(this.corner4Img, this.drawX + 23, this.drawY + 16, Graphics.TOP | Graphics.LEFT);
               }
            } else {
               graphics.drawImage(this.corner4Img, this.drawX + 23, this.drawY + 16, Graphics.TOP | Graphics.LEFT);
            }
         }

         if(this.boardLayout[column + 1][row + 1] == 0 && this.boardLayout[column + 1][row] == 0 && this.boardLayout[column][row + 1] == 0) {
            if(stage == 4) {
               if(this.dayNightState == 1 || this.dayNightState == 3) {
                  graphics.drawImage(this.corner2Img1, this.drawX + 60, this.drawY - 1, Graphics.TOP | Graphics.LEFT);
               } else if(this.dayNightState == 2 || this.dayNightState == 4) {
                  graphics.drawImage(this.corner2Img, this.drawX + 60, this.drawY - 1, Graphics.TOP | Graphics.LEFT);
               }
            } else {
               graphics.drawImage(this.corner2Img, this.drawX + 60, this.drawY - 1, Graphics.TOP | Graphics.LEFT);
            }
         }

         if(this.boardLayout[column - 1][row + 1] == 0 && this.boardLayout[column - 1][row] == 0 && this.boardLayout[column][row + 1] == 0) {
            if(stage == 4) {
               if(this.dayNightState == 1 || this.dayNightState == 3) {
                  graphics.drawImage(this.corner3Img1, this.drawX + 24, this.drawY - 18, Graphics.TOP | Graphics.LEFT);
               } else if(this.dayNightState == 2 || this.dayNightState == 4) {
                  graphics.drawImage(this.corner3Img, this.drawX + 24, this.drawY - 18, Graphics.TOP | Graphics.LEFT);
               }
            } else {
               graphics.drawImage(this.corner3Img, this.drawX + 24, this.drawY - 18, Graphics.TOP | Graphics.LEFT);
            }
         }
      }

   }

   /**
    * Overhangs are drawn where the diagonal neighbour is 0 but both adjacent neighbours are
    * filled. Any return below also skips the remaining overhangs and the bridge at this cell, not
    * only the current overhang.
    */
   private void drawOverhangs(Graphics graphics, int column, int row) {
      this.drawX = 0 + column * this.colStepX + row * this.rowStepX - this.cameraX;
      this.drawY = 0 + column * this.colStepY + (this.mapHeight - row) * this.rowStepY - this.cameraY;
      if(drawX > -100 && drawX < screenWidth + 50 && drawY > -50 && drawY < screenHeight + 50) {
         if(this.boardLayout[column - 1][row - 1] == 0 && this.boardLayout[column - 1][row] != 0 && this.boardLayout[column][row - 1] != 0) {
            // a penguin passing behind this cell hides the overhang
            if(this.twoPlayer) {
               if(this.playerOne.falling) {
                  if(this.playerOne.column >= column - 1 && this.playerOne.row == row - 1 && this.playerOne.fallFrame > 0 && this.playerOne.fallFrame <= 10) {
                     return;
                  }
               } else if(this.playerTwo.falling && this.playerTwo.column >= column - 1 && this.playerTwo.row == row - 1 && this.playerTwo.fallFrame > 0 && this.playerTwo.fallFrame <= 10) {
                  return;
               }
            } else if(this.playerOne.column >= column - 1 && this.playerOne.row == row - 1 && this.playerOne.fallFrame > 3 && this.playerOne.fallFrame <= 10) {
               return;
            }

            if(stage == 4) {
               if(this.dayNightState == 1 || this.dayNightState == 3) {
                  graphics.drawImage(this.corner11Img1, this.drawX - 18, this.drawY - 2, Graphics.TOP | Graphics.LEFT);
               } else if(this.dayNightState == 2 || this.dayNightState == 4) {
                  graphics.drawImage(this.corner11Img, this.drawX - 18, this.drawY - 2, Graphics.TOP | Graphics.LEFT);
               }
            } else {
               graphics.drawImage(this.corner11Img, this.drawX - 18, this.drawY - 2, Graphics.TOP | Graphics.LEFT);
            }

            // A board value of 7 at the diagonal cell draws bridgeImages[3] offset to that cell's
            // position.
            if(this.board[column - 1][row - 1] == 7) {
               graphics.drawImage(this.bridgeImages[3], this.drawX - 58, this.drawY - 15, Graphics.TOP | Graphics.LEFT);
            }
         }

         if(this.boardLayout[column + 1][row + 1] == 0 && this.boardLayout[column + 1][row] != 0 && this.boardLayout[column][row + 1] != 0) {
            if(this.twoPlayer) {
               if(this.playerOne.falling) {
                  if(this.playerOne.column >= column + 1 && this.playerOne.row == row + 1 && this.playerOne.fallFrame > 0 && this.playerOne.fallFrame <= 10) {
                     return;
                  }
               } else if(this.playerTwo.falling && this.playerTwo.column >= column + 1 && this.playerTwo.row == row + 1 && this.playerTwo.fallFrame > 0 && this.playerTwo.fallFrame <= 10) {
                  return;
               }
            } else if(this.playerOne.column >= column + 1 && this.playerOne.row == row + 1 && this.playerOne.fallFrame > 3 && this.playerOne.fallFrame <= 10) {
               return;
            }

            if(stage == 4) {
               if(this.dayNightState == 1 || this.dayNightState == 3) {
                  graphics.drawImage(this.corner22Img1, this.drawX + 60, this.drawY - 4, Graphics.TOP | Graphics.LEFT);
               } else if(this.dayNightState == 2 || this.dayNightState == 4) {
                  graphics.drawImage(this.corner22Img, this.drawX + 60, this.drawY - 4, Graphics.TOP | Graphics.LEFT);
               }
            } else {
               graphics.drawImage(this.corner22Img, this.drawX + 60, this.drawY - 4, Graphics.TOP | Graphics.LEFT);
            }

            if(this.board[column + 1][row + 1] == 7) {
               graphics.drawImage(this.bridgeImages[3], this.drawX + 58, this.drawY - 15, Graphics.TOP | Graphics.LEFT);
            }
         }

         if(this.boardLayout[column - 1][row + 1] == 0 && this.boardLayout[column - 1][row] != 0 && this.boardLayout[column][row + 1] != 0) {
            if(this.twoPlayer) {
               if(this.playerOne.falling) {
                  // This overhang ignores the player's row: any player column past this column
                  // within the frame window hides it.
                  if(this.playerOne.column > column && this.playerOne.fallFrame > 0 && this.playerOne.fallFrame <= 10) {
                     return;
                  }
               } else if(this.playerTwo.falling && this.playerTwo.column > column && this.playerTwo.fallFrame > 0 && this.playerTwo.fallFrame <= 10) {
                  return;
               }
            } else if(this.playerOne.column > column && this.playerOne.fallFrame > 3 && this.playerOne.fallFrame <= 10) {
               return;
            }

            if(stage == 4) {
               if(this.dayNightState == 1 || this.dayNightState == 3) {
                  graphics.drawImage(this.corner33Img1, this.drawX + 23, this.drawY - 21, Graphics.TOP | Graphics.LEFT);
               } else if(this.dayNightState == 2 || this.dayNightState == 4) {
                  graphics.drawImage(this.corner33Img, this.drawX + 23, this.drawY - 21, Graphics.TOP | Graphics.LEFT);
               }
            } else {
               graphics.drawImage(this.corner33Img, this.drawX + 23, this.drawY - 21, Graphics.TOP | Graphics.LEFT);
            }

            if(this.board[column - 1][row + 1] == 7) {
               graphics.drawImage(this.bridgeImages[3], this.drawX, this.drawY - 15 - 30, Graphics.TOP | Graphics.LEFT);
            }
         }

         // The bridge on the cell itself is drawn last so it lies over its overhangs, but only if
         // no earlier return fired.
         if(this.board[column][row] == 7) {
            graphics.drawImage(this.bridgeImages[3], this.drawX, this.drawY - 15, Graphics.TOP | Graphics.LEFT);
         }
      }

   }

   /**
    * The row term uses mapHeight - row - 1, which puts the marker one row step higher.
    */
   private void drawBridges(Graphics graphics) {
      for(int column = 0; column < this.board.length; ++column) {
         for(int row = 0; row < this.board[column].length; ++row) {
            this.drawX = column * this.colStepX + row * this.rowStepX - this.cameraX;
            this.drawY = column * this.colStepY + (this.mapHeight - row - 1) * this.rowStepY - this.cameraY;
            if(this.drawX > -100 && this.drawX < screenWidth + 50 && this.drawY > -50 && this.drawY < screenHeight + 50 && this.board[column][row] == 7) {
               graphics.drawImage(this.bridgeImages[3], this.drawX, this.drawY, Graphics.TOP | Graphics.LEFT);
            }
         }
      }

   }

   /**
    * The translations below must sum to zero: y moves -40 then +40, and x moves -20, -8 and +28.
    * Any change to one offset needs a matching change elsewhere, or later drawing shifts.
    */
   private void drawPanel(Graphics graphics) {
      int shift = 0;
      if(this.smallScreen) {
         graphics.translate(0, -40);
         // On the small screen the right arrow moves 25 pixels left.
         shift = 20 + 5;
      }

      this.drawTitle(graphics);
      if(this.smallScreen) {
         graphics.translate(-20, 0);
      }

      // slideOffset pushes the pressed arrow outward: the left one further left on side 1, the
      // right one further right on side 2.
      if(arrowSide == 1) {
         this.drawTiledImage(graphics, 20 - slideOffset, 130, 13, 13, 3, this.arrowButton);
         this.drawTiledImage(graphics, 210 - shift, 130, 13, 13, 2, this.arrowButton);
      } else if(arrowSide == 2) {
         this.drawTiledImage(graphics, 20, 130, 13, 13, 3, this.arrowButton);
         this.drawTiledImage(graphics, 210 + slideOffset - shift, 130, 13, 13, 2, this.arrowButton);
      } else {
         this.drawTiledImage(graphics, 20, 130, 13, 13, 3, this.arrowButton);
         this.drawTiledImage(graphics, 210 - shift, 130, 13, 13, 2, this.arrowButton);
      }

      if(smallScreen) {
         graphics.translate(-208 + 200, 0);
      }

      // level labels of the current page
      if(this.selectedItem % 2 == 1) {
         for(int entry = 0; entry < 5; ++entry) {
            this.drawTiledImage(graphics, 50, 90 + entry * 22, 13, 18, (this.selectedItem - 1 >> 1) + 1, this.digitSheet);
            this.drawTiledImage(graphics, 65, 90 + entry * 22, 13, 18, 10, this.digitSheet);
            // (entry + 1) % 5 would give 0 for the fifth entry, so 5 is drawn explicitly.
            if(entry == 4) {
               this.drawTiledImage(graphics, 80, 90 + entry * 22, 13, 18, 5, this.digitSheet);
            } else {
               this.drawTiledImage(graphics, 80, 90 + entry * 22, 13, 18, (entry + 1) % 5, this.digitSheet);
            }
         }
      } else {
         for(int entry = 5; entry < 10; ++entry) {
            this.drawTiledImage(graphics, 50, 90 + (entry - 5) * 22, 13, 18, (this.selectedItem - 1 >> 1) + 1, this.digitSheet);
            this.drawTiledImage(graphics, 65, 90 + (entry - 5) * 22, 13, 18, 10, this.digitSheet);
            // The tenth entry needs two tiles, 1 and 0, the second 13 pixels to the right.
            if(entry == 9) {
               this.drawTiledImage(graphics, 80, 90 + (entry - 5) * 22, 13, 18, 1, this.digitSheet);
               this.drawTiledImage(graphics, 80 + 13, 90 + (entry - 5) * 22, 13, 18, 0, this.digitSheet);
            } else {
               this.drawTiledImage(graphics, 80, 90 + (entry - 5) * 22, 13, 18, (entry + 1) % 10, this.digitSheet);
            }
         }
      }

      // three-digit values of the current page
      graphics.setColor(16777215);
      // Each selectedItem page shows bestSteps entries (selectedItem - 1) * 5 to (selectedItem - 1) * 5 + 4.
      // Page 8 reads index 39, so bestSteps needs at least 40 entries. Values outside 1 to 8 draw
      // no numbers.
      if(this.selectedItem == 1) {
         for(int entry = 0; entry < 5; ++entry) {
            // Only the last three decimal digits are drawn, so 1234 shows 2, 3, 4. Negative values
            // would give negative tile indices.
            this.drawTiledImage(graphics, 130, 90 + entry * 22, 13, 18, this.bestSteps[entry] % 1000 / 100, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 20, 90 + entry * 22, 13, 18, this.bestSteps[entry] % 100 / 10, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 40, 90 + entry * 22, 13, 18, this.bestSteps[entry] % 10, this.digitSheet);
         }
      } else if(this.selectedItem == 2) {
         for(int entry = 5; entry < 10; ++entry) {
            this.drawTiledImage(graphics, 130, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 1000 / 100, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 20, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 100 / 10, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 40, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 10, this.digitSheet);
         }
      } else if(this.selectedItem == 3) {
         for(int entry = 10; entry < 15; ++entry) {
            this.drawTiledImage(graphics, 130, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 1000 / 100, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 20, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 100 / 10, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 40, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 10, this.digitSheet);
         }
      } else if(this.selectedItem == 4) {
         for(int entry = 15; entry < 20; ++entry) {
            this.drawTiledImage(graphics, 130, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 1000 / 100, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 20, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 100 / 10, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 40, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 10, this.digitSheet);
         }
      } else if(this.selectedItem == 5) {
         for(int entry = 20; entry < 25; ++entry) {
            this.drawTiledImage(graphics, 130, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 1000 / 100, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 20, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 100 / 10, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 40, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 10, this.digitSheet);
         }
      } else if(this.selectedItem == 6) {
         for(int entry = 25; entry < 30; ++entry) {
            this.drawTiledImage(graphics, 130, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 1000 / 100, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 20, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 100 / 10, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 40, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 10, this.digitSheet);
         }
      } else if(this.selectedItem == 7) {
         for(int entry = 30; entry < 35; ++entry) {
            this.drawTiledImage(graphics, 130, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 1000 / 100, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 20, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 100 / 10, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 40, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 10, this.digitSheet);
         }
      } else if(this.selectedItem == 8) {
         for(int entry = 35; entry < 40; ++entry) {
            this.drawTiledImage(graphics, 130, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 1000 / 100, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 20, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 100 / 10, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 40, 90 + 22 * (entry % 5), 13, 18, this.bestSteps[entry] % 10, this.digitSheet);
         }
      }

      if(this.smallScreen) {
         graphics.translate(28, 40);
         // The clip is reset to the full screen after the panel translations.
         graphics.setClip(0, 0, screenWidth, screenHeight);
      }

      this.drawRightCorner(graphics);
      this.drawLeftCorner(graphics);
   }

    /**
     * Renders one frame for the screen state held in currentScreen; branches are mutually exclusive,
     * and drawRings runs last over whatever was drawn.
     */
    public final void paint(Graphics graphics) {
        graphics.setFont(this.font);
        // When transitionPhase is 3 the white clear is skipped, so the previous frame's pixels stay
        // under this frame.
        if (this.transitionPhase != 3) {
            // The clip is reset to the full screen before clearing, so the fill is not limited by
            // a clip left over from an earlier paint.
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(0xffffff);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        }
        System.out.println(new StringBuffer().append("gameState == ").append(this.currentScreen).toString());
        if (this.currentScreen == -3) {
            // nothing is drawn in this state
        } else if (this.currentScreen == -2) {
            // The height subtraction happens before the shift, so y is (screenHeight - image
            // height) / 2.
            graphics.drawImage(this.logoImage, this.screenWidth >> 1, this.screenHeight - this.logoImage.getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
        } else if (this.currentScreen == -1) {
            // The vertical position uses logoImage's height, not imageLogo's, so logoImage
            // must already be loaded in this state too.
            graphics.drawImage(this.imageLogo, this.screenWidth >> 1, this.screenHeight - this.logoImage.getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
        } else if (this.currentScreen == 0 || this.currentScreen == 12 || this.currentScreen == 13) {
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
                // The offsets are measured to the image's top-left corner.
                graphics.drawImage(this.npcImages[0], (this.screenWidth / 2) - 27, (this.screenHeight - 60) - 65, Graphics.TOP | Graphics.LEFT);
            } else if (this.frameCount % 4 == 1) {
                graphics.drawImage(this.npcImages[1], (this.screenWidth / 2) - 29, (this.screenHeight - 60) - 62, Graphics.TOP | Graphics.LEFT);
            } else if (this.frameCount % 4 == 2) {
                graphics.drawImage(this.npcImages[2], (this.screenWidth / 2) - 29, (this.screenHeight - 60) - 58, Graphics.TOP | Graphics.LEFT);
            } else if (this.frameCount % 4 == 3) {
                graphics.drawImage(this.npcImages[1], (this.screenWidth / 2) - 29, (this.screenHeight - 60) - 62, Graphics.TOP | Graphics.LEFT);
            }
            // The sound prompt and soft-key buttons show only while soundPromptAnswered is false.
            if (!this.soundPromptAnswered) {
                graphics.drawString("Sound?", this.screenWidth / 2, this.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                // pressedSoftKey highlights the left (1) or right (2) button for a single paint and is
                // then cleared here, so the highlight lasts one frame unless it is set again.
                if (this.pressedSoftKey == 1) {
                    this.pressedSoftKey = 0;
                    // Both buttons are placed using buttonBackImage's size, even where the
                    // highlighted buttonBackPressedImage is drawn, so both images should be the same
                    // size.
                    graphics.drawImage(this.buttonBackPressedImage, 0, this.screenHeight - this.buttonBackImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(this.buttonBackImage, this.screenWidth - this.buttonBackImage.getWidth(), this.screenHeight - this.buttonBackImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                } else if (this.pressedSoftKey == 2) {
                    this.pressedSoftKey = 0;
                    graphics.drawImage(this.buttonBackImage, 0, this.screenHeight - this.buttonBackImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(this.buttonBackPressedImage, this.screenWidth - this.buttonBackImage.getWidth(), this.screenHeight - this.buttonBackImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawImage(this.buttonBackImage, 0, this.screenHeight - this.buttonBackImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(this.buttonBackImage, this.screenWidth - this.buttonBackImage.getWidth(), this.screenHeight - this.buttonBackImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                // The icons sit 13 pixels in from each side and 20 pixels above the bottom; frames
                // 0 and 1 of yesNoImage are the left and right icons.
                drawTiledImage(graphics, 13, this.screenHeight - 20, 13, 13, 0, this.yesNoImage);
                drawTiledImage(graphics, this.screenWidth - 26, this.screenHeight - 20, 13, 13, 1, this.yesNoImage);
            }
        } else if (this.currentScreen == 3) {
            if (this.transitionPhase == 0 || this.transitionPhase == 1) {
                // The background is loaded on first use and kept. If loading fails the exception
                // is swallowed, the field stays null, and the next drawImage call throws.
                if (this.gameBackBImage == null) {
                    try {
                        this.gameBackBImage = Image.createImage("/gameBack_b.png");
                    } catch (Exception e) {
                    }
                }
                // Anchor 0 is treated as TOP | LEFT, so the background fills from the top-left
                // corner.
                graphics.drawImage(this.gameBackBImage, 0, 0, 0);
                // When smallScreen is set, this block is drawn 65 pixels higher. The matching
                // translate back below must stay paired with this one, or later drawing is
                // shifted.
                if (this.smallScreen) {
                    graphics.translate(0, -65);
                }
                // The clip is a 98-pixel-high window starting at y = 175. It shows about three of
                // the five 33-pixel rows that scroll with scrollY.
                graphics.setClip((this.screenWidth - this.frameImage.getWidth()) / 2, 175, this.frameImage.getWidth(), 98);
                // The frames are spaced 33 pixels apart, from 142 to 274, and move together by
                // scrollY.
                graphics.drawImage(this.frameImage, this.screenWidth / 2, 142 + this.scrollY, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(this.frameImage, this.screenWidth / 2, 175 + this.scrollY, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(this.frameImage, this.screenWidth / 2, 208 + this.scrollY, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(this.frameImage, this.screenWidth / 2, 241 + this.scrollY, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(this.frameImage, this.screenWidth / 2, 274 + this.scrollY, Graphics.TOP | Graphics.HCENTER);
                // The five index fields choose which menuImages entry fills each row. Each must be
                // a valid index into menuImages.
                graphics.drawImage(this.menuImages[this.menuRow1Entry], this.screenWidth / 2, 151 + this.scrollY, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(this.menuImages[this.menuRow2Entry], this.screenWidth / 2, 184 + this.scrollY, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(this.menuImages[this.menuRow3Entry], this.screenWidth / 2, 217 + this.scrollY, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(this.menuImages[this.menuRow4Entry], this.screenWidth / 2, 250 + this.scrollY, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(this.menuImages[this.menuRow5Entry], this.screenWidth / 2, 283 + this.scrollY, Graphics.TOP | Graphics.HCENTER);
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
                    // menuSelection chooses the frame of the 69 by 13 highlight strip in menuLabelImage.
                    drawTiledImage(graphics, (this.screenWidth - this.menuLabelImage.getWidth()) / 2, 217, 69, 13, this.menuSelection, this.menuLabelImage);
                }
                if (this.smallScreen) {
                    graphics.translate(0, 65);
                }
            }
        } else if (this.currentScreen == 8) {
            drawScrollingText(graphics);
        } else if (this.currentScreen == 9) {
            drawSimpleText(graphics);
        } else if (this.currentScreen == 7) {
            if (this.transitionPhase == 0 || this.transitionPhase == 1) {
                drawTitle(graphics);
                if (this.smallScreen) {
                    // When smallScreen is set, the arrows are drawn offset by (-40, -220). The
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
                if (this.smallScreen) {
                    graphics.translate(40, 220);
                }
                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                // each stage shows two rows of level tiles; locked ones use lockedLevelDigitsImage
                if (this.stage == 1) {
                    // Each stage block makes the same smallScreen translate pairs. Every negative
                    // translate has a positive one later, so the origin is (0, 0) again when
                    // drawRightCorner runs.
                    if (this.smallScreen) {
                        graphics.translate(0, -20);
                    }
                    graphics.drawImage(this.world1BannerImage, this.screenWidth / 2, 92, Graphics.TOP | Graphics.HCENTER);
                    // The small down arrow shows while progress has not gone past this stage's
                    // last level (10 per stage). After that the full arrow is drawn, 3 pixels
                    // higher.
                    if (this.unlockedLevel <= 10) {
                        drawTiledImage(graphics, (this.screenWidth - 13) / 2, 203, 13, 8, 1, this.arrowSmall);
                    } else {
                        drawTiledImage(graphics, (this.screenWidth - 13) / 2, 200, 13, 13, 1, this.arrowButton);
                    }
                    if (this.smallScreen) {
                        graphics.translate(0, 20);
                    }
                    if (this.smallScreen) {
                        graphics.translate(-40, -220);
                    }
                    // The whole tile grid is drawn 10 pixels higher, and this is undone after the
                    // second row.
                    graphics.translate(0, -10);
                    // Tile y is 240 when selectedItem selects this tile, 248 when previousSelection does, and
                    // 245 otherwise. The image is locked (lockedLevelDigitsImage) until progress reaches
                    // the tile's level, then selectedLevelDigitsImage if selected or levelDigitsImage if not.
                    drawTiledImage(graphics, 82, this.selectedItem != 1 ? this.previousSelection != 1 ? 245 : 248 : 240, 13, 18, 0, this.unlockedLevel <= 0 ? this.lockedLevelDigitsImage : this.selectedItem != 1 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 98, this.selectedItem != 2 ? this.previousSelection != 2 ? 245 : 248 : 240, 13, 18, 1, this.unlockedLevel < 2 ? this.lockedLevelDigitsImage : this.selectedItem != 2 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 114, this.selectedItem != 3 ? this.previousSelection != 3 ? 245 : 248 : 240, 13, 18, 2, this.unlockedLevel < 3 ? this.lockedLevelDigitsImage : this.selectedItem != 3 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 130, this.selectedItem != 4 ? this.previousSelection != 4 ? 245 : 248 : 240, 13, 18, 3, this.unlockedLevel < 4 ? this.lockedLevelDigitsImage : this.selectedItem != 4 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 146, this.selectedItem != 5 ? this.previousSelection != 5 ? 245 : 248 : 240, 13, 18, 4, this.unlockedLevel < 5 ? this.lockedLevelDigitsImage : this.selectedItem != 5 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    // The second row is drawn 6 pixels further left than the first.
                    graphics.translate(-6, 0);
                    drawTiledImage(graphics, 82, this.selectedItem != 6 ? this.previousSelection != 6 ? 270 : 273 : 265, 13, 18, 5, this.unlockedLevel < 6 ? this.lockedLevelDigitsImage : this.selectedItem != 6 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 98, this.selectedItem != 7 ? this.previousSelection != 7 ? 270 : 273 : 265, 13, 18, 6, this.unlockedLevel < 7 ? this.lockedLevelDigitsImage : this.selectedItem != 7 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 114, this.selectedItem != 8 ? this.previousSelection != 8 ? 270 : 273 : 265, 13, 18, 7, this.unlockedLevel < 8 ? this.lockedLevelDigitsImage : this.selectedItem != 8 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 130, this.selectedItem != 9 ? this.previousSelection != 9 ? 270 : 273 : 265, 13, 18, 8, this.unlockedLevel < 9 ? this.lockedLevelDigitsImage : this.selectedItem != 9 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    // Slot 10 is drawn twice, at x 146 with frame 0 and at x 158 with frame 9, so
                    // that it shows as a two-frame tile.
                    drawTiledImage(graphics, 146, this.selectedItem != 10 ? this.previousSelection != 10 ? 270 : 273 : 265, 13, 18, 0, this.unlockedLevel < 10 ? this.lockedLevelDigitsImage : this.selectedItem != 10 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 158, this.selectedItem != 10 ? this.previousSelection != 10 ? 270 : 273 : 265, 13, 18, 9, this.unlockedLevel < 10 ? this.lockedLevelDigitsImage : this.selectedItem != 10 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    graphics.translate(6, 0);
                    graphics.translate(0, 10);
                    if (this.smallScreen) {
                        graphics.translate(40, 220);
                    }
                } else if (this.stage == 2) {
                    if (this.smallScreen) {
                        graphics.translate(0, -20);
                    }
                    graphics.drawImage(this.world2BannerImage, this.screenWidth / 2, 92, Graphics.TOP | Graphics.HCENTER);
                    // Stages 2 to 4 add an up arrow at y 75, since there is an earlier stage to go
                    // back to.
                    drawTiledImage(graphics, (this.screenWidth - 13) / 2, 75, 13, 13, 0, this.arrowButton);
                    if (this.unlockedLevel <= 20) {
                        drawTiledImage(graphics, (this.screenWidth - 13) / 2, 203, 13, 8, 1, this.arrowSmall);
                    } else {
                        drawTiledImage(graphics, (this.screenWidth - 13) / 2, 200, 13, 13, 1, this.arrowButton);
                    }
                    if (this.smallScreen) {
                        graphics.translate(0, 20);
                    }
                    if (this.smallScreen) {
                        graphics.translate(-40, -220);
                    }
                    graphics.translate(0, -10);
                    // Stage 2 covers levels 11 to 20. Each tile unlocks at progress 10 * (stage -
                    // 1) + slot.
                    drawTiledImage(graphics, 82, this.selectedItem != 1 ? this.previousSelection != 1 ? 245 : 248 : 240, 13, 18, 0, this.unlockedLevel < 11 ? this.lockedLevelDigitsImage : this.selectedItem != 1 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 98, this.selectedItem != 2 ? this.previousSelection != 2 ? 245 : 248 : 240, 13, 18, 1, this.unlockedLevel < 12 ? this.lockedLevelDigitsImage : this.selectedItem != 2 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 114, this.selectedItem != 3 ? this.previousSelection != 3 ? 245 : 248 : 240, 13, 18, 2, this.unlockedLevel < 13 ? this.lockedLevelDigitsImage : this.selectedItem != 3 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 130, this.selectedItem != 4 ? this.previousSelection != 4 ? 245 : 248 : 240, 13, 18, 3, this.unlockedLevel < 14 ? this.lockedLevelDigitsImage : this.selectedItem != 4 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 146, this.selectedItem != 5 ? this.previousSelection != 5 ? 245 : 248 : 240, 13, 18, 4, this.unlockedLevel < 15 ? this.lockedLevelDigitsImage : this.selectedItem != 5 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    graphics.translate(-6, 0);
                    drawTiledImage(graphics, 82, this.selectedItem != 6 ? this.previousSelection != 6 ? 270 : 273 : 265, 13, 18, 5, this.unlockedLevel < 16 ? this.lockedLevelDigitsImage : this.selectedItem != 6 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 98, this.selectedItem != 7 ? this.previousSelection != 7 ? 270 : 273 : 265, 13, 18, 6, this.unlockedLevel < 17 ? this.lockedLevelDigitsImage : this.selectedItem != 7 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 114, this.selectedItem != 8 ? this.previousSelection != 8 ? 270 : 273 : 265, 13, 18, 7, this.unlockedLevel < 18 ? this.lockedLevelDigitsImage : this.selectedItem != 8 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 130, this.selectedItem != 9 ? this.previousSelection != 9 ? 270 : 273 : 265, 13, 18, 8, this.unlockedLevel < 19 ? this.lockedLevelDigitsImage : this.selectedItem != 9 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 146, this.selectedItem != 10 ? this.previousSelection != 10 ? 270 : 273 : 265, 13, 18, 0, this.unlockedLevel < 20 ? this.lockedLevelDigitsImage : this.selectedItem != 10 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 158, this.selectedItem != 10 ? this.previousSelection != 10 ? 270 : 273 : 265, 13, 18, 9, this.unlockedLevel < 20 ? this.lockedLevelDigitsImage : this.selectedItem != 10 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    graphics.translate(6, 0);
                    graphics.translate(0, 10);
                    if (this.smallScreen) {
                        graphics.translate(40, 220);
                    }
                } else if (this.stage == 3) {
                    if (this.smallScreen) {
                        graphics.translate(0, -20);
                    }
                    graphics.drawImage(this.world3BannerImage, this.screenWidth / 2, 92, Graphics.TOP | Graphics.HCENTER);
                    drawTiledImage(graphics, (this.screenWidth - 13) / 2, 75, 13, 13, 0, this.arrowButton);
                    if (this.unlockedLevel <= 30) {
                        drawTiledImage(graphics, (this.screenWidth - 13) / 2, 203, 13, 8, 1, this.arrowSmall);
                    } else {
                        drawTiledImage(graphics, (this.screenWidth - 13) / 2, 200, 13, 13, 1, this.arrowButton);
                    }
                    if (this.smallScreen) {
                        graphics.translate(0, 20);
                    }
                    if (this.smallScreen) {
                        graphics.translate(-40, -220);
                    }
                    graphics.translate(0, -10);
                    drawTiledImage(graphics, 82, this.selectedItem != 1 ? this.previousSelection != 1 ? 245 : 248 : 240, 13, 18, 0, this.unlockedLevel < 21 ? this.lockedLevelDigitsImage : this.selectedItem != 1 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 98, this.selectedItem != 2 ? this.previousSelection != 2 ? 245 : 248 : 240, 13, 18, 1, this.unlockedLevel < 22 ? this.lockedLevelDigitsImage : this.selectedItem != 2 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 114, this.selectedItem != 3 ? this.previousSelection != 3 ? 245 : 248 : 240, 13, 18, 2, this.unlockedLevel < 23 ? this.lockedLevelDigitsImage : this.selectedItem != 3 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 130, this.selectedItem != 4 ? this.previousSelection != 4 ? 245 : 248 : 240, 13, 18, 3, this.unlockedLevel < 24 ? this.lockedLevelDigitsImage : this.selectedItem != 4 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 146, this.selectedItem != 5 ? this.previousSelection != 5 ? 245 : 248 : 240, 13, 18, 4, this.unlockedLevel < 25 ? this.lockedLevelDigitsImage : this.selectedItem != 5 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    graphics.translate(-6, 0);
                    drawTiledImage(graphics, 82, this.selectedItem != 6 ? this.previousSelection != 6 ? 270 : 273 : 265, 13, 18, 5, this.unlockedLevel < 26 ? this.lockedLevelDigitsImage : this.selectedItem != 6 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 98, this.selectedItem != 7 ? this.previousSelection != 7 ? 270 : 273 : 265, 13, 18, 6, this.unlockedLevel < 27 ? this.lockedLevelDigitsImage : this.selectedItem != 7 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 114, this.selectedItem != 8 ? this.previousSelection != 8 ? 270 : 273 : 265, 13, 18, 7, this.unlockedLevel < 28 ? this.lockedLevelDigitsImage : this.selectedItem != 8 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 130, this.selectedItem != 9 ? this.previousSelection != 9 ? 270 : 273 : 265, 13, 18, 8, this.unlockedLevel < 29 ? this.lockedLevelDigitsImage : this.selectedItem != 9 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 146, this.selectedItem != 10 ? this.previousSelection != 10 ? 270 : 273 : 265, 13, 18, 0, this.unlockedLevel < 30 ? this.lockedLevelDigitsImage : this.selectedItem != 10 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 158, this.selectedItem != 10 ? this.previousSelection != 10 ? 270 : 273 : 265, 13, 18, 9, this.unlockedLevel < 30 ? this.lockedLevelDigitsImage : this.selectedItem != 10 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    graphics.translate(6, 0);
                    graphics.translate(0, 10);
                    if (this.smallScreen) {
                        graphics.translate(40, 220);
                    }
                } else if (this.stage == 4) {
                    if (this.smallScreen) {
                        graphics.translate(0, -20);
                    }
                    graphics.drawImage(this.world4BannerImage, this.screenWidth / 2, 92, Graphics.TOP | Graphics.HCENTER);
                    drawTiledImage(graphics, (this.screenWidth - 13) / 2, 75, 13, 13, 0, this.arrowButton);
                    if (this.smallScreen) {
                        graphics.translate(0, 20);
                    }
                    if (this.smallScreen) {
                        graphics.translate(-40, -220);
                    }
                    graphics.translate(0, -10);
                    drawTiledImage(graphics, 82, this.selectedItem != 1 ? this.previousSelection != 1 ? 245 : 248 : 240, 13, 18, 0, this.unlockedLevel < 31 ? this.lockedLevelDigitsImage : this.selectedItem != 1 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 98, this.selectedItem != 2 ? this.previousSelection != 2 ? 245 : 248 : 240, 13, 18, 1, this.unlockedLevel < 32 ? this.lockedLevelDigitsImage : this.selectedItem != 2 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 114, this.selectedItem != 3 ? this.previousSelection != 3 ? 245 : 248 : 240, 13, 18, 2, this.unlockedLevel < 33 ? this.lockedLevelDigitsImage : this.selectedItem != 3 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 130, this.selectedItem != 4 ? this.previousSelection != 4 ? 245 : 248 : 240, 13, 18, 3, this.unlockedLevel < 34 ? this.lockedLevelDigitsImage : this.selectedItem != 4 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 146, this.selectedItem != 5 ? this.previousSelection != 5 ? 245 : 248 : 240, 13, 18, 4, this.unlockedLevel < 35 ? this.lockedLevelDigitsImage : this.selectedItem != 5 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    graphics.translate(-6, 0);
                    drawTiledImage(graphics, 82, this.selectedItem != 6 ? this.previousSelection != 6 ? 270 : 273 : 265, 13, 18, 5, this.unlockedLevel < 36 ? this.lockedLevelDigitsImage : this.selectedItem != 6 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 98, this.selectedItem != 7 ? this.previousSelection != 7 ? 270 : 273 : 265, 13, 18, 6, this.unlockedLevel < 37 ? this.lockedLevelDigitsImage : this.selectedItem != 7 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 114, this.selectedItem != 8 ? this.previousSelection != 8 ? 270 : 273 : 265, 13, 18, 7, this.unlockedLevel < 38 ? this.lockedLevelDigitsImage : this.selectedItem != 8 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 130, this.selectedItem != 9 ? this.previousSelection != 9 ? 270 : 273 : 265, 13, 18, 8, this.unlockedLevel < 39 ? this.lockedLevelDigitsImage : this.selectedItem != 9 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 146, this.selectedItem != 10 ? this.previousSelection != 10 ? 270 : 273 : 265, 13, 18, 0, this.unlockedLevel < 40 ? this.lockedLevelDigitsImage : this.selectedItem != 10 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    drawTiledImage(graphics, 158, this.selectedItem != 10 ? this.previousSelection != 10 ? 270 : 273 : 265, 13, 18, 9, this.unlockedLevel < 40 ? this.lockedLevelDigitsImage : this.selectedItem != 10 ? this.levelDigitsImage : this.selectedLevelDigitsImage);
                    graphics.translate(6, 0);
                    graphics.translate(0, 10);
                    if (this.smallScreen) {
                        graphics.translate(40, 220);
                    }
                }
                // The clip is reset again before the corner overlays, whatever the stage drawing
                // left behind.
                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                drawRightCorner(graphics);
                drawLeftCorner(graphics);
            }
        } else if (this.currentScreen == 10) {
            drawTitle(graphics);
            // selectedItem 0 and 1 show two different animations. animFrame goes up once every 5
            // frames.
            if (this.selectedItem == 0) {
                drawTiledImage(graphics, (this.screenWidth - 105) / 2, 144, 13, 13, 0, this.arrowButton);
                if (this.animFrame == 0) {
                    graphics.drawImage(this.beatImageA, 1 + ((this.screenWidth - 90) / 2), 94, Graphics.TOP | Graphics.HCENTER);
                } else if (this.animFrame == 1) {
                    graphics.drawImage(this.beatImageB, 1 + ((this.screenWidth - 90) / 2), 94, Graphics.TOP | Graphics.HCENTER);
                }
                graphics.drawImage(this.beatImageC, (this.screenWidth + 90) / 2, 110, Graphics.TOP | Graphics.HCENTER);
                // In this state animFrame loops through 0 and 1.
                if (this.frameCount % 5 == 0) {
                    this.animFrame++;
                    if (this.animFrame >= 2) {
                        this.animFrame = 0;
                    }
                }
            } else if (this.selectedItem == 1) {
                drawTiledImage(graphics, (this.screenWidth + 80) / 2, 144, 13, 13, 0, this.arrowButton);
                if (this.animFrame == 0 || this.animFrame == 3) {
                    graphics.drawImage(this.beatImageC, (this.screenWidth + 90) / 2, 110, Graphics.TOP | Graphics.HCENTER);
                } else if (this.animFrame == 1 || this.animFrame == 4) {
                    graphics.drawImage(this.beatImageD, (this.screenWidth + 90) / 2, 110, Graphics.TOP | Graphics.HCENTER);
                } else if (this.animFrame == 2 || this.animFrame == 5) {
                    graphics.drawImage(this.beatImageC, (this.screenWidth + 90) / 2, 110, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawImage(this.beatImageE, (this.screenWidth + 90) / 2, 117, Graphics.TOP | Graphics.HCENTER);
                }
                graphics.drawImage(this.musicImage, (this.screenWidth - 90) / 2, 108, Graphics.TOP | Graphics.HCENTER);
                // In this state animFrame stops at 5 instead of looping, so the last pose stays on
                // screen.
                if (this.frameCount % 5 == 0 && this.animFrame < 5) {
                    this.animFrame++;
                }
            }
            drawRightCorner(graphics);
            drawLeftCorner(graphics);
        } else if (this.currentScreen == 11) {
            drawPanel(graphics);
        } else if (this.currentScreen == 1 && this.storyShowing) {
            // The story of a new game, one row of messages a line, scrolled by storyScrollY.
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(0xffff00);
            for (int i = 0; i < this.textRowCount; i++) {
                graphics.drawString(this.messages[i], 30, this.storyScrollY + i * (this.fontHeight + 2), Graphics.TOP | Graphics.LEFT);
            }
        } else if (this.currentScreen == 1 && (this.transitionPhase == 0 || this.transitionPhase == 1)) {
            drawWorld(graphics);
            // Each overlay covers the world with black and shows a text prompt, plus two soft-key
            // buttons except on the final "End" screen.
            if (this.isDialogOpen) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                graphics.setColor(0xd2ff00);
                graphics.drawString("Restart?", this.screenWidth >> 1, this.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(this.buttonBackImage, 0, this.screenHeight - this.buttonBackImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.buttonBackImage, this.screenWidth - this.buttonBackImage.getWidth(), this.screenHeight - this.buttonBackImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                drawTiledImage(graphics, 13, this.screenHeight - 20, 13, 13, 0, this.yesNoImage);
                drawTiledImage(graphics, this.screenWidth - 26, this.screenHeight - 20, 13, 13, 1, this.yesNoImage);
            } else if (this.walkthroughStartPrompt) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                graphics.setColor(0xd2ff00);
                graphics.drawString("Start?", this.screenWidth >> 1, this.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(this.buttonBackImage, 0, this.screenHeight - this.buttonBackImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.buttonBackImage, this.screenWidth - this.buttonBackImage.getWidth(), this.screenHeight - this.buttonBackImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                drawTiledImage(graphics, 13, this.screenHeight - 20, 13, 13, 0, this.yesNoImage);
                drawTiledImage(graphics, this.screenWidth - 26, this.screenHeight - 20, 13, 13, 1, this.yesNoImage);
            } else if (this.walkthroughEndPrompt) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                graphics.setColor(0xd2ff00);
                graphics.drawString("End?", this.screenWidth >> 1, this.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(this.buttonBackImage, 0, this.screenHeight - this.buttonBackImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.buttonBackImage, this.screenWidth - this.buttonBackImage.getWidth(), this.screenHeight - this.buttonBackImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                drawTiledImage(graphics, 13, this.screenHeight - 20, 13, 13, 0, this.yesNoImage);
                drawTiledImage(graphics, this.screenWidth - 26, this.screenHeight - 20, 13, 13, 1, this.yesNoImage);
            } else if (this.inputLocked) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                graphics.setColor(0xd2ff00);
                graphics.drawString("End", this.screenWidth >> 1, this.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
            } else if (!this.levelFailed && !this.levelClearDone && !this.spotlightActive) {
                // The bar is placed using help2Image's height, so that image must be loaded
                // even though help1Image is the one drawn.
                graphics.drawImage(this.help1Image, 5, (this.screenHeight - this.help2Image.getHeight()) - 10, 0);
            }
        }
        // drawRings is called in every state, on top of everything else, whenever transitionPhase is
        // non-zero.
        if (this.transitionPhase != 0) {
            drawRings(graphics);
        }
    }

    /**
     * Runs one game tick. While bridgeSequenceActive is set, it only advances the switch animation and
     * returns early. Otherwise it moves the controlled player, or the two players in turn.
     */
    public final void update() {
        if (bridgeSequenceActive) {
            moveInput[0] = 0;
            if (boardChanged) {
                if (!twoPlayer) {
                    applyMove(playerOne.pose, playerOne.column, playerOne.row);
                } else {
                    movePiece(playerTwo);
                    movePiece(playerOne);
                    if (playerOne.falling) {
                        activePlayer = 0;
                        bridgeSequenceActive = false;
                        boardChanged = false;
                        return;
                    } else if (playerTwo.falling) {
                        activePlayer = 1;
                        bridgeSequenceActive = false;
                        boardChanged = false;
                        return;
                    }
                }
                boardChanged = false;
            }
            if (bridgeAnimators[0].awaitingCamera) {
                if (followCamera(bridgeAnimators[0].screenX, bridgeAnimators[0].screenY)) {
                    bridgeAnimators[0].awaitingCamera = false;
                    bridgeAnimators[0].animating = true;
                }
                // switchTargetLengths holds four ints per bridge path, so length / 4 is how many
                // bridgeAnimators this switch launched. With 8 entries, two bridgeAnimators were launched, so the
                // tick stops here while bridge 0 is being tracked and the single-bridge case
                // returns.
                if (switchTargetLengths[activeSwitch] / 4 == 1) { //判断启动数量
                    return;
                }
            } else if (bridgeAnimators[1].awaitingCamera && !bridgeAnimators[0].animating) {
                if (followCamera(bridgeAnimators[1].screenX, bridgeAnimators[1].screenY)) {
                    bridgeAnimators[1].awaitingCamera = false;
                    bridgeAnimators[1].animating = true;
                }
                if (switchTargetLengths[activeSwitch] / 4 == 2) {
                    return;
                }
            } else if (bridgeAnimators[2].awaitingCamera && !bridgeAnimators[1].animating && !bridgeAnimators[0].animating) {
                if (followCamera(bridgeAnimators[2].screenX, bridgeAnimators[2].screenY)) {
                    bridgeAnimators[2].awaitingCamera = false;
                    bridgeAnimators[2].animating = true;
                }
                if (switchTargetLengths[activeSwitch] / 4 == 3) {
                    return;
                }
            } else if (bridgeAnimators[3].awaitingCamera && !bridgeAnimators[2].animating && !bridgeAnimators[1].animating && !bridgeAnimators[0].animating) {
                if (followCamera(bridgeAnimators[3].screenX, bridgeAnimators[3].screenY)) {
                    bridgeAnimators[3].awaitingCamera = false;
                    bridgeAnimators[3].animating = true;
                }
                if (switchTargetLengths[activeSwitch] / 4 == 4) {
                    return;
                }
            } else if (bridgeAnimators[4].awaitingCamera && !bridgeAnimators[3].animating && !bridgeAnimators[2].animating && !bridgeAnimators[1].animating && !bridgeAnimators[0].animating) {
                if (followCamera(bridgeAnimators[4].screenX, bridgeAnimators[4].screenY)) {
                    bridgeAnimators[4].awaitingCamera = false;
                    bridgeAnimators[4].animating = true;
                }
                if (switchTargetLengths[activeSwitch] / 4 == 5) {
                    return;
                }
            } else if (bridgeAnimators[5].awaitingCamera && !bridgeAnimators[4].animating && !bridgeAnimators[3].animating && !bridgeAnimators[2].animating && !bridgeAnimators[1].animating && !bridgeAnimators[0].animating) {
                if (followCamera(bridgeAnimators[5].screenX, bridgeAnimators[5].screenY)) {
                    bridgeAnimators[5].awaitingCamera = false;
                    bridgeAnimators[5].animating = true;
                }
                if (switchTargetLengths[activeSwitch] / 4 == 6) {
                    return;
                }
            } else if (!bridgeAnimators[0].awaitingCamera && !bridgeAnimators[1].awaitingCamera && !bridgeAnimators[2].awaitingCamera && !bridgeAnimators[3].awaitingCamera && !bridgeAnimators[4].awaitingCamera && !bridgeAnimators[5].awaitingCamera && !bridgeAnimators[0].animating && !bridgeAnimators[1].animating && !bridgeAnimators[2].animating && !bridgeAnimators[3].animating && !bridgeAnimators[4].animating && !bridgeAnimators[5].animating) {
                if (twoPlayer) {
                    if (activePlayer == 0) {
                        if (followCamera(playerOne.drawX, playerOne.drawY)) {
                            bridgeSequenceActive = false;
                            return;
                        }
                    } else if (activePlayer == 1 && followCamera(playerTwo.drawX, playerTwo.drawY)) {
                        bridgeSequenceActive = false;
                        return;
                    }
                } else if (followCamera(playerOne.drawX, playerOne.drawY)) {
                    bridgeSequenceActive = false;
                    return;
                }
            }
        } else {
            if (halvesAppearing == false) {
                tickParity++;
                // tickParity alternates 0, 1, 0, 1 on each tick that does not crash, so it only
                // ever holds 0 or 1.
                if (tickParity == 2)
                    tickParity = 0;
            }
            if (!twoPlayer) {
                if (!cameraReturning) {
                    if (playerOne.onFragileFloor == true) {
                        crackTimer++;
                        // The random increments start only from the seventh goal frame (crackTimer
                        // 7 and up). They grow on every later tick while onFragileFloor stays true.
                        if (crackTimer > 6) {
                            crackDriftRight += randomInt(0, 5);
                            crackDropB += randomInt(10, 20);
                            crackDriftLeft += randomInt(0, 5);
                            crackDropA += randomInt(10, 20);
                        }
                    }
                    // In single-player mode the camera follows the player unless levelCleared or
                    // droppingIn is set. The two-player branches check only droppingIn.
                    if (!levelCleared && !droppingIn) {
                        updateCamera(playerOne.screenX, playerOne.screenY);
                    }

                    if (rollFinished) {
                        applyMove(playerOne.pose, playerOne.column, playerOne.row);
                        // 检查玩家所占格子上的开关
                        int pose = playerOne.pose, col = playerOne.column, row = playerOne.row;
                        for (int index = 0; index < this.mapSwitches.length; index++) {
                            // Type 9 switches react to the whole piece. Pose 0 covers only (col,
                            // row). Pose 1 also covers the cell above, (col, row-1). Pose 2 also
                            // covers the cell to the left, (col-1, row).
                            if (this.mapSwitches[index][2] == 9) {
                                if (pose == 0) {
                                    if (this.mapSwitches[index][0] == col && this.mapSwitches[index][1] == row) {
                                        this.activateSwitch(index); // 开关事件
                                        if (this.bridgeSequenceActive) {
                                            // Each path entry is four ints, so entry offset maps
                                            // to bridge offset / 4. A switch with more than
                                            // bridgeAnimators.length paths would index past the array.
                                            for (int offset = 0; offset < this.switchTargetLengths[index]; offset += 4)
                                                this.bridgeAnimators[offset / 4].place(this.switchTargets[index][offset], this.switchTargets[index][offset + 1], this.switchTargets[index][offset + 2], this.switchTargets[index][offset + 3]);
                                        }

                                        // The sound data is loaded before unlocked is read, so the
                                        // flag reflects the stored state. The unlock call is made
                                        // only while slot 6 is still 0.
                                        GameLoop.sound.update();
                                        if (GameLoop.sound.busy[6] == 0)
                                            GameLoop.sound.playSwitch();
                                    }
                                } else if (pose == 1) {
                                    if (
                                            (this.mapSwitches[index][0] == col && this.mapSwitches[index][1] == row)
                                                    || (this.mapSwitches[index][0] == col && this.mapSwitches[index][1] == row - 1)
                                    ) {
                                        this.activateSwitch(index);
                                        if (this.bridgeSequenceActive) {
                                            for (int offset = 0; offset < this.switchTargetLengths[index]; offset += 4)
                                                this.bridgeAnimators[offset / 4].place(this.switchTargets[index][offset], this.switchTargets[index][offset + 1], this.switchTargets[index][offset + 2], this.switchTargets[index][offset + 3]);
                                        }

                                        GameLoop.sound.update();
                                        if (GameLoop.sound.busy[6] == 0)
                                            GameLoop.sound.playSwitch();
                                    }
                                } else if (pose == 2) {
                                    if (
                                            (this.mapSwitches[index][0] == col && this.mapSwitches[index][1] == row)
                                                    || (this.mapSwitches[index][0] == col - 1 && this.mapSwitches[index][1] == row)
                                    ) {
                                        this.activateSwitch(index);
                                        if (this.bridgeSequenceActive) {
                                            for (int offset = 0; offset < this.switchTargetLengths[index]; offset += 4)
                                                this.bridgeAnimators[offset / 4].place(this.switchTargets[index][offset], this.switchTargets[index][offset + 1], this.switchTargets[index][offset + 2], this.switchTargets[index][offset + 3]);
                                        }

                                        GameLoop.sound.update();
                                        if (GameLoop.sound.busy[6] == 0) {
                                            GameLoop.sound.playSwitch();
                                        }
                                    }
                                }
                            } else if (this.mapSwitches[index][2] == 10) {
                                if (pose == 0) {
                                    if (this.mapSwitches[index][0] == col && this.mapSwitches[index][1] == row) {
                                        this.activateSwitch(index);
                                        if (this.bridgeSequenceActive) {
                                            for (int offset = 0; offset < this.switchTargetLengths[index]; offset += 4) {
                                                this.bridgeAnimators[offset / 4].place(this.switchTargets[index][offset], this.switchTargets[index][offset + 1], this.switchTargets[index][offset + 2], this.switchTargets[index][offset + 3]);
                                            }
                                        }
                                        GameLoop.sound.update();
                                        if (GameLoop.sound.busy[6] == 0) {
                                            GameLoop.sound.playSwitch();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // fallFrame == 15 means the exit unlock runs on exactly one frame of the
                    // exit sequence, not on every exiting tick.
                    if (playerOne.falling && playerOne.fallFrame == 15) {
                        GameLoop.sound.update();
                        if (GameLoop.sound.busy[2] == 0) {
                            GameLoop.sound.playFall();
                        }
                    }
                    playerOne.tick();
                } else if (followCamera(playerOne.screenX, playerOne.screenY) == true) {
                    cameraReturning = false;
                }
            } else {
                // cameraReturning is set on a player swap. Input stays blocked until the camera reaches
                // the newly active player.
                if (cameraReturning) {
                    if (activePlayer == 0) {
                        if (followCamera(playerOne.screenX, playerOne.screenY) == true) {
                            cameraReturning = false;
                        }
                    } else if (activePlayer == 1) {
                        if (followCamera(playerTwo.screenX, playerTwo.screenY) == true) {
                            cameraReturning = false;
                        }
                    }
                } else if (halvesAppearing) {
                    // During a crash the players are settled one at a time, playerOne first.
                    // playerTwo starts only after playerOne's effect has cleared. Each must be in
                    // view before its effect begins.
                    if (playerOne.resting == false) {
                        if (followCamera(playerOne.screenX, playerOne.screenY) == true) {
                            playerOne.resting = true;
                            playerOne.effectActive = true;
                        }
                    } else {
                        if (playerTwo.resting == false && playerOne.effectActive == false) {
                            if (followCamera(playerTwo.screenX, playerTwo.screenY) == true) {
                                playerTwo.resting = true;
                                playerTwo.effectActive = true;
                            }
                        }
                    }
                    // The crash ends only when both players are resting, both effects have
                    // finished, and the camera is back on playerOne's draw position.
                    if (playerOne.resting && playerTwo.resting && !playerOne.effectActive && !playerTwo.effectActive && followCamera(playerOne.drawX, playerOne.drawY)) {
                        halvesAppearing = false;
                    }
                } else {
                    // 两人都停下时切换当前玩家
                    if (playerOne.pose == 0 && playerTwo.pose == 0 && (firePressed == 1 || moveInput[0] == 5)) {
                        moveInput[0] = 0;
                        solutionStep++;
                        cameraReturning = true;
                        if (activePlayer == 0) {
                            activePlayer = 1;
                        } else if (activePlayer == 1) {
                            activePlayer = 0;
                        }
                    }
                    if (activePlayer == 0) {
                        if (playerOne.onFragileFloor == true) {
                            crackTimer++;
                            if (crackTimer > 6) {
                                crackDriftRight += randomInt(0, 5);
                                crackDropB += randomInt(10, 20);
                                crackDriftLeft += randomInt(0, 5);
                                crackDropA += randomInt(10, 20);
                            }
                        }
                        if (!droppingIn) {
                            updateCamera(playerOne.screenX, playerOne.screenY);
                        }
                        playerOne.update();
                        if (rollFinished) {
                            movePiece(playerOne);
                            checkSwitches(playerOne);
                        }

                        // The slide animation is re-selected every tick from the current pose, so
                        // a pose change made by movePiece shows in the same tick.
                        playerOne.setSequence(playerOne.slideSequences[playerOne.pose]);
                        if (playerOne.falling && playerOne.fallFrame == 15) {
                            GameLoop.sound.update();
                            if (GameLoop.sound.busy[2] == 0) {
                                GameLoop.sound.playFall();
                            }
                        }
                    } else if (activePlayer == 1) {
                        if (playerTwo.onFragileFloor == true) {
                            crackTimer++;
                            if (crackTimer > 6) {
                                crackDriftRight += randomInt(0, 5);
                                crackDropB += randomInt(10, 20);
                                crackDriftLeft += randomInt(0, 5);
                                crackDropA += randomInt(10, 20);
                            }
                        }
                        if (!droppingIn) {
                            updateCamera(playerTwo.screenX, playerTwo.screenY);
                        }
                        playerTwo.update();
                        if (rollFinished) {
                            movePiece(playerTwo);
                            checkSwitches(playerTwo);
                        }

                        playerTwo.setSequence(playerTwo.slideSequences[playerTwo.pose]);
                        if (playerTwo.falling && playerTwo.fallFrame == 15) {
                            GameLoop.sound.update();
                            if (GameLoop.sound.busy[2] == 0) {
                                GameLoop.sound.playFall();
                            }
                        }
                    }
                    // Both players tick every frame, even the inactive one, so its animation keeps
                    // running.
                    playerOne.tick();
                    playerTwo.tick();
                    // Merging is skipped once the game has ended or is over, so the players stay
                    // split on the final frame.
                    if (blockFalling) {
                        return;
                    }
                    if (levelFailed) {
                        return;
                    }
                    // 合体条件
                    if ((playerOne.column - 1 == playerTwo.column && playerOne.row == playerTwo.row) ||
                            (playerOne.column + 1 == playerTwo.column && playerOne.row == playerTwo.row) ||
                            (playerOne.column == playerTwo.column && playerOne.row - 1 == playerTwo.row) ||
                            (playerOne.column == playerTwo.column && playerOne.row + 1 == playerTwo.row)
                    ) {
                        System.out.println("\u5408\u4f53\u5566```");

                        merging = true;
                        twoPlayer = false;

                        //合体
                        int column, row;
                        // Pieces in the same column merge as variant 1, and in the same row as
                        // variant 2. The anchor is the piece with the larger row or column. For
                        // example, one piece at (3,4) and the other at (3,5) merge at (3,5) as
                        // variant 1.
                        if (playerOne.column == playerTwo.column) {
                            playerOne.variant = 1;
                            if (playerOne.row < playerTwo.row) {
                                column = playerTwo.column;
                                row = playerTwo.row;
                            } else {
                                column = playerOne.column;
                                row = playerOne.row;
                            }
                        } else {
                            playerOne.variant = 2;
                            if (playerOne.column < playerTwo.column) {
                                column = playerTwo.column;
                                row = playerTwo.row;
                            } else {
                                column = playerOne.column;
                                row = playerOne.row;
                            }
                        }
                        // Only playerOne is placed. After this twoPlayer is false, and the
                        // single-player branch drives only playerOne.
                        playerOne.placeAt(column, row);
                    }
                }
            }
        }
    }

    /**
     * Advances the scenery entities, the periodic flyer and the stage 4 sun and moon. Each
     * entity row is {type, x, y}.
     */
    public final void updateObjects() {
        int entityIdx;
        //更新地图精灵坐标

        for (entityIdx = 0; entityIdx < entityCount; entityIdx++) {
            // These types drift left one pixel every second frame. When x drops below -50 they
            // wrap to mapPixelWidth + 50, just beyond the right edge.
            if (entities[entityIdx][0] == 22 || entities[entityIdx][0] == 46
                    || entities[entityIdx][0] == 23 || entities[entityIdx][0] == 25
                    || entities[entityIdx][0] == 30 || entities[entityIdx][0] == 31) {
                if (frameCount % 2 == 0)
                    entities[entityIdx][1]--;
                if (entities[entityIdx][1] < -50)
                    entities[entityIdx][1] = mapPixelWidth + 50;
            }
            if (entities[entityIdx][0] == 18 || entities[entityIdx][0] == 24 || entities[entityIdx][0] == 27 || entities[entityIdx][0] == 34) {
                entities[entityIdx][1]--;
                if (entities[entityIdx][1] < -50)
                    entities[entityIdx][1] = mapPixelWidth + 50;
            }
            // Type 16 drifts by chance. Every third frame it has a 50% chance to step left, and
            // every fourth frame a 50% chance to step down. It respawns at x = mapPixelWidth, with y
            // anywhere from -screenHeight/2 up to screenHeight.
            if (entities[entityIdx][0] == 16) {
                if (frameCount % 3 == 0 && randomInt(0, 1) == 1)
                    entities[entityIdx][1]--;
                if (frameCount % 4 == 0 && randomInt(0, 1) == 1) {
                    entities[entityIdx][2]++;
                }
                if (entities[entityIdx][1] < -100) {
                    entities[entityIdx][1] = mapPixelWidth;
                    entities[entityIdx][2] = randomInt(-screenHeight / 2, screenHeight);
                }
            } else if (
                    entities[entityIdx][0] == 17 || entities[entityIdx][0] == 44) {
                entities[entityIdx][1]--;
                entities[entityIdx][2]++;
                if (entities[entityIdx][1] < -100) {
                    entities[entityIdx][1] = mapPixelWidth;
                    entities[entityIdx][2] = randomInt(-screenHeight / 2, screenHeight);
                }
            }
        }
        /* 动画设置 */
        if (stage == 1 || stage == 4) {
            // A flyer can spawn only on frames that are multiples of 500 and only while none is
            // visible. If one is still on screen at that frame, the spawn is skipped until the
            // next multiple.
            if (flyerVisible == false && frameCount % 500 == 0) {
                flyerVisible = true;
                flyerX = randomInt(0, screenWidth) + cameraX;
                flyerY = screenHeight + cameraY;
            }
            // Stages 1 and 4 spawn the flyer below the screen and clear it once it is 100 pixels
            // above the camera top.
            if (flyerY - cameraY < -100) {
                flyerVisible = false;
            }
        } else if (stage == 2) {
            if (flyerVisible == false && frameCount % 500 == 0) {
                flyerVisible = true;
                flyerX = screenWidth + cameraX;
                flyerY = randomInt(0, screenHeight / 2) + cameraY;
            }
            // In stage 2, leaving the screen also resets the firing and bar state, so the next
            // spawn starts its pattern from scratch.
            if (flyerX - cameraX < -60) {
                flyerVisible = false;
                ufoFiring = false;
                barVisible = false;
                ufoSteps = 0;
                ufoFrame = 0;
                barLength = 0;
            }
        } else if (stage == 3) {
            if (flyerVisible == false && frameCount % 500 == 0) {
                flyerVisible = true;
                flyerX = screenWidth + cameraX;
                flyerY = randomInt(0, screenHeight / 2) + cameraY;
            }
            if (flyerX - cameraX < -200) {
                flyerVisible = false;
            }
        }

        if (flyerVisible) {
            if (stage == 1) {
                flyerY -= 2;
                cloudFrame++;
                if (cloudFrame == 3)
                    cloudFrame = 0;
            } else if (stage == 4) {
                flyerY -= 2;
                flyerX -= 2;
                if (frameCount % 5 == 0) {
                    birdFrame++;
                }
                if (birdFrame == 2) {
                    birdFrame = 0;
                }
            } else if (stage == 2) {
                if (ufoFiring == false) {
                    flyerY += 1;
                    flyerX -= 1;
                }
                if (frameCount % 5 == 0) {
                    ufoFrame++;
                    ufoSteps++;
                }
                // Diving begins when ufoSteps is a multiple of 15. ufoSteps is 0 right after a
                // reset, so a fresh stage 2 flyer dives at once.
                if (ufoFiring == false && barVisible == false && ufoSteps % 15 == 0) {
                    ufoFiring = true;
                }
                if (ufoFiring) {
                    // At the third step of a dive the bar appears at offset (+24, +35) from the
                    // flyer sprite. The dive ends once the bar has lived two ticks.
                    if (ufoFrame == 3) {
                        barVisible = true;
                        barX = flyerX + 24;
                        barY = flyerY + 35;
                    }
                    if (barLength == 2) {
                        ufoFiring = false;
                        ufoFrame = 0;
                    }
                } else {
                    if (ufoFrame == 2) {
                        ufoFrame = 0;
                    }
                }
                if (barVisible) {
                    barLength++;
                    // The bar stays put for its first two ticks, then moves left by barSpeed each
                    // tick. It is cleared when its right end (barX + 34) is more than 50 pixels
                    // left of the camera.
                    if (barLength > 2) {
                        barX -= barSpeed;
                    }
                    if (barX + 34 - cameraX < -50) {
                        barVisible = false;
                        barLength = 0;
                    }
                }
            } else if (stage == 3) {
                flyerY += 2;
                flyerX -= 2;
            }
        }
        if (level <= 10) {
            if (frameCount % 3 == 0) {
                entityOffsetIndex++;
                // The frame wraps before reaching the last index, so entityOffsetIndex runs 0 to length-2
                // and the last offset is never used. A length of 1 would never wrap.
                if (entityOffsetIndex == entityOffsets.length - 1) {
                    entityOffsetIndex = 0;
                }
            }
        } else {
            // Levels above 10 in stage 4 run the day and night cycle. dayNightState 1 and 2 patrol, and
            // dayNightState 3 and 4 are the switch-over bursts. 1 leads to 3, 3 to 2, 2 to 4, and 4
            // back to 1.
            if (stage == 4) {
                // 动画状态
                if (dayNightStep == 0) {
                    // dayNightTick counts only while no burst is running. After 400 such ticks the
                    // patrol hands over to a burst.
                    dayNightTick++;
                }
                if (dayNightState == 1) {
                    if (dayNightStep == 0 && dayNightTick >= 400) {
                        dayNightTick = 0;
                        dayNightState = 3;
                        dayNightStep = 1;
                    }
                    if (skyDrift == 0) {
                        sunX += 2;
                        if (sunX > screenWidth - 50) {
                            skyDrift = 1;
                        }
                    } else {
                        if (skyMoving) {
                            if (skyDrift == 1) {
                                sunX -= randomInt(5, 8);
                                sunY -= 1;
                            } else if (skyDrift == 2) {
                                sunX -= randomInt(5, 8);
                                sunY += 1;
                            }
                        }
                        // Every 50 ticks the vertical drift flips direction and movement turns on.
                        // Ten ticks later it turns off again, so the sun or moon moves in short dashes.
                        if (dayNightTick % 50 == 0) {
                            if (skyDrift == 2) {
                                skyDrift = 1;
                                skyMoving = true;
                            } else if (skyDrift == 1) {
                                skyDrift = 2;
                                skyMoving = true;
                            }
                        } else if (skyMoving && dayNightTick % 10 == 0) {
                            skyMoving = false;
                        }
                        if (sunX < -50) {
                            skyDrift = 0;
                            skyMoving = false;
                        }
                    }
                } else if (dayNightState == 2) {
                    if (dayNightStep == 0 && dayNightTick >= 400) {
                        dayNightTick = 0;
                        dayNightState = 4;
                        dayNightStep = 1;
                    }
                    if (dayNightTick % 50 == 0) {
                        if (skyDrift == 0 || skyDrift == 2) {
                            skyDrift = 1;
                            skyMoving = true;
                        } else if (skyDrift == 1) {
                            skyDrift = 2;
                            skyMoving = true;
                        }
                    } else if (skyMoving && dayNightTick % 10 == 0) {
                        skyMoving = false;
                    }
                    if (moonX < -150) {
                        moonX = screenWidth;
                    }
                    if (skyMoving) {
                        if (skyDrift == 1) {
                            moonX -= randomInt(5, 8);
                            moonY -= 1;
                        } else if (skyDrift == 2) {
                            moonX -= randomInt(5, 8);
                            moonY += 1;
                        }
                    }
                } else if (dayNightState == 3) {
                    // In a burst, the outgoing sprite runs off the right edge and is parked at
                    // (-150, 80). The other sprite then enters until it passes a third of the
                    // screen width. Seven slow ticks later, counted on even frames, the next
                    // patrol starts.
                    if (dayNightStep == 1) {
                        sunX += 5;
                        sunY += 1;
                        if (sunX > screenWidth) {
                            dayNightStep = 2;
                            dayNightTick = 0;
                            sunX = -150;
                            sunY = 80;
                        }
                    } else if (dayNightStep == 2) {
                        sunX = -150;
                        sunY = 80;
                        moonX += 5;
                        moonY -= 1;
                        if (moonX > screenWidth / 3 && moonX < screenWidth) {
                            dayNightStep = 3;
                        }
                    } else if (dayNightStep == 3) {
                        sunX = -150;
                        sunY = 80;
                        if (frameCount % 2 == 0) {
                            dayNightTick++;
                        }
                        if (dayNightTick == 7) {
                            dayNightState = 2;
                            dayNightTick = 0;
                            dayNightStep = 0;
                        }
                    }
                } else if (dayNightState == 4) {
                    if (dayNightStep == 1) {
                        moonX += 5;
                        moonY += 1;
                        if (moonX > screenWidth) {
                            dayNightStep = 2;
                            dayNightTick = 0;
                            moonX = -150;
                            moonY = 80;
                        }
                    } else if (dayNightStep == 2) {
                        sunX += 5;
                        sunY -= 1;
                        moonX = -150;
                        moonY = 80;
                        if (sunX > screenWidth / 3 && sunX < screenWidth) {
                            dayNightStep = 3;
                        }
                    } else if (dayNightStep == 3) {
                        moonX = -150;
                        moonY = 80;
                        if (frameCount % 2 == 0) {
                            dayNightTick++;
                        }
                        if (dayNightTick == 7) {
                            dayNightState = 1;
                            dayNightTick = 0;
                            dayNightStep = 0;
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
        // After an exit, the fixed positions for splitCellIndex 1 to 4 are used once and splitCellHit is
        // cleared. Any other index leaves both players where they were.
        if (splitCellHit) {
            if (splitCellIndex == 1) {
                playerOne.placeAt(2, 1);
                playerTwo.placeAt(2, 3);
            } else if (splitCellIndex == 2) {
                playerOne.placeAt(1, 2);
                playerTwo.placeAt(2, 3);
            } else if (splitCellIndex == 3) {
                playerOne.placeAt(2, 1);
                playerTwo.placeAt(3, 2);
            } else if (splitCellIndex == 4) {
                playerOne.placeAt(2, 6);
                playerTwo.placeAt(2, 8);
            }
            splitCellHit = false;
            return;
        }
        // Otherwise both players go back to the stored start cells: splitStartCells[0..1] for playerOne and
        // splitStartCells[2..3] for playerTwo.
        playerOne.placeAt(splitStartCells[0], splitStartCells[1]);
        playerTwo.placeAt(splitStartCells[2], splitStartCells[3]);
    }

    /**
     * Tells whether the move in the given direction ends with any occupied cell over an empty tile
     * (0), which means the block would fall. It returns true for a fall, not for a legal move. In
     * split mode only directions 1 to 4 are valid, and each checks one neighbour. Direction 0
     * checks the block's own cell. There is no bounds check, so the map needs a border wide enough
     * for offsets of up to 2.
     */
    public final boolean wouldFall(
            int direction, int col, int row)
    {
        // A split cube occupies a single tile, so only the neighbouring tile is checked
        if (twoPlayer) {
            switch (direction) {
                case 1:
                    return board[col][row - 1] == 0;
                case 2:
                    return board[col][row + 1] == 0;
                case 3:
                    return board[col - 1][row] == 0;
                case 4:
                    return board[col + 1][row] == 0;
            }
            return false;
        }

        switch (direction) {
            case 0:
                return board[col][row] == 0;
            case 1:
                return board[col][row] == 0 || board[col][row - 1] == 0;

            case 2:
                return board[col][row] == 0 || board[col - 1][row] == 0;

            case 3:
                return board[col][row + 1] == 0 || board[col][row + 2] == 0;

            case 4:
                return board[col][row - 1] == 0 || board[col][row - 2] == 0;

            case 5:
                return board[col - 1][row] == 0 || board[col - 2][row] == 0;

            case 6:
                return board[col + 1][row] == 0 || board[col + 2][row] == 0;

            case 7:
                return board[col][row + 1] == 0;

            case 8:
                return board[col][row - 2] == 0;

            case 9:
                return board[col - 1][row] == 0 || board[col - 1][row - 1] == 0;

            case 10:
                return board[col + 1][row] == 0 || board[col + 1][row - 1] == 0;

            case 11:
                return board[col][row + 1] == 0 || board[col - 1][row + 1] == 0;

            case 12:
                return board[col][row - 1] == 0 || board[col - 1][row - 1] == 0;

            case 13:
                return board[col - 2][row] == 0;

            case 14:
                return board[col + 1][row] == 0;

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
        rollFinished = false;
        switch (direction) {
            case 0:
                if (board[col][row] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 0;
                    playerOne.falling = true;
                    return;
                }
                break;
            case 1:
                if (board[col][row] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 0;
                    playerOne.falling = true;
                    return;
                }
                if (board[col][row - 1] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 2;
                    playerOne.falling = true;
                    playerOne.row--;
                    playerOne.updatePosition();
                    return;
                }
                break;

            case 2:
                if (board[col][row] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 0;
                    playerOne.falling = true;
                    return;
                }
                if (board[col - 1][row] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 3;
                    playerOne.falling = true;
                    playerOne.column--;
                    playerOne.updatePosition();
                    return;
                }
                break;

            case 3:
                if (board[col][row + 1] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 0;
                    playerOne.falling = true;
                    playerOne.row++;
                    playerOne.updatePosition();
                    return;
                }
                if (board[col][row + 2] == 0) {
                    blockFalling = true;
                    // Only one of the two cells is over a gap, so the block tips in its direction
                    // of travel rather than dropping straight down.
                    playerOne.fallDirection = playerOne.direction;
                    playerOne.falling = true;
                    playerOne.row += 2;
                    playerOne.updatePosition();
                    return;
                }
                // In the vertical lying cases, case 3 adds 2 to the anchor row and case 4
                // subtracts 1. This is because the anchor sits on the lower-row cell of a lying
                // block.
                playerOne.setFrameSet(playerOne.direction);
                playerOne.consecutiveRolls++;
                playerOne.row += 2;
                playerOne.pose = 1;
                GameLoop.sound.playMove();
                break;

            case 4:
                if (board[col][row - 1] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 0;
                    playerOne.falling = true;
                    playerOne.row--;
                    playerOne.updatePosition();
                    return;
                }
                if (board[col][row - 2] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = playerOne.direction;
                    playerOne.falling = true;
                    playerOne.row -= 2;
                    playerOne.updatePosition();
                    return;
                }
                playerOne.setFrameSet(playerOne.direction);
                playerOne.consecutiveRolls++;
                playerOne.row--;
                playerOne.pose = 1;
                GameLoop.sound.playMove();
                break;

            case 5:
                if (board[col - 1][row] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 0;
                    playerOne.falling = true;
                    playerOne.column--;
                    playerOne.updatePosition();
                    return;
                }
                if (board[col - 2][row] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = playerOne.direction;
                    playerOne.falling = true;
                    playerOne.column -= 2;
                    playerOne.updatePosition();
                    return;
                }
                playerOne.setFrameSet(playerOne.direction);
                playerOne.consecutiveRolls++;
                playerOne.column--;
                playerOne.pose = 2;
                GameLoop.sound.playMove();
                break;

            case 6:
                if (board[col + 1][row] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 0;
                    playerOne.falling = true;
                    playerOne.column++;
                    playerOne.updatePosition();
                    return;
                }
                if (board[col + 2][row] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = playerOne.direction;
                    playerOne.falling = true;
                    playerOne.column += 2;
                    playerOne.updatePosition();
                    return;
                }
                playerOne.setFrameSet(playerOne.direction);
                playerOne.consecutiveRolls++;
                playerOne.column += 2;
                playerOne.pose = 2;
                GameLoop.sound.playMove();
                break;

            case 7:
                if (board[col][row + 1] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 0;
                    playerOne.falling = true;
                    playerOne.row++;
                    playerOne.updatePosition();
                    return;
                }
                playerOne.setFrameSet(playerOne.direction);
                playerOne.consecutiveRolls++;
                playerOne.row++;
                playerOne.pose = 0;
                GameLoop.sound.playMove();
                break;

            case 8:
                if (board[col][row - 2] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 0;
                    playerOne.falling = true;
                    playerOne.row -= 2;
                    playerOne.updatePosition();
                    return;
                }
                playerOne.setFrameSet(playerOne.direction);
                playerOne.consecutiveRolls++;
                playerOne.row -= 2;
                playerOne.pose = 0;
                GameLoop.sound.playMove();
                break;

            case 9:
                // Both target cells are empty, so the block drops straight down. When only one is
                // empty, fallDirection 1 or 2 records which half hangs over the gap. The second
                // test is reached only when the first cell is solid.
                if (board[col - 1][row] == 0 && board[col - 1][row - 1] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 0;
                    playerOne.falling = true;
                    playerOne.column--;
                    playerOne.updatePosition();
                    return;
                }
                if (board[col - 1][row] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 1;
                    playerOne.falling = true;
                    playerOne.column--;
                    playerOne.updatePosition();
                    return;
                }
                if (board[col - 1][row - 1] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 2;
                    playerOne.falling = true;
                    playerOne.column--;
                    playerOne.row--;
                    playerOne.updatePosition();
                    return;
                }
                playerOne.setFrameSet(playerOne.direction);
                playerOne.consecutiveRolls++;
                playerOne.column--;
                playerOne.pose = 1;
                GameLoop.sound.playMove();
                break;

            case 10:
                if (board[col + 1][row] == 0 && board[col + 1][row - 1] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 0;
                    playerOne.falling = true;
                    playerOne.column++;
                    playerOne.updatePosition();
                    return;
                }
                if (board[col + 1][row] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 1;
                    playerOne.falling = true;
                    playerOne.column++;
                    playerOne.updatePosition();
                    return;
                }
                if (board[col + 1][row - 1] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 2;
                    playerOne.falling = true;
                    playerOne.column++;
                    playerOne.row--;
                    playerOne.updatePosition();
                    return;
                }
                playerOne.setFrameSet(playerOne.direction);
                playerOne.consecutiveRolls++;
                playerOne.column++;
                playerOne.pose = 1;
                GameLoop.sound.playMove();
                break;

            case 11:
                if (board[col][row + 1] == 0 && board[col - 1][row + 1] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 0;
                    playerOne.falling = true;
                    playerOne.row++;
                    playerOne.updatePosition();
                    return;
                }
                if (board[col][row + 1] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 4;
                    playerOne.falling = true;
                    playerOne.row++;
                    playerOne.updatePosition();
                    return;
                }
                if (board[col - 1][row + 1] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 3;
                    playerOne.falling = true;
                    playerOne.row++;
                    playerOne.column--;
                    playerOne.updatePosition();
                    return;
                }
                playerOne.setFrameSet(playerOne.direction);
                playerOne.consecutiveRolls++;
                playerOne.row++;
                playerOne.pose = 2;
                GameLoop.sound.playMove();
                break;

            case 12:
                if (board[col][row - 1] == 0 && board[col - 1][row - 1] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 0;
                    playerOne.falling = true;
                    playerOne.row--;
                    playerOne.updatePosition();
                    return;
                }
                if (board[col][row - 1] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 4;
                    playerOne.falling = true;
                    playerOne.row--;
                    playerOne.updatePosition();
                    return;
                }
                if (board[col - 1][row - 1] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 3;
                    playerOne.falling = true;
                    playerOne.row--;
                    playerOne.column--;
                    playerOne.updatePosition();
                    return;
                }
                playerOne.setFrameSet(playerOne.direction);
                playerOne.consecutiveRolls++;
                playerOne.row--;
                playerOne.pose = 2;
                GameLoop.sound.playMove();
                break;

            case 13:
                if (board[col - 2][row] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 0;
                    playerOne.falling = true;
                    playerOne.column -= 2;
                    playerOne.updatePosition();
                    return;
                }
                playerOne.setFrameSet(playerOne.direction);
                playerOne.consecutiveRolls++;
                playerOne.column -= 2;
                playerOne.pose = 0;
                GameLoop.sound.playMove();
                break;

            case 14:
                if (board[col + 1][row] == 0) {
                    blockFalling = true;
                    playerOne.fallDirection = 0;
                    playerOne.falling = true;
                    playerOne.column++;
                    playerOne.updatePosition();
                    return;
                }
                playerOne.setFrameSet(playerOne.direction);
                playerOne.consecutiveRolls++;
                playerOne.column++;
                playerOne.pose = 0;
                GameLoop.sound.playMove();
                break;
        }

        // Tile effects only apply when the block ends up standing upright
        if (playerOne.pose == 0) {
            if (board[playerOne.column][playerOne.row] == 4
                    || board[playerOne.column][playerOne.row] == 5)
            {
                // onFragileFloor and breakingFloor are set before the flood fill. Because of the
                // return, an upright landing on fragile floor skips the split, exit and level-31
                // checks.
                playerOne.onFragileFloor = true;
                breakingFloor = true;
                breakFloor(playerOne.column, playerOne.row);
                return;
            }
            if (board[playerOne.column][playerOne.row] == 3) {
                splitting = true;
                playerOne.updatePosition();
                System.out.println("分体");
                return;
            }
            if (board[playerOne.column][playerOne.row] == 6) {
                levelCleared = true;
                playerOne.updatePosition();
                System.out.println("过关");
                GameLoop.sound.update();
                // Index 5 of playing is tested so that the clear sound is not restarted while it
                // is already marked as playing. stopAll runs first, so no other sound overlaps it.
                if (GameLoop.sound.busy[5] == 0) {
                    GameLoop.sound.playLevelClear();
                }
                return;
            }

            // Level 31 has four hard-coded cells that act as split triggers, each carrying its own
            // specialExitId from 1 to 4. They are checked only after the tile codes, so a tile
            // code on those cells takes precedence.
            if (level == 31) {
                if (playerOne.column == 2 && playerOne.row == 3) {
                    splitting = true;
                    splitCellHit = true;
                    splitCellIndex = 1;
                    playerOne.updatePosition();
                    return;
                }
                if (playerOne.column == 2 && playerOne.row == 1) {
                    splitting = true;
                    splitCellHit = true;
                    splitCellIndex = 2;
                    playerOne.updatePosition();
                    return;
                }
                if (playerOne.column == 3 && playerOne.row == 2) {
                    splitting = true;
                    splitCellHit = true;
                    splitCellIndex = 3;
                    playerOne.updatePosition();
                    return;
                }
                if (playerOne.column == 1 && playerOne.row == 2) {
                    splitting = true;
                    splitCellHit = true;
                    splitCellIndex = 4;
                    playerOne.updatePosition();
                    return;
                }
            }
        }
    }

    /**
     * Moves one half of a split block. Here piece.pose holds the direction, not the orientation:
     * 0 means stay, 1 up, 2 down, 3 left, 4 right. After a successful roll it is reset to 0, since
     * a single cube always stays upright.
     */
    private void movePiece(Penguin piece) {
        rollFinished = false;
        switch (piece.pose) {
            case 0:
                // The stay case only checks whether the tile under the piece has vanished, for
                // example after floor broke or a bridge opened. It resets fallFrame so that the
                // fall animation starts from its first frame.
                if (board[piece.column][piece.row] == 0) {
                    blockFalling = true;
                    piece.fallDirection = 0;
                    piece.falling = true;
                    piece.fallFrame = 0;
                    return;
                }
                break;

            case 1:
                if (board[piece.column][piece.row - 1] == 0) {
                    blockFalling = true;
                    piece.fallDirection = 0;
                    piece.falling = true;
                    piece.row--;
                    piece.updatePosition();
                    return;
                }
                piece.setFrameSet(piece.direction);
                piece.consecutiveRolls++;
                piece.row--;
                piece.pose = 0;
                GameLoop.sound.playMove();
                return;

            case 2:
                if (board[piece.column][piece.row + 1] == 0) {
                    blockFalling = true;
                    piece.fallDirection = 0;
                    piece.falling = true;
                    piece.row++;
                    piece.updatePosition();
                    return;
                }
                piece.setFrameSet(piece.direction);
                piece.consecutiveRolls++;
                piece.row++;
                piece.pose = 0;
                GameLoop.sound.playMove();
                return;

            case 3:
                if (board[piece.column - 1][piece.row] == 0) {
                    blockFalling = true;
                    piece.fallDirection = 0;
                    piece.falling = true;
                    piece.column--;
                    piece.updatePosition();
                    return;
                }
                piece.setFrameSet(piece.direction);
                piece.consecutiveRolls++;
                piece.column--;
                piece.pose = 0;
                GameLoop.sound.playMove();
                return;
            case 4:
                if (board[piece.column + 1][piece.row] == 0) {
                    blockFalling = true;
                    piece.fallDirection = 0;
                    piece.falling = true;
                    piece.column++;
                    piece.updatePosition();
                    return;
                }
                piece.setFrameSet(piece.direction);
                piece.consecutiveRolls++;
                piece.column++;
                piece.pose = 0;
                GameLoop.sound.playMove();
                break;
        }
    }

    /**
     * Only tiles with code 9 in column 2 of a switch entry react, and only to a piece standing
     * upright (pose 0) on exactly that cell. Each entry is read as {col, row, kind, mode}.
     */
    private void checkSwitches(Penguin piece) {
        for (int index = 0; index < mapSwitches.length; index++) {
            if (mapSwitches[index][2] == 9
                    && piece.pose == 0
                    && mapSwitches[index][0] == piece.column
                    && mapSwitches[index][1] == piece.row)
            {
                activateSwitch(index);
                // activateSwitch sets bridgeSequenceActive when the press flips a bridge flag, and
                // update() clears it once the bridges have played, so the targets are placed only
                // for a press that changed something.
                if (bridgeSequenceActive) {
                    // switchTargets rows are packed in groups of four: col, row, unused here, open
                    // flag. Group offset/4 drives bridge offset/4, so bridges needs one slot per group.
                    // For example, a count of 8 means two targets and updates bridgeAnimators[0]
                    // and bridgeAnimators[1].
                    for (int offset = 0; offset < switchTargetLengths[index]; offset += 4) {
                        bridgeAnimators[offset / 4].place(switchTargets[index][offset], switchTargets[index][offset + 1], switchTargets[index][offset + 2], switchTargets[index][offset + 3]);
                    }
                }
                GameLoop.sound.update();
                if (GameLoop.sound.busy[6] == 0) {
                    GameLoop.sound.playSwitch();
                }
            }
        }
    }

    /**
     * Mode 1 only opens targets (flag 0 to 1), and mode 2 only closes them. Modes 3 and 4 flip
     * every target. Mode 4 then falls through to the end and is rewritten to 5, so it works once.
     * Any other mode, including 5, does nothing.
     */
    private void activateSwitch(int switchIndex) {
        activeSwitch = switchIndex;
        switch (mapSwitches[activeSwitch][3]) {
            case 1:
                for (int offset = 0; offset < switchTargetLengths[switchIndex]; offset += 4) {
                    if (switchTargets[switchIndex][offset + 3] == 0) {
                        switchTargets[switchIndex][offset + 3] = 1;
                        // Every other switch that lists the same cell is given the same flag, so
                        // all switches agree on one bridge's state before the next toggle reads
                        // it.
                        syncSwitchState(switchIndex, switchTargets[switchIndex][offset], switchTargets[switchIndex][offset + 1], 1);
                        bridgeSequenceActive = true;
                    }
                }
                return;
            case 2:
                for (int offset = 0; offset < switchTargetLengths[switchIndex]; offset += 4) {
                    if (switchTargets[switchIndex][offset + 3] == 1) {
                        switchTargets[switchIndex][offset + 3] = 0;
                        syncSwitchState(switchIndex, switchTargets[switchIndex][offset], switchTargets[switchIndex][offset + 1], 0);
                        bridgeSequenceActive = true;
                    }
                }
                return;
            case 3:
                for (int offset = 0; offset < switchTargetLengths[switchIndex]; offset += 4) {
                    if (switchTargets[switchIndex][offset + 3] == 0) {
                        switchTargets[switchIndex][offset + 3] = 1;
                        syncSwitchState(switchIndex, switchTargets[switchIndex][offset], switchTargets[switchIndex][offset + 1], 1);
                        bridgeSequenceActive = true;
                    } else if (switchTargets[switchIndex][offset + 3] == 1) {
                        switchTargets[switchIndex][offset + 3] = 0;
                        syncSwitchState(switchIndex, switchTargets[switchIndex][offset], switchTargets[switchIndex][offset + 1], 0);
                        bridgeSequenceActive = true;
                    }
                }
                return;

            case 4:
                for (int offset = 0; offset < switchTargetLengths[switchIndex]; offset += 4) {
                    if (switchTargets[switchIndex][offset + 3] == 0) {
                        switchTargets[switchIndex][offset + 3] = 1;
                        syncSwitchState(switchIndex, switchTargets[switchIndex][offset], switchTargets[switchIndex][offset + 1], 1);
                        bridgeSequenceActive = true;
                    } else if (switchTargets[switchIndex][offset + 3] == 1) {
                        switchTargets[switchIndex][offset + 3] = 0;
                        syncSwitchState(switchIndex, switchTargets[switchIndex][offset], switchTargets[switchIndex][offset + 1], 0);
                        bridgeSequenceActive = true;
                    }
                }
                break;
            default:
                return;
        }
        // A one-shot toggle switch becomes inactive after use
        mapSwitches[switchIndex][3] = 5;
    }

    /**
     * Copies value into the open flag of every entry that names cell (col, row) under another
     * switch. Entries of switchIndex itself are skipped, because the caller has already updated
     * them.
     */
    private void syncSwitchState(
            int switchIndex, int col, int row, int value)
    {
        for (int otherSwitch = 0; otherSwitch < mapSwitches.length; otherSwitch++) {
            for (int offset = 0; offset < switchTargetLengths[otherSwitch]; offset += 4) {
                if (otherSwitch != switchIndex
                        && switchTargets[otherSwitch][offset] == col
                        && switchTargets[otherSwitch][offset + 1] == row)
                {
                    switchTargets[otherSwitch][offset + 3] = value;
                }
            }
        }
    }

    /**
     * Flood-fills fragile floor: codes 4 and 5 become -4 and -5, spreading through 4-connected
     * neighbours that still hold 4 or 5. A negated tile no longer matches 4 or 5, so each tile is
     * entered at most once and the recursion ends. The loop replaces the recursion for the last
     * neighbour (row + 1) by moving row forward instead of calling itself.
     */
    private void breakFloor(int col, int row) {
        while (true) {
            if (board[col][row] == 4) board[col][row] = -4;
            else if (board[col][row] == 5) board[col][row] = -5;

            // Neighbours are read at col - 1, col + 1, row - 1 and row + 1 with no bounds check,
            // so fragile tiles must not touch the edge of the map array.
            if (board[col - 1][row] == 4 || board[col - 1][row] == 5) {
                if (board[col - 1][row] == 4) board[col - 1][row] = -4;
                else if (board[col - 1][row] == 5) board[col - 1][row] = -5;
                breakFloor(col - 1, row);
            }

            if (board[col + 1][row] == 4 || board[col + 1][row] == 5) {
                if (board[col - 1][row] == 4) board[col - 1][row] = -4;
                else if (board[col - 1][row] == 5) board[col - 1][row] = -5;
                breakFloor(col + 1, row);
            }

            if (board[col][row - 1] == 4 || board[col][row - 1] == 5) {
                if (board[col - 1][row] == 4) board[col - 1][row] = -4;
                else if (board[col - 1][row] == 5) board[col - 1][row] = -5;
                breakFloor(col, row - 1);
            }

            if (board[col][row + 1] == 4 || board[col][row + 1] == 5) {
                if (board[col - 1][row] == 4) board[col - 1][row] = -4;
                else if (board[col - 1][row] == 5) board[col - 1][row] = -5;
                // Moving row forward and looping again handles the row + 1 neighbour without adding
                // a stack frame. The first statement of the loop then negates that tile.
                row++;
                continue;
            }
            return;
        }
    }

    /**
     * Advances animation every 5th tick. animPhase cycles through 0 to 3, and animIndex wraps over
     * animFrames. For example, at tick 0, 5 and 10 each counter goes up by one.
     */
    public final void tickAnimation() {
        if (frameCount % 5 == 0) {
            animIndex++;
            animPhase++;
            if (animPhase == 4)
                animPhase = 0;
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
            } else if (targetY - this.cameraY < this.screenHeight / 2 - 10) {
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
     * boardLayout, board, entities, switchTargets or mapSwitches also change the snapshot unless those
     * fields are reassigned to new arrays first.
     */
    public final void saveSnapshot() {
        System.out.println("save");
        this.moveInput[0] = 0;
        this.savedBoardLayout = boardLayout;
        this.savedBoard = board;
        this.savedEntities = this.entities;
        this.savedSwitchTargets = this.switchTargets;
        this.savedMapSwitches = this.mapSwitches;
        this.savedTwoPlayer = this.twoPlayer;
        // The savedPlayerOnePose, savedPlayerOneColumn, savedPlayerTwoPose, savedPlayerTwoColumn and savedMoveCount fields hold player pose,
        // position and bounce count here. restoreSnapshot reads them back in the same pairing, so
        // both methods must be changed together.
        this.savedPlayerOnePose = this.playerOne.pose;
        this.savedPlayerOneColumn = this.playerOne.column;
        this.savedPlayerOneRow = this.playerOne.row;
        this.savedMoveCount = this.stepCount;
        // The player-two values and activePlayer are only refreshed in two-player mode. Otherwise
        // they keep whatever an earlier snapshot left.
        if (this.twoPlayer) {

            this.savedPlayerTwoPose = this.playerTwo.pose;
            this.savedPlayerTwoColumn = this.playerTwo.column;
            this.savedPlayerTwoRow = this.playerTwo.row;
            this.savedActivePlayer = this.activePlayer;
        }
        this.savedScriptStep = this.solutionStep;
    }

    /**
     * The flags and timers are reset before twoPlayer is read back from the snapshot. Because of
     * that order, the false written to twoPlayer here is overwritten just below.
     */
    public final void restoreSnapshot() {
        System.out.println("read");


        this.levelFailed = this.levelClearDone = this.gamePaused = this.isShooting = this.freeCamera = this.rollFinished
                = this.bridgeSequenceActive = this.twoPlayer = this.splitting = this.merging = levelCleared = this.halvesAppearing = false;
        this.crackTimer = this.crackDropB = this.crackDriftLeft = this.crackDriftRight = this.crackDropA = this.dayNightTick = this.stepCount = 0;
        this.playerOne.placeAt(this.spawnX, this.spawnY);
        this.playerOne.animateFrames = true;
        moveInput[0] = 0;
        // All bridgeAnimators are dropped, the collector is given a chance to reclaim them during a short
        // pause, and then the whole array is refilled with fresh Enemy objects. This relies on
        // bridgeAnimators.length staying fixed.
        for (int i = 0; i < this.bridgeAnimators.length; i++) {
            if (this.bridgeAnimators[i] != null)
                this.bridgeAnimators[i] = null;
        }
        System.gc();
        GameLoop.pause(50);
        for (int i = 0; i < this.bridgeAnimators.length; i++) {
            this.bridgeAnimators[i] = new Enemy(this);
        }
        boardLayout = this.savedBoardLayout;
        this.board = this.savedBoard;
        this.entities = this.savedEntities;
        this.switchTargets = this.savedSwitchTargets;
        this.mapSwitches = this.savedMapSwitches;
        this.solutionStep = this.savedScriptStep;
        this.twoPlayer = this.savedTwoPlayer;
        this.stepCount = this.savedMoveCount;
        // In two-player mode both players are fully re-placed, reset to frame 0 and given
        // slideSequences. The camera is then centred on whichever player activePlayer
        // selects, with 1 meaning player two.
        if (this.twoPlayer) {
            this.playerTwo.pose = this.savedPlayerTwoPose;
            this.playerTwo.column = this.savedPlayerTwoColumn;
            this.playerTwo.row = this.savedPlayerTwoRow;
            this.playerTwo.placeAt(this.playerTwo.column, this.playerTwo.row);
            this.playerTwo.updatePosition();
            this.playerTwo.setSequence(this.playerTwo.slideSequences[this.playerTwo.pose]);
            this.playerTwo.mode = 0;
            this.playerTwo.setFrameSet(this.playerTwo.mode);
            this.activePlayer = this.savedActivePlayer;
            this.playerOne.pose = this.savedPlayerOnePose;
            this.playerOne.column = this.savedPlayerOneColumn;
            this.playerOne.row = this.savedPlayerOneRow;
            this.playerOne.placeAt(this.playerOne.column, this.playerOne.row);
            this.playerOne.updatePosition();
            this.playerOne.setSequence(this.playerOne.slideSequences[this.playerOne.pose]);
            this.playerOne.mode = 0;
            this.playerOne.setFrameSet(this.playerOne.mode);
            if (this.activePlayer == 1) {
                this.cameraX = this.playerTwo.screenX - (this.screenWidth / 2);
                this.cameraY = this.playerTwo.screenY - (this.screenHeight / 2);
            } else {
                this.cameraX = this.playerOne.screenX - (this.screenWidth / 2);
                this.cameraY = this.playerOne.screenY - (this.screenHeight / 2);
            }
        } else {
            this.playerOne.pose = this.savedPlayerOnePose;
            this.playerOne.column = this.savedPlayerOneColumn;
            this.playerOne.row = this.savedPlayerOneRow;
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
            this.leftSoftPressed = 1;
        } else if (keyCode == -5) {
            this.firePressed = 1;
        } else if (keyCode == -7) {
            this.rightSoftPressed = 1;
        } else {

            switch (getGameAction(keyCode)) {
                case UP:
                    this.upPressed = 1;
                    this.upHeld = 1;
                    break;
                case DOWN:
                    this.downHeld = 1;
                    this.downPressed = 1;
                    break;
                case RIGHT:
                    this.rightPressed = 1;
                    this.rightHeld = 1;
                    break;
                case FIRE:
                    this.firePressed = 1;
                    break;
                case LEFT:
                    this.leftHeld = 1;
                    this.leftPressed = 1;

            }

            // Only positive key codes are treated as character codes. The values are the ASCII
            // digits '0', '1', '3', '7', '9' and the symbols '*' and '#'.
            if (keyCode > 0) {
                switch (keyCode) {
                    case KEY_NUM1:
                        this.key1Pressed = 1;
                        this.key1Held = 1;
                        break;
                    case KEY_NUM3:
                        this.key3Pressed = 1;
                        this.key3Held = 1;
                        break;
                    case KEY_NUM0:
                        this.key0Pressed = 1;
                        break;
                    case KEY_NUM9:
                        this.key9Pressed = 1;
                        this.key9Held = 1;
                        break;
                    case KEY_NUM7:
                        this.key7Pressed = 1;
                        this.key7Held = 1;
                        break;
                    case KEY_POUND:
                        this.keyHashPressed = 1;
                        this.keyHashHeld = 1;
                        break;
                    case KEY_STAR:
                        this.keyStarPressed = 1;
                        break;
                }
            }
        }

        // While walkthroughRunning is set, the '*', '0', '#' and fire press flags are cancelled even when
        // they were just set above.
        if (walkthroughRunning) {
            this.keyStarPressed = 0;
            this.key0Pressed= 0;
            this.keyHashPressed = 0;
            this.firePressed = 0;
        }
    }

    public final void keyReleased(int keyCode) {
        // Release of code -5 skips the game-action switch, so only the other keys clear their held
        // direction flags here.
        if (keyCode != -5)
            switch (getGameAction(keyCode)) {
                case DOWN:
                    this.downHeld = 0;
                    break;
                case UP:
                    this.upHeld = 0;
                    break;
                case RIGHT:
                    this.rightHeld = 0;
                    break;
                case LEFT:
                    this.leftHeld = 0;
            }
        if (keyCode > 0)
            switch (keyCode) {
                case KEY_NUM3:
                    this.key3Held = 0;
                    break;
                case KEY_NUM1:
                    this.key1Held = 0;
                    break;
                case KEY_NUM0:
                    break;
                case KEY_NUM9:
                    this.key9Held = 0;
                    break;
                case KEY_NUM7:
                    this.key7Held = 0;
                    break;
                case KEY_STAR:
                    break;
                // This case falls through to default, which does nothing.
                case KEY_POUND:
                    this.keyHashHeld = 0;
                default:
            }
    }

    public final void clearKeys() {
        this.upPressed = 0;
        this.downPressed = this.rightPressed = this.leftPressed = this.leftSoftPressed = this.firePressed = this.rightSoftPressed = 0;
        this.key0Pressed = this.key1Pressed = this.key3Pressed = this.key7Pressed = this.key9Pressed = this.keyStarPressed = this.keyHashPressed = 0;
    }

    // stores the direction chosen by the keys (or the scripted one) in moveInput[0]
    public final void readMoveDirection() {
        // When walkthroughRunning is set, the direction comes from solutionMoves[level-1][solutionStep]. This
        // requires level >= 1 and solutionStep within that row. Checks run in the order left, right,
        // up, down, so with several keys held the first match wins. moveInput[0] is left unchanged
        // when no key is held.
        if (walkthroughRunning) {
            moveInput[0] = solutionMoves[level-1][solutionStep];
        } else if ((this.leftPressed == 1) || (this.key1Pressed == 1) || (this.leftHeld == 1) || (this.key1Held == 1))
            this.moveInput[0] = 1;
        else if ((this.rightPressed == 1) || (this.key9Pressed == 1) || (this.rightHeld == 1) || (this.key9Held == 1))
            this.moveInput[0] = 9;
        else if ((this.upPressed == 1) || (this.key3Pressed == 1) || (this.upHeld == 1) || (this.key3Held == 1))
            this.moveInput[0] = 3;
        else if ((this.downPressed == 1) || (this.key7Pressed == 1) || (this.downHeld == 1) || (this.key7Held == 1))
            this.moveInput[0] = 7;

    }

    public final void showNotify() {
        // Clears both the per-press flags and the held flags. Without this, a key released while
        // the canvas was hidden would stay held.
        this.isIntro = true;
        clearKeys();
        this.upHeld = 0;
        this.downHeld = 0;
        this.leftHeld = 0;
        this.rightHeld = 0;
        this.key1Held = 0;
        this.key3Held = 0;
        this.key7Held = 0;
        this.key9Held = 0;
    }

    public final void hideNotify() {
        // A state of 0 does not suspend the game loop when the canvas is hidden.
        if (this.currentScreen != 0) {
            GameLoop.instance.suspendGame();
        }
    }

    public static void pauseGame() {
        GameLoop.instance.suspendGame();
    }

    private void loadProgress() {
        int i;
        // Progress defaults to zero for every bestSteps slot and level 1. These defaults stay in
        // place if the store is empty or the read fails. walkthroughUnlocked is not reset here.
        for (i = 0; i < this.bestSteps.length; i++) {
            bestSteps[i] = 0;
            level = 1;
        }

        try {
            DataInputStream dataInputStream;
            ByteArrayInputStream byteArrayInputStream;
            RecordEnumeration recordEnumration;
            byte[] data;
            RecordStore recordStore = RecordStore.openRecordStore("Penguinsave", true);
            recordEnumration = recordStore.enumerateRecords(null, null, true);
            // Reads the record reached by nextRecordId(), the one saveProgress overwrites. The
            // record layout must match saveProgress: bestSteps.length pairs of int and boolean,
            // then unlockedLevel, mode and fatalMovesBlocked.
            if (recordEnumration.hasNextElement()) {
                data = recordStore.getRecord(recordEnumration.nextRecordId());
                byteArrayInputStream = new ByteArrayInputStream(data);
                dataInputStream = new DataInputStream(byteArrayInputStream);
                for (i = 0; i < this.bestSteps.length; i++) {
                    this.bestSteps[i] = dataInputStream.readInt();
                    // walkthroughUnlocked is indexed with bestSteps's indices, so it must be at least
                    // as long as bestSteps.
                    this.walkthroughUnlocked[i] = dataInputStream.readBoolean();
                }
                unlockedLevel = dataInputStream.readInt();
                game.mode = dataInputStream.readInt();
                fatalMovesBlocked = dataInputStream.readBoolean();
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
            for (int i = 0; i < this.bestSteps.length; i++) {
                dataOutputStream.writeInt(this.bestSteps[i]);
                dataOutputStream.writeBoolean(this.walkthroughUnlocked[i]);
            }
            dataOutputStream.writeInt(this.unlockedLevel);
            dataOutputStream.writeInt(game.mode);
            dataOutputStream.writeBoolean(this.fatalMovesBlocked);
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

    private void fillVisibleRect(Graphics graphics, int color, int x, int y, int width, int height) {
        // Skips rectangles lying entirely above or below the visible band. Only Y is converted to
        // screen space, so x must already be a screen coordinate.
        if (((y + height) < this.cameraY) || (y > (this.cameraY + this.screenHeight)))
            return;
        graphics.setColor(color);
        graphics.fillRect(x, y - this.cameraY, width, height);
    }

    /**
     * Draws the background bands for the current stage, then the on-screen entities, then the
     * stage 4 sun and moon sprites. The later draws cover the earlier ones, so the order matters.
     */
    private void drawPlayfield(Graphics graphics) {
        // Band height scales with mapPixelHeight: (mapPixelHeight + 320) / 25, so mapPixelHeight = 180 gives 20 px
        // bands; mapPixelHeight = 0 still gives 12. The bands are laid out around mapPixelHeight / 2.
        bandHeight = (mapPixelHeight + 320) / 25;
        // Stages 1 and 2 take colours from colorTable row stage - 1, so colorTable needs at least
        // stage rows and enough columns for the indices used. Stage 1 reads up to column 8, stage
        // 2 up to column 7.
        if (stage == 1) {
            // The centre band spans mapPixelHeight / 2 - bandHeight / 2 for bandHeight px. Each further
            // pair sits one band-height above and below, using the same colour index on both
            // sides, out to 13 bands above and 12 below the centre.
            fillVisibleRect(graphics, colorTable[stage - 1][0], 0, mapPixelHeight / 2 - bandHeight / 2, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][1], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][1], 0, mapPixelHeight / 2 + bandHeight / 2, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][2], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 2, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][2], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][3], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 3, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][3], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 2, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][4], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 4, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][4], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 3, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][5], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 5, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][5], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 4, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][6], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 6, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][6], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 5, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 7, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 6, screenWidth, bandHeight);
            // From index 8 outward every band repeats the last colour, so the outermost bands fill
            // the remaining space with a single shade.
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 8, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 7, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 9, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 8, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 10, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 9, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 11, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 10, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 12, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 11, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 13, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][8], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 12, screenWidth, bandHeight);
        } else if (stage == 4) {
            // Stage 4 has two fixed palettes. The first palette is used for dayNightState 1, and for 3
            // while dayNightStep is 1 or 2. The second palette is used for dayNightState 2, and for 4
            // with the same counts. A dayNightStep of 3 blends the two palettes instead.
            if (dayNightState == 1 || dayNightState == 3 && dayNightStep == 1 || dayNightState == 3 && dayNightStep == 2) {
                fillVisibleRect(graphics, 23215, 0, mapPixelHeight / 2 - bandHeight / 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 24508, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight, screenWidth, bandHeight);
                fillVisibleRect(graphics, 24508, 0, mapPixelHeight / 2 + bandHeight / 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 26828, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 26828, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight, screenWidth, bandHeight);
                fillVisibleRect(graphics, 28375, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 3, screenWidth, bandHeight);
                fillVisibleRect(graphics, 28375, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 30956, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 4, screenWidth, bandHeight);
                fillVisibleRect(graphics, 30956, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 3, screenWidth, bandHeight);
                fillVisibleRect(graphics, 33277, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 5, screenWidth, bandHeight);
                fillVisibleRect(graphics, 33277, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 4, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2199803, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 6, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2199803, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 5, screenWidth, bandHeight);
                fillVisibleRect(graphics, 3447549, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 7, screenWidth, bandHeight);
                fillVisibleRect(graphics, 3447549, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 6, screenWidth, bandHeight);
                fillVisibleRect(graphics, 6139386, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 8, screenWidth, bandHeight);
                fillVisibleRect(graphics, 6139386, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 7, screenWidth, bandHeight);
                fillVisibleRect(graphics, 7255803, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 9, screenWidth, bandHeight);
                fillVisibleRect(graphics, 7255803, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 8, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 10, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 9, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 11, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 10, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 12, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 11, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 13, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 12, screenWidth, bandHeight);
            } else if (dayNightState == 2 || dayNightState == 4 && dayNightStep == 1 || dayNightState == 4 && dayNightStep == 2) {
                fillVisibleRect(graphics, 1013931, 0, mapPixelHeight / 2 - bandHeight / 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 1009323, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight, screenWidth, bandHeight);
                fillVisibleRect(graphics, 1009323, 0, mapPixelHeight / 2 + bandHeight / 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 1005739, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 1005739, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2050974, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 3, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2050974, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2244244, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 4, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2244244, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 3, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2178188, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 5, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2178188, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 4, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2046082, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 6, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2046082, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 5, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2176627, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 7, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2176627, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 6, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2829678, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 8, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2829678, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 7, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2500707, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 9, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2500707, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 8, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 10, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 9, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 11, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 10, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 12, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 11, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 13, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 12, screenWidth, bandHeight);
            } else if (dayNightStep == 3 && dayNightState == 3) {
                fillVisibleRect(graphics, 23215, 0, mapPixelHeight / 2 - bandHeight / 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 24508, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight, screenWidth, bandHeight);
                fillVisibleRect(graphics, 24508, 0, mapPixelHeight / 2 + bandHeight / 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 26828, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 26828, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight, screenWidth, bandHeight);
                fillVisibleRect(graphics, 28375, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 3, screenWidth, bandHeight);
                fillVisibleRect(graphics, 28375, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 30956, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 4, screenWidth, bandHeight);
                fillVisibleRect(graphics, 30956, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 3, screenWidth, bandHeight);
                fillVisibleRect(graphics, 33277, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 5, screenWidth, bandHeight);
                fillVisibleRect(graphics, 33277, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 4, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2199803, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 6, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2199803, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 5, screenWidth, bandHeight);
                fillVisibleRect(graphics, 3447549, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 7, screenWidth, bandHeight);
                fillVisibleRect(graphics, 3447549, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 6, screenWidth, bandHeight);
                fillVisibleRect(graphics, 6139386, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 8, screenWidth, bandHeight);
                fillVisibleRect(graphics, 6139386, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 7, screenWidth, bandHeight);
                fillVisibleRect(graphics, 7255803, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 9, screenWidth, bandHeight);
                fillVisibleRect(graphics, 7255803, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 8, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 10, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 9, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 11, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 10, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 12, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 11, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 13, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 12, screenWidth, bandHeight);
                // setClip replaces the clip rather than intersecting it. The clip must be restored
                // afterwards, or every later draw in this frame is cut to this strip.
                graphics.setClip(0, mapPixelHeight / 2 - bandHeight / 2 - dayNightTick * bandHeight, screenWidth, bandHeight + (dayNightTick * bandHeight) * 2);
                fillVisibleRect(graphics, 1013931, 0, mapPixelHeight / 2 - bandHeight / 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 1009323, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight, screenWidth, bandHeight);
                fillVisibleRect(graphics, 1009323, 0, mapPixelHeight / 2 + bandHeight / 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 1005739, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 1005739, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2050974, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 3, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2050974, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2244244, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 4, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2244244, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 3, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2178188, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 5, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2178188, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 4, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2046082, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 6, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2046082, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 5, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2176627, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 7, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2176627, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 6, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2829678, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 8, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2829678, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 7, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2500707, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 9, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2500707, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 8, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 10, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 9, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 11, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 10, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 12, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 11, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 13, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 12, screenWidth, bandHeight);
                // Restores the full-screen clip so that the entity and sun and moon drawing below are not
                // limited to the reveal strip.
                graphics.setClip(0, 0, screenWidth, screenHeight);
            } else if (dayNightStep == 3 && dayNightState == 4) {
                fillVisibleRect(graphics, 1013931, 0, mapPixelHeight / 2 - bandHeight / 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 1009323, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight, screenWidth, bandHeight);
                fillVisibleRect(graphics, 1009323, 0, mapPixelHeight / 2 + bandHeight / 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 1005739, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 1005739, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2050974, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 3, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2050974, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2244244, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 4, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2244244, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 3, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2178188, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 5, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2178188, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 4, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2046082, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 6, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2046082, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 5, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2176627, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 7, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2176627, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 6, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2829678, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 8, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2829678, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 7, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2500707, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 9, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2500707, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 8, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 10, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 9, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 11, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 10, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 12, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 11, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 13, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 12, screenWidth, bandHeight);
                graphics.setClip(0, mapPixelHeight / 2 - bandHeight / 2 - dayNightTick * bandHeight, screenWidth, bandHeight + (dayNightTick * bandHeight) * 2);
                fillVisibleRect(graphics, 23215, 0, mapPixelHeight / 2 - bandHeight / 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 24508, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight, screenWidth, bandHeight);
                fillVisibleRect(graphics, 24508, 0, mapPixelHeight / 2 + bandHeight / 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 26828, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 26828, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight, screenWidth, bandHeight);
                fillVisibleRect(graphics, 28375, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 3, screenWidth, bandHeight);
                fillVisibleRect(graphics, 28375, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 2, screenWidth, bandHeight);
                fillVisibleRect(graphics, 30956, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 4, screenWidth, bandHeight);
                fillVisibleRect(graphics, 30956, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 3, screenWidth, bandHeight);
                fillVisibleRect(graphics, 33277, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 5, screenWidth, bandHeight);
                fillVisibleRect(graphics, 33277, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 4, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2199803, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 6, screenWidth, bandHeight);
                fillVisibleRect(graphics, 2199803, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 5, screenWidth, bandHeight);
                fillVisibleRect(graphics, 3447549, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 7, screenWidth, bandHeight);
                fillVisibleRect(graphics, 3447549, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 6, screenWidth, bandHeight);
                fillVisibleRect(graphics, 6139386, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 8, screenWidth, bandHeight);
                fillVisibleRect(graphics, 6139386, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 7, screenWidth, bandHeight);
                fillVisibleRect(graphics, 7255803, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 9, screenWidth, bandHeight);
                fillVisibleRect(graphics, 7255803, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 8, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 10, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 9, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 11, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 10, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 12, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 11, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 13, screenWidth, bandHeight);
                fillVisibleRect(graphics, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 12, screenWidth, bandHeight);
                // Full-screen clip again; the same reason as after the other reveal.
                graphics.setClip(0, 0, screenWidth, screenHeight);
            }
        } else if (stage == 2) {
            fillVisibleRect(graphics, colorTable[stage - 1][0], 0, mapPixelHeight / 2 - bandHeight / 2, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][1], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][1], 0, mapPixelHeight / 2 + bandHeight / 2, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][2], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 2, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][2], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][3], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 3, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][3], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 2, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][4], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 4, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][4], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 3, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][5], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 5, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][5], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 4, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][6], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 6, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][6], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 5, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 7, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 6, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 8, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 7, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 9, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 8, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 10, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 9, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 11, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 10, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 12, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 11, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 13, screenWidth, bandHeight);
            fillVisibleRect(graphics, colorTable[stage - 1][7], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 12, screenWidth, bandHeight);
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
                    // In stage 4, types 47, 36 and 35 are hidden while dayNightState is 1 or 3. They
                    // show only in the other states.
                    if (stage == 4) {
                        if (dayNightState != 1 && dayNightState != 3) {
                            graphics.setColor(16777215);
                            graphics.fillRect(toScreenX(entities[i][1]), toScreenY(entities[i][2]), 1, 1);
                        }
                    } else {
                        graphics.setColor(16777215);
                        graphics.fillRect(toScreenX(entities[i][1]), toScreenY(entities[i][2]), 1, 1);
                    }
                } else if (entities[i][0] == 36) {
                    // Type 36 uses starImg in stage 4 and backImages[7] in all other stages.
                    if (stage == 4) {
                        if (dayNightState != 1 && dayNightState != 3) {
                            graphics.drawImage(starImg, toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        graphics.drawImage(backImages[7], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                    }
                } else if (entities[i][0] == 35) {
                    if (stage == 4) {
                        if (dayNightState != 1 && dayNightState != 3) {
                            graphics.drawImage(star1Img, toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        graphics.drawImage(backImages[6], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                    }
                } else if (entities[i][0] == 18) {
                    graphics.drawImage(backImages[4], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                } else if (entities[i][0] == 22) {
                    graphics.drawImage(backImages[5], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                } else if (entities[i][0] == 16) {
                    if (dayNightState == 1 || dayNightState == 3) {
                        graphics.drawImage(backImages[0], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                    } else if (dayNightState == 2 || dayNightState == 4) {
                        graphics.drawImage(backImages[2], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                    }
                } else if (entities[i][0] == 17) {
                    if (dayNightState == 1 || dayNightState == 3) {
                        graphics.drawImage(backImages[1], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                    } else if (dayNightState == 2 || dayNightState == 4) {
                        graphics.drawImage(backImages[3], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                    }
                } else if (entities[i][0] == 25) {
                    graphics.drawImage(backImages[23], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                } else if (entities[i][0] == 27) {
                    graphics.drawImage(backImages[22], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                } else if (entities[i][0] == 23) {
                    graphics.drawImage(backImages[21], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                } else if (entities[i][0] == 24) {
                    graphics.drawImage(backImages[20], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                } else if (entities[i][0] == 28) {
                    graphics.drawImage(backImages[28], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                } else if (entities[i][0] == 29) {
                    graphics.drawImage(backImages[27], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                } else if (entities[i][0] == 30) {
                    graphics.drawImage(backImages[24], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                } else if (entities[i][0] == 31) {
                    graphics.drawImage(backImages[25], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                } else if (entities[i][0] == 34) {
                    graphics.drawImage(backImages[26], toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                } else if (entities[i][0] == 44) {
                    graphics.drawImage(sPlaneImg, toScreenX(entities[i][1]), toScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
                }
            }
            // Type 49 is checked outside the visibility test, so it is drawn even when off-screen.
            // It is drawn only while level is 10 or less. Its y is bobbed by
            // entityOffsets[entityOffsetIndex], which must be a valid index into that array.
            if (level <= 10 && entities[i][0] == 49) {
                graphics.drawImage(backImages[15], toScreenX(entities[i][1]), toScreenY(entities[i][2] + entityOffsets[entityOffsetIndex]), Graphics.TOP | Graphics.LEFT);
            }
        }
        // The sun or moon is drawn after the entities so that it appears in front of them. States 1 and 3
        // use one pose set; states 2 and 4 use the other.
        if (stage == 4) {
            if (dayNightState == 1 || dayNightState == 3) {
                // In state 3, backImages[14] is drawn at sunX/sunY and then backImages[13] at
                // the offset position. State 4 below draws the same pair in the opposite order, so
                // the layering flips.
                if (dayNightState == 3) {
                    graphics.drawImage(backImages[14], sunX, sunY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(backImages[13], moonX, moonY, Graphics.TOP | Graphics.LEFT);
                } else {
                    // While skyDrift is 0, the sun alternates between a single image and a
                    // three-part sunImages pose, all drawn via drawMirrored. sunFrame runs
                    // 0 to 3: even frames show one pose and odd frames the other.
                    if (skyDrift == 0) {
                        if (sunFrame == 0 || sunFrame == 2) {
                            drawMirrored(graphics, backImages[14], sunX + 3, sunY + 3);
                        } else if (sunFrame == 1 || sunFrame == 3) {
                            drawMirrored(graphics, sunImages[0], sunX, sunY);
                            drawMirrored(graphics, sunImages[1], sunX + 54, sunY + 78);
                            drawMirrored(graphics, sunImages[3], sunX + 36, sunY + 41);
                        }
                        // sunFrame advances only on ticks where dayNightTick is a multiple of 5, so
                        // each pose lasts 5 dayNightTick steps and a full 4-frame cycle lasts 20.
                        // This method changes sunFrame, so drawing also moves the animation
                        // forward.
                        if (dayNightTick % 5 == 0) {
                            sunFrame++;
                            if (sunFrame == 4) {
                                sunFrame = 0;
                            }
                        }
                    } else if (!skyMoving) {
                        if (sunFrame == 0 || sunFrame == 2) {
                            graphics.drawImage(sunImages[0], sunX, sunY, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(sunImages[1], sunX + 26, sunY + 78, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(sunImages[3], sunX + 18, sunY + 40, Graphics.TOP | Graphics.LEFT);
                        } else if (sunFrame == 1 || sunFrame == 3) {
                            graphics.drawImage(sunImages[0], sunX, sunY, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(sunImages[2], sunX + 29, sunY + 77, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(sunImages[3], sunX + 18, sunY + 38, Graphics.TOP | Graphics.LEFT);
                        }
                        if (dayNightTick % 5 == 0) {
                            sunFrame++;
                            if (sunFrame == 4) {
                                sunFrame = 0;
                            }
                        }
                    } else {
                        graphics.drawImage(backImages[14], sunX, sunY, Graphics.TOP | Graphics.LEFT);
                    }
                }
            } else if (dayNightState == 2 || dayNightState == 4) {
                if (dayNightState == 4) {
                    graphics.drawImage(backImages[13], moonX, moonY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(backImages[14], sunX, sunY, Graphics.TOP | Graphics.LEFT);
                } else if (dayNightTick % 50 / 5 > 2) {
                    if (dayNightTick % 50 / 5 == 3) {
                        graphics.drawImage(backImages[13], moonX, moonY, Graphics.TOP | Graphics.LEFT);
                        graphics.drawImage(moonImg, moonX, moonY + 36, Graphics.TOP | Graphics.LEFT);
                        // Subtracting dayNightTick % 5 shifts the overlay up and left by 0 to 4 px
                        // within the phase, which moves it diagonally over the phase's five ticks.
                        graphics.drawImage(moon1Img, moonX + 12 - dayNightTick % 5, moonY + 32 - dayNightTick % 5, Graphics.TOP | Graphics.LEFT);
                    } else if (dayNightTick % 50 / 5 == 4) {
                        graphics.drawImage(backImages[13], moonX, moonY, Graphics.TOP | Graphics.LEFT);
                        graphics.drawImage(moon2Img, moonX + 5 - dayNightTick % 5, moonY + 22 - dayNightTick % 5, Graphics.TOP | Graphics.LEFT);
                    } else if (dayNightTick % 50 / 5 == 5) {
                        graphics.drawImage(backImages[13], moonX, moonY, Graphics.TOP | Graphics.LEFT);
                        graphics.drawImage(moon3Img, moonX - 8, moonY + 13, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage(backImages[13], moonX, moonY, Graphics.TOP | Graphics.LEFT);
                    }
                } else {
                    graphics.drawImage(backImages[13], moonX, moonY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Title screen: the background, then the star field, then the logo and the animated strip.
     */
    private void drawTitle(Graphics graphics) {
        graphics.drawImage(menuBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);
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
        // The image is centred horizontally on screenWidth / 2 with y as its top edge.
        graphics.drawImage(titleBackgroundImage, screenWidth / 2, 32, Graphics.TOP | Graphics.HCENTER);
        // The frame and strip are hidden only on the small screen when currentScreen is 7. In every
        // other case they are drawn.
        if (!smallScreen || currentScreen != 7) {
            graphics.drawImage(frameImage, screenWidth / 2, 40, Graphics.TOP | Graphics.HCENTER);
            // The strip is centred using menuLabelImage's full width. The 69 x 13 and menuSelection
            // arguments are passed to drawTiledImage.
            drawTiledImage(graphics, (screenWidth - menuLabelImage.getWidth()) / 2, 48, 69, 13, menuSelection, menuLabelImage);
        }
    }

    /**
     * Draws the bottom-right soft-key button. pressedSoftKey 2 means this key was pressed: the pressed
     * image is drawn 2 px down and right, and pressedSoftKey is reset to 0, so the pressed look lasts
     * a single paint.
     */
    private void drawRightCorner(Graphics graphics) {
        if (pressedSoftKey == 2) {
            graphics.drawImage(buttonBackPressedImage, screenWidth - buttonBackImage.getWidth() + 2, screenHeight - buttonBackImage.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
            pressedSoftKey = 0;
        } else {
            graphics.drawImage(buttonBackImage, screenWidth - buttonBackImage.getWidth(), screenHeight - buttonBackImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        // The icon is placed relative to the normal button size whether or not the button is
        // pressed, so it does not move with the pressed image.
        graphics.drawImage(backImage, screenWidth - buttonBackImage.getWidth() + 7, screenHeight - buttonBackImage.getHeight() + 6, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Bottom-left counterpart of drawRightCorner. Here pressedSoftKey 1 marks the press, and it is
     * reset to 0 after one paint.
     */
    private void drawLeftCorner(Graphics graphics) {
        if (pressedSoftKey == 1) {
            graphics.drawImage(buttonBackPressedImage, 2, screenHeight - buttonBackImage.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
            pressedSoftKey = 0;
        } else {
            graphics.drawImage(buttonBackImage, 0, screenHeight - buttonBackImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        graphics.drawImage(cornerIconLeft, 7, screenHeight - buttonBackImage.getHeight() + 6, Graphics.TOP | Graphics.LEFT);
    }
}
