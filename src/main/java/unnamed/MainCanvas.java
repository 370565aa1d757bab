/*
 * A full-screen canvas that sets up DrawUtil when created; paint and refresh do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas
{
	public MainCanvas()
	{
		super();
		setFullScreenMode(true);
		DrawUtil.init();
	}

	protected void paint(Graphics g)
	{
	}

	public void refresh()
	{
	}
}
