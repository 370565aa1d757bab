/*
 * Opens an edit screen for the focused bookmark entry and returns to the current screen
 * afterwards. A plain entry opens the bookmark form and a folder opens the folder-name screen.
 */
package unnamed;

final class EditEntryAction
  implements Action
{
  private BookmarkManager model;

  EditEntryAction(BookmarkManager model)
  {
    this.model = model;
  }

  public final void execute() {
    // Stores the focused row as the selected index, which the following steps use to index the
    // current list in entries slot 0.
    BookmarkManager.setSelectedIndex(model, BookmarkManager.getList(model).getFocusedIndex());
    // An entry with no icon is a plain bookmark, so the form gets its label and the url that
    // readPath returns for the entry's order.
    if (BookmarkManager.getEntries(model)[0][BookmarkManager.getSelectedIndex(model)].icon == null) {
      BookmarkManager.getMenu(model).setBookmarkTitle(BookmarkManager.getEntries(model)[0][BookmarkManager.getSelectedIndex(model)].label);
      String url = model.readPath(BookmarkManager.getEntries(model)[0][BookmarkManager.getSelectedIndex(model)].order);
      BookmarkManager.getMenu(model).setUrl(url);
      AppState.getStateHandler().showScreen(BookmarkManager.getMenu(model), AppState.getStateHandler().getCurrent());
    } else {
      BookmarkManager.getMenuHandler(model).setFolderName(BookmarkManager.getEntries(model)[0][BookmarkManager.getSelectedIndex(model)].label);
      AppState.getStateHandler().showScreen(BookmarkManager.getMenuHandler(model), AppState.getStateHandler().getCurrent());
    }
  }
}
