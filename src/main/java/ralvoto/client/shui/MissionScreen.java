/*
 * Shows session events one at a time as full-screen confirmation messages, each with a matching
 * sound. loadNextMessage moves every pending event out of GameSession into a local queue, sorts it
 * and takes the first entry whose mode is not NORMAL, GLORIOUS or empty. drawContent and draw3D
 * then pick a layout from that entry's mode. A message stays on screen until FIRE clears it and
 * loads the next one. When none is left, the controller's riddle-failed state is cleared. UP and
 * DOWN scroll the text panel that several layouts share.
 */
package ralvoto.client.shui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;

import unnamed.ItemComparator;
import unnamed.Log;
import unnamed.ImageUtils;
import unnamed.SpriteItem;
import unnamed.ScrollingText;
import unnamed.ArrayUtil;
import unnamed.ToStringComparator;
import unnamed.GameSession;
import unnamed.IntFilter;
import unnamed.Localizer;
import unnamed.SoundManager;
import unnamed.TextUtil;

/**
 * Displays confirmation messages for completed missions and found gold.
 */
public final class MissionScreen extends BaseScreen implements IntFilter {
    /**
     * Source of elapsed time, travelled distance and history[0], and the receiver of
     * clearRiddleFailed once the queue is exhausted.
     */
    private HuntController game;
    /**
     * Closing text wrapped once at construction, so painting only loops over ready lines.
     */
    private String[] messageLines;
    /**
     * Null means no message is loaded; loadNextMessage only pulls from the queue while this is
     * null, so a loaded message persists across repaints until accept clears it.
     */
    private SpriteItem currentMessage = null;
    /**
     * Events already taken from the session but not yet shown; kept sorted by eventComparator, and
     * the head is the next candidate.
     */
    private Vector messageQueue;
    /**
     * One panel reused by every text layout; each paint sets its bounds and text before painting
     * it, and accept forwards UP and DOWN to it.
     */
    private ScrollingText textPanel;
    /**
     * Reused output of ImageUtils.fitRect: indices 0 and 1 are offsets added to the origin at (3,
     * 121), and indices 2 and 3 are the drawn width and height inside a 234 by 96 box.
     */
    private int[] imageBounds = new int[4];
    /**
     * Orders the queue by the events' string form after new events are appended.
     */
    private ItemComparator eventComparator = new ToStringComparator();

    /**
     * Constructs the mission confirmation screen.
     *
     * @param hunt  The game controller.
     */
    public MissionScreen(HuntController hunt) {
        messageQueue = new Vector();
        textPanel = new ScrollingText();
        game = hunt;

        // Wrapped against smallFont at 200 px, the same font the lines are later drawn with.
        messageLines = TextUtil.wrapText(Localizer.getText("mission.eoq_text"), smallFont, 200);
    }

