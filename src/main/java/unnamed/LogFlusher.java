/*
 * Copies every DebugLog entry into a DebugScreen on refresh, walking the entries from last to
 * first.
 */
package unnamed;

import java.util.Vector;

final class LogFlusher implements Updatable
{
    private DebugScreen hs;

    LogFlusher(DebugScreen _hs) { hs = _hs; }

    public final void refresh()
    {
        Vector v = DebugLog.getEntries();
        for (int j = v.size() - 1; j >= 0; --j)
            hs.appendText(v.elementAt(j).toString());
    }
}
