/*
 * A MIDlet that exercises the record store: it adds a 33-byte record and a 100000-byte record,
 * closes and reopens the store, and replaces the first record with 49 bytes. It prints markers
 * before and after the final close so the output shows whether that close returns.
 */
package ralvoto.client;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class RMSEmuError extends MIDlet {

    protected void startApp() {
        try {
            RecordStore rs = RecordStore.openRecordStore("test_store", true);

            byte[] r1 = new byte[33];
            byte[] r2 = new byte[100000];

            int rid1 = rs.addRecord(r1, 0, r1.length);
            rs.addRecord(r2, 0, r2.length);

            rs.closeRecordStore();

            // Passing false means the store must already exist; it was created above with the same
            // name.
            rs = RecordStore.openRecordStore("test_store", false);

            byte[] r = new byte[49];
            rs.setRecord(rid1, r, 0, r.length);

            System.out.println("begin close");
            rs.closeRecordStore();
            System.out.println("end close");
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
