import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Saving, read back: starts the MIDlet in the headless host as Headless.main does, with the
 * scores record already in the record store. Runs in a JVM of its own (see the pom).
 */
public class SavedScoresTest {

	@Test
	public void startReadsTheScoresRecordLittleEndian() throws Exception {
		// Headless keeps its host in a private field, so reflection is used to fill the record
		// store before initMIDlet.
		Field emulator = Headless.class.getDeclaredField("emulator");
		emulator.setAccessible(true);
		Common host = (Common) emulator.get(new Headless());
		host.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--appclassloader", "system", "Game")),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		RecordStore records = host.getRecordStoreManager().openRecordStore("records", true);
		// The record is six 4-byte little-endian ints. The bytes 2,1,0,0 read as 2 + 1*256 = 258,
		// and -2,-1,-1,-1 read as -2.
		byte[] saved = { 1, 0, 0, 0, 3, 0, 0, 0, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -2, -1, -1, -1 };
		records.addRecord(saved, 0, saved.length);
		records.closeRecordStore();
		host.initMIDlet(true);
		// The title screen appears only once start has read the record.
		Phone.await(() -> Game.instance != null && GameScreen.current == GameScreen.titleScreen);
		assertArrayEquals(new int[] { 1, 3, 258, 0, 0, -2 }, GameScreen.scores);
	}
}
