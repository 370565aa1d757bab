package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Font;

/**
 * Static string helpers: wrapped drawing, literal substring replacement, percent-encoding and a
 * null-or-empty test. drawWrappedText uses the same break rules as TextBlock, but draws each line
 * straight away instead of storing it.
 */
public final class TextUtil {


	// Draws the text line by line, breaking at newlines or where a line gets wider than w
	public static void drawWrappedText(OffsetGraphics g, String s, int w, int x, int y, int cy) {
		int breakAt;
		
		// Each pass draws one line and moves y down by cy. A breakAt of 0 means the rest fits, so
		// it is drawn whole and the method returns; a first character already wider than w also
		// gives 0.
		for (;;) {
			Font font = g.getFont();
			int maxWidth = w;
			Font lineFont = font;
			String rest = s;
			int lineWidth = 0;
			breakAt = 0;
			int pos = 0;
			for (;pos < rest.length(); pos++) {
				char c = rest.charAt(pos);
				if (c == '\n') {
					breakAt = pos + 1;
					break;
				}
				
				if ((lineWidth += lineFont.charWidth(c)) > maxWidth) {
					breakAt = pos;
					break;
				}
			}
			
			if (breakAt == 0) {
				g.drawString(s, x, y, 0);
				return;
			} 
			
			String s1;
			if (s.charAt(breakAt - 1) == '\n') {
				s1 = s.substring(0, breakAt - 1);
			} else {
				s1 = s.substring(0, breakAt);
			}
			g.drawString(s1, x, y, 0);
			s = s.substring(breakAt, s.length());
			y += cy;
		}

	}
	
    /**
     * Method for replace substring in string
     * 
     * @return String with replace substring
    */
    static public final String replaceAll(String mainStr, String subStrLast, String subStrOn) {
        StringBuffer buffer = new StringBuffer();
        // Matches are found left to right, never overlap and are not rescanned: replacing "aa"
        // with "b" in "aaa" gives "ba".
        int currentPos = mainStr.indexOf(subStrLast);
        while (currentPos != -1) {
            buffer.append(mainStr.substring(0, currentPos) + subStrOn);
            mainStr = mainStr.substring(currentPos + subStrLast.length(), mainStr.length());
            currentPos = mainStr.indexOf(subStrLast);
        }
        buffer.append(mainStr);
        return buffer.toString();
    }

    /**
     * Letters, digits and -_.~ pass through. Listed reserved characters become % plus lowercase
     * hex, so a space gives %20 and '/' gives %2f. Characters at or above 0x7f are encoded with
     * enc one byte at a time.
     */
    static public String urlEncode(String str, String enc) {
        StringBuffer buf = new StringBuffer();
        String mark = "-_.~";
        String reserved = " +'\"<>#%{}\\^[]?&!*;:$,/@`";
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".indexOf(c) >= 0 || mark.indexOf(c) >= 0) {
                //unreserved
                buf.append(c);
            } else if (reserved.indexOf(c) >= 0) {
                //reserved
                buf.append("%").append(Integer.toHexString((int) c));
            } else if (c >= 0x7f) { //for UTF-8
                // In UTF-8, 'é' gives %c3%a9; masking with 0xFF turns negative bytes into 0 to
                // 255.
                byte[] bs = getBytes(String.valueOf(c), enc);
                for (int j = 0; j < bs.length; j++) {
                    buf.append("%").append(Integer.toHexString((int) (bs[j] & 0xFF)));
                }
            } else {
                buf.append("%");
                // The padding keeps control characters at two digits: tab (9) gives %09.
                if (c < 0x10) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString((int) c));
            }
        }
        return buf.toString();
    }

    /**
     * An unsupported encoding name falls back to the platform default encoding.
     */
    static private byte[] getBytes(String s, String enc) {
        try {
            return s.getBytes(enc);
        } catch (UnsupportedEncodingException e) {
            // ignore 
        }
        return s.getBytes();
    }

	public static boolean isEmpty(String str)
	{
		// Only null and "" count as empty; a string of spaces does not.
		if ((str == null) || (str.equals(""))) {
			return true;
		}
		return false;
	}
}
