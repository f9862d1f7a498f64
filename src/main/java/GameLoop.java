/**
 * Thread that drives the whole game: each pass runs one frame of logic for the screen held in
 * currentScreen, then clears input and repaints. The loop runs while canvas.loopRunning is true.
 */
public final class GameLoop extends Thread
{
  /**
   * Shared state for every screen: screen and transition numbers, key flags and level data are
   * read and written straight through this reference on each pass.
   */
  private GameCanvas canvas = null;
  /**
   * Used only to call finish when the player quits from the menu or the screen number becomes 99.
   */
  private Game game = null;
  Scene scene = null;
  /**
   * Timing for frame pacing: now is read just before each sleep and copied into lastTime right
   * after it, so the next pass measures its gap from that reading.
   */
  private long lastTime, now;
  /**
   * Static, so the pause path and the screen logic share one player; each new GameLoop replaces it
   * with a fresh SoundManager.
   */
  static SoundManager sound;
  /**
   * Points to the most recently constructed loop; it is set in the constructor.
   */
  static GameLoop instance;
  int mode = 1;

  /**
   * Counts 30-pixel shifts of the help text on small screens. Six steps move the text 180 pixels,
   * and reaching 6 ends the shift on the following pass.
   */
  private byte repeatCount = 0;
  /**
   * On small screens this is true while the help text sits shifted 180 pixels left and false while
   * it is at its starting offset; it decides which arrow may move the text.
   */
  private boolean textShifted = false;

  /**
   * Only stores its arguments and sets up the static sound player and instance. The loop itself
   * begins when the thread is started, and run exits at once unless canvas.loopRunning is already
   * true by then.
   */
  public GameLoop(GameCanvas canvas, Game game)
  {
    this.canvas = canvas;
    this.game = game;
    sound = new SoundManager();
    instance = this;
  }

  /**
   * Pauses the game the way the player's own left soft key does: the music stops and, in level
   * play, the pause menu opens. The loop goes on running.
   */
  public final void suspendGame()
  {
    // The music stops even when the conditions below leave the game running, for example on the
    // menu or during a transition.
    sound.stop();
    // Matches the left-soft-key pause in level play: only screen 1, no transition, no open dialog,
    // no fail or clear in progress, no falling block and no walkthrough.
    if ((this.canvas.currentScreen == 1) && (this.canvas.transitionPhase == 0) && (!this.canvas.isDialogOpen) && (!this.canvas.levelFailed) && (!this.canvas.levelClearDone) && (!this.canvas.blockFalling) && (!this.canvas.levelCleared) && (!this.canvas.walkthroughRunning))
    {
      // Setting transitionPhase to 3 starts the phased switch that run carries out. gamePaused
      // makes the menu list entries 1 to 7, and entry 7 resumes the level without a reset.
      this.canvas.targetScreen = 3;
      this.canvas.slideOffset = 0;
      this.canvas.transitionPhase = 3;
      this.canvas.gamePaused = true;
    }
  }

  /**
   * Sleeps for the given time; an interruption is printed and the method returns early.
   */
  public static void pause(long millis)
  {
    try
    {
      Thread.sleep(millis);
    }
    catch (Exception exception) { exception.printStackTrace(); }
  }

