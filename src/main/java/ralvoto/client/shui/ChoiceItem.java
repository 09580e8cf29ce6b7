/*
 * Holds a settings value that moves to the next entry of a fixed list on each activation; the list
 * wraps, so activating on the last entry returns to the first.
 */
package ralvoto.client.shui;

import java.util.Vector;

import unnamed.SelectionModel;
import unnamed.ToStringComparator;

/**
 * Field item that cycles through a list of values.
 */
public final class ChoiceItem extends FieldItem {

    SelectionModel items = new SelectionModel(new ToStringComparator());
        
    public ChoiceItem(SettingsScreen owner, String name, Vector list) {
        super(owner, name);
        items.setItems(list, true);
        items.setWrap(true);
        // The shown value is always the string form of the selection model's current entry, set
        // once here and again after each step.
        value = items.current().toString();
    }

    public void activate() {
        items.next();
        value = items.current().toString();
    }
}
