package unnamed;

final class NewBookmarkAction
  implements Action
{
  private BookmarkManager model;

  NewBookmarkAction(BookmarkManager model)
  {
    this.model = model;
  }

  public final void execute() {
    // -1 points at no existing entry. The editor starts with only the scheme prefix and no name.
    BookmarkManager.setSelectedIndex(model, -1);
    BookmarkManager.getMenu(model).setUrl("http://");
    BookmarkManager.getMenu(model).setBookmarkTitle(null);
    AppState.getStateHandler().showScreen(BookmarkManager.getMenu(model), BookmarkManager.getList(model));
  }
}
