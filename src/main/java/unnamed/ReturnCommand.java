package unnamed;

/**
 * Action that reloads the page given at construction.
 */
final class ReturnCommand implements Action
{
    private BrowserScreen page;

    ReturnCommand(final BrowserScreen page) {
        this.page = page;
    }

    public final void execute() {
        this.page.reload();
    }
}
