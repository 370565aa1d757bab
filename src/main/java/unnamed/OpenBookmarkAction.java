package unnamed;

import com.raltador.AppResources;

final class OpenBookmarkAction
  implements Action
{
  private BookmarkManager model;

  OpenBookmarkAction(BookmarkManager model)
  {
    this.model = model;
  }

  public final void execute() {
    int index;
    // An entry with an icon is a folder: open it instead of navigating
    if (BookmarkManager.getEntries(model)[0][(index = BookmarkManager.getList(model).getFocusedIndex())].icon != null) {
      String title = BookmarkManager.getEntries(model)[0][index].label;
      String url = model.readPath(BookmarkManager.getEntries(model)[0][index].order);
      // Opening a folder saves the current level in slot 1 and empties slot 0 for the folder's
      // contents.
      BookmarkManager.getEntries(model)[1] = BookmarkManager.getEntries(model)[0];
      BookmarkManager.getEntries(model)[0] = null;
      BookmarkManager.openFolder(model, title, url);
    } else {
      String url = model.readPath(BookmarkManager.getEntries(model)[0][index].order);
      // A bookmark opened inside a folder returns to the root list, which the rss screen goes
      // back to. At the root, slot 1 may hold an old copy of the list.
      if (!"raltadorBookmarks".equals(BookmarkManager.getStoreName(model))) {
        new ShowRootFolderAction(model).execute();
      }
      AppState.getStateHandler().showScreen(AppResources.rssScreen, BookmarkManager.getList(model));
      AppResources.rssScreen.navigate(url, false);
    }
  }
}
