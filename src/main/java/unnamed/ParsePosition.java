package unnamed;

/**
 * Where in the input a parse error was found.
 */
public final class ParsePosition {
    private int index;

    /**
     * Any int is kept as given; nothing checks it against the input.
     */
    public ParsePosition(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }
}
