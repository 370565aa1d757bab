package unnamed;

/**
 * Runnable that passes the store and name to a.deleteEntryAsync.
 */
final class LoadFileTask implements Runnable {

    private a store;
    private final String name;

    LoadFileTask(a browser, String name) {
        store = browser;
        this.name = name;
    }

    public final void run() {
        a.deleteEntryAsync(store, name);
    }
}
