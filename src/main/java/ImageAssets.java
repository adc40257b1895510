/*
 * Runs the title menu and prepares the digit, border and tile-face images that other screens read
 * from GameScreen's static arrays. loadResources must run before the menu is painted, since paint
 * reads menuItemImages. update advances tick and repaints, and tick drives the hint blink and
 * arrow motion. paint and onKeyPressed test GameCanvas's static flags in the same order:
 * exitPrompt, clearArchivePrompt, moreGamesPrompt, then the menu. onPointerPressed turns taps into
 * key codes for onKeyPressed, so taps and keys share one path.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Title menu screen that also builds the shared number and border images. Seven menu items,
 * selected by selectedIndex and drawn one at a time.
 */
final class ImageAssets extends GameScreen {

    /**
     * Ranges 0 to maxIndex; moving right from 6 wraps to 0 and moving left from 0 wraps to 6.
     */
    static int selectedIndex = 0;
    static int maxIndex = 6;
    Image[] menuItemImages = new Image[7];
    /**
     * Cycles 0 to 100: update raises it and resets it to 0 once it passes 100.
     */
    static int tick = 0;
    /**
     * Top row of each 19-px-tall item in the menu sheet; items sit 25 px apart.
     */
    int[] menuItemOffsets = new int[]{0, 25, 50, 75, 100, 125, 150};
    /**
     * Loaded on the first paint of the more-games page and kept for later paints.
     */
    static Image moreGamesBanner;

    final void loadResources() {
        GameScreen.tileFaceImage = Image.createImage(GameScreen.loadImage(23));

        int i;
        int j;
        for (i = 0; i < 3; ++i) {
            for (j = 0; j < 3; ++j) {
                // Nine 9 by 9 border pieces from a 3 by 3 grid stored row by row: index i*3+j
                // takes row i, column j, so index 5 comes from (18, 9).
                GameScreen.borderImages[i * 3 + j] = Image.createImage(GameScreen.loadImage(52), j * 9, i * 9, 9, 9, Sprite.TRANS_NONE);
            }
        }

        for (i = 0; i < 10; ++i) {
            // Ten 7-px cells fill elements 1 to 10; element 0 then reuses the tenth cell (x 63),
            // so elements 0 and 10 share one image.
            GameScreen.numberImages[1 + i] = Image.createImage(GameScreen.loadImage(53), i * 7, 0, 7, 9, Sprite.TRANS_NONE);
        }
        GameScreen.numberImages[0] = GameScreen.numberImages[10];

        for (i = 0; i < 10; ++i) {
            GameScreen.moneyNumberImages[1 + i] = Image.createImage(GameScreen.loadImage(67), i * 7, 0, 7, 9, Sprite.TRANS_NONE);
        }
        GameScreen.moneyNumberImages[0] = GameScreen.moneyNumberImages[10];

        for (i = 0; i < 10; ++i) {
            // Timer digits follow the same layout with 10 by 12 cells.
            GameScreen.timerNumberImages[1 + i] = Image.createImage(GameScreen.loadImage(68), i * 10, 0, 10, 12, Sprite.TRANS_NONE);
        }
        GameScreen.timerNumberImages[0] = GameScreen.timerNumberImages[10];

        for (i = 0; i < 7; ++i) {
            this.menuItemImages[i] = Image.createImage(GameScreen.loadImage(25), 0, this.menuItemOffsets[i], 65, 19, Sprite.TRANS_NONE);
        }
        // Opens on item 1 when a saved score exists, otherwise on item 0.
        if (GameScreen.scoreStore.hasScore()) {
            ImageAssets.selectedIndex = 1;
        } else {
            ImageAssets.selectedIndex = 0;
        }
    }

    final void resetScores() {
        GameScreen.scores[0] = 0;
        for (int i = 0; i < 4; ++i) {
            GameScreen.scores[1 + i] = 0;
        }
        GameScreen.scores[5] = 0;
    }

    final void show() {
        // A zero first score triggers zeroing of all six entries before the screen shows.
        if (GameScreen.scores[0] == 0) {
            this.resetScores();
        }
        super.show();
    }

    /**
     * The repaint makes the canvas call paint again with the new tick.
     */
    final void update() {
        ++ImageAssets.tick;
        if (ImageAssets.tick > 100) {
            ImageAssets.tick = 0;
        }
        GameScreen.canvas.repaint();
    }

