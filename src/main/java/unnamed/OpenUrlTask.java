package unnamed;

/**
 * Task that calls {@link FileBrowser#deleteEntry(FileBrowser, String)} with the given path.
 */
final class OpenUrlTask implements Runnable {
  private FileBrowser target;
  private final String path;

  OpenUrlTask(FileBrowser owner, String path) {
    this.target = owner;
    this.path = path;
  }

  /**
   * Deletes the path fixed at construction, not the entry selected now.
   */
  public final void run() {
    synchronized (target) {
      FileBrowser.deleteEntry(target, path);
    }
  }
}
