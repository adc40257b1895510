/*
 * Acts as base and shared runtime for all screens: the static block builds the font, canvas, sound
 * player, name tables and one instance of each screen, loads six saved scores and starts a 100 ms
 * timer that calls update on the current screen. show makes a screen current and empties the image
 * cache. Scores move between the scores array and record 1 of the "records" store. drawWrappedText
 * splits text on markers and passes the pieces to splitText, drawColoredText and drawText.
 */
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

abstract class GameScreen
{
	static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	// HelpScreen's static textY reads these while the static block below runs, so they are set first.
	final static int canvasWidth = GameCanvas.canvasWidth;
	final static int canvasHeight = GameCanvas.canvasHeight;
	final static int softKeyLeft = GameCanvas.softKeyLeft;
	final static int softKeyRight = GameCanvas.softKeyRight;
	final static int keyUp = GameCanvas.keyUp;
	final static int keyDown = GameCanvas.keyDown;
	final static int keyLeft = GameCanvas.keyLeft;
	final static int keyRight = GameCanvas.keyRight;
	final static int keyFire = GameCanvas.keyFire;
	static int fontHeight;
	static GameScreen current;
	static GameCanvas canvas;
	static Random random;
	static boolean muted;
	static SoundPlayer sound;
	/**
	 * Six values persisted as 24 little-endian bytes in record 1 of the "records" store; they
	 * start at zero and keep that value if loading fails.
	 */
	static int[] scores;
	static String[] imageNames;
	static String[] soundNames;
	static Image[] images;
	static Image tileFaceImage;
	static Image[] borderImages;
	static Image[] numberImages;
	static Image[] moneyNumberImages;
	static Image[] timerNumberImages;
	static ImageAssets titleScreen;
	static TitleScreen selectScreen;
	static MahjongRound playScreen;
	static MenuScreen menuScreen;
	static ActionMenu galleryScreen;
	static HelpScreen helpScreen;
	static ScoreStore scoreStore;

