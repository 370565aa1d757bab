/*
 * A form with a single folder name field that creates a directory through a FileBrowser listener.
 * Confirming calls refresh, which runs the work on a new thread. That thread checks the name and
 * file system support, asks the listener to create the folder, and goes back on success or shows a
 * message on failure. When no listener is set, a valid name has no effect.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

import com.raltador.AppResources;

public final class CreateFolderForm extends ChatScreen implements Runnable {

    private TextInputItem nameField;
    private Thread worker;
    private FileBrowser listener;

    public CreateFolderForm() {
        super();
        // The name field accepts any text, up to 1024 characters.
        this.nameField = new TextInputItem(null, Localizer.localize("Folder name:") , null, 1024, TextField.ANY, 1, font);
        this.setTitle(Localizer.localize("Create folder"));
        this.setText(Localizer.localize("Create"));
        this.setHint(Localizer.localize("Cancel"));
        this.addItem(this.nameField);
    }

    public final void setListener(FileBrowser listener) {
        this.listener = listener;
    }

    /**
     * Returns true to report the back key as handled after leaving the form.
     */
    public final boolean handleBack() {
        this.goBack();
        return true;
    }

    // Folder creation runs on its own thread.
    public final boolean refresh() {
        this.worker = new Thread(this);
        this.worker.start();
        return true;
    }

    public final void run() {
        CreateFolderForm form = this;

        String name;
        // The name must be non-empty and the phone must support file access, or the else branch
        // shows a message.
        if (!TextUtil.isEmpty(name = this.nameField.getText())
                && FileConnectionSupport.isFileSupported()) {
            if (form.listener != null) {
                boolean result;

                if (result = form.listener.createFolder(name)) {
                    form.goBack();
                } else {
                    AppResources.dictScreen.showMessage(Localizer.localize("Can not create a folder in this directory."));
                }

                return;
            }
        } else {
            // Missing file system support is reported before an empty name is.
            if (!FileConnectionSupport.isFileSupported()) {
                AppResources.dictScreen.showMessage(Localizer.localize("Your phone does not support file system."));
                return;
            }

            AppResources.dictScreen.showMessage(Localizer.localize("The form contents is empty."));
        }

    }
}
