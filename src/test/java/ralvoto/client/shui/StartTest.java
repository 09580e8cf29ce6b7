/*
 * These tests run in name order against one hunt client that is started once for the whole class,
 * so screen state carries over from one test to the next. The first test checks that the key help
 * screen ignores LEFT and RIGHT and that FIRE moves on to the settings screen. The second logs in
 * and looks up item 103. It then checks that a pickup sent while the MIDlet is paused never
 * reaches the server, and that a pickup sent after resume does.
 */
package ralvoto.client.shui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.GameItem;
import unnamed.GameSession;
import unnamed.RequestThread;

/** Jobs 1 and 16: start, the wait panel, pause and resume. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends HuntHarness {

    /**
     * Runs once before all tests, so the alphabetical order set above matters: startShows… sorts
     * before whilePaused… and still sees the key help screen that appears right after start.
     */
    @BeforeClass
    public static void start() throws Exception {
        startHunt();
    }

    @Test
    public void startShowsTheKeyHelpWhichKeepsItsKeysAndFireOpensLogin() throws Exception {
        assertSame(canvas, midlet.display.getCurrent());
        assertTrue(currentScreen() instanceof KeyHelpScreen);
        // LEFT and RIGHT are handled by the key help screen itself, so it must still be current
        // after them.
        press(Canvas.LEFT);
        press(Canvas.RIGHT);
        assertTrue(currentScreen() instanceof KeyHelpScreen);
        press(Canvas.FIRE);
        assertTrue(currentScreen() instanceof SettingsScreen);
    }

    @Test
    public void whilePausedRequestsAreDroppedAndAfterResumeSent() throws Exception {
        GameSession.getInstance().setSession("tester", "secret");
        RequestThread.login();
        // Login finishes asynchronously, and a non-null session name is taken as the sign that it
        // is done.
        assertTrue(await(() -> GameSession.getInstance().getSessionName() != null));
        GameItem gold = null;
        // Scans the session's items for id 103; if none matches, gold stays null.
        for (java.util.Enumeration e = GameSession.getInstance().getItemEnumeration(); e.hasMoreElements(); ) {
            GameItem item = (GameItem) e.nextElement();
            if (item.getId().longValue() == 103) {
                gold = item;
            }
        }

        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        RequestThread.pickupItem(gold);
        // A fixed wait gives a pickup that was wrongly sent time to reach the server before its
        // gold total is checked.
        Thread.sleep(1500);
        assertFalse(server.goldOf("tester") > 0);

        MIDletBridge.getMIDletAccess(midlet).startApp();
        RequestThread.pickupItem(gold);
        // Expects exactly 50, so the pickup dropped during the pause must not have been queued and
        // sent on top of this one.
        assertTrue(await(() -> server.goldOf("tester") == 50));
    }
}
