/*
 * Executing calls saveAsync on the file browser given at construction; no other state is kept.
 */
package unnamed;

/**
 * Action that calls {@link FileBrowser#saveAsync()}.
 */
final class SaveFileAction implements Action {
  private FileBrowser target;

  SaveFileAction(FileBrowser target) {
    this.target = target;
  }

  public final void execute() {
    target.saveAsync();
  }
}