	static {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		font.stringWidth("\u5218");
		fontHeight = font.getHeight();
		current = null;
		canvas = new GameCanvas(null, font);
		random = new Random(new Date().getTime());
		muted = false;
		sound = new SoundPlayer();
		scores = new int[] { 0, 0, 0, 0, 0, 0 };
		imageNames = new String[] { "title.png", "girl1.png", "girl2.png", "girl3.png", "girl4.png", "ok.png", "no.png",
				"back.png", "caidan.png", "girl1smile.png", "girl2smile.png", "girl3smile.png", "girl4smile.png",
				"girl1a.png", "girl1b.png", "girl1c.png", "girl2a.png", "girl2b.png", "girl3a.png", "girl3b.png",
				"girl4a.png", "girl4b.png", "girl4c.png", "mahjong.png", "tablecorner.png", "menu.png",
				"showborder.png", "table1.png", "table2.png", "table3.png", "table4.png", "level1.png", "level2.png",
				"level3.png", "level4.png", "titleword.png", "cancel.png", "manborder.png", "time.png", "cloud.png",
				"showtalk.png", "mjborder1.png", "mjborder2.png", "mjborder3.png", "mjborder4.png", "east.png",
				"msg.png", "west.png", "north.png", "money.png", "money_1.png", "music.png", "border.png", "number.png",
				"eat.png", "bump.png", "stick.png", "hu.png", "color1.png", "color2.png", "color3.png", "color4.png",
				"option.png", "select.png", "flag.png", "menucolor.png", "mask.png", "number1.png", "number2.png",
				"tablecorner1.png", "tablecorner2.png", "tablecorner3.png", "table1_2.png", "table2_2.png",
				"table3_2.png", "table4_2.png", "ingamemenu.png", "ingamemenu2.png", "level1d.png", "level2d.png",
				"level3d.png", "level4d.png", "girlchoose.png", "girldtl.png", "arrowL.png", "arrowR.png",
				"girldtltext.png", "text1.png", "text2.png", "text3.png", "text4.png", "optioneat.png",
				"dresschoose.png", "arrowGL.png", "arrowGR.png" };
		soundNames = new String[] { "bg.mid", "give.mid", "win.mid", "lose.mid", "bump.mid", "pai.mid", "Chi.wav", "Peng.wav",
				"Gang.wav", "Hu.wav", "Wan_01.wav", "Wan_02.wav", "Wan_03.wav", "Wan_04.wav", "Wan_05.wav",
				"Wan_06.wav", "Wan_07.wav", "Wan_08.wav", "Wan_09.wav", "Tong_01.wav", "Tong_02.wav", "Tong_03.wav",
				"Tong_04.wav", "Tong_05.wav", "Tong_06.wav", "Tong_07.wav", "Tong_08.wav", "Tong_09.wav", "Sou_01.wav",
				"Sou_02.wav", "Sou_03.wav", "Sou_04.wav", "Sou_05.wav", "Sou_06.wav", "Sou_07.wav", "Sou_08.wav",
				"Sou_09.wav", "", "", "", "", "", "", "", "", "", "Dong.wav", "Nan.wav", "Xi.wav", "Bei.wav",
				"BaiBan.wav", "FaCai.wav", "HongZhong.wav", "ChuPai.wav", "ChuPaiLow.wav", "Girl_Chi.wav",
				"Girl_Peng.wav", "Girl_Gang.wav", "Girl_Hu.wav", "ZiMo.wav", "Girl_ZiMo.wav", "Give.wav", "sound1.mid" };
		images = new Image[imageNames.length];
		borderImages = new Image[9];
		numberImages = new Image[11];
		moneyNumberImages = new Image[11];
		timerNumberImages = new Image[11];
		titleScreen = new ImageAssets();
		selectScreen = new TitleScreen();
		playScreen = new MahjongRound();
		menuScreen = new MenuScreen();
		galleryScreen = new ActionMenu();
		helpScreen = new HelpScreen();
		scoreStore = new ScoreStore();
		// Needs Game.instance to be set before GameScreen is first used, because this static block
		// runs at that point and binds the canvas to that MIDlet's Display.
		Display.getDisplay(Game.instance).setCurrent(canvas);
		try {
			// On the first run the store is created and an empty record is added, so record id 1
			// exists when saveRecords later calls setRecord(1, ...).
			RecordStore r = RecordStore.openRecordStore("records", true);
			if (r.getNumRecords() == 0) {
				r.addRecord(null, 0, 0);
				r.closeRecordStore();
			} else {
				// scores are stored as little-endian 4-byte values
				byte[] b = r.getRecord(1);
				r.closeRecordStore();
				for (int i = 0; i < scores.length; i++)
					scores[i] = (b[i*4+3] & 0xFF) << 24 | (b[i*4+2] & 0xFF) << 16
							| (b[i*4+1] & 0xFF) << 8 | (b[i*4] & 0xFF);
			}
		} catch (Exception e) {}
		// Fires every 100 ms, starting at once, on the Timer's own thread; current is read again
		// on each tick.
		new Timer().scheduleAtFixedRate(new TimerTask() {
			public final void run() {
				if (GameScreen.current != null)
					GameScreen.current.update();
			}
		}, 0L, 100L);
	}

	/**
	 * Byte i holds scores[i/4] shifted right by (i%4)*8, e.g. byte 5 is scores[1] >> 8 cut to 8
	 * bits; store errors are ignored.
	 */
	final static void saveRecords() {
		try {
			byte[] b = new byte[4*scores.length];
			for (int i=0; i<b.length; i++)
				b[i] = (byte)(scores[i/4] >> (i%4)*8);
			RecordStore r = RecordStore.openRecordStore("records", true);
			r.setRecord(1, b, 0, b.length);
			r.closeRecordStore();
		} catch (Exception e) {}
	}

	/**
	 * Stops sound through the immediate-stop branch and writes the scores before telling the
	 * platform the MIDlet is finished.
	 */
	final static void exitGame() {
		stopSound(3);
		saveRecords();
		Game.instance.notifyDestroyed();
	}

	/**
	 * Lazily loads and caches image i from the JAR root; a failed load yields null.
	 */
	final static Image loadImage(int i) {
		try {
			if (images[i] == null)
				images[i] = Image.createImage("/"+imageNames[i]);
		} catch (Exception e) {}
		return images[i];
	}

