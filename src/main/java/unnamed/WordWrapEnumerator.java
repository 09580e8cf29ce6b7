/*
 * Splits text into lines that break at the last space or newline inside a pixel width for the
 * given Font, one line per nextElement. position marks where width is measured from, and lineStart
 * marks where the next returned line begins. Each returned line keeps its ending space or newline.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.microedition.lcdui.Font;

public final class WordWrapEnumerator implements Enumeration
{
    private Font font;
    private String text;
    private int length;
    private int position;
    private int maxWidth;
    private int lineStart = 0;

    public WordWrapEnumerator(Font f, String s, int maxWidth)
    {
        this.font = f;
        this.text = s;
        this.maxWidth = maxWidth;
        this.length = s.length();
    }

    public final boolean hasMoreElements()
    {
        // More text remains while the next line starts before the end.
        if (lineStart < length)
            return true;
        else
            return false;
    }

    public final Object nextElement()
    {
        try
        {
            int start = lineStart;

            int last = -1;
            int max = length;

            int i = position;
            while (i < max)
            {
                int w = font.stringWidth(text.substring(position, i));

                if (w > maxWidth)
                {
                    break;
                }
                else
                {
                    if (text.charAt(i) == ' ')
                        last = i;
                    else if (text.charAt(i) == '\n')
                    {
                        last = i;
                        break;
                    }
                }
                i++;
            }

            if (i == length)
            {
                position = i;
            }
            else if (last <= position)
            {
                position = i;
            }
            else
            {
                position = last;
            }

            // With 5-pixel characters, maxWidth 15 and "ab cd", the first call stops at i 4,
            // breaks at the space and returns "ab "; the second starts measuring at that space,
            // reaches the end and returns "cd".
            lineStart = position + 1 <= text.length() ? position + 1 : position;
            return text.substring(start, lineStart);
        }
        catch (IndexOutOfBoundsException ioobe)
        {
            // Indexing errors and any other exception surface as NoSuchElementException.
            throw new NoSuchElementException(ioobe.getMessage());
        }
        catch (Exception e)
        {
            throw new NoSuchElementException(e.getMessage());
        }
    }
}
