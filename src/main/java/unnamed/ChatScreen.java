package unnamed;

import com.raltador.AppResources;
import com.raltador.BaseMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Scrollable page that lays out items left-to-right, wrapping to a new row when a line is full,
 * and lets the user move between the links on it.
 */
public class ChatScreen extends ItemListPage {
  /** Height of the current text line (glyph row height). */
  private int lineHeight;
  /** Current horizontal cursor within the active line. */
  private int lineX;
  protected int scrollStep;
  /** Y offset of the current line within layout space. */
  private int rowTop;
  /** Set after scrolling so the next paint selects the link at the first visible item. */
  protected boolean scrollPending = false;
  /** True when the last item is fully visible. */
  public boolean atEnd;
  /** Maximum width allowed for a single line before wrapping. */
  protected int maxLineWidth;
  /** Current text color for new tokens. */
  private int textColor;
  /** Client identifier loaded from RMS. */
  public String clientId;
  /** Y coordinate of the bottom boundary of the scrollable area. */
  protected int bottomY;
  private RecordStore recordStore = null;

  /**
   * Starts with atEnd true, so an empty page never scrolls down. The first row takes the font
   * height, the usable line width is the screen width minus the margin, and bottomY is the screen
   * height minus the header height.
   */
  public ChatScreen() {
    atEnd = true;
    items = new Vector<BaseLayoutItem>();
    detailItems = new Vector<SelectionState>();
    menu = new MenuScreen();
    lineHeight = font.getHeight();
    maxLineWidth = AppState.getStateHandler().width - DrawUtil.getMargin();
    bottomY = AppState.getStateHandler().height - DrawUtil.headerHeight;
  }

  /**
   * Appends an item to the flow layout, wrapping to a new row when it exceeds the available width.
   *
   * @param item item to add
   */
  public final void addItem(BaseLayoutItem item) {
    int w = item.getWidth();
    int h = item.getHeight();
    // The wrap test uses the full screen width, not maxLineWidth, so an item may end inside the
    // margin strip. An item wider than the screen still goes on a row of its own at x 0 and is not
    // split.
    if (w > AppState.getStateHandler().width - lineX) {
      // Handle the case where adding w would exceed the available width.
      // The new row starts below the previous row's height and takes this item's height. Example:
      // rowTop 0, lineHeight 14, item height 20 gives rowTop 14, lineHeight 20, contentHeight 34.
      lineX = 0;
      rowTop += lineHeight;
      lineHeight = h;
      contentHeight = rowTop + lineHeight;
      item.setX(lineX);
      item.setY(rowTop);
      lineX += w;
    } else {
      item.setX(lineX);
      item.setY(rowTop);
      growLine(h);
      lineX += w;
      contentHeight = rowTop + lineHeight;
    }
    // The SelectionState index must be read before addElement so that it equals the position this
    // item is about to take.
    if (item.isFocusable()) {
      SelectionState in = new SelectionState();
      in.setIndex(items.size());
      detailItems.addElement(in);
    }
    items.addElement(item);
  }

  /**
   * Clears all stored items and selection state so the screen can rebuild content from scratch.
   */
  public final void reset() {
    // lineHeight is left unchanged, so the first row after a reset starts with the last row's
    // height.
    this.contentHeight = 0;
    this.lineX = 0;
    this.rowTop = 0;
    this.contentWidth = 0;
    this.scrollOffset = 0;
    this.selectedDetail = 0;
    this.selectedIndex = 0;
    items.removeAllElements();
    detailItems.removeAllElements();
  }

