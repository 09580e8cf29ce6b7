/*
 * Orders two objects for sorting; EntryComparator is one implementation.
 */
package unnamed;

public interface ItemComparator {
    int compare(Object first, Object second);
}
