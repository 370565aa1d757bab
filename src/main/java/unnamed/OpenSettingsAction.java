package unnamed;

import com.raltador.AppResources;

/**
 * Opens the settings screen with the owning page as its back target.
 */
final class OpenSettingsAction implements Action {

    private MainMenuScreen page;

    OpenSettingsAction(MainMenuScreen owner) {
        page = owner;
    }

    public final void execute() {
        AppState.getStateHandler().show(AppResources.settingsScreen, page.self());
    }
}
