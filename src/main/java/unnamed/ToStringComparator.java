/*
 * Orders objects by their toString text, with null before any non-null value and two nulls equal;
 * e.g. compare(null, "a") gives -1.
 */
package unnamed;

public final class ToStringComparator implements ItemComparator {
  public int compare(final Object a, final Object b) {
    int retval;
    if (a != null && b != null) {
      retval = a.toString().compareTo(b.toString());
    } else {
      if (a != null) {
        retval = 1;
      } else {
        if (b != null) {
          retval = -1;
        } else {
          retval = 0;
        }
      }
    }
    return retval;
  }
}
