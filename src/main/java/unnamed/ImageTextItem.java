/*
 * Draws an icon with a label in the item's box, as a button when compact is false and as a compact
 * icon-label row otherwise, highlighted on request.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * A text item drawn with an icon.
 */
public final class ImageTextItem extends BaseLayoutItem 
{
    private Image icon;
	private String label;
    private Font font;
	private int lineHeight;
    
    public ImageTextItem( Image icon, String label, Font font ) 
	{
        this.icon = icon;
        this.label = label;
		this.font = font;
		// A null font falls back to DrawUtil.plainFont, and its height is cached for compact
		// drawing. The no-argument constructor leaves icon, label and font null.
		if (this.font == null) this.font = DrawUtil.plainFont;
		lineHeight = this.font.getHeight();
	}

    public ImageTextItem() 
	{
	}
	
    public final void paint(OffsetGraphics g, boolean highlight) 
	{
	    if(highlight)
			g.setColor(16693545);
		else
			g.setColor(16777215);
		if(this.compact == false)
		    DrawUtil.drawImageButton(g, icon, label, this.x + 12, this.y, this.width - 2, this.height - 2, highlight);
        else 
		    DrawUtil.drawIconLabel(g, icon, label, this.x, this.y, this.width, this.height, this.lineHeight, highlight);
	}
}
