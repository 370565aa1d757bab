/*
 * Shows short text messages one at a time in a rounded box. show displays a message and starts a
 * 4-second timer that runs a QueueTask; while that timer is active, further messages are queued
 * instead. getMessages, showNext and the package-visible hidden and timerActive fields give the
 * task access to the queue and flags.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessagePopup extends BaseItem
{
	public MessagePopup()
	{
		super();
		hidden = false;
		timerActive = false;
		maxWidth = AppState.getStateHandler().width * 3 / 5 + 10;
		messages = new Vector();
	}

	public final void paint(Graphics g, int x, int y)
	{
		if (currentText == null) {
			return;
		}
		if (hidden) {
			return;
		}
		// The box is the text width plus 4 wide and the text height plus 6 tall, and ends 8 pixels
		// left of x, halfway down contentTop.
		int w = currentText.getWidth();
		int w2 = w + 4;
		int h = currentText.getHeight();
		x = x - 6 - w2 - 2;
		y = DrawUtil.contentTop / 2;
		g.setColor(16768307);
		g.fillRoundRect(x, y, w2, h + 6, 2, 2);
		g.setColor(16750848);
		g.drawRoundRect(x, y, w2, h + 6, 2, 2);
		currentText.paint(g, x + 5, y + 3, false);
	}

	public final synchronized void show(String str)
	{
		// While a message is on screen, further ones are queued
		if (timerActive) {
			messages.addElement(str);
			return;
		}
		showQuietly(str, false);
	}

	private synchronized void showQuietly(String str, boolean update)
	{
		// An empty string keeps the previous text, so that text is shown again.
		if (!TextUtil.isEmpty(str)) {
			currentText = new TextBlock(str, maxWidth);
		}
		hidden = false;
		if (!update) {
			timer = new Timer();
			timerActive = true;
			timer.schedule(new QueueTask(this), 4000L);
		}
		AppState.getStateHandler().repaint();
		Thread.yield();
	}

	static Vector getMessages(MessagePopup popup)
	{
		return popup.messages;
	}

	static void showNext(MessagePopup popup, String str, boolean update)
	{
		popup.showQuietly(str, false);
	}

	private Timer timer;

	private int maxWidth;

	private TextBlock currentText;

	boolean hidden;

	private Vector messages;

	boolean timerActive;
}
