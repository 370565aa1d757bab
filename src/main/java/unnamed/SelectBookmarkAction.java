package unnamed;

final class SelectBookmarkAction
  implements Action
{
  private BookmarkManager model;

  SelectBookmarkAction(BookmarkManager model)
  {
    this.model = model;
  }

  /**
   * Records the focused entry as selected. A bookmark opens the editor filled with its name and
   * URL, and a folder opens the folder menu with its title. The current screen becomes the back
   * target.
   */
  public final void perform() {
    BookmarkManager.setSelectedIndex(model, BookmarkManager.getList(model).getFocusedIndex());
    if (BookmarkManager.getEntries(model)[0][BookmarkManager.getSelectedIndex(model)].children == null) {
      BookmarkManager.getMenu(model).setName(BookmarkManager.getEntries(model)[0][BookmarkManager.getSelectedIndex(model)].title);
      String url = model.readName(BookmarkManager.getEntries(model)[0][BookmarkManager.getSelectedIndex(model)].key);
      BookmarkManager.getMenu(model).setAddress(url);
      AppState.getStateHandler().showScreen(BookmarkManager.getMenu(model), AppState.getStateHandler().getCurrent());
    } else {
      BookmarkManager.getMenuHandler(model).setName(BookmarkManager.getEntries(model)[0][BookmarkManager.getSelectedIndex(model)].title);
      AppState.getStateHandler().showScreen(BookmarkManager.getMenuHandler(model), AppState.getStateHandler().getCurrent());
    }
  }
}
