import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

   int screenWidth;

   int screenHeight;

   protected int cameraX3;

   protected int cameraY3;

   protected int bonusCount;

   protected int cursorY;

   int offsetX;

   int offsetY;

   int cursorX;

   int cursorY2;

   int fadeX;

   int fadeY;

   int cursorX2;

   int arrowSide;

   int cameraY5;

   int fishCount;

   int ammo2;

   int combo;

   private Image floorTile;

   String message;

   boolean isPaused;

   private int effectTimer2;

   int bonus2;

   int cameraY6;

   int blinkFrame;

   int level;

   int stage;

   int frameCount;

   int slideOffset;

   protected boolean ended;

   protected boolean introShown;

   protected boolean hudHidden;

   boolean flagged;

   private Image arrowImage;

   private Image buttonBackImage1;

   private Image buttonBackImage;

   private Penguin playerOne;

   private Penguin playerTwo;

   int mapHeight;

    public int[][] boardLayout;

    public int[][] board;

   Image[] bridgeImages;
   private Image corner44Img;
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
   private Image[] clearImages;
   private Image[] backImages;

   private Image flagImage;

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

   private Image exitImage;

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

   private int[][] entities;

   private int entityCount;

   private int ballState;

   private int blinkTick;

   private int burstCount;

   int bounceCount;

   int cellStepX;

   int buttonX;

   int buttonY;

   int buttonState;

   private int activePlayer;

   private int drawX;

   private int drawY;

   int animPhase;

   private int[][] enemyMap;

   private int itemCount;

   private Enemy[] bullets;

   int cameraY;

   int effectSpeed;

   int effectAlpha;

   int effectScale;

   int effectRotation;

   int effectFrame;

   int effectCount;

   int effectLimit;

   private int[] cycleFrames;

   private int cycleIndex;

   private int cameraX4;

   private int cameraY4;

   private int cloudFrame;

   private int birdFrame;

   private int jumpCount;

   private boolean diving;

   private boolean barVisible;

   private int barX;

   private int barY;

   private int barLength;

   int highScore;

   private int fadeFrames;

   private int moveFrames;

   private int flashTimer2;

   private int delayTimer;

   boolean hasKeyLeft;

   boolean crashed;

   boolean effectsVisible;

   boolean twoPlayer;

   boolean connected;

   boolean debugMode;

   boolean gameOver;

   boolean hasSound;

   private boolean bonusVisible;

   private boolean bonusActive;

   private Font font;

   int bounceSpeed;

   boolean isMenuOpen;


    /**
     * This paints one game frame in layers. In order: the playfield, tiles with players passing
     * through them, overhangs, items, effects, bullets, entities, the players, edge indicators,
     * the HUD and boost pad, the bonus actor, the stage badge, the first-level intro spotlight,
     * and finally the end or clear overlay. It also advances several animation counters, so it
     * must run exactly once per frame.
     */
    private void drawWorld(Graphics graphics)
 {
  this.drawPlayfield(graphics);

  int col;
  int row;

  // This handles a one-player fall off the first column or the last row. The sprite is drawn here,
  // outside the cell loop, so that it is not covered by tiles. It applies only within frameCounter
  // 4..10 (animPhase != 0) or 2..10 (animPhase 0).
  if (this.playerOne.animPhase != 0
   && this.gameOver
   && !this.twoPlayer)
  {
   if (this.playerOne.column == 0
    && this.playerOne.frameCounter > 3
    && this.playerOne.frameCounter <= 10
    && this.playerOne.animPhase == 3)
   {
    drawImageRegion(graphics,
                    this.imageSetC[25],
                    this.toScreenX(this.playerOne.screenX
                                   - 28
                                   - this.playerOne.shakeX),
                    this.toScreenY(this.playerOne.screenY
                                   - 50
                                   + this.playerOne.shakeY));
   }

   // The row == mapHeight - 1 test marks the edge row for the projection. This pairs with column
   // == 0 above as the two borders a player can leave the board by.
   if (this.playerOne.row == this.mapHeight - 1
    && this.playerOne.frameCounter > 3
    && this.playerOne.frameCounter <= 10
    && this.playerOne.animPhase == 1)
   {
    System.out.println("right");
    graphics.drawImage(this.imageSetC[25],
                       this.toScreenX(this.playerOne.screenX
                                      - 33
                                      + this.playerOne.shakeX),
                       this.toScreenY(this.playerOne.screenY
                                      - 43
                                      + this.playerOne.shakeY),
                       20);
   }
  }
  else if (this.playerOne.animPhase == 0
           && this.gameOver
           && !this.twoPlayer)
  {
   if (this.playerOne.frameCounter >= 2
    && this.playerOne.frameCounter <= 10)
   {
    if (this.playerOne.column == 0)
    {
     if (this.playerOne.pose == 5)
     {
      drawImageRegion(graphics,
                      this.imageSetC[25],
                      this.toScreenX(this.playerOne.screenX
                                     - 28
                                     - this.playerOne.shakeX),
                      this.toScreenY(this.playerOne.screenY
                                     - 50
                                     + this.playerOne.shakeY));
     }
     else if (this.playerOne.pose == 9)
     {
      // drawX and drawY hold unprojected map coordinates here; toScreenX and toScreenY are applied
      // in the calls below. In the two-player branches the same fields hold screen coordinates
      // instead.
      this.playerOne.drawX = this.playerOne.screenX + this.playerOne.tileOffsets[6][1];
      this.playerOne.drawY = this.playerOne.screenY + this.playerOne.tileOffsets[6][2];
      graphics.drawImage(this.imageSetC[6],
                         this.toScreenX(this.playerOne.screenX
                                        + this.playerOne.tileOffsets[6][1]),
                         this.toScreenY(this.playerOne.screenY
                                        + this.playerOne.tileOffsets[6][2]
                                        + 10
                                        + this.playerOne.shakeY),
                         20);
      graphics.drawImage(this.frameImagesB[11],
                         this.toScreenX(this.playerOne.drawX + 28),
                         this.toScreenY(this.playerOne.drawY
                                        + 24
                                        + 10
                                        + this.playerOne.shakeY),
                         20);
     }
     else if (this.playerOne.pose == 13)
     {
      drawImageRegion(graphics,
                      this.imageSetC[25],
                      this.toScreenX(this.playerOne.screenX
                                     - 28
                                     - this.playerOne.shakeX),
                      this.toScreenY(this.playerOne.screenY
                                     - 50
                                     + this.playerOne.shakeY));
     }
    }
    else if (this.playerOne.row == this.mapHeight - 1)
    {
     if (this.playerOne.pose == 3)
     {
      graphics.drawImage(this.imageSetC[25],
                         this.toScreenX(this.playerOne.screenX
                                        - 5
                                        - this.buttonY
                                        + this.playerOne.shakeX),
                         this.toScreenY(this.playerOne.screenY
                                        - 65
                                        + this.buttonState
                                        + this.playerOne.shakeY),
                         20);
     }
     else if (this.playerOne.pose == 7)
     {
      graphics.drawImage(this.imageSetC[25],
                         this.toScreenX(this.playerOne.screenX
                                        - 5
                                        - this.buttonY
                                        + this.playerOne.shakeX),
                         this.toScreenY(this.playerOne.screenY
                                        - 65
                                        + this.buttonState
                                        + this.playerOne.shakeY),
                         20);
     }
     else if (this.playerOne.pose == 11)
     {
      // drawX and drawY are taken from tileOffsets[6], but the first image below is placed with
      // tileOffsets[27]. The overlay frame therefore follows entry 6 while its base follows entry
      // 27.
      this.playerOne.drawX = this.playerOne.screenX + this.playerOne.tileOffsets[6][1];
      this.playerOne.drawY = this.playerOne.screenY + this.playerOne.tileOffsets[6][2];
      drawImageRegion(graphics,
                      this.imageSetC[6],
                      this.toScreenX(this.playerOne.screenX + this.playerOne.tileOffsets[27][1]),
                      this.toScreenY(this.playerOne.screenY
                                     + this.playerOne.tileOffsets[27][2]
                                     + 10
                                     + this.playerOne.shakeY));
      drawImageRegion(graphics,
                      this.frameImagesB[11],
                      this.toScreenX(this.playerOne.drawX + 28),
                      this.toScreenY(this.playerOne.drawY
                                     + 24
                                     + 10
                                     + this.playerOne.shakeY));
     }
    }
   }
  }
  else if (this.gameOver
           && this.twoPlayer)
  {
   if (this.playerOne.exiting
    && this.playerOne.frameCounter >= 2
    && this.playerOne.frameCounter <= 10)
   {
    if (this.playerOne.column == 0)
    {
     // In two-player mode the position is projected to screen space once and stored, so the base
     // image and the overlay share one anchor. shakeY is added per draw call and is not stored.
     this.playerOne.drawX = this.toScreenX(this.playerOne.screenX
                                           + this.playerOne.bonusOffsets[3][1]
                                           + 10);
     this.playerOne.drawY = this.toScreenY(this.playerOne.screenY
                                           + this.playerOne.bonusOffsets[3][2]
                                           + 10);
     graphics.drawImage(this.imageSetD[0],
                        this.playerOne.drawX,
                        this.playerOne.drawY + this.playerOne.shakeY,
                        20);
     graphics.drawImage(this.frameImagesC[11],
                        this.playerOne.drawX + 8,
                        this.playerOne.drawY + 13 + this.playerOne.shakeY,
                        20);
    }
    else if (this.playerOne.row == this.mapHeight - 1)
    {
     this.playerOne.drawX = this.toScreenX(this.playerOne.screenX
                                           + this.playerOne.bonusOffsets[3][1]
                                           + 10);
     this.playerOne.drawY = this.toScreenY(this.playerOne.screenY
                                           + this.playerOne.bonusOffsets[3][2]
                                           + 10);
     graphics.drawImage(this.imageSetD[0],
                        this.playerOne.drawX,
                        this.playerOne.drawY + this.playerOne.shakeY,
                        20);
     drawImageRegion(graphics,
                     this.frameImagesC[11],
                     this.playerOne.drawX + 8,
                     this.playerOne.drawY
                     + 13
                     + this.playerOne.shakeY);
    }
   }
   else if (this.playerTwo.exiting
            && this.playerTwo.frameCounter >= 2
            && this.playerTwo.frameCounter <= 10)
   {
    if (this.playerTwo.column == 0)
    {
     this.playerTwo.drawX = this.toScreenX(this.playerTwo.screenX
                                           + this.playerTwo.bonusOffsets[3][1]
                                           + 10);
     this.playerTwo.drawY = this.toScreenY(this.playerTwo.screenY
                                           + this.playerTwo.bonusOffsets[3][2]
                                           + 10);
     graphics.drawImage(this.imageSetD[0],
                        this.playerTwo.drawX,
                        this.playerTwo.drawY + this.playerTwo.shakeY,
                        20);
     graphics.drawImage(this.frameImagesC[11],
                        this.playerTwo.drawX + 8,
                        this.playerTwo.drawY + 13 + this.playerTwo.shakeY,
                        20);
    }
    else if (this.playerTwo.row == this.mapHeight - 1)
    {
     this.playerTwo.drawX = this.toScreenX(this.playerTwo.screenX
                                           + this.playerTwo.bonusOffsets[3][1]
                                           + 10);
     this.playerTwo.drawY = this.toScreenY(this.playerTwo.screenY
                                           + this.playerTwo.bonusOffsets[3][2]
                                           + 10);
     graphics.drawImage(this.imageSetD[0],
                        this.playerTwo.drawX,
                        this.playerTwo.drawY + this.playerTwo.shakeY,
                        20);
     drawImageRegion(graphics,
                     this.frameImagesC[11],
                     this.playerTwo.drawX + 8,
                     this.playerTwo.drawY
                     + 13
                     + this.playerTwo.shakeY);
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
    // This is the isometric projection. Each column steps (buttonY, buttonState) and each row
    // steps (cellStepX, -buttonX). Rows are counted from the far edge, so row mapHeight - 1 gets
    // no vertical offset. Example: with mapHeight 10 and row 0, the vertical term is 9 * buttonX.
    this.drawX = this.toScreenX(0
                                + col * this.buttonY
                                + row * this.cellStepX);
    this.drawY = this.toScreenY(0
                                + col * this.buttonState
                                - (row - this.mapHeight + 1) * this.buttonX);

    // Falling or exiting players are painted before this cell's floor, bridge and crack images.
    // Those images therefore cover the sprite, which makes it look as if it sinks behind the tile
    // edge. Moving these branches after the tile drawing would change that layering.
    if (!this.gameOver
     || this.twoPlayer)
    {
     if (this.gameOver)
     {
      if (this.playerOne.exiting
       && this.playerOne.animPhase == 5
       && this.playerOne.frameCounter > 15
       && this.playerOne.frameCounter <= 25)
      {
       if (this.playerOne.column == col
        && this.playerOne.row == row)
       {
        // Only drawY is refreshed here. drawX keeps the value from an earlier frame, so this
        // branch relies on a previous frame having set it.
        this.playerOne.drawY = this.toScreenY(this.playerOne.screenY
                                              + this.playerOne.bonusOffsets[0][2]
                                              + this.playerOne.shakeY);
        graphics.drawImage(this.imageSetD[0],
                           this.playerOne.drawX,
                           this.playerOne.drawY,
                           20);
        if (this.playerOne.direction == 2)
        {
         graphics.drawImage(this.frameImagesC[16],
                            this.playerOne.drawX + 11,
                            this.playerOne.drawY + 7,
                            20);
        }
        else if (this.playerOne.direction == 1)
        {
         drawImageRegion(graphics,
                         this.frameImagesC[16],
                         this.playerOne.drawX + 11,
                         this.playerOne.drawY + 7);
        }
        else if (this.playerOne.direction == 3)
        {
         graphics.drawImage(this.frameImagesC[16],
                            this.playerOne.drawX + 11,
                            this.playerOne.drawY + 7,
                            20);
        }
        else if (this.playerOne.direction == 4)
        {
         drawImageRegion(graphics,
                         this.frameImagesC[16],
                         this.playerOne.drawX + 11,
                         this.playerOne.drawY + 7);
        }
       }
      }
      else if (this.playerOne.exiting
               && this.playerOne.animPhase == 0
               && this.playerOne.frameCounter >= 2
               && this.playerOne.frameCounter <= 10)
      {
       if (this.playerOne.column == col
        && this.playerOne.row == row)
       {
        this.playerOne.drawX = this.toScreenX(this.playerOne.screenX
                                              + this.playerOne.bonusOffsets[3][1]
                                              + 10);
        this.playerOne.drawY = this.toScreenY(this.playerOne.screenY
                                              + this.playerOne.bonusOffsets[3][2]
                                              + 10);

        if (this.playerOne.direction == 2)
        {
         graphics.drawImage(this.imageSetD[3],
                            this.playerOne.drawX - 10,
                            this.playerOne.drawY + this.playerOne.shakeY,
                            20);
         graphics.drawImage(this.frameImagesC[10],
                            this.playerOne.drawX + 8 - 10,
                            this.playerOne.drawY + 13 + this.playerOne.shakeY,
                            20);
        }
        else if (this.playerOne.direction == 1)
        {
         graphics.drawImage(this.imageSetD[3],
                            this.playerOne.drawX,
                            this.playerOne.drawY + this.playerOne.shakeY,
                            20);
         drawImageRegion(graphics,
                         this.frameImagesC[11],
                         this.playerOne.drawX + 8,
                         this.playerOne.drawY
                         + 13
                         + this.playerOne.shakeY);
        }
        else if (this.playerOne.direction == 3)
        {
         graphics.drawImage(this.imageSetD[3],
                            this.playerOne.drawX,
                            this.playerOne.drawY + this.playerOne.shakeY,
                            20);
         graphics.drawImage(this.frameImagesC[11],
                            this.playerOne.drawX + 8,
                            this.playerOne.drawY + 13 + this.playerOne.shakeY,
                            20);
        }
        else if (this.playerOne.direction == 4)
        {
         graphics.drawImage(this.imageSetD[3],
                            this.playerOne.drawX,
                            this.playerOne.drawY + this.playerOne.shakeY,
                            20);
         drawImageRegion(graphics,
                         this.frameImagesC[10],
                         this.playerOne.drawX + 8,
                         this.playerOne.drawY
                         + 13
                         + this.playerOne.shakeY);
        }
       }
      }
      else if (this.playerTwo.exiting
               && this.playerTwo.animPhase == 5
               && this.playerTwo.frameCounter > 15
               && this.playerTwo.frameCounter <= 25)
      {
       if (this.playerTwo.column == col
        && this.playerTwo.row == row)
       {
        this.playerTwo.drawY = this.toScreenY(this.playerTwo.screenY
                                              + this.playerTwo.bonusOffsets[0][2]
                                              + this.playerTwo.shakeY);
        graphics.drawImage(this.imageSetD[0],
                           this.playerTwo.drawX,
                           this.playerTwo.drawY,
                           20);
        if (this.playerTwo.direction == 2)
        {
         graphics.drawImage(this.frameImagesC[16],
                            this.playerTwo.drawX + 11,
                            this.playerTwo.drawY + 7,
                            20);
        }
        else if (this.playerTwo.direction == 1)
        {
         drawImageRegion(graphics,
                         this.frameImagesC[16],
                         this.playerTwo.drawX + 11,
                         this.playerTwo.drawY + 7);
        }
        else if (this.playerTwo.direction == 3)
        {
         graphics.drawImage(this.frameImagesC[16],
                            this.playerTwo.drawX + 11,
                            this.playerTwo.drawY + 7,
                            20);
        }
        else if (this.playerTwo.direction == 4)
        {
         drawImageRegion(graphics,
                         this.frameImagesC[16],
                         this.playerTwo.drawX + 11,
                         this.playerTwo.drawY + 7);
        }
       }
      }
      else if (this.playerTwo.exiting
               && this.playerTwo.animPhase == 0
               && this.playerTwo.frameCounter >= 2
               && this.playerTwo.frameCounter <= 10
               && this.playerTwo.column == col
               && this.playerTwo.row == row)
      {
       this.playerTwo.drawX = this.toScreenX(this.playerTwo.screenX
                                             + this.playerTwo.bonusOffsets[3][1]
                                             + 10);
       this.playerTwo.drawY = this.toScreenY(this.playerTwo.screenY
                                             + this.playerTwo.bonusOffsets[3][2]
                                             + 10);

       if (this.playerTwo.direction == 2)
       {
        graphics.drawImage(this.imageSetD[3],
                           this.playerTwo.drawX - 10,
                           this.playerTwo.drawY + this.playerTwo.shakeY,
                           20);
        graphics.drawImage(this.frameImagesC[10],
                           this.playerTwo.drawX + 8 - 10,
                           this.playerTwo.drawY + 13 + this.playerTwo.shakeY,
                           20);
       }
       else if (this.playerTwo.direction == 1)
       {
        graphics.drawImage(this.imageSetD[3],
                           this.playerTwo.drawX,
                           this.playerTwo.drawY + this.playerTwo.shakeY,
                           20);
        drawImageRegion(graphics,
                        this.frameImagesC[11],
                        this.playerTwo.drawX + 8,
                        this.playerTwo.drawY
                        + 13
                        + this.playerTwo.shakeY);
       }
       else if (this.playerTwo.direction == 3)
       {
        graphics.drawImage(this.imageSetD[3],
                           this.playerTwo.drawX,
                           this.playerTwo.drawY + this.playerTwo.shakeY,
                           20);
        graphics.drawImage(this.frameImagesC[11],
                           this.playerTwo.drawX + 8,
                           this.playerTwo.drawY + 13 + this.playerTwo.shakeY,
                           20);
       }
       else if (this.playerTwo.direction == 4)
       {
        graphics.drawImage(this.imageSetD[3],
                           this.playerTwo.drawX,
                           this.playerTwo.drawY + this.playerTwo.shakeY,
                           20);
        drawImageRegion(graphics,
                        this.frameImagesC[10],
                        this.playerTwo.drawX + 8,
                        this.playerTwo.drawY
                        + 13
                        + this.playerTwo.shakeY);
       }
      }
     }
    }
    else
    {
     if (this.playerOne.animPhase == 5
      && this.playerOne.row == row
      && this.playerOne.column == col)
     {
      if (this.playerOne.frameCounter > 15
       && this.playerOne.frameCounter <= 25)
      {
       this.playerOne.drawX = this.toScreenX(this.playerOne.screenX
                                             + this.playerOne.tileOffsets[2][1]);
       this.playerOne.drawY = this.toScreenY(this.playerOne.screenY
                                             + this.playerOne.tileOffsets[2][2]
                                             + this.playerOne.shakeY);
       graphics.drawImage(this.imageSetC[2],
                          this.playerOne.drawX,
                          this.playerOne.drawY,
                          20);
       if (this.playerOne.direction == 2)
       {
        graphics.drawImage(this.frameImagesA[16],
                           this.playerOne.drawX + 13,
                           this.playerOne.drawY + 24,
                           20);
       }
       else if (this.playerOne.direction == 1)
       {
        drawImageRegion(graphics,
                        this.frameImagesA[16],
                        this.playerOne.drawX + 13,
                        this.playerOne.drawY + 24);
       }
       else if (this.playerOne.direction == 3)
       {
        graphics.drawImage(this.frameImagesA[16],
                           this.playerOne.drawX + 13,
                           this.playerOne.drawY + 24,
                           20);
       }
       else if (this.playerOne.direction == 4)
       {
        drawImageRegion(graphics,
                        this.frameImagesA[16],
                        this.playerOne.drawX + 13,
                        this.playerOne.drawY + 24);
       }
      }
     }
     else if (this.playerOne.row == row
           && this.playerOne.column == col
           && this.playerOne.frameCounter > 3
           && this.playerOne.frameCounter <= 10)
     {
      if (this.playerOne.animPhase == 1)
      {
       graphics.drawImage(this.imageSetC[25],
                          this.toScreenX(this.playerOne.screenX
                                         - 5
                                         + 10
                                         - this.buttonY
                                         + this.playerOne.shakeX),
                          this.toScreenY(this.playerOne.screenY
                                         - 65
                                         + 5
                                         + this.buttonState
                                         + this.playerOne.shakeY),
                          20);
      }
      else if (this.playerOne.animPhase == 3)
      {
       drawImageRegion(graphics,
                       this.imageSetC[25],
                       this.toScreenX(this.playerOne.screenX
                                      - 28
                                      - 10
                                      - this.playerOne.shakeX),
                       this.toScreenY(this.playerOne.screenY
                                      - 50
                                      + 5
                                      + this.playerOne.shakeY));
      }
      else if (this.playerOne.animPhase == 2)
      {
       graphics.drawImage(this.imageSetC[24],
                          this.toScreenX(this.playerOne.screenX
                                         - 33
                                         - this.playerOne.shakeX),
                          this.toScreenY(this.playerOne.screenY
                                         - 43
                                         + this.playerOne.shakeY),
                          20);
      }
      else if (this.playerOne.animPhase == 4)
      {
       drawImageRegion(graphics,
                       this.imageSetC[24],
                       this.toScreenX(this.playerOne.screenX
                                      - 38
                                      + 10
                                      + this.playerOne.shakeX),
                       this.toScreenY(this.playerOne.screenY
                                      - 43
                                      + 5
                                      + this.playerOne.shakeY));
      }
     }

     // This draws the pose-11 fall sprite one column behind the player (column - 1 == col). Tiles
     // of the player's own column are then painted over it.
     if (this.playerOne.animPhase == 0
      && this.playerOne.pose == 11
      && this.playerOne.frameCounter >= 2
      && this.playerOne.frameCounter <= 10
      && this.playerOne.row == row
      && this.playerOne.column - 1 == col
      && this.playerOne.pose == 11)
     {
      this.playerOne.drawX = this.playerOne.screenX + this.playerOne.tileOffsets[27][1];
      this.playerOne.drawY = this.playerOne.screenY + this.playerOne.tileOffsets[27][2];
      drawImageRegion(graphics,
                      this.imageSetC[6],
                      this.toScreenX(this.playerOne.screenX
                                     + this.playerOne.tileOffsets[27][1]),
                      this.toScreenY(this.playerOne.screenY
                                     + this.playerOne.tileOffsets[27][2]
                                     + 10
                                     + this.playerOne.shakeY));
      drawImageRegion(graphics,
                      this.frameImagesB[11],
                      this.toScreenX(this.playerOne.drawX + 28),
                      this.toScreenY(this.playerOne.drawY
                                     + 24
                                     + 10
                                     + this.playerOne.shakeY));
     }

     if (this.playerOne.row == row
      && this.playerOne.column == col
      && this.playerOne.frameCounter >= 2
      && this.playerOne.frameCounter <= 10)
     {
      if (this.playerOne.animPhase == 0)
      {
       switch (this.playerOne.pose)
       {
       case 3:
        graphics.drawImage(this.imageSetC[25],
                           this.toScreenX(this.playerOne.screenX
                                          - 5
                                          + 20
                                          - this.buttonY
                                          + this.playerOne.shakeX),
                           this.toScreenY(this.playerOne.screenY
                                          - 65
                                          + this.buttonState
                                          + this.playerOne.shakeY),
                           20);
        break;
       case 4:
        graphics.drawImage(this.imageSetC[24],
                           this.toScreenX(this.playerOne.screenX
                                          - 33
                                          - this.playerOne.shakeX),
                           this.toScreenY(this.playerOne.screenY
                                          - 43
                                          + this.playerOne.shakeY),
                           20);
        break;
       case 5:
        drawImageRegion(graphics,
                        this.imageSetC[25],
                        this.toScreenX(this.playerOne.screenX
                                       - 28
                                       - 20
                                       - this.playerOne.shakeX),
                        this.toScreenY(this.playerOne.screenY
                                       - 50
                                       + this.playerOne.shakeY));
        break;
       case 6:
        drawImageRegion(graphics,
                        this.imageSetC[24],
                        this.toScreenX(this.playerOne.screenX
                                       - 38
                                       + 20
                                       + this.playerOne.shakeX),
                        this.toScreenY(this.playerOne.screenY
                                       - 43
                                       + this.playerOne.shakeY));
        break;
       case 7:
        graphics.drawImage(this.imageSetC[25],
                           this.toScreenX(this.playerOne.screenX
                                          - 5
                                          + 10
                                          - this.buttonY
                                          + this.playerOne.shakeX),
                           this.toScreenY(this.playerOne.screenY
                                          - 65
                                          + this.buttonState
                                          + this.playerOne.shakeY),
                           20);
        break;
       case 8:
        graphics.drawImage(this.imageSetC[24],
                           this.toScreenX(this.playerOne.screenX
                                          - 33
                                          - 10
                                          - this.playerOne.shakeX),
                           this.toScreenY(this.playerOne.screenY
                                          - 43
                                          + this.playerOne.shakeY),
                           20);
        break;
       case 9:
        this.playerOne.drawX = this.playerOne.screenX + this.playerOne.tileOffsets[6][1];
        this.playerOne.drawY = this.playerOne.screenY + this.playerOne.tileOffsets[6][2];
        graphics.drawImage(this.imageSetC[6],
                           this.toScreenX(this.playerOne.screenX
                                          + this.playerOne.tileOffsets[6][1]),
                           this.toScreenY(this.playerOne.screenY
                                          + this.playerOne.tileOffsets[6][2]
                                          + 10
                                          + this.playerOne.shakeY),
                           20);
        graphics.drawImage(this.frameImagesB[11],
                           this.toScreenX(this.playerOne.drawX + 28),
                           this.toScreenY(this.playerOne.drawY
                                          + 24
                                          + 10
                                          + this.playerOne.shakeY),
                           20);
        break;
       case 10:
        this.playerOne.drawX = this.playerOne.screenX + this.playerOne.tileOffsets[6][1];
        this.playerOne.drawY = this.playerOne.screenY + this.playerOne.tileOffsets[6][2];
        graphics.drawImage(this.imageSetC[6],
                           this.toScreenX(this.playerOne.screenX
                                          + this.playerOne.tileOffsets[6][1]),
                           this.toScreenY(this.playerOne.screenY
                                          + this.playerOne.tileOffsets[6][2]
                                          + 10
                                          + this.playerOne.shakeY),
                           20);
        drawImageRegion(graphics,
                        this.frameImagesB[10],
                        this.toScreenX(this.playerOne.drawX + 22),
                        this.toScreenY(this.playerOne.drawY
                                       + 20
                                       + 10
                                       + this.playerOne.shakeY));
        break;
       case 12:
        this.playerOne.drawX = this.playerOne.screenX + this.playerOne.tileOffsets[27][1];
        this.playerOne.drawY = this.playerOne.screenY + this.playerOne.tileOffsets[27][2];
        drawImageRegion(graphics,
                        this.imageSetC[6],
                        this.toScreenX(this.playerOne.screenX
                                       + this.playerOne.tileOffsets[27][1]
                                       - 10),
                        this.toScreenY(this.playerOne.screenY
                                       + this.playerOne.tileOffsets[27][2]
                                       + 10
                                       + this.playerOne.shakeY));
        graphics.drawImage(this.frameImagesB[10],
                           this.toScreenX(this.playerOne.drawX + 22),
                           this.toScreenY(this.playerOne.drawY
                                          + 20
                                          + 10
                                          + this.playerOne.shakeY),
                           20);
        break;
       case 13:
        drawImageRegion(graphics,
                        this.imageSetC[25],
                        this.toScreenX(this.playerOne.screenX
                                       - 28
                                       - this.playerOne.shakeX),
                        this.toScreenY(this.playerOne.screenY
                                       - 50
                                       + this.playerOne.shakeY));
        break;
       case 14:
        drawImageRegion(graphics,
                        this.imageSetC[24],
                        this.toScreenX(this.playerOne.screenX
                                       - 38
                                       + 20
                                       + this.playerOne.shakeX),
                        this.toScreenY(this.playerOne.screenY
                                       - 43
                                       + this.playerOne.shakeY));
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
     // the negative value shakes. When highScore <= 6 the shake is random by ±1 px each frame.
     // Above 6, the moveFrames, delayTimer, flashTimer2 and fadeFrames offsets are used, which
     // pull the two halves apart.
     if (this.board[col][row] == 7)
     {
      // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4). Anchor 17, used elsewhere, is TOP |
      // HCENTER.
      graphics.drawImage(this.bridgeImages[3],
                         this.drawX,
                         this.drawY,
                         20);
      graphics.drawImage(this.bridgeImages[4],
                         this.drawX,
                         this.drawY + 15,
                         20);
      graphics.drawImage(this.bridgeImages[5],
                         this.drawX + 29,
                         this.drawY + 15,
                         20);
     }
     else if (this.board[col][row] == 4
           || this.board[col][row] == -4)
     {
      if (this.board[col][row] == 4)
      {
       graphics.drawImage(this.crack1Img,
                          this.drawX,
                          this.drawY,
                          20);
       graphics.drawImage(this.crack11Img,
                          this.drawX + 19,
                          this.drawY + 7,
                          20);
      }
      else if (this.board[col][row] == -4
            && this.highScore <= 6)
      {
       graphics.drawImage(this.crack1Img,
                          this.drawX,
                          this.drawY + this.randomInt(-1, 1),
                          20);
       graphics.drawImage(this.crack11Img,
                          this.drawX + 19,
                          this.drawY + 7 + this.randomInt(-1, 1),
                          20);
      }
      else if (this.board[col][row] == -4
            && this.highScore > 6)
      {
       graphics.drawImage(this.crack1Img,
                          this.drawX + this.moveFrames,
                          this.drawY + this.delayTimer,
                          20);
       graphics.drawImage(this.crack11Img,
                          this.drawX + 19 - this.flashTimer2,
                          this.drawY + 7 + this.fadeFrames,
                          20);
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
                          20);
       graphics.drawImage(this.crack22Img,
                          this.drawX,
                          this.drawY + 7,
                          20);
      }
      else if (this.board[col][row] == -5
            && this.highScore <= 6)
      {
       graphics.drawImage(this.crack2Img,
                          this.drawX + 15,
                          this.drawY + this.randomInt(-1, 1),
                          20);
       graphics.drawImage(this.crack22Img,
                          this.drawX,
                          this.drawY + 7 + this.randomInt(-1, 1),
                          20);
      }
      else if (this.board[col][row] == -5
            && this.highScore > 6)
      {
       graphics.drawImage(this.crack2Img,
                          this.drawX + 15 + this.moveFrames,
                          this.drawY + this.fadeFrames,
                          20);
       graphics.drawImage(this.crack22Img,
                          this.drawX - this.flashTimer2,
                          this.drawY + 7 + this.delayTimer,
                          20);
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
                          20);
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
        graphics.drawImage(this.gridImage,
                           this.drawX,
                           this.drawY,
                           20);
       }
      }
      else if (this.boardLayout[col][row] == 2)
      {
       graphics.drawImage(this.frame2Img,
                          this.drawX,
                          this.drawY,
                          20);
      }
      else if (this.boardLayout[col][row] == 3)
      {
       graphics.drawImage(this.gridImage,
                          this.drawX,
                          this.drawY,
                          20);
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
                           20);
       }
       else if (this.animPhase == 1)
       {
        graphics.drawImage(this.exit2Img,
                           this.drawX,
                           this.drawY,
                           20);
       }

       if (this.animPhase == 2)
       {
        graphics.drawImage(this.exit3Img,
                           this.drawX,
                           this.drawY,
                           20);
       }
       else if (this.animPhase == 3)
       {
        graphics.drawImage(this.exit4Img,
                           this.drawX,
                           this.drawY,
                           20);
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
    else if (this.twoPlayer ? (this.playerOne.exiting ? this.playerOne.frameCounter < 2
                                                          || this.playerOne.frameCounter > 10
                                                          || this.playerOne.column != col
                                                          || this.playerOne.row != row :
                                          !this.playerTwo.exiting
                                              || this.playerTwo.frameCounter < 2
                                              || this.playerTwo.frameCounter > 10
                                              || this.playerTwo.column != col
                                              || this.playerTwo.row
                                                 != row) :
                                  this.playerOne.animPhase == 0 ? this.playerOne.frameCounter
                                                                  < 2
                                                                  || this.playerOne.frameCounter
                                                                     > 10
                                                                  || this.playerOne.column != col
                                                                  || this.playerOne.row != row :
                                                  this.playerOne.frameCounter > 10
                                                      || this.playerOne.column != col
                                                      || this.playerOne.row != row)
    {
     // The corner piece is anchored one row lower than the tile: (mapHeight - row) instead of
     // (mapHeight - 1 - row). For example, with mapHeight 10 and row 9 this adds one buttonX step,
     // where the tile itself adds nothing.
     this.drawX = this.toScreenX(0
                                 + col * this.buttonY
                                 + row * this.cellStepX);
     this.drawY = this.toScreenY(0
                                 + col * this.buttonState
                                 + (this.mapHeight - row) * this.buttonX);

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
       if (this.ballState != 1
        && this.ballState != 3)
       {
        if (this.ballState == 2
         || this.ballState == 4)
        {
         graphics.drawImage(this.corner44Img,
                            this.drawX + 22,
                            this.drawY - 14,
                            20);
        }
       }
       else
       {
        graphics.drawImage(this.bonusImageA,
                           this.drawX + 22,
                           this.drawY - 14,
                           20);
       }
      }
      else
      {
       graphics.drawImage(this.corner44Img,
                          this.drawX + 22,
                          this.drawY - 14,
                          20);
      }
     }

     // This restores the tile anchor after the corner offset above, so the bridge pieces line up
     // with the tile origin again.
     this.drawX = this.toScreenX(0
                                 + col * this.buttonY
                                 + row * this.cellStepX);
     this.drawY = this.toScreenY(0
                                 + col * this.buttonState
                                 - (row - this.mapHeight + 1) * this.buttonX);

     if (this.drawX > -100
      && this.drawX < this.screenWidth + 50
      && this.drawY > -50
      && this.drawY < this.screenHeight + 50
      && this.board[col][row] == 7)
     {
      graphics.drawImage(this.bridgeImages[3],
                         this.drawX,
                         this.drawY,
                         20);
      graphics.drawImage(this.bridgeImages[4],
                         this.drawX,
                         this.drawY + 15,
                         20);
      graphics.drawImage(this.bridgeImages[5],
                         this.drawX + 29,
                         this.drawY + 15,
                         20);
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
  for (int itemIdx = 0; itemIdx < this.itemCount; ++itemIdx)
  {
   // An item at column 0 or row 0 is treated as empty and skipped. This matches the outer ring
   // that is never drawn.
   if (this.enemyMap[itemIdx][0] != 0
    && this.enemyMap[itemIdx][1] != 0)
   {
    this.drawX = this.toScreenX(0
                                + this.enemyMap[itemIdx][0] * this.buttonY
                                + this.enemyMap[itemIdx][1] * this.cellStepX);
    // Items use (mapHeight - row - 1), the same projection as tiles, so an item sits on its cell's
    // floor.
    this.drawY = this.toScreenY(0
                                + this.enemyMap[itemIdx][0] * this.buttonState
                                + (this.mapHeight - this.enemyMap[itemIdx][1] - 1) * this.buttonX);

    if (this.drawX > -100
     && this.drawX < this.screenWidth + 50
     && this.drawY > -50
     && this.drawY < this.screenHeight + 50)
    {
     if (this.enemyMap[itemIdx][2] == 9)
     {
      // enemyMap[i][3] is used as a 1-based frame. Values 4 and 5 reuse frame index 2, so the
      // image array needs at least three entries, and a value of 0 would index -1.
      if (this.enemyMap[itemIdx][3] != 4
       && this.enemyMap[itemIdx][3] != 5)
      {
       graphics.drawImage(this.bossImages[this.enemyMap[itemIdx][3] - 1],
                          this.drawX,
                          this.drawY,
                          20);
      }
      else
      {
       graphics.drawImage(this.bossImages[2],
                          this.drawX,
                          this.drawY,
                          20);
      }
     }

     if (this.enemyMap[itemIdx][2] == 10)
     {
      if (this.enemyMap[itemIdx][3] != 4
       && this.enemyMap[itemIdx][3] != 5)
      {
       graphics.drawImage(this.cellImagesB[this.enemyMap[itemIdx][3] - 1],
                          this.drawX,
                          this.drawY,
                          20);
      }
      else
      {
       graphics.drawImage(this.cellImagesB[2],
                          this.drawX,
                          this.drawY,
                          20);
      }
     }
    }
   }
  }

  this.drawEffects(graphics);

  if (this.effectsVisible)
  {
   // Bullets are drawn only while effectsVisible is true. Every slot is drawn, so each element of
   // bullets must be non-null.
   for (int bulletIdx = 0; bulletIdx < this.bullets.length; ++bulletIdx)
   {
    this.bullets[bulletIdx].draw(graphics);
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
    // Entity types 40 and 41 follow ballState. States 1 and 3 show image 12. States 2 and 4 show
    // image 11 until burstCount reaches 3. After that, states 3 and 4 blink between images 16 and
    // 17 on alternate blinkTick values, and image 16 is 4 px lower. Type 26 always shows image 10.
    if (this.entities[entityIdx][0] != 40
     && this.entities[entityIdx][0] != 41)
    {
     if (this.entities[entityIdx][0] == 26)
     {
      graphics.drawImage(this.backImages[10],
                         this.toScreenX(this.entities[entityIdx][1]),
                         this.toScreenY(this.entities[entityIdx][2]),
                         20);
     }
    }
    else if (this.ballState != 1
          && (this.ballState != 3
           || this.burstCount == 3))
    {
     if (this.ballState != 2
      && (this.ballState != 4
       || this.burstCount == 3))
     {
      if (this.ballState == 3
       || this.ballState == 4)
      {
       if (this.blinkTick % 2 == 0)
       {
        graphics.drawImage(this.backImages[16],
                           this.toScreenX(this.entities[entityIdx][1]),
                           this.toScreenY(this.entities[entityIdx][2] + 4),
                           20);
       }
       else
       {
        graphics.drawImage(this.backImages[17],
                           this.toScreenX(this.entities[entityIdx][1]),
                           this.toScreenY(this.entities[entityIdx][2]),
                           20);
       }
      }
     }
     else
     {
      graphics.drawImage(this.backImages[11],
                         this.toScreenX(this.entities[entityIdx][1]),
                         this.toScreenY(this.entities[entityIdx][2]),
                         20);
     }
    }
    else
    {
     graphics.drawImage(this.backImages[12],
                        this.toScreenX(this.entities[entityIdx][1]),
                        this.toScreenY(this.entities[entityIdx][2]),
                        20);
    }
   }
  }

  // -----------------------------------------------------------------------------
//
// Player rendering
// ---------------------------------------------------------------------------

  if (!this.twoPlayer)
  {
   if (this.connected)
   {
    this.playerOne.drawConnected(graphics);
   }
   else
   {
    this.playerOne.drawFrame(graphics,
                             this.playerOne.sequence[this.playerOne.sequenceIndex]);
   }
  }
  else
  {
   if (this.crashed)
   {
    this.playerOne.drawCrashed(graphics);
    this.playerTwo.drawCrashed(graphics);
   }
   else
   {
    // In two-player mode the player with the lower column is drawn first. With equal columns, the
    // player with the higher row is drawn first, so the nearer player overlaps the farther one.
    if (this.playerOne.column < this.playerTwo.column)
    {
     this.playerOne.drawFrame(graphics,
                              this.playerOne.sequence[this.playerOne.sequenceIndex]);
     this.playerTwo.drawFrame(graphics,
                              this.playerTwo.sequence[this.playerTwo.sequenceIndex]);
    }
    else if (this.playerOne.column == this.playerTwo.column
          && this.playerOne.row >= this.playerTwo.row)
    {
     this.playerOne.drawFrame(graphics,
                              this.playerOne.sequence[this.playerOne.sequenceIndex]);
     this.playerTwo.drawFrame(graphics,
                              this.playerTwo.sequence[this.playerTwo.sequenceIndex]);
    }
    else
    {
     this.playerTwo.drawFrame(graphics,
                              this.playerTwo.sequence[this.playerTwo.sequenceIndex]);
     this.playerOne.drawFrame(graphics,
                              this.playerOne.sequence[this.playerOne.sequenceIndex]);
    }

    if (!this.gameOver)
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
                          20);
      }
      else if (this.frameCount % 8 >= 4
            && this.frameCount % 8 <= 7)
      {
       graphics.drawImage(this.flagImage,
                          this.toScreenX(this.playerOne.screenX - 10),
                          this.toScreenY(this.playerOne.screenY - 60),
                          20);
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
                          20);
      }
      else if (this.frameCount % 8 >= 4
            && this.frameCount % 8 <= 7)
      {
       graphics.drawImage(this.flagImage,
                          this.toScreenX(this.playerTwo.screenX - 10),
                          this.toScreenY(this.playerTwo.screenY - 60),
                          20);
      }
     }
    }
   }
  }

  // ---------------------------------------------------------------------------
//
// Screen-edge indicators
// ---------------------------------------------------------------------------

  if (this.hasKeyLeft)
  {
   // While hasKeyLeft is true, the four edge arrows slide toward the screen with increasing speed.
   // Each frame the step grows by 2 (0, 2, 4, ...). The top arrow stops at 22 because 22 + 18 =
   // 40, and the left arrow stops at 12. The bottom and right arrows are clamped 40 px and 30 px
   // inside the screen.
   this.bridgeState += this.iceSpeed;
   this.boundsY -= this.iceSpeed;
   this.bridgeTimer += this.iceOffset;
   this.boundsX -= this.iceOffset;
   this.iceSpeed += 2;
   this.iceOffset += 2;

   if (this.bridgeState + 18 >= 40)
   {
    this.iceSpeed = 0;
    this.bridgeState = 22;
   }

   if (this.boundsY <= this.screenHeight - 40)
   {
    this.boundsY = this.screenHeight - 40;
   }

   if (this.bridgeTimer + 18 >= 30)
   {
    this.iceOffset = 0;
    this.bridgeTimer = 12;
   }

   if (this.boundsX <= this.screenWidth - 30)
   {
    this.boundsX = this.screenWidth - 30;
   }

   graphics.drawImage(this.imageExtra30,
                      33,
                      62,
                      20);
   this.drawTiledImage(graphics,
                       10,
                       15,
                       40,
                       24,
                       0,
                       this.digitSheet2);
  }
  else
  {
   // Otherwise the arrows slide back out with the same growing step and are parked off-screen at
   // -58 and -48, or 40 and 30 px past the far edges. iceSpeed and iceOffset keep growing after
   // the bottom and right arrows are clamped; only the top and left clamps reset them.
   this.bridgeState -= this.iceSpeed;
   this.boundsY += this.iceSpeed;
   this.bridgeTimer -= this.iceOffset;
   this.boundsX += this.iceOffset;
   this.iceSpeed += 2;
   this.iceOffset += 2;

   if (this.bridgeState <= -58)
   {
    this.iceSpeed = 0;
    this.bridgeState = -58;
   }

   if (this.boundsY >= this.screenHeight + 40)
   {
    this.boundsY = this.screenHeight + 40;
   }

   if (this.bridgeTimer <= -48)
   {
    this.iceOffset = 0;
    this.bridgeTimer = -48;
   }

   if (this.boundsX >= this.screenWidth + 30)
   {
    this.boundsX = this.screenWidth + 30;
   }
  }

  // The arrow is shifted by frameCount % 3 (0..2 px) toward its edge, which makes it jitter. The
  // 18x18 and 8x9 values are the cell sizes used to index the tile sheets.
  this.drawTiledImage(graphics,
                      (this.screenWidth - 18) / 2,
                      this.bridgeState - this.frameCount % 3,
                      18,
                      18,
                      0,
                      this.imageExtra29);
  this.drawTiledImage(graphics,
                      (this.screenWidth - 18) / 2 + 5,
                      this.bridgeState + 20,
                      8,
                      9,
                      0,
                      this.digitPadImage);
  // The three nested bars (156, 126 and 72 px wide) are centred on x = 120. The hard-coded x
  // positions assume a 240 px wide screen, and the vertical bars assume y = 160 as the centre.
  graphics.setColor(46768);
  graphics.fillRect(42, this.bridgeState + 15, 156, 2);
  graphics.setColor(65526);
  graphics.fillRect(57, this.bridgeState + 15, 126, 2);
  graphics.setColor(16777215);
  graphics.fillRect(84, this.bridgeState + 15, 72, 2);

  this.drawTiledImage(graphics,
                      this.bridgeTimer - this.frameCount % 3,
                      (this.screenHeight - 18) / 2,
                      18,
                      18,
                      3,
                      this.imageExtra29);
  this.drawTiledImage(graphics,
                      this.bridgeTimer + 20,
                      (this.screenHeight - 18) / 2 + 5,
                      8,
                      9,
                      1,
                      this.digitPadImage);
  graphics.setColor(46768);
  graphics.fillRect(this.bridgeTimer + 15, 82, 2, 156);
  graphics.setColor(65526);
  graphics.fillRect(this.bridgeTimer + 15, 97, 2, 126);
  graphics.setColor(16777215);
  graphics.fillRect(this.bridgeTimer + 15, 124, 2, 72);

  this.drawTiledImage(graphics,
                      (this.screenWidth - 18) / 2,
                      this.boundsY + this.frameCount % 3,
                      18,
                      18,
                      1,
                      this.imageExtra29);
  this.drawTiledImage(graphics,
                      (this.screenWidth - 18) / 2 + 5,
                      this.boundsY - 11,
                      8,
                      9,
                      3,
                      this.digitPadImage);
  graphics.setColor(46768);
  graphics.fillRect(42, this.boundsY - 1, 156, 2);
  graphics.setColor(65526);
  graphics.fillRect(57, this.boundsY - 1, 126, 2);
  graphics.setColor(16777215);
  graphics.fillRect(84, this.boundsY - 1, 72, 2);

  this.drawTiledImage(graphics,
                      this.boundsX + this.frameCount % 3,
                      (this.screenHeight - 18) / 2,
                      18,
                      18,
                      2,
                      this.imageExtra29);
  this.drawTiledImage(graphics,
                      this.boundsX - 11,
                      (this.screenHeight - 18) / 2 + 5,
                      8,
                      9,
                      2,
                      this.digitPadImage);
  graphics.setColor(46768);
  graphics.fillRect(this.boundsX - 1, 82, 2, 156);
  graphics.setColor(65526);
  graphics.fillRect(this.boundsX - 1, 97, 2, 126);
  graphics.setColor(16777215);
  graphics.fillRect(this.boundsX - 1, 124, 2, 72);

  if (!this.hasKeyLeft)
  {
   // The score is capped at 999 because only three digits are shown. For example, 457 draws as 457
   // % 1000 / 100 = 4, then 457 % 100 / 10 = 5, then 457 % 10 = 7.
   if (this.bounceCount > 999)
   {
    this.bounceCount = 999;
   }

   if (!this.hudHidden)
   {
    graphics.drawImage(this.imageExtra32,
                       5,
                       10,
                       20);
    this.drawTiledImage(graphics,
                        30,
                        10,
                        25,
                        21,
                        this.bounceCount % 1000 / 100,
                        this.digitImages);
    this.drawTiledImage(graphics,
                        50,
                        10,
                        25,
                        21,
                        this.bounceCount % 100 / 10,
                        this.digitImages);
    this.drawTiledImage(graphics,
                        70,
                        10,
                        25,
                        21,
                        this.bounceCount % 10,
                        this.digitImages);
    this.drawTiledImage(graphics,
                        95,
                        10,
                        40,
                        24,
                        0,
                        this.digitSheet2);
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
                          this.digitSheet2);
     }
     else if (this.frameCount % 4 >= 2)
     {
      this.drawTiledImage(graphics,
                          130,
                          10,
                          40,
                          24,
                          2,
                          this.digitSheet2);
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
                         this.digitSheet2);
    }
   }

   // On levels 1 and 2, outside sound or debug mode and before game over, the else-branch shows
   // the boost pad with blinking highlights taken from levelData. Every other case shows the plain
   // pad, and only when the player's mode is 2.
   if (this.level != 1
    && this.level != 2
    || this.hasSound
    || this.debugMode
    || this.gameOver)
   {
    if (this.twoPlayer)
    {
     if (this.activePlayer == 0)
     {
      if (!this.playerOne.exiting
       && this.playerOne.mode == 2)
      {
       graphics.drawImage(this.boostImageA,
                          this.toScreenX(this.playerOne.screenX - 36),
                          this.toScreenY(this.playerOne.screenY - 43),
                          20);
       graphics.drawImage(this.boostImageB,
                          this.toScreenX(this.playerOne.screenX + 4),
                          this.toScreenY(this.playerOne.screenY - 43),
                          20);
       graphics.drawImage(this.boostImageC,
                          this.toScreenX(this.playerOne.screenX - 36),
                          this.toScreenY(this.playerOne.screenY - 23),
                          20);
       graphics.drawImage(this.boostImageD,
                          this.toScreenX(this.playerOne.screenX + 4),
                          this.toScreenY(this.playerOne.screenY - 23),
                          20);
      }

      // This overlay stays up for six frames. effectTimer2 counts 1..6, then the overlay clears
      // itself and the counter resets.
      if (this.isPaused)
      {
       ++this.effectTimer2;
       graphics.drawImage(this.imageExtra34,
                          this.toScreenX(this.playerOne.screenX),
                          this.toScreenY(this.playerOne.screenY - 40),
                          17);
       if (this.effectTimer2 > 5)
       {
        this.isPaused = false;
        this.effectTimer2 = 0;
       }
      }
     }
     else if (this.activePlayer == 1)
     {
      if (!this.playerTwo.exiting
       && this.playerTwo.mode == 2)
      {
       graphics.drawImage(this.boostImageA,
                          this.toScreenX(this.playerTwo.screenX - 36),
                          this.toScreenY(this.playerTwo.screenY - 43),
                          20);
       graphics.drawImage(this.boostImageB,
                          this.toScreenX(this.playerTwo.screenX + 4),
                          this.toScreenY(this.playerTwo.screenY - 43),
                          20);
       graphics.drawImage(this.boostImageC,
                          this.toScreenX(this.playerTwo.screenX - 36),
                          this.toScreenY(this.playerTwo.screenY - 23),
                          20);
       graphics.drawImage(this.boostImageD,
                          this.toScreenX(this.playerTwo.screenX + 4),
                          this.toScreenY(this.playerTwo.screenY - 23),
                          20);
      }

      if (this.isPaused)
      {
       ++this.effectTimer2;
       graphics.drawImage(this.imageExtra34,
                          this.toScreenX(this.playerTwo.screenX),
                          this.toScreenY(this.playerTwo.screenY - 40),
                          17);
       if (this.effectTimer2 > 5)
       {
        this.isPaused = false;
        this.effectTimer2 = 0;
       }
      }
     }
    }
    else
    {
     if (this.playerOne.mode == 2)
     {
      // Each pose has its own fixed offsets for the four boost quadrants, so a new pose needs its
      // own set here and in the highlight and overlay blocks below.
      if (this.playerOne.pose == 0)
      {
       graphics.drawImage(this.boostImageA,
                          this.toScreenX(this.playerOne.screenX - 39),
                          this.toScreenY(this.playerOne.screenY - 76),
                          20);
       graphics.drawImage(this.boostImageB,
                          this.toScreenX(this.playerOne.screenX + 14),
                          this.toScreenY(this.playerOne.screenY - 76),
                          20);
       graphics.drawImage(this.boostImageC,
                          this.toScreenX(this.playerOne.screenX - 39),
                          this.toScreenY(this.playerOne.screenY - 46),
                          20);
       graphics.drawImage(this.boostImageD,
                          this.toScreenX(this.playerOne.screenX + 14),
                          this.toScreenY(this.playerOne.screenY - 46),
                          20);
      }
      else if (this.playerOne.pose == 1)
      {
       graphics.drawImage(this.boostImageA,
                          this.toScreenX(this.playerOne.screenX - 46),
                          this.toScreenY(this.playerOne.screenY - 44),
                          20);
       graphics.drawImage(this.boostImageB,
                          this.toScreenX(this.playerOne.screenX + 6),
                          this.toScreenY(this.playerOne.screenY - 48),
                          20);
       graphics.drawImage(this.boostImageC,
                          this.toScreenX(this.playerOne.screenX - 61),
                          this.toScreenY(this.playerOne.screenY - 14),
                          20);
       graphics.drawImage(this.boostImageD,
                          this.toScreenX(this.playerOne.screenX - 6),
                          this.toScreenY(this.playerOne.screenY - 16),
                          20);
      }
      else if (this.playerOne.pose == 2)
      {
       graphics.drawImage(this.boostImageA,
                          this.toScreenX(this.playerOne.screenX - 64),
                          this.toScreenY(this.playerOne.screenY - 59),
                          20);
       graphics.drawImage(this.boostImageB,
                          this.toScreenX(this.playerOne.screenX + 3),
                          this.toScreenY(this.playerOne.screenY - 59),
                          20);
       graphics.drawImage(this.boostImageC,
                          this.toScreenX(this.playerOne.screenX - 54),
                          this.toScreenY(this.playerOne.screenY - 20),
                          20);
       graphics.drawImage(this.boostImageD,
                          this.toScreenX(this.playerOne.screenX + 13),
                          this.toScreenY(this.playerOne.screenY - 20),
                          20);
      }
     }

     if (this.isPaused)
     {
      ++this.effectTimer2;
      if (this.playerOne.pose == 0)
      {
       graphics.drawImage(this.imageExtra34,
                          this.toScreenX(this.playerOne.screenX),
                          this.toScreenY(this.playerOne.screenY - 70),
                          17);
      }
      else if (this.playerOne.pose == 1)
      {
       graphics.drawImage(this.imageExtra34,
                          this.toScreenX(this.playerOne.screenX - 15),
                          this.toScreenY(this.playerOne.screenY - 30),
                          17);
      }
      else if (this.playerOne.pose == 2)
      {
       graphics.drawImage(this.imageExtra34,
                          this.toScreenX(this.playerOne.screenX - 15),
                          this.toScreenY(this.playerOne.screenY - 50),
                          17);
      }

      if (this.effectTimer2 > 5)
      {
       this.isPaused = false;
       this.effectTimer2 = 0;
      }
     }
    }
   }
   else
   {
    if (this.playerOne.pose == 0)
    {
     graphics.drawImage(this.boostImageA,
                        this.toScreenX(this.playerOne.screenX - 39),
                        this.toScreenY(this.playerOne.screenY - 76),
                        20);
     graphics.drawImage(this.boostImageB,
                        this.toScreenX(this.playerOne.screenX + 14),
                        this.toScreenY(this.playerOne.screenY - 76),
                        20);
     graphics.drawImage(this.boostImageC,
                        this.toScreenX(this.playerOne.screenX - 39),
                        this.toScreenY(this.playerOne.screenY - 46),
                        20);
     graphics.drawImage(this.boostImageD,
                        this.toScreenX(this.playerOne.screenX + 14),
                        this.toScreenY(this.playerOne.screenY - 46),
                        20);
     // levelData is indexed by level - 1, so level must be at least 1 here, and deathCount must
     // stay below the row length for that level. The values 1, 3, 7 and 9 each pick which of the
     // four boost quadrants blinks. A quadrant is lit while frameCount % 4 is 0 or 1 and hidden
     // for the other two frames.
     if (this.levelData[this.level - 1][this.deathCount] == 1
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.boostHighlightA,
                         this.toScreenX(this.playerOne.screenX - 39),
                         this.toScreenY(this.playerOne.screenY - 76),
                         20);
     }

     if (this.levelData[this.level - 1][this.deathCount] == 3
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.boostHighlightB,
                         this.toScreenX(this.playerOne.screenX + 14),
                         this.toScreenY(this.playerOne.screenY - 76),
                         20);
     }

     if (this.levelData[this.level - 1][this.deathCount] == 7
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.boostHighlightC,
                         this.toScreenX(this.playerOne.screenX - 39),
                         this.toScreenY(this.playerOne.screenY - 46),
                         20);
     }

     if (this.levelData[this.level - 1][this.deathCount] == 9
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.boostHighlightD,
                         this.toScreenX(this.playerOne.screenX + 14),
                         this.toScreenY(this.playerOne.screenY - 46),
                         20);
     }
    }
    else if (this.playerOne.pose == 1)
    {
     graphics.drawImage(this.boostImageA,
                        this.toScreenX(this.playerOne.screenX - 46),
                        this.toScreenY(this.playerOne.screenY - 44),
                        20);
     graphics.drawImage(this.boostImageB,
                        this.toScreenX(this.playerOne.screenX + 6),
                        this.toScreenY(this.playerOne.screenY - 48),
                        20);
     graphics.drawImage(this.boostImageC,
                        this.toScreenX(this.playerOne.screenX - 61),
                        this.toScreenY(this.playerOne.screenY - 14),
                        20);
     graphics.drawImage(this.boostImageD,
                        this.toScreenX(this.playerOne.screenX - 6),
                        this.toScreenY(this.playerOne.screenY - 16),
                        20);
     if (this.levelData[this.level - 1][this.deathCount] == 1
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.boostHighlightA,
                         this.toScreenX(this.playerOne.screenX - 46),
                         this.toScreenY(this.playerOne.screenY - 44),
                         20);
     }

     if (this.levelData[this.level - 1][this.deathCount] == 3
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.boostHighlightB,
                         this.toScreenX(this.playerOne.screenX + 6),
                         this.toScreenY(this.playerOne.screenY - 48),
                         20);
     }

     if (this.levelData[this.level - 1][this.deathCount] == 7
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.boostHighlightC,
                         this.toScreenX(this.playerOne.screenX - 61),
                         this.toScreenY(this.playerOne.screenY - 14),
                         20);
     }

     if (this.levelData[this.level - 1][this.deathCount] == 9
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.boostHighlightD,
                         this.toScreenX(this.playerOne.screenX - 6),
                         this.toScreenY(this.playerOne.screenY - 16),
                         20);
     }
    }
    else if (this.playerOne.pose == 2)
    {
     graphics.drawImage(this.boostImageA,
                        this.toScreenX(this.playerOne.screenX - 64),
                        this.toScreenY(this.playerOne.screenY - 59),
                        20);
     graphics.drawImage(this.boostImageB,
                        this.toScreenX(this.playerOne.screenX + 3),
                        this.toScreenY(this.playerOne.screenY - 59),
                        20);
     graphics.drawImage(this.boostImageC,
                        this.toScreenX(this.playerOne.screenX - 54),
                        this.toScreenY(this.playerOne.screenY - 20),
                        20);
     graphics.drawImage(this.boostImageD,
                        this.toScreenX(this.playerOne.screenX + 13),
                        this.toScreenY(this.playerOne.screenY - 20),
                        20);
     if (this.levelData[this.level - 1][this.deathCount] == 1
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.boostHighlightA,
                         this.toScreenX(this.playerOne.screenX - 64),
                         this.toScreenY(this.playerOne.screenY - 59),
                         20);
     }

     if (this.levelData[this.level - 1][this.deathCount] == 3
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.boostHighlightB,
                         this.toScreenX(this.playerOne.screenX + 3),
                         this.toScreenY(this.playerOne.screenY - 59),
                         20);
     }

     if (this.levelData[this.level - 1][this.deathCount] == 7
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.boostHighlightC,
                         this.toScreenX(this.playerOne.screenX - 54),
                         this.toScreenY(this.playerOne.screenY - 20),
                         20);
     }

     if (this.levelData[this.level - 1][this.deathCount] == 9
      && this.frameCount % 4 <= 1)
     {
      graphics.drawImage(this.boostHighlightD,
                         this.toScreenX(this.playerOne.screenX + 13),
                         this.toScreenY(this.playerOne.screenY - 20),
                         20);
     }
    }

    if (this.isPaused)
    {
     ++this.effectTimer2;
     if (this.playerOne.pose == 0)
     {
      graphics.drawImage(this.imageExtra34,
                         this.toScreenX(this.playerOne.screenX),
                         this.toScreenY(this.playerOne.screenY - 70),
                         17);
     }
     else if (this.playerOne.pose == 1)
     {
      graphics.drawImage(this.imageExtra34,
                         this.toScreenX(this.playerOne.screenX - 15),
                         this.toScreenY(this.playerOne.screenY - 30),
                         17);
     }
     else if (this.playerOne.pose == 2)
     {
      graphics.drawImage(this.imageExtra34,
                         this.toScreenX(this.playerOne.screenX - 15),
                         this.toScreenY(this.playerOne.screenY - 50),
                         17);
     }

     if (this.effectTimer2 > 5)
     {
      this.isPaused = false;
      this.effectTimer2 = 0;
     }
    }
   }
  }

  if (this.bonusVisible)
  {
   if (this.stage == 1)
   {
    graphics.drawImage(this.backImages[18],
                       this.toScreenX(this.cameraX4),
                       this.toScreenY(this.cameraY4),
                       20);
    this.drawTiledImage(graphics,
                        this.toScreenX(this.cameraX4 + 14),
                        this.toScreenY(this.cameraY4 + 90 + 2),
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
                        this.toScreenX(this.cameraX4),
                        this.toScreenY(this.cameraY4),
                        20);
    }
    else if (this.birdFrame == 1)
    {
     graphics.drawImage(this.bird1Img,
                        this.toScreenX(this.cameraX4),
                        this.toScreenY(this.cameraY4),
                        20);
    }
   }
   else if (this.stage == 2)
   {
    Graphics g;
    Image image;
    // When diving, a small 9x9 sheet frame is drawn at (+24, +35) before the body image, so the
    // body covers it. Otherwise jumpCount != 0 selects the second body frame.
    if (this.diving)
    {
     this.drawTiledImage(graphics,
                         this.toScreenX(this.cameraX4) + 24,
                         this.toScreenY(this.cameraY4) + 35,
                         9,
                         9,
                         this.jumpCount,
                         this.imageExtra14);
     g = graphics;
     image = this.imageExtra12;
    }
    else
    {
     g = graphics;
     image = this.jumpCount != 0 ? this.imageExtra13
                                 : this.imageExtra11;
    }

    g.drawImage(image,
                this.toScreenX(this.cameraX4),
                this.toScreenY(this.cameraY4),
                20);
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
                       this.toScreenX(this.cameraX4),
                       this.toScreenY(this.cameraY4),
                       20);
   }
  }

  if (this.stage == 1
   || this.stage == 2)
  {
   graphics.drawImage(this.backImages[19],
                      this.screenWidth - 105,
                      0,
                      20);
  }
  else if (this.stage == 4)
  {
   if (this.ballState == 1
    || this.ballState == 3)
   {
    graphics.drawImage(this.backImages[8],
                       this.screenWidth - 105,
                       0,
                       20);
   }
   else if (this.ballState == 2
         || this.ballState == 4)
   {
    graphics.drawImage(this.backImages[9],
                       this.screenWidth - 105,
                       0,
                       20);
   }
  }
  else if (this.stage == 3)
  {
   graphics.drawImage(this.exitImage,
                      this.screenWidth - 105,
                      0,
                      20);
  }

  // This is the intro spotlight for the first five levels, shown only while bonusCount is 0. drawX
  // and drawY hold the map-space centre of the target cell: the tile projection plus (29, 14).
  // Levels above 5 keep whatever drawX and drawY were left holding by the loops above.
  if (this.firstLevel
   && this.bonusCount == 0)
  {
   // Map-space position of the level's focus cell
   if (this.level == 1)
   {
    this.drawX = 0
                 + 5 * this.buttonY
                 + 9 * this.cellStepX
                 + 29;
    this.drawY = 0
                 + 5 * this.buttonState
                 - (9 - this.mapHeight + 1) * this.buttonX
                 + 14;
   }
   else if (this.level == 2)
   {
    this.drawX = 0
                 + 7 * this.buttonY
                 + 2 * this.cellStepX
                 + 29;
    this.drawY = 0
                 + 7 * this.buttonState
                 - (2 - this.mapHeight + 1) * this.buttonX
                 + 14;
   }
   else if (this.level == 3)
   {
    this.drawX = 0
                 + 11 * this.buttonY
                 + 8 * this.cellStepX
                 + 29;
    this.drawY = 0
                 + 11 * this.buttonState
                 - (8 - this.mapHeight + 1) * this.buttonX
                 + 14;
   }
   else if (this.level == 4)
   {
    this.drawX = 0
                 + 7 * this.buttonY
                 + 11 * this.cellStepX
                 + 29;
    this.drawY = 0
                 + 7 * this.buttonState
                 - (11 - this.mapHeight + 1) * this.buttonX
                 + 14;
   }
   else if (this.level == 5)
   {
    this.drawX = 0
                 + 5 * this.buttonY
                 + 5 * this.cellStepX
                 + 29;
    this.drawY = 0
                 + 5 * this.buttonState
                 - (5 - this.mapHeight + 1) * this.buttonX
                 + 14;
   }

   // activeCount is a small state machine. In state 1 the camera pans to the focus cell; once
   // followCamera reports arrival, black curtains close 20 px per frame to 25 px above and below
   // the focus cell. The state then becomes 2 and the help text is set. State 2 holds the view,
   // and state 3 opens the curtains again and pans back to the player.
   if (this.activeCount == 1)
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
      this.activeCount = 2;
      // helpTexts is indexed by level, and entry 0 is the heading drawn in state 2. That makes the
      // array needs at least level + 1 entries.
      this.setText(helpTexts[this.level],
                   200);
     }
    }
   }
   else if (this.activeCount == 2)
   {
    // isMenuOpen selects a tighter frame, ±18 px with the text at x = 5, instead of ±25 px with
    // the text at x = 20.
    if (this.isMenuOpen)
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
                         this.imageExtra29);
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
                         17);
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
                         this.imageExtra29);
     graphics.setColor(16776960);
     graphics.drawString(helpTexts[0],
                         this.screenWidth / 2,
                         this.toScreenY(this.drawY
                                        - 30
                                        - 18
                                        - 20),
                         17);
     graphics.setFont(this.font);
     this.drawLines(graphics,
                    20,
                    this.toScreenY(this.drawY + 50));
    }
   }
   else if (this.activeCount == 3)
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
    int bottomYn;
    if (this.bottomY >= this.screenHeight)
    {
     bottomYn = this.screenHeight;
    }
    else
    {
     this.bottomY += 20;
     bottomYn = this.bottomY;
    }

    graphics.fillRect(0,
                      bottomYn,
                      this.screenWidth,
                      this.screenHeight - this.toScreenY(this.drawY));
    // Opening ends as soon as either curtain is fully open. firstLevel is cleared only once the
    // camera has returned to the player, so this state repeats every frame until then.
    if (this.curtainTop <= 0
     || this.bottomY >= this.screenHeight)
    {
     if (this.followCamera(this.playerOne.screenX,
                           this.playerOne.anchorY))
     {
      this.firstLevel = false;
      if (this.level == 3
       && !this.flagged
       && this.bonusActive)
      {
       this.bonusActive = false;
      }
     }
    }
   }
  }

  if (this.ended)
  {
   // The background is filled with 32 px tiles (shift by 5). yy runs along x for 8 columns and xx
   // along y for 10 rows, covering 256x320 px.
   for (int yy = 0; yy < 8; ++yy)
   {
    for (int xx = 0; xx < 10; ++xx)
    {
     graphics.drawImage(this.floorTile,
                        yy << 5,
                        xx << 5,
                        20);
    }
   }

   graphics.drawImage(this.failImage,
                      this.screenWidth / 2,
                      this.effectSpeed,
                      17);
   // The banner falls with gravity: speed grows by 2 each frame until y reaches 100. It then
   // shakes for seven frames, alternating ±2 px while the camera shakes ±8 px, and after that it
   // settles at 100.
   if (this.effectSpeed < 100)
   {
    this.effectSpeed += this.bounceSpeed;
    this.bounceSpeed += 2;
   }
   else
   {
    if (this.effectAlpha <= 6)
    {
     ++this.effectAlpha;
     if (this.effectAlpha % 2 == 0)
     {
      this.effectSpeed += 2;
      this.cameraY += 8;
     }
     else if (this.effectAlpha % 2 == 1)
     {
      this.effectSpeed -= 2;
      this.cameraY -= 8;
     }
    }
    else
    {
     this.effectSpeed = 100;
    }
   }

   if (this.effectAlpha > 6)
   {
    graphics.drawImage(this.bannerImage,
                       this.screenWidth / 2,
                       this.screenHeight / 2 + 60,
                       17);
    // blinkFrame lights the left (1) or right (2) button for a single frame, then resets to 0.
    if (this.blinkFrame == 1)
    {
     this.blinkFrame = 0;
     graphics.drawImage(this.buttonBackImage1,
                        0,
                        this.screenHeight - this.buttonBackImage.getHeight(),
                        20);
     graphics.drawImage(this.buttonBackImage,
                        this.screenWidth - this.buttonBackImage.getWidth(),
                        this.screenHeight - this.buttonBackImage.getHeight(),
                        20);
    }
    else if (this.blinkFrame == 2)
    {
     this.blinkFrame = 0;
     graphics.drawImage(this.buttonBackImage,
                        0,
                        this.screenHeight - this.buttonBackImage.getHeight(),
                        20);
     graphics.drawImage(this.buttonBackImage1,
                        this.screenWidth - this.buttonBackImage.getWidth(),
                        this.screenHeight - this.buttonBackImage.getHeight(),
                        20);
    }
    else
    {
     graphics.drawImage(this.buttonBackImage,
                        0,
                        this.screenHeight - this.buttonBackImage.getHeight(),
                        20);
     graphics.drawImage(this.buttonBackImage,
                        this.screenWidth - this.buttonBackImage.getWidth(),
                        this.screenHeight - this.buttonBackImage.getHeight(),
                        20);
    }

    this.drawTiledImage(graphics,
                        13,
                        this.screenHeight - 20,
                        13,
                        13,
                        0,
                        this.arrowImage);
    this.drawTiledImage(graphics,
                        this.screenWidth - 26,
                        this.screenHeight - 20,
                        13,
                        13,
                        1,
                        this.arrowImage);
    return;
   }
  }
  else if (this.introShown)
  {
   graphics.setColor(0);
   graphics.fillRect(0,
                     0,
                     this.screenWidth,
                     this.screenHeight);

   // The clear sequence runs in three phases. First the sprite drops with accelerating speed until
   // effectCount passes screenHeight / 2 + 50. Next comes a seven-frame shake, then a pose
   // sequence that changes every three frames. After 15 frames the cycling frame slides right 3 px
   // per frame. Once it passes screenWidth + 20, the clear banner drops in.
   if (this.effectFrame > this.screenWidth + 20)
   {
    graphics.drawImage(this.clearImages[0],
                       this.screenWidth / 2,
                       this.effectScale,
                       17);
    if (this.effectScale < 100)
    {
     this.effectScale += this.bounceSpeed;
     this.bounceSpeed += 2;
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
       this.effectScale += 2;
       this.cameraY += 8;
      }
      else if (this.slideOffset % 2 == 1)
      {
       this.effectScale -= 2;
       this.cameraY -= 8;
      }
     }
    }
   }
   else
   {
    if (this.effectCount > this.screenHeight / 2 + 50)
    {
     if (this.effectRotation <= 6)
     {
      vibrate(200);
      if (this.effectRotation % 2 == 0)
      {
       this.effectCount += 2;
       this.cameraY += 8;
      }
      else if (this.effectRotation % 2 == 1)
      {
       this.effectCount -= 2;
       this.cameraY -= 8;
      }
     }

     // effectRotation / 3 gives one pose per three frames: 0..2 first pose, 3..5 second, and so
     // on. From 15 onward the last branch applies.
     if (this.effectRotation / 3 == 0)
     {
      graphics.drawImage(this.imageSetC[1],
                         this.screenWidth / 2,
                         this.effectCount - this.imageSetC[1].getHeight(),
                         17);
      drawImageRegion(graphics,
                      this.frameImagesA[10],
                      this.screenWidth / 2 - 20,
                      this.effectCount - this.imageSetC[1].getHeight() + 41);
     }
     else if (this.effectRotation / 3 == 1)
     {
      graphics.drawImage(this.clearImages[1],
                         this.screenWidth / 2,
                         this.effectCount - this.clearImages[1].getHeight(),
                         20);
      drawImageRegion(graphics,
                      this.clearImages[1],
                      this.screenWidth / 2 - this.clearImages[1].getWidth(),
                      this.effectCount - this.clearImages[1].getHeight());
      graphics.drawImage(this.clearImages[3],
                         this.screenWidth / 2,
                         this.effectCount - this.clearImages[3].getHeight(),
                         17);
     }
     else if (this.effectRotation / 3 == 2)
     {
      graphics.drawImage(this.clearImages[2],
                         this.screenWidth / 2,
                         this.effectCount - this.clearImages[2].getHeight(),
                         20);
      drawImageRegion(graphics,
                      this.clearImages[2],
                      this.screenWidth / 2 - this.clearImages[2].getWidth(),
                      this.effectCount - this.clearImages[2].getHeight());
      graphics.drawImage(this.clearImages[3],
                         this.screenWidth / 2,
                         this.effectCount - this.clearImages[3].getHeight(),
                         17);
     }
     else if (this.effectRotation / 3 == 3)
     {
      graphics.drawImage(this.clearImages[4],
                         this.screenWidth / 2,
                         this.effectCount - this.clearImages[4].getHeight(),
                         17);
     }
     else if (this.effectRotation / 3 == 4)
     {
      graphics.drawImage(this.clearImages[5],
                         this.screenWidth / 2,
                         this.effectCount - this.clearImages[5].getHeight(),
                         17);
     }
     else
     {
      // The cycle advances once every three frames and wraps at the end of cycleFrames. Each entry
      // must be a valid index into clearImages.
      if (this.effectRotation % 3 == 0)
      {
       ++this.cycleIndex;
       if (this.cycleIndex > this.cycleFrames.length - 1)
       {
        this.cycleIndex = 0;
       }
      }

      graphics.drawImage(this.clearImages[this.cycleFrames[this.cycleIndex]],
                         this.effectFrame,
                         this.effectCount - this.clearImages[this.cycleFrames[this.cycleIndex]].getHeight(),
                         17);
      this.effectFrame += 3;
     }

     ++this.effectRotation;
    }
    else
    {
     graphics.drawImage(this.imageSetC[0],
                        this.screenWidth / 2,
                        this.effectCount - this.imageSetC[0].getHeight(),
                        17);
     drawImageRegion(graphics,
                     this.frameImagesA[16],
                     this.screenWidth / 2 - 14,
                     this.effectCount - this.imageSetC[0].getHeight() + 28);
     // Before landing, the drop speed grows by 3 every frame.
     this.effectCount += this.effectLimit;
     this.effectLimit += 3;
    }
   }
  }
 }
}
