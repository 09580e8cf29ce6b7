package unnamed;

public final class LongKeyComparator implements ItemComparator {
    // Returns 0 only when both items are present and share the same id; otherwise 1.
    public final int compare (Object obj1, Object obj2) {
        GameItem item1 = (GameItem) obj1;
        GameItem item2 = (GameItem) obj2;
        // Comparing the long values treats distinct Long objects with equal ids as a match. It
        // never orders items.
        return (item1 == null || item2 == null ||
            item1.getId().longValue() != item2.getId().longValue()) ? 1 : 0;
    }
}
