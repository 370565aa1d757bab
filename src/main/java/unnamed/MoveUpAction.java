/*
 * Swaps the focused bookmark entry with the one above it. The first row, index 0, stays in place.
 */
package unnamed;

final class MoveUpAction
  implements Action
{
  private BookmarkManager model;

  MoveUpAction(BookmarkManager model)
  {
    this.model = model;
  }

  public final void execute() {
    int index;
    if ((index = BookmarkManager.getList(model).getFocusedIndex()) != 0)
      BookmarkManager.swapEntries(model, index - 1, index);
  }
}
