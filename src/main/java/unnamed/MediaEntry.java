/*
 * Base for cached media items, identified by a key and tagged with a type; setManager is an empty
 * hook that subclasses may override.
 */
package unnamed;

public abstract class MediaEntry
{
	String key;

	private String type;

	protected MediaEntry(String key, String type)
	{
		this.key = key;
		this.type = type;
	}

    public final String getKey() {
        return key;
    }

	public String toString()
	{
		return 0 + ":" + key + " [" + type + "]";
	}

    /**
     * Called when entry is registered with manager.
     * 
     */
    public void setManager(MediaManager manager) {}
}
