/*
 * Draws a menu layer over a parent screen and turns key and pointer input into game actions.
 * setupFor stores the hand and calls setup, which records the parent, kind and screen id, places
 * the menu and fixes itemCount. paint then draws the parent and the layer for the kind, and
 * onKeyPressed sends each key to the handler for the kind and then repaints. The pause kind works
 * through static prompt flags on GameCanvas. The action and chow kinds pass the choice to the play
 * screen through setPlayerAction and show it. For the chow list, loadChows must run before
 * setupFor so that itemCount and chowStarts are already filled.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Overlay screen that paints its parent first and then draws one of three menu kinds on top:
 * menuType 0 is the pause menu, 1 is the action list of icons, and 2 is the list of numbers built
 * from chowStarts.
 */
final class MenuScreen extends GameScreen {
    /**
     * Rows are indexed by screenId for the pause kind, and setup takes itemCount from the row
     * length, so screen 0 gets 4.
     */
    String[][] menuLabels = new String[][]{
            {"继续游戏", "音乐开关", "游戏说明", "回主选单"},
            {""},
            {"吃 ", "碰 ", "杠 ", "胡 ", "放弃"},
            {"杠 ", "听 ", "胡 ", "放弃"},
            {""}
    };
    /**
     * Image ids of the action icons, indexed the same way as bitValues, so item i is drawn with
     * image iconImageIds[i] and is shown only when enabledMask has bit bitValues[i].
     */
    int[] iconImageIds = new int[]{54, 55, 56, 57, 36};
    /**
     * Screen painted under the menu each frame and shown again when the menu is left by resuming
     * or by the right soft key.
     */
    GameScreen parent;
    /**
     * Left edge of the menu; for kinds 1 and 2, paint draws the panel image here.
     */
    int menuX;
    /**
     * For kinds 1 and 2 this is 162, and paint draws the panel at this value minus 60, or minus 90
     * on a 320 by 240 canvas.
     */
    int menuY;
    int menuType;
    /**
     * Selects the menuLabels row for the pause kind; handleMainKey acts only when it is 0, and
     * handleItemKey checks for 2 to decide whether slot 0 can open the chow list.
     */
    int screenId;
    /**
     * Cursor index. It wraps over 0 to itemCount in the pause menu, lands only on enabled slots in
     * the action list, and is clamped to 0 to itemCount minus 1 in the chow list.
     */
    int selected;
    int itemCount;
    /**
     * When false, no cursor image 64 is drawn, and the pause layout leaves no room for it in
     * textX.
     */
    boolean cursorVisible;
    int textX;
    /**
     * Bit set of the action slots that can be chosen; drawItems skips, and handleItemKey steps
     * over, any slot whose bit is clear.
     */
    int enabledMask;
    /**
     * One bit per action slot; the five entries match the five iconImageIds, so itemCount must
     * never exceed 5 or bitValues[i] goes out of range.
     */
    int[] bitValues = new int[]{1, 2, 4, 8, 16};
    /**
     * Holds at most three entries, so loadChows relies on hand.matchCount being 3 or less.
     */
    int[] chowStarts = new int[3];
    /**
     * Supplies matchCount and the group starts for the chow list, and is passed on when the chow
     * list is set up.
     */
    Hand hand;

    /**
     * cellWidth and cellHeight matter only for the pause kind, where the box is 9 cells each way;
     * setupFor passes 12 and 17, which gives a 108 by 153 box.
     */
    final void setup(GameScreen parent, int cellWidth, int cellHeight, int menuType, int screenId, boolean cursor) {
        this.parent = parent;
        this.cursorVisible = cursor;
        this.menuType = menuType;
        this.screenId = screenId;
        if (menuType == 0) {
            int menuW = 9 * cellWidth;
            int menuH = 9 * cellHeight;
            // Only the pause kind resets selected here; the other kinds keep the value they had.
            this.selected = 0;
            // Centres the box; on a 240 by 320 screen the 108 by 153 box gives menuX 66 and menuY
            // 83.
            this.menuX = (screenWidth - menuW) / 2;
            this.menuY = (screenHeight - menuH) / 2;
            this.textX = this.menuX + 10;
            if (this.cursorVisible) {
                // Moves the text start past the width of cursor image 64 plus a 5 pixel gap, so
                // the text does not overlap the cursor.
                this.textX += loadImage(64).getWidth() + 5;
            }
        } else if (menuType == 1 || menuType == 2) {
            // Right-aligns image 62 with a 2 pixel margin; the chow kind uses the same x even
            // though it draws image 91.
            this.menuX = GameCanvas.canvasWidth - loadImage(62).getWidth() - 2;
            this.menuY = 162;
            this.textX = this.menuX + 4;
        }
        // menuType 2 leaves itemCount alone here, so loadChows has to set it before setupFor is
        // called.
        if (menuType == 0) {
            this.itemCount = this.menuLabels[screenId].length;
        } else if (menuType == 1) {
            // Five slots, the same count as bitValues, so drawItems can index both arrays.
            this.itemCount = this.iconImageIds.length;
        }
    }

