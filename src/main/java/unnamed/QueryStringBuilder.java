/*
 * Builds a URL with query parameters: the constructor takes the base URL, each appendParam adds
 * one key=value pair, and toString returns the text. Keys and doubles are appended as they are;
 * string values are percent-encoded from their UTF-8 bytes.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * util class to form HTTP query parameter lists
 */
public final class QueryStringBuilder {
  private StringBuffer buffer = new StringBuffer();
  /**
   * Pairs appended so far; zero means the next one starts with '?'.
   */
  private int count = 0;

  public QueryStringBuilder(final String url) {
    buffer.append(url);
  }

  public final QueryStringBuilder appendParam(final String key, final double value) {
    startParam(key).append(value);
    return this;
  }

  public final QueryStringBuilder appendParam(final String key, final String val) {
    if (val == null) {
      // A null value still adds the key with an empty value, as in key=.
      startParam(key).append("");
    } else {
      startParam(key).append(encode(val));
    }

    return this;
  }

  private StringBuffer startParam(final String key) {
    // Example: appendParam("a", 1.5) then appendParam("b", "x y") yields url?a=1.5&b=x%20y.
    if (count++ == 0) {
      buffer.append("?").append(key).append("=");
    } else {
      buffer.append("&").append(key).append("=");
    }
    return buffer;
  }

  public final String toString() {
    return buffer.toString();
  }

  private static String encode(final String in) {
    if (in != null) {
      final StringBuffer out = new StringBuffer();
      byte[] utf8;
      try {
        utf8 = in.getBytes("UTF-8");
      } catch (final UnsupportedEncodingException e) {
        // Falls back to the platform's default charset.
        utf8 = in.getBytes();
      }
      final int len = utf8.length;
      int i = 0;
      while (i < len) {
        final int x = utf8[i++] & 0xFF;
        // Only ASCII letters and digits stay as they are; every other byte of the UTF-8 form is
        // percent-escaped.
        if (x >= '0' && x <= '9' || x >= 'A' && x <= 'Z' || x >= 'a' && x <= 'z') {
          out.append((char) x);
        } else {
          out.append("%");
          // Pads single hex digits, so a tab becomes %09.
          if (x <= 0x0F) {
            out.append("0");
          }
          out.append(Integer.toHexString(x));
        }
      }
      return out.toString();
    }
    return null;
  }
}