	/**
	 * Gives 0..max-1, e.g. nextInt -7 with max 5 gives 7 % 5 = 2; max 0 makes % throw.
	 */
	final static int randomInt(int max) {
		return Math.abs(random.nextInt()) % max;
	}

	final static void stopSound(int type)
	{
		sound.stopPlayback(type);
	}
	/**
	 * Records the requested type and index in GameCanvas, stops the current player with that type,
	 * then loads and starts the new sound; loop true repeats it endlessly.
	 */
	final static void playMusic(int index, boolean loop, int type)
	{
		GameCanvas.trackType = type;
		GameCanvas.lastScreen = index;
		stopSound(GameCanvas.trackType);
		// With altSound on, a WAV request (type 2) becomes MIDI: indexes 10..54 and 61 map to
		// soundNames[5], any other to soundNames[4], e.g. 20 gives 5 and 7 gives 4.
		if (GameCanvas.altSound && type == 2) {
			type = 1;
			if ((index > 9 && index < 55) || index==61) index = 5;
			else index = 4;
		}
		sound.loadSound(soundNames[index], type);
		sound.startPlayback(loop);
	}
	/**
	 * Drops every cached image before the gc request so the new screen's loadImage calls reload
	 * only what it draws.
	 */
	void show()
	{
		current = this;
		canvas.setScreen(this);
		for (int i = 0; i < images.length; i++)
			images[i] = null;
		System.gc();
		canvas.repaint();
	}
	abstract void paint(Graphics g);
	void update() { }
	void onKeyPressed(int key) { }
	void onPointerPressed(int x, int y) { }

	/**
	 * Width of one fixed wide character; drawWrappedText divides pixel widths by it, so wrapping
	 * counts characters rather than measuring each one.
	 */
	public final static int getCharWidth(Font font) {
		return font.charWidth('\u5218');
	}

	public static int lineChars = 0;
	/**
	 * Restores the graphics font and color afterwards; returns false without drawing when txt is
	 * null or dy lies over one font height outside 0..GameCanvas.height.
	 */
	static final boolean drawText(Graphics g, String txt, int dx, int dy,
			int anchor, int color, Font font) {
		if (txt == null || dy < -font.getHeight()
				|| dy > GameCanvas.height + font.getHeight())
			return false;
		else {
			Font oldFont = g.getFont();
			int oldColor = g.getColor();
			int textWidth = font.charsWidth(txt.toCharArray(), 0, txt.length());
			int drawX = dx;
			int drawY = dy;
			// HCENTER and RIGHT become LEFT with a manual shift, e.g. a 21-pixel string centred at
			// x=100 starts at 100-11=89.
			if ((anchor & Graphics.HCENTER) != 0) {
				drawX -= (textWidth + 1) / 2;
				anchor = anchor ^ Graphics.HCENTER | Graphics.LEFT;
			} else if ((anchor & Graphics.RIGHT) != 0) {
				drawX -= textWidth;
				anchor = anchor ^ Graphics.RIGHT | Graphics.LEFT;
			}
			g.setFont(font);
			g.setColor(color);
			g.drawString(txt, drawX, drawY, anchor);
			g.setFont(oldFont);
			g.setColor(oldColor);
			return true;
		}
	}
	/**
	 * Markers are literal two-character sequences backslash-n and backslash-c; returns false for
	 * null text or when not even one character fits in maxWidth.
	 */
	static final boolean drawWrappedText(Graphics g, String text, int x,
			int y, int anchor, Font font, int maxWidth) {
		boolean maxWidthDefined = maxWidth > 0;
		int drawX = x;
		int drawY = y;
		int lineHeight = font.getHeight();
		if (text == null)
			return false;
		else {
			int charWidth = getCharWidth(font);
			// E.g. maxWidth 120 with a 12-pixel character gives 10 characters per line.
			if (maxWidthDefined) lineChars = maxWidth / charWidth;
			if (maxWidthDefined && lineChars < 1)
				return false;
			while (text.length() > 0) {
				int colorIndex = text.indexOf("\\c", 0);
				int newlineIndex = text.indexOf("\\n", 0);
				if (colorIndex == -1 && newlineIndex == -1) {
					if (maxWidthDefined) {
						while (text.length() > lineChars) {
							String txt1 = text.substring(0, lineChars);
							text = text.substring(lineChars, text.length());
							drawText(g, txt1, drawX, drawY, anchor, textColor, font);
							drawY += lineHeight;
							drawX = x;
						}
					}
					drawText(g, text, drawX, drawY, anchor, textColor, font);
					text = "";
					drawX = x;
				} else if (colorIndex != -1 && newlineIndex == -1) {
					if (maxWidthDefined) {
						String parts[] = new String[2];
						parts[0] = parts[1] = text;
						while (parts[1].length() != 0) {
							parts = splitText(parts[1], lineChars);
							drawColoredText(g, parts[0], drawX, drawY, anchor, font);
							drawX = x;
							drawY += lineHeight;
						}
						text = parts[1];
					} else {
						drawColoredText(g, text, drawX, drawY, anchor, font);
						drawX = x;
						text = "";
					}
				} else if (colorIndex == -1 && newlineIndex != -1 || colorIndex != -1 && newlineIndex != -1
						&& colorIndex > newlineIndex) {
					// Newline before any color marker: the text before it is drawn as plain lines,
					// the two marker characters are dropped and drawing moves down a line.
					String txt2 = text.substring(0, newlineIndex);
					text = text.substring(newlineIndex + 2, text.length());
					if (maxWidthDefined) {
						while (txt2.length() > lineChars) {
							String txt3 = txt2.substring(lineChars, txt2.length());
							drawText(g, txt2.substring(0, lineChars), drawX, drawY,
									anchor, textColor, font);
							txt2 = txt3;
							drawY += lineHeight;
							drawX = x;
						}
					}
					drawText(g, txt2, drawX, drawY, anchor, textColor, font);
					drawY += lineHeight;
					drawX = x;
				} else if (colorIndex != -1 && newlineIndex != -1 && colorIndex < newlineIndex) {
					int length = text.length();
					String txt4 = text.substring(0, newlineIndex);
					text = text.substring(newlineIndex + 2, length);
					if (maxWidthDefined) {
						String parts[] = new String[2];
						parts[1] = txt4;
						parts[0] = txt4;
						while (parts[1].length() != 0) {
							parts = splitText(parts[0], lineChars);
							drawColoredText(g, parts[0], drawX, drawY, anchor, font);
							drawX = x;
							parts[0] = parts[1];
							drawY += lineHeight;
						}
					} else {
						drawColoredText(g, txt4, drawX, drawY, anchor, font);
						drawY += lineHeight;
						drawX = x;
					}
				}
			}
			return true;
		}
	}

