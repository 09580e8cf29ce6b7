/*
 * A labeled text-entry row for SettingsScreen. paint draws the label, an input box beneath it and
 * the current value. With no value it shows the label as a placeholder, and a masked value shows
 * as asterisks. activate opens the controller's modal input with this item as listener, and
 * setValue stores the result and moves the owner's selection forward.
 */
package ralvoto.client.shui;

import javax.microedition.lcdui.Graphics;

import unnamed.TextInputListener;
import unnamed.Widget;

class FieldItem implements TextInputListener, Widget {
    private SettingsScreen        owner;
    private String                label;
    private boolean masked = false;

    String value;

    public FieldItem(SettingsScreen owner, String label, boolean masked) {
        this.owner = owner;
        this.label = label;
        this.masked = masked;
    }

    public FieldItem(SettingsScreen owner, String label) {
        this.owner = owner;
        this.label = label;
    }

    public final void paint(Graphics g, int x0, int y,
        boolean is_selected) {
        g.setColor(BaseScreen.whiteColor);
        g.setFont(BaseScreen.timeFont);
        g.drawString(label, x0, y, Graphics.TOP | Graphics.LEFT);

        // The y += inside the call moves y down by one label line, so the box and its text start
        // below the label.
        g.drawImage(BaseScreen.boxLoginImage, x0, y +=
            BaseScreen.timeFont.getHeight(), Graphics.TOP | Graphics.LEFT);

        if (is_selected) {
            g.setColor(BaseScreen.redColor);
        } else {
            g.setColor(0);
        }
        g.setFont(BaseScreen.smallFont);
        String str;

        // With no value the label is shown even when masked; only a non-null masked value becomes
        // "****".
        if (value == null || !masked) {
            str = (value == null) ? label : value;
        } else {
            str = "****";
        }
        BaseScreen.drawTextCentered(g, str, x0 + 5, y, 20);
        y += BaseScreen.boxAnswerImage.getHeight();
    }

    /**
     * The row height is the label line plus the answer-box image height, which is the step used
     * when rows are stacked.
     */
    public final int getHeight() {
        return BaseScreen.timeFont.getHeight() +
        BaseScreen.boxAnswerImage.getHeight();
    }

    public final boolean isVisible() {
        return true;
    }

    public void activate() { // show modal text input.
        owner.controller.showInput(label, this, value);
    }

    /** set user's input for this item. */
    public final void setValue(String text) {
        // An empty string is stored as null so the placeholder comes back; each entry then steps
        // the owner's selection to the next widget.
        value = (text == null || "".equals(text)) ? null : text;
        owner.selection.next();
    }
}
