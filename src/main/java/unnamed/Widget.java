package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row of a form: painted at a position, with its height and visibility, and activated by FIRE.
 */
public interface Widget {
    int getHeight();
    boolean isVisible();
    void paint(Graphics g, int x, int y, boolean selected);    
    void activate();
}
