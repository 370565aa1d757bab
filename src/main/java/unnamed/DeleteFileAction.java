/*
 * Executing hands the stored file browser to FileBrowser's static deleteSelectedAsync; the action
 * itself deletes nothing.
 */
package unnamed;

/**
 * Action that delegates to {@link FileBrowser#deleteSelectedAsync(FileBrowser)}.
 */
final class DeleteFileAction implements Action {
  private FileBrowser target;

  DeleteFileAction(FileBrowser target) {
    this.target = target;
  }

  public final void execute() {
    FileBrowser.deleteSelectedAsync(target);
  }
}
