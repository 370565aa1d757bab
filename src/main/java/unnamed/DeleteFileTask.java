package unnamed;

/**
 * Task that calls {@link FileBrowser#deleteEntry(FileBrowser, String)} with the given path.
 */
final class DeleteFileTask implements Runnable {
  private FileBrowser target;
  private final String path;

  DeleteFileTask(FileBrowser owner, String path) {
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
