/*
 * Tests the static text helpers in GameScreen against a started phone. Strings mark a colour with
 * \c|0xRRGGBB| and end it with \c. The drawing checks paint onto a white image and read back which
 * font-height bands hold pure black or pure red pixels.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The text helpers that the help, about and prompt screens draw with. */
public class TextTest {

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	@Test
	public void parseHexColorReadsSixDigitsAfter0x() {
		assertEquals(0xff8000, GameScreen.parseHexColor("0xff8000"));
		assertEquals(0x00ff00, GameScreen.parseHexColor(" 0x00FF00 "));
		assertEquals(-1, GameScreen.parseHexColor(null));
		// The text needs the 0x prefix and exactly six hex digits, after trimming; anything else,
		// or null, gives -1.
		assertEquals(-1, GameScreen.parseHexColor("ff8000"));
		assertEquals(-1, GameScreen.parseHexColor("0xff80"));
	}

	@Test
	public void countOccurrencesCountsOverlappingMatches() {
		// After a match, the search moves on by one character, not past the match, so "aaa" holds
		// "aa" twice.
		assertEquals(2, GameScreen.countOccurrences("aaa", "aa"));
		assertEquals(2, GameScreen.countOccurrences("\\c|0x000000|a\\c\\c|0x000000|b\\c", "\\c|"));
		assertEquals(0, GameScreen.countOccurrences("abc", "x"));
	}

	@Test
	public void splitTextCountsVisibleCharactersAndCarriesTheColour() {
		assertArrayEquals(new String[] { "abcd", "ef" }, GameScreen.splitText("abcdef", 4));
		// A short text still yields two strings, the second one empty.
		assertArrayEquals(new String[] { "abc", "" }, GameScreen.splitText("abc", 4));
		String red = "\\c|0xff0000|";
		// Markup is not counted toward the width. A colour open at a break is closed with \c and
		// opened again at the start of the next piece.
		assertArrayEquals(new String[] { red + "abc\\c", red + "def\\cgh" },
				GameScreen.splitText(red + "abcdef\\cgh", 3));
		assertArrayEquals(new String[] { "ab" + red + "cd\\c", "e" }, GameScreen.splitText("ab" + red + "cd\\ce", 4));
	}

	/** Rows of an image, each marked with the colours drawn in it (1 black, 2 red). */
	static int[] rows(String text, int maxWidth) {
		Image image = Image.createImage(240, 100);
		Graphics g = image.getGraphics();
		g.setColor(0xffffff);
		g.fillRect(0, 0, 240, 100);
		assertTrue(GameScreen.drawWrappedText(g, text, 0, 0, Graphics.TOP | Graphics.LEFT, GameScreen.font, maxWidth));
		int[] rgb = new int[240 * 100];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 100);
		int[] rows = new int[100];
		for (int i = 0; i < rgb.length; i++) {
			// Only exact black or exact red set a mark; blended edge pixels set none.
			int colour = rgb[i] & 0xffffff;
			if (colour == 0)
				rows[i / 240] |= 1;
			else if (colour == 0xff0000)
				rows[i / 240] |= 2;
		}
		return rows;
	}

	static int line(int[] rows, int line) {
		int h = GameScreen.font.getHeight(), marks = 0;
		for (int y = line * h; y < (line + 1) * h; y++)
			marks |= rows[y];
		return marks;
	}

	@Test
	public void drawWrappedTextBreaksLinesWrapsAndColours() {
		// Text without a colour mark is drawn in textColor, which must be black to set mark 1.
		GameScreen.textColor = 0;
		int[] rows = rows("\\c|0xff0000|AB\\c\\nCD", 0);
		assertEquals(2, line(rows, 0));
		assertEquals(1, line(rows, 1));
		assertEquals(0, line(rows, 2));

		// This is twice one character's width, so "ABCDE" wraps as AB, CD, E.
		int two = 2 * GameScreen.getCharWidth(GameScreen.font);
		rows = rows("ABCDE", two);
		assertEquals(1, line(rows, 0));
		assertEquals(1, line(rows, 1));
		assertEquals(1, line(rows, 2));
		assertEquals(0, line(rows, 3));

		rows = rows("A\\c|0xff0000|BCD\\c", two);
		assertEquals(3, line(rows, 0));
		assertEquals(2, line(rows, 1));
		assertEquals(0, line(rows, 2));

		assertFalse(GameScreen.drawWrappedText(Image.createImage(10, 10).getGraphics(), null, 0, 0, 0, GameScreen.font, 0));
		// False is returned for null text, for a width of 1, and for text placed at 400, outside
		// the 10 by 10 image.
		assertFalse(GameScreen.drawWrappedText(Image.createImage(10, 10).getGraphics(), "A", 0, 0, 0, GameScreen.font, 1));
		assertFalse(GameScreen.drawText(Image.createImage(10, 10).getGraphics(), "A", 0, 400, 0, 0, GameScreen.font));
	}
}
