package ralvoto.client.shui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import server.GameServer;
import unnamed.GameSession;
import unnamed.GpsLocationProvider;
import unnamed.RequestThread;

/**
 * Starts the game-server stand-in (port 8620, the one gps-mission.properties names) and the hunt
 * MIDlet in MicroEmulator, in this JVM, with the GPS stand-in reading a position file.
 */
public abstract class HuntHarness {
    /**
     * Written to the position file before the MIDlet starts, so the first read finds a position.
     */
    protected static final double START_LAT = 49.00868;
    protected static final double START_LON = 8.41077;

    protected static GameServer server;
    protected static SchnitzelHunt midlet;
    protected static MainCanvas canvas;
    protected static File gpsFile;

    protected static void startHunt() throws Exception {
        // Port 8620 is the one the client's properties name.
        server = GameServer.start(8620, new FileReader("stubs/server/world.txt"));
        gpsFile = File.createTempFile("gps", ".txt");
        gpsFile.deleteOnExit();
        walkTo(START_LAT, START_LON);
        System.setProperty("gps.file", gpsFile.getPath());
        // The system class loader makes the MIDlet share classes with the test. Without it the
        // cast below and the shared singletons such as GameSession.getInstance() would not be the
        // client's.
        Headless.main(new String[] {"--appclassloader", "system", "ralvoto.client.shui.SchnitzelHunt"});
        midlet = (SchnitzelHunt) MIDletBridge.getCurrentMIDlet();
        canvas = (MainCanvas) midlet.display.getCurrent();
    }

    protected static void walkTo(double lat, double lon) throws IOException {
        // Overwrites the file with one line, e.g. "49.00868 8.41077".
        FileWriter out = new FileWriter(gpsFile);
        out.write(lat + " " + lon + "\n");
        out.close();
    }

    /** Presses the key of a game action (Canvas.LEFT, FIRE, ...) on the main canvas. */
    protected static void press(int gameAction) throws Exception {
        // await's result is ignored, so after 15 s the key is pressed anyway.
        await(() -> !canvas.isAnimating()); // keys are ignored while the wait cursor turns
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    /** The screen the canvas shows now. */
    protected static Object currentScreen() throws Exception {
        // Private fields are read by name, so renaming them breaks this only at run time.
        ScreenStack panel = (ScreenStack) field(canvas, "currentPanel");
        return panel.screens[panel.currentIndex];
    }

    /** A private field's value. */
    protected static Object field(Object owner, String name) throws Exception {
        // Walks up the superclasses. If no class declares the name, the NoSuchFieldException from
        // Object is thrown.
        for (Class c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** Types text into the text box that is showing and presses its OK. */
    protected static void typeText(String text) throws Exception {
        assertShowing(midlet.textInput);
        midlet.textInput.setString(text);
        // Fires the box's own OK command directly instead of going through a key.
        midlet.textInput.commandAction((Command) field(midlet.textInput, "okCommand"), midlet.textInput);
        assertShowing(canvas);
    }

    /** Waits for the display to show d (MicroEmulator switches displayables asynchronously). */
    protected static void assertShowing(Object d) throws Exception {
        await(() -> midlet.display.getCurrent() == d);
        // Gives a failure message when the wait timed out.
        assertSame(d, midlet.display.getCurrent());
    }

    /** The screen at this index of the wait panel (key help, login, registration, debug). */
    protected static Object waitScreen(int index) throws Exception {
        return ((ScreenStack) field(canvas, "waitPanel")).screens[index];
    }

    /** Logs in as the login screen does, with the GPS stand-in ("Listener") as the active source. */
    protected static void logIn(String user, String password) throws Exception {
        // Makes Listener active as the login screen's GPS field would; without a source of that
        // name the active one stays.
        java.util.Enumeration e = GpsLocationProvider.getInstance().getProviders().elements();
        while (e.hasMoreElements()) {
            Object tracker = e.nextElement();
            if ("Listener".equals(tracker.toString())) {
                GpsLocationProvider.getInstance().setActive(tracker);
            }
        }
        GameSession.getInstance().setSession(user, password);
        RequestThread.login();
        // The result is not checked here; callers assert what they need.
        await(() -> user.equals(GameSession.getInstance().getSessionName()));
    }

    /** Paints the canvas once, as the display would. */
    protected static void paint() {
        // Some screen state the tests read afterwards, such as the radar's visibleItems, is set
        // while painting.
        canvas.paint(Image.createImage(240, 320).getGraphics());
    }

    /** Steps the panel to the status screen. */
    protected static StatusScreen statusScreen() throws Exception {
        // At most 10 RIGHT presses; the assertion then names the screen reached.
        for (int i = 0; i < 10 && !(currentScreen() instanceof StatusScreen); i++) {
            press(Canvas.RIGHT);
            // The panel may still switch after a reply.
            Thread.sleep(200); // the panel may still switch after a reply
        }
        paint();
        assertTrue(String.valueOf(currentScreen()), currentScreen() instanceof StatusScreen);
        return (StatusScreen) currentScreen();
    }

    /** Moves the status menu's selection to the row. */
    protected static void selectRow(StatusScreen status, String row) throws Exception {
        // Checks at most four rows, pressing DOWN after each; a row further down fails.
        for (int i = 0; i < 4; i++) {
            if (row.equals(((String[]) field(status, "currentItems"))[((Integer) field(status, "selectedIndex")).intValue()])) {
                return;
            }
            press(Canvas.DOWN);
        }
        throw new AssertionError("no row " + row);
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits up to 15 s for the condition. */
    protected static boolean await(Condition c) throws Exception {
        // 150 checks 100 ms apart are 15 s, then one last check.
        for (int i = 0; i < 150; i++) {
            if (c.holds()) {
                return true;
            }
            Thread.sleep(100);
        }
        return c.holds();
    }
}
