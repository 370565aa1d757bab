/*
 * Draws a one-line button label: a selected button gets a bar background and white text, others
 * black text, with an optional icon on the left and another right-aligned and vertically centred.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ButtonItem extends LabelItem
{
	public ButtonItem(String str)
	{
		super(AppState.defaultWidth);
	    setText(str);
	}

	public final void paint(Graphics g, int x, int y, boolean isSel)
	{
		if (isSel)
		{
	      DrawUtil.drawBar(g, x, y, width - 1, height);
	      g.setColor(16777215);
	    }
	    else
	    {
	      g.setColor(0);
	    }
	    // Text starts after the left icon's width, or 4 pixels in when there is no icon.
	    int textStartOffset = 0;
	    if (icon != null)
	    {
	      g.drawImage(icon, x, y, 0);
	      textStartOffset += icon.getWidth();
	    }
	    else
	    {
	      textStartOffset += 4;
	    }
	    if (trailingIcon != null) {
	      g.drawImage(trailingIcon, x + width - 2, y + height / 2, Graphics.VCENTER | Graphics.RIGHT);
	    }
	    if (text != null) {
	      g.drawString(text, textStartOffset + x, y, 0);
	      DrawUtil.plainFont.stringWidth(text);
	    }
	}
}
