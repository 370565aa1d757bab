package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A component of the ComponentStack: a page, the command menu or an overlay. text labels the left
 * soft key (code -6, handleLeftSoftKey) and hint the right one (-7, handleRightSoftKey). The
 * handlers return false so an overlay passes events on to the components below it.
 */
public abstract class BaseItem {
	/** Load states; [1] is compared by reference with "Done loading". */
	public static String[] statusMessages = { "Connecting...", "Done loading", "Sending...",
			"Receiving", "Loading images" };

	protected String text = "";
	protected String hint = "";
	protected String title;
	protected Font font = DrawUtil.plainFont;
	protected BaseItem parent;

	public void setTitle(String s) {
		title = s;
	}

	public String getTitle() {
		return title;
	}

	public void setText(String s) {
		text = s;
	}

	public String getText() {
		return text;
	}

	public void setHint(String s) {
		hint = s;
	}

	public final void setParent(BaseItem p) {
		parent = p;
	}

	public final BaseItem self() {
		return this;
	}

	/** Returns to the component this one was opened from. */
	public void goBack() {
		if (parent != null) {
			AppState.getStateHandler().setRoot(parent);
		}
	}

	/** True for pages, which setRoot and pushChild replace; overlays stay. */
	public boolean isReady() {
		return false;
	}

	/** Called when the component is put on the stack. */
	public void onAttach() {
	}

	/** Paints the component, then the soft-key footer when a label is set. */
	public void paint(Graphics g, int w, int h) {
		drawPage(g, w, h);
		if (!("".equals(text) && "".equals(hint))) {
			DrawUtil.drawFooter(g, w, h);
			if (!"".equals(text)) {
				DrawUtil.drawLeftText(g, text, 2, h - 1);
			}
			if (!"".equals(hint)) {
				DrawUtil.drawRightText(g, hint, w, h - 1);
			}
		}
	}

	/** Draws the component's own area. */
	public void drawPage(Graphics g, int w, int h) {
	}

	public boolean handleKey(int key) {
		return false;
	}

	public boolean handleCommand(int key) {
		return false;
	}

	public boolean handleFire() {
		return false;
	}

	public boolean handleLeftSoftKey() {
		return false;
	}

	public boolean handleRightSoftKey() {
		return false;
	}

	public boolean handlePointer(int x, int y) {
		return false;
	}

	protected boolean handleDrag(int x, int y) {
		return false;
	}

	/** A tap on the soft-key bar acts as the key under it. */
	protected boolean onPointerPressed(int x, int y) {
		if (DrawUtil.hitTestLeft(text, x, y)) {
			return handleLeftSoftKey();
		}
		if (DrawUtil.hitTestRight(hint, x, y)) {
			return handleRightSoftKey();
		}
		return false;
	}
}
