import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏的核心类，继承自 Canvas 画布类
 */
public final class GameCanvas extends Canvas {
	/**
	 * 屏幕宽度
	 */
	int screenWidth;
	/**
	 * 屏幕高度
	 */
	int screenHeight;
	/**
	 * 不为 1 时过场圆环使用默认颜色
	 */
	protected int bossStarted;
	protected int currentWorld;
	/**
	 * 过场画面的类型
	 */
	protected int specialLevelNumber;
	/**
	 * 过场画面的帧计数
	 */
	protected int cursorY;
	int textTypeID;
	int messageGroupStart;
	int cursorX;
	int cursorY2;
	/**
	 * 正在移动的翻页箭头，1 为左，2 为右
	 */
	int arrowSide;
	/**
	 * 文本数组，初始化时每个数组元素均为空数组，之后向其中填入相应的内容
	 */
	private String[] messages;
	/**
	 * 当前绘制的文本行
	 */
	private String currentMessage;
	/**
	 * 记录显示文本时的字符串数量
	 */
	int fishCount;
	/**
	 * 到达文本的第几页
	 */
	private int messageTimer;
	/**
	 * 每页显示的文本数
	 */
	int displayRowNum;
	/**
	 * 横向滚动显示到的页
	 */
	int startPulling;
	String currentShowTextIndex;
	int[] flags2;
	int mapWidth2;
	/**
	 * 当前的关卡
	 */
	int level;
	/**
	 * 当前所属大关卡
	 */
	int stage;
	int bridgeReady;
	/**
	 * 翻页箭头的移动距离
	 */
	int slideOffset;
	protected boolean ended;
	protected boolean dialogOpen;
	protected boolean isShooting;
	protected boolean finished;
	protected boolean hudHidden;
	/**
	 * 翻页箭头图片
	 */
	private Image arrowButton;
	private Image ballImage;
	/**
	 * 数字图片
	 */
	private Image digitsImage;
	private int animState;
	private boolean startBossAnimation;
	int iconIndex;
	private Penguin playerOne;
	int deathCount;
	private int bridgeState;
	private int bridgeTimer;
	private int boundsX;
	private int boundsY;
	boolean firstLevel;
	int activeCount;
	private int curtainTop;
	private int bottomY;
	private int bossX;
	private int bossY;
	private int bossOffsetX;
	private int bossOffsetY;
	private int ballState;
	int blinkTick;
	private int burstCount;
	int bounceCount;
	private int spawnX;
	private int spawnY;
	private Enemy[] bullets;
	int cameraX;
	int cameraY;
	private int cameraX4;
	private int cameraY4;
	int highScore;
	private int fadeFrames;
	private int moveFrames;
	private int flashTimer2;
	private int delayTimer;
	boolean hasKeyUp;
	boolean hasKeyLeft;
	boolean hasKeyRight;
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
	/**
	 * 游戏中的字体
	 */
	private Font font;
	/**
	 * 游戏字体的高度
	 */
	int fontHeight;
	int textHeight;
	private int autoSaveTime;
	/**
	 * 每个大关卡的过场圆环颜色，每行 6 个
	 */
	int[][] colorTable;
	boolean isMenuOpen;

