/*
 * Checks Hand and Tile directly rather than through keys, building hands of kind 4 tiles with
 * GameJobsTest.hold. The phone is started once before the tests. evaluateYaku's fans are read from
 * the static GameScreen.fanFound and compared in full, so an extra fan fails just as a missing one
 * does. The claim tests call a finder (findSequences, hasMatchingPair or hasTriplet) before the
 * meld method, which acts on what that finder recorded.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The hand rules that claims, wins and the score sheet rest on, and the order tiles sort in. */
public class HandTest {

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	/**
	 * Builds a separate hand from the codes as kind 4 tiles.
	 */
	static Hand hand(int... codes) {
		Hand hand = new Hand();
		GameJobsTest.hold(hand, codes);
		return hand;
	}

	/** The fans found for a self-drawn tile, or null when the hand is not complete. */
	static boolean[] selfDrawn(Hand hand, int code) {
		// The tile goes in as kind 5, and fanFound is cloned because the next evaluation
		// overwrites it.
		hand.insertTile(code, 5, 0, false);
		return hand.evaluateYaku(hand.lastTile()) ? GameScreen.fanFound.clone() : null;
	}

	static void assertFans(boolean[] found, int... fans) {
		assertNotNull("complete", found);
		// The whole array is compared, so the listed fans must be exactly the ones found.
		boolean[] expected = new boolean[found.length];
		for (int fan : fans)
			expected[fan] = true;
		assertArrayEquals(expected, found);
	}

	@Test
	public void tilesSortFlowersThenMeldsThenTheConcealedHand() {
		// Expected order: the flower 27 first (stored as kind 2 though added as kind 4), then the
		// tiles of kinds 6 to 9, then the kind 4 tiles by code.
		Hand hand = hand(36, 5, 27, 0);
		hand.insertTile(9, 9, 1, true);
		hand.insertTile(3, 6, 2, true);
		hand.insertTile(4, 7, 2, true);
		hand.insertTile(2, 8, 2, true);
		hand.insertTile(0, 4, 0, true);
		int[] codes = { 27, 3, 4, 2, 9, 0, 0, 5, 36 };
		for (int i = 0; i < codes.length; i++)
			assertEquals(codes[i], hand.tileAt(i).code);
		assertEquals(2, hand.tileAt(0).kind);
		// Kinds 10 and 11 share a sort key, and so do kinds 12 and 13.
		assertEquals(new Tile(5, 10, 1).sortKey, new Tile(5, 11, 1).sortKey);
		assertEquals(new Tile(5, 12, 1).sortKey, new Tile(5, 13, 1).sortKey);
		// Code 13 has suit 1 and rank 4.
		assertEquals(1, new Tile(13, 4, 0).suit);
		assertEquals(4, new Tile(13, 4, 0).rank);
	}

	@Test
	public void canCompleteHandFindsTheWaitingTiles() {
		// 0 1 2 4 4 6 7 completes with 5 or 8 but not with 3; a second argument of 1 and a
		// negative code both fail.
		Hand hand = hand(0, 1, 2, 4, 4, 6, 7);
		assertTrue(hand.canCompleteHand(5, 0));
		assertTrue(hand.canCompleteHand(8, 0));
		assertFalse(hand.canCompleteHand(3, 0));
		assertFalse(hand.canCompleteHand(6, 1));
		assertFalse(hand.canCompleteHand(-1, 0));
		// 0 1 2 3 completes with 0 but not with 9.
		assertFalse(hand(0, 1, 2, 3).canCompleteHand(9, 0));
		assertTrue(hand(0, 1, 2, 3).canCompleteHand(0, 0));
		// With a second argument of 4, 36 36 36 40 completes on 4, while 36 37 38 40 does not.
		assertTrue(hand(36, 36, 36, 40).canCompleteHand(4, 4));
		assertFalse(hand(36, 37, 38, 40).canCompleteHand(4, 4));
	}

