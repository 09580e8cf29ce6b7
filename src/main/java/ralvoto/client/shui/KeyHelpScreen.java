/*
 * A full-screen key help page. drawContent clears a 240x320 area to light grey, draws the tutorial
 * image between two grey divider lines and lists the key bindings underneath. accept goes back one
 * screen on FIRE and reports every key as handled.
 */
package ralvoto.client.shui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

import unnamed.IntFilter;

public final class KeyHelpScreen extends BaseScreen implements IntFilter {

    private HuntController controller = null;

    public KeyHelpScreen(HuntController hc) {
        controller = hc;
    }

    public final boolean accept(int keyCode) {
        if (keyCode == Canvas.FIRE) {
            // After going back, tutorialImage is cleared so this screen no longer holds the help
            // image.
            controller.goBack(1);
            tutorialImage = null;
            return true;
        }
        // Keys other than FIRE also return true, so every key counts as handled while this screen
        // is up.
        return true;
    }

    public final void drawContent(Graphics g) {
        // clean background.
        g.setColor(243, 243, 243);
        // Divider lines sit at y=31 and y=235, framing the image drawn at y=37.
        g.fillRect(0, 0, 240, 320);
        // draw help image.
        g.drawImage(tutorialImage, 25, 37, Graphics.TOP | Graphics.LEFT);

        g.setColor(193, 193, 193);
        g.drawLine(25, 31, 214, 31);
        g.drawLine(25, 235, 214, 235);

        // draw text.
        g.setColor(0, 0, 0);
        g.setFont(smallFont);
        g.drawString("Use the key pad!", 25, 13, Graphics.TOP | Graphics.LEFT);

        g.drawString("Left / Right: change", 25, 245, Graphics.TOP | Graphics.LEFT);

        g.drawString("between main screens.", 25, 263, Graphics.TOP | Graphics.LEFT);

        g.drawString("Up / Down: select items.", 25, 281, Graphics.TOP | Graphics.LEFT);

        g.drawString("", 25, 299, Graphics.TOP | Graphics.LEFT);

    }

    public final void draw3D(Graphics3D g3d) {}

}
