/*
 * Plays the radar, photo, waymark, sound, media and debug screens in one shared MIDlet logged in
 * as tester, with tests in name order, so each starts from the panel and position the previous one
 * left. Reflection reads private state: the map tile table, the radar's visible items and
 * selector, a task's image. Uploaded photos are fetched back from the server over HTTP, and sound
 * checks search the trace printed to System.out.
 */
package ralvoto.client.shui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.GameServer;
import unnamed.AppConfig;
import unnamed.CacheViewScreen;
import unnamed.DebugScreen;
import unnamed.GameSession;
import unnamed.ImageStore;
import unnamed.ItemImage;
import unnamed.MapTile;
import unnamed.MapTiles;
import unnamed.MediaManager;
import unnamed.SoundManager;
import unnamed.SpriteItem;

/** Jobs 7, 10, 11, 13, 14 and 15: radar, photo task, waymarks, sounds, media and debug screens. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MediaTest extends HuntHarness {

    @BeforeClass
    public static void start() throws Exception {
        startHunt();
        logIn("tester", "secret");
        assertTrue(await(() -> currentScreen() instanceof NewsScreen));
        paint();
        // FIRE on the news screen enters the game, so the RIGHT in the first test reaches the
        // radar.
        press(Canvas.FIRE);
    }

    /**
     * The centre tile is the one at offset 0,0; null while the tile table does not hold it yet.
     */
    private static MapTile centreTile() throws Exception {
        Hashtable tiles = (Hashtable) field(MapTiles.getInstance(), "tiles");
        for (java.util.Enumeration e = tiles.elements(); e.hasMoreElements(); ) {
            MapTile t = (MapTile) e.nextElement();
            if (t.offsetX == 0 && t.offsetY == 0) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void job07RadarDrawsTilesAndMarkersAndSelects() throws Exception {
        press(Canvas.RIGHT);
        RadarScreen radar = (RadarScreen) currentScreen();
        assertTrue(await(() -> centreTile() != null));
        // Exactly nine tiles must be loaded; the tile cache page later lists the same count.
        assertEquals(9, ((Hashtable) field(MapTiles.getInstance(), "tiles")).size());
        paint();
        Vector visible = (Vector) field(radar, "visibleItems");
        assertTrue(visible.size() >= 6);
        unnamed.SelectionModel selector = (unnamed.SelectionModel) field(radar, "itemSelector");
        Object first = selector.current();
        // DOWN and UP move the radar's item selector; UP must return to the very same first item,
        // compared by identity.
        press(Canvas.DOWN);
        assertFalse(first == selector.current());
        press(Canvas.UP);
        assertTrue(first == selector.current());
    }

    @Test
    public void job07RuleTilesAreReplacedWhenThePositionLeavesTheCentreTile() throws Exception {
        String before = centreTile().key;
        // 0.0008 degrees of latitude is about 89 m north, enough to leave the centre tile; the
        // wait ensures the fix was read before the paint.
        walkTo(START_LAT + 0.0008, START_LON);
        assertTrue(await(() -> GameSession.getInstance().getPosition().getLat() == START_LAT + 0.0008));
        paint();
        assertTrue(await(() -> !before.equals(centreTile().key)));
        MapTile centre = centreTile();
        assertTrue(centre.minLat < START_LAT + 0.0008 && START_LAT + 0.0008 < centre.maxLat);
        walkTo(START_LAT, START_LON);
    }

    /** The waymark tasks the client knows, by their text. */
    private static SpriteItem waymark(String title) {
        for (java.util.Enumeration e = GameSession.getInstance().getTasks().elements(); e.hasMoreElements(); ) {
            SpriteItem t = (SpriteItem) e.nextElement();
            // Waymark tasks are told apart by mode WAYMARKER and by name, the entered text; a
            // photo-only waymark has the empty name.
            if ("WAYMARKER".equals(t.mode) && title.equals(t.name)) {
                return t;
            }
        }
        return null;
    }

    /** The image key of a task, as the server named it. */
    private static String imageKey(SpriteItem task) throws Exception {
        ItemImage image = (ItemImage) field(task, "state");
        // ItemImage.empty is the shared holder of a task without an image, returned here as null
        // so tests can assert on a missing image.
        return image == ItemImage.empty ? null : image.getKey();
    }

    private static byte[] fetch(String key) throws Exception {
        InputStream in = new URL("http://127.0.0.1:8620/gpsm/media/" + key).openStream();
        byte[] data = in.readAllBytes();
        in.close();
        return data;
    }

    /** Takes a photo with the camera from the photo screen's Photo button. */
    private static void takePhoto(PhotoScreen photo) throws Exception {
        // Steps right until button index 1 is selected; the camera then takes the picture on its
        // own FIRE, and capturedData is filled asynchronously.
        while (photo.selectedIndex != 1) {
            press(Canvas.RIGHT);
        }
        press(Canvas.FIRE);
        assertShowing(midlet.camera);
        midlet.camera.keyPressed(midlet.camera.getKeyCode(Canvas.FIRE));
        assertTrue(await(() -> photo.capturedData != null));
        assertShowing(canvas);
    }

    @Test
    public void job10PhotoTaskTakesUploadsAndDropsThePhoto() throws Exception {
        // Walking within reach of the photo task's target opens the photo screen by itself.
        walkTo(49.00825, 8.41145); // 6 m from the palace gate
        assertTrue(await(() -> currentScreen() instanceof PhotoScreen));
        PhotoScreen photo = (PhotoScreen) currentScreen();
        assertFalse(photo.isWaymark);
        paint();
        takePhoto(photo);
        paint();
        // Index 2 uploads the photo, which then appears as the image of a waymark with the empty
        // name.
        while (photo.selectedIndex != 2) {
            press(Canvas.RIGHT);
        }
        press(Canvas.FIRE);
        assertTrue(await(() -> photo.doneShown));
        assertTrue(await(() -> waymark("") != null && imageKey(waymark("")) != null));
        byte[] jpeg = fetch(imageKey(waymark("")));
        // The uploaded bytes must begin with the JPEG start-of-image marker, FF D8.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        paint();
        press(Canvas.FIRE); // Back, selected again after the upload
        walkTo(START_LAT, START_LON);
    }

    /** Opens the waymark screen from the status screen's waymark row. */
    private static PhotoScreen waymarkScreen() throws Exception {
        assertTrue(await(() -> !(currentScreen() instanceof PhotoScreen)));
        selectRow(statusScreen(), "status.waymark");
        press(Canvas.FIRE);
        PhotoScreen waymark = (PhotoScreen) currentScreen();
        assertTrue(waymark.isWaymark);
        paint();
        return waymark;
    }

    @Test
    public void job11WaymarkWithTextOnly() throws Exception {
        PhotoScreen screen = waymarkScreen();
        while (screen.selectedIndex != 2) {
            press(Canvas.RIGHT);
        }
        press(Canvas.FIRE);
        // Text only: no photo is taken, so the waymark's image key must stay null.
        typeText("Old oak by the café");
        assertShowing(canvas);
        press(Canvas.RIGHT);
        press(Canvas.FIRE); // Share
        assertTrue(await(() -> waymark("Old oak by the café") != null));
        assertNull(imageKey(waymark("Old oak by the café")));
        paint();
        press(Canvas.FIRE); // Back, selected again after the upload
        // the new waymark shows on the radar
        for (int i = 0; i < 5 && !(currentScreen() instanceof RadarScreen); i++) {
            // At most five RIGHT presses to reach the radar, which must then list the new waymark
            // among its visible items.
            press(Canvas.RIGHT);
        }
        paint();
        assertTrue(((Vector) field(currentScreen(), "visibleItems")).contains(waymark("Old oak by the café")));
    }

    @Test
    public void job11WaymarkWithoutTextWithAPhoto() throws Exception {
        PhotoScreen screen = waymarkScreen();
        takePhoto(screen);
        paint();
        while (screen.selectedIndex != 3) {
            press(Canvas.RIGHT);
        }
        press(Canvas.FIRE); // Share
        // waymark("") can still find the photo task's waymark, so the count of three tasks is what
        // shows this upload arrived.
        assertTrue(await(() -> waymark("") != null && imageKey(waymark("")) != null
            && GameSession.getInstance().getTasks().size() == 3));
        paint();
        press(Canvas.FIRE); // Back, selected again after the upload
    }

    @Test
    public void job13SoundsPlayAtTheSavedVolumeAndUnsupportedOnesAreSkipped() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            AppConfig.getInstance().getSettings().setValue("status.volume", "30");
            SoundManager.enqueue("news.wav", "audio/x-wav");
            SoundManager.enqueue("found_gold.mp3", "audio/mpeg");
            SoundManager.enqueue("check_reached.mp3", "audio/mpeg");
            // Three pieces mean two occurrences: of the three queued sounds only two are played.
            // The second split keeps trailing empty pieces, so it counts two closings even if the
            // output ends on the marker.
            assertTrue(await(() -> printed.toString().split("speaker: played").length == 3));
            // each player is closed once it has played
            assertTrue(await(() -> printed.toString().split("player closed: audio/mpeg", -1).length == 3));
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        // The volume printed must be the 30 stored in the settings before the sounds were queued.
        assertTrue(text, text.indexOf("speaker: played audio/mpeg, 1668 bytes at volume 30") >= 0);
        assertTrue(text.indexOf("sndQ play news.wav") < text.indexOf("sndQ play found_gold.mp3"));
        // one at a time: the second starts after the first ended
        assertTrue(text.indexOf("endOfMedia") < text.indexOf("sndQ play check_reached.mp3"));
    }

    @Test
    public void job14MediaComesFromTheStoreThenTheWeb() throws Exception {
        // A manager over the record store mediaTestCache: the first load must come from the web,
        // counted once, and leave one store entry.
        MediaManager first = new MediaManager("mediaTestCache", new ImageStore(AppConfig.getInstance().getBaseUrl()));
        ItemImage castle = (ItemImage) first.loadEntry("castle", "image/png", true);
        assertTrue(await(() -> first.getLoadCount() == 1 && first.getStoreEntryCount() == 1));
        assertNotNull(castle.getImage());
        assertEquals(32, castle.getImage().getWidth());

        // With the server stopped, a second manager on the same store name must serve the image
        // from the record store: its load count stays 0 and the image differs from the placeholder
        // ItemImage.image.
        server.stop(); // the second load comes from the record store
        try {
            MediaManager second = new MediaManager("mediaTestCache", new ImageStore(AppConfig.getInstance().getBaseUrl()));
            ItemImage again = (ItemImage) second.loadEntry("castle", "image/png", true);
            assertTrue(await(() -> again.getImage() != ItemImage.image));
            assertEquals(0, second.getLoadCount());
            // no screen throws for entries without an image (the news carry none)
            paint();
        } finally {
            // Restarts the server with a single tester account, enough for the test that follows.
            server = GameServer.start(8620, new StringReader("user|tester|secret\n"));
        }
    }

    @Test
    public void job15DebugPagesAndTheTileCache() throws Exception {
        // Wait screen 3 is the debug screen; each render fills lines for the current page and DOWN
        // moves to the next, four pages in turn.
        DebugScreen debug = (DebugScreen) waitScreen(3);
        String[] pages = new String[4];
        for (int i = 0; i < 4; i++) {
            debug.render(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
            pages[i] = field(debug, "lines").toString();
            assertTrue(debug.accept(Canvas.DOWN));
        }
        assertTrue(pages[0], pages[0].indexOf("Session: tester") >= 0);
        assertTrue(pages[1], pages[1].indexOf("Network: ") >= 0);
        assertFalse(pages[2].equals(pages[0]));
        CacheViewScreen cache = new CacheViewScreen();
        cache.render(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
        String listed = field(cache, "lines").toString();
        // The cache page must list nine entries, the tile count loaded by the radar test.
        assertTrue(listed, listed.indexOf("# entries: 9") >= 0);
        assertTrue(cache.accept(Canvas.DOWN));
    }
}
