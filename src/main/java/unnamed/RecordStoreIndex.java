/*
 * Maps string keys to record ids in a MIDP record store and keeps that map, the directory, in
 * record 1 as a format tag followed by key/id pairs. The constructor reads the directory, creating
 * the store if needed. open and close bracket each batch of work, and close writes the directory
 * back and records the free space. openInputStream returns a record's bytes, and openOutputStream
 * drops any old record for the key before handing out a RecordStreamWriter. recreate, both stream
 * openers and close take the shared SoundManager.timer lock.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreIndex {
    /**
     * Set by readDirectory; the constructor closes it again unless RingLog.isWtk is set, so open
     * must be called before records are read or written.
     */
    RecordStore store;

    private String name;

    /**
     * Key to record id, held in memory and persisted to record 1 only by writeDirectory.
     */
    Hashtable directory = new Hashtable();
    /**
     * Written first in record 1; on read, a different tag is logged but the entries are still
     * read.
     */
    private static String formatTag = "rsdirup01";

    /**
     * Bytes left in the store as of the last closeStore, and 0 before the first close.
     */
    private int freeSpace;

    public final int getFreeSpace() {
        return freeSpace;
    }

    /**
     * Writes the tag, then each key with writeUTF and its id with writeInt. createRecord adds the
     * record, which gets id 1 in a new store; otherwise record 1 is overwritten.
     */
    private void writeDirectory(boolean createRecord) throws IOException, RecordStoreException {
        ByteArrayOutputStream dirstream = new ByteArrayOutputStream();
        DataOutputStream dir = new DataOutputStream(dirstream);
        dir.writeUTF(formatTag);

        Enumeration e = directory.keys();
        for(; e.hasMoreElements(); ) {
            String key = (String)e.nextElement();
            Integer recordId = (Integer)directory.get(key);
            dir.writeUTF(key);
            dir.writeInt(recordId.intValue());
        }
        byte bytes[] = dirstream.toByteArray();
        if(createRecord) {
            store.addRecord(bytes, 0, bytes.length);
        } else {
            store.setRecord(1, bytes, 0, bytes.length);
        }
        dir.close();
    }

    private void readDirectory() {
        try {
            Log.log("init record store");
            directory.clear();
            store = RecordStore.openRecordStore(name, false);
            // Record 1 holds the directory.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            // first entry is the format tag
            String format = in.readUTF();
            if(!formatTag.equals(format)) {
                RingLog.log("rs format: " + format);
            }
            // This loop ends only through the EOFException at the end of the data, which is the
            // normal exit.
            for(;;) {
                String key = in.readUTF();
                int backingId = in.readInt();
                directory.put(key, new Integer(backingId));
            }
        } catch(EOFException eofe) {
            Log.log("dir entries: " + directory.size());
        } catch(IOException ioe) {
            ioe.printStackTrace();
        } catch(RecordStoreNotFoundException rsnf) {
            Log.log("no recordstore");
            try {
                store = RecordStore.openRecordStore(name, true);
                writeDirectory(true);
                Log.log("recordstore " + name + " created");
            } catch(Exception e) {
                // ignore
            }
        } catch(Exception e) {
            RingLog.logThrowable(e);
        }
    }

     public RecordStoreIndex(String name) {
         this.name = name;
         readDirectory();
         // Only under RingLog.isWtk does the store stay open after construction.
         if(!RingLog.isWtk) {
             try {
                 store.closeRecordStore();
             } catch(Exception e) {
                 RingLog.logThrowable(e);
             }
         }
    }

    public final void recreate() {
        SoundManager.timer.lock("RS recreate");
        try {
            // Does nothing when RingLog.isWtk is set or the directory is empty.
            if(RingLog.isWtk) {
            } else if(directory.size() > 0) {
                closeStore(false);
                RecordStore.deleteRecordStore(name);
                // The re-read finds no store, so it creates a fresh one with an empty directory.
                readDirectory();
            }
        } catch(RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch(RecordStoreException e) {
            e.printStackTrace();
        } finally {
            SoundManager.timer.release("RS recreate");
        }
    }

    public final InputStream openInputStream(String key) throws IOException {
        SoundManager.timer.lock("RS openinputstream");
        Integer recordId = null;
        try {
            recordId = (Integer)directory.get(key);
            // An unknown key becomes an IOException, which MediaManager treats as a miss and
            // answers by loading from the web.
            if(recordId == null) {
                throw new IOException("no such entry: " + key);
            }
            // The whole record is read into memory.
            return new ByteArrayInputStream(store.getRecord(recordId.intValue()));
        } catch(RecordStoreNotOpenException rnoe) {
            throw new IOException("record store not open");
        } catch(InvalidRecordIDException iride) {
            throw new IOException("corrupted store, no such id: " + recordId);
        } catch(RecordStoreException rse) {
            throw new IOException(rse.getMessage());
        } finally {
            SoundManager.timer.release("RS openinputstream");
        }
    }

    public final OutputStream openOutputStream(String key) throws IOException {
        SoundManager.timer.lock("RS openoutputstream");
        Integer recordId = null;
        try {
            recordId = (Integer)directory.get(key);
            // Any old record and its directory entry are removed before the writer is returned.
            if(recordId != null) {
                store.deleteRecord(recordId.intValue());
                directory.remove(key);
            }
            return new RecordStreamWriter(this, key);
        } catch(RecordStoreNotOpenException rnoe) {
            throw new IOException("record store not open");
        } catch(InvalidRecordIDException iride) {
            throw new IOException("corrupted store, no such id: " + recordId);
        } catch(RecordStoreException rse) {
            throw new IOException(rse.getMessage());
        } finally {
            SoundManager.timer.release("RS openoutputstream");
        }
    }

    public final int getEntryCount() {
        return directory.size();
    }

    /**
     * Opens without creating; failures are only logged, and store keeps its previous value.
     */
    public final void open() {
        try {
            store = RecordStore.openRecordStore(name, false);
        } catch (RecordStoreFullException rsfe) {
            RingLog.logThrowable(rsfe);
            rsfe.printStackTrace();
        } catch (RecordStoreNotFoundException rsnfe) {
            RingLog.logThrowable(rsnfe);
            rsnfe.printStackTrace();
        } catch (RecordStoreException rse) {
            RingLog.logThrowable(rse);
            rse.printStackTrace();
        }
    }

    public final void close() {
        closeStore(true);
    }

    /**
     * disconnect decides whether the shared lock is taken. recreate passes false because it
     * already holds that lock, and since MonitorLock is not reentrant, locking again would block
     * for good.
     */
    private void closeStore(boolean disconnect) {
        if(disconnect) {
            SoundManager.timer.lock("RS close");
        }
        try {
            writeDirectory(false);
            // Free space is read while the store is still open.
            freeSpace = store.getSizeAvailable();
            if(!RingLog.isWtk) {
                store.closeRecordStore();
            }
        } catch (RecordStoreNotOpenException rse) {
            RingLog.logThrowable(rse);
            rse.printStackTrace();
        } catch (RecordStoreException rse) {
            RingLog.logThrowable(rse);
            rse.printStackTrace();
        } catch (IOException e) {
            RingLog.logThrowable(e);
            e.printStackTrace();
        } finally {
            if(disconnect) {
                SoundManager.timer.release("RS close");
            }
        }
    }

    /**
     * Lets other classes in the package write an index's directory, overwriting record 1.
     */
    static void saveDirectory(RecordStoreIndex index, boolean createRecord) throws IOException, RecordStoreException {
        index.writeDirectory(false);
    }

}