	/**
	 * 返回标志位，是否有左侧的文本
	 */
	private boolean hasPrevPage() {
		if (startPulling > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 返回标志位，是否有右侧的文本
	 */
	private boolean hasNextPage() {
		// With fishCount 12 and displayRowNum 5, pages 0, 1 and 2 exist, so the next arrow shows
		// while startPulling is below 2.
		if (startPulling < fishCount / displayRowNum) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Draws one page of messages at (x, y). Here messageTimer counts pages, so page p covers rows
	 * p*displayRowNum up to (p+1)*displayRowNum-1, and rows past fishCount are never read.
	 */
	private void drawLines(Graphics graphics, int x, int y) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		// Clamps the page so it cannot start past the text. With fishCount 12 and displayRowNum 5,
		// a messageTimer of 3 becomes 2.
		if (messageTimer * displayRowNum > fishCount) {
			messageTimer = fishCount / displayRowNum;
		}
		for (int start = messageTimer * displayRowNum; start <
				(messageTimer + 1) * displayRowNum && start <= fishCount
				; start++) {
			// A row left as the empty string from setText is skipped rather than drawn.
			if (messages[start] != "") {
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
				// Anchor 20 is Graphics.TOP | Graphics.LEFT.
				graphics.drawString(temp, x, y + (start - messageTimer * displayRowNum) * (fontHeight + 2), 20);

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
		GameCanvas displayText = this;
		int len = displayText.messages.length;
		displayText.currentMessage = "";

		// 将每个字符串数组的元素值设置为空
		for (int i = 0; i < len; i++) {
			// Every row is reset to the empty string before filling, because the width check and
			// the appends below read the previous contents of each row.
			displayText.messages[i] = "";
		}
		System.gc();

		// 按换行符、换页符和显示宽度把文本拆分成行
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				count++;
			} else if (text.charAt(i) == '\r') {
				// A '\r' jumps to the first row of the next page. With displayRowNum 5 and count
				// 7, count becomes 7 + (5 - 2) = 10. When count is already on a page start, it
				// still advances a whole page.
				count += (displayRowNum - count % displayRowNum);
			} else {
				if (isMenuOpen) {
					// The width is tested before the character is appended, so a row wraps only
					// once it already exceeds the limit. The menu layout keeps a 30-pixel margin
					// and the plain layout keeps 10.
					if (displayText.font.stringWidth(displayText.messages[count]) > (width -
							30)) {
						count++;
					}
				} else {
					if (displayText.font.stringWidth(displayText.messages[count]) > (width -
							10)) {
						count++;
					}
				}

				// Rows are built one character at a time by string concatenation.
				displayText.messages[count] = displayText.messages[count] + text.charAt(i);
			}
		}

		// 行尾的单词被截断时，把它整个移到下一行开头
		try {
			// Starts at row 1, so row 0 never hands its trailing word on. The last two rows are
			// not checked.
			for (int i = 1; i < displayText.messages.length - 2; i++) {
				// Only runs when neither the end of this row nor the start of the next one is a
				// space, which means a word was cut across the break.
				if (!(displayText.messages[i + 1].substring(0, 1).equals(" "))) {
					if (!(displayText.messages[i].substring(
							displayText.messages[i].length() - 1,
							displayText.messages[i].length()).equals(" "))) {
						// 既不是上一行结尾坐标为“ ”，也不是下一行开始坐标为“ ”
						int space = displayText.messages[i].lastIndexOf(' ');
						// 获取行末最后一个空格的位置
						String tempString = displayText.messages[i].substring(space + 1,
								displayText.messages[i].length());

						// 将最后一个空格后面的字符放到下一行最前面
						displayText.messages[i + 1] = tempString + displayText.messages[i + 1];
						// If the row holds no space, space is -1. The whole row then moves to the
						// next one and this row becomes empty.
						displayText.messages[i] = displayText.messages[i].substring(0, space);
					}
				}
			}

		} catch (Exception e) {
		}


		// 设置显示文本的时候初始化
		displayText.messageTimer = 0;
		// Paging always restarts at the first page after new text is set.
		displayText.startPulling = 0;
		// fishCount is the number of rows used, counting the row in progress. Text without any
		// break gives 1.
		displayText.fishCount = count + 1;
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
		// In mode 3, more rings appear as cursorY grows: the outermost needs cursorY / 2 == 5 and
		// the smallest shows from 0. Mode 1 runs the other way, removing outer rings as cursorY /
		// 2 rises past 0, 1, 2 and so on.
		if (specialLevelNumber == 3) {
			if (cursorY / 2 == 5) {
				if (bossStarted != 1) {
					graphics.setColor(0xA90005);
				} else if (stage == 1) {
					// colorTable is indexed by stage - 1, so stage must be between 1 and the
					// number of rows. Column 5 is the outermost ring and column 0 the innermost.
					graphics.setColor(colorTable[stage - 1][5]);
				} else if (stage == 4) {
					// Stage 4 does not use colorTable. Its colour depends on ballState: 1 or 3
					// gives one shade and 2 or 4 the other, and any other value keeps the colour
					// set earlier.
					if (ballState == 1 || ballState == 3) {
						graphics.setColor(0x81FD);
					} else if (ballState == 2 || ballState == 4) {
						graphics.setColor(0x213C8C);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][5]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][5]);
				}
				graphics.setColor(6, 206, 255);

				graphics.fillArc(
						screenWidth / 2 - 200,
						screenHeight / 2 - 200,
						400,
						400,
						0,
						360);
			}
			if (cursorY / 2 >= 4) {
				if (bossStarted != 1) {
					graphics.setColor(0x970005);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][4]);
				} else if (stage == 4) {
					if (ballState == 1 || ballState == 3) {
						graphics.setColor(0x78EC);
					} else if (ballState == 2 || ballState == 4) {
						graphics.setColor(0x223E94);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][4]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][4]);
				}
				graphics.setColor(6, 206, 255);

				graphics.fillArc(
						screenWidth / 2 - 146,
						screenHeight / 2 - 146,
						292,
						292,
						0,
						360);
			}
			if (cursorY / 2 >= 3) {
				if (bossStarted != 1) {
					graphics.setColor(0x7E0004);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][3]);
				} else if (stage == 4) {
					if (ballState == 1 || ballState == 3) {
						graphics.setColor(0x6ED7);
					} else if (ballState == 2 || ballState == 4) {
						graphics.setColor(0x1F4B9E);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][3]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][3]);
				}
				graphics.setColor(6, 206, 255);

				graphics.fillArc(
						screenWidth / 2 - 106,
						screenHeight / 2 - 106,
						212,
						212,
						0,
						360);
			}
			if (cursorY / 2 >= 2) {
				if (bossStarted != 1) {
					graphics.setColor(0x720004);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][2]);
				} else if (stage == 4) {
					if (ballState == 1 || ballState == 3) {
						graphics.setColor(0x68CC);
					} else if (ballState == 2 || ballState == 4) {
						graphics.setColor(0x0F58AB);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][2]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][2]);
				}
				graphics.setColor(6, 206, 255);

				graphics.fillArc(
						screenWidth / 2 - 72,
						screenHeight / 2 - 72,
						144,
						144,
						0,
						360);
			}
			if (cursorY / 2 > 0) {
				if (bossStarted != 1) {
					graphics.setColor(0x5E0003);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][1]);
				} else if (stage == 4) {
					if (ballState == 1 || ballState == 3) {
						graphics.setColor(0x5FBC);
					} else if (ballState == 2 || ballState == 4) {
						graphics.setColor(0x0F66AB);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][1]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][1]);
				}
				graphics.setColor(6, 206, 255);

				graphics.fillArc(
						screenWidth / 2 - 46,
						screenHeight / 2 - 46,
						92,
						92,
						0,
						360);
			}
			if (cursorY / 2 >= 0) {
				if (bossStarted != 1) {
					graphics.setColor(0x4E0002);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][0]);
				} else if (stage == 4) {
					if (ballState == 1 || ballState == 3) {
						graphics.setColor(0x5AAF);
					} else if (ballState == 2 || ballState == 4) {
						graphics.setColor(0x0F78AB);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][0]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][0]);
				}
				graphics.setColor(6, 206, 255);

				graphics.fillArc(
						screenWidth / 2 - 22,
						screenHeight / 2 - 22,
						44,
						44,
						0,
						360);
			}
		} else if (specialLevelNumber == 2) {
			if (bossStarted != 1) {
				graphics.setColor(0xA90005);
			} else if (stage == 1) {
				graphics.setColor(colorTable[stage - 1][5]);
			} else if (stage == 4) {
				if (ballState == 1 || ballState == 3) {
					graphics.setColor(0x81FD);
				} else if (ballState == 2 || ballState == 4) {
					graphics.setColor(0x213C8C);
				}
			} else if (stage == 2) {
				graphics.setColor(colorTable[stage - 1][5]);
			} else if (stage == 3) {
				graphics.setColor(colorTable[stage - 1][5]);
			}

			graphics.setColor(6, 206, 255);
			// In mode 2 with currentWorld 1, the ball icon shows for the first frames (cursorY up
			// to 10), then the stage and level numbers, until finished is set.
			if (currentWorld == 1) {
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				if (!finished) {
					if (cursorY <= 10) {
						drawTiledImage(graphics,
								(screenWidth - 47) / 2,
								(screenHeight - 47) / 2,
								47,
								47,
								iconIndex,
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
							iconIndex,
							ballImage);
				}
			} else {
				graphics.fillRect(0, 0, screenWidth, screenHeight);

				drawTiledImage(graphics,
						(screenWidth - 47) / 2,
						(screenHeight - 47) / 2,
						47,
						47,
						iconIndex,
						ballImage);
			}
		} else if (specialLevelNumber == 1) {
			if (cursorY / 2 == 0) {
				if (bossStarted != 1) {
					graphics.setColor(0xA90005);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][5]);
				} else if (stage == 4) {
					if (ballState == 1 || ballState == 3) {
						graphics.setColor(0x81FD);
					} else if (ballState == 2 || ballState == 4) {
						graphics.setColor(0x213C8C);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][5]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][5]);
				}

				graphics.setColor(6, 206, 255);

				graphics.fillArc(
						screenWidth / 2 - 200,
						screenHeight / 2 - 200,
						400,
						400,
						0,
						360);
			}
			if (cursorY / 2 <= 1) {
				if (bossStarted != 1) {
					graphics.setColor(0x970005);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][4]);
				} else if (stage == 4) {
					if (ballState == 1 || ballState == 3) {
						graphics.setColor(0x78EC);
					} else if (ballState == 2 || ballState == 4) {
						graphics.setColor(0x223E94);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][4]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][4]);
				}

				graphics.setColor(6, 206, 255);

				graphics.fillArc(
						screenWidth / 2 - 146,
						screenHeight / 2 - 146,
						292,
						292,
						0,
						360);
			}
			if (cursorY / 2 <= 2) {
				if (bossStarted != 1) {
					graphics.setColor(0x7E0004);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][3]);
				} else if (stage == 4) {
					if (ballState == 1 || ballState == 3) {
						graphics.setColor(0x6ED7);
					} else if (ballState == 2 || ballState == 4) {
						graphics.setColor(0x1F4B9E);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][3]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][3]);
				}
				graphics.setColor(6, 206, 255);

				graphics.fillArc(
						screenWidth / 2 - 106,
						screenHeight / 2 - 106,
						212,
						212,
						0,
						360);
			}
			if (cursorY / 2 <= 3) {
				if (bossStarted != 1) {
					graphics.setColor(0x720004);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][2]);
				} else if (stage == 4) {
					if (ballState == 1 || ballState == 3) {
						graphics.setColor(0x68CC);
					} else if (ballState == 2 || ballState == 4) {
						graphics.setColor(0x0F58AB);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][2]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][2]);
				}

				graphics.setColor(6, 206, 255);

				graphics.fillArc(
						screenWidth / 2 - 72,
						screenHeight / 2 - 72,
						144,
						144,
						0,
						360);
			}
			if (cursorY / 2 <= 4) {
				if (bossStarted != 1) {
					graphics.setColor(0x5E0003);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][1]);
				} else if (stage == 4) {
					if (ballState == 1 || ballState == 3) {
						graphics.setColor(0x5FBC);
					} else if (ballState == 2 || ballState == 4) {
						graphics.setColor(0x0F66AB);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][1]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][1]);
				}

				graphics.setColor(6, 206, 255);

				graphics.fillArc(
						screenWidth / 2 - 46,
						screenHeight / 2 - 46,
						92,
						92,
						0,
						360);
			}
			if (cursorY / 2 <= 5) {
				if (bossStarted != 1) {
					graphics.setColor(0x4E0002);
				} else if (stage == 1) {
					graphics.setColor(colorTable[stage - 1][0]);
				} else if (stage == 4) {
					if (ballState == 1 || ballState == 3) {
						graphics.setColor(0x5AAF);
					} else if (ballState == 2 || ballState == 4) {
						graphics.setColor(0x0F78AB);
					}
				} else if (stage == 2) {
					graphics.setColor(colorTable[stage - 1][0]);
				} else if (stage == 3) {
					graphics.setColor(colorTable[stage - 1][0]);
				}

				graphics.setColor(6, 206, 255);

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
		ended = false;
		dialogOpen = false;
		finished = false;
		isShooting = false;
		hasKeyLeft = false;
		hasKeyRight = false;
		effectsVisible = false;
		twoPlayer = false;
		alive = false;
		connected = false;
		debugMode = false;
		crashed = false;
		crashed2 = false;
		dropping = false;
		gameOver = false;
		highScore = 0;
		moveFrames = 0;
		flashTimer2 = 0;
		fadeFrames = 0;
		delayTimer = 0;
		blinkTick = 0;
		bounceCount = 0;
		deathCount = 0;
		flags2[0] = 0;
		System.out.println("上一关" + bridgeReady);
		System.out.println("下一关" + level);
		// 初始化一下各个动画的位置和状态
		bridgeState = -58;
		bridgeTimer = -48;
		boundsX = screenWidth + 40;
		boundsY = screenHeight + 30;
		// When hudHidden is set, firstLevel, activeCount, the curtain, hasKeyUp and stage all keep
		// their previous values.
		if (!hudHidden) {
			deathCount = 0;
			if (level <= 5) {
				firstLevel = true;
				activeCount = 1;
				curtainTop = 0;
				bottomY = screenHeight;
			} else {
				firstLevel = false;
				activeCount = 0;
				curtainTop = 0;
				bottomY = screenHeight;
			}
			if (level != 1) {
				hasKeyUp = false;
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
		hasSound = true;
		playerOne.placeAt(spawnX, spawnY);
		playerOne.needsRedraw = true;
		// All enemy slots are dropped first, then gc runs and the loop pauses for 50 ms before the
		// slots are filled again. This lets the old objects be reclaimed before the new set is
		// allocated.
		for (int i = 0; i < bullets.length; i++) {
			if (bullets[i] != null) {
				bullets[i] = null;
			}
		}

		System.gc();
		GameLoop.pause(50L);
		for (int i = 0; i < bullets.length; i++) {
			bullets[i] = new Enemy(this);
		}
		// Starts the camera centred on the player before updateCamera adjusts it. With screenX 300
		// and screenWidth 240, cameraX is 180.
		cameraX = playerOne.screenX - screenWidth / 2;
		cameraY = playerOne.savedScreenY - screenHeight / 2;
		updateCamera(playerOne.screenX, playerOne.savedScreenY);

		// cameraX4 and cameraY4 start at a random x within one screen width and one screen height
		// below the camera.
		cameraX4 = randomInt(0, screenWidth) + cameraX;
		cameraY4 = screenHeight + cameraY;
		// This reduces to stage == 4, so the boss animation state is set up only on stage 4.
		if ((stage != 1) && stage == 4) {
			startBossAnimation = false;
			animState = 0;
			bossX = playerOne.screenX - cameraX;
			bossY = 50;
			bossOffsetX = -150;
			bossOffsetY = 50;
			ballState = 1;
			burstCount = (0);
		}

	}

	/**
	 * 输出滚动文本的效果
	 *
	 * @param graphics
	 */
	private void drawScrollingText(Graphics graphics) {
		// In the menu, text shifts 30 px left and the whole drawing moves up 40 px. That translate
		// is not undone in this method.
		int rightMoveWidth = 0;
		if (isMenuOpen) {
			rightMoveWidth = 30;
			graphics.translate(0, -40);
		}
		drawTitle(graphics);

		if (!isMenuOpen) {
			// Outside the menu, text is clipped to a 160 x 210 box at (40, 30), so neighbouring
			// pages drawn a screen away stay hidden.
			graphics.setClip(40, 30, 160, 210);
		} else {
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}

		graphics.setColor(0xffff00);

		// Here messageTimer is used as the first row index of the page, not as a page number.
		int top = autoSaveTime, ss = 50 - rightMoveWidth, start, x2;
		// 上一页，画在左侧一屏之外
		if (startPulling > 0) {
			start = messageTimer - displayRowNum;
			// The end row is capped at fishCount so reading never passes the rows in use.
			x2 = (start + displayRowNum < fishCount) ? start + displayRowNum : fishCount;
			for (int i = start; i < x2; i++) {
				currentMessage = messages[i];
				graphics.drawString(currentMessage, ss + textHeight + screenWidth * (startPulling - 1),
						top + (i - start) * (fontHeight + 2),
						Graphics.TOP | Graphics.LEFT);
			}
		}
		// 下一页，画在右侧一屏之外
		if (startPulling <= fishCount / displayRowNum - 1) {
			start = messageTimer + displayRowNum;
			x2 = (start + displayRowNum < fishCount) ? start + displayRowNum : fishCount;
			for (int i = start; i < x2; i++) {
				currentMessage = messages[i];
				graphics.drawString(currentMessage, ss + textHeight + screenWidth * (startPulling + 1),
						top + (i - start) * (fontHeight + 2),
						Graphics.TOP | Graphics.LEFT);

			}
		}
		//绘制当前要显示的页面
		start = messageTimer;
		x2 = (messageTimer + displayRowNum < fishCount) ? messageTimer + displayRowNum : fishCount;
		for (int i = start; i < x2; i++) {
			currentMessage = messages[i];
			graphics.drawString(currentMessage, ss + textHeight + screenWidth * startPulling,
					top + (i - start) * (fontHeight + 2),
					Graphics.TOP | Graphics.LEFT);
		}

		if (!isMenuOpen) {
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

		int rightMoveWidth = 0;
		if (isMenuOpen) {
			rightMoveWidth = 20;
			// Unlike drawScrollingText, this method undoes its 40 px translate and resets the clip
			// before drawing the corners.
			graphics.translate(0, -40);
		}
		drawTitle(graphics);
		graphics.setColor(0xffff00);
		int top = autoSaveTime, ss = 50 - rightMoveWidth;
		int start = messageTimer;
		int x2 = (messageTimer + displayRowNum < fishCount) ? messageTimer + displayRowNum : fishCount;
		graphics.setClip(0, 0, screenWidth, screenHeight);

		for (int i = start; i < x2; i++) {
			currentMessage = messages[i];
			graphics.drawString(currentMessage, ss,
					top + (i - start) * (fontHeight + 2),
					Graphics.TOP | Graphics.LEFT);
		}

		if (isMenuOpen) {
			graphics.translate(0, 40);
			graphics.setClip(0, 0, screenWidth, screenHeight);

		}
		drawRightCorner(graphics);
		drawLeftCorner(graphics);
	}
}
