/*
 * Keeps short strings in a MIDP record store, one writeUTF string per record, for a ranking table.
 * Built with 0, it opens the store named psrank and, if that store is empty, seeds eleven records:
 * five empty strings, then six "0" values. Reads walk record IDs 1, 2, 3 and so on in step with an
 * enumeration, so they need records numbered from 1 with no gaps. Each method catches every
 * exception, so after a failed open later calls fail quietly and countRecords returns -1.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class RankStore {

    private RecordStore store;
    RecordEnumeration re;

    /**
     * Any value other than 0 leaves store null until open is called.
     */
    public RankStore(int i) {
        store = null;
        re = null;
        if (i == 0) {
            try {
                store = RecordStore.openRecordStore("psrank", true);
                re = store.enumerateRecords(null, null, true);
                // Seeds only a fresh store, so saved scores survive later launches; the eleven
                // records match the array size of readScores.
                if (!re.hasNextElement()) {
                    appendRecord("");
                    appendRecord("");
                    appendRecord("");
                    appendRecord("");
                    appendRecord("");
                    appendRecord("0");
                    appendRecord("0");
                    appendRecord("0");
                    appendRecord("0");
                    appendRecord("0");
                    appendRecord("0");
                }
            } catch (Exception exception) {
            }
        }
    }

    public void open(String s) {
        try {
            store = RecordStore.openRecordStore(s, true);
        } catch (Exception exception) {
        }
    }

    /**
     * Returns i entries; if the store holds more, the overflow is caught after the first i are
     * read. Slots without a record stay null.
     */
    public String[] readRecords(int i) {
        String records[] = new String[i];
        int index = 0;
        try {
            RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
            while (enumeration.hasNextElement()) {
                // The enumeration only counts records; data is read by ID index plus one, since
                // record IDs start at 1.
                enumeration.nextRecord();
                ByteArrayInputStream input = new ByteArrayInputStream(store.getRecord(index + 1));
                DataInputStream data = new DataInputStream(input);
                records[index] = data.readUTF();
                index++;
            }
        } catch (Exception exception) {
            System.out.println("getData");
        }
        return records;
    }

    public void deleteStore(String s) {
        try {
            RecordStore.deleteRecordStore(s);
        } catch (Exception exception) {
            System.out.println("can not deleted" + exception);
        }
    }

    /**
     * Works like readRecords with a fixed size of 11, the number of seeded records, but logs
     * nothing on failure.
     */
    public String[] readScores() {
        String records[] = new String[11];
        int index = 0;
        try {
            RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
            while (enumeration.hasNextElement()) {
                enumeration.nextRecord();
                ByteArrayInputStream input = new ByteArrayInputStream(store.getRecord(index + 1));
                DataInputStream data = new DataInputStream(input);
                records[index] = data.readUTF();
                index++;
            }
        } catch (Exception exception) {
        }
        return records;
    }

    /**
     * Overwrites record ID i, so the first seeded record is ID 1.
     */
    public void writeRecord(String s, int i) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(output);
            data.writeUTF(s);
            byte bytes[] = output.toByteArray();
            store.setRecord(i, bytes, 0, bytes.length);
            output.close();
            data.flush();
        } catch (Exception exception) {
        }
    }

    public void appendRecord(String s) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(output);
            data.writeUTF(s);
            byte bytes[] = output.toByteArray();
            store.addRecord(bytes, 0, bytes.length);
            output.close();
            data.flush();
        } catch (Exception exception) {
        }
    }

    public void close() {
        try {
            store.closeRecordStore();
        } catch (Exception exception) {
        }

    }

    /**
     * Returns -1 instead of a count when the store cannot be read, for example when it never
     * opened.
     */
    public int countRecords() {
        int i = 0;
        try {
            i = store.getNumRecords();
        } catch (Exception exception) {
            System.out.println("can not open ");
            i = -1;
        }
        return i;
    }

    public void closeLogged() {
        try {
            store.closeRecordStore();
        } catch (Exception exception) {
            System.out.println("cannot close record");
        }
    }
}
