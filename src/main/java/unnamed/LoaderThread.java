package unnamed;

/**
 * Thread that runs {@link FileBrowser#syncSelection()}.
 */
final class LoaderThread extends Thread {
  private FileBrowser owner;

  LoaderThread(FileBrowser owner) {
    this.owner = owner;
  }

  /**
   * Runs syncSelection on this new thread, not the starter's thread.
   */
  public final void run() {
    owner.syncSelection();
  }
}
