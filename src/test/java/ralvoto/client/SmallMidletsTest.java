/*
 * Starts two small MIDlets in MicroEmulator's headless runner and checks how they end: the test
 * suite MIDlet must start and keep no context after destroyApp, and the record-store error MIDlet
 * must print its close markers in order and leave a store of two records behind.
 */
package ralvoto.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Jobs 17 and 18: the two small MIDlets started in MicroEmulator. */
public class SmallMidletsTest {

    @Test
    public void testSuiteStartsAndIsDestroyedCleanly() throws Exception {
        Headless.main(new String[] {"ralvoto.client.TestSuite"});
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        assertEquals("ralvoto.client.TestSuite", midlet.getClass().getName());
        MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void rmsEmuErrorClosesTheGrownStore() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped so the MIDlet's printed trace can be searched; the finally block
        // restores it even if the run throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Headless.main(new String[] {"ralvoto.client.RMSEmuError"});
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text, text.indexOf("begin close") >= 0);
        assertTrue(text, text.indexOf("end close") > text.indexOf("begin close"));
        // Opening with false throws instead of creating the store, so this also proves the MIDlet
        // left the store in place.
        RecordStore store = RecordStore.openRecordStore("test_store", false);
        assertEquals(2, store.getNumRecords());
        assertEquals(49, store.getRecordSize(1));
        assertEquals(100000, store.getRecordSize(2));
        store.closeRecordStore();
    }
}
