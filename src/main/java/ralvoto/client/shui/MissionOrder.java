/*
 * Compares mission items so that a subscribed item ranks above an unsubscribed one, and otherwise
 * by distance; the screen passed to the constructor is ignored.
 */
package ralvoto.client.shui;

import unnamed.GameItem;
import unnamed.ItemComparator;

final class MissionOrder implements ItemComparator {
    MissionOrder(MissionsScreen missionsScreen) {
    }

    public final int compare(Object first, Object second) {
        GameItem itemA = (GameItem) first;
        GameItem itemB = (GameItem) second;

        if ("SUBSCRIBED".equals(itemA.subscription) && !"SUBSCRIBED".equals(itemB.subscription)) {
            return 1;
        } else if (!"SUBSCRIBED".equals(itemA.subscription) && "SUBSCRIBED".equals(itemB.subscription)) {
            return -1;
        } else {
            // The distance difference is truncated to int, so items less than one unit apart
            // compare equal, e.g. 5.7 and 5.2 give 0.
            return (int)(itemA.distance - itemB.distance);
        }
    }
}
