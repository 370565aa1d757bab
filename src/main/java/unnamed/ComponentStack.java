package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * An ordered list of components. Index 0 is painted first, at the bottom. The last index is
 * painted last and gets input first.
 */
public final class ComponentStack {
	int width, height;
	private Canvas canvas;
	private Vector components = new Vector();
	private BaseItem current;

	public ComponentStack(final Canvas canvas, int width, int height) {
		this.canvas = canvas;
		this.width = width;
		this.height = height;
	}

	public final int getHeight() {
		return height;
	}

	public final int getWidth() {
		return width;
	}


	/**
	 * Paints all components, first to last.
	 */
	public final synchronized void paintAll(Graphics g) {
		int count = components.size();
		BaseItem component;
		for (int i = 0; i < count; i++) {
			component = (BaseItem) components.elementAt(i);
			component.paint(g, width, height);
		}
	}

	/**
	 * Inserts a component at the bottom of the stack and makes it current.
	 *
	 * @param component the component
	 */
	private void setCurrent(BaseItem component) {
		if (component == null) {
			return;
		}
		this.current = component;
		// The new current component goes in at index 0. It is painted beneath components added
		// later and receives input after them.
		components.insertElementAt(component, 0);
		// The canvas is repainted both before and after onAttach, so the insertion and any changes
		// onAttach makes are both shown.
		repaint();
		component.onAttach();
		repaint();
	}

	/**
	 * Removes the ready components and makes the given component current.
	 *
	 * @param component the component
	 */
	public final void setRoot(BaseItem component) {
		if (component == null) {
			return;
		}
		int count = components.size();
		// The loop walks backwards so removals only shift indices it has already visited.
		for (int i = count - 1; i > -1; i--) {
			BaseItem itemAt = (BaseItem) components.elementAt(i);
			if (itemAt.isReady()) {
				removeComponent(itemAt);
			}
		}
		setCurrent(component);
	}

	/**
	 * Sets the parent of the component, removes the ready components
	 * and makes the component current.
	 *
	 * @param component BaseItem
	 * @param parent BaseItem
	 */
	public final void pushChild(BaseItem component, BaseItem parent) {
		if (component == null || parent == null) {
			return;
		}
		// The parent is recorded before ready components are removed and the component is
		// attached.
		component.setParent(parent);
		int count = components.size();
		for (int i = count - 1; i > -1; i--) {
			BaseItem itemAt = (BaseItem) components.elementAt(i);
			if (itemAt.isReady()) {
				removeComponent(itemAt);
			}
		}
		setCurrent(component);
	}

	public final void show(BaseItem component, BaseItem parent) {
		pushChild(component, parent);
	}

	public final void showScreen(BaseItem component, BaseItem parent) {
		pushChild(component, parent);
	}

	/**
	 * Returns the current component.
	 *
	 * @return the current component
	 */
	public final BaseItem getCurrent() {
		return current;
	}

	/**
	 * Adds a component to the top of the stack.
	 *
	 * @param component the component
	 */
	public final void addComponent(BaseItem component) {
		if (component == null) {
			return;
		}
		// addComponent, addChild and addItem do the same thing: they append on top and leave
		// current unchanged.
		components.addElement(component);
		component.onAttach();
		repaint();
	}

	/**
	 * Adds component to top of stack.
	 *
	 * @param component BaseItem
	 */
	public final void addChild(BaseItem component) {
		if (component == null) {
			return;
		}
		components.addElement(component);
		component.onAttach();
		repaint();
	}

	/**
	 * Adds a component to the top of the stack.
	 *
	 * @param component the component
	 */
	public final void addItem(BaseItem component) {
		if (component == null) {
			return;
		}
		components.addElement(component);
		component.onAttach();
		repaint();
	}

	/**
	 * Removes a component from the stack.
	 *
	 * @param component the component
	 */
	public final void removeComponent(BaseItem component) {
		if (component == null) {
			return;
		}
		// Removing the current component does not clear current.
		components.removeElement(component);
		repaint();
	}

