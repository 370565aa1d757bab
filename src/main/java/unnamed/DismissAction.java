package unnamed;

import com.raltador.AppResources;

final class DismissAction implements Action {

    DismissAction(MainMenuScreen page) {

    }

    public final void execute() {

        // Always dismisses the shared website screen, whichever page built the action.
        AppResources.websiteScreen.dismiss();

    }
}
