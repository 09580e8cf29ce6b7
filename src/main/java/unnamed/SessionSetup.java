package unnamed;

/**
 * Runs before the first session reset; the reset sets up the session's tables.
 */
final class SessionSetup {
    /**
     * The class has no fields or members besides this constructor.
     */
    SessionSetup() {
    }
}
