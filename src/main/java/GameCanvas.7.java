import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
	int screenWidth;
	int screenHeight;
	protected int cameraY3;
	protected int bonusCount;
	protected int cursorY;
	int cursorX;
	int ammo2;
	int menuCounter;
	int arrowSide;
	int cameraY5;
	int selectedLevel;
	int selectedPage;
	String message;
	
	int[] keyBuffer;
	
	int stage;
	
	int slideOffset;
	
	private Image arrowButton;
	private Image digitSheet;
	
	private Penguin playerOne;
	private Penguin playerTwo;
	
	int mapHeight;

	public int[][] boardLayout;
	public int[][] board;
	
	Image[] bridgeImages;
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
	private int ballState;
	int cellStepX;
	int buttonX;
	int buttonY;
	int buttonState;
	private int drawX;
	private int drawY;
	int cameraX;
	int cameraY;
	boolean twoPlayer;
	boolean isMenuOpen;
	
	private void drawSideFaces(Graphics graphics, int column, int row) {
      // Cell to screen projection: column steps by (buttonY, buttonState) and row by (cellStepX,
      // -buttonX), with rows counted down from mapHeight. For example, column 2, row 3, buttonY
      // 30, cellStepX 20, buttonState 10, buttonX 15, mapHeight 8 and a camera at 0,0 give drawX
      // 120 and drawY 95.
      this.drawX = 0 + column * this.buttonY + row * this.cellStepX - this.cameraX;
      this.drawY = 0 + column * this.buttonState + (this.mapHeight - row) * this.buttonX - this.cameraY;
      // only cells near the visible area are drawn
      if(drawX > -100 && drawX < screenWidth + 50 && drawY > -50 && drawY < screenHeight + 50) {
         // All four neighbours are read, so column and row must be at least 1 and below the last
         // index; an edge cell throws ArrayIndexOutOfBoundsException. A side face is drawn only
         // where the neighbour layout value is 0.
         if(this.boardLayout[column - 1][row] == 0) {
            // stage 4 switches between two image sets depending on ballState
            if(stage == 4) {
               // In stage 4, a ballState outside 1 to 4 draws no face at all.
               if(this.ballState == 1 || this.ballState == 3) {
                  // Anchor 20 is Graphics.TOP | LEFT, so each offset places the image's top-left
                  // corner.
                  graphics.drawImage(this.faceNorthB, this.drawX - 6, this.drawY - 16, 20);
               } else if(this.ballState == 2 || this.ballState == 4) {
                  graphics.drawImage(this.faceNorthA, this.drawX - 6, this.drawY - 16, 20);
               }
            } else {
               graphics.drawImage(this.faceNorthA, this.drawX - 6, this.drawY - 16, 20);
            }
         }

         if(this.boardLayout[column][row - 1] == 0) {
            if(stage == 4) {
               if(this.ballState == 1 || this.ballState == 3) {
                  graphics.drawImage(this.faceWestB, this.drawX - 7, this.drawY + 1, 20);
               } else if(this.ballState == 2 || this.ballState == 4) {
                  graphics.drawImage(this.faceWestA, this.drawX - 7, this.drawY + 1, 20);
               }
            } else {
               graphics.drawImage(this.faceWestA, this.drawX - 7, this.drawY + 1, 20);
            }
         }

         if(this.boardLayout[column][row + 1] == 0) {
            if(stage == 4) {
               if(this.ballState == 1 || this.ballState == 3) {
                  graphics.drawImage(this.faceEastB, this.drawX + 30, this.drawY - 16, 20);
               } else if(this.ballState == 2 || this.ballState == 4) {
                  graphics.drawImage(this.faceEastA, this.drawX + 30, this.drawY - 16, 20);
               }
            } else {
               graphics.drawImage(this.faceEastA, this.drawX + 30, this.drawY - 16, 20);
            }
         }

         if(this.boardLayout[column + 1][row] == 0) {
            if(stage == 4) {
               if(this.ballState == 1 || this.ballState == 3) {
                  graphics.drawImage(this.downImg1, this.drawX + 30, this.drawY + 1, 20);
               } else if(this.ballState == 2 || this.ballState == 4) {
                  graphics.drawImage(this.downImg, this.drawX + 30, this.drawY + 1, 20);
               }
            } else {
               graphics.drawImage(this.downImg, this.drawX + 30, this.drawY + 1, 20);
            }
         }
      }

   }

   /**
    * Same projection and cull as drawSideFaces. A corner is drawn only when the diagonal neighbour
    * and both adjacent neighbours are all 0, so it fills the gap between two side faces.
    */
   private void drawCornerTiles(Graphics graphics, int column, int row) {
      this.drawX = 0 + column * this.buttonY + row * this.cellStepX - this.cameraX;
      this.drawY = 0 + column * this.buttonState + (this.mapHeight - row) * this.buttonX - this.cameraY;
      if(drawX > -100 && drawX < screenWidth + 50 && drawY > -50 && drawY < screenHeight + 50) {
         if(this.boardLayout[column - 1][row - 1] == 0 && this.boardLayout[column - 1][row] == 0 && this.boardLayout[column][row - 1] == 0) {
            if(stage == 4) {
               if(this.ballState == 1 || this.ballState == 3) {
                  graphics.drawImage(this.corner1Img1, this.drawX - 14, this.drawY - 1, 20);
               } else if(this.ballState == 2 || this.ballState == 4) {
                  graphics.drawImage(this.corner1Img, this.drawX - 14, this.drawY - 1, 20);
               }
            } else {
               graphics.drawImage(this.corner1Img, this.drawX - 14, this.drawY - 1, 20);
            }
         }

         if(this.boardLayout[column + 1][row - 1] == 0 && this.boardLayout[column][row - 1] == 0 && this.boardLayout[column + 1][row] == 0) {
            if(stage == 4) {
               if(this.ballState == 1 || this.ballState == 3) {
                  graphics.drawImage(this.corner4Img1, this.drawX + 23, this.drawY + 16, 20);
               } else if(this.ballState == 2 || this.ballState == 4) {
                  graphics.drawImage(this.corner4Img, this.drawX + 23, this.drawY + 16, 20);
               }
            } else {
               graphics.drawImage(this.corner4Img, this.drawX + 23, this.drawY + 16, 20);
            }
         }

         if(this.boardLayout[column + 1][row + 1] == 0 && this.boardLayout[column + 1][row] == 0 && this.boardLayout[column][row + 1] == 0) {
            if(stage == 4) {
               if(this.ballState == 1 || this.ballState == 3) {
                  graphics.drawImage(this.corner2Img1, this.drawX + 60, this.drawY - 1, 20);
               } else if(this.ballState == 2 || this.ballState == 4) {
                  graphics.drawImage(this.corner2Img, this.drawX + 60, this.drawY - 1, 20);
               }
            } else {
               graphics.drawImage(this.corner2Img, this.drawX + 60, this.drawY - 1, 20);
            }
         }

         if(this.boardLayout[column - 1][row + 1] == 0 && this.boardLayout[column - 1][row] == 0 && this.boardLayout[column][row + 1] == 0) {
            if(stage == 4) {
               if(this.ballState == 1 || this.ballState == 3) {
                  graphics.drawImage(this.corner3Img1, this.drawX + 24, this.drawY - 18, 20);
               } else if(this.ballState == 2 || this.ballState == 4) {
                  graphics.drawImage(this.corner3Img, this.drawX + 24, this.drawY - 18, 20);
               }
            } else {
               graphics.drawImage(this.corner3Img, this.drawX + 24, this.drawY - 18, 20);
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
      this.drawX = 0 + column * this.buttonY + row * this.cellStepX - this.cameraX;
      this.drawY = 0 + column * this.buttonState + (this.mapHeight - row) * this.buttonX - this.cameraY;
      if(drawX > -100 && drawX < screenWidth + 50 && drawY > -50 && drawY < screenHeight + 50) {
         if(this.boardLayout[column - 1][row - 1] == 0 && this.boardLayout[column - 1][row] != 0 && this.boardLayout[column][row - 1] != 0) {
            // a penguin passing behind this cell hides the overhang
            if(this.twoPlayer) {
               if(this.playerOne.exiting) {
                  if(this.playerOne.column >= column - 1 && this.playerOne.row == row - 1 && this.playerOne.frameCounter > 0 && this.playerOne.frameCounter <= 10) {
                     return;
                  }
               } else if(this.playerTwo.exiting && this.playerTwo.column >= column - 1 && this.playerTwo.row == row - 1 && this.playerTwo.frameCounter > 0 && this.playerTwo.frameCounter <= 10) {
                  return;
               }
            } else if(this.playerOne.column >= column - 1 && this.playerOne.row == row - 1 && this.playerOne.frameCounter > 3 && this.playerOne.frameCounter <= 10) {
               return;
            }

            if(stage == 4) {
               if(this.ballState == 1 || this.ballState == 3) {
                  graphics.drawImage(this.corner11Img1, this.drawX - 18, this.drawY - 2, 20);
               } else if(this.ballState == 2 || this.ballState == 4) {
                  graphics.drawImage(this.corner11Img, this.drawX - 18, this.drawY - 2, 20);
               }
            } else {
               graphics.drawImage(this.corner11Img, this.drawX - 18, this.drawY - 2, 20);
            }

            // A board value of 7 at the diagonal cell draws bridgeImages[3] offset to that cell's
            // position.
            if(this.board[column - 1][row - 1] == 7) {
               graphics.drawImage(this.bridgeImages[3], this.drawX - 58, this.drawY - 15, 20);
            }
         }

         if(this.boardLayout[column + 1][row + 1] == 0 && this.boardLayout[column + 1][row] != 0 && this.boardLayout[column][row + 1] != 0) {
            if(this.twoPlayer) {
               if(this.playerOne.exiting) {
                  if(this.playerOne.column >= column + 1 && this.playerOne.row == row + 1 && this.playerOne.frameCounter > 0 && this.playerOne.frameCounter <= 10) {
                     return;
                  }
               } else if(this.playerTwo.exiting && this.playerTwo.column >= column + 1 && this.playerTwo.row == row + 1 && this.playerTwo.frameCounter > 0 && this.playerTwo.frameCounter <= 10) {
                  return;
               }
            } else if(this.playerOne.column >= column + 1 && this.playerOne.row == row + 1 && this.playerOne.frameCounter > 3 && this.playerOne.frameCounter <= 10) {
               return;
            }

            if(stage == 4) {
               if(this.ballState == 1 || this.ballState == 3) {
                  graphics.drawImage(this.corner22Img1, this.drawX + 60, this.drawY - 4, 20);
               } else if(this.ballState == 2 || this.ballState == 4) {
                  graphics.drawImage(this.corner22Img, this.drawX + 60, this.drawY - 4, 20);
               }
            } else {
               graphics.drawImage(this.corner22Img, this.drawX + 60, this.drawY - 4, 20);
            }

            if(this.board[column + 1][row + 1] == 7) {
               graphics.drawImage(this.bridgeImages[3], this.drawX + 58, this.drawY - 15, 20);
            }
         }

         if(this.boardLayout[column - 1][row + 1] == 0 && this.boardLayout[column - 1][row] != 0 && this.boardLayout[column][row + 1] != 0) {
            if(this.twoPlayer) {
               if(this.playerOne.exiting) {
                  // This overhang ignores the player's row: any player column past this column
                  // within the frame window hides it.
                  if(this.playerOne.column > column && this.playerOne.frameCounter > 0 && this.playerOne.frameCounter <= 10) {
                     return;
                  }
               } else if(this.playerTwo.exiting && this.playerTwo.column > column && this.playerTwo.frameCounter > 0 && this.playerTwo.frameCounter <= 10) {
                  return;
               }
            } else if(this.playerOne.column > column && this.playerOne.frameCounter > 3 && this.playerOne.frameCounter <= 10) {
               return;
            }

            if(stage == 4) {
               if(this.ballState == 1 || this.ballState == 3) {
                  graphics.drawImage(this.corner33Img1, this.drawX + 23, this.drawY - 21, 20);
               } else if(this.ballState == 2 || this.ballState == 4) {
                  graphics.drawImage(this.corner33Img, this.drawX + 23, this.drawY - 21, 20);
               }
            } else {
               graphics.drawImage(this.corner33Img, this.drawX + 23, this.drawY - 21, 20);
            }

            if(this.board[column - 1][row + 1] == 7) {
               graphics.drawImage(this.bridgeImages[3], this.drawX, this.drawY - 15 - 30, 20);
            }
         }

         // The bridge on the cell itself is drawn last so it lies over its overhangs, but only if
         // no earlier return fired.
         if(this.board[column][row] == 7) {
            graphics.drawImage(this.bridgeImages[3], this.drawX, this.drawY - 15, 20);
         }
      }

   }

   /**
    * The cull test here uses coordinates before the camera is subtracted, unlike the other draw
    * methods. The row term uses mapHeight - row - 1, which puts the marker one row step higher.
    */
   private void drawMarkers(Graphics graphics) {
      for(int column = 0; column < this.board.length; ++column) {
         for(int row = 0; row < this.board[column].length; ++row) {
            this.drawX = column * this.buttonY + row * this.cellStepX;
            this.drawY = column * this.buttonState + (this.mapHeight - row - 1) * this.buttonX;
            if(this.drawX > -100 && this.drawX < screenWidth + 50 && this.drawY > -50 && this.drawY < screenHeight + 50 && this.board[column][row] == 7) {
               graphics.drawImage(this.bridgeImages[3], this.drawX - this.cameraX, this.drawY - this.cameraY, 20);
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
      if(this.isMenuOpen) {
         graphics.translate(0, -40);
         // With the menu open the right arrow moves 25 pixels left.
         shift = 20 + 5;
      }

      this.drawTitle(graphics);
      if(this.isMenuOpen) {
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

      if(isMenuOpen) {
         graphics.translate(-208 + 200, 0);
      }

      // level labels of the current page
      if(this.cameraY5 % 2 == 1) {
         for(int entry = 0; entry < 5; ++entry) {
            this.drawTiledImage(graphics, 50, 90 + entry * 22, 13, 18, (this.cameraY5 - 1 >> 1) + 1, this.digitSheet);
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
            this.drawTiledImage(graphics, 50, 90 + (entry - 5) * 22, 13, 18, (this.cameraY5 - 1 >> 1) + 1, this.digitSheet);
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
      // Each cameraY5 page shows keyBuffer entries (cameraY5 - 1) * 5 to (cameraY5 - 1) * 5 + 4.
      // Page 8 reads index 39, so keyBuffer needs at least 40 entries. Values outside 1 to 8 draw
      // no numbers.
      if(this.cameraY5 == 1) {
         for(int entry = 0; entry < 5; ++entry) {
            // Only the last three decimal digits are drawn, so 1234 shows 2, 3, 4. Negative values
            // would give negative tile indices.
            this.drawTiledImage(graphics, 130, 90 + entry * 22, 13, 18, this.keyBuffer[entry] % 1000 / 100, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 20, 90 + entry * 22, 13, 18, this.keyBuffer[entry] % 100 / 10, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 40, 90 + entry * 22, 13, 18, this.keyBuffer[entry] % 10, this.digitSheet);
         }
      } else if(this.cameraY5 == 2) {
         for(int entry = 5; entry < 10; ++entry) {
            this.drawTiledImage(graphics, 130, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 1000 / 100, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 20, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 100 / 10, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 40, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 10, this.digitSheet);
         }
      } else if(this.cameraY5 == 3) {
         for(int entry = 10; entry < 15; ++entry) {
            this.drawTiledImage(graphics, 130, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 1000 / 100, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 20, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 100 / 10, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 40, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 10, this.digitSheet);
         }
      } else if(this.cameraY5 == 4) {
         for(int entry = 15; entry < 20; ++entry) {
            this.drawTiledImage(graphics, 130, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 1000 / 100, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 20, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 100 / 10, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 40, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 10, this.digitSheet);
         }
      } else if(this.cameraY5 == 5) {
         for(int entry = 20; entry < 25; ++entry) {
            this.drawTiledImage(graphics, 130, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 1000 / 100, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 20, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 100 / 10, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 40, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 10, this.digitSheet);
         }
      } else if(this.cameraY5 == 6) {
         for(int entry = 25; entry < 30; ++entry) {
            this.drawTiledImage(graphics, 130, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 1000 / 100, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 20, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 100 / 10, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 40, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 10, this.digitSheet);
         }
      } else if(this.cameraY5 == 7) {
         for(int entry = 30; entry < 35; ++entry) {
            this.drawTiledImage(graphics, 130, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 1000 / 100, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 20, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 100 / 10, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 40, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 10, this.digitSheet);
         }
      } else if(this.cameraY5 == 8) {
         for(int entry = 35; entry < 40; ++entry) {
            this.drawTiledImage(graphics, 130, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 1000 / 100, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 20, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 100 / 10, this.digitSheet);
            this.drawTiledImage(graphics, 130 + 40, 90 + 22 * (entry % 5), 13, 18, this.keyBuffer[entry] % 10, this.digitSheet);
         }
      }

      if(this.isMenuOpen) {
         graphics.translate(28, 40);
         // The clip is reset to the full screen after the panel translations.
         graphics.setClip(0, 0, screenWidth, screenHeight);
      }

      this.drawRightCorner(graphics);
      this.drawLeftCorner(graphics);
   }
}
