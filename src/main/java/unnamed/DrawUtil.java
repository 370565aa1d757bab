package unnamed;

import com.raltador.AppResources;
import com.raltador.Settings;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** This class provides some useful methods for drawing
 *  fancy graphics. */
public final class DrawUtil {

	/**
	 * All text widths in this class are measured with this font, so truncation and soft-key hit
	 * tests assume text is drawn in it.
	 */
	public static final Font plainFont = Font.getFont(
			Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static Font boldFont = Font.getFont(
			Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static int fontHeight = 0;
	protected static int contentTop = 0;
	protected static int headerBottom = 0;
	protected static int tabBarHeight = 18;
	protected static int headerHeight = 0;

	/**
	 * Must run before any drawing or hit testing, since every header offset is 0 until then.
	 * Example: bold height 14 gives headerHeight 16, headerBottom 17 and contentTop 19.
	 */
	public static void init() {
		fontHeight = DrawUtil.plainFont.getHeight();
		headerHeight = DrawUtil.boldFont.getHeight() + 2;
		contentTop = headerHeight + 3;
		headerBottom = headerHeight + 1;
	}
	/** Draws the visual header bar of the pages. This
	 *  affects the available content area of the page.
	 * @param g Graphics
	 * @param width int */
	public static void drawHeader(final Graphics g, final int width) {
		// The gradient fills rows 0 to headerHeight-1, then four lines from dark to light form a
		// shadow down to row headerHeight+3.
		DrawUtil.drawGradient(g, 0, 0, width, DrawUtil.headerHeight, true,
				0x660000, 0xBB1111, 0.9);
		g.setColor(0x440000);
		g.drawLine(0, DrawUtil.headerHeight - 1, width, DrawUtil.headerHeight - 1);
		g.setColor(0x4C4C4C);
		g.drawLine(0, DrawUtil.headerHeight, width, DrawUtil.headerHeight);
		g.setColor(0x8C8C8C);
		g.drawLine(0, DrawUtil.headerHeight + 1, width, DrawUtil.headerHeight + 1);
		g.setColor(0xCCCCCC);
		g.drawLine(0, DrawUtil.headerHeight + 2, width, DrawUtil.headerHeight + 2);
		g.setColor(0xE5E5E5);
		g.drawLine(0, DrawUtil.headerHeight + 3, width, DrawUtil.headerHeight + 3);
	}
	/** Draws the visual footer bar of the pages. This
	 *  affects the available content area of the page.
	 * @param g Graphics
	 * @param width int
	 * @param height int */
	public static void drawFooter(final Graphics g, final int width, final int height) {
        // The gradient fills the last headerHeight rows, and the two lines above it run upward
        // from the bar.
        DrawUtil.drawGradient(g, 0, height - DrawUtil.headerHeight, width, DrawUtil.headerHeight, true,
                0x660000, 0xBB1111,0.9);
        g.setColor(0x000000);
        g.drawLine(0, height - DrawUtil.headerHeight - 1, width,height- DrawUtil.headerHeight- 1);
        g.setColor(0x8C8C8C);
        g.drawLine(0, height - DrawUtil.headerHeight - 2, width, height - DrawUtil.headerHeight - 2);
        // With Show time on, the footer shows the current time; otherwise it shows icon 8, which
        // is skipped if it has not loaded.
        if (Settings.showTime) {
            g.setColor(0xffffff);
            g.drawString(TimeFormatter.formatTime(System.currentTimeMillis()), width/ 2, height-1,Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            if (AppResources.iconImages[8] != null) {
                g.drawImage(AppResources.iconImages[8], width / 2, height - DrawUtil.headerHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
	}

	/**
	 * Text strictly narrower than maxPixels is returned unchanged, so an exact fit is still cut.
	 * Each pass removes two characters until the rest plus "..." fits or at most one is left.
	 * Example: maxPixels 50 and "..." 9 wide leave at most 41 pixels of text.
	 */
	public static String truncate(final String string, final Font font, final int maxPixels) {
		String result = string;
		if (font.stringWidth(result) < (maxPixels)) {
			return result;
		}
		final int dotMaxLength = font.stringWidth("...");
		while (result.length() > 1 && font.stringWidth(result) > (maxPixels - dotMaxLength)) {
			result = result.substring(0, result.length() - 2);
		}
		result += "...";
		return result;
	}

	/** Draws the given text at the top left corner.
	 * @param currentUrl String
	 * @param g Graphics */
	public static void drawTitle(final String currentUrl, final Graphics g) {
		g.setColor(0xffffff);
		g.setFont(DrawUtil.plainFont);
		g.drawString(currentUrl, 2, 1, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Only the left edge (x = 2) and the baseline bottom at height fix the position; width plays
	 * no part.
	 */
	public static void drawLeftText(final Graphics g, String leftText, final int width, final int height) {
		g.setColor(0xffffff);
		g.setFont(DrawUtil.plainFont);
		g.drawString(leftText, 2, height, Graphics.BOTTOM | Graphics.LEFT);
	}

    /**
     * The left soft-key area starts at x = 1, spans the text width plus 6 and covers the bottom
     * headerHeight rows. Null or empty text never hits.
     */
    public static boolean hitTestLeft(String leftText, int x, int y) {
        if (leftText != null && !"".equals(leftText)) {
            int width = DrawUtil.plainFont.stringWidth(leftText) + 6;
            return DrawUtil.contains(x, y, 1, AppState.getStateHandler().height-headerHeight, width, headerHeight);
        }
        return false;
    }
    /**
     * Mirror of hitTestLeft, with the area ending 1 pixel in from the right screen edge.
     */
    public static boolean hitTestRight(String rightText, int x, int y) {
        if (rightText != null && !"".equals(rightText)) {
            int width = DrawUtil.plainFont.stringWidth(rightText) + 6;
            return DrawUtil.contains(x, y,
                    AppState.getStateHandler().width - width - 1, AppState.getStateHandler().height-headerHeight, width, headerHeight);
        }
        return false;
    }

    /** Whether the point lies inside the given rectangle, edges included. */
    private static boolean contains(int x, int y, int left, int top, int width, int height) {
        // Edges count as inside, so a rectangle of width w accepts w + 1 x positions.
        if (x >= left && x <= left + width && y >= top && y <= top + height) {
            return true;
        }
        return false;
    }

	public static void drawRightText(final Graphics g, String rightText, final int width, final int height) {
		g.setColor(0xffffff);
		g.setFont(DrawUtil.plainFont);
		// Right-aligned by hand, ending 2 pixels in from width.
		g.drawString(rightText, width - DrawUtil.plainFont.stringWidth(rightText) - 2, height, Graphics.BOTTOM | Graphics.LEFT);
	}

	/** This method draws a vertical or horizontal gradient onto a surface.
	 * @param rgbEnd int An RGB color that defines the end point color of the gradient.
	 * @param ratio double The position where the start color is fully used, between 0.0 and 1.0.
	 */
	private static void drawGradient(final Graphics g, final int x, final int y, final int width, final int height, final boolean vertical, final int rgbStart, final int rgbEnd, final double ratio) {
		final int r1 = (rgbStart >> 16) & 0xFF;
		final int g1 = (rgbStart >> 8) & 0xFF;
		final int b1 = (rgbStart) & 0xFF;
		final int r2 = (rgbEnd >> 16) & 0xFF;
		final int g2 = (rgbEnd >> 8) & 0xFF;
		final int b2 = (rgbEnd) & 0xFF;
		// One line per row when vertical, one per column when horizontal; a size of 0 draws
		// nothing.
		final int steps = vertical ? height : width;

		for (int i = 0; i < steps; i++) {
			// The start color's weight is |ratio - i/steps|. The end color is pure where i/steps
			// equals ratio, and the blend swings back toward the start color after that. Example:
			// ratio 0.9 over 20 rows gives pure end color at row 18 and weight 0.05 for the start
			// color at row 19.
			final double p1 = Math.abs(ratio - ((double) i / (double) steps));
			final double p2 = 1.0 - p1;
			final int newR = (int) (r1 * p1 + r2 * p2);
			final int newG = (int) (g1 * p1 + g2 * p2);
			final int newB = (int) (b1 * p1 + b2 * p2);
			g.setColor(newR, newG, newB);
			if (vertical) {
				// Lines run from x to x + width inclusive, so each one is a pixel wider than
				// width.
				g.drawLine(x, y + i, x + width, y + i);
			} else {
				g.drawLine(x + i, y, x + i, y + height);
			}
		}
	}

	/**
	 * Same color math as drawGradient, drawn through OffsetGraphics.
	 */
	private static void drawGradientCanvas(final OffsetGraphics g, final int x, final int y, final int width, final int height, final boolean vertical, final int rgbStart, final int rgbEnd, final double ratio) {
		final int r1 = (rgbStart >> 16) & 0xFF;
		final int g1 = (rgbStart >> 8) & 0xFF;
		final int b1 = (rgbStart) & 0xFF;
		final int r2 = (rgbEnd >> 16) & 0xFF;
		final int g2 = (rgbEnd >> 8) & 0xFF;
		final int b2 = (rgbEnd) & 0xFF;

		final int steps = vertical ? height : width;
		for (int i = 0; i < steps; i++) {
			final double p1 = Math.abs(ratio - ((double) i / (double) steps));
			final double p2 = 1.0 - p1;

			final int newR = (int) (r1 * p1 + r2 * p2);
			final int newG = (int) (g1 * p1 + g2 * p2);
			final int newB = (int) (b1 * p1 + b2 * p2);
			g.setRgbColor(newR, newG, newB);
			if (vertical) {
				g.drawLine(x, y + i, x + width, y + i);
			} else {
				g.drawLine(x + i, y, x + i, y + height);
			}
		}
	}

	/** Draws a scrollbar onto the given graphics context.
	 * @param g Graphics
	 * @param x int
	 * @param y int
	 * @param width int
	 * @param height int
	 * @param scrollPos int
	 * @param contentHeight int */
	public static void drawScrollbar(final Graphics g, final int x, final int y, final int width, final int height,
			final int scrollPos, final int contentHeight) {
		final int barWidth = 6;
		// The track is always 6 pixels wide and sits against the right edge of the given area.
		final int barPos = x + width - barWidth;
		DrawUtil.drawGradient(g, barPos, y, barWidth, height, false, 0x00000000, 0x00FFFFFF, 1.0);
		g.setColor(0);
		g.drawRect(barPos, y, barWidth - 1, height);
		final int yRange = contentHeight - height;

		// Thumb length is height²/contentHeight, with a floor of 12 pixels. Example: height 100
		// and content 400 give 25.
		int barHeight = (int) MathUtil.round((double) height
				* ((double) height / contentHeight));
		if (barHeight < barWidth * 2) {
			barHeight = barWidth * 2;
		}

		// barY is the thumb center, moving from y + barHeight/2 at scrollPos 0 across height -
		// barHeight/2*2 pixels. Example: height 100, barHeight 25 and scrollPos 150 of yRange 300
		// give y + 12 + 38.
		int barY = y + barHeight / 2 + (int) MathUtil.round((double) scrollPos / (double) yRange * (double) (height - barHeight / 2 * 2));

		DrawUtil.drawGradient(g, barPos, barY - barHeight / 2, barWidth, barHeight,
				false, 0xBB1111, 0x660000, 0.8);
		g.setColor(0);
		g.drawRect(barPos, barY - barHeight / 2, barWidth - 1, barHeight);
	}

	public static void drawBar(final Graphics g, final int x, final int y, final int width,
			final int height) {

		DrawUtil.drawGradient(g, x, y, width, height, true, 0x770000, 0x990000, 0.9);
	}

	public static void drawBarCanvas(final OffsetGraphics g, final int x, final int y, final int width,
			final int height) {
		// Same amber colors as drawBarAmber, for OffsetGraphics.
		DrawUtil.drawGradientCanvas(g, x, y, width, height, true, 0xFFE13D, 0xFFAA22, 0.9);

	}

	/** Draws a light grey vertical gradient bar. */
	public static void drawBarLight(final Graphics g, final int x, final int y, final int width,
			final int height) {
		final int color1 = 0xDDDDDD;
		final int color2 = 0xFFFFFF;
		DrawUtil.drawGradient(g, x, y, width, height, true, color1, color2, 1.0);
	}

	public static void drawBarAmber(final Graphics g, final int x, final int y, final int width,
			final int height) {
		DrawUtil.drawGradient(g, x, y, width, height, true, 0xFFE13D, 0xFFAA22, 0.9);
	}

	/** Draws the title gradient bar below the tab bar.
	 * @param g Graphics
	 * @param rightText String
	 * @param width int
	 * @param totalBarHeight int
	 * @param graphicsWidth int */
	public static void drawTitleBar(final Graphics g, final String rightText, final int width,
			final int totalBarHeight, final int graphicsWidth) {
		g.setFont(DrawUtil.plainFont);
		int y = tabBarHeight;
		// Starts below the 18-pixel strip that TabBar paints, and the text is indented by half the
		// margin (4 pixels).
		DrawUtil.drawGradient(g, 0, 18, graphicsWidth, DrawUtil.headerHeight, true, 0xBB0000, 0x660000, 1.0);
        if (rightText != null) {
			g.setColor(0xffffff);
			g.drawString(rightText, DrawUtil.getMargin() / 2, 19, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(0x440000);
		g.drawLine(0, y + DrawUtil.headerHeight - 1, graphicsWidth, y + DrawUtil.headerHeight - 1);
		g.setColor(0x4C4C4C);
		g.drawLine(0, y + DrawUtil.headerHeight, graphicsWidth, y + DrawUtil.headerHeight);
		g.setColor(0x8C8C8C);
		g.drawLine(0, y + DrawUtil.headerHeight + 1, graphicsWidth, y + DrawUtil.headerHeight + 1);
		g.setColor(0xCCCCCC);
		g.drawLine(0, y + DrawUtil.headerHeight + 2, graphicsWidth, y + DrawUtil.headerHeight + 2);
		g.setColor(0xE5E5E5);
		g.drawLine(0, y + DrawUtil.headerHeight + 3, graphicsWidth, y + DrawUtil.headerHeight + 3);
	}

	/** This method will draw a button (3D look).
	 * @param g Graphics
	 * @param title String The title of the button.
	 * @param x int
	 * @param y int
	 * @param width int
	 * @param height int
	 * @param activated boolean Whether the item is activated/focused. */
	public static void drawButton(final OffsetGraphics g, final String title, final int x, final int y,
			final int width, final int height, final boolean activated) {
		final int color1 = 0xFFE13D;
		final int color2 = 0xFFAA22;

		double ratio = 1.0;
		if (activated) {
			// At ratio 0.30 the end color is reached 30% of the way down, and the blend then
			// returns toward the start color.
			ratio = 0.30;
		}
		// Inset by one pixel so the rounded outline drawn next stays visible.
		DrawUtil.drawGradientCanvas(g, x + 1, y + 1, width - 1, height - 1, true, color1, color2, ratio);

		if (activated) {
			g.setColor(0xD28400);
			g.drawRoundedRect(x, y, width, height, 5, 5);
		} else {
			g.setColor(0xFFA002);
			g.drawRoundedRect(x, y, width, height, 5, 5);
		}

		if (title != null) {
			final int textY = y + 2;
				g.setColor(0x0);
				g.drawString(title, x + width / 2, textY, Graphics.HCENTER | Graphics.TOP);
		}
	}

	public static void drawImageButton(final OffsetGraphics g, final Image img, final String title, final int x, final int y,
			final int width, final int height, final boolean activated) {

        // An unfocused image button has no background or outline.
        if (activated) {
            final int color1 = 0xFFE13D;
            final int color2 = 0xFFAA22;

            DrawUtil.drawGradientCanvas(g, x + 1, y + 1, width - 1, height - 1, true, color1, color2, 1.0);
            g.setColor(0xFFA002);
            g.drawRoundedRect(x, y, width, height, 5, 5);
        }

		if (img != null) {
			// A focused button lifts the image 2 pixels, and its title sits higher (6 instead of 2
			// pixels from the bottom), drawn in white instead of black.
			final int imageY = activated ? y + 2 : y + 4;
			g.drawImage(img, x + width / 2, imageY, Graphics.TOP | Graphics.HCENTER);
		}

		if (title != null) {

            if (activated) {
                final int textY = y + height - 6;
				g.setColor(0xffffff);
				g.drawString(title, x + width / 2, textY, Graphics.BOTTOM | Graphics.HCENTER);
			} else {
                final int textY = y + height - 2;
                g.setColor(0x0);
				g.drawString(title, x + width / 2, textY, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
	}

	public static void drawIconLabel(final OffsetGraphics g, final Image img, String title, final int x, final int y,
			final int width, final int height, final int lineHeight, final boolean activated) {

		if (activated) {
			final int color1 = 0xFFE13D;
			final int color2 = 0xFFAA22;
			DrawUtil.drawGradientCanvas(g, x + 1, y + 1, width - 3, height - 1, true, color1, color2, 1.0);

			g.setColor(0xFFA002);
			g.drawRoundedRect(x, y+1, width-1, height-1, 5, 5);
		}

		int imageOffset = 0;
		if (img != null) {
			g.drawImage(img, x + 3, y + height / 2, Graphics.VCENTER | Graphics.LEFT);
			// The title starts 4 pixels past the image. Without an image it starts at x.
			imageOffset = img.getWidth() + 4;
		}
		if (title != null) {
			if (activated) {
				g.setColor(0xffffff);
				// The text top is set so one line of lineHeight is centered vertically.
				g.drawString(title, x + imageOffset, y + (height / 2) - (lineHeight / 2), Graphics.LEFT | Graphics.TOP);

			} else {
				g.setColor(0x000000);
				g.drawString(title, x + imageOffset, y + (height / 2) - (lineHeight / 2), Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	public static int getMargin() {
		// Fixed margin; drawTitleBar and MenuScreen's dismiss test rely on this value.
		return 8;
	}
}