  /**
   * Each pass counts the frame and sleeps to pace it. It then either advances a screen transition
   * or runs one frame of the current screen, never both, and finally clears keys and repaints. The
   * two quit paths return before that last step.
   */
  public final void run()
  {
    while (this.canvas.loopRunning) {
      // frameCount stays within 0 to 9999; after 9999 the next pass sets it back to 0.
      this.canvas.frameCount += 1;
      if (this.canvas.frameCount > 9999) this.canvas.frameCount = 0;
      // Start-up screens -3, -2 and -1 sleep a flat 100 ms and skip pacing, which also leaves
      // lastTime unchanged.
      if ((this.canvas.currentScreen == -3) || (this.canvas.currentScreen == -2) || (this.canvas.currentScreen == -1)) pause(100L); else {
        // Paces toward 70 ms per pass. With 50 ms since lastTime the sleep is 70 - 50 = 20 ms;
        // with more than 70 ms it is 1 ms. On the first pass lastTime is 0, so the gap is huge and
        // the sleep is 1 ms.
        int sleepMillis = 70;
        this.now = System.currentTimeMillis();
        if (this.now - this.lastTime > sleepMillis) sleepMillis = 1;
        else sleepMillis = 70 - (int)(this.now - this.lastTime);
        try
        {
          // An interruption only prints a trace, and the frame goes ahead.
          Thread.sleep(sleepMillis);
        }
        catch (Exception exception)
        {
          exception.printStackTrace();
        }
        this.lastTime = this.now;
      }
      // While transitionPhase is not 0, no screen logic runs. The phases count down 3, 2, 1, 0:
      // phase 3 lasts 12 passes, phase 2 sets up the target and loads it over 20 passes, and phase
      // 1 lasts 12 passes.
      if (this.canvas.transitionPhase != 0) {
        // switching screens: the middle phase loads the next screen step by step
        if (this.canvas.transitionPhase == 3) {
          // transitionFrame / 2 first equals 6 at frame 12 (12 / 2 = 6), so phase 3 lasts 12
          // passes. Frame 13 is never reached because the counter resets here.
          this.canvas.transitionFrame += 1;
          if (this.canvas.transitionFrame / 2 == 6) {
            this.canvas.transitionFrame = 0;
            this.canvas.transitionPhase -= 1;
          }
        }
        else if (this.canvas.transitionPhase == 2) {
          // Runs only on the first frame of phase 2, before transitionFrame is bumped. It sets up
          // state for the target screen held in targetScreen.
          if (this.canvas.transitionFrame == 0) {
            // Target 0 drops the phase straight to 0. The rest of this pass still runs once, but
            // the switch at frame 20 is never reached, so currentScreen stays as it was and
            // transitionFrame is left at 1.
            if (this.canvas.targetScreen == 0) {
              this.canvas.transitionPhase = 0;
            }
            else if (this.canvas.targetScreen == 1) {
              // Prints gamePaused to standard output.
              System.out.println("return" + this.canvas.gamePaused);
              // Not paused means a new start of the level, so resetLevel runs. On level 1 with
              // storyShowing set, the story text is laid out first, with 180 as the second
              // argument.
              if (!this.canvas.gamePaused) {
                if ((this.canvas.storyShowing) && (this.canvas.level == 1)) this.canvas.setText(this.canvas.story, 180);
                this.canvas.resetLevel();
              } else if (this.canvas.spotlightActive) {
                this.canvas.setText(GameCanvas.helpTexts[this.canvas.level], 160);
              }
              // The story keeps its music; in every other case the music stops before level play.
              if (!this.canvas.storyShowing) sound.stop();
              // Presets the menu for the next visit from level play. Entry 7 is selected, and the
              // five rows hold the selection + 2, + 1, itself, - 1 and - 2 (2, 1, 7, 6, 5). This
              // matches how each menu move rotates every row by one.
              this.canvas.menuSelection = 7;
              this.canvas.menuRow3Entry = 7;
              this.canvas.menuRow1Entry = 2;
              this.canvas.menuRow2Entry = 1;
              this.canvas.menuRow4Entry = 6;
              this.canvas.menuRow5Entry = 5;
            }
            else if (this.canvas.targetScreen == 3) {
              // Scatters the stars for the menu: x comes from randomInt(0, screenWidth) and y from
              // randomInt(0, screenHeight - 50).
              for (int i = 0; i < this.canvas.starPositions.length; i++) {
                this.canvas.starPositions[i][0] = this.canvas.randomInt(0, this.canvas.screenWidth);
                this.canvas.starPositions[i][1] = this.canvas.randomInt(0, this.canvas.screenHeight - 50);
              }
              // Any unfinished menu slide is cleared, so the menu opens at rest.
              this.canvas.arrowSide = 0;
              this.canvas.slideOffset = 0;
            }
            else if (this.canvas.targetScreen == 7) {
              // Opens level select on the group of ten that holds level. Level 15 gives stage (15
              // - 1) / 10 + 1 = 2 and item 5. Level 20 gives stage 2 and item 10, since 20 % 10 is
              // 0.
              this.canvas.previousSelection = 0;
              this.canvas.stage = (this.canvas.level - 1) / 10 + 1;
              if (this.canvas.level % 10 == 0) this.canvas.selectedItem = 10; else
                this.canvas.selectedItem = this.canvas.level % 10;
            }
            else if (this.canvas.targetScreen == 8) {
              // Lays out the help text with 136 as the second argument and starts on the first
              // page at scroll 0.
              this.canvas.setText(this.canvas.helpText, 136);
              this.canvas.pageScrollX = 0;
            }
            else if (this.canvas.targetScreen == 9) {
              this.canvas.setText(this.canvas.aboutText, 146);
            }
            else if (this.canvas.targetScreen == 10) {
              // Item 0 stands for sound on and item 1 for off, matching the confirm step on screen
              // 10, so the cursor opens on the current setting.
              if (SoundManager.soundOn) this.canvas.selectedItem = 0; else
                this.canvas.selectedItem = 1;
            }
            else if (this.canvas.targetScreen == 11) {
              // Screen 11 cycles its item through 1 to 8, and the cursor starts at 1.
              this.canvas.selectedItem = 1;
            }
          }
          // Counts the 20 loading passes of phase 2; the loaders below get this count as their
          // step number, 1 to 20.
          this.canvas.transitionFrame += 1;
          // Entering level play from another screen loads the game images and the images of the
          // world for level: levels 1-10 use world 1, 11-20 world 2, 21-30 world 3 and 31-40 world
          // 4. A level above 40 loads no world images.
          if ((this.canvas.currentScreen != 1) && (this.canvas.targetScreen == 1)) {
            this.canvas.loadGameImages(this.canvas.transitionFrame);
            if (this.canvas.level <= 10) this.canvas.loadLevelImages(1, this.canvas.transitionFrame);
            else if (this.canvas.level <= 20) this.canvas.loadLevelImages(2, this.canvas.transitionFrame);
            else if (this.canvas.level <= 30) this.canvas.loadLevelImages(3, this.canvas.transitionFrame);
            else if (this.canvas.level <= 40) this.canvas.loadLevelImages(4, this.canvas.transitionFrame);
          }
          else if ((this.canvas.currentScreen == 1) && (this.canvas.targetScreen == 3)) {
            // Leaving level play for the menu reloads the menu images step by step.
            this.canvas.reloadMenuImages(this.canvas.transitionFrame);
          }
          else if (this.canvas.currentScreen == 1) {
            // Coming from currentScreen 1, the choice of world depends on both previousLevel and level,
            // not on level alone.
            if ((this.canvas.previousLevel > 10) && (this.canvas.level <= 10)) {
              // Example: previousLevel 15 and level 3 load world 1.
              this.canvas.loadLevelImages(1, this.canvas.transitionFrame);
            } else if (((this.canvas.previousLevel > 10) && (this.canvas.previousLevel <= 20)) || (this.canvas.level <= 10) || (this.canvas.level > 20)) {
              // Traced: previousLevel 10 and level 11 fail the outer test and load world 2.
              // previousLevel 20 and level 21 fail the inner test and load world 3. previousLevel
              // 30 and level 31 load world 4. previousLevel 12 and level 13 stay in one world and
              // load nothing here.
              if (((this.canvas.previousLevel > 20) && (this.canvas.previousLevel <= 30)) || (this.canvas.level <= 20) || (this.canvas.level > 30)) {
                if ((this.canvas.previousLevel <= 30) && (this.canvas.level > 30) && (this.canvas.level <= 40)) {
                  this.canvas.loadLevelImages(4, this.canvas.transitionFrame);
                }
              } else {
                this.canvas.loadLevelImages(3, this.canvas.transitionFrame);
              }
            } else {
              this.canvas.loadLevelImages(2, this.canvas.transitionFrame);
            }
          }
          // loadingFrame steps on every second pass and cycles 0, 1, 2, 3.
          if (this.canvas.transitionFrame % 2 == 0) {
            this.canvas.loadingFrame += 1;
            if (this.canvas.loadingFrame > 3) this.canvas.loadingFrame = 0;
          }
          // After 20 frames the target becomes the current screen. targetScreen is set to -99, which
          // none of the setup branches match, so that setup cannot run a second time.
          if (this.canvas.transitionFrame == 20) {
            // Phase 2 becomes phase 1 for the closing 12 passes.
            this.canvas.transitionPhase -= 1;
            this.canvas.currentScreen = this.canvas.targetScreen;
            this.canvas.targetScreen = -99;
            this.canvas.transitionFrame = 0;
            this.canvas.loadingFrame = 0;
            // Prints level and stage to standard output.
            System.out.println("intGameLevel" + this.canvas.level);
            System.out.println("intLevel " + this.canvas.stage);
          }
        }
        else if (this.canvas.transitionPhase == 1) {
          // Phase 1 also lasts 12 passes. Once the phase reaches 0, the next pass runs the new
          // screen's logic.
          this.canvas.transitionFrame += 1;
          if (this.canvas.transitionFrame / 2 == 6) {
            this.canvas.transitionFrame = 0;
            this.canvas.transitionPhase -= 1;
          }
        }
      } else {
        // Screen 99 quits: the loop flag is cleared, the game is finished, and run returns without
        // clearing keys or repainting.
        if (this.canvas.currentScreen == 99) {
          this.canvas.loopRunning = false;
          this.game.finish();
          return;
        }
        // Screens -3 and -2 each last 21 passes, because slideOffset counts 1 to 21 and the switch
        // fires once it passes 20. With the 100 ms sleep, each screen lasts about 2.1 s plus work.
        if (this.canvas.currentScreen == -3) {
          this.canvas.slideOffset += 1;
          if (this.canvas.slideOffset > 20) {
            this.canvas.currentScreen = -2;
            this.canvas.slideOffset = 0;
          }
        }
        else if (this.canvas.currentScreen == -2) {
          this.canvas.slideOffset += 1;
          if (this.canvas.slideOffset > 20) {
            this.canvas.currentScreen = -1;
            this.canvas.slideOffset = 0;
          }
        } else if (this.canvas.currentScreen == -1) {
          // slideOffset rises by 1 until it reaches 11, then by 3: 14, 17 and so on.
          if (this.canvas.slideOffset <= 10) this.canvas.slideOffset += 1; else {
            this.canvas.slideOffset += 3;
          }
          // The steps of 3 run 14, 17, ... 38, 41. Clamping 41 to 40 holds 40 for one pass, and
          // the next step to 43 ends the slide.
          if (this.canvas.slideOffset == 41) this.canvas.slideOffset = 40;
          if (this.canvas.slideOffset > 40) {
            this.canvas.currentScreen = 0;
            this.canvas.slideOffset = 0;
            // Asks the runtime for a garbage collection just as menu loading begins on screen 0.
            System.gc();
          }
        } else if (this.canvas.currentScreen == 0) {
          // slideOffset counts menu loading steps 1 to 50 and hands each one to loadMenuImages. At
          // 50 the menu opens with fresh star positions.
          this.canvas.slideOffset += 1;
          this.canvas.loadMenuImages(this.canvas.slideOffset);
          if (this.canvas.slideOffset >= 50) {
            this.canvas.currentScreen = 3;
            this.canvas.slideOffset = 0;
            for (int i = 0; i < this.canvas.starPositions.length; i++) {
              this.canvas.starPositions[i][0] = this.canvas.randomInt(0, this.canvas.screenWidth);
              this.canvas.starPositions[i][1] = this.canvas.randomInt(0, this.canvas.screenHeight - 50);
            }
          }
          // Checked on every loading frame. The first of these keys seen sets SoundManager.soundOn
          // and the blink frame.
          if (this.canvas.rightSoftPressed == 1) {
            SoundManager.soundOn = false;
            this.canvas.soundPromptAnswered = true;
            this.canvas.pressedSoftKey = 1;
          } else if (this.canvas.leftSoftPressed == 1) {
            SoundManager.soundOn = true;
            this.canvas.soundPromptAnswered = true;
            this.canvas.pressedSoftKey = 2;
          }
        }
        else if (this.canvas.currentScreen == 3) {
          // busy[3] is the slot checked before music on each menu-type screen, so the music starts
          // again whenever it reads 0 after update.
          sound.update();
          if (sound.busy[3] == 0) sound.playMusic();

          // arrowSide 1 slides the rows up and 2 slides them down. scrollY moves 6 pixels a pass,
          // and slideOffset counts the passes.
          if (this.canvas.arrowSide > 0) {
            this.canvas.slideOffset += 1;
            if (this.canvas.arrowSide == 1)
              this.canvas.scrollY -= 6;
            else if (this.canvas.arrowSide == 2)
              this.canvas.scrollY += 6;
          }
          // After 6 passes (36 pixels) the slide ends: scrollY goes back to 0 and each row entry
          // rotates by one. menuSelection itself already changed when the key was read.
          if (this.canvas.slideOffset > 5) {
            this.canvas.scrollY = 0;
            this.canvas.slideOffset = 0;
            if (this.canvas.arrowSide == 1) {
              this.canvas.menuRow2Entry -= 1;
              this.canvas.menuRow4Entry -= 1;
              this.canvas.menuRow1Entry -= 1;
              this.canvas.menuRow5Entry -= 1;
              this.canvas.menuRow3Entry -= 1;
              if (this.canvas.gamePaused) {
                // When gamePaused is true the menu has entries 1 to 7 and entry 0 is skipped, so
                // moving past the top wraps to 7. Otherwise the entries are 0 to 6.
                if (this.canvas.menuRow2Entry == 0) this.canvas.menuRow2Entry = 7;
                if (this.canvas.menuRow4Entry == 0) this.canvas.menuRow4Entry = 7;
                if (this.canvas.menuRow1Entry == 0) this.canvas.menuRow1Entry = 7;
                if (this.canvas.menuRow5Entry == 0) this.canvas.menuRow5Entry = 7;
                if (this.canvas.menuRow3Entry == 0) this.canvas.menuRow3Entry = 7;
              }
              // Outside pause, moving up from 0 gives -1, which wraps to 6. In pause the check
              // above has already turned 0 into 7, so no entry goes negative.
              if (this.canvas.menuRow2Entry < 0) this.canvas.menuRow2Entry = 6;
              if (this.canvas.menuRow4Entry < 0) this.canvas.menuRow4Entry = 6;
              if (this.canvas.menuRow1Entry < 0) this.canvas.menuRow1Entry = 6;
              if (this.canvas.menuRow5Entry < 0) this.canvas.menuRow5Entry = 6;
              if (this.canvas.menuRow3Entry < 0) this.canvas.menuRow3Entry = 6;
            }
            else if (this.canvas.arrowSide == 2) {
              this.canvas.menuRow2Entry += 1;
              this.canvas.menuRow4Entry += 1;
              this.canvas.menuRow1Entry += 1;
              this.canvas.menuRow5Entry += 1;
              this.canvas.menuRow3Entry += 1;
              if (this.canvas.gamePaused) {
                // In pause, 8 wraps to 1; otherwise 7 wraps to 0.
                if (this.canvas.menuRow2Entry > 7) this.canvas.menuRow2Entry = 1;
                if (this.canvas.menuRow4Entry > 7) this.canvas.menuRow4Entry = 1;
                if (this.canvas.menuRow1Entry > 7) this.canvas.menuRow1Entry = 1;
                if (this.canvas.menuRow5Entry > 7) this.canvas.menuRow5Entry = 1;
                if (this.canvas.menuRow3Entry > 7) this.canvas.menuRow3Entry = 1;
              } else {
                if (this.canvas.menuRow2Entry > 6) this.canvas.menuRow2Entry = 0;
                if (this.canvas.menuRow4Entry > 6) this.canvas.menuRow4Entry = 0;
                if (this.canvas.menuRow1Entry > 6) this.canvas.menuRow1Entry = 0;
                if (this.canvas.menuRow5Entry > 6) this.canvas.menuRow5Entry = 0;
                if (this.canvas.menuRow3Entry > 6) this.canvas.menuRow3Entry = 0;
              }
            }
            // Cleared so the next pass starts no further slide.
            this.canvas.arrowSide = 0;
          }
          // A move is read only while no slide runs (slideOffset is 0). Up and left both step the
          // selection back.
          if ((this.canvas.slideOffset == 0) && ((this.canvas.upPressed == 1) || (this.canvas.leftPressed == 1))) {
            this.canvas.upPressed = 0;
            this.canvas.downPressed = 0;
            this.canvas.scrollY = 0;
            // previousSelection keeps the entry being left so it can be drawn during the slide.
            this.canvas.previousSelection = this.canvas.menuSelection;
            // The selection changes at once, while the row entries follow only when the slide
            // ends. In pause, 1 steps to 0 and becomes 7; otherwise 0 steps to -1 and becomes 6.
            this.canvas.menuSelection -= 1;
            this.canvas.arrowSide = 1;
            this.canvas.slideOffset = 0;
            if ((this.canvas.gamePaused) && 
              (this.canvas.menuSelection == 0)) this.canvas.menuSelection = 7;
            if (this.canvas.menuSelection < 0) this.canvas.menuSelection = 6; 
          }
          else if ((this.canvas.slideOffset == 0) && 
            ((this.canvas.downPressed == 1) || (this.canvas.rightPressed == 1)))
          {
            this.canvas.downPressed = 0;
            this.canvas.rightPressed = 0;
            this.canvas.scrollY = 0;
            this.canvas.previousSelection = this.canvas.menuSelection;
            this.canvas.menuSelection += 1;
            this.canvas.arrowSide = 2;
            this.canvas.slideOffset = 0;
            if (this.canvas.gamePaused) {
              // In pause, 7 steps to 8 and wraps to 1; otherwise 6 steps to 7 and wraps to 0.
              if (this.canvas.menuSelection > 7) this.canvas.menuSelection = 1;
            }
            else if (this.canvas.menuSelection > 6) this.canvas.menuSelection = 0; 
          }
          else if ((this.canvas.leftSoftPressed == 1) || (this.canvas.firePressed == 1)) {
            // Entry 0 starts over from level 1. Entry 7 keeps the current level and can only be
            // reached when gamePaused is true.
            if ((this.canvas.menuSelection == 0) || (this.canvas.menuSelection == 7)) {
              if (this.canvas.menuSelection == 0) {
                // Level 1 is set here; the phase-2 setup for screen 1 then calls resetLevel when
                // gamePaused is false.
                this.canvas.level = 1;
              }
              this.canvas.targetScreen = 1;
              this.canvas.transitionPhase = 3;
            } else if (this.canvas.menuSelection == 1) {
              // Entries 1 to 5 map to target screens 7, 10, 11, 8 and 9 in that order, and each
              // opens through a full transition.
              this.canvas.targetScreen = 7;
              this.canvas.transitionPhase = 3;
            } else if (this.canvas.menuSelection == 2) {
              this.canvas.targetScreen = 10;
              this.canvas.transitionPhase = 3;
            } else if (this.canvas.menuSelection == 3) {
              this.canvas.targetScreen = 11;
              this.canvas.transitionPhase = 3;
            }
            else if (this.canvas.menuSelection == 4) {
              this.canvas.targetScreen = 8;
              this.canvas.transitionPhase = 3;
            }
            else if (this.canvas.menuSelection == 5) {
              this.canvas.targetScreen = 9;
              this.canvas.transitionPhase = 3;
            }
            else if (this.canvas.menuSelection == 6) {
              // Like value 99 this returns at once: the MIDlet is gone, so nothing may repaint.
              this.canvas.loopRunning = false;
              this.game.finish();
              return;
            }
          } else if ((this.canvas.gamePaused) && 
            (this.canvas.rightSoftPressed == 1)) {
            // While paused, the right soft key goes back to the level. gamePaused stays true, so
            // the phase-2 setup skips resetLevel and the level carries on.
            this.canvas.pressedSoftKey = 2;
            this.canvas.targetScreen = 1;
            this.canvas.transitionPhase = 3;
          }
        }
        else if (this.canvas.currentScreen == 8) {
          sound.update();
          if (sound.busy[3] == 0) sound.playMusic();
          // arrowSide 1 turns a page back. On larger screens the text slides 30 pixels a pass
          // until pageScrollX reaches a multiple of screenWidth, and then moveLeft is called. On
          // page 0 the arrow is simply cleared.
          if (this.canvas.arrowSide == 1) {
            if (!this.canvas.smallScreen) {
              if (this.canvas.textPage > 0) {
                this.canvas.pageScrollX += 30;
                this.canvas.slideOffset += 1;
                // A page turn stops only when pageScrollX hits a multiple of screenWidth. With
                // steps of 30, a width of 240 takes 8 frames. A width that is not a multiple of 30
                // would only stop on a common multiple.
                if (Math.abs(this.canvas.pageScrollX) % this.canvas.screenWidth == 0) {
                  this.canvas.arrowSide = 0;
                  this.canvas.slideOffset = 0;
                  this.canvas.moveLeft();
                }
              } else {
                this.canvas.arrowSide = 0;
              }
            } else if ((this.repeatCount < 6) && (this.textShifted)) {
              // Small screens have two positions instead of pages. The right arrow shifts the text
              // 180 pixels left in six 30-pixel steps and sets textShifted; the left arrow shifts
              // it back and clears the flag. The seventh pass, with repeatCount at 6, resets the
              // counter.
              this.canvas.pageScrollX += 30;
              this.repeatCount++;
            } else if (this.repeatCount != 6) {
              // Reached when repeatCount is below 6 but the text is already unshifted, so there is
              // nothing to move.
              this.canvas.arrowSide = 0;
            } else {
              this.textShifted = false;
              this.repeatCount = 0;
              this.canvas.arrowSide = 0;
            }

          }
          else if (this.canvas.arrowSide == 2) {
            if (this.canvas.smallScreen) {
              if ((this.repeatCount < 6) && (!this.textShifted)) {
                // Mirror of the left arrow: six steps of -30 from the start reach -180, and then
                // textShifted becomes true.
                this.canvas.pageScrollX -= 30;
                this.repeatCount++;
              } else if (this.repeatCount != 6) {
                this.canvas.arrowSide = 0;
              } else {
                this.textShifted = true;
                this.repeatCount = 0;
                this.canvas.arrowSide = 0;
              }
            } else if (this.canvas.hasNextPage()) {
              // A forward turn runs only while hasNextPage reports another page. It ends with
              // moveRight once pageScrollX reaches a multiple of screenWidth.
              this.canvas.pageScrollX -= 30;
              this.canvas.slideOffset += 1;
              if (Math.abs(this.canvas.pageScrollX) % this.canvas.screenWidth == 0) {
                this.canvas.arrowSide = 0;
                this.canvas.slideOffset = 0;
                this.canvas.moveRight();
              }
            } else {
              this.canvas.arrowSide = 0;
            }
          }
          // Called on each pass on this screen, whether or not a page is sliding.
          this.canvas.tickAnimation();
          // A new turn is accepted only while none is running. Both soft keys return to the menu
          // and differ only in the pressedSoftKey value: 1 for left and 2 for right.
          if ((this.canvas.leftPressed == 1) && (this.canvas.arrowSide == 0)) {
            this.canvas.arrowSide = 1;
          } else if ((this.canvas.rightPressed == 1) && (this.canvas.arrowSide == 0)) {
            this.canvas.arrowSide = 2;
          } else if (this.canvas.leftSoftPressed == 1) {
            this.canvas.pressedSoftKey = 1;
            this.canvas.targetScreen = 3;
            this.canvas.transitionPhase = 3;
            this.canvas.slideOffset = 0;
            this.canvas.arrowSide = 0; 
          }
          else if (this.canvas.rightSoftPressed == 1) {
            this.canvas.pressedSoftKey = 2;
            this.canvas.targetScreen = 3;
            this.canvas.transitionPhase = 3;
            this.canvas.slideOffset = 0;
            this.canvas.arrowSide = 0;
          }
        }
        else if (this.canvas.currentScreen == 9)
        {
          sound.update();
          if (sound.busy[3] == 0) sound.playMusic();
          // The arrow animation lasts 7 passes: slideOffset counts up to 7, and then both values
          // reset.
          if (this.canvas.arrowSide != 0) this.canvas.slideOffset += 1;

          if (this.canvas.slideOffset > 6) {
            this.canvas.arrowSide = 0;
            this.canvas.slideOffset = 0;
          }
          // Unlike on screen 8, the arrow keys set arrowSide again even in the middle of the
          // animation, and the offset keeps counting.
          if (this.canvas.leftPressed == 1) {
            this.canvas.arrowSide = 1;
          } else if (this.canvas.rightPressed == 1) {
            this.canvas.arrowSide = 2;
          } else if (this.canvas.leftSoftPressed == 1) {
            this.canvas.pressedSoftKey = 1;
            this.canvas.targetScreen = 3;
            this.canvas.transitionPhase = 3;
            this.canvas.slideOffset = 0;
            this.canvas.arrowSide = 0; 
          }
          else if (this.canvas.rightSoftPressed == 1) {
            this.canvas.pressedSoftKey = 2;
            this.canvas.targetScreen = 3;
            this.canvas.transitionPhase = 3;
            this.canvas.slideOffset = 0;
            this.canvas.arrowSide = 0;
          }
        }
        else if (this.canvas.currentScreen == 10) {
          sound.update();
          if (sound.busy[3] == 0) sound.playMusic();
          // The highlight animation lasts 7 passes, as on screen 9.
          if (this.canvas.arrowSide > 0) this.canvas.slideOffset += 1;

          if (this.canvas.slideOffset > 6) {
            this.canvas.slideOffset = 0;
            this.canvas.arrowSide = 0;
          }
          // Left picks item 0 (on) and right picks item 1 (off). Each acts only when it changes
          // the item, and it restarts animFrame.
          if ((this.canvas.leftPressed == 1) && (this.canvas.selectedItem != 0)) {
            this.canvas.animFrame = 0;
            this.canvas.arrowSide = 1;
            this.canvas.selectedItem = 0;
          }
          else if ((this.canvas.rightPressed == 1) && (this.canvas.selectedItem != 1)) {
            this.canvas.animFrame = 0;
            this.canvas.arrowSide = 2;
            this.canvas.selectedItem = 1;
          }
          // The right soft key leaves without touching SoundManager.soundOn; the left soft key or
          // FIRE applies the choice below.
          if (this.canvas.rightSoftPressed == 1) {
            this.canvas.pressedSoftKey = 2;
            this.canvas.targetScreen = 3;
            this.canvas.transitionPhase = 3;
          }
          else if ((this.canvas.leftSoftPressed == 1) || (this.canvas.firePressed == 1)) {
            this.canvas.pressedSoftKey = 1;
            this.canvas.targetScreen = 3;
            this.canvas.transitionPhase = 3;
            // Choice 0 sets SoundManager.soundOn to true. Choice 1 stops the music first and then
            // clears the flag.
            if (this.canvas.selectedItem == 0) {
              SoundManager.soundOn = true;
            } else {
              sound.stop();
              SoundManager.soundOn = false;
            }
          }
        }
        else if (this.canvas.currentScreen == 7) {
          // Copied before any key moves the cursor, so this pass starts with the entry the cursor
          // may be leaving.
          this.canvas.previousSelection = this.canvas.selectedItem;
          sound.update();
          if (sound.busy[3] == 0) sound.playMusic();
          if (this.canvas.arrowSide > 0) this.canvas.slideOffset += 1;
          // previousSelection holds the entry being left for only the first two frames of the slide.
          if (this.canvas.slideOffset > 2) this.canvas.previousSelection = 0;
          if (this.canvas.slideOffset > 6) {
            this.canvas.slideOffset = 0;
            this.canvas.arrowSide = 0;
          }
          if (this.canvas.leftPressed == 1) {
            this.canvas.selectedItem -= 1;
            // Left stops at item 1 and does not wrap.
            if (this.canvas.selectedItem <= 0) this.canvas.selectedItem = 1;
            this.canvas.arrowSide = 1; } else {
            if (this.canvas.rightPressed == 1) {
              // You can only move right onto unlocked levels. With stage 2 and unlockedLevel 15 the
              // cursor stops at 5, because 5 + 10 = 15 is not below 15.
              if (this.canvas.selectedItem + 10 * (this.canvas.stage - 1) < this.canvas.unlockedLevel)
              {
                this.canvas.selectedItem += 1;
              }
              // Item 10 is the last item of a group.
              if (this.canvas.selectedItem > 10) this.canvas.selectedItem = 10;
              this.canvas.arrowSide = 2; } else {
              if (this.canvas.upPressed == 1) {
                // Up moves to the previous group and puts the cursor on item 1; in group 1 neither
                // value changes.
                if (this.canvas.stage != 1) {
                  this.canvas.selectedItem = 1;
                }
                this.canvas.stage -= 1;

                if (this.canvas.stage <= 0) this.canvas.stage = 1; }
              else if (this.canvas.downPressed == 1) {
                // Another group opens only if its first level is unlocked. stage 2 and unlockedLevel 21
                // allow a move to group 3, up to group 4 at most.
                if (this.canvas.stage * 10 < this.canvas.unlockedLevel) {
                  this.canvas.stage += 1;
                  this.canvas.selectedItem = 1;
                }
                // Group 4 is the last group, so stage never goes above it.
                if (this.canvas.stage > 4) this.canvas.stage = 4; }
              else if (this.canvas.rightSoftPressed == 1) {
                this.canvas.pressedSoftKey = 2;

                // Leaving without a choice restores stage from level, so browsing other groups has
                // no lasting effect. A level above 40 leaves stage at the browsed group.
                if (this.canvas.level <= 10)
                  this.canvas.stage = 1; else if ((this.canvas.level > 10) && (this.canvas.level <= 20)) this.canvas.stage = 2; else if ((this.canvas.level > 20) && (this.canvas.level <= 30)) this.canvas.stage = 3; else if ((this.canvas.level > 30) && (this.canvas.level <= 40)) this.canvas.stage = 4;
                this.canvas.targetScreen = 3;
                this.canvas.transitionPhase = 3; } else {
                if ((this.canvas.leftSoftPressed == 1) || (this.canvas.firePressed == 1)) {
                  this.canvas.pressedSoftKey = 1;
                  // The chosen level is the item plus ten for each group before it: stage 3 and
                  // item 4 give 4 + 20 = 24. Clearing gamePaused makes the phase-2 setup call
                  // resetLevel.
                  this.canvas.level = this.canvas.selectedItem + (this.canvas.stage - 1) * 10;
                  this.canvas.gamePaused = false;
                  this.canvas.targetScreen = 1;
                  this.canvas.transitionPhase = 3;
                }
              }
            }
          }
        } else if (this.canvas.currentScreen == 11) {
          sound.update();

          if (sound.busy[3] == 0) sound.playMusic();
          if (this.canvas.arrowSide > 0) this.canvas.slideOffset += 1;

          if (this.canvas.slideOffset > 6) {
            this.canvas.slideOffset = 0;
            this.canvas.arrowSide = 0;
          }

          // Items cycle 1 to 8 in both directions: left from 1 gives 8, and right from 8 gives 1.
          if (this.canvas.leftPressed == 1) {
            this.canvas.arrowSide = 1;
            this.canvas.selectedItem -= 1;
            if (this.canvas.selectedItem <= 0) this.canvas.selectedItem = 8; 
          }
          else if (this.canvas.rightPressed == 1) {
            this.canvas.arrowSide = 2;
            this.canvas.selectedItem += 1;
            if (this.canvas.selectedItem > 8) this.canvas.selectedItem = 1;

          }

          // Both soft keys return to the menu, and rightSoftPressed is cleared in either case.
          if (this.canvas.leftSoftPressed == 1) {
            this.canvas.pressedSoftKey = 1;
            this.canvas.rightSoftPressed = 0;
            this.canvas.targetScreen = 3;
            this.canvas.transitionPhase = 3;
          }
          else if (this.canvas.rightSoftPressed == 1) {
            this.canvas.pressedSoftKey = 2;
            this.canvas.rightSoftPressed = 0;
            this.canvas.targetScreen = 3;
            this.canvas.transitionPhase = 3;
          }
        }
        else if (this.canvas.currentScreen == 1)
        {
          if (this.canvas.storyShowing) {
            sound.update();
            if (sound.busy[3] == 0) sound.playMusic();

            // While the story text scrolls up, storyScrollDone is set once the end of the text sits
            // above the bottom margin (screenHeight - 40). After that the keys move the text in
            // steps of 10.
            if (this.canvas.storyScrollY + (this.canvas.fontHeight + 2) * this.canvas.textRowCount < this.canvas.screenHeight - 40)
            {
              // Example: fontHeight 12 and 20 rows make the text 14 × 20 = 280 pixels tall. On a
              // 320-pixel screen the test passes once storyScrollY + 280 < 280, that is, once
              // storyScrollY is below 0.
              this.canvas.storyScrollDone = true; }
            if (!this.canvas.storyScrollDone) {
              // Until storyScrollDone is set, the text climbs storyScrollSpeed pixels a pass.
              // Holding up lowers the speed to a floor of 0, which halts the text, and holding
              // down raises it to at most 10.
              this.canvas.storyScrollY -= this.canvas.storyScrollSpeed;
              if (this.canvas.upHeld == 1) {
                this.canvas.storyScrollSpeed -= 1;
                if (this.canvas.storyScrollSpeed <= 0) this.canvas.storyScrollSpeed = 0; 
              }
              else if (this.canvas.downHeld == 1) {
                this.canvas.storyScrollSpeed += 1;
                if (this.canvas.storyScrollSpeed >= 10) this.canvas.storyScrollSpeed = 10; 
              }
            }
            else if (this.canvas.upHeld == 1) {
              // After the scroll ends, up moves the text down 10 pixels while storyScrollY is
              // below screenHeight - 70. Down moves it up 10 pixels while its bottom edge stays
              // more than 160 pixels from the top.
              if (this.canvas.storyScrollY < this.canvas.screenHeight - 70)
                this.canvas.storyScrollY += 10; 
            }
            else if ((this.canvas.downHeld == 1) && (this.canvas.storyScrollY + (this.canvas.fontHeight + 2) * this.canvas.textRowCount > 160)) {
              this.canvas.storyScrollY -= 10;
            }
            // The left soft key or FIRE ends the story: storyShowing is cleared and targetScreen is set
            // to 1, so this text branch is not entered on the next frame.
            if ((this.canvas.leftSoftPressed == 1) || (this.canvas.firePressed == 1)) {
              this.canvas.storyShowing = false;
              this.canvas.targetScreen = 1;
              // The music stops here, so the story music does not carry into the level.
              sound.stop();
            }
          } else if ((this.canvas.levelFailed) && (this.canvas.failShakeCount > 6)) {
            // Reached only once failShakeCount is above 6. Until then a failed level runs the last
            // branch, where the levelFailed checks block the pause, dialog and walkthrough keys.
            this.canvas.updateObjects();
            // The right soft key gives up and goes to the menu with entry 0 selected. The left
            // soft key or FIRE replays the level, because gamePaused false makes the phase-2 setup
            // call resetLevel.
            if (this.canvas.rightSoftPressed == 1) {
              this.canvas.pressedSoftKey = 2;
              this.canvas.targetScreen = 3;
              this.canvas.slideOffset = 0;
              this.canvas.transitionPhase = 3;
              this.canvas.menuSelection = 0;
              this.canvas.menuRow3Entry = 0;
              this.canvas.menuRow1Entry = 2;
              this.canvas.menuRow2Entry = 1;
              this.canvas.menuRow4Entry = 7;
              this.canvas.menuRow5Entry = 6;
              this.canvas.gamePaused = false;

            }
            else if ((this.canvas.firePressed == 1) || (this.canvas.leftSoftPressed == 1)) {
              this.canvas.pressedSoftKey = 1;
              this.canvas.targetScreen = 1;
              this.canvas.slideOffset = 0;
              this.canvas.transitionPhase = 3;
              this.canvas.gamePaused = false;
            }
          } else if (this.canvas.endingRunning) {
            // busy[5] is the slot checked before the level-clear sound, so the sound restarts
            // whenever that slot reads 0 during the ending.
            this.canvas.tickAnimation(); this.canvas.updateObjects();

            sound.update();
            if (sound.busy[5] == 0) sound.playLevelClear();
            // Once endingBannerY reaches 100, slideOffset counts down on each pass, and the ending
            // closes when it drops below 0.
            if (this.canvas.endingBannerY >= 100) {
              this.canvas.slideOffset -= 1;

              if (this.canvas.slideOffset < 0) {
                // bestSteps keeps the lowest stepCount for each level, and 0 means no result
                // yet. Level must be at least 1, since it is used minus one as an index.
                if ((this.canvas.bestSteps[(this.canvas.level - 1)] == 0) || (this.canvas.stepCount < this.canvas.bestSteps[(this.canvas.level - 1)]))
                {
                  // Example: a stored value of 0 or 42 with stepCount 37 stores 37, while
                  // stepCount 50 against a stored 42 keeps 42.
                  this.canvas.bestSteps[(this.canvas.level - 1)] = this.canvas.stepCount;
                }if (this.canvas.level >= this.canvas.unlockedLevel) this.canvas.unlockedLevel = (this.canvas.level + 1);

                // Saved after bestSteps and unlockedLevel are updated. The ending state is then
                // cleared, and level goes back to 1.
                this.canvas.saveProgress();
                sound.stop();
                this.canvas.endingRunning = false;
                this.canvas.level = 1;
                this.canvas.endingFrame = 0;
                this.canvas.targetScreen = 3;
                this.canvas.slideOffset = 0;
                // Starting at phase 2 skips the 12 passes of phase 3. The next pass runs the setup
                // for target 3, which scatters the stars, and reloads the menu images because
                // currentScreen is still 1.
                this.canvas.transitionPhase = 2;
                this.canvas.menuSelection = 0;
                this.canvas.menuRow3Entry = 0;
                this.canvas.menuRow1Entry = 2;
                this.canvas.menuRow2Entry = 1;
                this.canvas.menuRow4Entry = 7;
                this.canvas.menuRow5Entry = 6;
                this.canvas.gamePaused = false;
              }
            } } else if (this.canvas.levelClearDone) {
            // A finished walkthrough is not scored. The snapshot taken when it started is
            // restored, and input is locked for the following passes.
            if (this.canvas.walkthroughRunning) {
              this.canvas.restoreSnapshot();
              this.canvas.levelClearDone = false;
              this.canvas.walkthroughRunning = false;
              this.canvas.inputLocked = true;
            }
            else {
              // Uses the same best-score rule as the ending.
              if ((this.canvas.bestSteps[(this.canvas.level - 1)] == 0) || (this.canvas.stepCount < this.canvas.bestSteps[(this.canvas.level - 1)]))
              {
                this.canvas.bestSteps[(this.canvas.level - 1)] = this.canvas.stepCount;
              }
              this.canvas.saveProgress();
              // previousLevel records the level just cleared and is used by the world choice in the
              // loading phase.
              this.canvas.previousLevel = this.canvas.level;
              // Clearing level 5 with unlockedLevel 5 raises it to 6; replaying level 3 leaves it
              // unchanged.
              if (this.canvas.level >= this.canvas.unlockedLevel) this.canvas.unlockedLevel = (this.canvas.level + 1);

              // This save comes after unlockedLevel is updated.
              this.canvas.saveProgress();

              // On the last level, level stays the same and endingRunning is set, so the next frames
              // run the ending branch.
              if (this.canvas.level != this.canvas.levelCount) this.canvas.level += 1; else
                this.canvas.endingRunning = true;
              // Keeps level within levelCount.
              if (this.canvas.level >= this.canvas.levelCount) this.canvas.level = this.canvas.levelCount;
              this.canvas.targetScreen = 1;
              this.canvas.slideOffset = 0;
              // Goes through a full transition into screen 1. With gamePaused false, the setup
              // calls resetLevel for the new level, and the world images are picked from
              // previousLevel and level.
              this.canvas.transitionPhase = 3;
              this.canvas.gamePaused = false;
            }
          }
          else if (this.canvas.walkthroughStartPrompt) {
            // The left soft key starts the walkthrough; the right soft key only dismisses the
            // prompt.
            if (this.canvas.leftSoftPressed == 1) {
              this.canvas.walkthroughStartPrompt = false;
              this.canvas.walkthroughRunning = true;
              // The snapshot is taken before resetLevel so the restore in the levelClearDone branch
              // can bring back the state before the reset.
              this.canvas.saveSnapshot();
              this.canvas.resetLevel();
            } else if (this.canvas.rightSoftPressed == 1) {
              this.canvas.walkthroughStartPrompt = false;
            }
          } else if (this.canvas.walkthroughEndPrompt) {
            // The left soft key ends the walkthrough early and restores the snapshot, just as a
            // finished walkthrough does. The right soft key keeps it running.
            if (this.canvas.leftSoftPressed == 1) {
              this.canvas.walkthroughEndPrompt = false;
              this.canvas.restoreSnapshot();
              this.canvas.levelClearDone = false;
              this.canvas.walkthroughRunning = false;
              this.canvas.inputLocked = true;

            }
            else if (this.canvas.rightSoftPressed == 1)
            {
              this.canvas.walkthroughEndPrompt = false;
            }
          } else if (this.canvas.inputLocked) {
            // Runs update for 11 passes (lockTimer 1 to 11) with no other key handling. After
            // that, moveInput[0] is zeroed and play resumes.
            this.canvas.lockTimer += 1;
            this.canvas.update();
            if (this.canvas.lockTimer > 10) {
              this.canvas.moveInput[0] = 0;
              this.canvas.lockTimer = 0;
              this.canvas.inputLocked = false;
            }
          } else {
            if (this.canvas.isDialogOpen) {
              // This is the dialog opened by the # key: the left soft key confirms and restarts
              // the level with resetLevel, and the right soft key closes it.
              if (this.canvas.leftSoftPressed == 1) {
                this.canvas.isDialogOpen = false;
                this.canvas.resetLevel();
              }
              else if (this.canvas.rightSoftPressed == 1)
              {
                this.canvas.isDialogOpen = false;
              }
            }
            else if ((!this.canvas.levelFailed) && (!this.canvas.levelClearDone) && (!this.canvas.blockFalling) && (!this.canvas.levelCleared) && (this.canvas.leftSoftPressed == 1) && (!this.canvas.walkthroughRunning))
            {
              // The same pause as suspendGame: the music stops and the menu opens with gamePaused
              // set.
              sound.stop();
              this.canvas.targetScreen = 3;
              this.canvas.slideOffset = 0;
              this.canvas.transitionPhase = 3;
              this.canvas.gamePaused = true;

            }
            else
            {
              // FIRE moves the spotlight from phase 2 to phase 3.
              if ((this.canvas.spotlightActive) && (this.canvas.spotlightPhase == 2) && (this.canvas.firePressed == 1))
                this.canvas.spotlightPhase = 3;
              if ((!this.canvas.spotlightActive) && (!this.canvas.levelFailed) && (!this.canvas.merging) && (!this.canvas.splitting) && 
                (!this.canvas.blockFalling) && (!this.canvas.levelCleared) && (!this.canvas.breakingFloor) && (this.canvas.keyHashPressed == 1))
              {
                // The # key opens the restart dialog only while the level is idle: no spotlight,
                // failure, merge, split, fall, clear or floor break.
                this.canvas.keyHashPressed = 0;
                this.canvas.isDialogOpen = true;
              }if ((this.canvas.walkthroughUnlocked[(this.canvas.level - 1)]) && (!this.canvas.spotlightActive) && 
                (this.canvas.rightSoftPressed == 1) && (!this.canvas.levelFailed) && (!this.canvas.merging) && (!this.canvas.splitting) && 
                (!this.canvas.blockFalling) && (!this.canvas.levelCleared) && (!this.canvas.breakingFloor)) {
                // The key is consumed here. During a walkthrough it asks whether to end it;
                // otherwise it asks whether to start one, unless bridgeSequenceActive is set.
                this.canvas.rightSoftPressed = 0;
                if (this.canvas.walkthroughRunning)
                  this.canvas.walkthroughEndPrompt = true; else
                  if (!this.canvas.bridgeSequenceActive) this.canvas.walkthroughStartPrompt = true; 
              }
              else {
                if ((!this.canvas.walkthroughUnlocked[(this.canvas.level - 1)]) && (!this.canvas.spotlightActive) && (this.canvas.rightSoftPressed == 1) && (!this.canvas.levelFailed) && (!this.canvas.merging) && (!this.canvas.splitting) && (!this.canvas.blockFalling) && (!this.canvas.levelCleared) && (!this.canvas.breakingFloor)) {
                  if (!this.canvas.bridgeSequenceActive) {
                    // Without an unlocked walkthrough, the right soft key is dropped. While
                    // bridgeSequenceActive is set, though, it stays 1 for the calls later in this
                    // pass.
                    this.canvas.rightSoftPressed = 0;
                  }
                }
              }
              // tickAnimation and updateObjects run on every pass of normal play, free camera
              // included; only update depends on the camera mode.
              this.canvas.tickAnimation(); this.canvas.updateObjects();
              // Each press toggles free camera mode. Leaving it sets cameraReturning.
              if ((!this.canvas.droppingIn) && (!this.canvas.merging) && (!this.canvas.blockFalling) && (!this.canvas.levelCleared) && (!this.canvas.splitting) && (this.canvas.crackTimer == 0) && (this.canvas.key0Pressed == 1)) {
                // Key 0 switches free camera only while nothing is dropping, merging, falling,
                // clearing or splitting and crackTimer is 0.
                if (this.canvas.freeCamera) {
                  this.canvas.freeCamera = false;
                  this.canvas.cameraReturning = true;
                }
                else {
                  this.canvas.freeCamera = true;
                }
              }if (!this.canvas.freeCamera) this.canvas.update(); else {
                // In free camera, update is skipped and held keys pan the view 10 pixels a pass in
                // one direction only. Left takes priority, then right, up and down.
                if (this.canvas.leftHeld == 1) this.canvas.cameraX -= 10; else {
                  if (this.canvas.rightHeld == 1) this.canvas.cameraX += 10; else {
                    if (this.canvas.upHeld == 1) this.canvas.cameraY -= 10; else {
                      if (this.canvas.downHeld == 1) this.canvas.cameraY += 10;
                    }
                  }
                }
                // The camera stays inside the map horizontally, from 0 to mapPixelWidth - screenWidth.
                // Vertically it may go up to 80 pixels past either edge.
                if (this.canvas.cameraX < 0) {
                  this.canvas.cameraX = 0;
                } else if (this.canvas.cameraX > this.canvas.mapPixelWidth - this.canvas.screenWidth) this.canvas.cameraX = (this.canvas.mapPixelWidth - this.canvas.screenWidth);
                // Example: mapPixelHeight 400 and screenHeight 320 allow cameraY from -80 to 400 +
                // 80 - 320 = 160.
                if (this.canvas.cameraY < -80) this.canvas.cameraY = -80; else if (this.canvas.cameraY + this.canvas.screenHeight > this.canvas.mapPixelHeight + 80) this.canvas.cameraY = (this.canvas.mapPixelHeight + 80 - this.canvas.screenHeight); 
              }
            }
          }
        }
      }
      // Runs after the logic of every pass, transitions included; only the two quit paths return
      // before it.
      this.canvas.clearKeys();
      this.canvas.repaint();
      this.canvas.serviceRepaints();
    }
  }
}
