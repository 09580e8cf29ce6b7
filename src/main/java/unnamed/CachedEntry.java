/*
 * Keeps a media entry's object behind a weak reference; getObject returns it while it is still
 * reachable, and otherwise rebuilds it with create and queues the entry for reloading.
 */
package unnamed;

import java.lang.ref.WeakReference;

/**
 * Adds non-persistent caching to a media entry.
 * 
 */
public abstract class CachedEntry extends MediaEntry {
    private WeakReference ref = new WeakReference(null);

    private MediaManager manager;

	public CachedEntry(String key, String type)
	{  super(key, type);
	}

    public final Object getObject() {
        if(ref == null) {
            return create();
        } else if(ref.get() != null) {
            return ref.get();
        } else {
            // setManager must have been called before this branch runs, since the cleared entry is
            // handed to the manager's queue.
            manager.enqueue(this);
            return create();
        }
    }

	public final void setObject(Object o)
	{  ref = new WeakReference(o);
	}

	public abstract Object create();

    public final void setManager(MediaManager manager) {
        this.manager = manager;
    }
}
