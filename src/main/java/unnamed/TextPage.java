/*
 * Base for text screens: each render empties the line list, lets the subclass refill it through
 * layoutLines and appendText, then paints the lines in a small black system font on white, one
 * font height apart from the top.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Utility base class for Renderable implementations that
 * draw some text.
 */
public abstract class TextPage implements Renderable
{
    private Vector lines = new Vector();
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public abstract void layoutLines();

    public void render(Graphics g)
    {
        lines.removeAllElements();
        layoutLines();

        int i = 0;
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        g.setColor(0, 0, 0);
        
        g.setFont(font);
        Enumeration e = lines.elements();
        while (e.hasMoreElements())
        {
            g.drawString((String)e.nextElement(), 0, font.getHeight() * i++, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    public final void show() {}
    public final void hide() {}

    public final void appendText(String text)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '\n')
            {
                // Splits on newline: "a\n\nb" adds "a", an empty line and "b", while a trailing
                // newline adds no empty line.
                lines.addElement(sb.toString());
                sb.setLength(0);
            }
            else
            {
                sb.append(text.charAt(i));
            }
        }

        if (sb.length() > 0)
            lines.addElement(sb.toString());
    }
}
