package unnamed;

/**
 * Thread that runs {@link FileBrowser#save()}.
 */
final class SaveThread extends Thread {
  private FileBrowser owner;

  SaveThread(FileBrowser owner) {
    this.owner = owner;
  }

  /**
   * Runs save on this new thread, not the starter's thread.
   */
  public final void run() {
    owner.save();
  }
}
