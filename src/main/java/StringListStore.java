import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Stores a list of strings in the record store "smartScan". The strings go as consecutive writeUTF
 * entries inside one record.
 */
public final class StringListStore {
    private Vector items;
    /**
     * Starts at 100 bytes and is replaced by the bytes of the last save. load sizes it to the
     * record and reads the record into this array.
     */
    private byte[] buffer = new byte[100];
    private RecordStore store;

    public StringListStore() {
        this.items = new Vector();
    }

    public final String[] getItems() {
        String[] result = new String[this.items.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) this.items.elementAt(i);
        }
        return result;
    }

    /**
     * Replaces the whole list, and values must not be null.
     */
    public final void setItems(String[] values) {
        this.items = null;
        this.items = new Vector();
        for (int i = 0; i < values.length; i++) {
            this.items.addElement(values[i]);
        }
    }

    /**
     * No count is written, so a reader has to detect the end of the data. Each string's encoding
     * must fit in 65535 bytes, or writeUTF throws.
     */
    private void writeItems(DataOutputStream out) throws IOException {
        int i = 0;
        while (i < this.items.size()) {
            out.writeUTF((String) this.items.elementAt(i));
            i++;
        }
        out.flush();
    }

    public final void load() {
        openStore();
        try {
            // The stream wraps this exact array, so getRecord has to copy into the same array for
            // readUTF to see the record, and the array is as long as the record.
            if (this.store.getNumRecords() > 0) {
                this.buffer = new byte[this.store.getRecordSize(1)];
            }
            ByteArrayInputStream byteInput = new ByteArrayInputStream(this.buffer);
            DataInputStream dataInputStream = new DataInputStream(byteInput);
            this.items = null;
            this.items = new Vector();
            // reads strings from the first record until the stream runs out
            while (1 <= this.store.getNumRecords()) {
                this.store.getRecord(1, this.buffer, 0);
                this.items.addElement(dataInputStream.readUTF());
            }
            dataInputStream.close();
            byteInput.close();
        } catch (RecordStoreNotOpenException e) {
        } catch (RecordStoreException e2) {
        } catch (IOException e3) {
        }
        closeStore();
    }

    private void openStore() {
        try {
            this.store = RecordStore.openRecordStore("smartScan", true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    private void closeStore() {
        try {
            this.store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is kept in record 1, which load reads: the first save adds it and later saves
     * overwrite it.
     */
    public final void save() {
        openStore();
        try {
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteOutput);
            writeItems(dataOutputStream);
            this.buffer = byteOutput.toByteArray();
            if (this.store.getNumRecords() > 0) {
                this.store.setRecord(1, this.buffer, 0, this.buffer.length);
            } else {
                this.store.addRecord(this.buffer, 0, this.buffer.length);
            }
            byteOutput.flush();
            byteOutput.close();
            dataOutputStream.close();
        } catch (RecordStoreException e) {
        } catch (IOException e2) {
        }
        closeStore();
    }

    /**
     * The store is opened with create set, so a store that did not exist reports 0.
     */
    public final int recordCount() {
        int ret = 0;
        openStore();
        try {
            ret = this.store.getNumRecords();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        }
        closeStore();
        return ret;
    }

    /**
     * Fails with a RecordStoreException if the store is missing or still open. The exception is
     * only printed.
     */
    public static void deleteStore() {
        try {
            RecordStore.deleteRecordStore("smartScan");
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
