/*
 * Loads, lists and edits bookmarks and folders stored in MIDP record stores, one store per folder,
 * and builds the list screen and commands for them. The root store holds bookmarks and folder
 * records, and each folder's contents live in a separate store named after the root plus that
 * folder's generated path. The entries of whichever store is shown are cached in bookmarks[0] and
 * mirrored row for row in the list, so selectedIndex addresses both. Every edit, move, swap or
 * delete writes the record first, then patches the cache and the list. A folder is told apart from
 * a bookmark by its non-null icon. The static methods give the action classes access to the
 * private state and operations.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Keeps one list of stored bookmarks and folders, backed by record stores named
 * "raltadorBookmarks" plus an optional folder path. Every entry's order field is its record id.
 */
public final class BookmarkManager {
    /**
     * Screen currently showing the entries; it is replaced each time a folder is shown.
     */
    private BookmarkMenu list;
    /**
     * Row 0 caches the entries of the store being shown, and null there means nothing is loaded
     * yet. Row 1 holds the folder entries that moveToFolder searches by label.
     */
    private MenuEntry[][] bookmarks;
    private Image folderIcon;
    private BookmarkScreen menu;
    /**
     * Index of the chosen row, shared by the list and bookmarks[0]; set from outside through
     * setSelectedIndex.
     */
    private int selectedIndex;
    private FolderPicker listener;
    /**
     * Store used by readPath, deleteEntry, swapEntries and editSelectedEntry. It is set by
     * loadRecords or setStoreName, and updateCommands needs it non-null.
     */
    private String storeName;
    /**
     * Displayable that was current when show() ran; the root list is shown with it as the screen
     * to go back to.
     */
    private BaseItem display;
    /**
     * Highest folder path number seen so far; a new folder takes the next number as its path.
     */
    private int nextId;
    private FolderNameDialog menuHandler;
    private ButtonItem openCommand;
    private ButtonItem editCommand;
    private ButtonItem deleteCommand;
    private ButtonItem upCommand;
    private ButtonItem downCommand;
    private ButtonItem toFolderCommand;
    private ButtonItem newBookmarkCommand;
    private ButtonItem newFolderCommand;

    public BookmarkManager() {
        try {
            // If the image fails to load, folderIcon stays null; later code reads a non-null icon
            // as the folder mark.
            folderIcon = Image.createImage("/folder.png");
        } catch (Exception ex) {
            System.out.println("error");
        }

        // Both rows start null and are filled by loadRecords (row 0) or addEntry.
        this.bookmarks = new MenuEntry[2][];
        this.openCommand = new ButtonItem(Localizer.localize("Open"));
        this.openCommand.setAction(new OpenBookmarkAction(this));;
        this.editCommand = new ButtonItem(Localizer.localize("Edit"));
        this.editCommand.setAction(new EditEntryAction(this));;
        this.deleteCommand = new ButtonItem(Localizer.localize("Delete"));
        this.deleteCommand.setAction(new DeleteBookmarkAction(this));
        this.upCommand = new ButtonItem(Localizer.localize("Up"));
        this.upCommand.setAction(new MoveUpAction(this));
        this.downCommand = new ButtonItem(Localizer.localize("Down"));
        this.downCommand.setAction(new MoveDownAction(this));
        this.toFolderCommand = new ButtonItem(Localizer.localize("To Folder"));
        this.toFolderCommand.setAction(new ShowFolderListCommand(this));;
        this.newBookmarkCommand = new ButtonItem(Localizer.localize("New Bookmark"));
        this.newBookmarkCommand.setAction(new NewBookmarkAction(this));
        this.newFolderCommand = new ButtonItem(Localizer.localize("New Folder"));
        this.newFolderCommand.setAction(new NewFolderAction(this));
    }

    // Returns the second field (the path) of the given record, or null on failure.
    public final String readPath(int id) {
        String file = null;
        RecordStore entry = null;
        DataInputStream entryStream = null;

        try {
            // Opens storeName without creating it, so the id must belong to the store currently
            // selected; moveToFolder points storeName at the root first for this reason.
            entry = RecordStore.openRecordStore(this.storeName, false);
            entryStream = new DataInputStream(new ByteArrayInputStream(entry.getRecord(id)));
            entryStream.readUTF();
            file = entryStream.readUTF();
        } catch (Exception ex) {
        } finally {
            try {
                if (entryStream != null) {
                    entryStream.close();
                }

                if (entry != null) {
                    entry.closeRecordStore();
                }

            } catch (Exception ex) {
            }
        }

        return file;
    }

