/*
 * Menu button that opens a MenuScreen: fire adds the target to the state handler and redraws.
 * handleKey fires only for key code -4 and returns false for any other key.
 */
package unnamed;

import com.raltador.AppResources;

public final class NavigationCommand
extends ButtonItem {
    private MenuScreen target;

    public NavigationCommand(MenuScreen menuScreen, String string) {
        super(string);
        this.target = menuScreen;
        this.setIcon(AppResources.iconImages[6]);
    }

    public final void fire() {
        AppState.getStateHandler().addComponent(this.target);
        AppState.getStateHandler().update();
    }

    public final boolean handleKey(int keyCode) {
        if (keyCode == -4) {
            this.fire();
            return true;
        }
        return false;
    }
}
