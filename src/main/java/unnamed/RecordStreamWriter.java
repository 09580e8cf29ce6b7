/*
 * Buffers bytes in memory and, on close, stores them as a new record, maps the writer's name to
 * the record id in the index directory and saves that directory.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

final class RecordStreamWriter extends ByteArrayOutputStream {


    private String name;
    private RecordStoreIndex store;

    public RecordStreamWriter(RecordStoreIndex parent, String name) {
        this.store = parent;
        this.name = name;
    }

    /**
     * Each close call adds another record; store errors become IOException and then super.close is
     * not reached.
     */
    public final void close() throws IOException {
        try {
            Log.log("write " + size() + " bytes");
            int id = this.store.store.addRecord(toByteArray(), 0, size());
            Log.log("new id = " + id);
            this.store.directory.put(name, new Integer(id));
            RecordStoreIndex.saveDirectory(this.store, false);
        } catch (RecordStoreNotOpenException storenot) {
            throw new IOException("record store not open");
        } catch (RecordStoreException rsexception) {
            throw new IOException(rsexception.getMessage());
        }
        super.close();
    }
}
