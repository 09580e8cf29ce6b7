/*
 * Wraps a string to the width set by setBounds and shows a window of its lines, with arrow images
 * beside the text when more lines lie above or below. setBounds must come before setText, which
 * uses the width for wrapping and the height for sizing the window.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** String arrays, with up and down arrows
 */
public final class ScrollingText
{
    private static final String[] NO_LINES = new String[0];
    public static Image arrowUp   = null;
    public static Image arrowDown = null;

    private int
    x, y,
    arrowGap = 8;

    private int
    width,
    height,
    bottomOffset;

    private String
    text = "";

    private String[]
    lines = NO_LINES;

    private int firstLine = 0;
    private int visibleLines = 0;

    public final void setBounds(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * arrowDown must already be loaded, as its height is read even for null text; text is
     * rewrapped only when it changes or forceReset is set, and a rewrap returns to the first line.
     */
    public final void setText(Font font, String text, boolean forceReset)
    {
        if (text == null)
        {
            this.text = "";
            lines = NO_LINES;
            firstLine = 0;
            visibleLines = 0;
        }
        else if (!text.equals(this.text) || forceReset)
        {
            this.text = text;
            lines = TextUtil.wrapText(text, font, width);
            // With height 60, font height 15 and 10 lines, 4 lines are visible and scrollDown
            // stops at firstLine 6.
            visibleLines = Math.min(height / font.getHeight(), lines.length);
            firstLine = 0;
        }

        bottomOffset =
          visibleLines * font.getHeight() - arrowDown.getHeight();
    }

    public final void scrollUp()
    {
        if (firstLine > 0)
            firstLine--;
    }

    public final void scrollDown()
    {
        if (firstLine + visibleLines < lines.length)
            firstLine++;
    }

    public final void paint(Graphics g)
    {
        // TODO horizontal scrolling
        int yy = this.y;
        // Line spacing uses the Graphics' current font, which should match the font given to
        // setText.
        int lineHeight = g.getFont().getHeight();
        for (int i = firstLine; i < firstLine + visibleLines; i++)
        {
            g.drawString(lines[i], x, yy, Graphics.TOP | Graphics.LEFT);
            yy += lineHeight;
        }

        // TODO are these icons problematic to scale??
        if (firstLine != 0)
            g.drawImage(arrowUp, x + width + arrowGap, this.y, Graphics.TOP | Graphics.LEFT);

        if (firstLine + visibleLines < lines.length)
            g.drawImage(arrowDown, x + width + arrowGap, this.y + bottomOffset, Graphics.TOP | Graphics.LEFT);
    }
}
