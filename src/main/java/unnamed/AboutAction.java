package unnamed;

/** This class opens the about page as the action for main menu. */
final class AboutAction implements Action {
    /** Creates a new instance of AboutAction and
     *  sets the action pointer to the main menu. This
     *  is required because the action will simply call
     *  the navigation method of the main menu screen.
     * @param screen MainMenuScreen */
    AboutAction(final MainMenuScreen screen) {
        // The owner is needed because execute navigates through it.
        this.owner = screen;
    }
    public final void execute() {
        // The second argument false is passed on as shown; the about page address is fixed.
        this.owner.navigate("http://m.portal.example/web/about.asp", false);
    }
    /** Pointer to the menu. */
    private MainMenuScreen owner;
}
