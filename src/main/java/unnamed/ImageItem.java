package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The image is looked up by key on every paint, so an image put into the shared table later
 * appears on the next paint.
 */
public final class ImageItem extends BaseLayoutItem {
	private Hashtable images;
	private int boxWidth, boxHeight;
	private String imageKey;

	public ImageItem(Hashtable images, String imageKey, int x, int y, int w,
					 int h) {
		super(x, y);
		this.images = images;
		this.boxWidth = w;
		this.boxHeight = h;

		this.imageKey = imageKey;
	}

	public final void paint(OffsetGraphics g, boolean invert) {
		Image img = (Image) images.get(imageKey);
		if (img != null) {
			// A found image is drawn at its natural size, not at boxWidth by boxHeight.
			g.drawImage(img, x, y, Graphics.LEFT | Graphics.TOP);
		} else {
			// The solid placeholder box is drawn only when the item is not highlighted. A
			// highlighted item gets the dotted outline instead.
			if (!invert) {
				g.setStrokeStyle(Graphics.SOLID);
				g.drawRect(x, y, boxWidth, boxHeight);
			}
			// save the graphics clip
			int clipX = g.getClipLeft();
			int clipY = g.getClipTop();
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();
			// alter the clip to the image region
			g.intersectClip(x, y, boxWidth, boxHeight);
			g.setFont(DrawUtil.plainFont);

			g.drawString("[Image]", x, y, Graphics.LEFT | Graphics.TOP);
			// restore the clip
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
		// if the item is highlighted, draw a dotted outline
		if (invert) {
			g.setStrokeStyle(Graphics.DOTTED);
			g.drawRect(x, y, boxWidth, boxHeight);
			// The stroke is set back to solid so later drawing is not dotted.
			g.setStrokeStyle(Graphics.SOLID);
		}
	}

	public final int getHeight() {
		return boxHeight;
	}

	public final int getWidth() {
		return boxWidth;
	}
}
