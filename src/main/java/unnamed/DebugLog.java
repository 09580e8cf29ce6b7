/*
 * Keeps recent debug messages in memory and echoes each one to Log.
 */
package unnamed;

import java.util.Vector;

public final class DebugLog {
    private static Vector entries = new Vector();
    private static int maxEntries = 20;

    public synchronized static void log(Object entry) {
        // Trimming happens before adding, so the list can reach 21 entries when maxEntries is 20.
        while(entries.size() > maxEntries) {
            entries.removeElementAt(0);
        }
        entries.addElement(entry);
        Log.log("DBG: " + entry);
    }

    public static Vector getEntries() {
        return entries;
    }
}
