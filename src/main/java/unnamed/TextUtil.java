/*
 * Static text helpers for display and network use: distance and time formatting, width-aware
 * truncation and word wrapping against a Font, splitting on a delimiter, and Base64 output of an
 * XOR-mixed string. The Base64 alphabet is built once in the static block. formatTime shares one
 * Date and one Calendar among all callers and guards them with the calendar's monitor.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Font;

public final class TextUtil extends Object {
    private static String[] emptyLines;
    private static Date scratchDate;
    private static Calendar calendar;
    private static char[] base64Chars;

    static {
        // This array is returned to every wrapText caller that passes null content, so callers
        // must not write into it.
        TextUtil.emptyLines = new String[]{""};
        TextUtil.scratchDate = new Date();
        TextUtil.calendar = Calendar.getInstance();
        // The 64 entries are filled in order: 'A' to 'Z' at 0 to 25, 'a' to 'z' at 26 to 51, '0'
        // to '9' at 52 to 61, then '+' at 62 and '/' at 63.
        TextUtil.base64Chars = new char[64];
        int index = 0;
        int ch = 65;
        while(ch <= 90) {
            TextUtil.base64Chars[index] = ((char)ch);
            ++index;
            ++ch;
        }

        ch = 97;
        while(ch <= 122) {
            TextUtil.base64Chars[index] = ((char)ch);
            ++index;
            ++ch;
        }

        ch = 48;
        while(ch <= 57) {
            TextUtil.base64Chars[index] = ((char)ch);
            ++index;
            ++ch;
        }

        TextUtil.base64Chars[index] = 43;
        ++index;
        TextUtil.base64Chars[index] = 47;
    }

    public TextUtil() {
        super();
    }

    public static String simpleClassName(Object obj) {
        String name = obj.getClass().getName();
        // If the name has no '.', lastIndexOf returns -1 and the whole name is kept.
        return name.substring(name.lastIndexOf(46) + 1);
    }

    public static String formatDistance(float meters) {
        // Above 1000 m the value is cut, not rounded, to one decimal of a kilometre: 1234.5 gives
        // 12 tenths and "1.2km". At 1000 or less it is rounded half up to whole metres, so 12.6
        // gives "13m".
        if(meters > 1000f) {
            return Float.toString((int)(meters / 100f) / 10f) + "km";
        }

        return Integer.toString((int)(meters + 0.5f)) + "m";
    }

    public static String truncateWithSuffix(String str, Font f, int maxWidth, String trunc) {
        int trWidth = f.stringWidth(trunc);
        int length = 1;
        // Measures prefixes of length 1 up to length-1 and cuts at the first one wider than
        // maxWidth minus the suffix width. With 8-pixel chars, maxWidth 50 and a 10-pixel suffix,
        // the 6-char prefix is 48 > 40, so 5 chars plus the suffix are returned. If no shorter
        // prefix is too wide, str comes back unchanged.
        while(length < str.length()) {
            if(f.substringWidth(str, 0, length) > maxWidth - trWidth) {
                return str.substring(0, length - 1) + trunc;
            }

            ++length;
        }

        return str;
    }

    /**
     * Greedy word wrap: a word ends at a space or '\n' and stays on the current line if the line
     * width plus the word and one space fit in width; otherwise it starts a new line, and a word
     * wider than width is not broken. With 10-pixel chars, a 5-pixel space and width 50, "aa bb
     * cc" gives "aa" (20) and "bb" (45); "cc" would make 70, so it wraps, and the lines are "aa
     * bb" and "cc".
     */
    public static String[] wrapText(String content, Font fnt, int width) {
        if(content == null) {
            return TextUtil.emptyLines;
        }

        StringBuffer result = new StringBuffer();
        StringBuffer word = new StringBuffer();
        int spaceWidth = fnt.charWidth(' ');
        int lineWidth = 0;
        int i = 0;
        while(true) {
            // i runs up to and including content.length(), so the last word is flushed even
            // without a closing separator.
            if(i != content.length() && content.charAt(i) != 32 && content.charAt(i) != 10) {
                word.append(content.charAt(i));
            }
            else {
                String wordStr = word.toString();
                word.setLength(0);
                int strWidth = fnt.stringWidth(wordStr);
                if(lineWidth > 0 && lineWidth + strWidth + spaceWidth > width) {
                    result.append('\n').append(wordStr);
                    lineWidth = strWidth;
                }
                else if(lineWidth == 0) {
                    lineWidth += strWidth;
                    result.append(wordStr);
                }
                else if((i >= content.length()) || content.charAt(i) != 10) {
                    lineWidth += strWidth + spaceWidth;
                    result.append(' ').append(wordStr);
                }
                else {
                    result.append(' ').append(wordStr).append('\n');
                    lineWidth = 0;
                }
                // a line break after a line's first word or a wrapped word also ends the line
                if(lineWidth != 0 && i < content.length() && content.charAt(i) == 10) {
                    result.append('\n');
                    lineWidth = 0;
                }
            }

            if(i == content.length()) {
                break;
            }

            ++i;
        }

        return TextUtil.split(result.toString(), '\n');
    }

    /**
     * Counts the delimiters first and sizes the array at count + 1. Consecutive or trailing
     * delimiters therefore give empty parts: "a\n\nb" gives "a", "", "b", and "" gives one empty
     * part.
     */
    public static String[] split(String s, char delim) {
        StringBuffer current = new StringBuffer();
        int lineCount = 0;
        int i = 0;
        while(i < s.length()) {
            char ch = 0;
            if((ch = s.charAt(i)) == delim) {
                ++lineCount;
            }

            ++i;
        }

        String[] parts = new String[lineCount + 1];
        int partIndex = 0;
        int pos = 0;
        while(pos < s.length()) {
            char ch = 0;
            if((ch = s.charAt(pos)) == delim) {
                parts[partIndex] = current.toString();
                current.setLength(0);
                ++partIndex;
            }
            else {
                current.append(ch);
            }

            ++pos;
        }

        parts[partIndex] = current.toString();
        return parts;
    }

    public static String formatTime(long time) {
        StringBuffer formatted;
        Calendar lock = TextUtil.calendar;
        synchronized(lock) {
            TextUtil.scratchDate.setTime(time);
            TextUtil.calendar.setTime(TextUtil.scratchDate);
            // Uses the Calendar's default time zone and a 24-hour clock, with both fields padded
            // to two digits, so 9:05 gives "09:05".
            int hour = TextUtil.calendar.get(Calendar.HOUR_OF_DAY);
            int minute = TextUtil.calendar.get(Calendar.MINUTE);
            StringBuffer buffer = new StringBuffer();
            if(hour < 10) {
                buffer.append('0');
            }

            buffer.append(hour).append(':');
            if(minute < 10) {
                buffer.append('0');
            }

            buffer.append(minute);
            formatted = buffer;
        }

        return formatted.toString();
    }

    /**
     * Scans from the end for '/' and returns its index, or -1 if there is none: "a/b/c" gives 3.
     */
    public static int lastSlashIndex(String s, char ch) {
        int index;
        for(index = s.length() - 1; true; index += -1) {
            if(index < 0) {
                return -1;
            }

            if(s.charAt(index) == 47) {
                break;
            }
        }

        return index;
    }

    // Base64 encoding with '=' padding
    private static String base64Encode(byte[] data) {
        int length = data.length;
        // usedChars counts the output chars that carry data, 4 per 3 input bytes rounded up, and
        // outLength pads to whole 4-char groups. For 4 bytes usedChars is 6 and outLength is 8, so
        // the last group ends with two '='.
        int usedChars = (length * 4 + 2) / 3;
        int outLength = (length + 2) / 3 * 4;
        char[] out = new char[outLength];
        int in = 0;
        int pos = 0;
        while(in < length) {
            int b0 = (data[in++]) & 255;
            int b1 = 0;
            if(in < length) {
                b1 = ((int)(data[in++])) & 255;
            }

            int b2 = 0;
            if(in < length) {
                b2 = ((int)(data[in++])) & 255;
            }

            // The three bytes, masked to 0 to 255 above, split into four 6-bit alphabet indices.
            int c0 = b0 >>> 2;
            int c1 = (b0 & 3) << 4 | b1 >>> 4;
            int c2 = (b1 & 15) << 2 | b2 >>> 6;
            int c3 = b2 & 63;
            out[pos++] = TextUtil.base64Chars[c0];
            out[pos++] = TextUtil.base64Chars[c1];
            // Positions at or past usedChars get '=' instead of a data char.
            char encoded = pos < usedChars ? TextUtil.base64Chars[c2] : 61;
            out[pos] = encoded;
            ++pos;
            encoded = pos < usedChars ? TextUtil.base64Chars[c3] : 61;
            out[pos] = encoded;
            ++pos;
        }

        return new String(out);
    }

    // XORs the text with the user bytes and the key, then Base64-encodes it
    public static String xorAndEncode(String user, String text, byte[] key) {
        // Both strings use the platform default encoding. Byte i is XORed with user byte i mod the
        // user length and key byte i mod the key length, so user and key repeat over long text. An
        // empty user or key makes the modulo throw ArithmeticException.
        byte[] userBytes = user.getBytes();
        byte[] textBytes = text.getBytes();
        int i = 0;
        while(i < textBytes.length) {
            textBytes[i] = ((byte)(textBytes[i] ^ userBytes[i % userBytes.length] ^ key[i % key.length]));
            ++i;
        }

        return new String(TextUtil.base64Encode(textBytes));
    }
}
