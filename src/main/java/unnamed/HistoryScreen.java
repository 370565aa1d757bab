/*
 * Lists the stored history entries on a background thread and lets the user open, bookmark or
 * delete them through menu commands. onAttach starts a worker thread whose run reloads
 * HistoryStore, adds one label row per entry and refreshes after each row. It then rebuilds the
 * menu, adding the five commands only when rows were added. Selecting a row opens the entry at the
 * focused index on the rss screen. The static accessors give the menu action classes access to the
 * current entry and index.
 */
package unnamed;

import com.raltador.AppResources;
import com.raltador.HistoryEntry;
import com.raltador.HistoryStore;

public final class HistoryScreen extends ChatScreen implements Runnable {

    private ButtonItem enterItem;
    private ButtonItem addBookmarkItem;
    private ButtonItem deleteItem;
    private ButtonItem deleteAllItem;
    private ButtonItem backItem;
    private Thread worker;
    /**
     * openEntry sets this to the selected entry, and a finished run leaves it at the last listed
     * entry.
     */
    private HistoryEntry currentEntry;

    public HistoryScreen() {

        setHint(Localizer.localize("Back"));
        setTitle(Localizer.localize("History"));

        enterItem = new ButtonItem(Localizer.localize("Enter"));
        enterItem.setListener(new OpenHistoryEntryAction(this));

        addBookmarkItem = new ButtonItem(Localizer.localize("Add Bookmark"));
        addBookmarkItem.setListener(new AddHistoryBookmarkAction(this));

        deleteItem = new ButtonItem(Localizer.localize("Delete"));
        deleteItem.setListener(new DeleteHistoryEntryAction(this));

        deleteAllItem = new ButtonItem(Localizer.localize("Delete All"));
        deleteAllItem.setListener(new ClearHistoryAction(this));

        backItem = new ButtonItem(Localizer.localize("Back"));
        backItem.setListener(new HistoryBackAction(this));

    }

    public final int getSelectedIndex() {

        // Rows are added in store order from index 0, so the focused row index doubles as the
        // HistoryStore index.
        return selectedDetail;

    }

    public final boolean handleBack() {

        goBack();
        return true;

    }

    public final void onAttach() {

        startLoading();

    }

    public final void startLoading() {

        // Each call starts a new thread running run, so every attach reloads the list from the
        // store.
        worker = new Thread(this);
        worker.start();

    }

    public final boolean selectCurrent() {

        openEntry();
        return true;

    }

    private void openEntry() {

        currentEntry = HistoryStore.get(selectedDetail);

        // The rss screen is shown first, with this screen as its back target. A null url leaves it
        // shown without starting navigation.
        AppState.getStateHandler().show(AppResources.rssScreen, self());
        if(currentEntry.getUrl() != null)
            AppResources.rssScreen.navigate(currentEntry.getUrl(), false);

    }

    public final void run() {

        HistoryScreen screen = this;

        reset();
        HistoryStore.reload();
        int count = HistoryStore.size();

        for(int i = 0; i < count; i++) {

            screen.currentEntry = HistoryStore.get(i);

            LabelItem item = new LabelItem();
            item.setText(new StringBuffer(String.valueOf(screen.currentEntry.getTitle())).append(" ").append(screen.currentEntry.getUrl()).toString());
            screen.addItem(item);
            // Refreshing after every row lets the list appear while it is still loading.
            AppState.getStateHandler().refresh();

        }

        HistoryScreen target = screen;
        // The menu is cleared before commands are added, so each load builds it anew.
        screen.clearMenu();
        // With no rows, no commands are added and the left key text is blank.
        if(!target.items.isEmpty()) {
            target.setText(Localizer.localize("Menu"));
            target.addItem(target.enterItem);
            target.addItem(target.addBookmarkItem);
            target.addItem(target.deleteItem);
            target.addItem(target.deleteAllItem);
            target.addItem(target.backItem);
        } else
            target.setText("");
        AppState.getStateHandler().refresh();

    }

    // accessors used by the menu actions
    static void openSelectedEntry(HistoryScreen screen) {
        screen.openEntry();
    }

    static void setCurrentEntry(HistoryScreen screen, HistoryEntry entry) {
        screen.currentEntry = entry;
    }

    static HistoryEntry getCurrentEntry(HistoryScreen screen) {
        return screen.currentEntry;
    }

    static int readIndex(HistoryScreen screen) {
        return screen.selectedDetail;
    }

    static void resetIndex(HistoryScreen screen, int i) {
        screen.selectedDetail = 0;
    }
}