    /**
     * Stores hand before calling setup, because loadChows and the item key handler read it
     * later.
     */
    final void setupFor(GameScreen parent, int menuType, int screenId, boolean cursor, Hand hand) {
        this.hand = hand;
        if (menuType == 0) {
            // The list kinds ignore cell size, so they are given zeros.
            this.setup(parent, 12, 17, menuType, screenId, cursor);
        } else if (menuType == 1 || menuType == 2) {
            this.setup(parent, 0, 0, menuType, screenId, cursor);
        }
    }

    /**
     * Moves the cursor to the lowest enabled slot; for example, mask 12 has bits 4 and 8, so slot
     * 2 is selected. With mask 0 nothing matches and selected keeps its old value.
     */
    final void setEnabledMask(int mask) {
        this.enabledMask = mask;
        for (int i = 0; i < this.bitValues.length; ++i) {
            if ((this.enabledMask & this.bitValues[i]) <= 0) continue;
            this.selected = i;
            break;
        }
    }

    /**
     * Copies the first matchCount group starts from hand and makes that count the length of the
     * list.
     */
    final void loadChows() {
        this.itemCount = this.hand.matchCount;
        for (int i = 0; i < this.itemCount; ++i) {
            this.chowStarts[i] = this.hand.getGroupStart(i);
        }
    }

