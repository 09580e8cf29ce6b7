/*
 * Reads tab-separated lines from a byte stream, one character per byte, and returns each line
 * split into fields.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class LineReader
{  private char buffer[] = new char[1024];
   private InputStream input;

   public LineReader(InputStream input)
   {
      this.input = input;
   }

   public final String[] readLine()
      throws IOException
   {  int pos = 0;
      for(;;)
      {  int b = input.read();
         // End of stream returns null, even if part of a line was already read.
         if(b < 0)
         {  return null; }
         if(b == '\r')
         {  continue;
         }
         if(b == '\n')
         {  break;
         }
         buffer[pos++] = (char)b;
         // A line of 1024 characters or more fails, because the buffer never grows.
         if(pos == buffer.length)
         {  throw new IOException("line too long");
         }
      }
      return TextUtil.split(new String(buffer, 0, pos), '\t');
   }
}