	// Draws text containing color markup of the form \c|0xRRGGBB|text\c
	static final boolean drawColoredText(Graphics graphics, String text, int x,
			int y, int anchor, Font font) {
		int originalAnchor = anchor;
		int startIndex = 0;
		int lineNum = 0;
		int colorControlIndex = text.indexOf("\\c|");
		int colorCount = countOccurrences(text, "\\c|");
		int colorWidth = 0;
		int temp = colorControlIndex;
		// Each opening tag is taken as exactly 12 characters plus a 2-character closer; their
		// width is subtracted so alignment uses only visible text.
		for (int c = 0; c < colorCount; c++) {
			String tag = text.substring(temp, temp + 12);
			tag += "\\c";
			colorWidth += font.charsWidth(tag.toCharArray(), 0, tag.toCharArray().length);
			temp = text.indexOf("\\c|", temp + 1);
		}
		int totalWidth = font.charsWidth(text.toCharArray(), 0, text.length())
				- colorWidth;
		int drawX = x;
		int drawY = y;
		if ((anchor & Graphics.HCENTER) != 0) {
			drawX -= (totalWidth + 1) / 2;
			anchor = anchor ^ Graphics.HCENTER | Graphics.LEFT;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			drawX -= totalWidth;
			anchor = anchor ^ Graphics.RIGHT | Graphics.LEFT;
		}
		// E.g. ab\c|0xFF0000|cd\c ef draws ab in textColor, cd in 0xFF0000, then the trailing ef
		// in textColor.
		while (text.indexOf("\\c|") != -1) {
			String plainText = text.substring(startIndex, text.indexOf("\\c|"));
			drawText(graphics, plainText, drawX, drawY, anchor, textColor, font);
			drawX += font
					.charsWidth(plainText.toCharArray(), 0, plainText.toCharArray().length);
			String remaining = text.substring(text.indexOf("\\c|"), text
					.length());
			startIndex = remaining.indexOf("\\c|");
			int pipeIndex = remaining.indexOf("|", startIndex + 3);
			int colorEndIndex = remaining.indexOf("\\c", pipeIndex);
			String hexColor = remaining.substring(startIndex + 3, pipeIndex);
			int color = parseHexColor(hexColor);
			String coloredText = remaining.substring(pipeIndex + 1, colorEndIndex);
			text = remaining.substring(colorEndIndex + 2, remaining.length());
			drawText(graphics, coloredText, drawX, drawY, anchor, color, font);
			drawX += font.charsWidth(coloredText.toCharArray(), 0, coloredText
					.toCharArray().length);
		}
		drawText(graphics, text, drawX, drawY, anchor, textColor, font);
		return true;
	}