	@Test
	public void claimsFindChowsPairsAndKongs() {
		Hand hand = hand(2, 3, 5, 6, 12);
		// A 4 against 2 3 5 6 gives three chows, and getGroupStart gives each chow's lowest code:
		// 2 for 2 3 4 and 4 for 4 5 6.
		assertTrue(hand.findSequences(new Tile(4, 2, 0)));
		assertEquals(3, hand.matchCount);
		assertEquals(2, hand.getGroupStart(0));
		assertEquals(4, hand.getGroupStart(2));
		// 13 finds no chow here, and 38 finds none with 36 37.
		assertFalse(hand.findSequences(new Tile(13, 2, 0)));
		assertFalse(hand(36, 37).findSequences(new Tile(38, 2, 0)));

		Hand pairs = hand(0, 36, 36, 36);
		// pairIndices holds the hand positions of the first two matching tiles, here 1 and 2.
		assertTrue(pairs.hasMatchingPair(new Tile(36, 2, 0)));
		assertArrayEquals(new int[] { 1, 2 }, new int[] { pairs.pairIndices[0], pairs.pairIndices[1] });
		assertFalse(pairs.hasMatchingPair(new Tile(0, 2, 0)));

		// The false form finds three 36s without a concealed kong; asked about 36 in the next
		// hand, it fails on two 36s, while the true form finds the four 0s at indices 0 to 3
		// instead.
		assertTrue(pairs.hasTriplet(new Tile(36, 2, 0), false));
		assertEquals(0, pairs.concealedKong);
		Hand drawn = hand(0, 0, 0, 9, 36, 36);
		drawn.insertTile(0, 5, 0, false);
		assertFalse(drawn.hasTriplet(new Tile(36, 5, 0), false));
		assertTrue(drawn.hasTriplet(new Tile(36, 5, 0), true));
		assertEquals(1, drawn.concealedKong);
		assertEquals(0, drawn.tripleIndices[0]);
		assertEquals(3, drawn.tripleIndices[3]);
	}

	@Test
	public void meldsMoveTilesIntoGroupsAndCountPungs() {
		Hand chow = hand(2, 3, 5, 6, 12);
		chow.findSequences(new Tile(4, 2, 0));
		// Option 1 is the chow 3 4 5, whose tiles move to the front as kinds 6, 7 and 8, and the
		// last tile becomes kind 5.
		chow.meldSequence(1);
		assertEquals(3, chow.tileAt(0).code);
		assertEquals(6, chow.tileAt(0).kind);
		assertEquals(4, chow.tileAt(1).code);
		assertEquals(7, chow.tileAt(1).kind);
		assertEquals(8, chow.tileAt(2).kind);
		assertEquals(5, chow.lastTile().kind);
		assertEquals(1, chow.sequenceCount);

		// Pungs of 36 and of 40 raise windTripletCount and dragonTripletCount by one each.
		Hand pung = hand(0, 36, 36, 40, 40);
		pung.hasMatchingPair(new Tile(36, 2, 0));
		pung.meldTriplet();
		pung.hasMatchingPair(new Tile(40, 2, 0));
		pung.meldTriplet();
		assertEquals(2, pung.tripletCount);
		assertEquals(1, pung.windTripletCount);
		assertEquals(1, pung.dragonTripletCount);
		assertEquals(6, pung.tileCount() - 1);

		Hand kong = hand(0, 1, 37, 37, 37);
		kong.hasTriplet(new Tile(37, 2, 0), false);
		// meldGroup(10) makes a kong from the found triplet and adds one kind 12 tile.
		kong.meldGroup(10);
		assertEquals(1, kong.kongCount);
		assertEquals(1, kong.windTripletCount);
		assertEquals(1, GameJobsTest.count(kong, 12, -1));

		Hand added = hand(0, 1, 38, 38);
		added.hasMatchingPair(new Tile(38, 2, 0));
		added.meldTriplet();
		// The pung's slot is kept so the test can check that upgrading it with a drawn 38
		// (meldGroup 11) frees the slot and moves the count from tripletCount to kongCount.
		int pungSlot = added.tileAt(0).slot;
		added.insertTile(38, 5, 0, false);
		assertTrue(added.hasTriplet(added.lastTile(), true));
		added.meldGroup(11);
		assertEquals(0, added.tripletCount);
		assertEquals(1, added.kongCount);
		assertEquals(1, added.windTripletCount);
		assertFalse(added.slotUsed[pungSlot]);
		assertEquals(3, GameJobsTest.count(added, 10, -1));
		assertEquals(1, GameJobsTest.count(added, 12, -1));
	}

