package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

import ralvoto.client.shui.MainCanvas;

/**
 * Loads media entries in a background thread, from the application
 * resources, the record store or the web.
 */
public class MediaManager extends Thread
{  
	/**
	 * Opened by the constructor and reopened at the start of every worker pass; each drained queue
	 * ends with it closed.
	 */
	private RecordStoreIndex store;

	private boolean paused = false;

	/**
	 * Pending entries in FIFO order; additions and removals are made while holding this manager's
	 * monitor.
	 */
	private Vector queue = new Vector();

 	/**
 	 * Keyed by entry key, so each key maps to at most one entry no matter how often it is
 	 * requested.
 	 */
 	private Hashtable entries = new Hashtable();

    private MediaStore source;

    private Vector screens = new Vector();

    private int loadCount = 0;

    /**
     * Filled once at class load from the platform's content types; the value is only a presence
     * marker.
     */
    private static Hashtable supportedTypes = new Hashtable();
 
    static {
        String[] types = Manager.getSupportedContentTypes(null);
        for(int i = 0; i < types.length; i++) {
            supportedTypes.put(types[i], "yes");
        }
    }

    /**
     * Returns null rather than throwing when the resource is missing or cannot be decoded.
     */
    public static Image loadResourceImage(String path) {
        try {
            return Image.createImage(MediaManager.class.getResourceAsStream(path));
        } catch(Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isContentTypeSupported(String type) {
        return supportedTypes.containsKey(type);
    }

    /**
     * The worker thread starts here, so the store and source have to be assigned before start() is
     * called.
     */
    public MediaManager(String storeName, MediaStore source) {
        this.store = new RecordStoreIndex(storeName);
        this.store.open();
        this.source = source;
        start();
    }

    public final void resetStore() {
        store.recreate();
    }

    public final void addScreen(MainCanvas screen) {
        screens.addElement(screen);
    }

    /**
     * A second call with the same key returns the cached entry and ignores the new url and load
     * flag.
     */
    public final MediaEntry loadEntry(String key, String url, boolean load) {
        MediaEntry item = (MediaEntry)entries.get(key);
        if(item == null) {
            item = source.createItem(key, url);
            item.setManager(this);
            
            entries.put(key, item);

            if(load) {
                enqueue(item);
            }
        }
        return item;
    }

    private void repaintScreens() {
        for(Enumeration e = screens.elements(); e.hasMoreElements(); ) {
            MainCanvas s = (MainCanvas)e.nextElement();
            ((Canvas)s).repaint();
        }
    }

      /**
       * The media URL is read from the resource bundle, if possible.
       * Otherwise the entry is read from the record store; if it is not
       * there, the thumbnail URL is loaded from the web and copied into
       * the record store while it is read.
       */
    private InputStream openEntryStream(MediaEntry entry) {
        // Resource bundle first, then the record store, then the thumbnail URL over the network.
        String url = source.getMediaUrl(entry);
        if(url != null) {
            try {
                InputStream rstream = getClass().getResourceAsStream(url);

                if(rstream != null) {
                    return rstream;
                }
            } catch(Throwable e) {
                // ignore
            }
        }

        // try to load a record -- if it throws we need to load it
        // from the web.
        InputStream stream = null;
        try {
            // Throws IOException when the key is not in the directory, which sends the lookup on
            // to the web.
            stream = store.openInputStream(entry.key);
            return stream;
        } catch(Exception e) {
            // ignore, stream is null
        }

        url = source.getThumbnailUrl(entry);
        if(url != null) {
            try {
                Log.log("load from web " + url);
                stream = Connector.openInputStream(url);
                OutputStream ostream = store.openOutputStream(entry.key);
                // The web bytes are written to the store as the image is decoded, so the next load
                // comes from the store.
                stream = new CopyingStream(stream, ostream);
                ++loadCount;
            } catch(IOException ioe) {
                DebugLog.log("IO:" + ioe.getMessage());
                // the web stream is open when only the record store failed
                if(stream != null) {
                    try { stream.close(); } catch(IOException e) { }
                }
                return null;
            } catch(Exception e) {
                DebugLog.log("media load failed:" + entry.key);
                return null;
            }
            return stream;
        }
        return null;
    }

    public final void enqueue(MediaEntry entry) {
        synchronized(this) {
            queue.addElement(entry);
            // Wakes the worker if it is blocked in wait() in run().
            notify();
        }
    }

    public final int getLoadCount() {
        return loadCount;
    }

    public final int getStoreEntryCount() {
        return store.getEntryCount();
    }

    public final int getEntryCount() {
        return entries.size();
    }

    public final Vector snapshotEntries() {
        Vector snapshot = new Vector();
        synchronized(this) {
            ArrayUtil.copyAll(snapshot, entries.elements());
        }
        return snapshot;
    }

    public static Enumeration getSupportedTypes() {
        return supportedTypes.keys();
    }

    public void run() {
        DebugLog.log("starting media manager");
        for(;;) {
            MediaEntry entry = null;
            int count = 0;
            // open store on every iteration, it is closed when the queue is empty
            store.open();
        
            // An entry queued after this check is seen again under the lock before wait().
            while(!queue.isEmpty()) {        
                synchronized(this) {
                    entry = (MediaEntry)queue.elementAt(0);
                    queue.removeElementAt(0);
                }
                try {
                    InputStream stream = openEntryStream(entry);
                    if(stream != null) {
                        source.loadImage(entry, stream);
                        // The stream is only closed when loadImage returns normally; an
                        // IOException from the decoder leaves it open.
                        stream.close();       
                        GcMonitor.collectGarbage();
                    }
                } catch(IOException ioe) {
                    Log.log("loading " + entry.key);
                    Log.log("msg: " + ioe.getMessage());
                    ioe.printStackTrace();
                }
                ++count;
                // Repaints every getRetries() entries, so screens update during long batches; a
                // value of zero would make this division fail.
                if(count % AppConfig.getInstance().getRetries() == 0) {
                    repaintScreens();
                }
            }
            // Closing writes the directory back and refreshes the free-space figure that
            // getFreeSpace() reports.
            store.close();

            if(count > 0) {
                repaintScreens();
            }
            synchronized(this) {
                try {
                    if(queue.isEmpty()) {
                        wait();
                    }
                } catch(InterruptedException e) {
                    // continue anyway
                }
            }
        }
    }

   /**
    * Returns a number of bytes that can still be stored.
    */
    public final int getFreeSpace() {
        return store.getFreeSpace();
    }

    public final Enumeration getEntries() {
        return entries.elements();
    }

    public final void removeEntry(String name) {
        entries.remove(name);}
}
