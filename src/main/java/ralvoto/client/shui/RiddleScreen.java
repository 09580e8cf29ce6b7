/*
 * Shows the current challenge, taken from the section of the game session's first place. Each
 * drawContent call re-reads that place. A RIDDLE_TEXT riddle gets a scrolling question text plus
 * an answer box, and any other mode gets only the text. With no riddle but a history entry, the
 * end-of-quest images are drawn instead. draw3D fits the riddle icon into a 234x109 area. Answers
 * typed into the controller's input come back through setValue and are sent by the request thread
 * as the riddle's first pending action.
 */
package ralvoto.client.shui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;

import unnamed.Action;
import unnamed.DebugLog;
import unnamed.Filter;
import unnamed.GameSession;
import unnamed.GeoLocationProvider;
import unnamed.ImageUtils;
import unnamed.IntFilter;
import unnamed.Localizer;
import unnamed.Log;
import unnamed.TextInputListener;
import unnamed.Question;
import unnamed.RequestThread;
import unnamed.ScrollingText;
import unnamed.SpriteItem;

public final class RiddleScreen extends BaseScreen implements Filter, IntFilter, TextInputListener {

    private SpriteItem riddle = null;
    private HuntController controller;
    /**
     * The last answer sent; it is shown in the answer box in place of the prompt.
     */
    String answer = null;

    public RiddleScreen(HuntController hc) {
        controller = hc;
    }

    public final boolean accept(Action a) {
        return true;
    }

    /**
     * ImageUtils.fitRect fills this, and draw3D reads its entries as x offset, y offset, width and
     * height.
     */
    private int[] cropRect = new int[4];
    private ScrollingText textBox = new ScrollingText();

    public final void drawContent(Graphics g) {
        BaseScreen.drawHeader(g, BaseScreen.questChallengeImage);
        drawStatusBar(g);
        g.drawImage(tileSepImage, 0, 190, Graphics.TOP | Graphics.LEFT);

        // riddle is refreshed here, so draw3D and accept work with whatever the most recent
        // drawContent found.
        Question place = GameSession.getInstance().getFirstPlace();
        if (place != null) {
            riddle = place.getSection();
        } else {
            riddle = null;
        }

        if (riddle != null) {
            String title = riddle.name;
            if ("RIDDLE_TEXT".equals(riddle.mode)) {
                g.setColor(0xFFFFFF);
                g.setFont(smallFont);

                // Text riddles get a box 82 pixels high to leave room for the answer box at y=275;
                // other modes get 100 pixels.
                textBox.setBounds(10, 194, 200, 82);
                textBox.setText(smallFont, riddle.title, false);
                textBox.paint(g);

                g.drawImage(tileSepImage, 0, 271, Graphics.TOP | Graphics.LEFT);

                g.drawImage(boxAnswerImage, 5, 275, Graphics.TOP | Graphics.LEFT);

                String answerText = answer != null ? answer : Localizer.get("challenge.write_answer");

                g.setColor(0);
                BaseScreen.drawTextCentered(g, answerText, 10, 275, 20);
                // A riddle without a name is titled with a localized challenge or checkpoint
                // label, depending on its mode.
                if (title == null) {
                    title = Localizer.get("challenge.challenge");
                }

            } else {
                g.setColor(0xFFFFFF);

                g.setFont(smallFont);
                textBox.setBounds(10, 194, 200, 100);
                textBox.setText(smallFont, riddle.title, false);
                textBox.paint(g);

                if (title == null) {
                    title = Localizer.get("challenge.checkpoint");
                }
            }
            drawTitle(g, title);
            DebugLog.log(" ** riddle screen");
        } else if (controller.history[0] != null) {
            // success quest.
            DebugLog.log(" ** success screen");
            g.drawImage(bodyBlueImage, 0, 69, Graphics.TOP | Graphics.LEFT);
            g.drawImage(headerEoqImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(tileSepImage, 0, 160, Graphics.TOP | Graphics.LEFT);

            drawStatusBar(g);
        } else {
            DebugLog.log(" ** no screen");
        }

    }

    public final void draw3D(Graphics3D g3d) {
        if (riddle != null) {
            Image2D ph = riddle.getIcon();
            // The icon is fitted into a 234x109 area, then offset by (3, 81) plus the x and y that
            // fitRect computed.
            ImageUtils.fitRect(cropRect, ph.getWidth(), ph.getHeight(), 234.0f, 109.0f);

            int imgX = this.cropRect[0];
            int imgY = this.cropRect[1];
            int imgW = this.cropRect[2];
            int imgH = this.cropRect[3];
            effects.drawImage(riddle.getIcon(), 3 + imgX, 81 + imgY, imgW, imgH);
        }
    }

    public final boolean accept(int k) {
        // FIRE opens text input only for text riddles, prefilled with the previous answer.
        if (k == Canvas.FIRE && riddle != null && "RIDDLE_TEXT".equals(riddle.mode)) {
            controller.showInput(Localizer.get("challenge.write_answer"), this, answer);
            return true;
        }
        // UP and DOWN scroll the question text and are consumed.
        if (k == Canvas.UP) {
            textBox.scrollUp();
            return true;
        }
        if (k == Canvas.DOWN) {
            textBox.scrollDown();
            return true;
        }
        if (k == Canvas.GAME_A) {
            // GAME_A moves the geo location provider to the riddle's position when it has one, but
            // still falls through to return false like any other key.
            if (riddle != null && riddle.position != null) {
                GeoLocationProvider.setCoordinates(riddle.position.getLat(), riddle.position.getLon());

                Log.log("beam to position " + riddle.position);
            }
        }
        return false;
    }

    public final void setValue(String value) {
        // A null value or a missing riddle is ignored.
        if (value != null && riddle != null) {
            Vector pendingActionsList = GameSession.getInstance().findActionsByType(riddle);
            // Only the first matching action is sent. The answer is kept and the session flag set
            // only after a send; with no action, the input is only logged.
            if (pendingActionsList.size() > 0) {
                Action activity = (Action) pendingActionsList.elementAt(0);
                RequestThread.sendAction(activity, value);
                answer = value;
                controller.setSessionFlag(true);
            } else {
                Log.log("no action!");
            }
        }
    }
}
