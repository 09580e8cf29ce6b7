/*
 * Drives the login and registration screens by key presses on the emulated canvas against the
 * local game server, with one MIDlet shared by the whole class. The tests run in name order and
 * build on each other: the accepted login leaves items for the session test, and the registration
 * of carol saves the username that the last test expects to survive a stopped server. Helpers move
 * a selection model to a widget and type into the text box each field opens.
 */
package ralvoto.client.shui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;
import javax.microedition.location.LocationProvider;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.xml.sax.SAXException;

import unnamed.AppConfig;
import unnamed.GameItem;
import unnamed.GameSession;
import unnamed.GpsLocationProvider;
import unnamed.XmlDataHandler;

/** Jobs 3 and 2: log in, register. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest extends HuntHarness {
    /**
     * Taken once from the wait panel in start and shared by every test: index 1 is the login
     * screen, index 2 the registration screen.
     */
    private static SettingsScreen login;
    private static RegistrationScreen registration;

    @BeforeClass
    public static void start() throws Exception {
        startHunt();
        login = (SettingsScreen) waitScreen(1);
        registration = (RegistrationScreen) waitScreen(2);
        // After this FIRE the login screen must be the one shown, the starting point every test
        // assumes.
        press(Canvas.FIRE);
        assertSame(login, currentScreen());
    }

    /** Moves the selection to the widget. */
    private static void select(unnamed.SelectionModel list, Object widget) {
        while (list.current() != widget) {
            list.next();
        }
    }

    private static Object loginButton() {
        // The login button is taken to be the last element of the login selection, found by
        // running the enumeration to its end; an empty selection gives null.
        java.util.Enumeration e = login.selection.elements();
        Object last = null;
        while (e.hasMoreElements()) {
            last = e.nextElement();
        }
        return last;
    }

    /** Fills username and password on the login screen and presses its login button. */
    private static void logInOnScreen(String user, String password) throws Exception {
        // Relies on the form's order: once the username is entered, FIRE opens the password box,
        // and DOWN then FIRE presses login.
        select(login.selection, login.usernameItem);
        press(Canvas.FIRE);
        typeText(user);
        press(Canvas.FIRE);
        typeText(password);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
    }

    @Test
    public void login1EmptyFieldsOnlyStepBack() throws Exception {
        // With both fields empty the login button only steps the panel on to the registration
        // screen and sends no login; LEFT steps back.
        select(login.selection, loginButton());
        press(Canvas.FIRE);
        assertSame(registration, currentScreen());
        assertFalse(login.loginPending);
        press(Canvas.LEFT);
        assertSame(login, currentScreen());
    }

    @Test
    public void login2RefusedShowsLoginFailed() throws Exception {
        logInOnScreen("tester", "wrong");
        // The reply arrives on another thread, so the flag is polled for up to 15 s; a refused
        // login must leave the session name null.
        assertTrue(await(() -> !login.loginPending));
        assertEquals("Login failed.", field(login, "errorMessage"));
        assertNull(GameSession.getInstance().getSessionName());
        assertSame(login, currentScreen());
    }

    @Test
    public void login3AcceptedOpensTheSessionAndTheNews() throws Exception {
        // the debug build's GPS field cycles the sources; logging in makes the shown one active
        select(login.selection, login.gpsItem);
        // The debug build offers three GPS sources, and one FIRE on the field moves the shown
        // source from Fake to Listener.
        assertEquals("[Fake, Listener, Polling]", GpsLocationProvider.getInstance().getProviders().toString());
        press(Canvas.FIRE);
        assertEquals("Listener", login.gpsItem.value);
        logInOnScreen("tester", "secret");
        assertTrue(await(() -> "tester".equals(GameSession.getInstance().getSessionName())));
        assertTrue(await(() -> currentScreen() instanceof NewsScreen));
        assertEquals("tester", AppConfig.getInstance().getSettings().getValue("username"));
        assertEquals("secret", AppConfig.getInstance().getSettings().getValue("password"));
        assertEquals("Listener", field(GpsLocationProvider.getInstance(), "active").toString());
        assertEquals(LocationProvider.AVAILABLE, GpsLocationProvider.getInstance().getState());
    }

    @Test
    public void login4ANewUsersSessionListsNoItemsOfTheOldOne() throws Exception {
        // Relies on the items the accepted login loaded; starting a session for another user must
        // drop them, not carry them over.
        assertTrue(GameSession.getInstance().getItemsArray().length > 0);
        GameSession.getInstance().startSession("carol");
        assertEquals(0, GameSession.getInstance().getItemsArray().length);
    }

    private static GameSession parse(String xml) throws Exception {
        return new XmlDataHandler().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void login5RuleABadReplyIsNotTakenAndASkillEndsWithItsElement() throws Exception {
        try {
            // The item id "x" is not a number, so the parser throws SAXException and the whole
            // reply is rejected.
            parse("<o s=\"tester\"><it i=\"x\" t=\"GOLD\" n=\"Nugget\"/></o>");
            fail("a reply with a bad item id was taken");
        } catch (SAXException expected) {
        }
        // The empty sks element and the skill inside e check that a skill ends with its own
        // element; the item after them must still get its d text as description.
        GameSession reply = parse("<o s=\"tester\"><sks></sks><e><s i=\"k\" n=\"Climb\" pts=\"1\"/></e>"
            + "<it i=\"5\" t=\"GOLD\" n=\"Nugget\" p=\"49;8\"><d>shiny</d></it></o>");
        assertEquals("shiny", ((GameItem) reply.getItemEnumeration().nextElement()).description);
    }

    /** Fills the registration form and accepts the terms after reading one section. */
    private static void fillRegistration(String user) throws Exception {
        // Keys go straight to registration.accept rather than through the canvas; each FIRE opens
        // the next field's text box: email, username, password, then the terms.
        select(registration.list, registration.email);
        registration.accept(Canvas.FIRE);
        typeText(user + "@example.org");
        registration.accept(Canvas.FIRE);
        typeText(user);
        registration.accept(Canvas.FIRE);
        typeText("pw-" + user);
        assertShowing(canvas);
        registration.accept(Canvas.FIRE);
        // The terms item is a TermsScreen whose commands are invoked directly: Decline hides the
        // register button, and only Accept ToS shows it again and leaves it selected.
        TermsScreen terms = (TermsScreen) field(registration, "termsItem");
        assertShowing(terms.termsForm);
        terms.commandAction(new Command("Read Section", Command.OK, 8), terms.termsForm.get(0));
        assertShowing(terms.readForm);
        assertTrue(await(() -> terms.readForm.size() == 1
            && ((StringItem) terms.readForm.get(0)).getText().startsWith("At a glance")));
        terms.commandAction(new Command("Back", Command.CANCEL, 7), terms.readForm);
        assertShowing(terms.termsForm);
        terms.commandAction(new Command("Decline", Command.EXIT, 7), terms.termsForm.get(10));
        assertFalse(registration.registerButton.isVisible());
        assertShowing(canvas);
        registration.accept(Canvas.FIRE);
        assertShowing(terms.termsForm);
        terms.commandAction(new Command("Accept ToS", Command.ITEM, 9), terms.termsForm.get(10));
        assertTrue(registration.registerButton.isVisible());
        assertShowing(canvas);
        assertSame(registration.registerButton, registration.list.current());
    }

    @Test
    public void register1TakenUsernameShowsTheServersText() throws Exception {
        fillRegistration("tester");
        registration.accept(Canvas.FIRE);
        // waitingForServer turns false once the reply is handled; the error text shown is the one
        // the server sent.
        assertTrue(await(() -> !registration.waitingForServer));
        assertEquals("The username tester is already taken.", registration.errorMessage);
    }

    @Test
    public void register2NewAccountIsSavedAndLoggedIn() throws Exception {
        fillRegistration("carol");
        registration.accept(Canvas.FIRE);
        assertTrue(await(() -> "carol".equals(GameSession.getInstance().getSessionName())));
        assertNull(registration.errorMessage);
        assertEquals("carol", AppConfig.getInstance().getSettings().getValue("username"));
        assertEquals("pw-carol", AppConfig.getInstance().getSettings().getValue("password"));
    }

    @Test
    public void register3ServerDownShowsTheErrorAndKeepsTheAccount() throws Exception {
        // With the server stopped the request fails, the exception text lands in errorMessage, and
        // the username saved by the carol registration stays.
        server.stop();
        fillRegistration("dave");
        registration.accept(Canvas.FIRE);
        assertTrue(await(() -> !registration.waitingForServer));
        assertTrue(registration.errorMessage, registration.errorMessage.indexOf("Exception") >= 0);
        assertEquals("carol", AppConfig.getInstance().getSettings().getValue("username"));
    }
}
