package unnamed;

final class SyncAction
  implements Action
{
  private BookmarkManager model;

  SyncAction(BookmarkManager model)
  {
    this.model = model;
  }

  /**
   * Runs on a separate thread, so perform returns at once.
   */
  public final void perform() {
	  DeleteFolderThread thread = new DeleteFolderThread(model);
	  thread.start();
  }
}