    /**
     * The current screen is captured before showFolder replaces it. The save dialogs are built
     * once, on the first call.
     */
    public final void show() {
        this.display = AppState.getStateHandler().getCurrent();
        this.showFolder(Localizer.localize("Bookmark"), null);
        if (this.menu == null) {
            this.menu = new BookmarkScreen();
            this.menu.setListener(new SaveBookmarkAction(this));;
            this.menuHandler = new FolderNameDialog();
            this.menuHandler.setListener(new SaveFolderAction(this));
        }

    }

    /**
     * folderName is a full record store name, for example "raltadorBookmarks". type selects how
     * the cache is updated: 1 for a move, 2 for adding to the shown list, 0 for adding only when a
     * list is already cached.
     */
    public final void addBookmark(String label, String path, String folderName, int type) {
        if (label == null || label.trim().length() == 0) {
            label = "Untitled";
        }

        // Labels keep at most 30 characters; a 45-character title is cut to its first 30.
        if (label.length() > 30) {
            label = label.substring(0, 30);
        }

        // A missing path marks a folder: it gets a generated id and the folder icon.
        Image icon = null;
        if (path == null) {
            this.nextId++;
            path = String.valueOf(this.nextId);
            icon = this.folderIcon;
        }

        RecordStore store = null;
        ByteArrayOutputStream recordStream = null;
        DataOutputStream dataStream = null;
        try {
            // The target store is created if it does not exist yet, so the first entry of a new
            // folder creates that folder's store.
            store = RecordStore.openRecordStore(folderName, true);
            recordStream = new ByteArrayOutputStream();
            dataStream = new DataOutputStream(recordStream);
            // Record layout: label, path, folder flag.
            dataStream.writeUTF(label);
            dataStream.writeUTF(path);
            dataStream.writeBoolean(icon != null);
            dataStream.flush();
            byte data[] = recordStream.toByteArray();
            int id = store.addRecord(data, 0, data.length);
            // A moved entry is cached only when its target is the root, and it goes into row 1
            // because isFile is false.
            if (type == 1) {
                if (folderName.equals("raltadorBookmarks")) {
                    this.addEntry(label, id, icon, false);
                }
            } else if (type == 2 || type == 0 && this.bookmarks[0] != null) {
                this.addEntry(label, id, icon, true);
                // Only type 2 updates the visible list: it adds the item commands and appends the
                // new row.
                if (type == 2 && this.list != null) {
                   this.showCommands();
                   this.list.append(label, icon);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (recordStream != null) {
                    recordStream.close();
                }

                if (dataStream != null) {
                    dataStream.close();
                }

                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Grows the chosen row by one and puts the entry last: a row of length 3 becomes length 4 with
     * the entry at index 3. The row must already be non-null.
     */
    private void addEntry(String label, int order, Image icon, boolean isFile) {
        int index = 1;
        if (isFile) {
            index = 0;
        }

        MenuEntry entry = new MenuEntry();
        entry.label = label;
        entry.order = order;
        entry.icon = icon;
        MenuEntry[] temp = this.bookmarks[index];
        this.bookmarks[index] = new MenuEntry[this.bookmarks[index].length + 1];
        System.arraycopy(temp, 0, this.bookmarks[index], 0, temp.length);
        this.bookmarks[index][this.bookmarks[index].length - 1] = entry;
    }

    /**
     * The root store is loaded only when nothing is cached, which also sets storeName to the root;
     * otherwise the cache and storeName are used as they are.
     */
    public final void showFolder(String title, String id) {
        if (this.bookmarks[0] == null) {
            this.loadRecords(null);
        }

        this.list = new BookmarkMenu();
        this.list.setTitle(title);
        this.list.setSelectListener(new BookmarkAction(this));
        for (int i = 0; i < this.bookmarks[0].length; ++i) {
            this.list.append(this.bookmarks[0][i].label, this.bookmarks[0][i].icon);
        }

        if (this.hasEntries()) {
            this.showCommands();
        }

        this.updateCommands();
        this.list.addCommand(this.newFolderCommand);
        AppState.getStateHandler().show(this.list, this.display);
    }

    /**
     * The two creation commands are removed and added again so each appears once. New Folder is
     * offered only in the root store, so folders cannot be nested.
     */
    private void updateCommands() {
        if (this.list != null) {
            this.list.removeCommand(this.newBookmarkCommand);
            this.list.removeCommand(this.newFolderCommand);
            MenuEntry[] tempMenuEntries = null;
            if (!this.hasEntries()) {
                tempMenuEntries = this.bookmarks[1];
            }

            this.list.addCommand(this.newBookmarkCommand);
            if (this.storeName.equals("raltadorBookmarks")) {
                this.list.addCommand(this.newFolderCommand);
            }
        }
    }

    /**
     * Item commands need a selectable row, so nothing is added while the list is empty.
     */
    private void showCommands() {
        if (this.list != null && !this.list.isEmpty()) {
            this.list.addCommand(this.openCommand);
            this.list.addCommand(this.editCommand);
            this.list.addCommand(this.deleteCommand);
            this.list.addCommand(this.upCommand);
            this.list.addCommand(this.downCommand);
            this.list.addCommand(this.toFolderCommand);
        }
    }

    private boolean hasEntries() {
        return this.bookmarks[0] != null && this.bookmarks[0].length > 0;
    }

    /**
     * Replaces row 0 with the records of the chosen store: the root when folderName is null,
     * otherwise the root name plus the folder's path.
     */
    private void loadRecords(String folderName) {
        RecordStore recordStore = null;
        RecordEnumeration recordEnum = null;
        // storeName is reset to the root on every call, so a folder name is never appended twice.
        this.storeName = "raltadorBookmarks";
        // A folder's store name is the root name followed by its path, for example
        // "raltadorBookmarks6". deleteEntry builds the same name.
        if (folderName != null) {
            this.storeName = new StringBuffer().append(this.storeName).append(folderName).toString();
        }

        try {
            recordStore = RecordStore.openRecordStore(storeName, false);
            recordEnum = recordStore.enumerateRecords(null, null, false);
            // The array is sized from the record count, and the loop stops at that count even if
            // the enumeration yields more.
            int counts = recordEnum.numRecords();
            this.bookmarks[0] = new MenuEntry[counts];
            int i = 0;
            while (i < counts && recordEnum.hasNextElement()) {

                int id = recordEnum.nextRecordId();
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(id)));
                this.bookmarks[0][i] = new MenuEntry();
                this.bookmarks[0][i].label = stream.readUTF();
                // The record id is kept as order; every later read, write or delete of this entry
                // goes through it.
                this.bookmarks[0][i].order = id;
                try {
                    // Only numeric paths (folder ids) parse. A bookmark path fails here, and the
                    // catch also skips reading the flag, so bookmarks keep a null icon. Folder
                    // paths "3" and "6" leave nextId at 6, so the next folder gets "7".
                    int tempId = Integer.parseInt(stream.readUTF());
                    if (tempId > this.nextId) {
                        this.nextId = tempId;
                    }

                    if (stream.readBoolean()) {
                        this.bookmarks[0][i].icon = this.folderIcon;
                    }
                } catch (Exception ex) {
                }

                stream.close();
                ++i;
            }
        } catch (RecordStoreFullException ex) {
            ex.printStackTrace();
        } catch (RecordStoreNotFoundException ex) {
            // A store that does not exist yet is shown as an empty folder; addBookmark creates it
            // on first use.
            this.bookmarks[0] = new MenuEntry[0];
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The enumeration is destroyed and the store closed whatever happened above.
            if (recordEnum != null) {
                recordEnum.destroy();
            }

            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception ex) {
                }
            }

        }

    }

