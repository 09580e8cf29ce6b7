package unnamed;

/**
 * Receives the text entered in the TextInputScreen.
 */
public interface TextInputListener {
    /**
     * Called with the entered text when the text box's OK command is pressed.
     */
    void setValue(String value);
}
