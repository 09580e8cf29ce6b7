package unnamed;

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
     * Commands 1 and 6 move to the next page and wrap from the last back to the first; any other
     * command is refused.
     */
    public final boolean accept(int cmd) {
        switch(cmd) {
            case 1:
            case 6:
                menu.next();
                return true;
        }
        return false;
    }
}
