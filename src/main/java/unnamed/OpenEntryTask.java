package unnamed;

/**
 * Task that resolves the currently selected entry by navigating to directories or opening files.
 */
final class OpenEntryTask implements Runnable {
  private FileBrowser target;

  OpenEntryTask(FileBrowser owner) {
    this.target = owner;
  }

  /**
   * Names ending in "/" and the ".." entry change directory. Any other name is read as a file, but
   * only when a current item stub exists; otherwise nothing happens.
   */
  public final void run() {
    // directories and ".." are navigated into
    if (FileBrowser.getSelectedName(target).endsWith("/")
        || FileBrowser.getSelectedName(target).equals("..")) {
      // change folder
      target.changeDirectory(FileBrowser.getSelectedName(target));
    } else // open the file
    if (FileBrowser.getCurrentItemStub(target) != null) {
      target.readFile(FileBrowser.getSelectedName(target));
    }
  }
}
