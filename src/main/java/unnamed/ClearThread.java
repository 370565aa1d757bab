/*
 * Background thread that empties HistoryStore, sets the HistoryScreen's index to 0 through
 * resetIndex, then restarts its loading.
 */
package unnamed;

import com.raltador.HistoryStore;

final class ClearThread extends Thread {
    private HistoryScreen downloader;

    ClearThread(HistoryScreen historyScreen) {
        this.downloader = historyScreen;
    }

    public final void run() {
        HistoryStore.clear();
        HistoryScreen.resetIndex(this.downloader, 0);
        this.downloader.startLoading();
    }
}
