import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

	int cameraX;

	protected int cameraY3;

	protected int cursorY;

	int offsetX;

	int cursorX;

	int fishCount;

	private int messageTimer;

	int ammo2;

	int combo;

	/**
	 * sms.txt 中的第1行
	 */
	String message;

	/**
	 * sms.txt 中的第2行
	 */
	String title;

	int level;

	int bridgeReady;

	private Penguin playerTwo;

	int cameraX2;

	int cameraY2;

	/**
	 * 地图第一维的大小
	 */
	int mapWidth;

	/**
	 * 地图第二维的大小
	 */
	int mapHeight;

	/**
	 * 地图格子数据（7、8 置为 0）
	 */
	public int[][] boardLayout;

	/**
	 * 地图格子数据（8 置为 0）
	 */
	public int[][] board;

	Image[] bridgeImages;

	private Image faceWestA;

	private Image faceEastA;

	private Image faceNorthA;

	private Image downImg;

	private Image corner1Img;

	/**
	 * Taken together, the calls for one level fill each image set in stages: releaseImages at step
	 * 1, then steps 3, 7, 10, 13, 15 and 17. Any other step value loads nothing.
	 */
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

	/**
	 * 过关图片
	 */
	private Image[] clearImages;

	private Image[] backImages;

	private Image extraImageG;

	private Image extraImageH;

	private Image extraImageI;

	private Image extraImageJ;

	private Image[] cursorImages;

	private Image birdImg;

	private Image bird1Img;

	private Image gasImage;

	private Image imageExtra11;

	private Image imageExtra12;

	private Image imageExtra13;

	private Image imageExtra14;

	private Image dPlaneImg;

	private Image bonusImage;

	private Image exitImage;

	private Image hazardImageA;

	private Image hazardImageB;

	private int[][] entities;

	private int entityCount;

	int cellStepX;

	int buttonX;

	int buttonY;

	int buttonState;

	/**
	 * 地图文件中的起始横坐标
	 */
	private int spawnX;

	/**
	 * 地图文件中的起始纵坐标
	 */
	private int spawnY;

	private int[][] enemyMap;

	private int itemCount;

	private int[][] enemyPaths;

	private int[] enemyPathLengths;

	private int[] flags;

	/**
	 * 按关卡和加载步骤分批加载关卡图片
	 */
	public final void loadLevelImages(int level, int step) {
		try {
			// Step 1 has to come first, since it nulls every image and array slot. Any images
			// loaded before it for the same level are dropped again.
			if (step == 1) {
				releaseImages();
			}

			if (level == 1) {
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
					frame2Img = Image.createImage("/lv1/2.png");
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
					// bridgeReady becomes equal to the level field only at step 17, or at step 17
					// for level 2 once the ufo images are in. It is set from the field, not from
					// the level parameter.
					bridgeReady = this.level;
				}
			} else if (level == 4) {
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
					bonusImageA = Image.createImage("/lv4/corner44_1.png");
				} else if (step == 10) {
					floorImage = Image.createImage("/lv4/1.png");
					frame2Img = Image.createImage("/lv4/2.png");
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
					hazardImageA = Image.createImage("/lv4/star.png");
					hazardImageB = Image.createImage("/lv4/star1.png");
				} else if (step == 15) {
					// Index 19 can never be reached in this loop because it stops at 18. Only
					// indices 4, 5, 6, 7 and 15 are skipped here. Each loaded slot i takes the
					// file named i+1, so slot 0 uses 1.png.
					for (int i = 0; i < 18; i++) {
						if (i == 4 || i == 5 || i == 6 || i == 7 || i == 15 || i == 19)
							continue;
						backImages[i] = Image.createImage("/gameback/" + (i + 1) + ".png");
					}
					extraImageG = Image.createImage("/gameback/moon.png");
					extraImageH = Image.createImage("/gameback/moon1.png");
					extraImageI = Image.createImage("/gameback/moon2.png");
					extraImageJ = Image.createImage("/gameback/moon3.png");
					// Sun image names start at 0, unlike the back images, which start at 1.
					for (int i = 0; i < cursorImages.length; i++) {
						cursorImages[i] = Image.createImage("/gameback/sun" + i + ".png");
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
					bridgeReady = this.level;
				}
				System.out.println("加载第4关");
			} else if (level == 2) {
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
					frame2Img = Image.createImage("/lv2/2.png");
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
					imageExtra11 = Image.createImage("/lv2/ufo.png");
					imageExtra12 = Image.createImage("/lv2/ufo1.png");
					imageExtra13 = Image.createImage("/lv2/ufo2.png");
					imageExtra14 = Image.createImage("/lv2/ufo3.png");
					bridgeReady = this.level;
				}
				System.out.println("加载第2关");
			} else if (level == 3) {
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
					frame2Img = Image.createImage("/lv3/2.png");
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
					bonusImage = Image.createImage("/lv3/Splane.png");
					exitImage = Image.createImage("/lv3/light.png");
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
					bridgeReady = this.level;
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
		bonusImageA = null;
		floorImage = null;
		frame2Img = null;
		crack1Img = null;
		crack11Img = null;
		crack2Img = null;
		crack22Img = null;
		exit1Img = null;
		exit2Img = null;
		exit3Img = null;
		exit4Img = null;
		// Array slots are nulled but the arrays themselves are kept, so bridgeImages, backImages,
		// cursorImages and clearImages must already be non-null before step 1 runs.
		for (int i = 0; i < bridgeImages.length; i++) {
			bridgeImages[i] = null;
		}
		for (int i = 0; i < backImages.length; i++) {
			backImages[i] = null;
		}
		gasImage = null;
		birdImg = null;
		bird1Img = null;
		hazardImageA = null;
		hazardImageB = null;
		extraImageG = null;
		extraImageH = null;
		extraImageI = null;
		extraImageJ = null;
		for (int i = 0; i < cursorImages.length; i++) {
			cursorImages[i] = null;
		}
		for (int i = 0; i < clearImages.length; i++) {
			clearImages[i] = null;
		}
		imageExtra11 = null;
		imageExtra12 = null;
		imageExtra13 = null;
		imageExtra14 = null;
		dPlaneImg = null;
		// exitImage is not cleared here, so a level 3 light image stays referenced after the
		// release.
		bonusImage = null;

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
			itemCount = in.read();
			// Each item has exactly 4 bytes of base data.
			enemyMap = new int[itemCount][4];

			for (int i = 0; i < enemyMap.length; i++) {
				for (int j = 0; j < enemyMap[i].length; j++) {
					enemyMap[i][j] = in.read();
				}
			}

			// Each path holds at most 32 values, so a length byte above 32 overflows the row and
			// the load stops.
			enemyPaths = new int[itemCount][32];

			enemyPathLengths = new int[itemCount];

			for (int i = 0; i < enemyPaths.length; i++) {

				enemyPathLengths[i] = in.read();

				// The path length counts values, not points. Values are read four at a time, so a
				// length of 6 reads 8 values, because the loop runs for j=0 and j=4. Lengths
				// should be multiples of 4, or the loop reads more bytes than the file declares.
				for (int j = 0; j < enemyPathLengths[i]; j++, j++, j++, j++) {
					enemyPaths[i][j] = in.read();
					enemyPaths[i][j + 1] = in.read();
					enemyPaths[i][j + 2] = in.read();
					enemyPaths[i][j + 3] = in.read();
				}
			}

			flags = new int[4];

			for (int i = 0; i < flags.length; i++) {
				flags[i] = in.read();
			}
			// The second Penguin is created only when both of the first two flags are nonzero.
			// Otherwise playerTwo keeps its previous value.
			if (flags[0] != 0 && flags[1] != 0) {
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
			cameraX2 = buttonY * mapWidth + cellStepX * mapHeight;
			cameraY2 = buttonState * mapWidth + buttonX * mapHeight;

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
			// lost, and a file without a second line leaves title unchanged.
			while (true) { // 一直读到流末尾
				c = dis.readChar();
				if (c == '\n') { // 一行结束
					switch (nowLinePos) {
						case 0:
							message = currentLine.trim();
							break;
						case 1:
							title = currentLine.trim();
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
					} else { // 追加“\”与读到字符的编码值之和
						// This adds the char values together and appends them as a decimal number.
						// For example, "\t" yields '\\' (92) + 't' (116), so "208" is appended,
						// not the characters themselves.
						currentLine = currentLine + ('\\' + c);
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
		// combo and messageTimer move together, so messageTimer stays equal to its starting value
		// plus combo times ammo2, as long as ammo2 does not change between calls.
		if (hasPrevPage()) {
			messageTimer -= ammo2;
			combo--;
		}
	}

	/**
	 * 辅助方法：向右移动内容
	 */
	public final void moveRight() {
		if (hasNextPage()) {
			messageTimer += ammo2;
			combo++;
		}
	}
}
