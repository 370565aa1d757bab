package unnamed;

final class DeleteBookmarkAction
  implements Action
{
  private BookmarkManager model;

  DeleteBookmarkAction(BookmarkManager model)
  {
    this.model = model;
  }

  /**
   * Runs on a separate thread, so execute returns at once.
   */
  public final void execute() {
	  DeleteFolderThread thread = new DeleteFolderThread(model);
	  thread.start();
  }
}
