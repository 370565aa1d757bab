package unnamed;

/**
 * Action that calls {@link FileBrowser#showCreateFolderForm(FileBrowser)}.
 */
final class ReloadAction2 implements Action {
  private FileBrowser target;

  ReloadAction2(FileBrowser target) {
    this.target = target;
  }

  public final void execute() {
    // Passes the browser given at construction to the static form helper.
    FileBrowser.showCreateFolderForm(target);
  }
}
