/*
 * Shows one mission's details (title, star rating, scrolling description, Back and Accept buttons)
 * and handles its keys. MainCanvas.startMission sets mission and missionCallback before showing
 * this screen, and both draw methods read them, so they must be set first. accept implements
 * IntFilter: Accept starts the wait animation and hands the callback to RequestThread.sendAction,
 * while Back clears HuntController's riddle-failed state so refreshScreen picks the normal panel
 * again.
 */
package ralvoto.client.shui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;

import unnamed.Action;
import unnamed.GameItem;
import unnamed.ImageUtils;
import unnamed.IntFilter;
import unnamed.Localizer;
import unnamed.RequestThread;
import unnamed.ScrollingText;
import unnamed.TextUtil;

public final class MissionDetailScreen extends BaseScreen implements IntFilter {

    GameItem mission;
    Action missionCallback;

    private HuntController controller;
    private int[] markerPos = new int[4];
    private ScrollingText descriptionBox = new ScrollingText();
    private String[] buttonKeys = { "mission.back", "mission.accept" };
    private int selectedButton = 0;

    public MissionDetailScreen(HuntController huntController) {
        this.controller = huntController;
    }

    public void draw3D(Graphics3D g3d) {
        Image2D marker = mission.getIcon();
        // markerPos receives the fitted icon's x and y offsets and its width and height inside a
        // 234x100 box whose top-left is (3,81).
        ImageUtils.fitRect(markerPos, marker.getWidth(), marker.getHeight(), 234.0F, 100.0F);
        effects.drawImage(marker, 3 + markerPos[0], 81 + markerPos[1], markerPos[2], markerPos[3]);
    }

    /**
     * Returns the number after the first line that starts with "RATING" and parses, so "RATING4"
     * gives 4. A line that does not parse, such as "RATING 4" whose space Integer.parseInt
     * rejects, is skipped and later lines are still tried. Null aliases or no match give 0.
     */
    private static int parseRating(String[] lines) {
        if (lines == null) return 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null && lines[i].startsWith("RATING")) {
                try {
                    return Integer.parseInt(lines[i].substring("RATING".length()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    public void drawContent(Graphics g) {
        g.drawImage(headerMissionDetailImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bodyBlueImage, 0, 66, Graphics.TOP | Graphics.LEFT);
        g.drawImage(textAreaSmallImage, 0, 248, Graphics.TOP | Graphics.LEFT);
        g.drawImage(textAreaSmallImage, 0, 273, Graphics.TOP | Graphics.LEFT);
        drawStatusBar(g);

        //draw title
        g.setFont(titleFont);
        g.setColor(0xFFFFFF);
        drawTextCentered(g, TextUtil.truncateWithSuffix(mission.name, titleFont, 200, ""), 10, 32, 30);

        //draw rating
        drawTextCentered(g, Localizer.localize("mission.rating"), 10, 252, 20);
        int totalStars = 5;
        int rating = parseRating(mission.aliases);
        int xofs = 0;
        // Five star slots start at x=120, 20 px apart; ratings above 5 fill all five and ratings
        // of 0 or below fill none.
        for (int i = 1; i <= totalStars; i++) {
            if (i <= rating) {
                g.drawImage(starEnabledImage, 120 + xofs, 252, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(starDisabledImage, 120 + xofs, 252, Graphics.TOP | Graphics.LEFT);
            }
            xofs += 20;
        }

        // draw scrolling description
        g.setFont(smallFont);
        g.setColor(0);
        descriptionBox.setBounds(10, 188, 200, 57);
        // The description is handed to the scrolling box on every frame, and UP and DOWN in accept
        // scroll it.
        descriptionBox.setText(smallFont, mission.description, false);
        descriptionBox.paint(g);

        // draw buttons
        g.drawImage(buttonHalfImage, 4, 276, Graphics.TOP | Graphics.LEFT);
        g.drawImage(buttonHalfImage, 121, 276, Graphics.TOP | Graphics.LEFT);
        g.setFont(timeFont);
        g.setColor(0xFFFFFF);
        drawTextCentered(g, Localizer.localize(buttonKeys[0]), 4 + 16, 276, 20);
        drawTextCentered(g, Localizer.localize(buttonKeys[1]), 121 + 15, 276, 20);

        // draw selection
        if (selectedButton == 0) {
            g.drawImage(selMarkerImage, 4 + 6, 283, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(selMarkerImage, 121 + 6, 283, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Returning true marks the key as consumed, and false lets other keys pass through.
     */
    public boolean accept(int action) {
        if (action == Canvas.FIRE) {

            // button action

            if ("mission.accept".equals(buttonKeys[selectedButton])) {

                controller.setSessionFlag(true);
                RequestThread.sendAction(missionCallback, (GameItem) null);

            } else if ("mission.back".equals(buttonKeys[selectedButton])) {

                controller.clearRiddleFailed();
            }

        } else if (action == Canvas.RIGHT) {

            // move button selection

            selectedButton ^= 1;

        } else if (action == Canvas.LEFT) {

            // move button selection

            selectedButton ^= 1;
        } else if (action == Canvas.UP) {

            // scroll description text

            descriptionBox.scrollUp();
        } else if (action == Canvas.DOWN) {

            // scroll description text

            descriptionBox.scrollDown();
        } else {
            return false;
        }
        return true;
    }
}
