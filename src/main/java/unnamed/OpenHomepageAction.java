/*
 * Sends the owning page to Settings.homeUrl; when the url is null or empty, execute does nothing.
 */
package unnamed;

final class OpenHomepageAction implements Action {

    private MainMenuScreen page;

    OpenHomepageAction(MainMenuScreen owner) {
        page = owner;
    }

    public final void execute() {
        if(com.raltador.Settings.homeUrl != null && !"".equals(com.raltador.Settings.homeUrl))
            page.navigate(com.raltador.Settings.homeUrl, false);
    }
}
