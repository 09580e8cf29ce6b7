/*
 * Login screen that edits a username and password, offers a GPS provider choice when the config is
 * in debug mode, and has a login action. The widgets live in a wrapping SelectionModel: UP and
 * DOWN move through it, FIRE activates the current widget, and painting highlights it. Stored
 * credentials from the app settings prefill the fields at construction. The screen listens to
 * RequestThread. While loginPending is set it paints a wait view instead of the form, and a
 * session start in mode 2 clears the flag and shows a login-failed message until the next key or
 * show().
 */
package ralvoto.client.shui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

import unnamed.AppConfig;
import unnamed.GameSession;
import unnamed.GpsLocationProvider;
import unnamed.IntFilter;
import unnamed.Localizer;
import unnamed.SessionListener;
import unnamed.PersistentStore;
import unnamed.RequestThread;
import unnamed.SelectionModel;
import unnamed.TextUtil;
import unnamed.Widget;

public final class SettingsScreen extends BaseScreen implements IntFilter, SessionListener {
    HuntController controller;
    PersistentStore store;

    SelectionModel selection = new SelectionModel();

    /**
     * Field values are strings, null when unset, loaded from the store in the constructor.
     */
    FieldItem usernameItem;
    FieldItem passwordItem;
    ChoiceItem gpsItem;

    /**
     * While true, drawContent shows the contacting view; handleStart clears it when login fails.
     */
    boolean loginPending = false;

    /**
     * Shown in place of the help text until cleared by the next key press or show().
     */
    private String errorMessage = null;

    public SettingsScreen(HuntController controller) {
        this.controller = controller;

        Widget[] items;

        AppConfig config = AppConfig.getInstance();
        Vector deviceListTemp = GpsLocationProvider.getInstance().getProviders();
        // The GPS choice is only built in debug mode, so gpsItem stays null otherwise.
        if (AppConfig.getInstance().isDebug()) {
            items = new Widget[] {
                usernameItem = new FieldItem(this, Localizer.get("settings.username")),
                passwordItem = new FieldItem(this, Localizer.get("settings.password"), true),
                gpsItem = new ChoiceItem(this, Localizer.get("settings.gps"), deviceListTemp),
                new LoginAction(this, Localizer.get("settings.login"), Localizer.get("settings.register")) };
        } else {
            items = new Widget[] {
                usernameItem = new FieldItem(this, Localizer.get("settings.username")),
                passwordItem = new FieldItem(this, Localizer.get("settings.password"), true),
                new LoginAction(this, Localizer.get("settings.login"), Localizer.get("settings.register")) };
        }
        selection.toVector(items, true);
        selection.setWrap(true);

        // load or be ready to do so
        store = config.getSettings();

        // Values come from the persistent settings store; either may be null if never saved.
        usernameItem.value = store.getValue("username");
        passwordItem.value = store.getValue("password");

        if (usernameItem.value != null && passwordItem.value != null) {
            selection.previous();
        }

        // Registers for session start and stop callbacks; only a start in mode 2 is acted on.
        RequestThread.addListener(this);
    }
    
    public final void draw3D(Graphics3D graphics3D) {
    }

    public final boolean accept(int keyCode) {
        // Any key clears a shown error, so it lasts only until the next input.
        errorMessage = null;
        
        switch (keyCode) {
        case Canvas.FIRE:
            Widget item = (Widget) selection.current();
            item.activate();
            break;

        case Canvas.UP:
            selection.previous();
            break;

        case Canvas.DOWN:
            selection.next();
            break;

        default:
            // LEFT and RIGHT return true like the handled keys without acting; all other keys
            // return false.
            if (keyCode == Canvas.LEFT || keyCode == Canvas.RIGHT) {
                // consumed without action
                break;
            }
            return false;
        }
        return true;
    }