  /**
  * Renders the page contents to the provided graphics handle.
  *
  * @param g graphics context
  * @param w canvas width
  * @param h canvas height
  */
  public void drawContent (Graphics g, int w, int h) {
    // The incoming clip is saved so it can be restored after the translated painting.
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    g.setFont(font);
    if (clipY >= viewportHeight || items == null || items.isEmpty()) {

    } else {
      OffsetGraphics offsetGraphics;
      boolean reachedTop = false;
      boolean forward = false;
      offsetGraphics = new OffsetGraphics(g);
      // Content y is drawn at screen y + font height + 5 - scrollOffset. Example: font height 12,
      // scrollOffset 100: an item at y 100 paints at screen y 17. The clip leaves two font heights
      // of the canvas unpainted.
      if (scrollOffset >= 0) {
        offsetGraphics.translate(0, font.getHeight() + 5 - scrollOffset);
        offsetGraphics.intersectClip(0, scrollOffset, w, h - 2 * font.getHeight());
      }
      if (selectedIndex >= items.size()) {
        selectedIndex = items.size() - 1;
      }
      BaseLayoutItem item = null;
      // find the first item of the row at the top of the viewport
      for (; selectedIndex >= 0 && selectedIndex < items.size();) {
        item = items.elementAt(selectedIndex);
        // The walk goes backward until it reaches an item at or above the viewport top
        // (reachedTop), then back to that row's start (x == 0). forward then turns it around,
        // stopping at the first item whose bottom lies below scrollOffset.
        if (forward) {
          if (item.getY() + item.getHeight() > scrollOffset) {
            break;
          }
        } else if (item.getY() <= scrollOffset
            && item.getY() + item.getHeight() > scrollOffset) {
          reachedTop = true;
        } else if (reachedTop) {
          if (item.getX() == 0) {
            forward = true;
            // No step here, so the row-start item is checked again in forward mode.
            continue;
          }
        } else if (item.getY() + item.getHeight() <= scrollOffset) {
          reachedTop = true;
          if (item.getX() == 0) {
            forward = true;
            continue;
          }
        }
        if (forward) {
          selectedIndex++;
        } else {
          selectedIndex--;
        }
      }
      // The walk can run past either end, so the index is clamped back into range.
      if (selectedIndex < 0) {
        selectedIndex = 0;
      } else if (selectedIndex >= items.size()) {
        selectedIndex = items.size() - 1;
      }
      int visibleLink = syncSelection();
      // After a scroll the selection jumps to the link at, or just after, the first visible item.
      if (scrollPending) {
        selectedDetail = visibleLink;
        scrollPending = false;
      }
      SelectionState link = null;
      // With no links, link stays null and no item is highlighted.
      if (detailItems != null && detailItems.size() > 0) {
        link = (SelectionState) detailItems.elementAt(selectedDetail);
      }
      boolean pastBottom = false;
      // The first item below the viewport sets pastBottom. Painting then stops at the next row
      // start below it, so one row past the bottom is walked but not painted.
      while (selectedIndex < items.size()) {
        item = items.elementAt(selectedIndex);
        if (item.getY() >= scrollOffset + viewportHeight) {
          if (pastBottom && item.getX() == 0) {
            break;
          }
          pastBottom = true;
        } else {
          // An item is highlighted when its index lies in [index, index + step) of the selected
          // link.
          item.paint(offsetGraphics,
              link != null && link.getIndex() <= selectedIndex
              && selectedIndex
              < link.getIndex() + link.getStep());
        }
        selectedIndex++;
      }
      // item is the last one examined. The page counts as at its end once the walk reached the
      // last item and that item's bottom fits inside the viewport.
      atEnd = item == null || selectedIndex >= items.size()
          && item.getY() + item.getHeight() <= scrollOffset + viewportHeight;
      // Undoes the translation and restores the saved clip so later drawing on g is not shifted.
      if (scrollOffset >= 0) {
        offsetGraphics.translate(0, -font.getHeight() - 5 + scrollOffset);
        offsetGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
      }
    }
  }

  /**
  * Finds the link whose item index matches {@link #selectedIndex}, searching from {@link #selectedDetail}.
  *
  * @return detail index aligned with the active layout item
  */
  private int syncSelection () {
    // Returns the link whose item index equals selectedIndex, otherwise the first link after it;
    // the search clamps at the first and last link. The outer loop runs at most once and guards
    // against an empty link list or an index out of range. In that case, or on an exception,
    // selectedDetail is returned unchanged.
    int i = selectedDetail;
    for (; detailItems != null && detailItems.size() > 0
        && selectedIndex < items.size();) {
      try {
        SelectionState link = (SelectionState) detailItems.elementAt(i);
        boolean forward = link.getIndex() < selectedIndex;
        for (;;) {
          link = (SelectionState) detailItems.elementAt(i);
          if (link.getIndex() == selectedIndex) {
            break;
          }
          if (link.getIndex() < selectedIndex) {
            if (!forward) {
              if (i < detailItems.size() - 1) {
                i++;
              }
              break;
            }
            if (i < detailItems.size() - 1) {
              i++;
            } else {
              break;
            }
          } else if (forward || i <= 0) {
            break;
          } else {
            i--;
          }
        }
      } catch (Exception exception) {
        exception.printStackTrace();
      }
      break;
    }
    return i;
  }