	@Test
	public void evaluateYakuScoresTheConcealedHandAndTheWaits() {
		// The winning tile 1 fills the gap in 0 2 and gives fan 8, while 2 after 0 1 and 6 before
		// 7 8 give fan 7; pairing the lone 37 gives fan 6.
		assertFans(selfDrawn(hand(0, 2, 3, 4, 5, 9, 10, 11, 18, 19, 20, 21, 22, 23, 36, 36), 1), 2, 8);
		assertFans(selfDrawn(hand(0, 1, 3, 4, 5, 9, 10, 11, 18, 19, 20, 21, 22, 23, 36, 36), 2), 2, 7);
		assertFans(selfDrawn(hand(7, 8, 3, 4, 5, 9, 10, 11, 18, 19, 20, 21, 22, 23, 36, 36), 6), 2, 7);
		assertFans(selfDrawn(hand(0, 1, 2, 3, 4, 5, 9, 10, 11, 18, 19, 20, 21, 22, 23, 37), 37), 2, 6);
		// 38 does not pair the lone 37, so the hand is not complete and the result is null.
		assertNull(selfDrawn(hand(0, 1, 2, 3, 4, 5, 9, 10, 11, 18, 19, 20, 21, 22, 23, 37), 38));
		// With a chow already melded as kinds 6 to 8, fan 2 is no longer found.
		Hand melded = hand(0, 1, 9, 10, 11, 18, 19, 20, 21, 22, 23, 36, 36);
		melded.insertTile(3, 6, 1, true);
		melded.insertTile(4, 7, 1, true);
		melded.insertTile(5, 8, 1, true);
		assertFans(selfDrawn(melded, 2), 7);
		Hand claimed = hand(0, 1, 2, 3, 4, 5, 9, 10, 11, 18, 19, 20, 21, 22, 23, 37);
		// A discard passed as a kind 2 tile completes these hands with the same fans as drawing
		// it.
		assertTrue(claimed.evaluateYaku(new Tile(37, 2, 0)));
		assertFans(GameScreen.fanFound.clone(), 2, 6);
		assertTrue(hand(0, 2, 3, 4, 5, 9, 10, 11, 18, 19, 20, 21, 22, 23, 36, 36).evaluateYaku(new Tile(1, 2, 0)));
		assertFans(GameScreen.fanFound.clone(), 2, 8);
	}

	@Test
	public void evaluateYakuScoresPungsSuitsAndHonours() {
		// Five pungs and a drawn pair on 22 add fans 19 and 25 to fans 2 and 6.
		assertFans(selfDrawn(hand(0, 0, 0, 9, 9, 9, 18, 18, 18, 4, 4, 4, 13, 13, 13, 22), 22), 2, 6, 19, 25);
		// Paired 0 0 with chows it is a single wait; paired 3 3 with four pungs it scores more.
		assertFans(selfDrawn(hand(0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 4, 4, 5, 6), 0), 2, 22, 23);
		assertFans(selfDrawn(hand(0, 1, 2, 3, 4, 5, 6, 7, 1, 2, 3, 5, 5, 0, 0, 0), 8), 2, 23);
		assertFans(selfDrawn(hand(0, 1, 2, 3, 4, 5, 6, 7, 36, 36, 36, 1, 2, 3, 5, 5), 8), 2, 21);
		// Pungs of 36, 37, 38, 40 and 41 with a 42 pair add fans 20 and 24 to the previous set.
		assertFans(selfDrawn(hand(36, 36, 36, 37, 37, 37, 38, 38, 38, 40, 40, 40, 41, 41, 41, 42), 42), 2, 6, 19, 20,
				24, 25);
		assertFans(selfDrawn(hand(40, 0, 1, 2, 3, 4, 5, 9, 10, 11, 18, 19, 20, 36, 40, 40), 36), 2, 3, 6);
		assertFans(selfDrawn(hand(40, 40, 40, 41, 41, 41, 42, 42, 42, 0, 1, 2, 9, 10, 11, 36), 36), 2, 6, 13, 26);
		assertFans(selfDrawn(hand(36, 36, 36, 37, 37, 37, 38, 38, 38, 0, 1, 2, 9, 10, 11, 39), 39), 2, 6, 13, 27);
		assertFans(selfDrawn(hand(36, 36, 36, 37, 37, 37, 38, 38, 38, 39, 39, 39, 0, 1, 2, 9), 9), 2, 6, 22, 29);
	}

	@Test
	public void evaluateYakuScoresFlowers() {
		// These 16 tiles and a drawn 36 score fans 2 and 6; codes 27 to 30 add fans 14 and 38 to
		// 41, codes 31 to 34 add 15 and 42 to 45, and all eight together give 28 in place of 14
		// and 15.
		int[] rest = { 0, 1, 2, 3, 4, 5, 9, 10, 11, 18, 19, 20, 21, 22, 23, 36 };
		Hand seasons = hand(rest);
		for (int code = 27; code <= 30; code++)
			seasons.insertTile(code, 4, 0, true);
		assertFans(selfDrawn(seasons, 36), 2, 6, 14, 38, 39, 40, 41);
		Hand plants = hand(rest);
		for (int code = 31; code <= 34; code++)
			plants.insertTile(code, 4, 0, true);
		assertFans(selfDrawn(plants, 36), 2, 6, 15, 42, 43, 44, 45);
		Hand all = hand(rest);
		for (int code = 27; code <= 34; code++)
			all.insertTile(code, 4, 0, true);
		assertFans(selfDrawn(all, 36), 2, 6, 28, 38, 39, 40, 41, 42, 43, 44, 45);
	}
}
