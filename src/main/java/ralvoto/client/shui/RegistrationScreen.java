/*
 * A sign-up screen that keeps email, username and password fields, a terms entry and a register
 * button in a wrapping selection list. drawContent draws either the form with a hint or error text
 * below it, or a contacting-server page with an hourglass while waitingForServer is set. Key
 * presses move through the list or activate the current widget. The field items write their values
 * back and advance this screen's list through package access to list and controller. A session
 * start in mode 2 reported by the request thread becomes a login-failure message.
 */
package ralvoto.client.shui;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

import unnamed.GameSession;
import unnamed.IntFilter;
import unnamed.Localizer;
import unnamed.Log;
import unnamed.SessionListener;
import unnamed.RequestThread;
import unnamed.SelectionModel;
import unnamed.TextUtil;
import unnamed.Widget;

public final class RegistrationScreen extends BaseScreen
        implements IntFilter, SessionListener {

    SelectionModel list = new SelectionModel();
    HuntController controller;
    SettingItem username;
    SettingItem password;
    SettingItem email;
    private TermsScreen termsItem;
    RegisterItem registerButton;
    /**
     * Chooses which of the two layouts drawContent paints; handleStart clears it when a mode 2
     * session arrives.
     */
    boolean waitingForServer = false;
    /**
     * Replaces the default hint under the form; any key press and show() reset it to null.
     */
    String errorMessage = null;

    public RegistrationScreen(HuntController controller) {
        this.controller = controller;
        termsItem = new TermsScreen(this, "view ToS");
        // Array order sets both selection order and paint order, from email first to the register
        // button last.
        Widget[] widgets = {
            email = new SettingItem(this, Localizer.get("settings.email"), false),
            username = new SettingItem(this, Localizer.get("settings.username")),
            password = new SettingItem(this, Localizer.get("settings.password"), true),
            termsItem,
            registerButton = new RegisterItem(this, Localizer.get("settings.register"), false)
        };
        list.toVector(widgets, true);
        // With wrap on, moving past either end of the list continues at the other end.
        list.setWrap(true);
        // Registers this screen for session events so handleStart can report a failed login.
        RequestThread.addListener(this);
    }

    public final void drawContent(Graphics g) {
        g.drawImage(BaseScreen.headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(BaseScreen.bodyImage, 0, 57, Graphics.TOP | Graphics.LEFT);
        drawStatusBar(g);

        if (!waitingForServer) {
            g.drawImage(BaseScreen.registerImage, 2, 32, Graphics.TOP | Graphics.LEFT);

            int y = 58;
            int y2 = 256;
            // The register button is painted on its own at x=0 from y=256. Every other widget
            // stacks at x=23 from y=58, each followed by a 3-pixel gap.
            for (Enumeration e = list.elements(); e.hasMoreElements();) {
                Widget w = (Widget) e.nextElement();
                if (w instanceof RegisterItem) {
                    w.paint(g, 0, y2, (w == list.current()));
                    y2 += w.getHeight();
                } else {
                    w.paint(g, 23, y, (w == list.current()));
                    y += w.getHeight() + 3;
                }
            }
            // The separator line sits 3 pixels below the last stacked widget, and the message
            // starts 3 pixels plus yOffset below that line.
            y += 3;
            g.setColor(104, 104, 104);
            g.drawLine(24, y, 214, y);
            g.setFont(BaseScreen.smallFont);
            g.setColor(BaseScreen.whiteColor);
            String tmpErrorMessage = (errorMessage == null) ? Localizer.get("settings.chooseUser") : errorMessage;

            // The message is wrapped to 230 pixels, and each line is drawn one smallFont height
            // below the previous one.
            String[] msgs = TextUtil.wrapText(tmpErrorMessage, BaseScreen.smallFont, 230);

            y += 3;
            y += BaseScreen.yOffset;

            for (int i = 0; i < msgs.length; i++) {
                g.drawString(msgs[i], 15, y, Graphics.TOP | Graphics.LEFT);
                y += BaseScreen.smallFont.getHeight();
            }
        } else {
            g.drawImage(BaseScreen.contactingHeaderImage, 0, 32, Graphics.TOP | Graphics.LEFT);
            g.drawImage(BaseScreen.hourglassImage, 73, 75, Graphics.TOP | Graphics.LEFT);

            g.setFont(BaseScreen.smallFont);
            g.setColor(BaseScreen.whiteColor);

            String[] waitingMsgs = TextUtil.wrapText(
                Localizer.get("settings.waitForServer"), BaseScreen.timeFont, 200);

            // Waiting lines start at y=193, just below the divider at y=187, and are spaced 15
            // pixels apart.
            int counter = 193;
            for (int i = 0; i < waitingMsgs.length; i++) {
                g.drawString(waitingMsgs[i], 25, counter, Graphics.TOP | Graphics.LEFT);
                counter += 15;
            }
            g.setColor(104, 104, 104);
            g.drawLine(24, 187, 214, 187);

            g.drawImage(BaseScreen.legendBackImage, 0, 252, Graphics.TOP | Graphics.LEFT);
            g.drawImage(BaseScreen.legendArrowImage, 8, 289, Graphics.TOP | Graphics.LEFT);

            g.setFont(BaseScreen.smallFont);
            g.setColor(0);
            g.drawString(Localizer.get("settings.tryingNetworkHelp"),
                    10,
                    252 + BaseScreen.yOffset, Graphics.TOP | Graphics.LEFT);

            g.drawString(Localizer.get("settings.networkStatusHelp"),
                    10,
                    270 + BaseScreen.yOffset, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void draw3D(Graphics3D g3d) {
    }

    public final boolean accept(int k) {
        // The error text is cleared on every key, so it stays visible only until the next press.
        errorMessage = null;
        if (k == Canvas.FIRE) {
            Widget widget = (Widget) list.current();
            widget.activate();
        } else if (k == Canvas.UP) {
            // The loop keeps stepping until the current widget is visible, so at least one widget
            // must report isVisible as true.
            do {
                list.previous();
            } while (!((Widget) list.current()).isVisible());
        } else if (k == Canvas.DOWN) {
            do {
                list.next();
            } while (!((Widget) list.current()).isVisible());
        } else if (k != Canvas.RIGHT) {
            return false;
        }
        return true;
    }

    public final void handleStart(GameSession session) {
        // Only mode 2 changes the screen: it shows the login-failure text and returns to the form
        // layout.
        if (session.getMode() == 2) {
            errorMessage = Localizer.get("settings.login_failed");
            waitingForServer = false;

        }
    }

    public final void handleStop(GameSession session) {
    }

    public final void show() {
        errorMessage = null;
    }

    public final void hide() {
        super.hide();
        Log.log("RegistrationScreen notifyHide");
        // After the base hide, both forms of the terms item are dropped.
        termsItem.termsForm = null;
        termsItem.readForm = null;
    }
}
