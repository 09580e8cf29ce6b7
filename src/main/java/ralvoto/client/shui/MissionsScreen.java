/*
 * Lists quest-entry items from the game session, sorted by MissionOrder, and lets the player pick
 * one and start it. Each paint rebuilds the list and refreshes the selected mission. It then asks
 * the session to visit its actions, which calls accept(Action) to remember the action belonging to
 * that mission. The FIRE key uses the mission and action stored by the last paint, so key handling
 * depends on drawContent having run. With no missions the screen shows a status message and the
 * distance to the nearest gold item instead.
 */
package ralvoto.client.shui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

import unnamed.ArrayUtil;
import unnamed.Action;
import unnamed.LongKeyComparator;
import unnamed.Filter;
import unnamed.GameItem;
import unnamed.GameSession;
import unnamed.IntFilter;
import unnamed.ItemComparator;
import unnamed.Localizer;
import unnamed.NamedNode;
import unnamed.PageEnumeration;
import unnamed.SelectionModel;
import unnamed.TextUtil;

public final class MissionsScreen extends BaseScreen implements Filter, IntFilter {
    /**
     * Comparator used to order the rebuilt mission vector on every paint.
     */
    private ItemComparator sorter = new MissionOrder(this);
    private Vector missions = new Vector();
    private SelectionModel missionList = new SelectionModel(new LongKeyComparator());
    private GameItem selectedMission;
    /**
     * Action whose type is the selected mission, found during the action visit; null when none
     * matched.
     */
    private Action pendingTarget;
    private HuntController controller;
    /**
     * Nearest item of the gold type, recomputed only while the mission list is empty.
     */
    private GameItem nextGoldMission = null;
    private NamedNode goldCurrency;

    public MissionsScreen(HuntController controller) {
        this.controller = controller;
        goldCurrency = (GameSession.getType("GOLD"));
    }

    public final void draw3D(Graphics3D graphics3D) {
    }

    /**
     * Called for each action during visitActions; it matches by reference against the selected
     * mission and returns false for the match, true for all others.
     */
    public final boolean accept(Action action) {
        if (action.type == selectedMission) {
            pendingTarget = action;
            return false;
        } else {
            return true;
        }
    }

    public final boolean accept(int keyCode) {
        switch (keyCode) {
        case Canvas.UP:
            missionList.previous();
            break;
        case Canvas.DOWN:
            missionList.next();
            break;
        case Canvas.FIRE:
            // Starts only when the last paint found both a mission and its action; otherwise FIRE
            // is still consumed.
            if (selectedMission != null &&
                pendingTarget != null) {
                controller.riddleFailed = true;
                controller.gameScreen.startMission(
                    selectedMission, pendingTarget);
            }
            break;
        default:
            return false;
        }
        return true;
    }

    public final void drawContent(Graphics g) {
        drawHeader(g, basicLocalMissionsImage);
        drawStatusBar(g);

        GameSession session = GameSession.getInstance();

        // Cleared first so missions that left the session since the last paint are dropped.
        missions.removeAllElements();

        Enumeration items = session.getItemEnumeration();
        while (items.hasMoreElements()) {
            GameItem item = (GameItem) items.nextElement();

            if (item.type.containsLabel("QUESTENTRY")) {
                missions.addElement(item);
            }
        }

        ArrayUtil.sort(missions, sorter);

        missionList.setItems(missions, false);

        selectedMission = (GameItem) missionList.current();
        // the action found by the visit below belongs to this selection only
        pendingTarget = null;
        // With no selection the visit is skipped and pendingTarget stays null, so FIRE does
        // nothing.
        if (selectedMission != null) {
            session.visitActions(this);
        }

        if (missionList.isEmpty()) {
            nextGoldMission = null;
            GameItem[] items_array = session.getItemsArray();
            // Starting at Float.MAX_VALUE lets any finite distance win first; a later item
            // replaces it only when strictly closer, so ties keep the earlier item.
            float closest_dist = Float.MAX_VALUE;
            for (int i = 0; i < items_array.length; i++) {
                if (items_array[i].type == goldCurrency) {
                    if (items_array[i].distance < closest_dist) {
                        closest_dist = items_array[i].distance;
                        nextGoldMission    = items_array[i];
                    }
                }
            }
        }

        Font station_font = timeFont;

        if (missionList.size() == 0) {
            // draw help text dialog
            g.setColor(redColor);
            g.drawRect(30, 100, 180, 40);
            g.setColor(whiteColor);
            g.setFont(timeFont);
            // controller.dirty chooses between the no-missions message and the still-searching
            // message.
            if (controller.dirty) {
                drawTextCenteredInClip(g, Localizer.get("missions.no_mission"), 100, 40);
            } else {
                drawTextCenteredInClip(g, Localizer.get("missions.searching_missions"), 100, 40);
            }

            // draw gold drop distance
            if (nextGoldMission != null) {
                g.setFont(titleFont);
                drawTextCenteredInClip(g, Localizer.get("missions.next_gold"), 180, 20);
                // Centers the icon on x = 120, half of the 240 used as the right edge of the rows.
                g.drawImage(largeGoldIconImage, 120 - (largeGoldIconImage.getWidth() / 2), 210, Graphics.TOP | Graphics.LEFT);
                drawTextCenteredInClip(g, TextUtil.formatDistance(nextGoldMission.distance), 260, 20);
            }
        
            return;
        }
        
        PageEnumeration pager = missionList.pageIterator(7, 4);
        if (pager.hasPrevious()) {
            g.drawImage(listUpArrowImage, 3, 57, Graphics.TOP | Graphics.LEFT);
        }

        // Rows are 31 pixels high, starting at y = 69 with a separator one pixel above the first
        // row.
        int y = 69;
        g.setColor(0x5C5C5C);
        g.drawLine(3, y - 1, 236 + 1, y - 1);
        g.setFont(station_font);

        while (pager.hasMoreElements()) {
            GameItem item = (GameItem) pager.nextElement();
            String station = item.name;
            String meters = TextUtil.formatDistance(item.distance);
            // Distance is right-aligned to end 10 pixels before x = 240; a 50-pixel-wide label
            // starts at 180.
            int dist_w = station_font.stringWidth(meters);

            g.setColor(0xFFFFFF);
            if (pager.isAtSelection()) {
                // Selected names are cut to 132 pixels and drawn from x = 18; other rows allow 138
                // pixels from x = 12.
                String selectedStation = TextUtil.truncateWithSuffix(station, station_font, 132, "");

                g.drawImage(listSelectionImage, 3, y + 1, Graphics.TOP | Graphics.LEFT);

                // selection exists - shorten station name
                drawTextCentered(g, selectedStation, 18, y, 31);

                // show distance
                drawTextCentered(g, meters, 240 - dist_w - 10, y, 31);
            } else {
                station = TextUtil.truncateWithSuffix(station, station_font, 146 - 8, "");
                drawTextCentered(g, station, 12, y, 31);

                // show distance
                drawTextCentered(g, meters, 240 - dist_w - 10, y, 31);
            }
            y += 31;
            g.setColor(0x5C5C5C);
            g.drawLine(3, y, 236 + 1, y);
        }

        // draw empty page items
        int emptyItems = missionList.size() - 7;
        while (emptyItems < 0) {
            y += 31;
            g.drawLine(3, y, 236 + 1, y);
            emptyItems++;
        }

        // The down arrow sits just below the last line drawn.
        if (pager.isFullPage()) {
            g.drawImage(listDnArrowImage, 3, y + 2, Graphics.TOP | Graphics.LEFT);
        }
    }
}
