package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A rounded yellow panel that sits just above the footer and grows with its content. It takes
 * every key, so nothing underneath receives input while it is shown.
 */
public class OverlayPanel extends BaseItem {
	private BaseLayoutItem content;
	private Action selectAction;
	private int top;

	public OverlayPanel() {
	}

	/**
	 * Установить фоновое содержимое для прорисовки.
	 */
	public final void setContent(BaseLayoutItem c) {
		content = c;
	}

	public final void setSelectAction(Action a) {
		selectAction = a;
	}

	/**
	 * Отрисовка компонента в скрытом буфере.
	 */
	public final void drawPage(Graphics g, int width, int height) {
		// With no content the panel is only its 12 pixels of padding.
		int h = content == null ? 0 : content.getHeight();
		top = height - DrawUtil.headerHeight - 12 - h;

		g.setColor(0xffdd33);

		g.fillRoundRect(0, height - DrawUtil.headerHeight - 12 - h, width - 1,
						h + 12, 5, 5);

		g.setColor(0xff9900);

		g.drawRoundRect(0, height - DrawUtil.headerHeight - 12 - h, width - 1,
						h + 12, 5, 5);

		if (content != null) {
			// Content starts 6 pixels below the panel top, which leaves 6 pixels above and below
			// it.
			content.paint(g, 4,
						  height - DrawUtil.headerHeight - 6 - h, false);
		}
	}

	public final boolean handleKey(int key) {
		return true;
	}

	/**
	 * The right soft key dismisses the panel without running selectAction. The left soft key
	 * removes the panel first and then runs selectAction.
	 */
	public final boolean handleRightSoftKey() {
		AppState.getStateHandler().removeComponent(this);
		if (selectAction != null) {
			selectAction = null;
		}

		if (text != null) {
			text = "";
		}

		return true;
	}

	public final boolean handleLeftSoftKey() {
		AppState.getStateHandler().removeComponent(this);
		// Taken before it runs, so a later message-only panel cannot run it again.
		Action a = selectAction;
		selectAction = null;
		if (a != null) {
			a.execute();
		}

		text = "";

		return true;
	}

	public final boolean handleFire() {
		return true;
	}

	public final boolean handlePointer(int x, int y) {
		// A tap below top and above the footer dismisses the panel as the right soft key does. A
		// tap on the footer goes to handleRelease. Every tap is consumed.
		if (y > top) {
			if (y < AppState.getStateHandler().height - DrawUtil.headerHeight) {
				handleRightSoftKey();
			} else {
				onPointerPressed(x, y);
			}
		}
		return true;
	}

	protected final boolean handleDrag(int x, int y) {
		return true;
	}
}
