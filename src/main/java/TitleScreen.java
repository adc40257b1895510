/*
 * Draws the title screen: a background, a pair of shaking side images, a centred image chosen by a
 * four-position cursor, a header image and the soft key images. It turns keys and taps into
 * starting a game. Left and Right wrap the cursor over four positions, and fire opens a panel;
 * fire again starts the play screen for the cursor and records it in Game.chosenGirl. While the
 * panel is open, Left and Right toggle GameCanvas.panelChoice and the right soft key closes the
 * panel. frame counts update calls and drives the two-pixel shake.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class TitleScreen
extends GameScreen {
    /**
     * Position 0 to 3; paint also adds it to image ids 31 or 78, so cursor 2 draws image 33 or 80.
     */
    int cursor;
    /**
     * Counts update calls from 0 to 99 and then wraps; paint reads only frame % 4.
     */
    int frame;

    TitleScreen() {
        int[][] promoPositions = new int[][]{{52, 38}, {52, 145}, {175, 38}, {175, 145}};
        int[][] questionMarkPositions = new int[][]{{28, 51}, {28, 158}, {151, 51}, {151, 158}};
        this.cursor = 0;
        this.frame = 0;
    }

    /**
     * Returns the cursor to position 0 and panelChoice to 0, but leaves panelOpen as it is.
     */
    final void reset() {
        this.cursor = 0;
        GameCanvas.panelChoice = 0;
    }

    final void show() {
        super.show();
    }

    final void update() {
        ++this.frame;
        if (this.frame == 100) {
            this.frame = 0;
        }
        GameScreen.titleScreen.update();
    }

    final void paint(Graphics g) {
        g.setClip(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
        // On a 320 by 240 canvas image 66 is drawn at the bottom-right corner; elsewhere it starts
        // at x minus 120.
        if (GameCanvas.canvasWidth == 320 && GameCanvas.canvasHeight == 240) {
            g.drawImage(GameScreen.loadImage(66), GameCanvas.canvasWidth - GameScreen.loadImage(66).getWidth(), GameCanvas.canvasHeight - GameScreen.loadImage(66).getHeight(), 0);
        } else {
            // Subtraction binds before the shift, so this is the height difference halved; a
            // canvas 20 pixels taller than the image gives y 10.
            g.drawImage(GameScreen.loadImage(66), -120, GameCanvas.canvasHeight - GameScreen.loadImage(66).getHeight() >> 1, 0);
        }
        // With the panel open, the bottom image comes from the set at 78 when panelChoice is 1 and
        // from the set at 31 when it is 0; any other value draws none. In this class only paint
        // reads panelChoice.
        if (GameCanvas.panelOpen) {
            switch (GameCanvas.panelChoice) {
                case 1: {
                    g.drawImage(GameScreen.loadImage(78 + this.cursor), (GameCanvas.canvasWidth - GameScreen.loadImage(78 + this.cursor).getWidth()) / 2, GameCanvas.canvasHeight - GameScreen.loadImage(78 + this.cursor).getHeight(), 0);
                    break;
                }
                case 0: {
                    g.drawImage(GameScreen.loadImage(31 + this.cursor), (GameCanvas.canvasWidth - GameScreen.loadImage(31 + this.cursor).getWidth()) / 2, GameCanvas.canvasHeight - GameScreen.loadImage(31 + this.cursor).getHeight(), 0);
                }
            }
            if (GameCanvas.canvasWidth == 320 && GameCanvas.canvasHeight == 240) {
                // frame % 4 is below 2 for two frames out of every four, so image 93 moves 2
                // pixels right and image 94 moves 2 pixels left on alternate pairs of frames. The
                // vertical offset from centre is minus 23 on 320 by 240 and plus 17 elsewhere.
                g.drawImage(GameScreen.loadImage(93), this.frame % 4 < 2 ? 0 : 2, (GameCanvas.canvasHeight - GameScreen.loadImage(93).getHeight()) / 2 - 23, 0);
                g.drawImage(GameScreen.loadImage(94), (this.frame % 4 < 2 ? 0 : -2) + GameCanvas.canvasWidth - GameScreen.loadImage(94).getWidth(), (GameCanvas.canvasHeight - GameScreen.loadImage(94).getHeight()) / 2 - 23, 0);
            } else {
                g.drawImage(GameScreen.loadImage(93), this.frame % 4 < 2 ? 0 : 2, (GameCanvas.canvasHeight - GameScreen.loadImage(93).getHeight()) / 2 + 17, 0);
                g.drawImage(GameScreen.loadImage(94), (this.frame % 4 < 2 ? 0 : -2) + GameCanvas.canvasWidth - GameScreen.loadImage(94).getWidth(), (GameCanvas.canvasHeight - GameScreen.loadImage(94).getHeight()) / 2 + 17, 0);
            }
        } else {
            // With the panel closed, the bottom image always comes from the set at 31, and the
            // side images are 84 and 85 instead of 93 and 94.
            g.drawImage(GameScreen.loadImage(31 + this.cursor), (GameCanvas.canvasWidth - GameScreen.loadImage(31 + this.cursor).getWidth()) / 2, GameCanvas.canvasHeight - GameScreen.loadImage(31 + this.cursor).getHeight(), 0);
            if (GameCanvas.canvasWidth == 320 && GameCanvas.canvasHeight == 240) {
                g.drawImage(GameScreen.loadImage(84), this.frame % 4 < 2 ? 0 : 2, (GameCanvas.canvasHeight - GameScreen.loadImage(84).getHeight()) / 2 - 23, 0);
                g.drawImage(GameScreen.loadImage(85), (this.frame % 4 < 2 ? 0 : -2) + GameCanvas.canvasWidth - GameScreen.loadImage(85).getWidth(), (GameCanvas.canvasHeight - GameScreen.loadImage(85).getHeight()) / 2 - 23, 0);
            } else {
                g.drawImage(GameScreen.loadImage(84), this.frame % 4 < 2 ? 0 : 2, (GameCanvas.canvasHeight - GameScreen.loadImage(84).getHeight()) / 2 + 17, 0);
                g.drawImage(GameScreen.loadImage(85), (this.frame % 4 < 2 ? 0 : -2) + GameCanvas.canvasWidth - GameScreen.loadImage(85).getWidth(), (GameCanvas.canvasHeight - GameScreen.loadImage(85).getHeight()) / 2 + 17, 0);
            }
        }
        // The header is image 92 while the panel is open, otherwise image 82; it sits 7 pixels
        // above the bottom on 320 by 240, and at y 9 elsewhere.
        if (GameCanvas.canvasWidth == 320 && GameCanvas.canvasHeight == 240) {
            if (GameCanvas.panelOpen) {
                g.drawImage(GameScreen.loadImage(92), (GameCanvas.canvasWidth - GameScreen.loadImage(92).getWidth()) / 2, GameCanvas.canvasHeight - GameScreen.loadImage(92).getHeight() - 7, 0);
            } else {
                g.drawImage(GameScreen.loadImage(82), (GameCanvas.canvasWidth - GameScreen.loadImage(82).getWidth()) / 2, GameCanvas.canvasHeight - GameScreen.loadImage(82).getHeight() - 7, 0);
            }
        } else if (GameCanvas.panelOpen) {
            g.drawImage(GameScreen.loadImage(92), (GameCanvas.canvasWidth - GameScreen.loadImage(92).getWidth()) / 2, 9, 0);
        } else {
            g.drawImage(GameScreen.loadImage(82), (GameCanvas.canvasWidth - GameScreen.loadImage(82).getWidth()) / 2, 9, 0);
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

    /**
     * Taps in the bottom 30 pixels within 40 pixels of either edge act as the soft key on that
     * side, swapped when swapSoftKeys is set.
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

    final void onKeyPressed(int key) {
        if (key == GameCanvas.keySoftRight) {
            // With the panel open, the right soft key only closes it and resets panelChoice.
            if (GameCanvas.panelOpen) {
                GameCanvas.panelOpen = false;
                GameCanvas.panelChoice = 0;
            } else {
                // With no panel open, the title screen shows itself again and sets Game.running.
                GameScreen.titleScreen.show();
                Game.running = true;
            }
        } else if (key == GameCanvas.keyLeft || key == Canvas.KEY_NUM4) {
            // While the panel is open, Left and Right both flip panelChoice between 0 and 1 rather
            // than moving the cursor.
            if (GameCanvas.panelOpen) {
                if (GameCanvas.panelChoice == 0) {
                    GameCanvas.panelChoice = 1;
                } else {
                    GameCanvas.panelChoice = 0;
                }
            } else if (this.cursor > 0) {
                --this.cursor;
            } else {
                this.cursor = 3;
            }
        } else if (key == GameCanvas.keyRight || key == Canvas.KEY_NUM6) {
            if (GameCanvas.panelOpen) {
                if (GameCanvas.panelChoice == 0) {
                    GameCanvas.panelChoice = 1;
                } else {
                    GameCanvas.panelChoice = 0;
                }
            } else if (this.cursor < 3) {
                ++this.cursor;
            } else {
                this.cursor = 0;
            }
        } else if (key == GameCanvas.keySoftLeft || key == GameCanvas.keyFire || key == Canvas.KEY_NUM5) {
            // The first confirm opens the panel. The second passes the cursor to startGame as its
            // first argument, with 0 and 2 fixed, and then closes the panel.
            if (GameCanvas.panelOpen) {
                switch (this.cursor) {
                    case 0: {
                        GameScreen.playScreen.startGame(0, 0, 2);
                        GameScreen.playScreen.show();
                        break;
                    }
                    case 1: {
                        GameScreen.playScreen.startGame(1, 0, 2);
                        GameScreen.playScreen.show();
                        break;
                    }
                    case 2: {
                        GameScreen.playScreen.startGame(2, 0, 2);
                        GameScreen.playScreen.show();
                        break;
                    }
                    case 3: {
                        GameScreen.playScreen.startGame(3, 0, 2);
                        GameScreen.playScreen.show();
                    }
                }
                GameCanvas.panelOpen = false;
                // chosenGirl also picks the record that ScoreStore.saveScore writes to.
                Game.chosenGirl = this.cursor;
                // Sound 3 is stopped and a repaint is requested after the play screen has been
                // shown.
                GameScreen.stopSound(3);
                canvas.repaint();
            } else {
                GameCanvas.panelOpen = true;
            }
        }
    }
}
