package unnamed;

import com.raltador.AppResources;

final class ShowBookmarkManagerAction implements Action {

    ShowBookmarkManagerAction(MainMenuScreen page) {

    }

    public final void execute() {

        // Always shows the shared bookmark manager's list, whichever page built the action.
        AppResources.bookmarkManager.show();

    }
}
