/*
 * Arranges a screen's items either as a grid of fixed cells or as one full-width list, setting
 * each item's position and size and the total content height that scrolling uses. addCell places
 * items one at a time as they are added, while showGrid and showList re-lay out every item already
 * present and repaint. Scrolling moves scrollOffset by one cell height per step.
 */
package unnamed;

/**
 * Grid of cells laid out as rows of `columns` items. cellWidth is the horizontal step and
 * cellHeight the vertical step.
 */
public class GridLayout extends ChatScreen {
  private int columns;
  private int row;
  private int paddingX;
  private int paddingY;
  private int cellWidth;
  private int cellHeight;
  private int originX, itemCount;
  
  public GridLayout() {
    contentWidth = maxLineWidth;
    // Column count is how many 76-pixel slots fit the width, e.g. 240/76 gives 3; the width must
    // be at least 76, because a column count of 0 makes the % columns in addCell and showGrid
    // throw ArithmeticException.
    columns = contentWidth / 76;
    // With 3 columns and at least 9 items the selection starts at detail entry 4, the middle cell
    // of the first 3x3 block when every item is focusable; otherwise it starts at the first entry.
    if (columns == 3 && items.size() >= 9) {
      selectedDetail = 4;
    } else {
      selectedDetail = 0;
    }
    paddingX = 12;
    paddingY = 7;
    cellWidth = 72;
    cellHeight = 67;
    scrollStep = cellHeight;
    // Reserves the first row's height up front; addCell adds one more cell height each time a row
    // fills.
    contentHeight += cellHeight;
  }
  
  public final void addCell(BaseLayoutItem item) {
    // Position comes from the running count, e.g. 3 columns and itemCount 4 give column 1, so x is
    // originX + 72, and with row 1 y is scrollOffset + 67 + 7; every cell is 60 by 60.
    item.setX(originX + itemCount % columns * cellWidth);
    item.setY(scrollOffset + row * cellHeight + paddingY);
    item.setHeight(cellHeight - paddingY);
    item.setWidth(cellWidth - paddingX);

    if ((itemCount + 1) % columns == 0) {
      row++;
      contentHeight += cellHeight;
    }
    if (item.isFocusable()) {
      SelectionState state = new SelectionState();
      // Read before the addElement below, so the stored index is the position the new item is
      // about to take.
      state.setIndex(items.size());
      detailItems.addElement(state);
    }
    items.addElement(item);
    itemCount++;
    // Re-evaluated on each add, so a 3-column grid switches its selection to entry 4 when the
    // ninth item arrives.
    if (columns == 3 && items.size() >= 9) {
      selectedDetail = 4;
    } else {
      selectedDetail = 0;
    }
  }
  
  public final void showList() {
    selectedDetail = 0;
    scrollOffset = 0;
    int size = items.size();
    BaseLayoutItem item = null;
    
    row = 0;
    int listHeight = 0;
    
    for (int i = 0; i < size; i++) {
      item = (BaseLayoutItem) items.elementAt(i);
      item.setX(originX);
      // Rows step by 36 pixels while each item is 38 high, so neighbours overlap by 2 pixels, yet
      // listHeight counts the full 38 per item.
      item.setY(scrollOffset + i * 36);
      item.setHeight(38);
      item.setWidth(contentWidth);
      item.setVisible(true);
      listHeight += 38;
    }
    
    contentHeight = listHeight;
    AppState.getStateHandler().repaint();
  }

  public final void showGrid() {
    if (columns == 3 && items.size() >= 9) {
      selectedDetail = 4;
    } else {
      selectedDetail = 0;
    }
    scrollOffset = 0;
    row = 0;
    int num = items.size();
    BaseLayoutItem btn = null;
    // Starts at one cell height for the first row, as the constructor does, and grows by one cell
    // height per completed row.
    int gridHeight = cellHeight;
    
    for (int i = 0; i < num; i++) {
      btn = (BaseLayoutItem) items.elementAt(i);
      btn.setX(originX + i % columns * cellWidth);
      btn.setY(scrollOffset + row * cellHeight + paddingY);
      btn.setHeight(cellHeight - paddingY);
      btn.setWidth(cellWidth - paddingX);
      
      if ((i + 1) % columns == 0) {
        row++;
        gridHeight += cellHeight;
      }
      btn.setVisible(false);
    }
    
    contentHeight = gridHeight;
    AppState.getStateHandler().repaint();
  }

  public final void scrollUp() {
    scrollOffset -= scrollStep;
    if (scrollOffset < 0) {
      scrollOffset = 0;
    }
  }

  public final void scrollDown() {
    scrollOffset += scrollStep;
    // Clamps so that one step of content stays in view, e.g. contentHeight 134 and step 67 cap the
    // offset at 67.
    if (scrollOffset > contentHeight - scrollStep) {
      scrollOffset = contentHeight - scrollStep;
    }
  }
}
