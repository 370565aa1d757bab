/*
 * Executing passes the stored file browser to FileBrowser's static showCreateFolderForm, which
 * does the work.
 */
package unnamed;

/**
 * Action that calls {@link FileBrowser#showCreateFolderForm(FileBrowser)}.
 */
final class CreateFolderAction implements Action {
  private FileBrowser target;

  CreateFolderAction(FileBrowser target) {
    this.target = target;
  }

  public final void execute() {
    FileBrowser.showCreateFolderForm(target);
  }
}
