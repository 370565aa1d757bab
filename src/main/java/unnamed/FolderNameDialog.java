/*
 * Dialog that asks for a folder name in one text field; getFolderName and setFolderName read and
 * write that field.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

public final class FolderNameDialog
extends ChatScreen {
    /**
     * The label comes first and no initial text is passed, as SettingsScreen passes its start
     * value second; the field takes up to 1024 characters of any kind.
     */
    private TextInputItem folderName = new TextInputItem(Localizer.localize("New Folder"), null, 1024, TextField.ANY, 1, this.font);

    public FolderNameDialog() {
        this.addItem(this.folderName);
        this.setTitle(Localizer.localize("Folder Name"));
        this.setText(Localizer.localize("OK"));
        this.setHint(Localizer.localize("Cancel"));
    }

    public final String getFolderName() {
        return this.folderName.getText();
    }

    public final void close() {
        this.selectedDetail = 0;
    }

    public final void setFolderName(String string) {
        this.folderName.setText(string);
    }

    public final boolean handleBack() {
        this.goBack();
        return false;
    }
}
