/*
 * Plays one hunt in order as tester: position updates, news, the mission list and castle quest,
 * the riddle and checkpoint, the gold nugget, then the status screen's volume, cancel and quit.
 * Tests run in name order and share one MIDlet, server and position file, so each relies on the
 * screen and session state the previous one left, and the last one ends the MIDlet. walkTo moves
 * the position through the file; fix builds Location objects to call the controller and session
 * directly.
 */
package ralvoto.client.shui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.location.Location;
import javax.microedition.location.QualifiedCoordinates;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.AppConfig;
import unnamed.GameItem;
import unnamed.GameSession;
import unnamed.PersistentStore;
import unnamed.SpriteItem;

/** Jobs 4, 5, 6, 8, 9 and 12: position, news, missions, quest, gold and status, played in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest extends HuntHarness {
    private static HuntController controller;

    @BeforeClass
    public static void start() throws Exception {
        startHunt();
        logIn("tester", "secret");
        // The controller is a private field of the MIDlet; its distanceTravelled is compared
        // across moves.
        controller = (HuntController) field(midlet, "controller");
    }

    private static GameItem item(long id) {
        java.util.Enumeration e = GameSession.getInstance().getItemEnumeration();
        while (e.hasMoreElements()) {
            GameItem i = (GameItem) e.nextElement();
            if (i.getId().longValue() == id) {
                return i;
            }
        }
        return null;
    }

    /** The message the hint screen shows, once the reply carrying it has been merged. */
    private static SpriteItem message() throws Exception {
        assertTrue(await(() -> currentScreen() instanceof MissionScreen));
        // Each poll paints first and then reads currentMessage; the wait's result is ignored, so
        // the read below can still be null.
        await(() -> {
            paint();
            return field(currentScreen(), "currentMessage") != null;
        });
        return (SpriteItem) field(currentScreen(), "currentMessage");
    }

    private static Location fix(final double lat, final double lon) {
        // A Location that is always valid, to feed exact coordinates without the position file;
        // altitude and both accuracies are 0.
        return new Location() {
            public boolean isValid() {
                return true;
            }

            public QualifiedCoordinates getQualifiedCoordinates() {
                return new QualifiedCoordinates(lat, lon, 0, 0, 0);
            }
        };
    }

    @Test
    public void job04PositionReachesSessionServerAndDistanceWalked() throws Exception {
        assertTrue(await(() -> GameSession.getInstance().getPosition().getLat() == START_LAT));
        assertTrue(await(() -> server.positionOf("tester")[0] == START_LAT));
        // both status-bar LEDs green: the last request went through, the position is fresh
        assertTrue(unnamed.RequestThread.getStatus().isState(1));
        assertTrue(GameSession.getInstance().getPosition().getAgeSeconds() < 20);
        // the castle quest lies about 30 m away
        assertEquals(30, item(1).distance, 1.5);
        float walked = controller.distanceTravelled;
        // distanceTravelled only grows once a fix is far enough from the last counted point, so
        // this move of about 100 m must leave it unchanged within 0.01.
        walkTo(START_LAT + 0.0009, START_LON); // 100 m north: less than a 200 m step
        assertTrue(await(() -> GameSession.getInstance().getPosition().getLat() == START_LAT + 0.0009));
        assertEquals(walked, controller.distanceTravelled, 0.01);
        // 0.0027 degrees is about 300 m from the start, still the last counted point, so the added
        // distance must lie between 290 and 310 m.
        walkTo(START_LAT + 0.0027, START_LON); // 300 m from the last counted point
        assertTrue(await(() -> controller.distanceTravelled > walked + 290));
        assertTrue(controller.distanceTravelled < walked + 310);
        walkTo(START_LAT, START_LON);
        assertTrue(await(() -> GameSession.getInstance().getPosition().getLat() == START_LAT));
    }

    @Test
    public void job04RuleAFixAtZeroIsIgnored() throws Exception {
        float walked = controller.distanceTravelled;
        // A fix at 0,0 adds no distance in the controller and makes the session position invalid;
        // walking back restores a valid position for the later tests.
        controller.locationUpdated(null, fix(0, 0));
        assertEquals(walked, controller.distanceTravelled, 0.01);
        GameSession.getInstance().updateLocation(fix(0, 0));
        assertFalse(GameSession.getInstance().getPosition().isValid());
        walkTo(START_LAT, START_LON);
        assertTrue(await(() -> GameSession.getInstance().getPosition().isValid()));
    }

    @Test
    public void job05NewsScrollsAndFireWithAPositionEntersTheGame() throws Exception {
        assertTrue(await(() -> currentScreen() instanceof NewsScreen));
        NewsScreen news = (NewsScreen) currentScreen();
        paint();
        // The news holds two entries; RIGHT moves from Welcome to the Photo task entry.
        assertEquals(2, GameSession.getInstance().getLogs().size());
        assertEquals("Welcome", ((SpriteItem) ((unnamed.SelectionModel) field(news, "newsList")).current()).name);
        press(Canvas.RIGHT);
        paint();
        assertEquals("Photo task", ((SpriteItem) ((unnamed.SelectionModel) field(news, "newsList")).current()).name);
        // FIRE enters the game here because the earlier tests left a valid position.
        press(Canvas.FIRE);
        assertTrue(currentScreen() instanceof MissionsScreen);
    }

    @Test
    public void job06MissionsSortedWithDistancesThenAccepted() throws Exception {
        MissionsScreen missions = (MissionsScreen) currentScreen();
        paint();
        // The castle quest, id 1 and about 30 m away, is selected first; DOWN selects id 2.
        assertEquals(1L, ((GameItem) field(missions, "selectedMission")).getId().longValue());
        press(Canvas.DOWN);
        paint();
        assertEquals(2L, ((GameItem) field(missions, "selectedMission")).getId().longValue());
        press(Canvas.UP);
        paint();
        paint();
        press(Canvas.FIRE);
        MissionDetailScreen detail = (MissionDetailScreen) currentScreen();
        assertEquals("Castle quest", detail.mission.name);
        assertEquals("RATING4", detail.mission.aliases[0]);
        paint();
        // RIGHT then FIRE accepts the mission; the server records the quest and the riddle screen
        // follows.
        press(Canvas.RIGHT);
        press(Canvas.FIRE);
        assertTrue(await(() -> "Castle quest".equals(server.questOf("tester"))));
        assertTrue(await(() -> currentScreen() instanceof RiddleScreen));
    }

    @Test
    public void job06RuleWrappedTextKeepsItsLineBreaks() {
        // after a line's first word, and after a word that wrapped
        assertEquals("[Climb, the tower.]", java.util.Arrays.asList(
            unnamed.TextUtil.wrapText("Climb\nthe tower.", BaseScreen.smallFont, 200)).toString());
        // One pixel narrower than "the tower", so "the" and "tower" fall on separate lines, and
        // the explicit break still puts "a" on a third line.
        int narrow = BaseScreen.smallFont.stringWidth("the tower") - 1;
        assertEquals("[the, tower, a]", java.util.Arrays.asList(
            unnamed.TextUtil.wrapText("the tower\na", BaseScreen.smallFont, narrow)).toString());
    }

    @Test
    public void job08QuestRiddleWrongThenRightThenCheckpoint() throws Exception {
        paint();
        // GAME_A moves the "Fake" source to the riddle
        press(Canvas.GAME_A);
        // The Fake source's new position is read back through a new GeoLocationProvider and must
        // be the riddle's coordinates.
        javax.microedition.location.Coordinates fake =
            new unnamed.GeoLocationProvider().getLocation(0).getQualifiedCoordinates();
        assertEquals(49.00900, fake.getLatitude(), 1e-9);
        assertEquals(8.41120, fake.getLongitude(), 1e-9);
        press(Canvas.FIRE);
        // a slow answer: a position reply is read while the answer box is open
        assertShowing(midlet.textInput);
        // The inventory object is replaced when a position reply is merged, so a new object proves
        // a reply was read while the text box was open.
        Object inventory = GameSession.getInstance().getInventory();
        assertTrue(await(() -> GameSession.getInstance().getInventory() != inventory));
        typeText("six");
        // "six" is wrong and yields RIDDLE_RESULT_FAILED; FIRE dismisses the message and goes back
        // to the riddle.
        assertEquals("RIDDLE_RESULT_FAILED", message().mode);
        press(Canvas.FIRE);
        assertTrue(await(() -> currentScreen() instanceof RiddleScreen));
        paint();
        press(Canvas.FIRE);
        typeText("seven");
        assertEquals("RIDDLE_RESULT", message().mode);
        press(Canvas.FIRE);
        assertTrue(await(() -> currentScreen() instanceof RiddleScreen));
        assertEquals("Fountain", GameSession.getInstance().getFirstPlace().getSection().name);

        // Reaching the checkpoint finishes the quest: the server clears it and the session keeps
        // no places.
        walkTo(49.00950, 8.41150);
        assertEquals("RIDDLE_RESULT", message().mode);
        assertNull(server.questOf("tester"));
        assertTrue(GameSession.getInstance().getPlaces().isEmpty());
        press(Canvas.FIRE);
        assertTrue(await(() -> currentScreen() instanceof MissionsScreen));
    }

    @Test
    public void job09GoldWithin25mIsPickedUp() throws Exception {
        // 0.00027 degrees south is about 30 m, out of the 25 m reach, so after 1.5 s the server
        // must still count no gold; 0.00018 degrees, about 20 m, is inside it.
        walkTo(49.00930 - 0.00027, 8.41130); // 30 m south of the nugget: out of reach
        assertTrue(await(() -> item(102) != null && Math.abs(item(102).distance - 30) < 1));
        Thread.sleep(1500);
        assertEquals(0, server.goldOf("tester"));
        walkTo(49.00930 - 0.00018, 8.41130); // 20 m
        assertTrue(await(() -> GameSession.getInstance().getInventory().getGoldTotal() == 10));
        SpriteItem message = message();
        assertEquals("NEW_GOLD", message.mode);
        assertEquals("You found 10 Gold.", message.title);
        press(Canvas.FIRE);
        assertTrue(await(() -> currentScreen() instanceof MissionsScreen));
    }

    /** The lines the message box draws for a text. */
    private static String messageLines(String text, int width) {
        StringBuffer lines = new StringBuffer();
        unnamed.WordWrapEnumerator e = new unnamed.WordWrapEnumerator(BaseScreen.smallFont, text, width);
        while (e.hasMoreElements()) {
            lines.append('[').append(e.nextElement()).append(']');
        }
        return lines.toString();
    }

    @Test
    public void job12RuleTheMessageBoxKeepsTheLastCharacter() {
        // A single character must survive; in the second case the width fits only "Quitti", and
        // the word must still come out whole on one line.
        assertEquals("[Q]", messageLines("Q", 100));
        // the width runs out on the last character
        assertEquals("[Quitting]", messageLines("Quitting", BaseScreen.smallFont.stringWidth("Quitti")));
    }

    @Test
    public void job12StatusVolumeIsKeptCancelAsksFirst() throws Exception {
        StatusScreen status = statusScreen();
        assertEquals(10, GameSession.getInstance().getInventory().getGoldTotal());
        selectRow(status, "status.volume");
        // The expected 50 is read back from a fresh PersistentStore on gpsmSettings, so it checks
        // what was written to the record store, not the settings in memory.
        press(Canvas.LEFT);
        press(Canvas.LEFT);
        press(Canvas.DOWN);
        press(Canvas.RIGHT); // leaves the screen, which saves the settings
        PersistentStore saved = new PersistentStore("gpsmSettings");
        saved.load();
        assertEquals("50", saved.getValue("status.volume"));

        // start the garden riddle, then cancel it: declined first, confirmed then
        GameItem garden = item(2);
        unnamed.Action start = (unnamed.Action) GameSession.getInstance().findActionsByType(garden).elementAt(0);
        unnamed.RequestThread.sendAction(start, (GameItem) null);
        assertTrue(await(() -> "Garden riddle".equals(server.questOf("tester"))));
        assertTrue(await(() -> !GameSession.getInstance().getPlaces().isEmpty()));
        status = statusScreen();
        selectRow(status, "status.quit_mission");
        press(Canvas.FIRE);
        // Quitting a mission opens the message box; FIRE on the preselected Back declines, and a
        // second later the server must still hold the quest.
        assertTrue(canvas.messageBox.visible);
        press(Canvas.FIRE); // "Back" is selected
        paint();
        Thread.sleep(1000);
        assertEquals("Garden riddle", server.questOf("tester"));
        // FIRE reopens the box, RIGHT selects index 1, the OK button, and FIRE confirms; the quest
        // is cleared and the controller returns to its first phase.
        press(Canvas.FIRE);
        press(Canvas.RIGHT);
        assertEquals(1, canvas.messageBox.selected);
        press(Canvas.FIRE); // "OK"
        paint();
        assertTrue(await(() -> server.questOf("tester") == null));
        assertTrue(await(() -> GameSession.getInstance().getPlaces().isEmpty() && controller.isFirstPhase()));
    }

    @Test
    public void job12ThenQuitAsksFirstAndEndsTheMidlet() throws Exception {
        StatusScreen status = statusScreen();
        // Volume 40 is set in memory only; quitting must save it, as the fresh store read
        // afterwards shows.
        AppConfig.getInstance().getSettings().setValue("status.volume", "40");
        selectRow(status, "status.quit_app");
        press(Canvas.FIRE);
        if (canvas.messageBox.selected != 1) {
            press(Canvas.RIGHT); // the box keeps its last selection
        }
        press(Canvas.FIRE);
        paint();
        // the MIDlet ends: MicroEmulator goes back to its launcher
        assertTrue(await(() -> MIDletBridge.getCurrentMIDlet() != midlet));
        PersistentStore saved = new PersistentStore("gpsmSettings");
        saved.load();
        assertEquals("40", saved.getValue("status.volume"));
    }
}
