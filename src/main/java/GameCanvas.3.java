import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

// Image fields of the GameCanvas class and the methods that load and release the menu,
// level and game images. releaseImages() is declared in another part of this class.
public final class GameCanvas extends Canvas {

	/**
	 * This makes the canvas the current screen, so display must already be set.
	 */
	public final void show() {
		display.setCurrent(this);
	}

	int screenWidth;
	int screenHeight;
	private Display display;
	/**
	 * The current level. loadGameImages reads it at stage 3 to decide whether to load the
	 * highlight buttons.
	 */
	int level;   //当前关卡

	// ==================== 图片资源集合 ====================
	Image backgroundImage, bridgeImage2;
	Image[] bridgeImages;

	// Loads (or, for stage 0, drops) one group of menu images per loading stage
	public final void loadMenuImages(int stage) {
		// Each stage loads one fixed group. Only 0, 2, 16, 20, 26, 34 and 40 do anything. The
		// arrays filled here must already be allocated: a null array throws, is caught below, and
		// leaves that group partly loaded.
		try {
			switch (stage) {
				case 0:
					// Stage 0 only releases the logo. It loads nothing.
					imageLogo = null;
					break;
				case 16: {
					imageSprite11 = Image.createImage("/music.png");
					beatImageA = Image.createImage("/music1.png");
					beatImageB = Image.createImage("/music2.png");
					beatImageC = Image.createImage("/music3.png");
					beatImageD = Image.createImage("/music4.png");
					beatImageE = Image.createImage("/music5.png");
					digitSheet = Image.createImage("/num.png");
					imageSprite18 = Image.createImage("/num1.png");
					imageSprite19 = Image.createImage("/num2.png");
					imageSprite20 = Image.createImage("/num3.png");
					digitsImage = Image.createImage("/Cstart.png");
				}
				break;   //音乐
				case 2: {
					Image.createImage("/logoword.png");
					arrowButton = Image.createImage("/leftright.png");
					arrowSmall = Image.createImage("/Hleftright.png");
					backgroundImage3 = Image.createImage("/background.png");
					backgroundImage2 = Image.createImage("/menuback.png");
					frameImage = Image.createImage("/kuang.png");
				}
				break;
				case 20: {
					// Element i comes from menu(i+1).png, so an array of length 3 reads menu1.png
					// to menu3.png. Its length sets how many files are read.
					for (int i = 0; i<menuImages.length; i++)
						menuImages[i] = Image.createImage("/menu"+(i+1)+".png");
					imageSprite22 = Image.createImage("/word1.png");
					imageSprite25 = Image.createImage("/1.png");
					imageSprite26 = Image.createImage("/2.png");
					imageSprite27 = Image.createImage("/3.png");
					imageSprite28 = Image.createImage("/4.png");
				}
				break;
				case 26: {
					cornerIconLeft = Image.createImage("/ok.png");
					backImage = Image.createImage("/back.png");
					Image.createImage("/wordback.png");
				}
				break;
				case 34: {
					backgroundImage = Image.createImage("/bri1.png");
					bridgeImage2 = Image.createImage("/bri2.png");
					// The bridge files are numbered from 1, so bridgeImages[0] is
					// /lv1/bridge1.png.
					for (int i = 0; i<bridgeImages.length; i++)
						bridgeImages[i] = Image.createImage("/lv1/bridge"+(i+1)+".png");
				}
				break;
				case 40:
					floorImage = Image.createImage("/lv1/1.png");
					frame2Img = Image.createImage("/lv1/2.png");
					crack1Img = Image.createImage("/lv1/crack1.png");
					crack11Img = Image.createImage("/lv1/crack11.png");
					crack2Img = Image.createImage("/lv1/crack2.png");
					crack22Img = Image.createImage("/lv1/crack22.png");
					exit1Img = Image.createImage("/lv1/exit1.png");
					exit2Img = Image.createImage("/lv1/exit2.png");
					exit3Img = Image.createImage("/lv1/exit3.png");
					exit4Img = Image.createImage("/lv1/exit4.png");
					// The file numbers run from 1 to the array's length: low1.png for index 0, and
					// likewise height1.png for cellImagesB.
					for (int i = 0; i<bossImages.length; i++) {
						bossImages[i] = Image.createImage("/low"+(i+1)+".png");
					}
					for (int i = 0; i<cellImagesB.length; i++)
						cellImagesB[i] = Image.createImage("/height"+(i+1)+".png");
					gridImage = Image.createImage("/seporgan.png");
					break;
				default:
					break;
			}
		} catch (Exception WhatsOutThere) {
			// Errors are printed and swallowed, so callers cannot tell whether a stage loaded
			// fully.
			System.out.println("error in readMuneImage"+WhatsOutThere);
		}

	}

