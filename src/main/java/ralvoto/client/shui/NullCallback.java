/*
 * Renderable whose hide, show and render methods all return without doing anything.
 */
package ralvoto.client.shui;

import javax.microedition.lcdui.Graphics;

import unnamed.Renderable;

final class NullCallback implements Renderable {
    public final void hide() {
    }

    public final void show() {
    }

    public final void render(Graphics g) {
    }
}