  /**
   * Handles a key press.
   *
   * @param i key code
   * @return always {@code true}
   */
  public boolean handleKey (int i) {
    // 49 to 54 are the Canvas KEY_NUM1 to KEY_NUM6 codes. 1 and 4 page by half a screen, 3 and 6
    // jump to the top and bottom, and 5 selects like -5.
    switch (i) {
      case -5:
        selectCurrent();
        break;
      case -4:
        moveSelection(true);
        break;
      case -3:
        moveSelection(false);
        break;
      case -2:
        moveSelectionSkip(true);
        break;
      case -1:
        moveSelectionSkip(false);
        break;
      case Canvas.KEY_NUM1:
        setAutoScroll(false);
        break;
      case Canvas.KEY_NUM2:
        goBack();
        break;
      case Canvas.KEY_NUM3:
        scrollToTop();
        break;
      case Canvas.KEY_NUM4:
        setAutoScroll(true);
        break;
      case Canvas.KEY_NUM5:
        selectCurrent();
        break;
      case Canvas.KEY_NUM6:
        scrollToBottom();
        break;
      default:
        break;
    }
    return true;
  }

  /**
   * Handles the navigation keys only.
   *
   * @param i key code
   * @return always {@code true}
   */
  public final boolean handleCommand (int i) {
    // Uses the same navigation mapping as handleKey, without select, back or jumps.
    switch (i) {
      case -4:
        moveSelection(true);
        break;
      case -3:
        moveSelection(false);
        break;
      case -2:
        moveSelectionSkip(true);
        break;
      case -1:
        moveSelectionSkip(false);
        break;
      case Canvas.KEY_NUM1:
        setAutoScroll(false);
        break;
      case Canvas.KEY_NUM4:
        setAutoScroll(true);
        break;
      default:
        break;
    }
    return true;
  }

  /**
   * Activates the selected link: runs its handler, or activates its first item when it has none.
   */
  public void activate () {
    // An out-of-range or negative selectedDetail does nothing, but the screen still repaints.
    if (detailItems == null || selectedDetail < 0
        || selectedDetail >= detailItems.size()) {
    } else {
      SelectionState gv;
      gv = (SelectionState) detailItems.elementAt(selectedDetail);
      // A link without a handler activates the item at its first index.
      if (gv.getHandler() == null) {
        BaseLayoutItem otherItem = items
            .elementAt(gv.getIndex());
        otherItem.activate(this);
      } else {
        gv.invokeHandler();
      }
    }
    AppState.getStateHandler().repaint();
  }

  /**
   * Selects the currently highlighted item by invoking its handler.
   *
   * @return always {@code true}
   */
  public boolean selectCurrent () {
    activate();
    return true;
  }

  public boolean handleFire () {
    return selectCurrent();
  }

  /**
   * Scrolls half a page down or up and schedules a repaint.
   *
   * @param flag {@code true} to scroll down
   */
  public final void setAutoScroll (boolean flag) {
    // scrollPending is set only when a scroll actually happened, so the next paint selects the
    // first visible link.
    if (flag) {
      if (!atEnd) {
        scrollDown();
        scrollPending = true;
      }
    } else if (scrollOffset > 0) {
      scrollUp();
      scrollPending = true;
    }
    AppState.getStateHandler().repaint();
  }

  /**
  * Scrolls the viewport up by half the visible height and clamps at zero.
  */
  public void scrollUp () {
    scrollOffset -= viewportHeight / 2;
    if (scrollOffset < 0) {
      scrollOffset = 0;
    }
  }

  /**
   * Scrolls the viewport down by half the visible height and clamps at the bottom.
   */
  public void scrollDown () {
    // Example: viewport 200 moves the offset by 100. If the content is shorter than the viewport
    // the clamp yields a negative offset; drawContent applies its translation only when the offset
    // is at least 0.
    scrollOffset += viewportHeight / 2;
    if (scrollOffset > contentHeight - viewportHeight) {
      scrollOffset = contentHeight - viewportHeight;
    }
  }

  /**
   * Resets the viewport to the top of the page.
   */
  public final void scrollToTop () {
    scrollOffset = 0;
    selectedDetail = 0;
    AppState.getStateHandler().repaint();
  }