    public final void drawContent(Graphics g) {
        g.drawImage(headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bodyImage, 0, 57, Graphics.TOP | Graphics.LEFT);

        g.drawImage(legendBackImage, 0, 252, Graphics.TOP | Graphics.LEFT);
        g.drawImage(legendArrowImage, 8, 289, Graphics.TOP | Graphics.LEFT);

        g.setFont(smallFont);
        g.setColor(0);
        g.drawString(Localizer.get("settings.tryingNetworkHelp"), 10, 252 + yOffset, Graphics.TOP | Graphics.LEFT);
        g.drawString(Localizer.get("settings.networkStatusHelp"), 10, 270 + yOffset, Graphics.TOP | Graphics.LEFT);

        drawStatusBar(g);

        if (!loginPending) {
            g.drawImage(loginImage, 2, 32, Graphics.TOP | Graphics.LEFT);

            int normalY = 65;
            int specialY = 230;
            Enumeration items = selection.elements();
            while (items.hasMoreElements()) {
                Widget item = (Widget) items.nextElement();

                // Login actions stack from y = 230 at x = 0; other widgets stack from y = 65 at x
                // = 23 with a 3-pixel gap, e.g. two 30-pixel fields at 65 and 98.
                if (item instanceof LoginAction) {
                    item.paint(g, 0, specialY, item == selection.current());
                    specialY += item.getHeight();
                } else {
                    item.paint(g, 23, normalY, item == selection.current());
                    normalY += item.getHeight() + 3;
                }
            }

            g.setFont(smallFont);

            String helpText;
            // Red register prompt when both credentials are missing; white confirm text otherwise.
            if (hasNoCredentials()) {
                helpText = Localizer.get("settings.registerText");
                g.setColor(redColor);
            } else if ((usernameItem.value == null) && (passwordItem.value == null)) {
                helpText = Localizer.get("settings.registerWebText");
                g.setColor(redColor);
            } else {
                helpText = Localizer.get("settings.confirmText");
                g.setColor(whiteColor);
            }
            
            String desc;
            // An error message takes the place of the help text.
            if (errorMessage == null) {
                desc = helpText;
            } else {
                desc = errorMessage;
            }

            // Lines are wrapped to 240 pixels and drawn 15 pixels apart from y = 157 plus yOffset.
            String[] lines = TextUtil.wrapText(desc, timeFont, 240);

            int off = 157 + yOffset;
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], 15, off, Graphics.TOP | Graphics.LEFT);
                off += 15;
            }

            g.setColor(0x686868);
            g.drawLine(24, 155, 214, 155);
        } else {
            // Wait view while loginPending: hourglass, then the server-wait text wrapped to 200
            // pixels from y = 193.
            g.drawImage(contactingHeaderImage, 0, 32, Graphics.TOP | Graphics.LEFT);

            g.drawImage(hourglassImage, 73, 75, Graphics.TOP | Graphics.LEFT);

            g.setFont(smallFont);
            g.setColor(whiteColor);

            String[] lines = TextUtil.wrapText(Localizer.get("settings.waitForServer"), timeFont, 200);

            int off = 193;
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], 25, off, Graphics.TOP | Graphics.LEFT);
                off += 15;
            }

            g.setColor(0x686868);
            g.drawLine(24, 187, 214, 187);
        }
    }

    public final void show() {
        errorMessage = null;
    }

    public final void handleStart(GameSession session) {
        // login failed
        if (session.getMode() == 2) {
            errorMessage = Localizer.get("settings.login_failed");
            loginPending = false;
        }
    }

    public final void handleStop(GameSession session) {
    }

    /**
     * True only when both values are null; a single missing value returns false.
     */
    private boolean hasNoCredentials() {
        if ((usernameItem.value == null) && (passwordItem.value == null)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Static access to the private check for other classes in the package.
     */
    static boolean isCredentialsEmpty(SettingsScreen settingsScreen) {
        return settingsScreen.hasNoCredentials();
    }
}
