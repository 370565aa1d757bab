package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shows a loading message, a twelve-dot spinner and a status bar. start and stop control the timer
 * that drives the spinner.
 */
public final class LoadingView extends BaseItem {
	private String message;
	private int tick;
	private Canvas canvas;
	private Timer timer;

	public LoadingView(Canvas c) {
		this.canvas = c;
	}

	/**
	 * Sets the loading message.
	 */
	public final void setMessage(String m) {
		this.message = m;
	}

	public final void drawMessage(Graphics g, int loadingLeft, int loadingTop) {
		if (message != null) {
			// draw the message
			g.drawString(message, loadingLeft, loadingTop,
					Graphics.HCENTER | Graphics.BASELINE);
		}
	}

	public final void drawSpinner(Graphics g, int x, int y, int w, int h) {
		// locals
		double deg;
		int radians;
		int dotX, dotY;
		// The spinner is always 24 pixels. That gives dotSize 4, dotOffset 2, R 8 and an offset of
		// 10, so the centring step below adds 0.
		int size = 24;

		size = Math.min(size, 24);

		// determine the size of the dots based on the size of the circle
		int dotSize = size / 6;
		int dotOffset = dotSize / 2;

		// radius of the circle of dots
		double R = size / 3;
		int offsetX = size / 2 - dotOffset;
		int offsetY = size / 2 - dotOffset;

		// determine the center for the spinner
		int CX = x + offsetX;
		int CY = y + offsetY;

		// center the spinner horizontally in its 24 pixel box
		CX += (24 - size) / 2;

		// plot the circle that composes the spinner
		int startAngle = 1;
		int spanOffset = 12;
		for (int i = startAngle; i <= spanOffset; i++) {
			radians = i;

			// angle of the current dot
			deg = (Math.toRadians(((radians - 3) * -30 + 360) % 360));

			// determine the dot's location
			dotX = (int) MathUtil.round(Math.cos(deg) * R);
			// The value is negated because screen y grows downward.
			dotY = -(int) MathUtil.round(Math.sin(deg) * R);

			// determine the color of the dot
			int colorStep = (i - tick + spanOffset) % spanOffset;
			int r = 0 + 255;
			int gr = 0xFF + (-0x08 * colorStep);
			int b = 0xCC + (-0x11 * colorStep);

			// plot the complete dot
			g.setColor(r, gr, b);
			g.fillRoundRect(CX + dotX, CY + dotY, dotSize, dotSize, dotSize,
					dotSize);
		}
	}

	public final void start() {
		if (timer == null) {
			timer = new Timer();
			// A second start while running is ignored. Frames come every 166 ms, about six per
			// second.
			timer.schedule(new AnimationTask(this), 0, 166);
		}
	}

	public final void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			// The message is cleared as well, so a restart shows no text until setMessage is
			// called again.
			message = null;
		}
	}

	public final boolean handleKey(int key) {
		return false;
	}

	public final void drawStatus(Graphics g, String text, int state,
			int method, int top, int width, int height, Font font) {
		if (text == "Done loading" || text == null) {
			return;
		}

		// get the stop element width
		g.setFont(font);
		// w is the width kept free for the stop label plus 4 pixels. The bar and its fill end to
		// the left of it.
		int w = font.stringWidth(Localizer.localize("Stop")) + 4;
		g.setFont(font);

		if (!(this.text.equals("") && hint.equals(""))) {
			DrawUtil.drawFooter(g, width, height);
			if (!this.text.equals("")) {
				DrawUtil.drawLeftText(g, this.text, 2, height - 1);
			}
			if (!hint.equals("")) {
				DrawUtil.drawRightText(g, hint, width, height - 1);
			}
		}

		g.setColor(0xffffff);

		int rectHeight = DrawUtil.headerHeight;

		g.fillRect(0, top, width - w - 1, rectHeight);
		if (text == null) {
			return;
		}

		g.setStrokeStyle(Graphics.SOLID);
		int bar = width - w - 1 - 1;

		g.setColor(0xeeeeee);

		g.fillRect(0, top, width - w, rectHeight / 2 + 1 + 1);

		synchronized (this) {
			// state is a percentage of bar. For example, state 50 with bar 100 fills 50 pixels. A
			// negative state skips the bar and its outlines.
			int w1 = (state * bar) / 100;

			if (state >= 0) {
				DrawUtil.drawBarAmber(g, 0, top, w1, rectHeight);

				g.setColor(0x444444);
				// The three outlines over the unfilled part step one pixel inward each time and
				// get lighter with each step.
				g.drawRect(0 + w1, top - 1, (bar - w1) + 1, rectHeight + 1);

				g.setColor(0x888888);
				g.drawRect(0 + w1 + 1, top, (bar - w1) - 1, rectHeight + 1);

				g.setColor(0xcccccc);
				g.drawRect(0 + w1 + 2, top + 1, (bar - w1) - 3, rectHeight + 1);
			}

			// The text is cut to fit left of the stop area.
			text = DrawUtil.truncate(text, font, width - w - 2);

			g.setColor(0x000000);

			g.drawString(text, 5, top + rectHeight,
					Graphics.LEFT | Graphics.BOTTOM);
		}

		g.drawRect(0, top - 1, width - w - 1, rectHeight + 1);
	}

	// static accessors for the tick counter and the canvas
	static int getTick(LoadingView view) {
		return view.tick;
	}

	static void setTick(LoadingView view, int tick) {
		view.tick = tick;
	}

	static Canvas getCanvas(LoadingView view) {
		return view.canvas;
	}
}
