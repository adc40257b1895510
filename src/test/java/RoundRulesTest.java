/*
 * Tests MahjongRound's rule methods by setting its public fields and the shared
 * GameScreen.fanFound flags directly, calling one method, and checking the fields it writes. round
 * builds each fixture and fans sets the flags, so every case starts from a known state. The cases
 * cover which tile pickDiscard selects, how settleScores moves money and caps or breaks a player,
 * and how newRound keeps or passes the deal.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The round's rules: the opponent's discard choice, settling a win, and the next dealer. */
public class RoundRulesTest {

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	static MahjongRound round(int girl) {
		MahjongRound round = new MahjongRound();
		// Game.stateFlag is static and shared by every test in the run, so it is reset before each
		// new round starts.
		Game.stateFlag = 0;
		round.startGame(girl, 0, 2);
		return round;
	}

	static void fans(int... fans) {
		// Every flag is cleared first, so flags left by an earlier call or test cannot add fans to
		// the next settlement.
		for (int i = 0; i < GameScreen.fanFound.length; i++)
			GameScreen.fanFound[i] = false;
		for (int fan : fans)
			GameScreen.fanFound[fan] = true;
	}

	@Test
	public void pickDiscardPrefersALoneHonourThenTheMostIsolatedTileThenTheDrawnOne() {
		MahjongRound round = round(0);
		Hand hand = round.hands[1];
		// Here 37 is a pair, and 38 and 39 are both lone tiles; the expected pick is 38.
		GameJobsTest.hold(hand, 0, 1, 2, 38, 37, 39, 37, 9);
		round.pickDiscard(1);
		assertEquals(hand.indexOf(38), round.selected);

		GameJobsTest.hold(hand, 0, 1, 2, 6, 12, 37, 37);
		round.pickDiscard(1);
		assertEquals(hand.indexOf(12), round.selected);

		GameJobsTest.hold(hand, 9, 13, 14, 37, 37);
		round.pickDiscard(1);
		assertEquals(hand.indexOf(9), round.selected);

		GameJobsTest.hold(hand, 0, 1, 2, 4, 5, 37, 37);
		hand.insertTile(20, 5, 0, false);
		hand.insertTile(21, 5, 0, false);
		round.pickDiscard(1);
		// The two inserted tiles go to the end of the hand, so the expected pick is the last
		// index.
		assertEquals(hand.tileCount() - 1, round.selected);
	}

	@Test
	public void settleScoresMovesMoneyForTheFans() {
		MahjongRound round = round(1);
		round.winner = 0;
		round.loser = 1;
		// With girl 1 the players start at 10000 and 20000, so the 500 won here gives 10500 and
		// 19500.
		round.roundResult = 2;
		fans(2, 7);
		round.settleScores();
		assertEquals(2, round.fanCount);
		assertEquals(2, round.totalFan);
		assertEquals(500, round.deltas[0]);
		assertEquals(-500, round.deltas[1]);
		assertEquals(10500, round.moneys[0]);
		assertEquals(19500, round.moneys[1]);

		round.winner = 1;
		round.loser = -1;
		round.dealer = 0;
		// No fans and loser -1: settleScores sets fanFound[37] itself, and the non-winner pays
		// 300.
		fans();
		round.settleScores();
		assertTrue(GameScreen.fanFound[37]);
		assertEquals(0, round.totalFan);
		assertEquals(-300, round.deltas[0]);
		assertEquals(300, round.deltas[1]);

		round.dealerStreak = 2;
		round.dealer = 1;
		round.winner = 1;
		fans(0, 1);
		round.settleScores();
		// Flag 0 is cleared by settleScores, and the expected total, written 1 + 5, costs player 0
		// 1300 without breaking them.
		assertFalse(GameScreen.fanFound[0]);
		assertEquals(1 + 5, round.totalFan);
		assertEquals(-1300, round.deltas[0]);
		assertFalse(round.bankrupt);
	}

	@Test
	public void settleScoresCapsMoneyAndEndsABrokeMatch() {
		MahjongRound round = round(0);
		round.moneys[0] = 19900;
		round.moneys[1] = 600;
		round.winner = 0;
		round.loser = 1;
		round.roundResult = 2;
		fans(2, 18);
		round.settleScores();
		// 19900 plus the win stops at the 20000 cap, and 600 minus the loss stops at 0, which sets
		// bankrupt.
		assertEquals(20000, round.moneys[0]);
		assertEquals(0, round.moneys[1]);
		assertTrue(round.bankrupt);
	}

	@Test
	public void newRoundKeepsOrPassesTheDeal() {
		MahjongRound round = round(0);
		round.newRound();
		assertEquals(0, round.dealer);
		assertEquals(0, round.dealerStreak);
		assertEquals(0, round.roundResult);
		assertEquals(16, GameJobsTest.count(round.hands[1], 4, -1));

		// roundResult 1 keeps the deal and adds one to the streak.
		round.roundResult = 1;
		round.newRound();
		assertEquals(0, round.dealer);
		assertEquals(1, round.dealerStreak);

		round.roundResult = 2;
		round.winner = 0;
		round.newRound();
		assertEquals(0, round.dealer);
		assertEquals(2, round.dealerStreak);

		round.roundResult = 2;
		// A win by the non-dealer passes the deal, resets the streak, and clears fan flags such as
		// 5.
		round.winner = 1;
		GameScreen.fanFound[5] = true;
		round.newRound();
		assertEquals(1, round.dealer);
		assertEquals(0, round.dealerStreak);
		assertFalse(GameScreen.fanFound[5]);
	}
}
