/*
 * Draws the settings form's login button and carries out the login when it is activated. Both
 * painting and activation ask SettingsScreen.isCredentialsEmpty. When it reports empty, the button
 * reads as register and activating it only moves the current panel's selection up. Otherwise the
 * form values are copied into the owner's store, the store is saved, the session is given the
 * stored credentials, and a login is requested with the wait animation running.
 */
package ralvoto.client.shui;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import unnamed.GameSession;
import unnamed.GpsLocationProvider;
import unnamed.RequestThread;
import unnamed.Widget;

/**
 * The settings form's login button; with no credentials entered it reads register instead.
 */
final class LoginAction implements Widget {

    private String loginLabel;
    private String registerLabel;
    private SettingsScreen owner;

    public LoginAction(SettingsScreen owner, String loginLabel, String registerLabel) {
        this.owner = owner;
        this.loginLabel = loginLabel;
        this.registerLabel = registerLabel;
    }

    public void paint(Graphics g, int margin, int yofs, boolean selected) {
        g.setFont(BaseScreen.timeFont);
        g.setColor(BaseScreen.whiteColor);
        g.drawImage(BaseScreen.buttonFullImage, 3, yofs, Graphics.TOP | Graphics.LEFT);
        if (selected) {
            g.drawImage(BaseScreen.selMarkerImage, 10, yofs + 6, Graphics.TOP | Graphics.LEFT);
        }
        // The label is chosen on every paint, so it follows the form's contents as they are
        // edited.
        if (SettingsScreen.isCredentialsEmpty(owner)) {
            BaseScreen.drawTextCenteredInClip(g, registerLabel, yofs, 20);
        } else {
            BaseScreen.drawTextCenteredInClip(g, loginLabel, yofs, 20);
        }
    }

    /**
     * Use credentials from form to log in to server.
     */
    public void activate() {
        if (SettingsScreen.isCredentialsEmpty(owner)) {
            owner.controller.goBack(1);
            return;
        }
        // A username that differs from the current session name also starts a session under the
        // new name.
        if (owner.usernameItem.value != null) {
            owner.store.setValue("username", owner.usernameItem.value);
            // if username has changed, update session name
            if (!owner.usernameItem.value.equals(GameSession.getInstance().getSession())) {
                GameSession.getInstance().startSession(owner.usernameItem.value);
            }
        }
        if (owner.passwordItem.value != null) {
            owner.store.setValue("password", owner.passwordItem.value);
        }
        // Choosing a GPS provider both stores it and activates the selected entry on the location
        // provider singleton.
        if (owner.gpsItem != null && owner.gpsItem.value != null) {
            owner.store.setValue("gpsprovider", owner.gpsItem.value);
            // reinitialize listener
            GpsLocationProvider.getInstance().setActive(owner.gpsItem.items.current());
        }
        // If save throws, the error is only printed: no login is sent and the wait animation is
        // not started, although the store already holds the new values.
        try {
            owner.store.save();
            // update login status
            GameSession.getInstance().setSession(
                    owner.store.getValue("username"),
                    owner.store.getValue("password"));
            RequestThread.login();
            owner.controller.setSessionFlag(true);
            owner.loginPending = true;
            // loginPending and the running animation mark the login as in flight until a session
            // response arrives.
            owner.controller.gameScreen.repaint();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getHeight() {
        return BaseScreen.buttonFullImage.getHeight();
    }

    public boolean isVisible() {
        return true;
    }
}
