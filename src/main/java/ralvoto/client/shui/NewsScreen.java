/*
 * Shows the game session's log entries one at a time, each with an icon drawn in the 3D pass and a
 * scrollable text below a title. LEFT and RIGHT move through the entries with wrapping, and UP and
 * DOWN scroll the text. Every paint reloads the entries and checks whether the position fix is
 * recent enough. FIRE then reports location readiness to the controller only if that last check
 * passed.
 */
package ralvoto.client.shui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;

import unnamed.GameSession;
import unnamed.ImageUtils;
import unnamed.IntFilter;
import unnamed.LocationFix;
import unnamed.Localizer;
import unnamed.ScrollingText;
import unnamed.SelectionModel;
import unnamed.SoundManager;
import unnamed.SpriteItem;

public final class NewsScreen extends BaseScreen implements IntFilter {
    private HuntController controller;

    /**
     * Filled by ImageUtils.fitRect and read as x offset, y offset, width and height of the icon.
     */
    private int[] bounds = new int[4];

    private ScrollingText newsText = new ScrollingText();

    private SelectionModel newsList = new SelectionModel();

    /**
     * Makes the news sound play on the first paint of this screen instance only.
     */
    private boolean firstDraw = true;

    private boolean hasPosition = false;

    public NewsScreen(HuntController controller) {
        this.controller = controller;
    }

    public final void drawContent(Graphics g) {
        if (firstDraw) {
            SoundManager.enqueue("news.mp3", "audio/mpeg");
            firstDraw = false;
        }

        GameSession session = GameSession.getInstance();

        LocationFix position = session.getPosition();
        // A fix counts as current under 40 seconds old: 39 passes, 40 fails.
        hasPosition = (position.getAgeSeconds() < 40);

        // Entries are reset from the session on each paint, so new logs show up without reopening
        // the screen.
        newsList.setItems(session.getLogs(), false);
        newsList.setWrap(true);

        drawHeader(g, newsIconImage);

        drawStatusBar(g);

        SpriteItem news = (SpriteItem) newsList.current();

        g.setColor(0x686868);
        // One-pixel rule at y = 164 separating the icon area above from the text box at y = 172.
        g.fillRect(23, 165 - 1, 194, 1);

        g.setColor(0xFFFFFF);
        g.drawImage(legendBackImage, 0, 252, Graphics.TOP | Graphics.LEFT);

        if (news!=null) {
            g.setFont(smallFont);
            newsText.setBounds(10, 172, 200, 80);
            newsText.setText(smallFont, news.title, false);
            newsText.paint(g);

            if (news.name!=null) {
                drawTitle(g, news.name);
            }
        }

        g.setFont(timeFont);

        // Without a recent fix the legend shows the no-position notice and GPS help, and returns
        // before the has-position text.
        if (!hasPosition) {
            g.drawImage(legendArrowImage,33,289, Graphics.TOP | Graphics.LEFT);
            g.setFont(smallFont);
            g.setColor(0);

            // draw 'no position' text
            g.drawString(Localizer.get("news.no_position"), 10, 252, Graphics.TOP | Graphics.LEFT);
            g.setFont(smallFont);
            g.drawString(Localizer.get("news.gpsStatusHelp"), 35, 270, Graphics.TOP | Graphics.LEFT);

            return;
        }
        
        g.setColor(0);
        g.setFont(timeFont);
        // draw 'has position' text
        drawTextCenteredInClip(g, Localizer.get("news.has_position"), 256, timeFont.getHeight());
    }

    public final void draw3D(Graphics3D graphics3D) {
        // Uses the same current entry as drawContent; the icon is fitted into a 234 by 80 area
        // whose origin is (3, 83).
        SpriteItem currentNews = (SpriteItem) newsList.current();
        if (currentNews != null) {
            Image2D currencyIcon = currentNews.getIcon();
            ImageUtils.fitRect(bounds,
                currencyIcon.getWidth(),
                currencyIcon.getHeight(),
                234.0F, 80.0F);

            effects.drawImage(currencyIcon,
                      3 + bounds[0],
                      83 + bounds[1],
                      bounds[2],
                      bounds[3]);
        }
    }

    public final boolean accept(int keyCode) {
        switch (keyCode) {
        case Canvas.LEFT:
            newsList.previous();
            break;

        case Canvas.RIGHT:
            newsList.next();
            break;

        case Canvas.UP:
            newsText.scrollUp();
            break;

        case Canvas.DOWN:
            newsText.scrollDown();
            break;

        case Canvas.FIRE:
            // Without a recent fix FIRE is left unconsumed by returning false.
            if (!hasPosition) {
                return false;
            } else {
                controller.setLocationReady(true);
            }
            break;
            
        default:
           return false;
        }
        return true;
    }
}
