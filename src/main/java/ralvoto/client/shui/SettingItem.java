/*
 * A labeled input row for RegistrationScreen, drawn as label, input box and value. The label
 * stands in while the row is empty, and a set masked value shows as "****". activate opens the
 * owner's controller input with this row as listener, and setValue stores the text and moves the
 * owner's list to the next widget.
 */
package ralvoto.client.shui;

import javax.microedition.lcdui.Graphics;

import unnamed.TextInputListener;
import unnamed.Widget;

final class SettingItem implements TextInputListener, Widget {

    private RegistrationScreen owner;
    private String label;
    String value;
    private boolean masked = false;

    public SettingItem(RegistrationScreen owner, String label, boolean masked) {
        this.owner = owner;
        this.masked = false;
        this.label = label;
        this.masked = masked;
    }

    public SettingItem(RegistrationScreen owner, String label) {
        this.owner = owner;
        this.masked = false;
        this.label = label;
    }

    public final void paint(Graphics g, int x0, int y, boolean is_selected) {
        g.setColor(BaseScreen.whiteColor);

        g.setFont(BaseScreen.timeFont);
        g.drawString(label, x0, y, Graphics.TOP | Graphics.LEFT);

        // The y += inside the call places the box and its text one label line below the label.
        g.drawImage(BaseScreen.boxLoginImage, x0, y += BaseScreen.timeFont.getHeight(), Graphics.TOP | Graphics.LEFT);

        if (is_selected) {
            g.setColor(BaseScreen.redColor);
        } else {
            g.setColor(0);
        }
        g.setFont(BaseScreen.smallFont);

        String str;
        // Only a non-null masked value is hidden; an empty masked row still shows its label.
        if (value == null || !masked) {
            str = (value != null) ? value : label;
        } else {
            str = "****";
        }

        BaseScreen.drawTextCentered(g, str, x0 + 5, y, 20);
        y += BaseScreen.boxAnswerImage.getHeight();
    }

    /**
     * RegistrationScreen adds 3 to this height when stacking rows, so it must match what paint
     * draws.
     */
    public final int getHeight() {
        return (BaseScreen.timeFont.getHeight() + BaseScreen.boxAnswerImage.getHeight());
    }

    public final boolean isVisible() {
        return true;
    }

    public final void activate() { // show modal text input.
        owner.controller.showInput(label, this, value);
    }

    public final void setValue(String text) {
        // Empty input is stored as null so the label returns. Focus then moves down the form,
        // wrapping to the first widget after the last because the owner's list wraps.
        value = (text == null || "".equals(text)) ? null : text;
        owner.list.next();
    }
}
