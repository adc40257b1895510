/*
 * Drives the real game through the headless phone with one test per job, run in name order because
 * each test leaves static state (current screen, scores, record stores, sound) for the next.
 * Helpers build a known situation. deal seeds GameScreen.random and skips to the player's first
 * turn, and freeze stops the timer by clearing GameScreen.current. hold, opponentDiscards and
 * playerDraws then rewrite hands and round fields, and round.show() hands the round back to the
 * timer. Tests press keys, wait for the state the timer reaches, and check colours read off a
 * painted 240 by 320 image where a screen's look matters.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One test for each job of the game, played through the real MIDlet in the headless host. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {

	/**
	 * Key codes are read from the canvas so the tests press whatever codes the game itself maps.
	 */
	static final int FIRE = GameCanvas.confirmKey, LEFT = GameCanvas.leftKey, RIGHT = GameCanvas.rightKey,
			UP = GameCanvas.keyUp, DOWN = GameCanvas.keyDown, SOFT_LEFT = GameCanvas.leftOption,
			SOFT_RIGHT = GameCanvas.rightOption;

	/**
	 * Phone.start returns at once when the game is already running, so every test class shares one
	 * MIDlet.
	 */
	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	/**
	 * Clears every prompt and panel flag first, because a prompt left open by an earlier test
	 * would take the next key.
	 */
	static void title(int item) {
		GameCanvas.exitPrompt = GameCanvas.moreGamesPrompt = GameCanvas.clearArchivePrompt = false;
		GameCanvas.returnPrompt = GameCanvas.promoShown = GameCanvas.panelOpen = false;
		GameScreen.titleScreen.show();
		ImageAssets.selectedIndex = item;
	}

	/**
	 * Deletes the money stores Str_Result0 to Str_Result3; deleteRecordStore throws for a store
	 * that does not exist, and that is ignored so missing slots are fine.
	 */
	static void clearSavedMoney() throws Exception {
		for (int slot = 0; slot < 4; slot++)
			try {
				RecordStore.deleteRecordStore("Str_Result" + slot);
			} catch (Exception e) {
			}
	}

	/** Starts a match against the first opponent with a known deal and skips the dealing. */
	static MahjongRound deal(long seed) throws Exception {
		Phone.passIntro();
		freeze();
		title(0);
		// The same seed gives the same deal, so tests that depend on the dealt hands stay
		// repeatable.
		GameScreen.random = new Random(seed);
		Game.stateFlag = 0;
		GameScreen.selectScreen.reset();
		GameScreen.selectScreen.show();
		// The first press opens the select panel and the second confirms it, which makes
		// playScreen current.
		Phone.key(FIRE);
		Phone.key(FIRE);
		MahjongRound round = GameScreen.playScreen;
		// One press leaves the match intro (state 0 to 1) and one skips the dealing; the wait ends
		// on the player's first turn in state 2.
		Phone.key(FIRE);
		Phone.key(FIRE);
		Phone.await(() -> round.state == 2 && round.turn == 0);
		assertSame(round, GameScreen.current);
		return round;
	}

	/** Stops the timer's updates of the round and lets one in progress finish. */
	static void freeze() throws Exception {
		// With no current screen the timer updates nothing; the pause and the wait on processing
		// let an update already started finish before the test edits the round.
		GameScreen.current = null;
		Thread.sleep(200);
		Phone.await(() -> !GameScreen.playScreen.processing);
	}

	/**
	 * Every code goes in as kind 4, the kind a dealt hand holds 16 of.
	 */
	static void hold(Hand hand, int... codes) {
		hand.clear();
		for (int code : codes)
			hand.insertTile(code, 4, 0, true);
	}

	/**
	 * A negative code matches any code, so count(hand, 2, -1) counts every kind 2 tile.
	 */
	static int count(Hand hand, int kind, int code) {
		int n = 0;
		for (int i = 0; i < hand.tileCount(); i++)
			if (hand.tileAt(i).kind == kind && (code < 0 || hand.tileAt(i).code == code))
				n++;
		return n;
	}

	/** With the round frozen, lets the opponent discard its only tile on the next tick. */
	static void opponentDiscards(MahjongRound round, int code) {
		// roundResult 0 clears a finished round, and show makes the round current so the timer
		// runs it again.
		hold(round.hands[1], code);
		round.turn = 1;
		round.state = 2;
		round.tick = 8;
		round.roundResult = 0;
		round.countdown = 300;
		round.show();
	}

	/** With the round frozen, puts code on top of the wall and lets the player draw it. */
	static void playerDraws(MahjongRound round, int code) {
		round.wall.insertTile(code, 1, 0, false);
		round.turn = 0;
		// State 3 with turn 0 is the player's draw; job12 uses state 3 with turn 1 for the
		// opponent's.
		round.state = 3;
		round.roundResult = 0;
		round.show();
	}

	/** With the round frozen, gives the player this hand, lets it draw the winning tile and win. */
	static void winSelfDrawn(MahjongRound round, int drawn, int... codes) throws Exception {
		hold(round.hands[0], codes);
		playerDraws(round, drawn);
		// The drawn tile completes the hand, so the claim menu opens with the win offered; FIRE
		// takes the default choice and the wait ends once the win is scored (roundResult 2) and
		// processing is over.
		awaitMenu();
		Phone.key(FIRE);
		Phone.await(() -> round.roundResult == 2 && !round.processing);
	}

	/** Skips the dealing animation of the next deal and checks who deals it. */
	static void assertNextDeal(MahjongRound round, int dealer, int streak) throws Exception {
		// Called while the next deal is dealing (state 1); FIRE skips that and state 2 is the
		// first turn.
		Phone.key(FIRE);
		Phone.await(() -> round.state == 2);
		assertEquals(dealer, round.dealer);
		assertEquals(streak, round.dealerStreak);
	}

	/** Waits for the claim menu over the round. */
	static void awaitMenu() throws Exception {
		// Menu type 1 is the claim menu; job18 shows type 0 as the pause menu and job13 shows type
		// 2 as the chow choice.
		Phone.await(() -> GameScreen.current == GameScreen.menuScreen && GameScreen.menuScreen.menuType == 1);
	}

	/** The line count HelpScreen estimates for a text: 14 markup characters a colour tag. */
	static int helpLines(String text) {
		// Each backslash-n pair counts one line, and the other characters, less 14 for each colour
		// tag, count one line per 230; for example 3 breaks, one tag and 600 characters give 3 +
		// (600 - 14) / 230 = 3 + 2 = 5.
		return GameScreen.countOccurrences(text, "\\n")
				+ (text.length() - 14 * GameScreen.countOccurrences(text, "\\c|")) / 230;
	}

	static int pixel(GameScreen screen, int x, int y) {
		// Paints the screen off-screen at the game's 240 by 320 size so one pixel can be read
		// back.
		Image image = Image.createImage(240, 320);
		screen.paint(image.getGraphics());
		return colour(image, x, y);
	}

	static int colour(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// getRGB returns ARGB, so the mask drops the alpha byte before colours are compared.
		return rgb[0] & 0xffffff;
	}

	@Test
	public void job01StartAsksForSoundPlaysTheIntroThenShowsTheTitle() throws Exception {
		// This test runs before any passIntro, so it sees the game still loading behind the sound
		// question.
		assertTrue(GameScreen.canvas.loading);
		assertSame(GameScreen.titleScreen, GameScreen.current);
		// These image sizes confirm that the title and border images loaded.
		assertEquals(19, GameScreen.titleScreen.menuItemImages[6].getHeight());
		assertEquals(9, GameScreen.borderImages[8].getWidth());
		Phone.await(() -> GameCanvas.introTick > 20);
		// The left soft key answers the sound question with sound on, while passIntro uses the
		// right one; muted therefore stays false.
		Phone.key(GameCanvas.leftOption);
		assertFalse(GameScreen.muted);
		assertFalse(GameCanvas.logoOnly);
		Phone.await(() -> !GameCanvas.introActive);
		Phone.await(() -> !GameScreen.canvas.loading);
		assertEquals(0, GameCanvas.lastScreen);
		assertTrue(GameCanvas.keyHint);
		// Key '7' dismisses the hint and leaves the title current.
		Phone.key('7');
		assertFalse(GameCanvas.keyHint);
		assertSame(GameScreen.titleScreen, GameScreen.current);
	}

	@Test
	public void job02TitleMenuMovesWrapsAndTakesTaps() throws Exception {
		Phone.passIntro();
		title(0);
		// Left from item 0 wraps to the last item, 6, and right wraps back to 0.
		Phone.key(LEFT);
		assertEquals(6, ImageAssets.selectedIndex);
		Phone.key(RIGHT);
		assertEquals(0, ImageAssets.selectedIndex);
		// Digit 6 moves right, like the right key.
		Phone.key('6');
		assertEquals(1, ImageAssets.selectedIndex);
		// Taps near the bottom-left and bottom-right corners move the selection, so two right taps
		// from 0 reach item 2.
		Phone.tap(10, 300);
		assertEquals(0, ImageAssets.selectedIndex);
		Phone.tap(230, 300);
		Phone.tap(230, 300);
		assertEquals(2, ImageAssets.selectedIndex);
		// A bottom-centre tap activates the selected item 2, which switches music; the tap higher
		// up at 120,100 changes nothing.
		boolean muted = GameScreen.muted;
		Phone.tap(120, 300);
		assertEquals(!muted, GameScreen.muted);
		Phone.tap(120, 100);
		assertEquals(!muted, GameScreen.muted);
		// Sound is left off for the tests that follow.
		GameScreen.muted = true;
	}

	@Test
	public void job03NewGameAsksBeforeClearingASave() throws Exception {
		Phone.passIntro();
		// With no saved money in any slot, New Game asks nothing: it goes straight to select,
		// zeroes scores[2] and stores a score at once.
		clearSavedMoney();
		Game.chosenGirl = 0;
		title(0);
		GameScreen.scores[2] = 2;
		Phone.key(FIRE);
		assertSame(GameScreen.selectScreen, GameScreen.current);
		assertEquals(0, Game.stateFlag);
		assertEquals(0, GameScreen.scores[2]);
		assertTrue(GameScreen.scoreStore.hasScore());

		// A save now exists, so the same choice raises the clear prompt; the right soft key
		// cancels and keeps scores[2], and the left confirms and clears it.
		title(0);
		GameScreen.scores[2] = 2;
		Phone.key(FIRE);
		assertTrue(GameCanvas.clearArchivePrompt);
		Phone.key(SOFT_RIGHT);
		assertFalse(GameCanvas.clearArchivePrompt);
		assertSame(GameScreen.titleScreen, GameScreen.current);
		assertEquals(2, GameScreen.scores[2]);
		Phone.key(FIRE);
		Phone.key(SOFT_LEFT);
		assertSame(GameScreen.selectScreen, GameScreen.current);
		assertEquals(0, GameScreen.scores[2]);
	}

	@Test
	public void job04ContinueStartsWithTheSlotsSavedMoney() throws Exception {
		Phone.passIntro();
		Game.chosenGirl = 2;
		// Saves 14000 for slot 2, the chosen opponent.
		GameScreen.scoreStore.saveScore(14000);
		title(1);
		Phone.key(FIRE);
		assertSame(GameScreen.selectScreen, GameScreen.current);
		// Continue sets stateFlag 1, where New Game sets 0.
		assertEquals(1, Game.stateFlag);
		// Two presses of right move the cursor to opponent 2, the slot that was saved.
		Phone.key(RIGHT);
		Phone.key(RIGHT);
		Phone.key(FIRE);
		Phone.key(FIRE);
		MahjongRound round = GameScreen.playScreen;
		assertSame(round, GameScreen.current);
		assertEquals(2, round.girl);
		assertEquals(14000, round.moneys[0]);
		// The opponent starts with 30000 + 10000 - 14000 = 26000.
		assertEquals(30000 + 10000 - 14000, round.moneys[1]);
	}

	@Test
	public void job05MusicSwitchesFromTheTitleMenu() throws Exception {
		Phone.passIntro();
		GameScreen.muted = false;
		// Item 2 toggles music; unmuting also puts lastScreen back to 0 from the -1 set here.
		title(2);
		Phone.key(FIRE);
		assertTrue(GameScreen.muted);
		GameCanvas.lastScreen = -1;
		Phone.key(FIRE);
		assertFalse(GameScreen.muted);
		assertEquals(0, GameCanvas.lastScreen);
	}

	@Test
	public void job06AboutScrollsAndGoesBack() throws Exception {
		Phone.passIntro();
		title(5);
		Phone.key(FIRE);
		HelpScreen help = GameScreen.helpScreen;
		assertSame(help, GameScreen.current);
		// The text scrolls up by itself and the wait needs more than 6 pixels of movement;
		// textLines is filled once the text has been measured.
		int start = HelpScreen.textY;
		Phone.await(() -> HelpScreen.textY < start - 6);
		Phone.await(() -> HelpScreen.textLines > 0);
		assertEquals(helpLines(help.texts[2]), HelpScreen.textLines);
		Phone.key(SOFT_LEFT);
		assertSame(GameScreen.titleScreen, GameScreen.current);
		// Leaving resets the scroll to one font height above the 320-pixel bottom edge.
		assertEquals(320 - GameScreen.font.getHeight(), HelpScreen.textY);
	}

	@Test
	public void job07GalleryShowsTheOpponentsStepByStep() throws Exception {
		Phone.passIntro();
		// With these scores set, the entry at 139,132 shows image 11's colour and the one at
		// 43,132 does not show image 9's.
		GameScreen.scores[1] = 0;
		GameScreen.scores[3] = 2;
		title(4);
		Phone.key(FIRE);
		ActionMenu gallery = GameScreen.galleryScreen;
		assertSame(gallery, GameScreen.current);
		assertEquals(0, gallery.state);
		assertEquals(colour(GameScreen.loadImage(11), 0, 0), pixel(gallery, 130 + 9, 120 + 12));
		assertNotEquals(colour(GameScreen.loadImage(9), 0, 0), pixel(gallery, 34 + 9, 120 + 12));
		// Down then right reaches cursor 3 from 0, and up then left goes back to 0.
		Phone.key(DOWN);
		Phone.key(RIGHT);
		assertEquals(3, gallery.cursor);
		Phone.key(UP);
		Phone.key(LEFT);
		assertEquals(0, gallery.cursor);
		// Fire on entry 0 leaves the gallery in state 0, while entry 1 opens state 1 at step 0.
		Phone.key(FIRE);
		assertEquals(0, gallery.state);
		Phone.key(RIGHT);
		Phone.key(FIRE);
		assertEquals(1, gallery.state);
		assertEquals(0, gallery.step);
		assertEquals(colour(GameScreen.loadImage(18), 0, 0), pixel(gallery, 110, 150));
		// Each press advances one step up to 3, and a fourth press returns to state 0.
		for (int step = 1; step <= 3; step++) {
			Phone.key(FIRE);
			assertEquals(step, gallery.step);
		}
		Phone.key(FIRE);
		assertEquals(0, gallery.state);
		Phone.key(SOFT_LEFT);
		assertSame(GameScreen.titleScreen, GameScreen.current);
	}

	@Test
	public void job08ExitPromptsThenEndsTheMidlet() throws Exception {
		Phone.passIntro();
		title(6);
		Phone.key(FIRE);
		assertTrue(GameCanvas.exitPrompt);
		// The right soft key cancels the exit prompt, and the title selection ends on item 1.
		Phone.key(SOFT_RIGHT);
		assertFalse(GameCanvas.exitPrompt);
		assertEquals(1, ImageAssets.selectedIndex);

		Phone.platformCalls.clear();
		title(6);
		Phone.key(FIRE);
		// Confirming exit asks a second question, and left there opens the portal address and
		// ends; the test waits until both calls are recorded.
		Phone.key(SOFT_LEFT);
		assertTrue(GameCanvas.moreGamesPrompt);
		Phone.key(SOFT_LEFT);
		Phone.await(() -> Phone.platformCalls.size() == 2);
		assertEquals("[platformRequest http://wap.portal.example/, notifyDestroyed]", Phone.platformCalls.toString());

		Phone.platformCalls.clear();
		title(6);
		Phone.key(FIRE);
		Phone.key(SOFT_LEFT);
		// Right at the second question only ends the MIDlet.
		Phone.key(SOFT_RIGHT);
		assertEquals("[notifyDestroyed]", Phone.platformCalls.toString());

		Phone.platformCalls.clear();
		// Title item 3 opens the address and ends without any prompt.
		title(3);
		Phone.key(FIRE);
		assertEquals("[platformRequest http://wap.portal.example/, notifyDestroyed]", Phone.platformCalls.toString());
	}

	@Test
	public void job09OpponentSelectPicksTheOpponentAndOutfit() throws Exception {
		Phone.passIntro();
		Game.stateFlag = 0;
		GameScreen.selectScreen.reset();
		GameScreen.selectScreen.show();
		// There are four opponents, so left wraps cursor 0 to 3.
		Phone.key(LEFT);
		assertEquals(3, GameScreen.selectScreen.cursor);
		Phone.key(RIGHT);
		assertEquals(0, GameScreen.selectScreen.cursor);
		Phone.key(RIGHT);
		// Fire on opponent 1 opens the panel; the right soft key closes it and resets panelChoice
		// to 0.
		Phone.key(FIRE);
		assertTrue(GameCanvas.panelOpen);
		Phone.key(RIGHT);
		assertEquals(1, GameCanvas.panelChoice);
		Phone.key(SOFT_RIGHT);
		assertFalse(GameCanvas.panelOpen);
		assertEquals(0, GameCanvas.panelChoice);
		Phone.key(FIRE);
		// From choice 0, left wraps to choice 1, so the match starts against opponent 1 with
		// choice 1, and that opponent holds 20000.
		Phone.key(LEFT);
		Phone.key(FIRE);
		assertSame(GameScreen.playScreen, GameScreen.current);
		assertEquals(1, GameScreen.playScreen.girl);
		assertEquals(1, Game.chosenGirl);
		assertEquals(1, GameCanvas.panelChoice);
		assertEquals(20000, GameScreen.playScreen.moneys[1]);

		// From the select screen the right soft key goes back to the title.
		GameScreen.selectScreen.show();
		Phone.key(SOFT_RIGHT);
		assertSame(GameScreen.titleScreen, GameScreen.current);
	}

	@Test
	public void job10MatchIntroDealingAndTheDeal() throws Exception {
		Phone.passIntro();
		title(0);
		// Same setup as deal, but without freezing or skipping, so each phase can be watched.
		GameScreen.random = new Random(1);
		Game.stateFlag = 0;
		GameScreen.selectScreen.reset();
		GameScreen.selectScreen.show();
		Phone.key(FIRE);
		Phone.key(FIRE);
		MahjongRound round = GameScreen.playScreen;
		// State 0 is the match intro; FIRE starts the dealing (state 1), and the round reaches
		// state 2 once dealt.
		assertEquals(0, round.state);
		Phone.key(FIRE);
		assertEquals(1, round.state);
		Phone.await(() -> round.animStep >= 2);
		Phone.await(() -> round.state == 2);
		int dealt = round.wall.tileCount();
		for (int seat = 0; seat < 2; seat++) {
			Hand hand = round.hands[seat];
			// Flowers (kind 2) sit at the front with codes 27 to 34, each seat holds 16 kind 4
			// tiles, and only the dealer holds one extra kind 5 tile, its last.
			int flowers = count(hand, 2, -1);
			for (int i = 0; i < flowers; i++)
				assertTrue(hand.tileAt(i).code >= 27 && hand.tileAt(i).code <= 34);
			assertEquals(16, count(hand, 4, -1));
			assertEquals(seat == round.dealer ? 1 : 0, count(hand, 5, -1));
			dealt += hand.tileCount();
		}
		// The wall plus both hands come to 144 tiles.
		assertEquals(144, dealt);
		assertEquals(5, round.hands[round.dealer].lastTile().kind);
	}

	@Test
	public void job11PlayerMovesTheCursorDiscardsAndTheTimerDiscards() throws Exception {
		MahjongRound round = deal(2);
		Hand hand = round.hands[0];
		// The cursor starts on the last tile, and right from there wraps to the first tile after
		// the flowers.
		int last = hand.tileCount() - 1;
		int first = count(hand, 2, -1);
		assertEquals(last, round.selected);
		Phone.key(LEFT);
		assertEquals(last - 1, round.selected);
		Phone.key(RIGHT);
		Phone.key(RIGHT);
		assertEquals(first, round.selected);
		Phone.key(LEFT);
		assertEquals(last, round.selected);
		// Fire discards, leaving 16 kind 4 tiles and no kind 5 tile.
		Phone.key(FIRE);
		Phone.await(() -> !round.noDiscardYet);
		assertEquals(16, count(hand, 4, -1));
		assertEquals(0, count(hand, 5, -1));

		MahjongRound next = deal(3);
		// Cutting the countdown to 3 makes the timer discard for a player who does nothing.
		next.countdown = 3;
		Phone.await(() -> !next.noDiscardYet);
		assertEquals(16, count(next.hands[0], 4, -1));
	}

	@Test
	public void job12OpponentDrawsDiscardsAndClaims() throws Exception {
		MahjongRound round = deal(2);
		freeze();
		// The player discards 36, of which the opponent holds two; the opponent claims it into
		// three kind 9 tiles and then discards 38.
		hold(round.hands[0], 0, 1, 2, 9, 10, 11, 18, 19, 20, 3, 4, 5, 12, 13, 14, 36);
		hold(round.hands[1], 36, 36, 38, 39, 39, 39, 21, 22, 23, 24, 25, 26, 6, 7, 8, 15);
		round.selected = round.hands[0].indexOf(36);
		round.show();
		Phone.key(FIRE);
		Phone.await(() -> count(round.hands[1], 9, 36) == 3);
		Phone.await(() -> round.turn == 0 && round.discards.tileCount() == 1);
		assertEquals(38, round.discards.lastTile().code);

		Phone.await(() -> round.state == 2 && GameScreen.current == round);
		freeze();
		// The opponent's draw (turn 1, state 3, tick 0) adds a tile and passes the turn back.
		round.turn = 1;
		round.state = 3;
		round.tick = 0;
		int before = round.hands[1].tileCount();
		round.show();
		Phone.await(() -> round.hands[1].tileCount() > before);
		Phone.await(() -> round.turn == 0);
	}

	@Test
	public void job13ClaimMenuOffersWhatTheHandAllows() throws Exception {
		MahjongRound round = deal(2);
		MenuScreen menu = GameScreen.menuScreen;
		freeze();
		hold(round.hands[0], 36, 36, 0, 1, 2, 9, 10, 11, 18, 19, 20, 3, 4, 5, 12, 14);
		opponentDiscards(round, 36);
		awaitMenu();
		// menu.selected is the index of a bit in enabledMask; here bit 2 is offered beside 16, and
		// the default selection 1 is that bit (1 << 1 = 2), which makes three kind 9 tiles.
		assertEquals(16 | 2, menu.enabledMask);
		assertEquals(1, menu.selected);
		Phone.key(FIRE);
		Phone.await(() -> round.state == 2 && GameScreen.current == round);
		assertEquals(3, count(round.hands[0], 9, 36));
		assertEquals(0, round.turn);

		freeze();
		hold(round.hands[0], 36, 36, 36, 0, 1, 2, 9, 10, 11, 18, 19, 20, 3, 4, 5, 14);
		opponentDiscards(round, 36);
		awaitMenu();
		assertEquals(16 | 4 | 2, menu.enabledMask);
		// Down moves from index 1 to 2, so 1 << 2 = 4 is taken, giving three kind 10 tiles and
		// kongCount 1.
		Phone.key(DOWN);
		Phone.key(FIRE);
		Phone.await(() -> round.hands[0].kongCount == 1 && round.state == 2);
		assertEquals(3, count(round.hands[0], 10, 36));

		freeze();
		hold(round.hands[0], 36, 36, 0, 1, 2, 9, 10, 11, 18, 19, 20, 3, 4, 5, 12, 14);
		opponentDiscards(round, 36);
		awaitMenu();
		// Down skips bits that are not offered, going from 1 to 4, so 16 is taken; it declines,
		// leaving both 36s as kind 4 and the tile on the discard pile.
		Phone.key(DOWN);
		assertEquals(4, menu.selected);
		Phone.key(FIRE);
		Phone.await(() -> round.state == 2 && GameScreen.current == round);
		assertEquals(2, count(round.hands[0], 4, 36));
		assertEquals(1, round.discards.tileCount());

		freeze();
		hold(round.hands[0], 2, 3, 5, 6, 9, 10, 11, 18, 19, 20, 36, 36, 36, 12, 13, 14);
		round.discards.clear();
		opponentDiscards(round, 4);
		awaitMenu();
		assertEquals(16 | 1, menu.enabledMask);
		// Bit 1 opens a type 2 menu with three items, the three chows findSequences finds for 2 3
		// 5 6 and a 4 in HandTest; the second one gives codes 3, 4 and 5 as kinds 6, 7 and 8 and
		// takes the tile off the pile.
		Phone.key(FIRE);
		assertEquals(2, menu.menuType);
		assertEquals(3, menu.itemCount);
		Phone.key(DOWN);
		Phone.key(FIRE);
		Phone.await(() -> round.state == 2 && GameScreen.current == round);
		assertEquals(1, count(round.hands[0], 6, 3));
		assertEquals(1, count(round.hands[0], 7, 4));
		assertEquals(1, count(round.hands[0], 8, 5));
		assertEquals(0, round.discards.tileCount());

		freeze();
		hold(round.hands[0], 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 36);
		opponentDiscards(round, 36);
		awaitMenu();
		// Bit 8 wins on the opponent's discard, so the opponent is the loser.
		assertEquals(16 | 8, menu.enabledMask);
		Phone.key(FIRE);
		Phone.await(() -> round.roundResult == 2 && !round.processing);
		assertEquals(0, round.winner);
		assertEquals(1, round.loser);
	}

	@Test
	public void job14SelfDrawnKongAndSelfDrawnWin() throws Exception {
		MahjongRound round = deal(2);
		MenuScreen menu = GameScreen.menuScreen;
		freeze();
		hold(round.hands[0], 36, 36, 36, 0, 1, 2, 3, 4, 5, 9, 10, 11, 12, 13, 14, 18);
		playerDraws(round, 36);
		awaitMenu();
		// After a draw the menu has screenId 3 and selects bit 4 by default, which turns the four
		// 36s into three kind 11 tiles and one kind 13 tile.
		assertEquals(3, menu.screenId);
		assertEquals(16 | 4, menu.enabledMask);
		assertEquals(2, menu.selected);
		Phone.key(FIRE);
		Phone.await(() -> round.hands[0].kongCount == 1 && round.state == 2 && GameScreen.current == round);
		assertEquals(3, count(round.hands[0], 11, 36));
		assertEquals(1, count(round.hands[0], 13, 36));

		freeze();
		hold(round.hands[0], 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 36);
		// A self-drawn win has no loser (-1), and the opponent pays deltas[0] to the player.
		int[] before = round.moneys.clone();
		playerDraws(round, 36);
		awaitMenu();
		assertEquals(16 | 8, menu.enabledMask);
		Phone.key(FIRE);
		Phone.await(() -> round.roundResult == 2 && !round.processing);
		assertEquals(0, round.winner);
		assertEquals(-1, round.loser);
		assertTrue(GameScreen.fanFound[18]);
		assertTrue(round.deltas[0] > 0);
		assertEquals(before[0] + round.deltas[0], round.moneys[0]);
		assertEquals(before[1] - round.deltas[0], round.moneys[1]);
	}

	@Test
	public void job15WinFansScoreSheetAndTheDealersStreak() throws Exception {
		MahjongRound round = deal(2);
		freeze();
		round.moneys[1] = 30000;
		winSelfDrawn(round, 41, 36, 36, 36, 37, 37, 37, 38, 38, 38, 39, 39, 39, 40, 40, 40, 41);
		int[] fans = { 0, 3, 6, 18, 19, 24, 25, 29, 30 };
		for (int fan : fans)
			assertTrue("fan " + fan, GameScreen.fanFound[fan]);
		assertEquals(fans.length, round.fanCount);
		// The nine fans add to 58, so the player gains 100 + 200 * 58 = 11700 and the opponent's
		// 30000 drops to 18300.
		assertEquals(1 + 1 + 1 + 3 + 4 + 8 + 8 + 16 + 16, round.totalFan);
		assertEquals(100 + 200 * round.totalFan, round.deltas[0]);
		assertEquals(30000 - round.deltas[0], round.moneys[1]);

		// FIRE opens the score sheet (state 7), whose two pages lead to the next deal, where seat
		// 0 deals again with streak 1.
		Phone.key(FIRE);
		assertEquals(7, round.state);
		assertEquals(0, round.page);
		Phone.key(FIRE);
		assertEquals(1, round.page);
		Phone.key(FIRE);
		assertEquals(1, round.state);
		assertNextDeal(round, 0, 1);
	}

	@Test
	public void job16ExhaustiveDrawKeepsTheDealer() throws Exception {
		MahjongRound round = deal(2);
		freeze();
		// After 54 discards are added, the opponent's draw ends the round as a draw (roundResult
		// 1), and seat 0 keeps dealing with streak 1.
		for (int i = 0; i < 54; i++)
			round.discards.insertTile(i % 27, 2, 0, false);
		round.turn = 1;
		round.state = 3;
		round.show();
		Phone.await(() -> round.roundResult == 1 && !round.processing);
		Phone.key(FIRE);
		assertEquals(1, round.state);
		assertNextDeal(round, 0, 1);
	}

	@Test
	public void job17MatchEndsWithTheOpponentsLinesAndProgress() throws Exception {
		MahjongRound round = deal(2);
		freeze();
		GameScreen.scores[1] = 0;
		round.progress[0] = 0;
		// With 100 left the opponent is marked bankrupt by the win and ends at 0.
		round.moneys[1] = 100;
		winSelfDrawn(round, 36, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 36);
		assertTrue(round.bankrupt);
		assertEquals(0, round.moneys[1]);
		Phone.key(FIRE);
		// Presses through the score sheet pages (state 7), then through states 5 and 6.
		while (round.state == 7)
			Phone.key(FIRE);
		assertEquals(5, round.state);
		Phone.key(FIRE);
		assertEquals(6, round.state);
		Phone.key(FIRE);
		// Winning the match sets progress[0] and scores[1] to 3 and stateFlag to 1, then returns
		// to select.
		assertEquals(3, round.progress[0]);
		assertEquals(3, GameScreen.scores[1]);
		assertEquals(1, Game.stateFlag);
		assertSame(GameScreen.selectScreen, GameScreen.current);

		MahjongRound lost = deal(2);
		freeze();
		// The reverse case: the player at 100 discards 36 into the opponent's complete hand, ends
		// at 0, and progress[0] stays 0.
		lost.moneys[0] = 100;
		lost.moneys[1] = 19900;
		hold(lost.hands[0], 36, 0, 1, 2, 9, 10, 11, 18, 19, 20, 3, 4, 5, 12, 14, 23);
		hold(lost.hands[1], 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 36);
		lost.selected = lost.hands[0].indexOf(36);
		lost.show();
		Phone.key(FIRE);
		Phone.await(() -> lost.roundResult == 2 && !lost.processing);
		assertEquals(1, lost.winner);
		assertEquals(0, lost.moneys[0]);
		Phone.key(FIRE);
		while (lost.state == 7)
			Phone.key(FIRE);
		assertEquals(5, lost.state);
		// Paints state 5 once so the losing ending is drawn before leaving it.
		pixel(lost, 0, 0);
		Phone.key(FIRE);
		Phone.key(FIRE);
		assertEquals(0, lost.progress[0]);
		assertSame(GameScreen.selectScreen, GameScreen.current);
	}

	@Test
	public void job18PauseMenuResumesSwitchesMusicHelpsReturnsAndExits() throws Exception {
		MahjongRound round = deal(2);
		MenuScreen menu = GameScreen.menuScreen;
		// The left soft key opens the pause menu (type 0), and its first item resumes the round.
		Phone.key(SOFT_LEFT);
		assertSame(menu, GameScreen.current);
		assertEquals(0, menu.menuType);
		Phone.key(FIRE);
		assertSame(round, GameScreen.current);

		Phone.key(SOFT_LEFT);
		// The second item switches music.
		Phone.key(DOWN);
		boolean muted = GameScreen.muted;
		Phone.key(FIRE);
		assertEquals(!muted, GameScreen.muted);

		// selectedIndex is set to 1 so that the return below can be checked to keep it; the third
		// item opens help with texts[3], and textLines is reset so the wait sees a fresh count.
		ImageAssets.selectedIndex = 1;
		Phone.key(DOWN);
		Phone.key(FIRE);
		HelpScreen help = GameScreen.helpScreen;
		assertSame(help, GameScreen.current);
		HelpScreen.textLines = 0;
		Phone.await(() -> HelpScreen.textLines > 0);
		assertEquals(helpLines(help.texts[3]), HelpScreen.textLines);
		Phone.key(SOFT_LEFT);
		assertSame(menu, GameScreen.current);

		// The fourth item asks to return; FIRE confirms, the title shows and the round is left in
		// state 100.
		Phone.key(DOWN);
		Phone.key(FIRE);
		assertTrue(GameCanvas.returnPrompt);
		Phone.key(FIRE);
		assertSame(GameScreen.titleScreen, GameScreen.current);
		assertEquals(1, ImageAssets.selectedIndex);
		assertEquals(100, round.state);
		assertFalse(GameCanvas.returnPrompt);

		Phone.platformCalls.clear();
		round.state = 2;
		round.show();
		Phone.key(SOFT_LEFT);
		// The menu opens on item 0 and up wraps over five items, so four presses reach 1 and two
		// more reach 0 and then 4, the exit.
		for (int i = 0; i < 4; i++)
			Phone.key(UP);
		assertEquals(1, menu.selected);
		Phone.key(UP);
		Phone.key(UP);
		assertEquals(4, menu.selected);
		Phone.key(FIRE);
		assertTrue(GameCanvas.exitPrompt);
		// FIRE on the exit prompt shows the promotion; FIRE again opens the games address and
		// ends, while the right soft key only ends.
		Phone.key(FIRE);
		assertTrue(GameCanvas.promoShown);
		Phone.key(FIRE);
		assertEquals("[platformRequest http://wap.games.example/, notifyDestroyed]", Phone.platformCalls.toString());
		Phone.platformCalls.clear();
		Phone.key(SOFT_RIGHT);
		assertEquals("[notifyDestroyed]", Phone.platformCalls.toString());

		GameCanvas.promoShown = false;
		// The left soft key on the exit prompt goes straight to the promotion, and left again
		// opens the address and ends.
		Phone.key(SOFT_LEFT);
		assertTrue(GameCanvas.promoShown);
		Phone.platformCalls.clear();
		Phone.key(SOFT_LEFT);
		assertEquals("[platformRequest http://wap.games.example/, notifyDestroyed]", Phone.platformCalls.toString());
		GameCanvas.exitPrompt = GameCanvas.promoShown = false;
		GameCanvas.returnPrompt = true;
		// A tap at the bottom-left corner confirms an open return prompt.
		Phone.tap(10, 315);
		assertSame(GameScreen.titleScreen, GameScreen.current);
		assertFalse(GameCanvas.returnPrompt);
	}

	@Test
	public void job19SavingScoresAndMoney() throws Exception {
		Phone.passIntro();
		GameScreen.scores[2] = 258;
		MahjongRound round = deal(2);
		// Record 1 holds 24 bytes: a first byte of 1, then each score in 4 bytes at offset 4 *
		// index, low byte first; scores[2] = 258 = 2 + 1 * 256 gives 2, 1, 0, 0 at offset 8.
		byte[] saved = RecordStore.openRecordStore("records", false).getRecord(1);
		assertEquals(24, saved.length);
		assertEquals(1, saved[0]);
		assertArrayEquals(new byte[] { 2, 1, 0, 0 }, Arrays.copyOfRange(saved, 8, 12));

		// scores[5] = -2 lands at offset 20 as -2, -1, -1, -1 after leaving through the exit
		// prompts.
		GameScreen.scores[5] = -2;
		title(6);
		Phone.key(FIRE);
		Phone.key(SOFT_LEFT);
		Phone.key(SOFT_RIGHT);
		saved = RecordStore.openRecordStore("records", false).getRecord(1);
		assertArrayEquals(new byte[] { -2, -1, -1, -1 }, Arrays.copyOfRange(saved, 20, 24));
		GameCanvas.moreGamesPrompt = false;

		freeze();
		// After a win with chosenGirl 3, the player's money is stored as text in record 1 of
		// Str_Result3, and loadScore reads it back for select cursor 3.
		Game.chosenGirl = 3;
		round.moneys[1] = 30000;
		winSelfDrawn(round, 36, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 36);
		assertEquals(Integer.toString(round.moneys[0]), new SaveStore().readString("Str_Result3", 1));
		GameScreen.selectScreen.cursor = 3;
		assertEquals(round.moneys[0], GameScreen.scoreStore.loadScore());
	}

	@Test
	public void job20HidingPausesTheRoundAndShowingResumesTrackZero() throws Exception {
		MahjongRound round = deal(2);
		// Hiding the canvas during a round brings up the pause menu.
		GameScreen.canvas.hideNotify();
		assertSame(GameScreen.menuScreen, GameScreen.current);
		assertEquals(0, GameScreen.menuScreen.menuType);

		// Showing again sets trackType 1 only when lastScreen is 0 and sound is on; with
		// lastScreen 5 it keeps the 99 put there.
		GameScreen.muted = false;
		GameCanvas.lastScreen = 5;
		GameCanvas.trackType = 99;
		GameScreen.canvas.showNotify();
		assertEquals(99, GameCanvas.trackType);
		GameCanvas.lastScreen = 0;
		GameScreen.canvas.showNotify();
		assertEquals(1, GameCanvas.trackType);
		// Sound is left off again.
		GameScreen.muted = true;
	}
}