	/**
	 * Requires "0x" plus at least six characters after trimming, else -1; only the first six
	 * digits count, e.g. 0xFF8000 gives 15*16^5+15*16^4+8*16^3 = 16744448.
	 */
	final static int parseHexColor(String hex) {
		if (hex == null)
			return -1;
		hex = hex.trim();
		if (hex.length() < 8 || !hex.startsWith("0x"))
			return -1;
		else {
			char hexDigits[] = hex.substring("0x".length(), hex.length())
					.toLowerCase().trim().toCharArray();
			return hexDigitValue(hexDigits[0])*16*16*16*16*16
				+ hexDigitValue(hexDigits[1])*16*16*16*16
				+ hexDigitValue(hexDigits[2])*16*16*16
				+ hexDigitValue(hexDigits[3])*16*16
				+ hexDigitValue(hexDigits[4])*16
				+ hexDigitValue(hexDigits[5]);
		}
	}

	final static int hexDigitValue(char d) {
		switch (d) {
		case '0':
			return 0;
		case '1':
			return 1;
		case '2':
			return 2;
		case '3':
			return 3;
		case '4':
			return 4;
		case '5':
			return 5;
		case '6':
			return 6;
		case '7':
			return 7;
		case '8':
			return 8;
		case '9':
			return 9;
		case 'a':
			return 10;
		case 'b':
			return 11;
		case 'c':
			return 12;
		case 'd':
			return 13;
		case 'e':
			return 14;
		case 'f':
			return 15;
		}
		return -1;
	}

	/**
	 * Restarts the search one character past each hit, so overlapping matches count too, e.g.
	 * a\c|b\c| with \c| gives 2.
	 */
	final static int countOccurrences(String s, String c) {
		int l = 0;
		int i = 0;
		int j = 0;
		if (i == -1)
			return 0;
		for (; j < s.length(); j++) {
			if (s.indexOf(c, i) == -1)
				break;
			i = s.indexOf(c, i);
			i++;
			l++;
		}
		return l;
	}

