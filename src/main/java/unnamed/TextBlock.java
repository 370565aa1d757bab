/*
 * Splits a string into lines that fit a pixel width in the plain font, and paints them in black
 * one lineHeight apart. Both constructors wrap the text at once, so height grows by lineHeight for
 * each line and the layout is fixed afterwards.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextBlock extends BaseLayoutItem
{
	public TextBlock(String str)
	{
		super();
	    width = (AppState.getStateHandler().getWidth() - 8);
	    font = DrawUtil.plainFont;
	    lineHeight = font.getHeight();
	    lines = new Vector();
	    wrapLines(str, width, 0);
	}

	public TextBlock(String s, int w)
	{
		super();
	    width = w;
	    font = DrawUtil.plainFont;
	    lineHeight = font.getHeight();
	    lines = new Vector();
	    wrapLines(s, width, 0);
	}

	/**
	 * Recurses once per line. A newline break drops the '\n' from the line, while a width break
	 * leaves the overflowing character for the next line: with room for 3 characters, "abcde"
	 * gives "abc" then "de". An empty string still adds one empty line. If even the first
	 * character is too wide, 0 comes back and the rest goes in as one line.
	 */
	private void wrapLines(String s, int w, int x)
	{
		int n = findLineBreak(s, font, w);
	    if (n == 0)
	    {
	      height += lineHeight;
	      lines.addElement(s);
	      return;
	    }
	    String line;
	    if (s.charAt(n - 1) == '\n') {
	      line = s.substring(0, n - 1);
	    } else {
	      line = s.substring(0, n);
	    }
	    lines.addElement(line);
	    s = s.substring(n, s.length());
	    height += lineHeight;
	    wrapLines(s, w, 0);
	}

	/**
	 * Returns the index just after a newline, the index of the first character that overflows w,
	 * or 0 when the whole string fits.
	 */
	private static int findLineBreak(String s, Font f, int w)
	{
		int x = 0;
	    int i = 0;
	    while (i < s.length())
	    {
	      char c;
	      if ((c = s.charAt(i)) == '\n') {
	        return i + 1;
	      }
	      x += f.charWidth(c);
	      if (x > w) {
	        return i;
	      }
	      i++;
	    }
	    return 0;
	}

	public final void paint(Graphics g, int x, int y, boolean isSel)
	{
		g.setColor(0);
	    int l = lines.size();
	    int yp = y;
	    for (int i = 0; i < l; i++)
	    {
	      g.drawString((String)lines.elementAt(i), x, yp, 0);
	      yp += lineHeight;
	    }
	}

	private Vector lines;

	private Font font;

	private int lineHeight;
}
