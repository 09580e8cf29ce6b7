/*
 * Hashtable of GameItems keyed by their id, with a gold total summed on demand.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

// not auto sorting
public final class ItemTable extends Hashtable
{
    private static NamedNode _goldType = GameSession.getType("GOLD");
    private Integer cachedGold = null;

    public ItemTable() {}

    public final void addItem(Long id, GameItem item, String slotType)
    {
        super.put(id, item);
        if (slotType == null)
            return;
        if ("RIGHT_HAND".equals(slotType) || "LEFT_HAND".equals(slotType)) {}
        else if ("BOTH_HANDS".equals(slotType)) {}
    }

    public final int getGoldTotal()
    {
        // The total is summed on the first call and the stored value is returned afterwards; items
        // whose type is the gold type, compared by reference, add their count, so counts 10 and 5
        // give 15.
        if (cachedGold == null)
        {
            int gold = 0;
            Enumeration e = elements();
            while (e.hasMoreElements())
            {
                GameItem i = (GameItem)e.nextElement();
                if (i.type == _goldType)
                    gold += i.count;
            }
            cachedGold = new Integer(gold);
        }
        return cachedGold.intValue();
    }
}
