/*
 * Swaps the focused bookmark entry with the one below it. Nothing happens when the last row has
 * focus.
 */
package unnamed;

final class MoveDownAction
  implements Action
{
  private BookmarkManager model;

  MoveDownAction(BookmarkManager model)
  {
    this.model = model;
  }

  public final void execute() {
    int index;
    if ((index = BookmarkManager.getList(model).getFocusedIndex()) != BookmarkManager.getList(model).getItemCount() - 1)
      BookmarkManager.swapEntries(model, index + 1, index);
  }
}
