/*
 * Runs the startup sequence on one full-screen canvas, then hands painting and input to the
 * current GameScreen. While loading is true, paint takes one of two paths chosen by introMode. One
 * path shows a logo with a sound prompt, then the scripted three-slot animation that drawIntro
 * renders from script. The other is a timed splash that ends in a drawn sound question. keyPressed
 * and pointerPressed answer those prompts, set GameScreen.muted and start audio. Progress lives in
 * fields such as introTick, frame, logoOnly and promptShown, so each repaint moves the sequence
 * one step.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas extends Canvas {

    /**
     * Receives painting and input once loading ends; setScreen replaces it.
     */
    GameScreen screen = null;
    Font font;
    /**
     * True from construction until the sound question is answered (splash path) or the script runs
     * out (intro path); while true, paint draws only the startup sequence.
     */
    boolean loading;
    Image logoOne;
    Image logoTwo;
    Image background;
    Image gameLogo;
    Image soundPrompt;
    /**
     * Intro frames logo0.png to logo5.png, indexed directly by the image values in script rows.
     */
    Image[] logoFrames = new Image[6];
    Image logo51Image;
    Image logo52Image;
    /**
     * Row of script on show; paint advances it once per frame after the sound choice, and
     * drawIntro reads it.
     */
    public static int frame = 0;
    /**
     * Horizontal centers of the three intro slots inside the 176 by 208 intro area.
     */
    int[] xPositions = new int[]{35, 88, 140};
    /**
     * Vertical offsets added to a base y of 100 for ordinary frames, used as a slot's second value
     * in script.
     */
    int[] offsets = new int[]{16, 14, 5, 1, -3, -2, 2};
    /**
     * For image 5 the slot's second value picks a picture instead of an offset: 18 draws
     * logo51Image, 15 draws frame 5 at y 100, -2 draws logo52Image, and 0 draws nothing.
     */
    int[] modes = new int[]{18, 15, -2, 0};
    int[][] script;
    /**
     * Time the previous intro frame finished; zero means no frame has been timed yet.
     */
    long lastFrameTime = 0;
    public static int frameDelay = 40;
    /**
     * Cleared by paint after the last script row; the next paint then ends loading.
     */
    static boolean introActive = true;
    /**
     * While true the intro shows only the game logo, plus the prompt image after 20 ticks; either
     * sound answer clears it and starts the script.
     */
    static boolean logoOnly = true;
    static boolean introMode = true;
    static boolean showLogo = true;
    /**
     * Makes the splash path jump straight to its sound question by forcing introTick to 42.
     */
    static boolean skipIntro = false;
    static boolean musicOn = true;
    /**
     * Set while the splash path shows its sound question; soft keys and corner taps count as the
     * answer until it clears.
     */
    static boolean promptShown = false;
    static boolean exitPrompt = false;
    static boolean paused = false;
    static boolean moreGamesPrompt = false;
    static boolean busy = false;
    static int counter = 0;
    int startIndex = 6;
    int pageSize = 6;
    static boolean clearArchivePrompt = false;
    static boolean keyHint = true;
    static int lastScreen = -1;
    static int trackType = 0;
    static boolean altSound = false;
    static boolean showResult = false;
    static boolean returnToTitle = false;
    static boolean returnPrompt = false;
    static boolean promoShown = false;
    static int panelChoice = 0;
    static boolean panelOpen = false;
    static int initialSelection = 3;
    static int noneValue = -1;
    /**
     * Several names share one value (leftOption, keySoftLeft and softKeyLeft are all -6), so
     * comparing against any of them matches the same key.
     */
    static int keyUp = -1;
    static int unusedKey = -2;
    static int keyDown = -2;
    static int leftKey = -3;
    static int keyLeft = -3;
    static int rightKey = -4;
    static int keyRight = -4;
    static int confirmKey = -5;
    static int keyFire = -5;
    static int keySelect = -5;
    static boolean debugMode = false;
    /**
     * Trades which corner each soft-key label is drawn in and which code each corner tap sends;
     * keyPressed still reads leftOption and rightOption the same way.
     */
    static boolean swapSoftKeys = false;
    static int leftOption = -6;
    static int keySoftLeft = -6;
    static int softKeyLeft = -6;
    static int rightOption = -7;
    static int keySoftRight = -7;
    static int softKeyRight = -7;
    static int screenWidth = 240;
    static int width = 240;
    static int canvasWidth = 240;
    static int screenHeight = 320;
    static int height = 320;
    static int canvasHeight = 320;
    /**
     * Counts up to 21 in the intro path and from 0 to 42 in the splash path, where 42 holds the
     * sound question on screen.
     */
    public static int introTick = 0;

    public GameCanvas(GameScreen screen, Font font) {
        // Intro rows: (image, y offset) for each of three slots, then the frame delay in ms
        this.script = new int[][]{
            {2, this.offsets[6], 0, this.offsets[6], 1, this.offsets[6], 500},
            {2, this.offsets[2], 0, this.offsets[2], 1, this.offsets[2], frameDelay},
            {2, this.offsets[1], 0, this.offsets[1], 1, this.offsets[1], frameDelay},
            {2, this.offsets[0], 0, this.offsets[0], 1, this.offsets[0], frameDelay, 2},
            {-1, this.modes[0], -1, this.modes[0], -1, this.modes[0], frameDelay},
            {-1, this.modes[0], 5, this.modes[0], -1, this.modes[0], frameDelay},
            {-1, this.modes[0], 5, this.modes[1], -1, this.modes[0], frameDelay},
            {-1, this.modes[0], 5, this.modes[2], -1, this.modes[0], frameDelay},
            {-1, this.modes[0], 5, this.modes[3], -1, this.modes[0], frameDelay},
            {-1, this.modes[0], 5, this.modes[0], -1, this.modes[0], frameDelay},
            {-1, this.modes[0], 5, this.modes[1], 5, this.modes[0], frameDelay, 1},
            {-1, this.modes[0], 5, this.modes[2], 5, this.modes[1], frameDelay},
            {5, this.modes[0], 5, this.modes[3], 5, this.modes[2], frameDelay},
            {5, this.modes[1], 5, this.modes[0], 5, this.modes[3], frameDelay},
            {5, this.modes[2], 5, this.modes[1], 5, this.modes[0], frameDelay},
            {5, this.modes[3], 5, this.modes[2], 5, this.modes[1], frameDelay},
            {5, this.modes[0], 5, this.modes[3], 5, this.modes[2], frameDelay},
            {5, this.modes[1], 5, this.modes[0], 5, this.modes[3], frameDelay},
            {5, this.modes[2], 2, this.offsets[0], 5, this.modes[0], frameDelay},
            {5, this.modes[3], 2, this.offsets[1], 5, this.modes[1], frameDelay},
            {5, this.modes[0], 2, this.offsets[2], 5, this.modes[2], frameDelay},
            {5, this.modes[1], 2, this.offsets[3], 5, this.modes[3], frameDelay},
            {5, this.modes[2], 2, this.offsets[4], 5, this.modes[0], frameDelay},
            {5, this.modes[3], 2, this.offsets[5], 5, this.modes[1], frameDelay},
            {3, this.offsets[0], 2, this.offsets[6], 5, this.modes[2], frameDelay},
            {3, this.offsets[1], 2, this.offsets[6], 5, this.modes[3], frameDelay},
            {3, this.offsets[2], 2, this.offsets[6], 5, this.modes[0], frameDelay},
            {3, this.offsets[3], 2, this.offsets[6], 5, this.modes[1], frameDelay},
            {3, this.offsets[4], 2, this.offsets[6], 5, this.modes[2], frameDelay},
            {3, this.offsets[5], 2, this.offsets[6], 5, this.modes[3], frameDelay},
            {4, this.offsets[0], 2, this.offsets[6], 3, this.offsets[6], frameDelay},
            {4, this.offsets[1], 2, this.offsets[6], 3, this.offsets[6], frameDelay},
            {4, this.offsets[2], 2, this.offsets[6], 3, this.offsets[6], frameDelay},
            {4, this.offsets[6], 2, this.offsets[6], 3, this.offsets[6], 1000}
        };
        // Loads every startup image up front; paint drops them again once loading ends.
        try {
            this.logoOne = Image.createImage("/logoo.png");
            this.logoTwo = Image.createImage("/logo.png");
            this.background = Image.createImage("/bg.png");
            this.gameLogo = Image.createImage("/gameLogo.png");
            this.soundPrompt = Image.createImage("/soundAsk.png");

            for (int i = 0; i < 6; ++i) {
                this.logoFrames[i] = Image.createImage("/logo" + i + ".png");
            }

            this.logo51Image = Image.createImage("/logo51.png");
            this.logo52Image = Image.createImage("/logo52.png");
        } catch (Exception e) {
        }

        // The first paints therefore draw the startup sequence instead of screen.
        this.loading = true;
        this.screen = screen;
        this.font = font;
        Game.running = true;
        this.setFullScreenMode(true);
    }

    public final void setScreen(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Draws one startup step per call while loading, so the sequence advances only as fast as
     * repaints arrive; afterwards it delegates to screen.
     */
    public final void paint(Graphics g) {
        if (this.loading) {
            g.setColor(0);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.fillRect(0, 0, screenWidth, screenHeight);
            if (introMode) {
                // Anchor 3 centers the logo on both axes; once more than 20 ticks have passed, the
                // prompt image is added, anchored bottom-left.
                if (logoOnly) {
                    g.setColor(0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(this.gameLogo, screenWidth / 2, screenHeight / 2, 3);
                    if (introTick > 20) {
                        g.setColor(0);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        g.drawImage(this.gameLogo, screenWidth / 2, screenHeight / 2, 3);
                        g.drawImage(this.soundPrompt, 0, screenHeight, 32 | 4);
                    }
                } else if (introActive) {
                    // Centers the 176 by 208 intro area; on a 240 by 320 screen the shift is (32,
                    // 56), and translating back keeps later drawing in screen coordinates.
                    int introX = (screenWidth - 176) / 2;
                    int introY = (screenHeight - 208) / 2;
                    g.translate(introX, introY);
                    this.drawIntro(g);
                    g.translate(-introX, -introY);
                } else {
                    this.loading = false;
                }

                // Stops at 21, just past the 20 that enables the prompt image and input.
                if (introTick <= 20) {
                    ++introTick;
                }

                // Sleeps for the delay of the row just drawn (500 ms for the first, 1000 ms for
                // the last), advances frame, then sleeps again if under frameDelay ms have passed
                // since the previous frame.
                if (!logoOnly) {
                    try {
                        Thread.sleep(this.script[frame][6]);
                        ++frame;
                        if (this.lastFrameTime == 0) {
                            this.lastFrameTime = System.currentTimeMillis();
                        } else {
                            long elapsed = System.currentTimeMillis() - this.lastFrameTime;
                            if (elapsed < frameDelay) {
                                Thread.sleep(frameDelay - elapsed);
                            }

                            this.lastFrameTime = System.currentTimeMillis();
                        }

                        // Clearing introActive here stops drawIntro from reading a row past the
                        // end and starts looping music 0.
                        if (frame >= this.script.length) {
                            introActive = false;
                            GameScreen.playMusic(0, true, 1);
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                if (skipIntro) {
                    introTick = 42;
                }

                // Ticks 0 to 19 show logoOne on white; subtraction binds tighter than the shift,
                // so (240 - width) >> 1 centers it. With showLogo off the ticks jump to 20.
                if (introTick < 20) {
                    if (showLogo) {
                        g.setColor(16777215);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        g.drawImage(this.logoOne, screenWidth - this.logoOne.getWidth() >> 1, screenHeight - this.logoOne.getHeight() >> 1, 0);
                    } else {
                        introTick = 20;
                    }
                } else if (introTick >= 20 && introTick < 42) {
                    // Ticks 20 to 41 show logoTwo. Each region is drawn at its own source row
                    // relative to the centered image (source y 80 at +80), so pieces land where
                    // they sit in the whole image.
                    g.drawRegion(this.logoTwo, 0, 80, 240, 90, 0, (screenWidth - this.logoTwo.getWidth()) / 2, (screenHeight - this.logoTwo.getHeight()) / 2 + 80, 0);
                    // From tick 27 a 140-row band replaces the 90-row band; before that, two
                    // 16-row strips slide in from opposite sides by 25 px per tick.
                    if (introTick >= 27) {
                        g.drawRegion(this.logoTwo, 0, 80, 240, 140, 0, (screenWidth - this.logoTwo.getWidth()) / 2, (screenHeight - this.logoTwo.getHeight()) / 2 + 80, 0);
                    } else {
                        // At tick 23 the left strip sits at 75 - 105 = -30 from the image's left
                        // edge.
                        g.drawRegion(this.logoTwo, 0, 0, 105, 16, 0, (screenWidth - this.logoTwo.getWidth()) / 2 + (introTick - 20) * 25 - 105, (screenHeight - this.logoTwo.getHeight()) / 2 + 183, 0);
                        // At tick 23 the right strip starts 75 px inside the image's right edge.
                        g.drawRegion(this.logoTwo, 165, 0, 75, 16, 0, (screenWidth - this.logoTwo.getWidth()) / 2 + this.logoTwo.getWidth() - (introTick - 20) * 25, (screenHeight - this.logoTwo.getHeight()) / 2 + 183, 0);
                    }
                }

                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                // At tick 42 counting stops and the question is redrawn on each paint; 1|32
                // anchors at horizontal center and bottom, and 4|32 and 8|32 pin the labels to the
                // bottom corners.
                if (introTick == 42) {
                    promptShown = true;
                    g.setColor(0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    GameScreen.drawText(g, "\u5f00\u542f\u58f0\u97f3\uff1f", screenWidth / 2, screenHeight / 2, 1 | 32, -1, this.font);
                    if (swapSoftKeys) {
                        GameScreen.drawText(g, "\u5426", 2, screenHeight - 2, 4 | 32, -1, this.font);
                        GameScreen.drawText(g, "\u662f", screenWidth - 2, screenHeight - 2, 8 | 32, -1, this.font);
                    } else {
                        GameScreen.drawText(g, "\u662f", 2, screenHeight - 2, 4 | 32, -1, this.font);
                        GameScreen.drawText(g, "\u5426", screenWidth - 2, screenHeight - 2, 8 | 32, -1, this.font);
                    }
                } else {
                    ++introTick;
                }
            }
        } else {
            g.setFont(this.font);
            if (this.screen != null) {
                this.screen.paint(g);
            }

            // Releases the startup images for reclaiming; this repeats on every later paint but
            // only assigns null.
            this.logoTwo = null;
            this.logoOne = null;
            this.gameLogo = null;
            this.soundPrompt = null;
            this.background = null;

            for (int i = 0; i < 6; ++i) {
                this.logoFrames[i] = null;
            }

            this.logo51Image = null;
            this.logo52Image = null;
        }
    }

    /**
     * Each slot i reads an image value at column 2i and a y value at 2i+1, and -1 leaves it empty.
     * Values 3 and 4 use the first and third slot's x whatever their slot, so row {4, 16, 2, 2, 3,
     * 2, 40} draws frame 4 at (140, 116), frame 2 at (88, 102) and frame 3 at (35, 102).
     */
    public final void drawIntro(Graphics g) {
        g.drawImage(this.background, 0, 0, 0);

        for (int i = 0; i < 3; ++i) {
            if (this.script[frame][i * 2] != -1) {
                int xPos = this.xPositions[i];
                if (this.script[frame][i * 2] == 3) {
                    xPos = this.xPositions[0];
                } else if (this.script[frame][i * 2] == 4) {
                    xPos = this.xPositions[2];
                }

                if (this.script[frame][i * 2] == 5) {
                    // Nudges the second and third slots 1 px left for the top-center-anchored (17)
                    // pictures at fixed y 73 and 72.
                    int[] xAdjust = new int[]{0, -1, -1};
                    if (this.script[frame][i * 2 + 1] == this.modes[0]) {
                        g.drawImage(this.logo51Image, xPos + xAdjust[i], 73, 17);
                    } else if (this.script[frame][i * 2 + 1] == this.modes[1]) {
                        g.drawImage(this.logoFrames[this.script[frame][i * 2]], xPos, 100, 3);
                    } else if (this.script[frame][i * 2 + 1] == this.modes[2]) {
                        g.drawImage(this.logo52Image, xPos + xAdjust[i], 72, 17);
                    }
                } else {
                    g.drawImage(this.logoFrames[this.script[frame][i * 2]], xPos, this.script[frame][i * 2 + 1] + 100, 3);
                }
            }
        }
    }

    /**
     * While a sound prompt is up, only taps in the bottom 30 px within 40 px of either edge count,
     * each sending the code of the label drawn in that corner; otherwise taps go to screen.
     */
    public final void pointerPressed(int x, int y) {
        if (introMode && introTick > 20) {
            if (introActive) {
                if (y > screenHeight - 30) {
                    if (x < 40) {
                        if (swapSoftKeys) {
                            this.keyPressed(rightOption);
                        } else {
                            this.keyPressed(leftOption);
                        }
                    } else if (x > screenWidth - 40) {
                        if (swapSoftKeys) {
                            this.keyPressed(leftOption);
                        } else {
                            this.keyPressed(rightOption);
                        }
                    }
                }
            } else if (this.screen != null) {
                this.screen.onPointerPressed(x, y);
            }
        } else {
            if (promptShown) {
                if (y > screenHeight - 30) {
                    if (x < 40) {
                        if (swapSoftKeys) {
                            this.keyPressed(rightOption);
                        } else {
                            this.keyPressed(leftOption);
                        }
                    } else if (x > screenWidth - 40) {
                        if (swapSoftKeys) {
                            this.keyPressed(leftOption);
                        } else {
                            this.keyPressed(rightOption);
                        }
                    }
                }
            } else if (this.screen != null) {
                this.screen.onPointerPressed(x, y);
            }
        }
    }

    public final void pointerReleased(int x, int y) {
    }

    public final void keyPressed(int keyCode) {
        if (introMode && introTick > 20) {
            if (introActive) {
                // Left soft key unmutes, starts the script and plays sound 62 once; right soft key
                // mutes and starts the script silently.
                if (keyCode == leftOption) {
                    GameScreen.muted = false;
                    logoOnly = false;
                    GameScreen.playMusic(62, false, 1);
                } else if (keyCode == rightOption) {
                    GameScreen.muted = true;
                    logoOnly = false;
                }
            } else if (this.screen != null) {
                this.screen.onKeyPressed(keyCode);
            }
        } else if (promptShown) {
            // Left soft key, fire or 5 unmute, and right soft key mutes; either answer ends
            // loading and starts looping music 0, while other keys do nothing.
            if (keyCode != leftOption && keyCode != confirmKey && keyCode != Canvas.KEY_NUM5) {
                if (keyCode == rightOption) {
                    GameScreen.muted = true;
                    promptShown = false;
                    this.loading = false;
                    GameScreen.playMusic(0, true, 1);
                }
            } else {
                GameScreen.muted = false;
                promptShown = false;
                this.loading = false;
                GameScreen.playMusic(0, true, 1);
            }
        } else if (this.screen != null) {
            this.screen.onKeyPressed(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
    }

    /**
     * Stops sound channel 3 unless muted, and if playScreen is in state 2 sends it a left soft-key
     * press.
     */
    public final void hideNotify() {
        if (!GameScreen.muted) {
            GameScreen.stopSound(3);
        }

        if (GameScreen.playScreen.state == 2) {
            GameScreen.playScreen.onKeyPressed(leftOption);
        }
    }

    /**
     * Restarts looping music 0 only when sound is on and lastScreen is 0.
     */
    public final void showNotify() {
        if (!GameScreen.muted && lastScreen == 0) {
            GameScreen.playMusic(0, true, 1);
        }
    }
}
