/*
 * Checks SaveStore's string records and ScoreStore's money per slot through the real record store.
 * Saved money is cleared once before the tests, so the first hasScore is false. saveScore writes
 * to the slot named by Game.chosenGirl, and loadScore reads the slot named by selectScreen.cursor.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** SaveStore's records and ScoreStore's money per opponent slot. */
public class StoreTest {

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
		GameJobsTest.clearSavedMoney();
	}

	@Test
	public void saveStoreAppendsOverwritesAndReadsBack() throws Exception {
		SaveStore store = new SaveStore();
		// A record that is not there reads as the empty string.
		assertEquals("", store.readString("StoreTest", 1));
		store.overwriteString("StoreTest", 1, "first");
		assertEquals("first", store.readString("StoreTest", 1));
		store.overwriteString("StoreTest", 1, "second");
		assertEquals("second", store.readString("StoreTest", 1));
		// saveString appends a new record and returns its id, 2 here, and leaves record 1 as it
		// was.
		assertEquals(2, store.saveString("StoreTest", "third"));
		assertEquals("third", store.readString("StoreTest", 2));
		assertEquals("second", store.readString("StoreTest", 1));
	}

	@Test
	public void scoreStoreKeepsMoneyPerSlot() throws Exception {
		ScoreStore scores = GameScreen.scoreStore;
		assertFalse(scores.hasScore());
		GameScreen.selectScreen.cursor = 1;
		assertEquals(10000, scores.loadScore());

		Game.chosenGirl = 1;
		scores.saveScore(12000);
		// The second save overwrites the first one, so Str_Result1 still holds one record.
		scores.saveScore(13000);
		assertTrue(scores.hasScore());
		assertEquals(13000, scores.loadScore());
		RecordStore record = RecordStore.openRecordStore("Str_Result1", false);
		assertEquals(1, record.getNumRecords());
		record.closeRecordStore();
		GameScreen.selectScreen.cursor = 0;
		assertEquals(10000, scores.loadScore());

		new SaveStore().saveString("Str_Result2", "lots");
		GameScreen.selectScreen.cursor = 2;
		// A record whose text is not a number loads as the default 10000.
		assertEquals(10000, scores.loadScore());
	}
}
