package unnamed;

/**
 * Action that activates the file browser.
 */
final class OpenFileEntryAction implements Action {
  private FileBrowser target;

  OpenFileEntryAction(FileBrowser target) {
    this.target = target;
  }

  public final void execute() {
    // Activates the same browser instance that was given at construction time.
    target.activate();
  }
}
