/*
 * Contract for objects that draw onto a Graphics and can be shown or hidden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Renderable
{
    public void render(Graphics g);

    public void show();

    public void hide();
}
