package unnamed;

import javax.microedition.lcdui.Canvas;

public final class DebugScreen extends TextPage implements IntFilter {
    private SelectionModel menu = new SelectionModel();

    public DebugScreen()
    {
        Updatable items[] = {
           new SessionInfoPrinter(this),
           new DiagnosticsPrinter(this),
           new MediaStatusTask(this),
           new LogFlusher(this)
        };
        menu.toVector(items, true);
        menu.setWrap(true);
    }

    public final void layoutLines() {
        Updatable refresher = (Updatable)menu.current();
        refresher.refresh();
    }

    /**
     * UP and DOWN move to the next page and wrap from the last back to the first; any other
     * command is refused.
     */
    public final boolean accept(int key) {
        switch(key) {
            case Canvas.UP:
            case Canvas.DOWN:
                menu.next();
                return true;
        }
        return false;
    }
}
