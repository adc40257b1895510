/*
 * Runs a four-slot selection screen drawn over the title screen background. In state 0 the player
 * moves a cursor across a two-column grid of slots, and a slot shows a badge when its entry in
 * scores is positive. Firing on such a slot switches to state 1, where each later key press
 * advances step through a short sequence of picture layers drawn by drawSelection. Once step
 * passes 3 the grid returns. update only advances the frame counter used for the cursor wobble and
 * lets the title screen animate.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class ActionMenu extends GameScreen {
	int frame = 0;
	/**
	 * Top-left corners of the four slots: indices 0 and 1 form the left column and 2 and 3 the
	 * right, so up and down move by 1 and left and right move by 2.
	 */
	int[][] positions = {
		{34, 120},
		{34, 190},
		{130, 120},
		{130, 190},
	};
	int cursor;
	int step;
	/**
	 * Offset of the cursor image from the selected slot's corner.
	 */
	int offsetX = -13;
	int offsetY = 24;
	int state;
	int iconX = 27;
	int iconY = 6;

	/**
	 * Each showing starts on the grid with the first slot selected; step is left as it was but is
	 * reset before it is used.
	 */
	final void show() {
		state = 0;
		cursor = 0;
		super.show();
	}

	/**
	 * Draws the category icon, then the layers for the given step. Steps 0 to 2 add images for
	 * each category, while step 3 draws only the icon. Image 26 is drawn last, over everything.
	 */
	final void drawSelection(Graphics g, int category, int step) {
		g.drawImage(loadImage(1 + category), iconX, iconY,
				Graphics.TOP | Graphics.LEFT);

		switch (category) {
		case 0:
			if (step == 0) {
				g.drawImage(loadImage(15), 76, 11,
						Graphics.TOP | Graphics.LEFT);
			} else if (step == 1) {
				g.drawImage(loadImage(13), 103, 91,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(loadImage(14), 105, 138,
						Graphics.TOP | Graphics.LEFT);
			} else if (step == 2) {
				g.drawImage(loadImage(14), 105, 138,
						Graphics.TOP | Graphics.LEFT);
			}
			break;
		case 1:
			if (step == 0) {
				g.drawImage(loadImage(16), 89, 68,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(loadImage(17), 86, 67,
						Graphics.TOP | Graphics.LEFT);
			} else if (step == 1) {
				g.drawImage(loadImage(16), 89, 68,
						Graphics.TOP | Graphics.LEFT);
			} else if (step == 2) {
				// Crops rows 56 to 135 of image 16 and draws them at 68 + 56, so the lower part
				// stays where it was at step 1 and the top 56 rows disappear.
				g.drawImage(Image.createImage(loadImage(16), 0, 56, 66, 80,
						Sprite.TRANS_NONE), 89, 124,
						Graphics.TOP | Graphics.LEFT);
			}
			break;
		case 2:
			if (step == 0) {
				g.drawImage(loadImage(18), 107, 76,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(loadImage(19), 99, 78,
						Graphics.TOP | Graphics.LEFT);
			} else if (step == 1) {
				g.drawImage(loadImage(18), 107, 76,
						Graphics.TOP | Graphics.LEFT);
			} else if (step == 2) {
				// Keeps rows 0 to 29 and 44 to 106 of image 18 in place, leaving out rows 30 to
				// 43.
				Image halfTop = Image.createImage(loadImage(18), 0, 0, 51, 30,
						Sprite.TRANS_NONE);
				Image halfBottom = Image.createImage(loadImage(18), 0, 44, 51,
						63, Sprite.TRANS_NONE);
				g.drawImage(halfTop, 107, 76, Graphics.TOP | Graphics.LEFT);
				g.drawImage(halfBottom, 107, 76 + 44, Graphics.TOP | Graphics.LEFT);
			}
			break;
		case 3:
			if (step == 0) {
				g.drawImage(loadImage(22), 91, 106,
						Graphics.TOP | Graphics.LEFT);
			} else if (step == 1) {
				g.drawImage(loadImage(21), 114, 145,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(loadImage(20), 91, 79,
						Graphics.TOP | Graphics.LEFT);
			} else if (step == 2) {
				g.drawImage(loadImage(21), 114, 145,
						Graphics.TOP | Graphics.LEFT);
			}
			break;
		}

		g.drawImage(loadImage(26), 23, 2,
				Graphics.TOP | Graphics.LEFT);
	}

	final void paint(Graphics g) {
		g.setClip(0, 0, canvasWidth, canvasHeight);
		if (state == 0) {
			titleScreen.drawBackground(g, 1);
			g.drawImage(loadImage(66),
					(canvasWidth - loadImage(66).getWidth()) >> 1,
					(canvasHeight - loadImage(66).getHeight()) >> 1,
					Graphics.TOP | Graphics.LEFT);
			for (int i = 0; i < 4; i++) {
				g.drawImage(loadImage(37), positions[i][0], positions[i][1],
						Graphics.TOP | Graphics.LEFT);

				if (scores[i + 1] > 0)
					g.drawImage(loadImage(9 + i), positions[i][0] + 7 + 1,
							positions[i][1] + 6 + 5,
							Graphics.TOP | Graphics.LEFT);
			}
			// The cursor shifts 3 pixels left for two of every four frames. For example, frame 5
			// gives 5 % 4 = 1, so x is 34 - 13 - 3 = 18 for slot 0.
			g.drawImage(loadImage(64),
					positions[cursor][0] + offsetX +
					((frame % 4) < 2 ? -3 : 0),
					positions[cursor][1] + offsetY,
					Graphics.TOP | Graphics.LEFT);
		} else {
			titleScreen.drawBackground(g, 0);
			drawSelection(g, cursor, step);
		}

		// The soft key label sits in the bottom-left corner when soft keys are swapped, otherwise
		// in the bottom-right.
		if (GameCanvas.swapSoftKeys)
			g.drawImage(loadImage(7), 0, canvasHeight - loadImage(7).getHeight(),
					Graphics.TOP | Graphics.LEFT);
		else
			g.drawImage(loadImage(7), canvasWidth - loadImage(7).getWidth(),
					canvasHeight - loadImage(7).getHeight(),
					Graphics.TOP | Graphics.LEFT);
	}

	final void update() {
		// frame cycles through 0 to 100, and only its value modulo 4 is read.
		frame++;
		if (frame > 100)
			frame = 0;
		titleScreen.update();
	}

	public final void onPointerPressed(int x, int y) {
		// Bottom 30 pixels only. Here the left corner always maps to softKeyRight and the right
		// corner to softKeyLeft, whatever GameCanvas.swapSoftKeys is set to.
		if (y > canvasHeight - 30) {
			if (x < 40)
				onKeyPressed(softKeyRight);
			else if (x > canvasWidth - 40)
				onKeyPressed(softKeyLeft);
		}
	}

	final void onKeyPressed(int keyCode) {
		// Showing the title screen does not end this method: the same key is still handled below,
		// so in state 1 it also advances step.
		if (keyCode == softKeyLeft)
			titleScreen.show();

		if (state == 0) {
			if (keyCode == keyDown || keyCode == Canvas.KEY_NUM8) {
				// Moves stop at the grid edges; a blocked move falls through without changing
				// anything.
				if (cursor < 3) {
					cursor++;
					return;
				}
			} else if (keyCode == keyUp || keyCode == Canvas.KEY_NUM2) {
				if (cursor > 0) {
					cursor--;
					return;
				}
			} else if (keyCode == keyLeft || keyCode == Canvas.KEY_NUM4) {
				if (cursor > 1) {
					cursor -= 2;
					return;
				}
			} else if (keyCode == keyRight || keyCode == Canvas.KEY_NUM6) {
				if (cursor < 2) {
					cursor += 2;
					return;
				}
			} else if (keyCode == keyFire || keyCode == Canvas.KEY_NUM5) {
				// A slot whose scores[1 + cursor] entry is 0 leaves the grid showing; otherwise
				// the sequence starts at step 0.
				step = 0;
				state = 1;
				if (step == scores[1 + cursor])
					state = 0;
				return;
			}
		} else {
			// Any key advances the sequence; after step 3 the next press makes step 4 and returns
			// to the grid.
			step++;
			if (step > 3)
				state = 0;
		}
	}
}