    /**
     * Loads a message first if none is current, then paints the branch for its mode; a mode
     * without its own branch, or no message at all, falls through to paintMessage at the end.
     */
    public final void drawContent(Graphics g) {
        loadNextMessage();

        if (currentMessage != null && "".equals(currentMessage.mode)) {

            int timeOffsetY;
            int l = 0;
            g.drawImage(bodyBlueImage, 0, 69, Graphics.TOP | Graphics.LEFT);
            g.drawImage(headerEoqImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(tileSepImage, 0, 160, Graphics.TOP | Graphics.LEFT);
            drawStatusBar(g);
            g.setColor(accentColor);

			g.setFont(timeFont);
			drawTextFlagged(g, Localizer.getText("message.time"),            20, 95,                                           timeFont.getHeight(), Graphics.TOP | Graphics.LEFT);
			g.setFont(smallFont);
			drawTextFlagged(g, game.elapsedText(), 230, 95,                                           timeFont.getHeight(), Graphics.TOP | Graphics.RIGHT);
			timeOffsetY = 95 + timeFont.getHeight();

			g.setFont(timeFont);
			drawTextFlagged(g, Localizer.getText("message.distance"),        20, timeOffsetY,                                  timeFont.getHeight(), Graphics.TOP | Graphics.LEFT);
			g.setFont(smallFont);
			drawTextFlagged(g, TextUtil.formatDistance(game.distanceTravelled), 230, timeOffsetY,                                  timeFont.getHeight(), Graphics.TOP | Graphics.RIGHT);
			timeOffsetY = timeOffsetY + timeFont.getHeight();

			g.setFont(timeFont);
			drawTextFlagged(g, Localizer.getText("message.gold"),            20, timeOffsetY,                                  timeFont.getHeight(), Graphics.TOP | Graphics.LEFT);
			g.setFont(smallFont);
			drawTextFlagged(g, currentMessage.count == null ? "" : currentMessage.count.toString(), 230, timeOffsetY,                                  timeFont.getHeight(), Graphics.TOP | Graphics.RIGHT);

            g.setFont(smallFont);
            for (int i = 0; i < messageLines.length; i++) {
                g.drawString(messageLines[i], 20, l + 164, Graphics.TOP | Graphics.LEFT);
                l += smallFont.getHeight();
            }

            return;
        }

        if (currentMessage != null && "".equals(currentMessage.mode)) {

            paintMessage(g);
            return;
        }

        // Title falls back to the localized success text when the event has no name.
        if (currentMessage != null && "RIDDLE_RESULT".equals(currentMessage.mode)) {
            final String mscTitle = (currentMessage.name == null) ? Localizer.getText("challenge.success") : currentMessage.name;

            g.drawImage(bodyBlueImage, 0, 69, Graphics.TOP | Graphics.LEFT);

            // The same history[0] test is used in loadNextMessage, so header, image and sound
            // agree: a RIDDLE_TEXT entry means a solved riddle (trophy), and anything else,
            // including null, means a checkpoint (flag).
            SpriteItem historyItem = game.history[0];
            if ((historyItem == null) || (!historyItem.mode.equals("RIDDLE_TEXT"))) {
                g.drawImage(headerCheckOkImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Subtracting half the width centres the image on x 120; a 40 px wide image is
                // drawn from x 100.
                g.drawImage(checkpointFlagImage, 120 - checkpointFlagImage.getWidth() / 2, 110, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(headerChallOkImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(pokalImage, 120 - pokalImage.getWidth() / 2, 110, Graphics.TOP | Graphics.LEFT);
            }

            if (currentMessage != null) {
                g.setColor(accentColor);

                g.setFont(titleFont);
                drawTextCentered(g, mscTitle, 27, 70, 29);

                g.setFont(smallFont);
                // The event's title field is the body text, scrolled inside a 175 by 58 box below
                // the image.
                textPanel.setBounds(27, 229, 175, 58);
                textPanel.setText(smallFont, currentMessage.title, false);
                textPanel.paint(g);
            }

            drawStatusBar(g);
            return;
        }

        // The title falls back to the localized failure text, and the failure image is drawn over
        // the trophy 20 px lower.
        if (currentMessage != null && "RIDDLE_RESULT_FAILED".equals(currentMessage.mode)) {
            final String msfTitle = (currentMessage.name == null) ? Localizer.getText("challenge.failed") : currentMessage.name;

            g.drawImage(bodyBlueImage, 0, 69, Graphics.TOP | Graphics.LEFT);
            g.drawImage(headerChallFailImage, 0, 0, Graphics.TOP | Graphics.LEFT);

            drawStatusBar(g);

            if (currentMessage != null) {
                g.drawImage(pokalImage,    120 - pokalImage.getWidth() / 2, 110, Graphics.TOP | Graphics.LEFT);
                g.drawImage(failedImage, 120 - failedImage.getWidth() / 2, 130, Graphics.TOP | Graphics.LEFT);

                g.setColor(accentColor);
                g.setFont(titleFont);
                drawTextCentered(g, msfTitle, 27, 70, 29);

                g.setFont(smallFont);
                textPanel.setBounds(27, 229, 175, 58);
                textPanel.setText(smallFont, currentMessage.title, false);
                textPanel.paint(g);
            }

            return;
        }

        // The gold layout's body starts at y 94 rather than 69; the name is drawn in black at y
        // 105 and the title in the accent colour at y 240, both centred.
        if (currentMessage != null && "NEW_GOLD".equals(currentMessage.mode)) {
            final String msgTitle = (currentMessage.name == null) ? "" : currentMessage.name;

            g.drawImage(bodyBlueImage, 0, 94, Graphics.TOP | Graphics.LEFT);
            g.drawImage(headerGpsmImage, 0, 0, Graphics.TOP | Graphics.LEFT);

            drawStatusBar(g);

            if (currentMessage != null) {
                g.drawImage(goldImage, 73, 120, Graphics.TOP | Graphics.LEFT);

                g.setColor(0x0);
                g.setFont(titleFont);
                drawTextCenteredInClip(g, msgTitle, 105, titleFont.getHeight());

                g.setColor(accentColor);
                drawTextCenteredInClip(g, currentMessage.title, 240, titleFont.getHeight());
            }

            return;
        }

        paintMessage(g);
    }

    /**
     * Icons are only drawn for the fallback layout; the three named modes return without drawing
     * anything in 3D.
     */
    public final void draw3D(Graphics3D g3d) {
        if (currentMessage != null && "".equals(currentMessage.mode)) {
            Log.log("");
            return;
        }

        if (currentMessage != null && "".equals(currentMessage.mode)) {

            if (currentMessage != null) {
                Image2D iconFx = currentMessage.getIcon();
                ImageUtils.fitRect(imageBounds, iconFx.getWidth(), iconFx.getHeight(), 234.0F, 96.0F);
                effects.drawImage(iconFx, imageBounds[0] + 3, imageBounds[1] + 121, imageBounds[2], imageBounds[3]);
            }
            return;
        }

        if (currentMessage != null && "NEW_GOLD".equals(currentMessage.mode)) {
            return;
        }
        
        if (currentMessage != null && "RIDDLE_RESULT".equals(currentMessage.mode)) {
            return;
        }
        
        if (currentMessage != null && "RIDDLE_RESULT_FAILED".equals(currentMessage.mode)) {
            return;
        }

        // Fits the icon into a 234 by 96 box and places it relative to (3, 121), which lies
        // between the header and the text panel of paintMessage.
        if (currentMessage != null) {
            Image2D iconFx = currentMessage.getIcon();
            ImageUtils.fitRect(imageBounds, iconFx.getWidth(), iconFx.getHeight(), 234.0F, 96.0F);
            effects.drawImage(iconFx, imageBounds[0] + 3, imageBounds[1] + 121, imageBounds[2], imageBounds[3]);
        }
    }

    /**
     * Generic layout: the name is drawn at (25, 95) and the title goes into a 200 by 100 panel.
     * With no current message, only the background, header and status bar appear.
     */
    private void paintMessage(Graphics g) {
        g.drawImage(bodyBlueImage, 0, 69, Graphics.TOP | Graphics.LEFT);
        g.drawImage(headerGpsmImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        drawStatusBar(g);

        if (currentMessage != null) {
            String msgTitle = (currentMessage.name == null) ? "" : currentMessage.name;

            g.setColor(accentColor);
            g.setFont(titleFont);
            g.drawString(msgTitle, 25, 95, Graphics.TOP | Graphics.LEFT);

            g.setFont(smallFont);
            textPanel.setBounds(10, 222, 200, 100);
            textPanel.setText(smallFont, currentMessage.title, false);
            textPanel.paint(g);
        }
    }

    /**
     * Returns true for FIRE, UP and DOWN so the caller treats them as consumed; any other key
     * returns false and is left to others.
     */
    public final boolean accept(int key) {
        if (key == Canvas.FIRE) {
            // Must be cleared before loadNextMessage, which does nothing while a message is
            // current.
            currentMessage = null;

            if (!loadNextMessage()) {
                // Reached only when both the queue and the session's event list yielded nothing
                // showable.
                game.clearRiddleFailed();
            }
        } else if (key == Canvas.UP) {
            textPanel.scrollUp();
        } else if (key == Canvas.DOWN) {
            textPanel.scrollDown();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Returns whether a message is current; if one already is, it returns true without touching
     * the queue or the session's events.
     */
    private boolean loadNextMessage() {
        if (currentMessage == null) {
            // Size is taken before appending, so the sort runs only when new events arrived; with
            // 2 queued and 0 new, the queue is left as is.
            int i = messageQueue.size();
            ArrayUtil.addAll(messageQueue, GameSession.getInstance().getEvents().elements());
            if (i != messageQueue.size()) {
                ArrayUtil.sort(messageQueue, eventComparator);
            }
            // Emptying the session list after copying keeps each event from being queued twice on
            // the next call.
            GameSession.getInstance().getEvents().removeAllElements();

            // Discards NORMAL, GLORIOUS and empty-mode entries from the head; if every remaining
            // entry is discarded, the loop ends with currentMessage null and an empty queue.
            while (!messageQueue.isEmpty()) {
                currentMessage = (SpriteItem) messageQueue.elementAt(0);
                messageQueue.removeElementAt(0);
                if (currentMessage.mode.equals("NORMAL") ||
                        currentMessage.mode.equals("GLORIOUS") ||
                        currentMessage.mode.equals("")) {
                    currentMessage = null;
                } else {
                    break;
                }
            }

            // Because loading only happens while nothing is current, each message's sound is
            // enqueued once, when it is first taken from the queue.
            if (currentMessage != null) {
                if ("".equals(currentMessage.mode)) {
                    SoundManager.enqueue("mission_success.mp3", "audio/mpeg");
                } else if ("RIDDLE_RESULT_FAILED".equals(currentMessage.mode)) {
                    SoundManager.enqueue("riddle_failed.mp3", "audio/mpeg");
                } else if ("NEW_GOLD".equals(currentMessage.mode)) {
                    SoundManager.enqueue("found_gold.mp3", "audio/mpeg");
                } else if ("RIDDLE_RESULT".equals(currentMessage.mode)) {
                    SpriteItem historyItem = game.history[0];
                    if ((historyItem == null) || (!historyItem.mode.equals("RIDDLE_TEXT"))) {
                        //checkpoint
                        SoundManager.enqueue("check_reached.mp3", "audio/mpeg");
                    } else {
                        //riddle
                        SoundManager.enqueue("riddle_solved.mp3", "audio/mpeg");
                    }
                }
            }
        }

        return (currentMessage != null);
    }
}