  /**
   * Jumps the viewport to the bottom-most position.
   */
  public final void scrollToBottom () {
    // With no links this sets selectedDetail to -1, which activate treats as no selection.
    if (contentHeight > viewportHeight) {
      scrollOffset = contentHeight - viewportHeight;
    }
    selectedDetail = detailItems.size() - 1;
    AppState.getStateHandler().repaint();
  }

  /**
   * Moves the selection to the next or previous link, scrolling where needed.
   *
   * @param flag {@code true} to move forward
   */
  public void moveSelection (boolean flag) {
    // At the last link, forward only scrolls. Otherwise the selection advances when the current
    // link ends at least one font height above the viewport bottom, or when the next link starts
    // inside the viewport.
    if (flag) {
      if (detailItems == null || selectedDetail >= detailItems.size() - 1) {
        if (!atEnd) {
          scrollDown();
        }
      } else {
        SelectionState gv = (SelectionState) detailItems
            .elementAt(selectedDetail);
        BaseLayoutItem otherItem;
        otherItem = items
            .elementAt(gv.getIndex());
        if (otherItem.getY() + otherItem.getHeight()
            <= scrollOffset + viewportHeight - font.getHeight()) {
          selectedDetail++;
          SelectionState gv2 = (SelectionState) detailItems
              .elementAt(selectedDetail);
          BaseLayoutItem w2 = items
              .elementAt(gv2.getIndex());
          if (w2.getY() >= scrollOffset
              + viewportHeight
              && !atEnd) {
            scrollDown();
          } else if (w2.getY() + w2.getHeight() >= scrollOffset
              + viewportHeight && !atEnd) {
            // A link that straddles the bottom edge is scrolled to the viewport top, clamped to
            // the last page.
            scrollOffset = w2.getY();
            if (scrollOffset > contentHeight
                - viewportHeight) {
              scrollOffset = contentHeight - viewportHeight;
            }
          }
        } else if (items
            .elementAt(((SelectionState) detailItems
            .elementAt(selectedDetail + 1))
            .getIndex()).getY() <= scrollOffset
            + viewportHeight) {
          selectedDetail++;
          SelectionState gv2 = (SelectionState) detailItems
              .elementAt(selectedDetail);
          BaseLayoutItem w2 = items
              .elementAt(gv2.getIndex());
          if (w2.getY() >= scrollOffset
              + viewportHeight
              && !atEnd) {
            scrollDown();
          } else if (w2.getY() + w2.getHeight() >= scrollOffset
              + viewportHeight && !atEnd) {
            scrollOffset = w2.getY();
            if (scrollOffset > contentHeight
                - viewportHeight) {
              scrollOffset = contentHeight - viewportHeight;
            }
          }
        } else if (!atEnd) {
          scrollDown();
        }
      }
    } else if (detailItems != null
        && selectedDetail > 0
        && selectedDetail < detailItems.size()) {
      BaseLayoutItem w2;
      w2 = items
          .elementAt(((SelectionState) detailItems
          .elementAt(selectedDetail)).getIndex());
      // A current link above the viewport is scrolled toward instead of leaving the selection.
      if (w2.getY() < scrollOffset) {
        scrollUp();
      } else {
        selectedDetail--;
        SelectionState gv2 = (SelectionState) detailItems
            .elementAt(selectedDetail);
        w2 = items
            .elementAt(gv2.getIndex());
        // The new link starts at or above the top edge, so the view goes up half a page. If the
        // link still reaches the bottom edge, the view aligns to its top.
        if (w2.getY() <= scrollOffset && scrollOffset > 0) {
          scrollUp();
          if (w2.getY() + w2.getHeight() >= scrollOffset
              + viewportHeight) {
            scrollOffset = w2.getY();
          }
        }
      }
    } else if (scrollOffset > 0) {
      scrollUp();
    }
    AppState.getStateHandler().repaint();
  }

