package unnamed;

import com.raltador.AppResources;

final class DismissAction implements Action {

    DismissAction(MainMenuScreen page) {

    }

    public final void execute() {

        // Always shows the shared website screen's list, whichever page built the action.
        AppResources.bookmarkManager.show();

    }
}
