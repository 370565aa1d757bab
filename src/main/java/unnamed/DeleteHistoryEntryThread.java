/*
 * Background thread that removes the HistoryStore entry at the index readIndex reports for the
 * screen, then restarts the screen's loading.
 */
package unnamed;

import com.raltador.HistoryStore;

final class DeleteHistoryEntryThread extends Thread {
    private HistoryScreen downloader;

    DeleteHistoryEntryThread(HistoryScreen historyScreen) {
        this.downloader = historyScreen;
    }

    public final void run() {
        HistoryStore.remove(HistoryScreen.readIndex(this.downloader));
        this.downloader.startLoading();
    }
}
