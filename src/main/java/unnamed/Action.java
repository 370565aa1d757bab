package unnamed;

/**
 * A command run by a menu item, a link, a confirm panel or a list.
 */
public interface Action {
	void execute();
}