    private void deleteEntry() {
        try {
            // Works on the row at selectedIndex in storeName, the store the list was loaded from.
            RecordStore store = RecordStore.openRecordStore(this.storeName, false);
            // A folder entry owns its own record store, which is removed as well.
            if (this.bookmarks[0][this.selectedIndex].icon != null) {
                // The folder's store name is built the same way loadRecords builds it, from the
                // path in this folder's record.
                String folderStore = new StringBuffer(String.valueOf("raltadorBookmarks"))
                        .append(this.readPath(this.bookmarks[0][this.selectedIndex].order)).toString();

                try {
                    // A folder that never received an entry has no store, so a missing store is
                    // ignored.
                    RecordStore.deleteRecordStore(folderStore);
                } catch (RecordStoreNotFoundException ex) {
                }
            }

                // The record goes first, then the list row, then the cache, so all three drop the
                // same entry.
                store.deleteRecord(this.bookmarks[0][this.selectedIndex].order);
                this.list.removeItem(this.selectedIndex);
                MenuEntry[] oldEntries = this.bookmarks[0];
                // Rebuilds row 0 without the chosen entry. With 4 entries and selectedIndex 1,
                // old[0] is copied to index 0 and old[2..3] to indexes 1..2.
                this.bookmarks[0] = new MenuEntry[this.bookmarks[0].length - 1];
                if (this.selectedIndex > 0) {
                    System.arraycopy(oldEntries, 0, this.bookmarks[0], 0, this.selectedIndex);
                }

                if (this.bookmarks[0].length > this.selectedIndex) {
                    System.arraycopy(oldEntries, this.selectedIndex + 1, this.bookmarks[0], this.selectedIndex,
                            this.bookmarks[0].length - this.selectedIndex);
                }

                // The list is emptied and filled again from the new row, so its rows match the
                // cache index for index.
                this.list.reset();
                for (int i = 0; i < this.bookmarks[0].length; ++i) {
                    this.list.append(this.bookmarks[0][i].label, this.bookmarks[0][i].icon);
                }

                // With no entries left the item commands are removed; showCommands below adds them
                // back only if the list still has rows.
                if (!this.hasEntries()) {
                    this.list.removeCommand(this.deleteCommand);
                    this.list.removeCommand(this.editCommand);
                    this.list.removeCommand(this.openCommand);
                    this.list.removeCommand(this.upCommand);
                    this.list.removeCommand(this.downCommand);
                    this.list.removeCommand(this.toFolderCommand);
                }

                this.showCommands();
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        // The screen is redrawn even when the delete failed.
        AppState.getStateHandler().refresh();
    }

    /**
     * localisedName is a label from the folder picker. The entry at selectedIndex is copied into
     * the target store and then removed from the current one, unless both are the same folder.
     */
    public final void moveToFolder(String localisedName) {
        if (localisedName != null && !"".equals(localisedName)) {
            boolean isSameDir = false;
            String storeName = "raltadorBookmarks";
            // "All folders" stands for the root, which is the current folder when the list carries
            // the root title set by show().
            if (Localizer.localize("All folders").equals(localisedName)) {
                isSameDir = Localizer.localize("Bookmark").equals(this.list.getTitle());
            } else {
                for (int i = 0; i < this.bookmarks[1].length; ++i) {
                    if (this.bookmarks[1][i].label.equals(localisedName)) {
                        // A named folder is the current one when the list title equals its label,
                        // since openFolder titles the list with the folder's text.
                        isSameDir = localisedName.equals(this.list.getTitle());

                        // The target is the folder's own store; its path is read from the root
                        // store. If no folder label matches, storeName stays at the root.
                        String current = this.storeName;
                        this.storeName = storeName;
                        storeName = new StringBuffer(String.valueOf(storeName))
                                .append(readPath(this.bookmarks[1][i].order)).toString();
                        this.storeName = current;
                        break;
                    }
                }
            }

            if (!isSameDir) {
                String path = readPath(this.bookmarks[0][this.selectedIndex].order);
                // type 1 writes the record into the target store and caches it only when the
                // target is the root.
                this.addBookmark(this.bookmarks[0][this.selectedIndex].label, path, storeName, 1);
                // deleteEntry still works on the source store, because storeName was put back
                // after the path lookup.
                this.deleteEntry();
            }
        }
    }

    static BookmarkMenu getList(BookmarkManager manager) {
        return manager.list;
    }

    static MenuEntry[][] getEntries(BookmarkManager manager) {
        return manager.bookmarks;
    }

    /**
     * Records are read only when row 0 is null, so a caller that switches folders must clear it
     * first through getEntries. The folder's list is set as the root screen, and going back runs
     * ShowRootFolderAction.
     */
    static void openFolder(BookmarkManager manager, String text, String path) {
        String p = path;
        String t = text;
        BookmarkManager self = manager;
        if (manager.bookmarks[0] == null) {
            self.loadRecords(p);
        }

        self.list = new BookmarkMenu();
        self.list.setTitle(t);
        self.list.setBackListener(new ShowRootFolderAction(self));
        self.list.setSelectListener(new OpenFolderEntryAction(self));

        for (int i = 0; i < self.bookmarks[0].length; ++i) {
            self.list.append(self.bookmarks[0][i].label, self.bookmarks[0][i].icon);
        }

        if (self.hasEntries()) {
            self.showCommands();
        }

        self.updateCommands();
        AppState.getStateHandler().setRoot(self.list);
    }

    /**
     * Selects the store that the record operations act on; it should match the store whose entries
     * are cached in row 0.
     */
    static void setStoreName(BookmarkManager manager, String name) {
        manager.storeName = name;
    }

    static void setSelectedIndex(BookmarkManager manager, int selectedIndex) {
        manager.selectedIndex = selectedIndex;
    }

    static int getSelectedIndex(BookmarkManager manager) {
        return manager.selectedIndex;
    }

    static BookmarkScreen getMenu(BookmarkManager manager) {
        return manager.menu;
    }

    static FolderNameDialog getMenuHandler(BookmarkManager manager) {
        return manager.menuHandler;
    }

    /**
     * Swaps two entries in place, as in a move up or down. The record contents trade places while
     * each position keeps its record id, so order fields stay untouched and only labels and icons
     * move in the cache.
     */
    static void swapEntries(BookmarkManager manager, int index1, int index2) {
        int secondIndex = index2;
        int firstIndex = index1;
        BookmarkManager self = manager;
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore(self.storeName, false);
            byte[] firstRecord = store.getRecord(manager.bookmarks[0][firstIndex].order);
            byte[] secondRecord = store.getRecord(manager.bookmarks[0][secondIndex].order);
            // Both records are read before either is written, so neither overwrite loses the
            // other's bytes.
            store.setRecord(manager.bookmarks[0][secondIndex].order, firstRecord, 0, firstRecord.length);
            store.setRecord(manager.bookmarks[0][firstIndex].order, secondRecord, 0, secondRecord.length);
            String firstLabel = manager.bookmarks[0][firstIndex].label;
            String secondLabel = manager.bookmarks[0][secondIndex].label;
            Image firstIcon = manager.bookmarks[0][firstIndex].icon;
            Image secondIcon = manager.bookmarks[0][secondIndex].icon;
            self.bookmarks[0][secondIndex].label = firstLabel;
            self.bookmarks[0][secondIndex].icon = firstIcon;
            self.bookmarks[0][firstIndex].label = secondLabel;
            self.bookmarks[0][firstIndex].icon = secondIcon;
            // After the swap the list selects index1 and refreshes both rows.
            if (self.list != null) {
                self.list.select(firstIndex);
                self.list.updateItem(firstIndex, secondLabel, secondIcon);
                self.list.updateItem(secondIndex, firstLabel, firstIcon);
            }

            if (store != null) {
                store.closeRecordStore();
                return;
            }
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }

    }

