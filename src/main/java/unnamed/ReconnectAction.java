/*
 * Action that calls reload on the stored BrowserScreen each time it is executed.
 */
package unnamed;

final class ReconnectAction implements Action
{
    private BrowserScreen page;

    ReconnectAction(final BrowserScreen page) {
        this.page = page;
    }

    public final void execute() {
        this.page.reload();
    }
}
