/*
 * Orders ListEntry items for ItemComparator users, with ties inside each group broken by
 * sortKey.compareTo.
 */
package unnamed;

public final class EntryComparator implements ItemComparator {

    public EntryComparator() {
        super();
    }

    // Priority entries first, then entries holding a Skill, otherwise by sort key
    public final int compare(Object o1, Object o2) {
        ListEntry first = (ListEntry)o1;
        ListEntry second = (ListEntry)o2;
        if(first.isPriority() && second.isPriority()) {
            return first.sortKey.compareTo(second.sortKey);
        }

        if(first.isPriority()) {
            return -1;
        }

        if(second.isPriority()) {
            return 1;
        }

        // The exact class test means a subclass of Skill counts as a non-Skill value. value must
        // be non-null for entries that are not priority, or getClass throws.
        if(first.value.getClass() == Skill.class && second.value.getClass() != Skill.class) {
            return -1;
        }

        if(second.value.getClass() == Skill.class && first.value.getClass() != Skill.class) {
            return 1;
        }

        // Pairs where both values are Skill and pairs where neither is end in the same sortKey
        // comparison.
        if(second.value.getClass() == Skill.class && first.value.getClass() == Skill.class) {
            return first.sortKey.compareTo(second.sortKey);
        }

        return first.sortKey.compareTo(second.sortKey);
    }
}