	/**
	 * Returns {head, rest}, head showing limit visible characters with 14 markup characters per
	 * tag; e.g. \c|0xFF0000|abcdef\c with limit 4 gives \c|0xFF0000|abcd\c and \c|0xFF0000|ef\c.
	 */
	final static String[] splitText(String s, int limit) {
		String list[] = new String[2];
		int index = 0;
		int index1 = s.indexOf("\\c|", 0);
		int index2 = s.indexOf("\\c", index1 + 12);
		if (index1 != -1) {
			index = countOccurrences(s, "\\c|");
			if (index > 1) {
				list[0] = s.substring(0, s.indexOf("\\c|", index2));
				list[1] = s.substring(s.indexOf("\\c|", index2), s.length());
			} else {
				list[0] = s.substring(0, index2 + 2);
				list[1] = s.substring(index2 + 2, s.length());
			}
			while (list[0].length() - 14 * countOccurrences(list[0], "\\c|") > limit
					|| list[0].length() - 14 * countOccurrences(list[0], "\\c|") < limit
					&& list[1].length() > 0)
				if (list[0].length() - 14 * countOccurrences(list[0], "\\c|") > limit) {
					String temp = list[0];
					if (index1 >= limit) {
						list[0] = temp.substring(0, limit);
						list[1] = (new StringBuffer(String.valueOf(temp.substring(limit, temp.length()))))
								.append(list[1]).toString();
					} else if (index1 < limit && limit <= index2 - 12) {
						list[0] = temp.substring(0, limit + 12);
						list[0] = list[0].concat("\\c");
						String tail = temp.substring(limit + 12, temp.length());
						temp = temp.substring(index1, index1 + 12)
								.concat(tail);
						list[1] = new StringBuffer(String.valueOf(temp))
								.append(list[1]).toString();
					} else {
						list[0] = temp.substring(0, limit + 14);
						list[1] = (new StringBuffer(String.valueOf(temp.substring(limit + 14, temp.length()))))
								.append(list[1]).toString();
					}
				} else if (list[0].length() - 14 * countOccurrences(list[0], "\\c|") < limit) {
					// Head too short: splitText recurses on rest for the missing visible
					// characters and appends what it returns.
					int addedLength = limit
							- (list[0].length() - 14 * countOccurrences(
									list[0], "\\c|"));
					String temp[] = splitText(list[1], addedLength);
					list[0] = (new StringBuffer(String.valueOf(list[0])))
							.append(temp[0]).toString();
					list[1] = temp[1];
				}
		} else if (s.length() <= limit) {
			// Without markup the split is a plain cut, e.g. abcdef with limit 4 gives abcd and ef.
			list[0] = s;
			list[1] = "";
		} else {
			list[0] = s.substring(0, limit);
			list[1] = s.substring(limit, s.length());
		}
		return list;
	}

	/**
	 * Color for text outside color markup in drawWrappedText and drawColoredText, as 0xRRGGBB; 0
	 * draws black.
	 */
	public static int textColor = 0;

	final static int screenWidth = GameCanvas.width;
	final static int screenHeight = GameCanvas.height;

	final static String[] tileNames = {
			"一万",
			"二万",
			"三万",
			"四万",
			"五万",
			"六万",
			"七万",
			"八万",
			"九万",
			"一筒",
			"二筒",
			"三筒",
			"四筒",
			"五筒",
			"六筒",
			"七筒",
			"八筒",
			"九筒",
			"一索",
			"二索",
			"三索",
			"四索",
			"五索",
			"六索",
			"七索",
			"八索",
			"九索",
			"春",
			"夏",
			"秋",
			"冬",
			"梅",
			"兰",
			"竹",
			"菊",
			"",
			"东风",
			"南风",
			"西风",
			"北风",
			"白板",
			"青发",
			"红中" };

	// scoring patterns and their fan values
	final static String[][] fanTable = {
			{"庄家", "1"},
			{"自摸", "1"},
			{"门清", "1"},
			{"白板", "1"},
			{"青发", "1"},
			{"红中", "1"},
			{"单吊", "1"},
			{"偏张", "1"},
			{"卡张", "1"},
			{"海底捞月","1"},
			{"河底捞鱼", "1"},
			{"杠上开花", "1"},
			{"平胡", "2"},
			{"三暗刻", "2"},
			{"春夏秋冬", "2"},
			{"梅兰菊竹", "2"},
			{"全求人", "2"},
			{"一条龙", "2"},
			{"门清自摸", "3"},
			{"碰碰胡", "4"},
			{"小三元", "4"},
			{"混一色", "4"},
			{"四暗刻", "5"},
			{"清一色", "8"},
			{"字一色", "8"},
			{"五暗刻", "8"},
			{"大三元", "8"},
			{"小四喜", "8"},
			{"八仙过海", "8"},
			{"大四喜", "16"},
			{"天胡", "16"},
			{"地胡", "16"},
			{"人胡", "8"},
			{"七抢一", "8"},
			{"天听", "8"},
			{"地听", "4"},
			{"杠上开花", "1"},
			{"屁胡", "0"},
			{"春", "1"},
			{"夏", "1"},
			{"秋", "1"},
			{"冬", "1"},
			{"梅", "1"},
			{"兰", "1"},
			{"菊", "1"},
			{"竹", "1"}, };

	/**
	 * One flag per fanTable row, same index; fanTable's second column holds each pattern's fan
	 * value as a decimal string.
	 */
	static boolean fanFound[] = new boolean[fanTable.length];

}
