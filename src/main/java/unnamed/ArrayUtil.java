package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Copying and sorting helpers for the CLDC collections.
 */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /** Puts every key of source into target, replacing entries with the same key. */
    public static void putAll(Hashtable target, Hashtable source) {
        // Entries of source replace those in target under an equal key; other target entries stay.
        for (Enumeration e = source.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            target.put(key, source.get(key));
        }
    }

    /** Appends the elements of source to target, in order. */
    public static void appendAll(Vector target, Vector source) {
        addAll(target, source.elements());
    }

    /** Appends the enumerated elements to target. */
    public static void addAll(Vector target, Enumeration source) {
        while (source.hasMoreElements()) {
            target.addElement(source.nextElement());
        }
    }

    /** Replaces the content of target with the enumerated elements. */
    public static void copyAll(Vector target, Enumeration source) {
        // Target is emptied first, so afterwards it holds exactly the enumerated elements.
        target.removeAllElements();
        addAll(target, source);
    }

    /** Appends the array's elements to target. */
    public static void fill(Vector target, Object[] source) {
        for (int i = 0; i < source.length; i++) {
            target.addElement(source[i]);
        }
    }

    /** Stable insertion sort of the vector by the comparator. */
    public static void sort(Vector v, ItemComparator comparator) {
        // Elements shift only while the comparator gives more than 0, so equal elements keep their
        // order. Example: [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
        for (int i = 1; i < v.size(); i++) {
            Object o = v.elementAt(i);
            int j = i - 1;
            while (j >= 0 && comparator.compare(v.elementAt(j), o) > 0) {
                v.setElementAt(v.elementAt(j), j + 1);
                j--;
            }
            v.setElementAt(o, j + 1);
        }
    }
}
