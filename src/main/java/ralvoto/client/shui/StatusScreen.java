/*
 * A status and settings page showing gold total, elapsed time, distance and player name, above a
 * menu of volume, waymark, quit app and, during a mission, cancel mission. drawContent reloads the
 * mission and player from the game session on each paint and picks the menu list from them, so
 * accept works on the list from the last paint. Quit and cancel open a controller message and set
 * confirming. The next drawContent reads the message choice, and a choice of 1 either saves
 * settings and exits or cancels the quest. Volume is stored in settings as ten times its level and
 * saved when the screen hides.
 */
package ralvoto.client.shui;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

import unnamed.AppConfig;
import unnamed.GameCharacter;
import unnamed.GameSession;
import unnamed.IntFilter;
import unnamed.ItemTable;
import unnamed.Localizer;
import unnamed.Log;
import unnamed.PersistentStore;
import unnamed.Question;
import unnamed.RequestThread;
import unnamed.TextUtil;

public final class StatusScreen extends BaseScreen implements IntFilter {

    private HuntController controller;
    /**
     * Index 1 is the waymark row in both menu lists.
     */
    private int selectedIndex = 1;
    private boolean confirming = false;
    /**
     * Holds "Quit" or "Cancel" until drawContent reads the confirmation result.
     */
    private String pendingAction = "";
    private Question mission;
    private GameCharacter account;
    private String[] currentItems;
    private String[] menuItems;
    private String[] missionMenuItems;

    public final boolean accept(int key) {
        if (key == Canvas.UP) {
            // UP wraps from the first row to the last; DOWN wraps by modulo, so with 3 rows DOWN
            // from index 2 gives 0.
            selectedIndex =
                selectedIndex == 0 ? (currentItems.length - 1) : selectedIndex -
                1;
        } else if (key == Canvas.DOWN) {
            selectedIndex = (selectedIndex + 1) % currentItems.length;
        } else if (key == Canvas.LEFT &&
            "status.volume".equals(currentItems[selectedIndex])) {
            // LEFT and RIGHT on the volume row keep the level within 0 to 10.
            if (getVolume() > 0) {
                adjustVolume(-1);
            }
        } else if (key == Canvas.RIGHT &&
            "status.volume".equals(currentItems[selectedIndex])) {
            if (getVolume() < 10) {
                adjustVolume(+1);
            }
        } else {
            // FIRE on a row with no action, such as volume, still returns true.
            if (key != Canvas.FIRE) {
                return false;
            }
            if ("status.quit_app".equals(currentItems[selectedIndex])) {
                // The confirmation text differs when a mission is active.
                if (mission == null) {
                    controller.showMessage(Localizer.get("settings.quitTitle"),

                        Localizer.get("settings.quit"),
                        BaseScreen.buttonThirdImage);
                } else {
                    controller.showMessage(Localizer.get("settings.quitTitle"),
                        Localizer.get("settings.quitwMission"),
                        BaseScreen.buttonThirdImage);
                }
                confirming = true;
                pendingAction = "Quit";
            } else if ("status.quit_mission".equals(currentItems[selectedIndex])) {
                controller.showMessage(Localizer.get("settings.cancelTitle"),
                    Localizer.get("settings.cancel"),
                    BaseScreen.buttonThirdImage);
                confirming = true;
                pendingAction = "Cancel";
            } else if ("status.waymark".equals(currentItems[selectedIndex])) {
                controller.showWaymark();
            }
        }
        return true;
    }

    private static int getVolume() {
        String vol = AppConfig.getInstance().getSettings().
            getValue("status.volume");
        // Unset volume defaults to 7; the stored text is divided by 10, so "70" gives 7 and "75"
        // also gives 7.
        return vol == null ? 7 : (Integer.parseInt(vol) / 10);
    }

    private void adjustVolume(int delta) {
        int vol = getVolume() + delta;
        PersistentStore cfg = AppConfig.getInstance().getSettings();
        // The level is stored times ten, so raising 7 by one writes "80".
        cfg.setValue("status.volume", Integer.toString(vol * 10));
    }

    public final void hide() {
        try {
            // Settings are saved on hide; a failed save is only logged.
            AppConfig.getInstance().getSettings().save();
        } catch (IOException e) {
            Log.log(e.toString());
        }
    }

    public final void draw3D(Graphics3D g3d) {
    }

