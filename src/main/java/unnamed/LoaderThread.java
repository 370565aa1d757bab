package unnamed;

/**
 * Thread that runs {@link FileBrowser#save()}.
 */
final class LoaderThread extends Thread {
  private FileBrowser owner;

  LoaderThread(FileBrowser owner) {
    this.owner = owner;
  }

  /**
   * Runs save on this new thread, not the starter's thread.
   */
  public final void run() {
    owner.save();
  }
}
