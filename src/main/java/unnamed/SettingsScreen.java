/*
 * Editor for the shared Settings values. The constructor copies Settings into text fields, toggles
 * and two radio groups, where index 0 picks full colour or list view and index 1 picks semi colour
 * or icon view. refresh, the Save action, checks that the cache and home fields are filled, then
 * starts run on a new thread and goes back at once. run clamps and stores the values, saves and
 * reloads Settings, shows the reloaded values, and applies the view mode and history size.
 */
package unnamed;

import com.raltador.AppResources;
import com.raltador.Settings;

import javax.microedition.lcdui.TextField;

public final class SettingsScreen extends ChatScreen implements Runnable {
    private TextInputItem cacheSizeField;
    private TextInputItem homeAddressField;
    private ToggleItem loadPictureItem;
    private ToggleItem showTimeItem;
    private RadioGroup compressionGroup;
    private String cacheSize = "10";
    private ToggleItem fullColorItem;
    private ToggleItem semiColorItem;
    private ToggleItem listViewItem;
    private ToggleItem iconViewItem;
    private RadioGroup viewGroup;
    private Thread worker;


    public SettingsScreen() {
        // The default "10" is replaced here by the stored page size.
        this.cacheSize = String.valueOf(Settings.pageSize);
        this.cacheSizeField = new TextInputItem(Localizer.localize("Cache"), this.cacheSize, 1024, TextField.NUMERIC, 1, this.font);
        this.addItem(this.cacheSizeField);
        this.loadPictureItem = new ToggleItem(Localizer.localize("Load Picture"), this.font, Settings.loadPictures, false);
        this.addItem(this.loadPictureItem);
        this.showTimeItem = new ToggleItem(Localizer.localize("Show time"), this.font, Settings.showTime, false);
        this.addItem(this.showTimeItem);
        this.fullColorItem = new ToggleItem(Localizer.localize("Image compression ratio"), Localizer.localize("Full Color"), this.font, true, true);
        this.addItem(this.fullColorItem);
        this.semiColorItem = new ToggleItem(Localizer.localize("Semi Color"), this.font, false, true);
        this.addItem(this.semiColorItem);
        this.compressionGroup = new RadioGroup();
        this.compressionGroup.addItem(this.fullColorItem);
        this.compressionGroup.addItem(this.semiColorItem);
        // A level of 100 selects Full Color, and every other level selects Semi Color.
        this.compressionGroup.select(Settings.level == 100 ? 0 : 1);
        this.listViewItem = new ToggleItem(Localizer.localize("ViewSetting"), Localizer.localize("ListView"), this.font, true, true);
        this.addItem(this.listViewItem);
        this.iconViewItem = new ToggleItem(Localizer.localize("IconView"), this.font, false, true);
        this.addItem(this.iconViewItem);
        this.viewGroup = new RadioGroup();
        this.viewGroup.addItem(this.listViewItem);
        this.viewGroup.addItem(this.iconViewItem);
        this.viewGroup.select(Settings.listView ? 0 : 1);
        this.homeAddressField = new TextInputItem(Localizer.localize("Set home address"), Settings.homeUrl, 1024, TextField.URL, 1, this.font);
        this.addItem(this.homeAddressField);
        this.setText(Localizer.localize("Save"));
        this.setHint(Localizer.localize("Back"));
        this.setTitle(Localizer.localize("Settings"));
    }

    public final boolean handleBack() {
        this.goBack();
        return true;
    }

    public final boolean refresh() {
        String cacheText = this.cacheSizeField.getText();
        String homeText = this.homeAddressField.getText();
        // An empty or null field shows a message and keeps the screen open; the method returns
        // true in both cases.
        if (cacheText == null || "".equals(cacheText) || homeText == null || "".equals(homeText)) {
            AppResources.dictScreen.showMessage(Localizer.localize("The form contents is empty."));
        } else {
            // Saving runs on its own thread, so goBack happens without waiting for Settings.save.
            this.worker = new Thread(this);
            this.worker.start();
            this.goBack();
        }
        return true;
    }

    public final void run() {
        int compression;
        int pageSize;
        String cacheText = this.cacheSizeField.getText();
        // Parsed in base 10, then clamped to 10..100: 5 becomes 10, 250 becomes 100 and 42 stays
        // 42.
        pageSize = Integer.parseInt(cacheText, 10);
        if (pageSize < 10) {
            pageSize = 10;
        } else if (pageSize > 100) {
            pageSize = 100;
        }
        boolean loadPicture = this.loadPictureItem.isChecked();
        compression = this.compressionGroup.selectedIndex();
        int view = this.viewGroup.selectedIndex();
        boolean showTime = this.showTimeItem.isChecked();
        String homeUrl = this.homeAddressField.getText();
        Settings.pageSize = pageSize;
        Settings.loadPictures = loadPicture;
        Settings.showTime = showTime;
        Settings.counter = 1;
        // Radio index 1 (Semi Color) stores level 50 and index 0 stores 100, the mapping the
        // constructor reads back.
        Settings.level = (byte)(compression == 1 ? 50 : 100);
        Settings.listView = view == 0;
        Settings.homeUrl = homeUrl;
        // Reloading after saving lets the fields below show what Settings now holds, such as the
        // clamped page size.
        Settings.save();
        Settings.load();
        this.cacheSizeField.setText(String.valueOf(Settings.pageSize));
        this.loadPictureItem.setChecked(Settings.loadPictures);
        this.showTimeItem.setChecked(Settings.showTime);
        this.compressionGroup.select(Settings.level == 100 ? 0 : 1);
        this.viewGroup.select(Settings.listView ? 0 : 1);
        this.homeAddressField.setText(Settings.homeUrl);
        // List view (index 0) calls showList on the home screen, and icon view calls
        // showGrid.
        if (Settings.listView) {
            AppResources.homeScreen.showList();
        } else {
            AppResources.homeScreen.showGrid();
        }
        // The history is rebuilt with the new page size after the view change.
        AppResources.rssScreen.createHistory(Settings.pageSize);
    }
}
