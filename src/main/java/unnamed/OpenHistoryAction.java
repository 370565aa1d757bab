/*
 * Shows the history screen with the owning page, through self, as its back target.
 */
package unnamed;

import com.raltador.AppResources;

final class OpenHistoryAction implements Action {

    private MainMenuScreen page;

    OpenHistoryAction(MainMenuScreen owner) {
        page = owner;
    }

    public final void execute() {
        AppState.getStateHandler().show(AppResources.historyScreen, page.self());
    }
}
