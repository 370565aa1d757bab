/*
 * Loads the fixed help page into the owning page, passing false as navigate's second argument.
 */
package unnamed;

final class OpenHelpAction implements Action {

    private MainMenuScreen page;

    OpenHelpAction(MainMenuScreen owner) {
        page = owner;
    }

    public final void execute() {
        page.navigate("http://m.pockethub.example/help/help.htm", false);
    }
}
