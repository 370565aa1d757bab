package unnamed;

import com.raltador.HistoryStore;

final class LoadThread extends Thread {
    private HistoryScreen downloader;

    LoadThread(HistoryScreen historyScreen) {
        this.downloader = historyScreen;
    }

    /**
     * Runs on its own thread. It removes the entry at the current index first, then reloads.
     */
    public final void run() {
        HistoryStore.remove(HistoryScreen.readIndex(this.downloader));
        this.downloader.startLoading();
    }
}
