package unnamed;

/**
 * Something that can reload its own state on request.
 */
interface Updatable {
    void refresh();
}
