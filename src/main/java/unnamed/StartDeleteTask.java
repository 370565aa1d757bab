package unnamed;

/**
 * Runnable that passes the store and name to FileBrowser.deleteEntryAsync.
 */
final class StartDeleteTask implements Runnable {

    private FileBrowser store;
    private final String name;

    StartDeleteTask(FileBrowser browser, String name) {
        store = browser;
        this.name = name;
    }

    public final void run() {
        FileBrowser.deleteEntryAsync(store, name);
    }
}
