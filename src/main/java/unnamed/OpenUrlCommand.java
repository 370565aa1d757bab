/*
 * Action that passes its URL to BaseMidlet.openUrl when executed; the screen given to the
 * constructor is not stored.
 */
package unnamed;

import com.raltador.BaseMidlet;

final class OpenUrlCommand implements Action
{
    private final String url;

    OpenUrlCommand(final BrowserScreen browserScreen, final String url) {
        this.url = url;
    }

    public final void execute() {
        BaseMidlet.openUrl(this.url);
    }
}
