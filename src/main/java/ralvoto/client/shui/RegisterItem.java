/*
 * A button on the registration screen that sends the entered username, password and email to the
 * configured register URL and handles the server's reply. activate builds the query, puts the
 * screen and controller into a waiting state and starts an HttpFetchThread that reports back to
 * onResult. onResult treats a blank reply as success: it stores the credentials, starts the
 * session and logs in. Any other reply is shown as the error text, and the waiting state is
 * cleared.
 */
package ralvoto.client.shui;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import unnamed.AppConfig;
import unnamed.HttpFetchThread;
import unnamed.ResultCallback;
import unnamed.RequestThread;
import unnamed.Widget;
import unnamed.PersistentStore;
import unnamed.GameSession;
import unnamed.QueryStringBuilder;
import unnamed.TextUtil;

class RegisterItem implements ResultCallback, Widget {
	boolean visible;
	private RegistrationScreen screen;
	private String label;

	public RegisterItem(RegistrationScreen screen, String label) {
		this.screen = screen;
		visible = true;
		this.label = label;
	}

	public RegisterItem(RegistrationScreen screen, String label, boolean visible) {
		this.screen = screen;
		this.visible = true;
		this.label = label;
		this.visible = visible;
	}

	public final void paint(Graphics g, int x, int y, boolean selected) {
		g.setFont(BaseScreen.timeFont);
		// When visible is false, the label is drawn in the disabled colour; the button image is
		// still drawn.
		if (visible) {
			g.setColor(BaseScreen.whiteColor);
		} else {
			g.setColor(BaseScreen.disabledColor);
		}
		g.drawImage(BaseScreen.buttonFullImage, 3, y, Graphics.TOP | Graphics.LEFT);
		if (selected)
			g.drawImage(BaseScreen.selMarkerImage, 10, y + 6, Graphics.TOP | Graphics.LEFT);
		BaseScreen.drawTextCenteredInClip(g, label, y, 20);
	}

	public void activate() {
		AppConfig appconfig = AppConfig.getInstance();
		QueryStringBuilder qsbuilder = new QueryStringBuilder(appconfig.getRegisterUrl());
		qsbuilder.appendParam("username", screen.username.value);
		qsbuilder.appendParam("password", screen.password.value);
		// The same password fills both the password and the confirmation parameter.
		qsbuilder.appendParam("password2", screen.password.value);
		qsbuilder.appendParam("email", screen.email.value);
		qsbuilder.appendParam("referrer", appconfig.getClientIdent());
		qsbuilder.appendParam("accept", "1");
		// A promo code is only sent when one is configured, encoded together with the username
		// using the configured xor key.
		if (appconfig.getPromoCode() != null)
			qsbuilder.appendParam("promoCode", TextUtil.xorAndEncode(
					screen.username.value, appconfig.getPromoCode(),
					appconfig.getXorKey()));
		// the wait state is set before the fetch starts, so a fast reply or failure clears it
		screen.controller.setSessionFlag(true);
		screen.waitingForServer = true;
		new HttpFetchThread(qsbuilder.toString(), this);
	}

	public final int getHeight() {
		return BaseScreen.buttonFullImage.getHeight();
	}

	public final void onResult(Object results[]) {
		String reply = (String) results[0];
		// A reply that is blank after trimming means success; any other text is treated as the
		// server's error message.
		if ("".equals(reply.trim())) {
			PersistentStore persistentstore = AppConfig.getInstance()
					.getSettings();
			persistentstore.setValue("username", screen.username.value);
			persistentstore.setValue("password", screen.password.value);
			// A failed save is only printed, and the session and login still go ahead.
			try {
				persistentstore.save();
			} catch (IOException e) {
				e.printStackTrace();
			}
			GameSession.getInstance().setSession(screen.username.value,
					screen.password.value);
			RequestThread.login();
		} else {
			screen.errorMessage = reply.trim();
			screen.waitingForServer = false;
			screen.controller.setSessionFlag(false);
		}
	}

	public final boolean isVisible() {
		return visible;
	}
}
