/*
 * Saves and loads single strings in MIDP record stores, each encoded with writeUTF as one record.
 * Every method opens the named store, creating it if absent, and closes it before returning.
 * buffer keeps the bytes of the last string encoded and is shared by both writers. Records are
 * addressed by the IDs that addRecord returns.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveStore {
	private DataInputStream dataInput;
	private RecordStore recordStore;
	byte[] buffer;
	ByteArrayInputStream byteInput;

	public SaveStore() {
		this.recordStore = null;
	}

	/**
	 * Always appends a new record, whether or not the store already holds some, and returns its
	 * ID, or 0 when the store operation fails.
	 */
	public final int saveString(String storeName, String text) throws Exception {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream output;
			(output = new DataOutputStream(bytes)).writeUTF(text);
			this.buffer = bytes.toByteArray();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		int recordId = 0;

		try {
			this.recordStore = RecordStore.openRecordStore(storeName, true);
			if (this.recordStore.getNumRecords() > 0) {
				recordId = this.recordStore.addRecord(this.buffer, 0, this.buffer.length);
			} else {
				System.out.println(new StringBuffer().append("has no record in RMS:").append(storeName).toString());
				recordId = this.recordStore.addRecord(this.buffer, 0, this.buffer.length);
			}

			this.recordStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("RMS_saveString Exception");
			// If openRecordStore threw, recordStore can be null or an older, closed store.
			try {
				this.recordStore.closeRecordStore();
			} catch (Exception closeError) {
			}
			e.printStackTrace();
		}
		return recordId;
	}

	/**
	 * Replaces record recordId when the store holds any record; an empty store instead gets a new
	 * record whose ID is not returned. Failures, including an unknown recordId, are printed and
	 * not rethrown.
	 */
	public final void overwriteString(String storeName, int recordId, String text) throws Exception {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream output;
			(output = new DataOutputStream(bytes)).writeUTF(text);
			this.buffer = bytes.toByteArray();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			this.recordStore = RecordStore.openRecordStore(storeName, true);
			if (this.recordStore.getNumRecords() > 0) {
				this.recordStore.setRecord(recordId, this.buffer, 0, this.buffer.length);

			} else {
				System.out.println(new StringBuffer().append("has no record in RMS:").append(storeName).toString());
				this.recordStore.addRecord(this.buffer, 0, this.buffer.length);
			}

			this.recordStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("RMS_saveString Exception");
			try {
				this.recordStore.closeRecordStore();
			} catch (Exception closeError) {
			}
			e.printStackTrace();
		}
	}

	/**
	 * An empty store returns "". A missing recordId makes getRecord throw to the caller.
	 */
	public final String readString(String storeName, int recordId) throws Exception {
		this.recordStore = RecordStore.openRecordStore(storeName, true);
		String result;
		if (this.recordStore.getNumRecords() <= 0) {
			result = "";
			this.recordStore.closeRecordStore();
		} else {
			// readUTF expects the two-byte length prefix that both writers produce through
			// writeUTF.
			byte[] record = this.recordStore.getRecord(recordId);
			this.byteInput = new ByteArrayInputStream(record);
			this.dataInput = new DataInputStream(this.byteInput);
			String text = this.dataInput.readUTF();
			this.recordStore.closeRecordStore();
			result = text;
		}

		return result;
	}
}