  /**
   * Moves the selection by skipping items to the nearest row above/below while keeping the scroll position aligned.
   *
   * @param flag {@code true} to jump toward the end
   */
  public void moveSelectionSkip (boolean flag) {
    // Works like moveSelection, but the target comes from findNeighbor, which also sets
    // selectedDetail.
    if (flag) {
      if (detailItems == null
          || selectedDetail >= detailItems.size() - 1) {
        if (!atEnd) {
          scrollDown();
        }
      } else {
        SelectionState gv = (SelectionState) detailItems
            .elementAt(selectedDetail);
        BaseLayoutItem w = items
            .elementAt(gv.getIndex());
        if (w.getY() + w.getHeight()
            <= scrollOffset + viewportHeight - font.getHeight()) {
          BaseLayoutItem w2 = findNeighbor(w, true);
          if (w2.getY() >= scrollOffset + viewportHeight && !atEnd) {
            scrollDown();
          } else if (w2.getY() + w2.getHeight() >= scrollOffset + viewportHeight && !atEnd) {
            scrollOffset = w2.getY();
            if (scrollOffset > contentHeight
                - viewportHeight) {
              scrollOffset = contentHeight - viewportHeight;
            }
          }
        } else if (items
            .elementAt(((SelectionState) detailItems
            .elementAt(selectedDetail + 1))
            .getIndex()).getY() <= scrollOffset
            + viewportHeight) {
          BaseLayoutItem w2 = findNeighbor(w, true);
          if (w2.getY() >= scrollOffset + viewportHeight && !atEnd) {
            scrollDown();
          } else if (w2.getY() + w2.getHeight() >= scrollOffset + viewportHeight && !atEnd) {
            scrollOffset = w2.getY();
            if (scrollOffset > contentHeight
                - viewportHeight) {
              scrollOffset = contentHeight - viewportHeight;
            }
          }
        } else if (!atEnd) {
          scrollDown();
        }
      }
    } else if (detailItems != null && selectedDetail > 0
        && selectedDetail < detailItems.size()) {
      BaseLayoutItem w = items
          .elementAt(((SelectionState) detailItems
          .elementAt(selectedDetail)).getIndex());
      if (w.getY() < scrollOffset) {
        scrollUp();
      } else {
        BaseLayoutItem w2 = findNeighbor(w, false);
        if (w2.getY() <= scrollOffset && scrollOffset > 0) {
          scrollUp();
          if (w2.getY() + w2.getHeight() >= scrollOffset + viewportHeight) {
            scrollOffset = w2.getY();
          }
        }
      }
    } else if (scrollOffset > 0) {
      scrollUp();
    }
    AppState.getStateHandler().repaint();
  }

  /**
   * Checks whether w2 lies in the column that runs down from w's top: w's height is taken as
   * Integer.MAX_VALUE, so w has no bottom edge (an overflowed sum fails the edge test too).
   * findNeighbor passes the upper item first, so up and down stop at the link straight above or
   * below.
   *
   * @param w reference item
   * @param w2 comparison item
   * @return true if w2 meets that column
   */
  public static boolean overlaps (BaseLayoutItem w, BaseLayoutItem w2) {
    int x = w.getX();
    int y = w.getY();
    int width = w.getWidth();
    int x2 = w2.getX();
    int y2 = w2.getY();
    int width2 = w2.getWidth();
    int height2 = w2.getHeight();
    // Non-positive sizes never overlap. Edges that only touch count as separate.
    if (width2 <= 0 || height2 <= 0 || width <= 0) {
      return false;
    }
    int right2 = width2 + x2;
    int bottom2 = height2 + y2;
    int right = width + x;
    int bottom = Integer.MAX_VALUE + y;
    if (right2 >= x2 && right2 <= x
        || bottom2 >= y2 && bottom2 <= y
        || right >= x && right <= x2
        || bottom >= y && bottom <= y2) {
      return false;
    }
    return true;
  }