    /**
     * Only mode 1 draws anything: image 0 centered on screen.
     */
    final void drawBackground(Graphics g, int mode) {
        if (mode == 1) {
            g.drawImage(GameScreen.loadImage(0), (GameCanvas.screenWidth - GameScreen.loadImage(0).getWidth()) >> 1, (GameCanvas.screenHeight - GameScreen.loadImage(0).getHeight()) >> 1, 0);
        }
    }


    
    /**
     * Clears to black, then draws the first case that applies: exit question, clear-save question,
     * more-games page, key hint, or menu. Prompt labels sit in the bottom corners and trade sides
     * under swapSoftKeys.
     */
    final void paint(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (GameCanvas.exitPrompt) {
            GameScreen.drawText(g, "\u9000\u51fa\u6e38\u620f\uff1f", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 1 | 32, -1, GameScreen.font);
            if (GameCanvas.swapSoftKeys) {
                GameScreen.drawText(g, "\u5426", 2, GameCanvas.screenHeight - 2, 4 | 32, -1, GameScreen.font);
                GameScreen.drawText(g, "\u662f", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 2, 8 | 32, -1, GameScreen.font);
            } else {
                GameScreen.drawText(g, "\u662f", 2, GameCanvas.screenHeight - 2, 4 | 32, -1, GameScreen.font);
                GameScreen.drawText(g, "\u5426", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 2, 8 | 32, -1, GameScreen.font);
            }
        } else if (GameCanvas.clearArchivePrompt) {
            GameScreen.drawText(g, "\u6e05\u9664\u6e38\u620f\u5b58\u6863\uff1f", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 1 | 32, -1, GameScreen.font);
            if (GameCanvas.swapSoftKeys) {
                GameScreen.drawText(g, "\u5426", 2, GameCanvas.screenHeight - 2, 4 | 32, -1, GameScreen.font);
                GameScreen.drawText(g, "\u662f", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 2, 8 | 32, -1, GameScreen.font);
            } else {
                GameScreen.drawText(g, "\u662f", 2, GameCanvas.screenHeight - 2, 4 | 32, -1, GameScreen.font);
                GameScreen.drawText(g, "\u5426", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 2, 8 | 32, -1, GameScreen.font);
            }
        } else if (GameCanvas.moreGamesPrompt) {
            // The first paint of this page only loads the banner, so it appears from the next
            // paint; a failed load leaves it null and is retried on each paint.
            if (moreGamesBanner == null) {
                try {
                    moreGamesBanner = Image.createImage("/last.png");
                } catch (IOException e) {
                }
            } else {
                g.drawImage(moreGamesBanner, (GameCanvas.screenWidth - moreGamesBanner.getWidth()) / 2, (GameCanvas.screenHeight - moreGamesBanner.getHeight()) / 2, 0);
            }
            // Three lines are anchored at their bottoms (1|32): half a line above the middle, half
            // a line below, and one and a half lines below.
            GameScreen.drawText(g, "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2 - GameScreen.font.getHeight() / 2), 1 | 32, -1, GameScreen.font);
            GameScreen.drawText(g, "\u5c3d\u5728\u6e38\u620f\u9891\u9053", GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2 + GameScreen.font.getHeight() / 2), 1 | 32, -1, GameScreen.font);
            GameScreen.drawText(g, "wap.portal.example", GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2 + GameScreen.font.getHeight() * 3 / 2), 1 | 32, -1, GameScreen.font);
            if (GameCanvas.swapSoftKeys) {
                GameScreen.drawText(g, "\u9000\u51fa", 2, GameCanvas.screenHeight - 2, 4 | 32, -1, GameScreen.font);
                GameScreen.drawText(g, "\u786e\u8ba4", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 2, 8 | 32, -1, GameScreen.font);
            } else {
                GameScreen.drawText(g, "\u786e\u8ba4", 2, GameCanvas.screenHeight - 2, 4 | 32, -1, GameScreen.font);
                GameScreen.drawText(g, "\u9000\u51fa", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 2, 8 | 32, -1, GameScreen.font);
            }
        } else {
            this.drawBackground(g, 1);
            if (GameCanvas.keyHint) {
                // Shows on 4 ticks of every 10 (remainders 6 to 9), giving a blink. Four copies in
                // color 0 shifted 1 px each way, then a colored copy on top, draw outlined text.
                // Returning keeps the menu hidden until the hint is dismissed.
                if (tick % 10 > 5) {
                    GameScreen.drawText(g, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", GameCanvas.screenWidth / 2 + 1, GameCanvas.screenHeight - 40, 1 | 16, 0, GameScreen.font);
                    GameScreen.drawText(g, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", GameCanvas.screenWidth / 2 - 1, GameCanvas.screenHeight - 40, 1 | 16, 0, GameScreen.font);
                    GameScreen.drawText(g, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 40 + 1, 1 | 16, 0, GameScreen.font);
                    GameScreen.drawText(g, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 40 - 1, 1 | 16, 0, GameScreen.font);
                    GameScreen.drawText(g, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 40, 1 | 16, 16777106, GameScreen.font);
                    return;
                }
                return;
            }
            // Clears only the 19-px item row before drawing the selected item centered in it.
            g.setColor(0);
            g.fillRect(0, GameCanvas.screenHeight - 40, GameCanvas.screenWidth, 19);
            g.drawImage(this.menuItemImages[ImageAssets.selectedIndex], (GameCanvas.screenWidth - this.menuItemImages[ImageAssets.selectedIndex].getWidth()) >> 1, GameCanvas.screenHeight - 40, 0);
            // The two arrows use mirrored quarter turns, so they face opposite ways. They sit 20 px
            // off the item and move between 8 and 4 px every 2 ticks. With width 240 and item 65,
            // the item spans x 87..152, and the right arrow sits at 180 or 176.
            g.drawRegion(GameScreen.loadImage(63), 0, 0, GameScreen.loadImage(63).getWidth(), GameScreen.loadImage(63).getHeight(), Sprite.TRANS_MIRROR_ROT90, (((GameCanvas.screenWidth - this.menuItemImages[ImageAssets.selectedIndex].getWidth()) >> 1) - GameScreen.loadImage(63).getWidth()) + (tick % 4 < 2 ? -8 : -4) - 20, GameCanvas.screenHeight - 36, 0);
            g.drawRegion(GameScreen.loadImage(63), 0, 0, GameScreen.loadImage(63).getWidth(), GameScreen.loadImage(63).getHeight(), Sprite.TRANS_MIRROR_ROT270, (((GameCanvas.screenWidth + this.menuItemImages[ImageAssets.selectedIndex].getWidth()) >> 1) + (tick % 4 < 2 ? 8 : 4)) + 20, GameCanvas.screenHeight - 36, 0);
            // With sound off, item 2 gets image 51 drawn over it at the same position.
            if (GameScreen.muted && ImageAssets.selectedIndex == 2) {
                g.drawImage(GameScreen.loadImage(51), (GameCanvas.screenWidth - GameScreen.loadImage(51).getWidth()) >> 1, GameCanvas.screenHeight - 40, 0);
            }
        }
    }


    
    /**
     * The first tap only dismisses the hint. Without a prompt, taps in the bottom 40 px are judged
     * against the centered item: at width 240 with a 65-px item, x below 87 moves left, x above
     * 152 moves right, and x in between confirms. With a prompt up, only the bottom-30-px corner
     * zones count.
     */
    final void onPointerPressed(int posX, int posY) {
        if (GameCanvas.keyHint) {
            GameCanvas.keyHint = false;
            return;
        }  if (!GameCanvas.exitPrompt && !GameCanvas.clearArchivePrompt && !GameCanvas.moreGamesPrompt) {
            if (posY > GameCanvas.screenHeight - 40) {
                if (posX < (GameCanvas.screenWidth - this.menuItemImages[ImageAssets.selectedIndex].getWidth()) / 2) {
                    this.onKeyPressed(GameCanvas.leftKey);
                } else if (posX > (GameCanvas.screenWidth - this.menuItemImages[ImageAssets.selectedIndex].getWidth()) / 2 + this.menuItemImages[ImageAssets.selectedIndex].getWidth()) {
                    this.onKeyPressed(GameCanvas.rightKey);
                } else {
                    this.onKeyPressed(GameCanvas.confirmKey);
                }
            }
        } else if (posY > GameCanvas.screenHeight - 30) {
            if (posX < 40) {
                if (GameCanvas.swapSoftKeys) {
                    this.onKeyPressed(GameCanvas.rightOption);
                } else {
                    this.onKeyPressed(GameCanvas.leftOption);
                }
            } else if (posX > GameCanvas.screenWidth - 40) {
                if (GameCanvas.swapSoftKeys) {
                    this.onKeyPressed(GameCanvas.leftOption);
                } else {
                    this.onKeyPressed(GameCanvas.rightOption);
                }
            }
        }
    }

    /**
     * Keys are ignored while the canvas is still loading, and the first key only dismisses the
     * hint.
     */
    final void onKeyPressed(int keyCode) {
        if (!GameScreen.canvas.loading) {
            if (GameCanvas.keyHint) {
                GameCanvas.keyHint = false;
                return;
            }  if (GameCanvas.exitPrompt) {
                // Confirming exit leads to the more-games page rather than exiting; declining
                // returns to the menu on item 1.
                if (keyCode == GameCanvas.leftOption) {
                    GameCanvas.moreGamesPrompt = true;
                    GameCanvas.exitPrompt = false;
                } else if (keyCode == GameCanvas.rightOption) {
                    GameCanvas.exitPrompt = false;
                    ImageAssets.selectedIndex = 1;
                }
            } else if (GameCanvas.clearArchivePrompt) {
                // clearArchivePrompt is raised only from item 0, so stateFlag becomes 0 here.
                // Confirming zeroes the scores, saves 10000 through scoreStore, then resets and
                // shows selectScreen.
                if (keyCode == GameCanvas.leftOption) {
                    Game.stateFlag = ImageAssets.selectedIndex;
                    this.resetScores();
                    GameScreen.scoreStore.saveScore(10000);
                    GameScreen.selectScreen.reset();
                    GameScreen.selectScreen.show();
                    GameCanvas.clearArchivePrompt = false;
                } else if (keyCode == GameCanvas.rightOption) {
                    GameCanvas.clearArchivePrompt = false;
                }
            } else if (GameCanvas.moreGamesPrompt) {
                // Both answers end in exitGame; the left soft key first asks the platform to open
                // the page, and if that throws ConnectionNotFoundException the trace is printed
                // and the exit still follows.
                if (keyCode == GameCanvas.leftOption) {
                    try {
                        Game.instance.platformRequest("http://wap.portal.example/");
                    } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                    }
                    GameScreen.exitGame();
                } else if (keyCode == GameCanvas.rightOption) {
                    GameScreen.exitGame();
                }
            } else if (keyCode == GameCanvas.rightKey || keyCode == Canvas.KEY_NUM6) {
                if (ImageAssets.selectedIndex < ImageAssets.maxIndex) {
                    ++ImageAssets.selectedIndex;
                } else {
                    ImageAssets.selectedIndex = 0;
                }
            } else if (keyCode == GameCanvas.leftKey || keyCode == Canvas.KEY_NUM4) {
                if (ImageAssets.selectedIndex > 0) {
                    --ImageAssets.selectedIndex;
                } else {
                    ImageAssets.selectedIndex = ImageAssets.maxIndex;
                }
            } else if (keyCode == GameCanvas.leftOption || keyCode == GameCanvas.confirmKey || keyCode == Canvas.KEY_NUM5) {
                // With a save present, item 0 asks before clearing; otherwise it runs the same
                // reset as confirming that question.
                if (ImageAssets.selectedIndex == 0) {
                    if (GameScreen.scoreStore.hasScore()) {
                        GameCanvas.clearArchivePrompt = true;
                    } else {
                        Game.stateFlag = ImageAssets.selectedIndex;
                        this.resetScores();
                        GameScreen.scoreStore.saveScore(10000);
                        GameScreen.selectScreen.reset();
                        GameScreen.selectScreen.show();
                        GameCanvas.clearArchivePrompt = false;
                    }
                } else if (ImageAssets.selectedIndex == 1) {
                    // Item 1 keeps the scores and opens selectScreen with stateFlag 1.
                    Game.stateFlag = ImageAssets.selectedIndex;
                    GameScreen.selectScreen.reset();
                    GameScreen.selectScreen.show();
                } else if (ImageAssets.selectedIndex == 2) {
                    // Muting stops channel 3, and unmuting restarts looping music 0.
                    GameScreen.muted = !GameScreen.muted;
                    if (GameScreen.muted) {
                        GameScreen.stopSound(3);
                    } else {
                        GameScreen.playMusic(0, true, 1);
                    }
                } else if (ImageAssets.selectedIndex == 3) {
                    // Item 3 opens the page through the platform and exits, like the more-games
                    // confirm.
                    try {
                        Game.instance.platformRequest("http://wap.portal.example/");
                    } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                    }
                    GameScreen.exitGame();
                } else if (ImageAssets.selectedIndex == 4) {
                    // Index 4 opens the opponent gallery, and index 5 opens helpScreen, passing
                    // this screen.
                    GameScreen.galleryScreen.show();
                } else if (ImageAssets.selectedIndex == 5) {
                    GameScreen.helpScreen.open(this);
                } else if (ImageAssets.selectedIndex == 6) {
                    // paint shows the exit question from the next repaint.
                    GameCanvas.exitPrompt = true;
                }
            }
        }
    }
}