    public final void drawContent(Graphics g) {
        // A selection of -1 keeps the confirmation pending; any other value ends it, and only 1
        // carries out the pending action.
        if (confirming == true && controller.getMessageSelection() != -1) {
            if (controller.getMessageSelection() == 1) {
                if (pendingAction.equals("Quit")) {
                    try {
                        AppConfig.getInstance().getSettings().save();
                    } catch (IOException e) {
                        Log.log(e.toString());
                    }
                    // Settings are saved before exit so the volume survives.
                    controller.app.notifyDestroyed();
                } else if (pendingAction.equals("Cancel")) {
                    controller.setSessionFlag(true);
                    RequestThread.cancelQuest(mission);
                }
            }
            confirming = false;
        }
        // draw the header
        BaseScreen.drawHeader(g, controller.isFirstPhase() ? BaseScreen.basicStatusImage : BaseScreen.questStatusImage);

        // draw the status bar
        drawStatusBar(g);

        // get information
        mission = GameSession.getInstance().getFirstPlace();

        account = GameSession.getInstance().getPlayer();

        currentItems = mission == null ? menuItems : missionMenuItems;
        // The modulo keeps the index in range when the list shrinks, so index 3 becomes 0 when a
        // mission ends.
        selectedIndex %= currentItems.length;

        if (mission != null) {
            drawTitle(g, mission.name);
        } else {
            drawTitle(g, Localizer.get("status.no_active_mission"));
        }

        // draw rows
        ItemTable invent = GameSession.getInstance().getInventory();

        g.setFont(BaseScreen.titleFont);
        g.setColor(0xFFFFFF);
        g.setColor(BaseScreen.disabledColor);
        g.drawLine(3, 99, 237, 99);
        g.drawImage(BaseScreen.largeGoldIconImage, 10, 97, Graphics.TOP | Graphics.LEFT);
        g.drawLine(3, 135, 237, 135);
        g.drawImage(BaseScreen.largeClockIconImage, 10, 134, Graphics.TOP | Graphics.LEFT);
        g.drawLine(3, 173, 237, 173);
        g.drawImage(BaseScreen.largeWalkIconImage, 10, 173, Graphics.TOP | Graphics.LEFT);
        g.drawLine(3, 213, 237, 213);

        g.setColor(BaseScreen.whiteColor);
        BaseScreen.drawTextFlagged(g, Integer.toString(invent.getGoldTotal()), 200, 99, 0x28, Graphics.RIGHT);
        BaseScreen.drawTextFlagged(g, controller.elapsedText(), 200, 135, 0x28, Graphics.RIGHT);
        BaseScreen.drawTextFlagged(g, TextUtil.formatDistance(controller.distanceTravelled), 200, 174, 0x28, Graphics.RIGHT);

        g.setFont(BaseScreen.timeFont);
        String playerName = "Not logged in";
        if (account != null && account.name != null) {
            playerName = account.name;
        }
        BaseScreen.drawTextFlagged(g,
                playerName,
                10, 71, 0x28, Graphics.LEFT);

        // draw lower part.
        int y = 297;
        // Rows are laid out from the last upward, 21 pixels apart from y=297. With 4 rows they sit
        // at 276, 255, 234 and 213, and the volume row is shifted 3 lower to 216.
        for (int j = currentItems.length - 1; j >= 0; j--) {

            y -= 21;
            if (currentItems[j].equals("status.volume")) {
                y += 3;
                g.setColor(BaseScreen.whiteColor);

                int x2 = 80;
                // Ten 7-pixel squares are drawn 10 pixels apart from x=80; the first getVolume()
                // squares are white and the rest disabled, so level 7 gives 7 white and 3 grey.
                for (int k = 0; k < 10; k++) {
                    if (k >= getVolume()) {
                        g.setColor(BaseScreen.disabledColor);
                    }
                    g.fillRect(x2, y + 4, 7, 7);
                    x2 += 10;
                }

                g.setFont(BaseScreen.smallFont);
                g.setColor(BaseScreen.whiteColor);
                BaseScreen.drawTextCentered(g,
                        Localizer.get(currentItems[j]),
                        20,
                        y - 1, 17);

                if (j == selectedIndex) {
                    g.drawImage(BaseScreen.selMarkerImage, 10, y + 3, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                g.setFont(BaseScreen.timeFont);
                g.drawImage(BaseScreen.buttonFullImage,
                        3, y, Graphics.TOP | Graphics.LEFT);

                if (j == selectedIndex) {
                    g.drawImage(BaseScreen.selMarkerImage, 10, y + 6, Graphics.TOP | Graphics.LEFT);
                }
                BaseScreen.drawTextCenteredInClip(
                        g,
                        Localizer.get(currentItems[j]),
                        y, 20);
            }
        }

        // The separator is placed 3 pixels above the top row's y.
        y -= 3;
        g.drawImage(BaseScreen.tileSepImage, 0, y, Graphics.TOP | Graphics.LEFT);
    }

    public StatusScreen(HuntController hc) {
        controller = hc;
        // Both lists start with volume and waymark; the mission list adds cancel mission before
        // quit.
        missionMenuItems = new String[]{"status.volume",
            "status.waymark",
            "status.quit_mission",
            "status.quit_app"};
        menuItems = new String[]{"status.volume",
            "status.waymark",
            "status.quit_app"};
        currentItems = menuItems;
    }
}