  /**
   * Locates and selects the nearest link in the previous or next row relative to the given item.
   *
   * @param w reference item
   * @param forward {@code true} to search below
   * @return neighbouring layout item
   */
  private BaseLayoutItem findNeighbor (BaseLayoutItem w, boolean forward) {
    // Steps one link at a time in the given direction. The walk stops at a link that overlaps w,
    // or once neither that link nor the following one shares w's row and the two lie on different
    // rows. The first and last link always end the walk. An exception is printed and the index
    // reached so far is kept.
    int i = selectedDetail;
    BaseLayoutItem v = null;
    BaseLayoutItem w2 = null;
    try {
      do {
        if (forward && i < detailItems.size() - 1) {
          i++;
        } else if (!forward && i > 0) {
          i--;
        }
        if (i <= 0) {
          i = 0;
          break;
        }
        if (i >= detailItems.size() - 1) {
          i = detailItems.size() - 1;
          break;
        }
        v = items
            .elementAt(((SelectionState) detailItems
            .elementAt(i)).getIndex());
      } while (forward ? !overlaps(w, v)
          && ((w2 = items
          .elementAt(((SelectionState) detailItems
          .elementAt(i + 1)).getIndex()))
          .getY() == w.getY()
          || v.getY() == w.getY() || w2.getY() == v.getY())
          : !overlaps(v, w)
          && ((w2 = items
          .elementAt(((SelectionState) detailItems
          .elementAt(i - 1)).getIndex()))
          .getY() == w.getY() || v.getY() == w.getY()
          || w2.getY() == v.getY()));
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    selectedDetail = i;
    // v is null only when the first step hits an end; the end link's item is then used.
    if (v == null) {
      v = items
          .elementAt(((SelectionState) detailItems
          .elementAt(selectedDetail)).getIndex());
    }
    return v;
  }

  /**
   * Lays out text as text items, wrapping where the line width is exceeded and at line breaks.
   *
   * @param addStr text to lay out
   * @param gvRemaining link that receives the index of the added items, or {@code null}
   */
  public final void appendText (String addStr, SelectionState gvRemaining) {
    textColor = 0xFF;
    {
      int lineEnd = 0;
      boolean lineWrap = false;
      SelectionState gv = gvRemaining;
      String string = addStr;
      if (string != null && !"".equals(string)) {
        int len = string.length();
        int curI = 0;
        String part = null;
        int x = lineX;
        for (int i = 0; i < len; i++) {
          char c = string.charAt(i);
          int charwidth = font.charWidth(c);
          // A first character that no longer fits starts a new row of height padding + 2.
          if (x + charwidth >= maxLineWidth && i == 0) {
            newLine(padding + 2);
            x = charwidth;
            lineWrap = false;
          } else if (c != '\n' && x + charwidth < maxLineWidth && i != len - 1) {
            x += charwidth;
            lineEnd = x;
          } else {
            // A newline ends the part without itself. An overflow ends the part before the current
            // character, which starts the next part. The last character is included in its part.
            if (c == '\n') {
              part = string.substring(curI, i);
            } else if (x + charwidth >= maxLineWidth && i != len - 1) {
              part = string.substring(curI, i);
              lineWrap = true;
            } else if (i == len - 1) {
              part = string.substring(curI, len);
              lineEnd += charwidth;
            } else {
              part = string.substring(curI, i);
            }
            // Each part overwrites the index, so the link ends up at the last text item added.
            if (gv != null) {
              gv.setIndex(items.size());
            }
            growLine(padding + 2);
            // Text items bypass addItem and get no SelectionState of their own. y aligns the
            // item's bottom with the row bottom; when lineHeight is padding + 2, y equals rowTop.
            items.addElement(new LinkTextItem(part, lineX, rowTop + lineHeight
                - (padding + 2), font, textColor));
            if (i != len - 1) {
              newLine(padding + 2);
            }
            // After a newline the '\n' is skipped. After an overflow the next part starts at the
            // current character, and x begins with its width.
            curI = c == '\n' ? i + 1 : i;
            if (lineWrap) {
              x = charwidth;
              lineWrap = false;
            } else {
              x = 0;
            }
          }
        }
        // The next item follows after the width of one space.
        lineX = lineEnd + font.charWidth(' ');
      }
      if (gvRemaining != null) {
        // The link is registered only when its index is non-negative.
        if (gvRemaining.getIndex() >= 0) {
          detailItems.addElement(gvRemaining);
        }
        textColor = 0x00;
      }
    }
  }

  /**
   * Moves to a new row using the provided height, updating layout boundaries and line metrics.
   *
   * @param height height of the entry being placed on the new line
   */
  private void newLine (int height) {
    // Example: rowTop 20, lineHeight 14, height 16 gives rowTop 34, contentHeight 50.
    lineX = 0;
    rowTop += lineHeight;
    lineHeight = height;
    contentHeight = rowTop + lineHeight;
  }

  /**
   * Adjusts the current line metrics when an item is taller than the active line height.
   *
   * @param height height of the item being added
   */
  private void growLine (int height) {
    // A row grows to its tallest item and never shrinks.
    if (height > lineHeight) {
      lineHeight = height;
      contentHeight = rowTop + lineHeight;
    }
  }

  /**
   * Prompts to call the specified number and dispatches {@link LaunchLinkAction} upon confirmation.
   *
   * @param s phone number to dial
   */
  public final void dialNumber (String s) {
    if (TextUtil.isEmpty(s)) {
      return;
    }
    AppResources.dictScreen.setText(Localizer.localize("Dial"));
    // The action receives the original string; only the prompt drops the "tel:" prefix.
    AppResources.dictScreen.setSelectAction(new LaunchLinkAction(this, s));
    String s2 = s;
    if (s.startsWith("tel:")) {
      s2 = TextUtil.replaceAll(s2, "tel:", "");
    }
    AppResources.dictScreen.showMessage(
        new StringBuffer()
        .append(Localizer.localize("Do you call "))
        .append(s2).append("?")
        .toString());
  }

  /**
   * Opens the native SMS client for the specified destination.
   *
   * @param s phone number or URI
   */
  public static void sendSms (String s) {
    if (TextUtil.isEmpty(s)) {
      return;
    }
    // A bare number gets the "sms:" scheme before the URL is opened.
    if (!s.startsWith("sms:")) {
      s = (new StringBuffer()).append("sms:").append(s)
          .toString();
    }
    BaseMidlet.openUrl(s);
  }

  /**
   * Prompts to send an MMS to the specified address and dispatches {@link LaunchUrlAction} upon confirmation.
   *
   * @param s destination address
   */
  public final void sendMms (String s) {
    if (TextUtil.isEmpty(s)) {
      return;
    }
    AppResources.dictScreen.setText(Localizer.localize("OK"));
    // The action gets the address with any "mms:" prefix; the prompt shows it without.
    AppResources.dictScreen.setSelectAction(new LaunchUrlAction(this, s));
    String s2 = s;
    if (s.startsWith("mms:")) {
      s2 = TextUtil.replaceAll(s2, "mms:", "");
    }
    AppResources.dictScreen
        .showMessage((new StringBuffer())
        .append(Localizer.localize("Do you send mms to "))
        .append(s2).append("?").toString());
  }

  /**
   * Opens a message form if the device supports messaging, otherwise shows a notice.
   *
   * @param s recipient address
   * @param s2 body template
   */
  public final void sendText (String s, String s2) {
    if (WirelessSupport.isMessagingSupported()) {
      SmsSendForm textWriterScreen = new SmsSendForm(s, s2);
      AppState.getStateHandler().show(textWriterScreen, self());
    } else {
      AppResources.dictScreen.showMessage(
          Localizer.localize("Your cell phone does not support sending text messages."));
    }
  }

  /**
   * Reads the persisted client identifier from RMS.
   */
  public final void loadClientId () {
    try {
      // false means the store is not created. If it is missing, the exception is printed and
      // clientId keeps its earlier value. Record 1 must hold a string in readUTF format.
      recordStore = RecordStore.openRecordStore("raltaDorClientID", false);
      DataInputStream dataInputStream = new DataInputStream(
          new ByteArrayInputStream(recordStore.getRecord(1)));
      clientId = dataInputStream.readUTF();
    } catch (Exception localException) {
      localException.printStackTrace();
    } finally {
      // Runs even when the read fails, so an opened store is always closed.
      closeStore();
    }
  }

  private void closeStore () {
    if (recordStore != null) {
      try {
        recordStore.closeRecordStore();
      } catch (RecordStoreNotOpenException ex) {
        ex.printStackTrace();
      } catch (RecordStoreException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Repositions the viewport based on a pointer position on the scrollbar, clamping to the scroll bounds.
   *
   * @param pointerY pointer Y coordinate
   * @param flag not used
   */
  protected final void scrollToPosition (int pointerY, boolean flag) {
    int current = contentHeight <= viewportHeight - padding ? 0 : scrollOffset;
    int range;
    int offset = 0;
    int length = 0;
    range = contentHeight - viewportHeight;
    double share = (double) viewportHeight / (double) contentHeight;
    length = (int) MathUtil.round(viewportHeight * share);
    offset = Math.max(length, 2 * DrawUtil.getMargin());
    double position = (double) current / (double) range;
    int y = 0;
    int half = offset / 2;
    y = pointerY + half
        + (int) MathUtil.round(position * (viewportHeight - half * 2));
    if (pointerY > y - half) {
      if (!atEnd) {
        scrollOffset = ((pointerY - topOffset) * range)
            / viewportHeight;
        if (scrollOffset > contentHeight - viewportHeight) {
          scrollOffset = contentHeight - viewportHeight;
        }
        scrollPending = true;
      }
    } else {
      // The pointer maps linearly onto the scroll range: (pointerY - topOffset) *
      // (contentHeight - viewportHeight) / viewportHeight. Integer math truncates. Example:
      // topOffset 20, pointerY 120, range 600, viewport 200 gives 300.
      scrollOffset = ((pointerY - topOffset) * range)
          / viewportHeight;
      if (scrollOffset < 0) {
        scrollOffset = 0;
      }
      scrollPending = true;
    }
    AppState.getStateHandler().repaint();
  }

  /**
  * Handles pointer down interactions, translating them to selection changes or scroll positioning.
  *
  * @param x pointer X coordinate (canvas pixels)
  * @param y pointer Y coordinate (canvas pixels)
  * @return {@code true} if the event was processed
  */
  public boolean handlePointer (int x, int y) {
    // Regions: above topOffset jumps to the top, at or below bottomY goes to the bottom bar, the
    // strip right of maxLineWidth acts as a scrollbar, and the rest is hit-tested against links.
    if (y <= topOffset) {
      scrollToTop();
    } else if (y >= bottomY) {
      if (!onPointerPressed(x, y)) {
        scrollToBottom();
      }
    } else if (x > maxLineWidth) {
      scrollToPosition(y, true);
    } else {
      if (detailItems != null) {
        try {
          // The search starts at the selected link in content coordinates. The first miss sets the
          // direction: above or left searches backward, below or right searches forward. A later
          // miss the other way means the point lies between links, and nothing is selected.
          boolean contiguous = false;
          int addAmount = 1; // 1: search forward, 0: search backward
          int y2 = y + scrollOffset;
          int i = selectedDetail;
          while (i >= 0 && i < detailItems.size()) {
            SelectionState selectedItem = (SelectionState) detailItems
                .elementAt(i);
            int i3 = selectedItem.getIndex();
            if (contiguous && addAmount == 0) {
              // Backward searches walk a link's items starting from its last one.
              i3 += selectedItem.getStep() - 1;
            }
            for (; i3 >= selectedItem.getIndex()
                && i3 < selectedItem.getIndex() + selectedItem.getStep();) {
              BaseLayoutItem otherItem = items
                  .elementAt(i3);
              if (y2 < otherItem.getY() + topOffset) {
                if (!contiguous) {
                  addAmount = 0;
                  contiguous = true;
                } else if (addAmount != 0) {
                  return true;
                }
                i3--;
              } else if (y2 > otherItem.getY() + otherItem.getHeight() + topOffset) {
                if (!contiguous) {
                  addAmount = 1;
                  contiguous = true;
                } else if (addAmount == 0) {
                  return true;
                }
                i3++;
              } else if (x < otherItem.getX()) {
                if (!contiguous) {
                  addAmount = 0;
                  contiguous = true;
                } else if (addAmount != 0) {
                  return true;
                }
                i3--;
              } else if (x > otherItem.getX() + otherItem.getWidth()) {
                if (!contiguous) {
                  addAmount = 1;
                  contiguous = true;
                } else if (addAmount == 0) {
                  return true;
                }
                i3++;
              } else {
                selectedDetail = i;
                if (selectedItem.getHandler() == null) {
                  // A false return from the item's activate falls back to the selected link.
                  if (!otherItem.activate(this)) {
                    selectCurrent();
                  }
                } else {
                  selectedItem.invokeHandler();
                }
                AppState.getStateHandler().repaint();
                return true;
              }
            }
            if (addAmount != 0) {
              i++;
            } else {
              i--;
            }
          }
          // Reports the event as handled even when no link is hit.
          return true;
        } catch (Exception exception2) {
          exception2.printStackTrace();
        }
        return true;
      }
    }
    return true;
  }

  /**
   * Scrolls when the pointer is dragged over the scrollbar area.
   *
   * @param x pointer X coordinate
   * @param y pointer Y coordinate
   * @return always {@code true}
   */
  protected final boolean handleDrag (int x, int y) {
    // Drags act only on the scrollbar strip between the top and bottom bars.
    if (y > topOffset && y < bottomY) {
      if (x > maxLineWidth) {
        scrollToPosition(y, true);
      }
    }
    return true;
  }

  /**
   * Clears the menu items.
   */
  public final void clearMenu () {
    if (menu != null) {
      menu.clearItems();
    }
  }
}
