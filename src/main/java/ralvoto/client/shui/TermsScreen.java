/*
 * Registration item that shows the terms of service as an LCDUI form of section links and returns
 * to the previous screen once the user accepts or declines. activate() records the current
 * displayable and switches to the terms form. Choosing a section starts a TermsTextLoader for that
 * section's text file and shows the read form, whose Back returns to the terms form. Accepting
 * makes the registration screen's register button visible, returns to the previous screen and
 * advances its list. Declining hides the button and returns.
 */
package ralvoto.client.shui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

import unnamed.Log;
import unnamed.MediaManager;

public final class TermsScreen extends RegisterItem implements CommandListener, ItemCommandListener {
    /**
     * Screen shown before activate(); section Back, accept and decline all return to it.
     */
    private Displayable previousDisplayable;

    Form termsForm;
    Form readForm;

    private Command backCommand;
    private RegistrationScreen registrationScreen;

    public TermsScreen(RegistrationScreen registrationScreen, String label) {
        super(registrationScreen, label);
        this.registrationScreen = registrationScreen;

        previousDisplayable = null;
        buildForms();
    }

    public final void activate() {
        Log.log("activate()");

        // The constructor already builds the forms; this rebuilds them only if termsForm was
        // cleared.
        if (termsForm == null) {
            buildForms();
        }

        Display display = Display.getDisplay(registrationScreen.controller.app);

        previousDisplayable = display.getCurrent();
        display.setCurrent(termsForm);
    }

    private void buildForms() {
        termsForm = new Form("Questmap Terms of Service");

        // Each section's index becomes its link url, which later names its text file.
        String[] sections = {
                "At a Glance",
                "Getting started: Registe...",
                "Questmap and the Services",
                "Obligations",
                "About these Terms of Ser...",
                "Payable Features and Pay...",
                "Term and Termination...",
                "Copyright and Liability",
                "Miscellaneous",
        };

        Command bckCommand = new Command("Back", Command.BACK, 7);
        Command readSectionCommand = new Command("Read Section", Command.OK, 8);
        Command okCommand = new Command("Accept ToS", Command.ITEM, 9);

        LinkItem li = null;
        for (int i = 0; i < sections.length; i++) {
            li = new LinkItem(this, null, sections[i], 1, Integer.toString(i));
            li.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER);
            li.setFont(BaseScreen.timeFont);

            li.addCommand(bckCommand);
            li.addCommand(okCommand);

            // Read Section is the default command, so selecting a section opens its text.
            li.setDefaultCommand(readSectionCommand);
            li.setItemCommandListener(this);
            termsForm.append(li);
        }
        

        Command declineCommand = new Command("Decline", Command.EXIT, 7);
        ImageItem separator = new ImageItem(null, MediaManager.loadResourceImage("/screen/agb_separator.png"), ImageItem.LAYOUT_CENTER, null, Item.PLAIN);
        termsForm.append(separator);

        // The final link has an empty url and only the accept and decline commands, with accept as
        // default.
        li = new LinkItem(this, null, "Accept Terms of Service", 1, "");
        li.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER);
        li.setFont(BaseScreen.timeFont);

        li.setItemCommandListener(this);
        li.setDefaultCommand(okCommand);
        li.addCommand(declineCommand);
        li.addCommand(okCommand);
        termsForm.append(li);

        termsForm.setCommandListener(this);

        readForm = new Form("Questmap Terms of Service");
        // CANCEL type keeps the read form's Back apart from the section Back (BACK), so the two
        // return to different screens.
        backCommand = new Command("Back", Command.CANCEL, 7);
        readForm.addCommand(backCommand);
        readForm.setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        Display display = Display.getDisplay(registrationScreen.controller.app);
        // Form-level commands: CANCEL comes from the read form's Back, OK accepts like the item
        // accept command, and anything else is only logged.
        if (c.getCommandType() == Command.CANCEL) {
            Log.log("decline");
            display.setCurrent(termsForm);
        } else if (c.getCommandType() == Command.OK) {
            Log.log("accept");
            registrationScreen.registerButton.visible = true;
            display.setCurrent(previousDisplayable);
            registrationScreen.list.next();

        } else {
            Log.log(c.toString());
        }
    }

    public final void commandAction(Command c, Item item) {
        Log.log("commandAction cmd=" + c.getCommandType());
        Display display = Display.getDisplay(registrationScreen.controller.app);
        // Dispatch is by command type, since the section links and the accept link share Command
        // objects.
        switch (c.getCommandType()) {
        case Command.BACK:
            display.setCurrent(previousDisplayable);
            break;

        case Command.CANCEL:
            display.setCurrent(termsForm);
            break;

        case Command.OK:
            LinkItem lnk = (LinkItem) item;

            // Section url plus .txt, e.g. section 3 loads 3.txt; loading runs on its own thread
            // while the read form is shown at once.
            String filename = lnk.url + ".txt";
            new TermsTextLoader(this, filename).start();

            display.setCurrent(readForm);
            break;

        case Command.EXIT:
            // decline
            registrationScreen.registerButton.visible = false;
            display.setCurrent(previousDisplayable);
            break;

        case Command.ITEM:
            // accept
            registrationScreen.registerButton.visible = true;
            display.setCurrent(previousDisplayable);
            // Accepting also advances the registration list one step.
            registrationScreen.list.next();
            break;
        }
    }
}
