package unnamed;

import javax.microedition.lcdui.TextBox;

/** This class will open the text box input command
 *  for the main menu. */
final class OpenTextBoxAction implements Action {
    /** Creates a new instance of OpenTextBoxAction
     *  with a given pointer to the main menu. This is
     *  required, because we need to access the menu
     *  to modify the navigator field contents.
     * @param screen MainMenuScreen */
    OpenTextBoxAction(final MainMenuScreen screen) {
        this.owner = screen;
    }
    public final void execute() {
        // A new box each time, so it is empty unless a URL exists to prefill.
        MainMenuScreen.setNavigator(this.owner, new UrlInputBox());
        // Prepopulate the input field with current URL
        if (this.owner.getUrl() != null) {
            // The cast relies on the navigator just set being a TextBox.
            final TextBox navigator = (TextBox) MainMenuScreen.getNavigator(this.owner);
            navigator.setString(this.owner.getUrl());
        }
        // Opened over the current displayable; the owner is passed along with it.
        MainMenuScreen.getNavigator(this.owner).open(AppState.getCurrent(),
                this.owner.self());
    }
    /** The owner menu pointer */
    private MainMenuScreen owner;
}