	// Stage 1 drops the game images; the other stages load menu images again
	public final void reloadMenuImages(int stage) {
		// Stage 1 drops the game images and odd stages 3 to 17 reload menu groups. Other values
		// fall through the switch and do nothing. Any failure ends the current group with only a
		// printed message.
		try {
			System.out.println("加载菜单中图片");
			switch (stage) {

				case 1: {
					this.boostImageA = null;
					this.boostImageB = null;
					this.boostImageC = null;
					this.boostImageD = null;
					this.boostHighlightA = null;
					this.boostHighlightB = null;
					this.boostHighlightC = null;
					this.boostHighlightD = null;
					this.imageExtra29 = null;
					this.imageExtra30 = null;
					this.digitPadImage = null;
					this.imageExtra32 = null;
					this.digitSheet2 = null;
					this.imageExtra34 = null;
					this.failImage = null;
					this.digitImages = null;
					this.bannerImage = null;
					this.imageCursor = null;
					this.imageFrameA = null;
					this.imageFrameB = null;
					this.flagImage = null;
					// This clears from index 3 on and keeps slots 0 to 2, which loadCoreImages
					// filled, so those three NPC images survive the switch back to the menu.
					for (int i = 3; i<this.imageSetC.length; i++)
						this.imageSetC[i] = null;
					for (int i = 0; i<this.imageSetD.length; i++)
						this.imageSetD[i] = null;
					for (int i = 0; i<this.frameImagesA.length; i++)
						this.frameImagesA[i] = null;
					for (int i = 0; i<this.frameImagesB.length; i++)
						this.frameImagesB[i] = null;
					for (int i = 0; i<this.frameImagesC.length; i++)
						this.frameImagesC[i] = null;
					for (int i = 0; i<this.effectImages.length; i++)
						this.effectImages[i] = null;
					for (int i = 0; i<this.deadImages.length; i++)
						this.deadImages[i] = null;
					for (int i = 0; i<this.buttonImages.length; i++)
						this.buttonImages[i] = null;
					for (int i = 0; i<this.imageSetL.length; i++)
						this.imageSetL[i] = null;

					// The references are dropped before collecting so the game images can be freed
					// before releaseImages runs.
					System.gc();
					this.releaseImages();
				}
				break;
				case 3: {
					Image.createImage("/logoword.png");
					arrowSmall = Image.createImage("/Hleftright.png");
					backgroundImage3 = Image.createImage("/background.png");
					backgroundImage2 = Image.createImage("/menuback.png");
					frameImage = Image.createImage("/kuang.png");
				}
				break;
				// Unlike stage 16 of loadMenuImages, this group reloads only the music images, not
				// the number sheets.
				case 5: {
					imageSprite11 = Image.createImage("/music.png");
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
					imageSprite22 = Image.createImage("/word1.png");
					imageSprite25 = Image.createImage("/1.png");
					imageSprite26 = Image.createImage("/2.png");
					imageSprite27 = Image.createImage("/3.png");
					imageSprite28 = Image.createImage("/4.png");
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
					imageSprite18 = Image.createImage("/num1.png");
					imageSprite19 = Image.createImage("/num2.png");
					imageSprite20 = Image.createImage("/num3.png");
				}
				break;
				case 17: {
					exit1Img = Image.createImage("/lv1/exit1.png");
					exit2Img = Image.createImage("/lv1/exit2.png");
					exit3Img = Image.createImage("/lv1/exit3.png");
					exit4Img = Image.createImage("/lv1/exit4.png");
				}
			}
		} catch (Exception WhatsOutThere) {
			System.out.println("error in readmenuImage"+WhatsOutThere);
		}
	}