	/**
	 * Repaints the canvas.
	 */
	public final void repaint() {
		canvas.repaint(0, 0, width, height);
	}

	public final void update() {
		repaint();
	}

	public final void refresh() {
		repaint();
	}

	/**
	 * Maps alternative key codes onto the standard ones; -4 and -1 become
	 * soft keys when the device names them so.
	 */
	private int translateKey(int key) {
		// -62 to -59 become -4 to -1, and -26 and -20 become -5 (fire). -4 becomes -7 and -1
		// becomes -6 only when the key name starts with "Soft". A remapped code is not checked
		// again.
		switch (key) {
			case -62:
				key = -4;
				break;
			case -61:
				key = -3;
				break;
			case -60:
				key = -2;
				break;
			case -59:
				key = -1;
				break;
			case -26:
				key = -5;
				break;
			case -20:
				key = -5;
				break;
			case -4:
				String keyName = canvas.getKeyName(key);
				if (keyName.startsWith("Soft")) {
					key = -7;
				}
				break;
			case -1:
				keyName = canvas.getKeyName(key);
				if (keyName.startsWith("Soft")) {
					key = -6;
				}
				break;
		}
		return key;
	}

	/**
	 * Commands go to components topmost first, after key translation, until one returns true.
	 */
	public final void dispatchCommand(int key) {
		key = translateKey(key);
		int count = components.size();
		BaseItem component;
		boolean processed;
		// count is read once. A handler that removes components must return true, because only
		// that stops the loop.
		for (int i = count - 1; i >= 0; --i) {
			component = (BaseItem) components.elementAt(i);
			processed = false;
			if (component.handleCommand(key)) {
				processed = true;
			}
			if (processed) {
				break;
			}
		}
	}

	/**
	 * Passes a pointer press to the components, topmost first, until one
	 * handles it.
	 */
	public final void dispatchPointer(int x, int y) {
		int count = components.size();
		BaseItem component;
		boolean processed;
		for (int i = count - 1; i >= 0; --i) {
			component = (BaseItem) components.elementAt(i);
			processed = false;
			if (component.handlePointer(x, y)) {
				processed = true;
			}
			if (processed) {
				break;
			}
		}
	}

	public final void dispatchDrag(int x, int y) {
		int count = components.size();
		BaseItem component;
		boolean processed;
		for (int i = count - 1; i >= 0; --i) {
			component = (BaseItem) components.elementAt(i);
			processed = false;
			if (component.handleDrag(x, y)) {
				processed = true;
			}
			if (processed) {
				break;
			}
		}
	}

	/**
	 * Passes a key press to the components, topmost first, until one
	 * handles it.
	 *
	 * @param key the key value.
	 */
	public final void dispatchKey(int key) {
		key = translateKey(key);
		int count = components.size();
		BaseItem component;
		boolean processed;
		for (int i = count - 1; i >= 0; --i) {
			component = (BaseItem) components.elementAt(i);
			processed = false;
			// -5 goes to handleFire, -6 to handleLeftSoftKey and -7 to handleRightSoftKey. Every
			// other code goes to handleKey.
			switch (key) {
				case -5:
					if (component.handleFire()) {
						processed = true;
					}
					break;
				case -6:
					if (component.handleLeftSoftKey()) {
						processed = true;
					}
					break;
				case -7:
					if (component.handleRightSoftKey()) {
						processed = true;
					}
					break;
				default:
					if (component.handleKey(key)) {
						processed = true;
					}
					break;
			}
			if (processed) {
				break;
			}
		}
	}

	/**
	 * Returns the number of components in the stack.
	 *
	 * @return the number of components in the stack
	 */
	public final int size() {
		return components.size();
	}

	/**
	 * Gets a component from the list of components.
	 *
	 * @param index index of the component to get
	 *
	 * @return the component
	 */
	public final BaseItem getComponent(int index) {
		// An index out of range throws ArrayIndexOutOfBoundsException.
		return (BaseItem) components.elementAt(index);
	}
}
