/*
 * Timer task that asks the given canvas to repaint each time the timer runs it.
 */
package ralvoto.client.shui;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
    private MainCanvas canvas;

    RepaintTask(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.repaint();
    }
}
