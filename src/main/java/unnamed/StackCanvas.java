package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The one Canvas shown. It owns the ComponentStack and hands it paint, keys, key repeat,
 * pointer presses and drags.
 */
public final class StackCanvas extends MainCanvas {
	private ComponentStack stack;

	public StackCanvas() {
		super();
		stack = new ComponentStack(this, getWidth(), getHeight());
	}

	public final ComponentStack getStack() {
		return stack;
	}

	protected final void paint(Graphics g) {
		stack.paintAll(g);
	}

	protected final void keyPressed(int key) {
		stack.dispatchKey(key);
	}

	protected final void keyRepeated(int key) {
		stack.dispatchCommand(key);
	}

	protected final void pointerPressed(int x, int y) {
		stack.dispatchPointer(x, y);
	}

	protected final void pointerDragged(int x, int y) {
		stack.dispatchDrag(x, y);
	}
}
