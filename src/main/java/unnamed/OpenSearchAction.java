/*
 * Action that shows the shared search screen through the state handler, passing the owning
 * MainMenuScreen's self().
 */
package unnamed;

import com.raltador.AppResources;

final class OpenSearchAction implements Action {

    private MainMenuScreen page;

    OpenSearchAction(MainMenuScreen owner) {
        page = owner;
    }

    public final void execute() {
        AppState.getStateHandler().show(AppResources.searchScreen, page.self());
    }
}
