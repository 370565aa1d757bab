package unnamed;

import com.raltador.AppResources;

/** This class shows the home screen as the action for main menu. */
final class NavigateAction implements Action {
    /** Creates a new instance of NavigateAction.
     * @param screen MainMenuScreen (not used) */
    NavigateAction(final MainMenuScreen screen) {
    }
    /**
     * Ignores the menu and switches straight to the shared home screen.
     */
    public final void execute() {
        AppState.getStateHandler().setRoot(AppResources.homeScreen);
    }
}