	// Stage 1 drops the menu images; the other stages load one group of game images
	public final void loadGameImages(int stage) {
		// Stage 1 clears the menu images and stages 3 to 17 (odd values only) each load one group
		// of game images. Any other value, including even ones, does nothing. An exception stops
		// the rest of its group: images already assigned stay set, later ones keep their old
		// value, and the error is only printed.
		try {
			// Clearing every menu reference before System.gc lets their memory be reclaimed before
			// the game groups load in later stages.
			if (stage == 1) {
				this.backgroundImage4 = null;
				this.arrowSmall = null;
				this.backgroundImage3 = null;
				this.backgroundImage2 = null;
				this.frameImage = null;
				this.imageSprite11 = null;
				this.beatImageA = null;
				this.beatImageB = null;
				this.beatImageC = null;
				this.beatImageD = null;
				this.beatImageE = null;
				this.imageSprite22 = null;
				this.imageSprite25 = null;
				this.imageSprite26 = null;
				this.imageSprite27 = null;
				this.imageSprite28 = null;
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
				this.imageSprite18 = null;
				this.imageSprite19 = null;
				this.imageSprite20 = null;
				this.exit1Img = null;
				this.exit2Img = null;
				this.exit3Img = null;
				this.exit4Img = null;

				System.gc();
			} else if (stage == 3) {
				boostImageA = Image.createImage("/button1.png");
				boostImageB = Image.createImage("/button3.png");
				boostImageC = Image.createImage("/button7.png");
				boostImageD = Image.createImage("/button9.png");
				// The highlight images are loaded only on levels 1 and 2. On other levels these
				// fields keep whatever they held before, which may be null after stage 1 of
				// reloadMenuImages.
				if (level == 1 || level == 2) {
					boostHighlightA = Image.createImage("/button1_1.png");
					boostHighlightB = Image.createImage("/button3_1.png");
					boostHighlightC = Image.createImage("/button7_1.png");
					boostHighlightD = Image.createImage("/button9_1.png");
				}

				imageExtra29 = Image.createImage("/ui1.png");
				imageExtra30 = Image.createImage("/ui2.png");

				digitPadImage = Image.createImage("/2468.png");
				imageExtra32 = Image.createImage("/step.png");
				digitSheet2 = Image.createImage("/key.png");
				imageExtra34 = Image.createImage("/No.png");

				bottomBar = Image.createImage("/help1.png");
				bottomBarImage2 = Image.createImage("/help2.png");

			} else if (stage == 5) {
				failImage = Image.createImage("/fail.png");
				digitImages = Image.createImage("/scoreNum.png");

				gasImage = Image.createImage("/gameback/gas.png");

				// Slot i holds /npc/small/d(i+1).png, so index 0 is d1.png.
				for (int i = 0; i<frameImagesC.length; i++)
					frameImagesC[i] = Image.createImage("/npc/small/d"+(i+1)+".png");

				bannerImage = Image.createImage("/restart.png");

			} else if (stage == 7) {
				// Both loops take their counts from the array lengths, so the pass and dead frame
				// files must exist from 1 up to each length.
				for (int i = 0; i<effectImages.length; i++)
					effectImages[i] = Image.createImage("/pass"+(i+1)+".png");
				for (int i = 0; i<deadImages.length; i++)
					deadImages[i] = Image.createImage("/dead"+(i+1)+".png");
			} else if (stage == 9) {
				for (int i = 0; i<buttonImages.length; i++)
					buttonImages[i] = Image.createImage("/sep"+(i+1)+".png");

				for (int i = 0; i<imageSetL.length; i++)
					imageSetL[i] = Image.createImage("/smoke"+(i+1)+".png");

				imageCursor = Image.createImage("/yipe.png");
				imageFrameA = Image.createImage("/swoon1.png");
				imageFrameB = Image.createImage("/swoon2.png");
				flagImage = Image.createImage("/flag.png");

			} else if (stage == 11) {
				// This starts at index 3 because loadCoreImages fills slots 0 to 2, so i = 3 loads
				// /npc/4.png. The slot index is one less than the file number.
				for (int i = 3; i<imageSetC.length; i++)
					imageSetC[i] = Image.createImage("/npc/"+(i+1)+".png");
			} else if (stage == 13) {
				for (int i = 0; i<imageSetD.length; i++) {
					imageSetD[i] = Image.createImage("/npc/small/s"+(i+1)+".png");
				}
			} else if (stage == 15) {
				for (int i = 0; i<frameImagesA.length; i++) {
					frameImagesA[i] = Image.createImage("/npc/stand/b"+(i+1)+".png");
				}
			} else if (stage == 17) {
				for (int i = 0; i<frameImagesB.length; i++) {
					frameImagesB[i] = Image.createImage("/npc/lie/"+(i+1)+".png");
				}
			}
		} catch (Exception WhatsOutThere) {
			System.out.println("error in readGameImage "+WhatsOutThere);
		}
	}

	protected int cursorX;
	int cameraY3;

	int cameraY5;

	int fishCount;

	private Image imageLogo; //LOGO

	private Image imageSprite01; //LOGO

	private Image pauseImage;

	private Image floorTile;

	private Image floorImage;

	private Image frame2Img;

	private Image arrowButton;

	private Image arrowSmall;

	private Image arrowImage;

	private Image ballImage;

	private Image backgroundImage2, backgroundImage3;

	private Image frameImage;  //框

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

	Image[] frameImagesA; //动画

	Image[] imageSetC;

	Image[] imageSetD;

	Image[] frameImagesB; //动画

	Image[] frameImagesC; //动画

	Image[] effectImages;

	Image imageCursor;

	Image[] deadImages; //动画

	Image[] buttonImages;

	Image[] imageSetL;

	Image imageFrameA;

	Image imageFrameB;

	private Image flagImage;

	private Image failImage;

	private Image digitImages;

	private Image gasImage;

	private Image bannerImage;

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

	private Image backgroundImage4;

	/**
	 * This catches only IOException. A null or too short imageSetC throws an unchecked exception
	 * that escapes this method. imageSetC needs at least 3 slots, and slots 0 to 2 are meant to
	 * stay loaded for the whole run.
	 */
	private void loadCoreImages() {
		try {
			pauseImage = Image.createImage("/pause.png");
			floorTile = Image.createImage("/pause2.png");
			imageSprite01 = Image.createImage("/logo.png");
			imageLogo = Image.createImage("/logo2.png");
			arrowImage = Image.createImage("/yesno.png");
			ballImage = Image.createImage("/load.png");
			buttonBackImage1 = Image.createImage("/buttonback1.png");
			buttonBackImage = Image.createImage("/buttonback.png");
			// Only the first three NPC images are loaded here. Stage 11 of loadGameImages loads
			// the rest from index 3.
			for (int i = 0; i<3; i++)
				this.imageSetC[i] = Image.createImage("/npc/"+(i+1)+".png");
		} catch (IOException NPCMet) {
			NPCMet.printStackTrace();
		}
	}

}