    static void setListener(BookmarkManager manager, FolderPicker listener) {
        manager.listener = listener;
    }

    static FolderPicker getListener(BookmarkManager manager) {
        return manager.listener;
    }

    static Image getFolderIcon(BookmarkManager manager) {
        return manager.folderIcon;
    }

    static void deleteSelectedEntry(BookmarkManager manager) {
        manager.deleteEntry();
    }

    /**
     * Rewrites the selected record with the new label and path while keeping its folder flag.
     */
    static void editSelectedEntry(BookmarkManager manager, String text, String path) {
        String p = path;
        String t = text;
        BookmarkManager self = manager;
        try {
            RecordStore store = RecordStore.openRecordStore(self.storeName, false);
            ByteArrayOutputStream recordStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(recordStream);
            dataStream.writeUTF(t);
            dataStream.writeUTF(p);
            // The flag comes from the cached icon, so a folder stays a folder after an edit.
            dataStream.writeBoolean(manager.bookmarks[0][manager.selectedIndex].icon != null);
            dataStream.flush();
            byte data[] = recordStream.toByteArray();
            // The record id stays the same, so the cache keeps its order and only its label
            // changes.
            store.setRecord(manager.bookmarks[0][manager.selectedIndex].order, data, 0, data.length);
            manager.bookmarks[0][manager.selectedIndex].label = t;
            self.list.updateItem(self.selectedIndex, t, self.bookmarks[0][self.selectedIndex].icon);
            recordStream.close();
            dataStream.close();
            if (store != null) {
                store.closeRecordStore();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    static String getStoreName(BookmarkManager manager) {
        return manager.storeName;
    }

    static void showCommandsOf(BookmarkManager manager) {
        manager.showCommands();
    }

    static void updateCommandsOf(BookmarkManager manager) {
        manager.updateCommands();
    }
}
