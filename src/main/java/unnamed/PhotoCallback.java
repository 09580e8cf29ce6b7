package unnamed;

/**
 * Receives the text entered in the TextInputScreen.
 */
public interface PhotoCallback {
    void setValue(String value);
}