    /**
     * Draws only for screenId 0. The exit prompt is checked before the return prompt, and each
     * prompt clears the canvas to black and returns before the menu image is drawn.
     */
    final void drawMainMenu(Graphics g) {
        g.setColor(255, 255, 255);
        if (this.screenId == 0) {
            if (GameCanvas.exitPrompt) {
                // After promoShown is set, the exit prompt becomes a full-screen page with a
                // banner and three centred text lines.
                if (GameCanvas.promoShown) {
                    g.setClip(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
                    g.setColor(0);
                    g.fillRect(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
                    // The banner is loaded lazily; the paint that loads it does not draw it, so it
                    // first appears on the next paint. A failed load leaves it null and it is
                    // retried on each paint.
                    if (ImageAssets.moreGamesBanner == null) {
                        try {
                            ImageAssets.moreGamesBanner = Image.createImage("/last.png");
                        }
                        catch (IOException e) {
                        }
                    } else {
                        g.drawImage(ImageAssets.moreGamesBanner, (GameCanvas.canvasWidth - ImageAssets.moreGamesBanner.getWidth()) / 2, (GameCanvas.canvasHeight - ImageAssets.moreGamesBanner.getHeight()) / 2, 0);
                    }
                    // The three lines are one font height apart around the vertical centre, at mid
                    // minus h/2, mid plus h/2 and mid plus 3h/2. The anchors 33, 36 and 40 equal
                    // the Graphics HCENTER, LEFT and RIGHT constants, each combined with BOTTOM.
                    GameScreen.drawText(g, "更多精彩游戏", GameCanvas.canvasWidth / 2, GameCanvas.canvasHeight / 2 - font.getHeight() / 2, 33, -1, font);
                    GameScreen.drawText(g, "尽在游戏频道", GameCanvas.canvasWidth / 2, GameCanvas.canvasHeight / 2 + font.getHeight() / 2, 33, -1, font);
                    GameScreen.drawText(g, "wap.games.example", GameCanvas.canvasWidth / 2, GameCanvas.canvasHeight / 2 + font.getHeight() * 3 / 2, 33, -1, font);
                    // With swapSoftKeys the two labels trade edges, matching onPointerPressed,
                    // which then maps a tap on the right edge to keySoftLeft.
                    if (GameCanvas.swapSoftKeys) {
                        GameScreen.drawText(g, "退出", 2, GameCanvas.canvasHeight - 2, 36, -1, font);
                        GameScreen.drawText(g, "确认", GameCanvas.canvasWidth - 2, GameCanvas.canvasHeight - 2, 40, -1, font);
                    } else {
                        GameScreen.drawText(g, "确认", 2, GameCanvas.canvasHeight - 2, 36, -1, font);
                        GameScreen.drawText(g, "退出", GameCanvas.canvasWidth - 2, GameCanvas.canvasHeight - 2, 40, -1, font);
                    }
                    return;
                }
                g.setColor(0);
                g.fillRect(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
                GameScreen.drawText(g, "退出游戏？", GameCanvas.canvasWidth / 2, GameCanvas.canvasHeight / 2, 33, -1, font);
                if (GameCanvas.swapSoftKeys) {
                    GameScreen.drawText(g, "否", 2, GameCanvas.canvasHeight - 2, 36, -1, font);
                    GameScreen.drawText(g, "是", GameCanvas.canvasWidth - 2, GameCanvas.canvasHeight - 2, 40, -1, font);
                } else {
                    GameScreen.drawText(g, "是", 2, GameCanvas.canvasHeight - 2, 36, -1, font);
                    GameScreen.drawText(g, "否", GameCanvas.canvasWidth - 2, GameCanvas.canvasHeight - 2, 40, -1, font);
                }
                return;
            }
            if (GameCanvas.returnPrompt) {
                g.setColor(0);
                g.fillRect(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
                GameScreen.drawText(g, "回主菜单？", GameCanvas.canvasWidth / 2, GameCanvas.canvasHeight / 2, 33, -1, font);
                if (GameCanvas.swapSoftKeys) {
                    GameScreen.drawText(g, "否", 2, GameCanvas.canvasHeight - 2, 36, -1, font);
                    GameScreen.drawText(g, "是", GameCanvas.canvasWidth - 2, GameCanvas.canvasHeight - 2, 40, -1, font);
                } else {
                    GameScreen.drawText(g, "是", 2, GameCanvas.canvasHeight - 2, 36, -1, font);
                    GameScreen.drawText(g, "否", GameCanvas.canvasWidth - 2, GameCanvas.canvasHeight - 2, 40, -1, font);
                }
                return;
            }
            // Image 76 is centred, and the later images are placed from its top-left corner: image
            // 77 at plus 84 and plus 45 when muted, and cursor image 64 at plus 8 and plus 19,
            // plus 31 per selected row, so row 2 sits at plus 81.
            g.drawImage(GameScreen.loadImage(76), (GameCanvas.canvasWidth - GameScreen.loadImage(76).getWidth()) / 2, (GameCanvas.canvasHeight - GameScreen.loadImage(76).getHeight()) / 2, 0);
            if (GameScreen.muted) {
                g.drawImage(GameScreen.loadImage(77), (GameCanvas.canvasWidth - GameScreen.loadImage(76).getWidth()) / 2 + 84, (GameCanvas.canvasHeight - GameScreen.loadImage(76).getHeight()) / 2 + 45, 0);
            }
            if (this.cursorVisible) {
                g.drawImage(GameScreen.loadImage(64), (GameCanvas.canvasWidth - GameScreen.loadImage(76).getWidth()) / 2 + 8, (GameCanvas.canvasHeight - GameScreen.loadImage(76).getHeight()) / 2 + 19 + 31 * this.selected, 0);
            }
            // Soft key images 5 and 7 trade corners when swapSoftKeys is set.
            if (GameCanvas.swapSoftKeys) {
                g.drawImage(GameScreen.loadImage(7), 0, GameCanvas.canvasHeight - GameScreen.loadImage(7).getHeight(), 0);
                g.drawImage(GameScreen.loadImage(5), GameCanvas.canvasWidth - GameScreen.loadImage(5).getWidth(), GameCanvas.canvasHeight - GameScreen.loadImage(5).getHeight(), 0);
            } else {
                g.drawImage(GameScreen.loadImage(5), 0, GameCanvas.canvasHeight - GameScreen.loadImage(5).getHeight(), 0);
                g.drawImage(GameScreen.loadImage(7), GameCanvas.canvasWidth - GameScreen.loadImage(7).getWidth(), GameCanvas.canvasHeight - GameScreen.loadImage(7).getHeight(), 0);
            }
        }
    }

    /**
     * Icons are stacked 25 pixels apart from y 109 and placed 11 pixels in from the right, using
     * the width of image 54 for every slot. Disabled slots leave a gap rather than closing up, and
     * on a 320 by 240 canvas everything moves up 30.
     */
    final void drawItems(Graphics g) {
        g.setColor(0, 0, 0);
        for (int i = 0; i < this.itemCount; ++i) {
            if ((this.enabledMask & this.bitValues[i]) <= 0) continue;
            if (GameCanvas.canvasWidth == 320 && GameCanvas.canvasHeight == 240) {
                g.drawImage(GameScreen.loadImage(this.iconImageIds[i]), GameCanvas.canvasWidth - GameScreen.loadImage(54).getWidth() - 11, 109 + 25 * i - 30, 0);
                continue;
            }
            g.drawImage(GameScreen.loadImage(this.iconImageIds[i]), GameCanvas.canvasWidth - GameScreen.loadImage(54).getWidth() - 11, 109 + 25 * i, 0);
        }
        if (this.cursorVisible) {
            // The cursor sits 11 pixels further left and 4 pixels lower than its icon; on other
            // screens slot 3 puts it at y 188.
            if (GameCanvas.canvasWidth == 320 && GameCanvas.canvasHeight == 240) {
                g.drawImage(GameScreen.loadImage(64), GameCanvas.canvasWidth - GameScreen.loadImage(54).getWidth() - 22, 113 + 25 * this.selected - 30, 0);
            } else {
                g.drawImage(GameScreen.loadImage(64), GameCanvas.canvasWidth - GameScreen.loadImage(54).getWidth() - 22, 113 + 25 * this.selected, 0);
            }
        }
    }

    /**
     * Each row shows a three-digit run made from one start value; for example, a start of 2 gives
     * 3*100 + 4*10 + 5 = 345.
     */
    final void drawChows(Graphics g) {
        // The play screen draws each number at canvasWidth minus 22, on rows 25 pixels apart from
        // y 113, moved up 30 on a 320 by 240 canvas.
        for (int i = 0; i < this.itemCount; ++i) {
            int num = (this.chowStarts[i] + 1) * 100 + (this.chowStarts[i] + 2) * 10 + (this.chowStarts[i] + 3);
            if (GameCanvas.canvasWidth == 320 && GameCanvas.canvasHeight == 240) {
                GameScreen.playScreen.drawNumber(g, num, GameCanvas.canvasWidth - 22, 113 + 25 * i - 30);
                continue;
            }
            GameScreen.playScreen.drawNumber(g, num, GameCanvas.canvasWidth - 22, 113 + 25 * i);
        }
        if (this.cursorVisible) {
            if (GameCanvas.canvasWidth == 320 && GameCanvas.canvasHeight == 240) {
                g.drawImage(GameScreen.loadImage(64), GameCanvas.canvasWidth - GameScreen.loadImage(54).getWidth() - 22, 113 + 25 * this.selected - 30, 0);
            } else {
                g.drawImage(GameScreen.loadImage(64), GameCanvas.canvasWidth - GameScreen.loadImage(54).getWidth() - 22, 113 + 25 * this.selected, 0);
            }
        }
    }

    /**
     * The parent is painted first on every frame, so the menu appears on top of it. Kinds 1 and 2
     * differ only in the panel image (62 or 91) and the list drawn, and both use soft key images 5
     * and 6.
     */
    final void paint(Graphics g) {
        this.parent.paint(g);
        if (this.menuType == 0) {
            this.drawMainMenu(g);
        } else if (this.menuType == 1) {
            if (GameCanvas.canvasWidth == 320 && GameCanvas.canvasHeight == 240) {
                g.drawImage(GameScreen.loadImage(62), this.menuX, this.menuY - 90, 0);
            } else {
                g.drawImage(GameScreen.loadImage(62), this.menuX, this.menuY - 60, 0);
            }
            this.drawItems(g);
            if (GameCanvas.swapSoftKeys) {
                g.drawImage(GameScreen.loadImage(6), 0, GameCanvas.canvasHeight - GameScreen.loadImage(6).getHeight(), 0);
                g.drawImage(GameScreen.loadImage(5), GameCanvas.canvasWidth - GameScreen.loadImage(5).getWidth(), GameCanvas.canvasHeight - GameScreen.loadImage(5).getHeight(), 0);
            } else {
                g.drawImage(GameScreen.loadImage(5), 0, GameCanvas.canvasHeight - GameScreen.loadImage(5).getHeight(), 0);
                g.drawImage(GameScreen.loadImage(6), GameCanvas.canvasWidth - GameScreen.loadImage(6).getWidth(), GameCanvas.canvasHeight - GameScreen.loadImage(6).getHeight(), 0);
            }
        } else if (this.menuType == 2) {
            if (GameCanvas.canvasWidth == 320 && GameCanvas.canvasHeight == 240) {
                g.drawImage(GameScreen.loadImage(91), this.menuX, this.menuY - 90, 0);
            } else {
                g.drawImage(GameScreen.loadImage(91), this.menuX, this.menuY - 60, 0);
            }
            this.drawChows(g);
            if (GameCanvas.swapSoftKeys) {
                g.drawImage(GameScreen.loadImage(6), 0, GameCanvas.canvasHeight - GameScreen.loadImage(6).getHeight(), 0);
                g.drawImage(GameScreen.loadImage(5), GameCanvas.canvasWidth - GameScreen.loadImage(5).getWidth(), GameCanvas.canvasHeight - GameScreen.loadImage(5).getHeight(), 0);
            } else {
                g.drawImage(GameScreen.loadImage(5), 0, GameCanvas.canvasHeight - GameScreen.loadImage(5).getHeight(), 0);
                g.drawImage(GameScreen.loadImage(6), GameCanvas.canvasWidth - GameScreen.loadImage(6).getWidth(), GameCanvas.canvasHeight - GameScreen.loadImage(6).getHeight(), 0);
            }
        }
    }

    /**
     * Exit and return prompts take the left soft key or fire, the keys under their confirm label,
     * before normal navigation. Any other key is ignored while a prompt is open.
     */
    final void handleMainKey(int key) {
        if (GameCanvas.exitPrompt) {
            if (GameCanvas.promoShown) {
                // On the page shown after promoShown, confirming makes a platform request and then
                // exits the game whether or not the request failed.
                if (key == GameCanvas.keySoftLeft || key == GameCanvas.keyFire) {
                    try {
                        Game.instance.platformRequest("http://wap.games.example/");
                    }
                    catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                    }
                    GameScreen.exitGame();
                }
            } else if (key == GameCanvas.keySoftLeft || key == GameCanvas.keyFire) {
                // The first confirm on the exit prompt does not exit; it switches to the page
                // drawn by drawMainMenu.
                GameCanvas.promoShown = true;
            }
        } else if (GameCanvas.returnPrompt) {
            if (key == GameCanvas.keySoftLeft || key == GameCanvas.keyFire) {
                // Setting state 100 and selectedIndex 1 happens before the title screen is shown and
                // its music restarts.
                GameScreen.playScreen.state = 100;
                ImageAssets.selectedIndex = 1;
                GameScreen.titleScreen.show();
                Game.running = true;
                if (!muted) {
                    GameScreen.playMusic(0, true, 1);
                }
                GameCanvas.returnPrompt = false;
            }
        } else if (key == GameCanvas.keyDown || key == Canvas.KEY_NUM8) {
            // selected runs over itemCount plus one positions; with the four labels of screen 0,
            // Down from 4 wraps to 0 and Up from 0 goes to 4, which makes case 4 reachable.
            if (this.selected < this.itemCount) {
                ++this.selected;
            } else {
                this.selected = 0;
            }
        } else if (key == GameCanvas.keyUp || key == Canvas.KEY_NUM2) {
            if (this.selected > 0) {
                --this.selected;
            } else {
                this.selected = this.itemCount;
            }
        } else if (key == GameCanvas.keySoftLeft || key == GameCanvas.keyFire || key == Canvas.KEY_NUM5) {
            switch (this.selected) {
                case 0: {
                    // Resuming shows the parent again and sets Game.running.
                    this.parent.show();
                    Game.running = true;
                    break;
                }
                case 1: {
                    // Toggling muted also changes whether drawMainMenu draws image 77.
                    muted = !muted;
                    break;
                }
                case 2: {
                    // Hands this menu to the help screen's open method.
                    GameScreen.helpScreen.open(this);
                    break;
                }
                case 3: {
                    // Cases 3 and 4 only raise flags; drawMainMenu and the prompt branches above
                    // act on them on the next paint and key.
                    GameCanvas.returnPrompt = true;
                    break;
                }
                case 4: {
                    GameCanvas.exitPrompt = true;
                }
            }
        }
    }

    /**
     * Up and Down search from selected toward the ends for the next slot whose bit is in
     * enabledMask, and stop at the ends without wrapping. If no enabled slot lies in that
     * direction, selected stays where it was.
     */
    final void handleItemKey(int key) {
        int i;
        if (key == GameCanvas.keyDown || key == Canvas.KEY_NUM8) {
            i = this.selected;
            while (i < this.itemCount - 1) {
                ++i;
                if ((this.enabledMask & this.bitValues[i]) <= 0) continue;
                this.selected = i;
                break;
            }
        } else if (key == GameCanvas.keyUp || key == Canvas.KEY_NUM2) {
            i = this.selected;
            while (i > 0) {
                --i;
                if ((this.enabledMask & this.bitValues[i]) <= 0) continue;
                this.selected = i;
                break;
            }
        } else if (key == GameCanvas.keySoftLeft || key == GameCanvas.keyFire || key == Canvas.KEY_NUM5) {
            // On screen 2, slot 0 with more than one match opens the chow picker. With only one
            // match it goes straight to choice 5, which is the same as picking the first chow.
            if (this.selected == 0 && this.screenId == 2) {
                if (this.hand.matchCount > 1) {
                    // loadChows runs first so that itemCount already holds the match count when
                    // setupFor switches to the chow kind with screenId 4 and the cursor shown.
                    GameScreen.menuScreen.loadChows();
                    GameScreen.menuScreen.setupFor(this.parent, 2, 4, true, this.hand);
                } else {
                    GameScreen.playScreen.setPlayerAction(5);
                    GameScreen.playScreen.show();
                }
            } else {
                // Any other slot index, 0 to 4, goes straight to the play screen as the action.
                GameScreen.playScreen.setPlayerAction(this.selected);
                GameScreen.playScreen.show();
            }
            // Every choice except slot 4 moves the play screen's tick back 3.
            if (this.selected != 4) {
                GameScreen.playScreen.tick -= 3;
            }
        }
    }

    /**
     * Up and Down clamp to 0 through itemCount minus 1 without wrapping; confirming chow 0, 1 or 2
     * sends action 5, 6 or 7.
     */
    final void handleChowKey(int key) {
        if (key == GameCanvas.keyDown || key == Canvas.KEY_NUM8) {
            if (this.selected < this.itemCount - 1) {
                ++this.selected;
            }
        } else if (key == GameCanvas.keyUp || key == Canvas.KEY_NUM2) {
            if (this.selected > 0) {
                --this.selected;
            }
        } else if (key == GameCanvas.keySoftLeft || key == GameCanvas.keyFire || key == Canvas.KEY_NUM5) {
            // Chow choices are offset by 5, so they never clash with the action slots 0 to 4.
            GameScreen.playScreen.setPlayerAction(this.selected + 5);
            GameScreen.playScreen.show();
        }
    }

    /**
     * The right soft key is handled before the kind dispatch. After promoShown it exits the game;
     * otherwise it returns to the parent and clears all three prompt flags, so backing out of a
     * prompt also leaves the menu.
     */
    final void onKeyPressed(int key) {
        if (key == GameCanvas.keySoftRight) {
            if (GameCanvas.promoShown) {
                GameScreen.exitGame();
            } else {
                System.out.println("123");
                this.parent.show();
                Game.running = true;
                GameCanvas.exitPrompt = false;
                GameCanvas.returnPrompt = false;
                GameCanvas.promoShown = false;
            }
        } else if (this.menuType == 0) {
            // For the pause kind, keys other than the right soft key are ignored unless screenId
            // is 0.
            if (this.screenId == 0) {
                this.handleMainKey(key);
            }
        } else if (this.menuType == 1) {
            this.handleItemKey(key);
        } else if (this.menuType == 2) {
            this.handleChowKey(key);
        }
        // Each key repaints, because the menu redraws only when a key or update asks it to.
        canvas.repaint();
    }

    /**
     * Only taps in the bottom 30 pixels count; the 40 pixel strips at each edge act as soft keys,
     * swapped when swapSoftKeys is set.
     */
    public final void onPointerPressed(int x, int y) {
        if (y > GameCanvas.canvasHeight - 30) {
            if (x < 40) {
                if (GameCanvas.swapSoftKeys) {
                    this.onKeyPressed(GameCanvas.keySoftRight);
                } else {
                    this.onKeyPressed(GameCanvas.keySoftLeft);
                }
            } else if (x > GameCanvas.canvasWidth - 40) {
                if (GameCanvas.swapSoftKeys) {
                    this.onKeyPressed(GameCanvas.keySoftLeft);
                } else {
                    this.onKeyPressed(GameCanvas.keySoftRight);
                }
            }
        }
    }

    final void show() {
        super.show();
    }

    /**
     * The menu has no animation of its own, so each update only asks the canvas to repaint.
     */
    final void update() {
        canvas.repaint();
    }
}
