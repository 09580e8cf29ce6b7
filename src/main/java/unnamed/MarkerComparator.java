/*
 * Compares markers for equality only: 0 means a match and 1 means anything else, never a negative
 * value.
 */
package unnamed;

public final class MarkerComparator implements ItemComparator
{
    private ItemComparator delegate = new LongKeyComparator();

    public MarkerComparator() {}

    public final int compare(Object i1, Object i2)
    {
        // The same reference, including two nulls, is equal; a single null is unequal.
        if (i1 == i2)
            return 0;
        else if (i1 == null || i2 == null)
            return 1;
        else if (i1 instanceof GameItem
          && i2 instanceof GameItem) {
            // Reached only for two GameItems, which must be tested before the MapMarker branch
            // because GameItem extends MapMarker.
            return delegate.compare(i1, i2);
        }
        else if (i1 instanceof MapMarker && i2 instanceof MapMarker) {
            MapMarker m1 = (MapMarker)i1;
            MapMarker m2 = (MapMarker)i2;
            // Descriptions decide when both are present; otherwise names decide when both are
            // present, and anything else counts as unequal.
            if (m1.getDescription() != null
              && m2.getDescription() != null) {
                if (m1.getDescription().equals(m2.getDescription()))
                    return 0;
                else
                    return 1;
            }
            else if (m1.getName() != null && m2.getName() != null) {
                if (m1.getName().equals(m2.getName()))
                    return 0;
                else
                    return 1;
            }
            else
            {
                return 1;
            }
        }
        else
        {
            return 1;
        }
    }
}
