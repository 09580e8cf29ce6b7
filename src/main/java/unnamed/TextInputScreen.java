/*
 * Text box reused for one prompt at a time. show sets the title, the starting text and the
 * listener; OK passes the entered text to the listener, and both OK and Exit return to the app's
 * menu.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import ralvoto.client.shui.SchnitzelHunt;

public final class TextInputScreen extends TextBox implements CommandListener {
    private TextInputListener callback;

    private javax.microedition.lcdui.Command okCommand = new javax.microedition.lcdui.Command("OK", javax.microedition.lcdui.Command.SCREEN, 1);
    private javax.microedition.lcdui.Command exitCommand = new javax.microedition.lcdui.Command("Exit", javax.microedition.lcdui.Command.EXIT, 1);

    private SchnitzelHunt app;

     public TextInputScreen(SchnitzelHunt app, int type) {
         // Holds up to 1000 characters, and constraint 0 allows any text.
         super("TextBox", "", 1000, 0);
         addCommand(okCommand);
         addCommand(exitCommand);
         setCommandListener(this);
         this.app = app;
    }

    public final void show(String title, TextInputListener callback, String text) {
        setTitle(title);
        this.callback = callback;
        setString(text);
    }

    public final void commandAction(javax.microedition.lcdui.Command cmd, Displayable d) {
        if(cmd == okCommand) {
            // show must have run before OK is pressed, otherwise callback is null.
            callback.setValue(getString());
        }
        // Reached for both commands, so Exit discards the text.
        app.showMenu();
    }
}
