package unnamed;

/**
 * A list row as EntryComparator orders it: priority rows first, then by sort key.
 */
public final class ListEntry {
    public String sortKey;
    public Object value;
    /**
     * Package-private: set inside this package and read elsewhere through isPriority().
     */
    boolean priority;

    public final boolean isPriority() {
        return priority;
    }
}
