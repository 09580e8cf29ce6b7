/*
 * Keeps string key/value pairs in memory and copies them to and from the first record of a named
 * RMS record store. That record is a run of writeUTF key and value pairs; load rebuilds the table
 * from it and save rewrites it whole, so values set between calls are lost unless save follows.
 * Record store errors are printed rather than thrown.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * A simple utility class to store key-value pairs persistently in a RMS record store.
 *
 */
public final class PersistentStore {

    private String name;
    /**
     * Starts empty; nothing is read until load is called.
     */
    private Hashtable entries = new Hashtable();
    private RecordStore store;
    
    public PersistentStore(String storeName) {
        this.name = storeName;
    }
    
    /**
     * Loads the preference map from persistent memory. If the preferences were
     * recorded previously, they will be available through {@link #getValue(String)}
     * method.
     */
    public final void load() {
        DebugLog.log("load pmap " + name);
        // Replaced before the store is opened, so a failed or empty load leaves no earlier entries
        // behind.
        entries = new Hashtable();
        try {
            store = RecordStore.openRecordStore(name, true);
            final int count = store.getNumRecords();
            if (count > 0) {
                // Only record 1 is read; save keeps all data there, and the first addRecord in a
                // new store gets id 1.
                ByteArrayInputStream inStream = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream in = new DataInputStream(inStream);
                try {
                    // Reads pairs until the stream runs out; the EOFException below is the normal
                    // way out of this loop.
                    for (;;) {
                        String key = in.readUTF();
                        String value = in.readUTF();
                        entries.put(key, value);
                    }
                } catch (EOFException eof) {
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            } else {
                DebugLog.log("no record in " + name);
            }
            store.closeRecordStore();
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
        } catch (RecordStoreNotFoundException rsnfe) {
            rsnfe.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    }
    
    /**
     * Saves the preference map to persistent memory.
     */
    public final void save() throws IOException {
        // Serialized before the store is opened, so a writeUTF failure, such as a string over
        // 65535 encoded bytes, is thrown from here with the store untouched.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(data);
        for (Enumeration e = entries.keys(); e.hasMoreElements();) {
            String key = (String)e.nextElement();
            String value = (String)entries.get(key);
            out.writeUTF(key);
            out.writeUTF(value);
        }

        try {
            store = RecordStore.openRecordStore(name, true);
            final byte[] bytes = data.toByteArray();
            final int count = store.getNumRecords();
            // An existing record 1 is overwritten; otherwise the new record becomes record 1.
            if (count > 0) {
                store.setRecord(1, bytes, 0, bytes.length);
                DebugLog.log("updated " + name);
            } else {
                store.addRecord(bytes, 0, bytes.length);
                DebugLog.log("created " + name);
            }
            store.closeRecordStore();
        } catch (RecordStoreFullException rsfe) {
            rsfe.printStackTrace();
        } catch (RecordStoreNotFoundException rsnfe) {
            rsnfe.printStackTrace();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    }
    
    public final String getValue(String key) {
        // Null when the key was never set or load found nothing.
        String value = (String)entries.get(key);
        return value;
    }
    
    /**
     * Does nothing if value is null.
     * @throws NullPointerException if key is null and value is not.
     */
    public final void setValue(String key, String value) {
        if (value != null) {
            entries.put(key, value);
        }
    }
}
