package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A paintable screen element with a selection and visibility.
 */
public interface Widget {
    int getSelection();
    boolean isVisible();
    void paint(Graphics g, int cx, int cy, boolean cursor);    
    void invalidate();
}
