import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Single canvas for the whole game: the constructor sets every counter, flag and image slot, then
 * builds the player, the game loop and the scene before the first frame.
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
	String title;
	String story;
	int[] flags2;
	int bonus2;
	int cameraY6;
	int mapWidth2;
	int coins;
	private int key7Held;
	private int fadeLevel;
	private int flashTimer;
	private int key3Released;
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
	int baseLevel;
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
	private Image[] menuImages;
	private Penguin playerOne;
	Image[] bridgeImages;
	private Image[] bossImages;
	private Image[] cellImagesB;
	Image[] imageSetC;
	Image[] imageSetD;
	Image[] frameImagesA;
	Image[] frameImagesB;
	Image[] frameImagesC;
	Image[] effectImages;
	private Image[] clearImages;
	Image[] deadImages;
	Image[] buttonImages;
	Image[] imageSetL;
	private Image[] backImages;
	private Image[] cursorImages;
	private int[] animFrames;
	int[][] levelData;
	private int bridgeState;
	private int bridgeTimer;
	private int boundsX;
	private int boundsY;
	private int bottomY;
	private int[] entityOffsets;
	private int ballState;
	int cellStepX;
	int buttonX;
	int buttonY;
	int buttonState;
	private int startX;
	private int startY;
	private Enemy[] bullets;
	int effectTimer;
	int effectType;
	private int[] cycleFrames;
	private int bombSpeed;
	boolean hasKeyUp;
	private boolean bonusActive;
	private Font font;
	int fontHeight;
	boolean isTextShown;
	boolean isFlipped;
	int[][] starPositions;
	int textHeight;
	private int autoSaveTime;
	int[][] colorTable;
	boolean isMenuOpen;

	public GameCanvas(Game game, Display display) {
		// Local palette that is not stored in a field, so it is gone once the constructor returns.
		int[] palette = { 0x0000ff, 0xffffff, 0xffffff, 0x0, 0x0, 0xffffff, 0x0, 0x0, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff };
		// Frame sequence for a four-step cycle that returns to frame 0 between frames 1 and 2.
		animFrames = (new int[] { 0, 1, 0, 2 });
		// One row per level entry. Rows differ in length, so each row's own length bounds any
		// index into it, not a shared width. The values used are 1, 3, 5, 7 and 9.
		levelData = (new int[][] {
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
						7, 7, 7, 7, 9, 7, 7, 9, 7, 1 } });
		// Twelve-step vertical bob that swings from -3 to +3 and returns to 0. Stepping an index
		// modulo 12 repeats it without a jump.
		entityOffsets = (new int[] { -1, -2, -3, -2, -1, 0, 1, 2, 3, 2, 1, 0 });
		// Four-step cycle over frames 6, 7 and 8 that returns through 7, giving a back-and-forth
		// motion.
		cycleFrames = (new int[] { 6, 7, 8, 7 });
		// Colours with the alpha channel in the top byte, going from more opaque to less, from
		// 0xCC down to 0x33. They are local values and are not kept once the constructor returns.
		int[] alphas = (new int[] { -872415232, -1073741824, -1728053248, -1946157056, 0x80000000, 0x73000000, 0x66000000, 0x59000000, 0x4C000000, 0x40000000, 0x33000000 });
		// Local offset table that is not stored, like bounceOffsets below.
		int[] waveOffsets = (new int[] { 0, -1, -2, -3, -2, -1 });
		int[] bounceOffsets = (new int[] { 0, -1, -2, -1 });
		// Rows of RGB gradients with different lengths. The last row is empty, so any loop over a
		// row must use that row's own length.
		colorTable = (new int[][] {
				{ 7866880, 8456960, 9243648, 9636864, 10358272, 11013376, 11343616, 11673088, 11675392 }, { 2752512, 3276800, 4063232, 4521984, 5373952, 6160384, 6619392, 7078400 }, { 9110928, 7536772, 6358393, 5637746, 5244530, 4457580 }, new int[0]
		});
		isMenuOpen = false;
		// Full-screen mode has to come before getWidth and getHeight. Set afterwards, those calls
		// would return the smaller area that excludes the title and softkey bars.
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		// 176-pixel-wide screens get a fixed minimum height
		if (screenWidth == 176) {
			isMenuOpen = true;
			if (screenHeight < 200) {
				screenHeight = 208;
			}
		}
		cameraX3 = 0;
		// The camera starts well above the top of the screen at -99.
		cameraY3 = -99;
		bonusCount = 0;
		cursorY = 0;
		offsetX = 0;
		offsetY = 0;
		cursorX = 2;
		cursorY2 = 1;
		fadeX = 6;
		fadeY = 5;
		cursorX2 = 0;
		arrowSide = 0;
		cameraY5 = 0;
		// Fixed space for 150 message strings. An index of 150 or more throws an exception.
		messages = (new String[150]);
		currentMessage = null;
		fishCount = 0;
		messageTimer = 0;
		ammo2 = 6;
		combo = 0;
		story = "\u9577\u8033\u65CF\u5C11\u5E74\u8FEA\u52A0\u8AA4\u5165\u5BC6\u6797\u88AB\u795E\u79D8\u6A5F\u5668\u50B3\u9001\u5230\u4E00\u500B\u672A\u77E5"
				+ "\u7684\u4E16\u754C\uFF0C\u9192\u4F86\u5F8C\u767C\u73FE\u81EA\u5DF1\u88AB\u56F0\u5728\u4E00\u5718\u679C\u51CD\u72C0\u7684\u7C98\u7A20\u7269\u8CEA"
				+ "\u4E2D\uFF0C\u8FEA\u514B\u5FC5\u9808\u8981\u627E\u5230\u6B63\u78BA\u7684\u8DEF\u7DDA\u3001\u514B\u670D\u91CD\u91CD\u7684\u56F0\u96E3\u624D"
				+ "\u80FD\u9003\u96E2\u9019\u500B\u9B3C\u5730\u65B9\uFF0C\u9019\u500B\u672A\u77E5\u4E16\u754C\u5230\u5E95\u6709\u600E\u6A23\u7684\u79D8\u5BC6"
				+ "\uFF0C\u6211\u5011\u52C7\u6562\u7684\u8FEA\u52A0\u80FD\u5426\u4F9D\u9760\u81EA\u8EAB\u7684\u8070\u660E\u624D\u667A\u65E9\u65E5\u8207\u5BB6"
				+ "\u4EBA\u5718\u805A\uFF0C\u7B49\u5F85\u4ED6\u7684\u7A76\u7ADF\u662F\u798F\u662F\u798D...\u8B93\u6211\u5011\u62ED\u76EE\u4EE5\u5F85"
				+ "...";
		flags2 = (new int[2]);
		bonus2 = 0;
		cameraY6 = 0;
		mapWidth2 = 0;
		coins = 0;
		key7Held = 0;
		fadeLevel = 0;
		flashTimer = 0;
		key3Released = 0;
		dragDx = 0;
		downPressed = 0;
		leftPressed = 0;
		energy = 0;
		fireHeld = 0;
		ammo = 0;
		comboCount = 0;
		bonus = 0;
		fadeLevel2 = 0;
		animStep = 0;
		animDelay = 0;
		animFrame2 = 0;
		spawnCount = 0;
		keyHashHeld = 0;
		blinkFrame = 0;
		checkpoint = 0;
		// Holds 40 entries, the same as maxEntries, but the size is written here as a literal.
		// Changing one does not change the other.
		keyBuffer = (new int[40]);
		level = 1;
		maxEntries = 40;
		stage = 1;
		baseLevel = 1;
		frameCount = 0;
		slideOffset = 0;
		ended = false;
		dialogOpen = false;
		introShown = false;
		isIntro = false;
		// The player starts out falling.
		isFalling = true;
		isShooting = false;
		finished = false;
		isDialogOpen = false;
		// Sized from maxEntries, so maxEntries must be set before this line. Changing maxEntries
		// later does not resize this array or keyBuffer.
		collisionFlags = (new boolean[maxEntries]);
		hudHidden = false;
		isHit = false;
		isFullscreen = false;
		inputLocked = false;
		flagged = false;
		menuImages = (new Image[8]);
		bridgeImages = (new Image[6]);
		bossImages = (new Image[3]);
		cellImagesB = (new Image[3]);
		imageSetC = (new Image[30]);
		imageSetD = (new Image[12]);
		frameImagesA = (new Image[17]);
		frameImagesB = (new Image[17]);
		frameImagesC = (new Image[17]);
		effectImages = (new Image[5]);
		clearImages = (new Image[9]);
		deadImages = (new Image[6]);
		buttonImages = (new Image[6]);
		imageSetL = (new Image[3]);
		backImages = (new Image[29]);
		cursorImages = (new Image[4]);
		// Negative start values; these counters begin below zero.
		bridgeState = -58;
		bridgeTimer = -48;
		// These bounds are read from screenWidth and screenHeight once. On a 176-wide, 180-tall
		// device they become 216 and 238, because the height was already raised to 208.
		boundsX = screenWidth + 40;
		boundsY = screenHeight + 30;
		bottomY = screenHeight;
		ballState = 1;
		cellStepX = 30;
		buttonX = 15;
		buttonY = 30;
		buttonState = 15;
		startX = 0;
		startY = 0;
		// Eight slots that start as null until they are filled.
		bullets = (new Enemy[8]);
		// This is 40 pixels above the bottom, taken from the possibly raised height. Example: a
		// 240x320 screen gives 280.
		effectTimer = screenHeight - 40;
		effectType = 1;
		bombSpeed = 20;
		hasKeyUp = true;
		bonusActive = true;
		// The arguments are face 32 (proportional), style 1 (bold) and size 8 (large). fontHeight
		// is taken from this font.
		font = Font.getFont(32, 1, 8);
		// The returned font is thrown away; only font from the line above is used.
		Font.getFont(32, 1, 0);
		fontHeight = font.getHeight();
		isTextShown = false;
		isFlipped = false;
		// Thirty stars, each stored as two ints.
		starPositions = (new int[30][2]);
		textHeight = 0;
		autoSaveTime = 80;
		this.display = display;
		// New boolean arrays already start false in Java, so this loop only restates that default.
		for (int i = 0; i < collisionFlags.length; i++) {
			collisionFlags[i] = false;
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

}
