/*
 * Calls reload on the owning MainMenuScreen when executed.
 */
package unnamed;

final class ReloadAction implements Action {

    private MainMenuScreen page;

    ReloadAction(MainMenuScreen owner) {
        page = owner;
    }

    public final void execute() {
        page.reload();
    }
}
