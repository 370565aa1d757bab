/*
 * Passes the stored url to BaseMidlet.openUrl; the screen argument goes unused.
 */
package unnamed;

import com.raltador.BaseMidlet;

final class LaunchUrlAction implements Action {

    private final String url;

    LaunchUrlAction(ChatScreen screen, String url) {
        this.url = url;
    }

    public final void execute() {
        BaseMidlet.openUrl(url);
    }
}
