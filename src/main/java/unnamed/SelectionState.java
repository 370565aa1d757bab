package unnamed;

/**
 * Keeps a selection index, a step and an action handler.
 */
public final class SelectionState {

	/**
	 * -1 means nothing is selected.
	 */
	private int index;
	/**
	 * step starts at 1 and nothing here changes it.
	 */
	private int step;
	private Action handler;

	public SelectionState() {
		//  by default, the selected index is -1
		index = -1;

		step = 1;
	}

	/**
	 * Gets the current selection index.
	 *
	 * @return the current selection index
	 */
	public final int getIndex() {
		return this.index;
	}

	/**
	 * Sets the current selection index.
	 *
	 * @param i the current selection index
	 */
	public final void setIndex(int i) {
		this.index = i;
	}

	/**
	 * Gets the current step.
	 *
	 * @return the current step
	 */
	public final int getStep() {
		return step;
	}

	/**
	 * Sets the action handler.
	 */
	public final void setHandler(Action h) {
		this.handler = h;
	}

	/**
	 * Gets the action handler; returns null if none is set.
	 */
	public final Action getHandler() {
		return this.handler;
	}

	/**
	 * Runs the handler if one is set.
	 *
	 * @return true if the handler was run
	 */
	public final boolean invokeHandler() {
		// Returning false lets the caller fall back to its own handling when no handler is set.
		if (handler == null) {
			return false;
		}
		handler.execute();
		return true;

	}

}
