package unnamed;

import com.raltador.AppResources;

/**
 * Opens the start screen with the owning page as its back target.
 */
final class OpenFlowAction implements Action {

    private MainMenuScreen page;

    OpenFlowAction(MainMenuScreen owner) {
        page = owner;
    }

    public final void execute() {
        AppState.getStateHandler().show(AppResources.settingsScreen, page.self());
    }
}
