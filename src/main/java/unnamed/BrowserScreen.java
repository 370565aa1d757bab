/*
 * Presents a loaded page as a list of layout items plus a parallel list of link views, and drives
 * loading, painting, key and pointer navigation and the back history. A load first snapshots the
 * current page into the history array as an Article, then cancels any running PageLoader and
 * starts a new one on its own thread. resetForLoader hands that loader fresh containers to fill.
 * drawContent pages through items from the cached selectedIndex, while selectedDetail indexes
 * detailItems as the focused link. The movement methods adjust scrollOffset and selectedDetail and
 * then request a repaint. popHistory restores a snapshot's containers and scroll state, or reloads
 * its address when the snapshot holds no items.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.raltador.AppResources;
import com.raltador.Settings;

/**
 * 允許用戶瀏覽網頁內容。
 */
public class BrowserScreen extends ChatScreen {
  /** 目前系統正在瀏覽的網址。 */
  private String currentUrl;
  
  /**
   * Background page fetch for the newest load; it is replaced on each load and cancelled and
   * dropped by stopLoader.
   */
  private PageLoader loader;
  /**
   * Image table for the page; it is replaced together with items on each reset and stored in
   * history snapshots.
   */
  public Hashtable images;
  /** Form fields of the page. */
  private Vector forms;
  /**
   * Saved into and restored from history snapshots; reset to zero with the page.
   */
  private int position;
  
  /** 瀏覽器的歷史記錄。 */
  private Article[] history;
  /** 歷史記錄索引。 */
  private int historyIndex;
  /** 歷史記錄數目。 */
  private int historyCount;

  /**
   * 實例化 BrowserScreen 對象。
   */
  public BrowserScreen() {
    loadClientId();
    
    // Built on the canvas stored in AppState, so AppState.setCanvas must have run before this
    // constructor.
    loadingView = new LoadingView(AppState.getCanvas());
    // Forced to null so the check below always allocates a fresh empty list.
    items = null;
    
    // 設定 Stop 提示文字
    loadingView.setHint(Localizer.localize("Stop"));
    
    // 配置瀏覽器歷史紀錄堆疊
    createHistory(Settings.pageSize); // 取得可儲存的網頁數
    
    // 為可視元件使用額外的資料容器
    if (forms == null) {
      forms = new Vector();
    }
    if (items == null) {
      items = new Vector();
    }
    if (detailItems == null) {
      detailItems = new Vector();
    }
    if (images == null) {
      images = new Hashtable();
    }
  }

  /**
   * 取得目前網頁的網址。
   * 
   * @return 傳回目前網頁的網址。
   */
  public final String getUrl() {
    return currentUrl;
  }

  public final void setUrl(String url) {
    currentUrl = url;
  }

  /**
   * 在背景執行緒執行網頁的讀取。
   * 
   * @param url 網址。
   * @param reload 未使用。
   */
  public final void navigate(String url, boolean reload) {
    // A fragment-only address stays on the current page: it stops any load and only rewrites
    // currentUrl. Example: current "a#x" with "#y" becomes "a#y", and current "a" becomes "a#y".
    // An empty address falls through to a full load.
    if (url.length() > 0 && url.charAt(0) == '#') {
      stopLoader();
      int index;
      if (((index = currentUrl.indexOf('#')) != -1)) {
        currentUrl = new StringBuffer(String.valueOf(currentUrl.substring(0, index))).append(url).toString();
        return;
      } else {
        currentUrl = new StringBuffer(String.valueOf(currentUrl)).append(url).toString();
        return;
      }
    }

    loadUrl(url, null, null, null, null);
  }

  // //////////////////////////////////////////////////////////////////
  // Actions
  public final boolean handleKey(int keyCode) {
    // Keys 1 to 8 map to page actions, and codes -1 to -4 map to skip and single-step moves. Every
    // key, including unmapped ones, is reported as handled.
    switch (keyCode) {
    case Canvas.KEY_NUM1:
      setAutoScroll(false);
      break;
    case Canvas.KEY_NUM2:
      handleBack();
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
    case Canvas.KEY_NUM8:
      // 重整
      reload();
      break;
    case -1:
      // 往上跳到鄰近的項目
      moveSelectionSkip(false);
      break;
    case -2:
      // 往下跳到鄰近的項目
      moveSelectionSkip(true);
      break;
    case -3:
      // 往上移動選擇/滑動
      moveSelection(false);
      break;
    case -4:
      // 往下移動選擇/滑動
      moveSelection(true);
      break;
    }
    return true;
  }

  /**
   * 讀取網址的內容。
   * 
   * @param url 網址。
   * @param contentType 內容類型。
   * @param postData Post資料。
   * @param headers 標頭。
   * @param auth 認證。
   */
  private void loadUrl(String url, String contentType, String postData, Pair[] headers, String auth) {
    load(url, null, null, null, null, true);
  }

  /**
   * 讀取網址的內容。
   * 
   * @param url 網址。
   * @param contentType 內容類型。
   * @param postData Post資料。
   * @param headers 標頭。
   * @param authorization 認證。
   * @param addToHistory 是否添加歷史紀錄。
   */
  public final void load(String url, String contentType, String postData, Pair[] headers, String authorization, boolean addToHistory) {
    // Only the case where both url and headers are null is rejected.
    if (url == null && headers == null) {
      throw new NullPointerException();
    }

    // 發出讀取內容的背景執行緒
    pushAndLoad(url, contentType, postData, headers, authorization, false);
  }
  
  private synchronized void clearState() {
    items = null;
    forms = null;
    detailItems = null;
    images = null;
    atEnd = true;
    contentHeight = 0;
    selectedIndex = 0;
    selectedDetail = 0;
    position = 0;
    scrollOffset = 0;
    subtitle = " ";
  }

  /**
   * 存取歷史記錄並執行網頁的讀取。
   * 
   * @param url 網址。
   * @param contentType 內容類型。
   * @param postData Post 資料。
   * @param headers 標頭。
   * @param authorization 授權。
   * @param refresh 未使用。
   */
  private synchronized void pushAndLoad(String url, String contentType, String postData, Pair[] headers, String authorization, boolean refresh) {
    // A snapshot is taken only when the current page has laid-out items, so loading from an empty
    // page leaves the history untouched.
    if (items != null && !items.isEmpty()) {
      BrowserScreen thisObj = this;
      // When historyCount is positive, the slot at historyIndex is reset and the count drops by
      // one before the new snapshot is stored.
      if (historyCount >= 0) {
        if (thisObj.historyCount > 0) {
          int i;
          if ((i = thisObj.historyIndex) >= 0) {
            thisObj.history[i].reset();
          }
          thisObj.historyCount--;
        }
      }

      // The snapshot keeps references to the live containers. resetPage allocates new ones rather
      // than clearing them, which keeps the snapshot intact.
      Article article;
      (article = new Article()).setTitle(thisObj.currentUrl);
      article.setItems(thisObj.items);
      article.setIndex(thisObj.selectedIndex);
      article.setCount(thisObj.selectedDetail);
      article.setLinks(thisObj.detailItems);
      article.setForms(thisObj.forms);
      article.setImages(thisObj.images);
      article.setSubtitle(thisObj.subtitle);
      article.setLength(thisObj.contentHeight);
      article.setPosition(thisObj.position);
      article.setOffset(thisObj.scrollOffset);

      // When the array is full, the oldest snapshot is dropped. Example: with length 5 and
      // historyIndex 5, entries 1 to 4 move to slots 0 to 3, the new snapshot goes into slot 4,
      // and historyIndex ends at 5 again.
      if (thisObj.historyIndex >= thisObj.history.length) {
        Article[] newline = new Article[thisObj.history.length];
        System.arraycopy(thisObj.history, 1, newline, 0, thisObj.history.length - 1);
        thisObj.history = newline;
        thisObj.historyIndex = thisObj.history.length - 1;
      }
      thisObj.history[thisObj.historyIndex++] = article;
    }

    // 發出讀取內容的背景執行緒
    stopLoader();
    currentUrl = url;

    // The loader receives this screen, the address, the content type and the headers, and runs on
    // a new thread while this method returns at once.
    loader = new PageLoader(this, url, contentType, headers);
    new Thread(loader).start();
  }

  /** 重新設定成元建構後的初始化狀態。 */
  private synchronized void resetPage() {
    forms = null;
    items = null;
    detailItems = null;
    images = null;
    forms = new Vector();
    items = new Vector();
    detailItems = new Vector();
    images = new Hashtable();
    // atEnd starts true, so an empty page counts as fully shown and scrolling down is blocked.
    atEnd = true;
    contentHeight = 0;
    selectedIndex = 0;
    selectedDetail = 0;
    position = 0;
    scrollOffset = 0;
    subtitle = " ";
  }

  /**
   * 清空所有的資料，並交給讀取執行緒使用。
   */
  public final synchronized void resetForLoader() {
    // The loader is given the very containers this screen now paints, so anything it adds shows on
    // the next repaint. Without a loader, the page is only emptied.
    resetPage();
    if (loader != null) {
      loader.setData(items, detailItems, forms, images);
    }
  }

  /**
   * 停止背景擷取網頁的執行緒。
   */
  private void stopLoader() {
    // status is reset and a repaint is requested even when no loader was running. The repaint
    // needs the AppState state handler to be set.
    if (loader != null) {
      loader.cancel();
      loader = null;
    }
    status = BaseItem.statusMessages[1];
    AppState.getStateHandler().repaint();
  }

  /**
   * 重新讀取目前網頁的內容。
   */
  public final synchronized void reload() {
    // Does nothing before the first load. Otherwise it fetches the same address again, which also
    // snapshots the current page into history.
    if (currentUrl != null) {
      loadUrl(currentUrl, null, null, null, null);
    }
  }

  // //////////////////////////////////////////////////////////////////
  // Drawing
  public final void drawContent(Graphics g, int w, int h) {
    // The caller's clip is saved so it can be restored after drawing in content coordinates.
    int ox = g.getClipX();
    int oy = g.getClipY();
    int ow = g.getClipWidth();
    int oh = g.getClipHeight();

    // Nothing is drawn when the clip starts at or below the viewport height or when there is no
    // content.
    if (oy >= viewportHeight || items == null || items.isEmpty()) {
      return;
    }
    OffsetGraphics og = new OffsetGraphics(g);
    boolean done = false;
    // Content y equal to scrollOffset lands at topOffset. Example: topOffset 20 and scrollOffset 100 draw an item with y
    // 100 at screen y 20.
    if (scrollOffset >= 0) {
      // 移動到顯示位置
      og.translate(0, topOffset - this.scrollOffset);
      // 設定剪下區域
      og.intersectClip(0, this.scrollOffset, w, viewportHeight);
    }
    // selectedIndex carries over from the previous paint as a starting hint, and it is clamped
    // because the item list may have shrunk since then.
    if (selectedIndex >= items.size()) {
      selectedIndex = items.size() - 1;
    }
    BaseLayoutItem ln = null;
    boolean found = false;
    int from = items.size();
    // Walks back from the cached selectedIndex to a line start (x == 0) at or above scrollOffset. It then walks
    // forward to the first item whose bottom passes scrollOffset, which becomes the first item painted.
    while (from > 0 && selectedIndex >= 0 && selectedIndex < items.size()) {
      // Example: rows at y 0, 20 and 40, each starting at x 0 with height 20, scrollOffset 25 and
      // hint 2. Item 2 lies below, so the walk steps to 1. Item 1 straddles 25, so it is marked
      // found and the walk steps to 0. Item 0 starts a line, so the forward phase begins there,
      // passes it because its bottom 20 does not exceed 25, and stops at 1.
      ln = (BaseLayoutItem) items.elementAt(selectedIndex);
      if (done) {
        if ((ln.getY() + ln.getHeight()) > this.scrollOffset) {
          break;
        }
      } else if (ln.getY() <= this.scrollOffset && (ln.getY() + ln.getHeight()) > this.scrollOffset) {
        found = true;
      } else if (found) {
        if (ln.getX() == 0) {
          done = true;
          continue;
        }
      } else if ((ln.getY() + ln.getHeight()) <= this.scrollOffset) {
        found = true;
        if (ln.getX() == 0) {
          done = true;
          continue;
        }
      }
      if (done) {
        selectedIndex++;
        continue;
      }
      selectedIndex--;
    }
    // The scan can run off either end of the list, so selectedIndex is clamped again.
    if (selectedIndex < 0) {
      selectedIndex = 0;
    } else if (selectedIndex >= items.size()) {
      selectedIndex = items.size() - 1;
    }

    // 取得所選的項目
    int temp = computeSelection();

    // 設定所選的項目
    if (scrollPending) {
      selectedDetail = temp;
      scrollPending = false;
    }

    // 取得第一個與所選的項目
    ViewItem first = null;
    ViewItem view = null;
    // first is the focused link, whose items are painted highlighted. view starts at the computed
    // link and advances as each covered item is reached, so each link populates once per paint.
    if (detailItems != null && detailItems.size() > 0) {
      first = (ViewItem) detailItems.elementAt(selectedDetail);
      view = (ViewItem) detailItems.elementAt(temp);
    }

    // 顯示內容
    done = false;
    // The first item at or below the viewport bottom sets done, and the loop stops at the next
    // line start after it, so every item of a partly visible line is still visited. selectedIndex
    // is left past the painted range and serves as the hint for the next paint.
    while (selectedIndex < items.size() && items.size() > 0) {
      ln = (BaseLayoutItem) items.elementAt(selectedIndex);

      // 如果項目高於顯示內容的範圍,則表示不需要顯示
      if (ln.getY() >= this.scrollOffset + viewportHeight) {
        if (done && ln.getX() == 0) {
          break;
        }
        done = true;
      } else {
        // 顯示項目
        ln.paint(og, 
                first != null 
                && first.getIndex() <= selectedIndex 
                && selectedIndex < first.getIndex() + first.getCount());
        while (view != null 
              && view.getIndex() <= selectedIndex 
              && selectedIndex < view.getIndex() + view.getCount()) {
          view.populate(og, items);
          if (temp < detailItems.size() - 1) {
            view = (ViewItem) detailItems.elementAt(++temp);
          } else {
            view = null;
          }
        }
      }
      selectedIndex++;
    }

    // atEnd means the list was exhausted and the last item's bottom fits inside the viewport. The
    // move methods use it to stop scrolling down.
    if (ln == null || (selectedIndex >= items.size() && ln.getY() + ln.getHeight() <= this.scrollOffset + viewportHeight)) {
      atEnd = true;
    } else {
      atEnd = false;
    }

    // 恢復原始的偏移與剪下區域
    if (scrollOffset >= 0) {
      // Undoes the translation applied before drawing and restores the caller's clip.
      og.translate(0, -topOffset + this.scrollOffset);
      og.setClip(ox, oy, ow, oh);
    }// end if
  }// end drawContent

  // //////////////////////////////////////////////////////////////////
  // Button handling
  public final void moveSelection(boolean forward) {
    // Any ArrayIndexOutOfBoundsException from the index lookups below is caught and printed, and
    // the repaint still happens.
    try {
      if (forward) {
        // Move down
        if (detailItems != null && this.selectedDetail < detailItems.size() - 1) {
          // 取得顯示的項目
          ViewItem first = (ViewItem) detailItems.elementAt(selectedDetail);
          // This is the last item of the focused link. Focus advances directly only when that item
          // ends at least one font height above the viewport bottom. Example: scrollOffset 100,
          // viewportHeight 200 and font height 20 need a bottom of at most 280.
          BaseLayoutItem ln = (BaseLayoutItem) items.elementAt(first.getIndex()+first.getCount() - 1);
          if (ln.getY() + ln.getHeight() <= scrollOffset + viewportHeight - font.getHeight()) {
            selectedDetail++;
            BaseLayoutItem ln2 = (BaseLayoutItem) items.elementAt(((ViewItem) detailItems.elementAt(selectedDetail)).getIndex());
            // After focus advances, the view scrolls down once if the new link starts or ends at
            // or past the viewport bottom, unless the page is already at its end.
            if(ln2.getY() >= scrollOffset + viewportHeight && !atEnd){
              scrollDown();
            } else if (ln2.getY() + ln2.getHeight() >= scrollOffset + viewportHeight && !atEnd) {
              scrollDown();
            }
          } else if (((BaseLayoutItem) items.elementAt(((ViewItem) detailItems.elementAt(selectedDetail + 1)).getIndex())).getY() <= (scrollOffset + viewportHeight)) {
            // Reached when the focused link ends near or below the bottom but the next link starts
            // within the viewport, so focus still moves on.
            selectedDetail++;
            BaseLayoutItem ln2 = (BaseLayoutItem) items.elementAt(((ViewItem) detailItems.elementAt(selectedDetail)).getIndex());
            if(ln2.getY() >= scrollOffset + viewportHeight && !atEnd){
              scrollDown();
            } else if (ln2.getY() + ln2.getHeight() >= scrollOffset + viewportHeight && !atEnd) {
              scrollDown();
            }
          } else if (!atEnd) {
            // The next link is still out of view, so only the page scrolls and focus stays where
            // it is.
            scrollDown();
          }
        } else if(!atEnd){
          // 往下移動一小段
          scrollDown();
        }
      } else {
        // Move up
        if (detailItems != null && selectedDetail > 0 && selectedDetail < detailItems.size()) {
          // The focused link's first item decides the step: while it starts above scrollOffset,
          // the page scrolls and focus stays.
          BaseLayoutItem ln = (BaseLayoutItem) items.elementAt(((ViewItem) detailItems.elementAt(selectedDetail)).getIndex());
          if (ln.getY() < scrollOffset) {
            // 往上移動一小段
            scrollUp();
          } else {
            // 取得顯示的項目
            ViewItem first = (ViewItem) detailItems.elementAt(--selectedDetail);
            BaseLayoutItem ln2 = (BaseLayoutItem) items.elementAt(first.getIndex());
            // After focus moves back, the page scrolls up if the new link starts at or above the
            // top. If that link still ends above the top after one scroll, focus returns to the
            // link it came from.
            if (ln2.getY() <= scrollOffset && scrollOffset > 0) {
              // 往上移動一小段
              scrollUp();
              if (ln2.getY() + ln2.getHeight() <= scrollOffset) {
                selectedDetail++;
              }
            }
          }
        } else if (scrollOffset > 0) {
          // 往上移動一小段
          scrollUp();
        }
      }
    } catch (ArrayIndexOutOfBoundsException ex) {
      ex.printStackTrace();
    }
    // 重整顯示內容
    AppState.getStateHandler().repaint();
  }// end moveSelection 
  
  /**
   * Follows the same steps as moveSelection, but focus jumps to the link chosen by findNeighbor
   * instead of the adjacent one.
   */
  public final void moveSelectionSkip(boolean forward) {
    try {
      if (forward) {
        // Move down
        if (detailItems != null && this.selectedDetail < detailItems.size() - 1) {
          // 取得顯示的項目
          ViewItem first = (ViewItem) detailItems.elementAt(selectedDetail);
          BaseLayoutItem ln = (BaseLayoutItem) items.elementAt(first.getIndex() + first.getCount() - 1);
          if (ln.getY() + ln.getHeight() <= scrollOffset + viewportHeight - font.getHeight()) {
            // findNeighbor also moves selectedDetail to the link it returns.
            BaseLayoutItem ln2 = findNeighbor(ln, true);
            if(ln2.getY() >= scrollOffset + viewportHeight && !atEnd){
              scrollDown();
            } else if (ln2.getY() + ln2.getHeight() >= scrollOffset + viewportHeight && !atEnd) {
              scrollDown();
            }
          } else if (((BaseLayoutItem) items.elementAt(((ViewItem) detailItems.elementAt(selectedDetail + 1)).getIndex())).getY() <= (scrollOffset + viewportHeight)) {
            // In both downward branches the search starts from ln, the last item of the focused
            // link.
            BaseLayoutItem ln2 = findNeighbor(ln, true);
            if(ln2.getY() >= scrollOffset + viewportHeight && !atEnd){
              scrollDown();
            } else if (ln2.getY() + ln2.getHeight() >= scrollOffset + viewportHeight && !atEnd) {
              scrollDown();
            }
          } else if (!atEnd) {
            scrollDown();
          }
        } else if(!atEnd){
          // 往下移動一小段
          scrollDown();
        }
      } else {
        // Move up
        if (detailItems != null && selectedDetail > 0 && selectedDetail < detailItems.size()) {
          BaseLayoutItem ln = (BaseLayoutItem) items.elementAt(((ViewItem) detailItems.elementAt(selectedDetail)).getIndex());
          if (ln.getY() < scrollOffset) {
            // 往上移動一小段
            scrollUp();
          } else {
            // Upward, the search starts from the focused link's first item. If the chosen link
            // still lies above the top after one scroll, selectedDetail is stepped forward by one.
            BaseLayoutItem ln2 = findNeighbor(ln, false);
            if (ln2.getY() <= scrollOffset && scrollOffset > 0) {
              // 往上移動一小段
              scrollUp();
              if (ln2.getY() + ln2.getHeight() <= scrollOffset) {
                selectedDetail++;
              }
            }
          }
        } else if (scrollOffset > 0) {
          // 往上移動一小段
          scrollUp();
        }
      }
    } catch (ArrayIndexOutOfBoundsException ex) {
      ex.printStackTrace();
    }

    // 重整顯示內容
    AppState.getStateHandler().repaint();
  }
  
  /**
   * 執行目前所選的項目。
   */
  public final void activate() {
    try {
      // selectedDetail is checked against detailItems before use, since detailItems may be shorter after a reload.
      if (detailItems != null && selectedDetail >= 0 && selectedDetail < detailItems.size()) {
        ((ViewItem)detailItems.elementAt(selectedDetail)).show(this, AppState.getCurrent());
      }
    } catch(ArrayIndexOutOfBoundsException ex) {
      ex.printStackTrace();
    }
    // 重整顯示內容
    AppState.getStateHandler().repaint();
  }// end activate 

  /**
   * 取得所選的項目。
   * 
   * @return 傳回所選的項目。
   */
  private int computeSelection() {
    // Result is the first link whose start item is at or after selectedIndex, clamped to the first or last
    // link. Example: link starts 2, 7 and 12 with selectedIndex 5 give 1.
    int temp = selectedDetail;
    int from = items.size();
    // With no links, no items, or a hint at or past the end of the list, selectedDetail is
    // returned unchanged.
    if (detailItems != null && detailItems.size() > 0 && selectedIndex < from && from > 0) {
      try {
        // 設定是否大於第一個可視的項目
        boolean dec = ((ViewItem) detailItems.elementAt(temp)).getIndex() < selectedIndex;

        // 迴圈中取得所選的項目
        boolean done = false;
        // dec records whether the starting link begins before selectedIndex. If it does, the
        // search moves forward until it reaches or passes selectedIndex. Otherwise it moves back
        // while links start after selectedIndex, then steps forward once it finds one before it.
        while (!done) {
          ViewItem view = (ViewItem) detailItems.elementAt(temp);
          if (view.getIndex() == selectedIndex) {
            done = true;
          } else if (view.getIndex() < selectedIndex) {
            if (!dec) {
              if (temp < detailItems.size() - 1) {
                temp++;
              }
              done = true;
            } else {
              if (temp < detailItems.size() - 1) {
                temp++;
              } else {
                done = true;
              }
            }
          } else {
            if (dec || temp <= 0) {
              done = true;
            } else {
              temp--;
            }
          }
        }//end while
      } catch (Exception ex) {
        // On any exception, the search position reached so far is returned.
        ex.printStackTrace();
      }
    }
    return temp;
  }

  /**
   * 如果目前網頁不是正在讀取狀態,將回到上一網頁,
   * 否則將停止讀取網頁的動作。
   */
  public final boolean handleBack() {
    boolean done = true;
    // Always returns true. While status is neither null nor "Done loading", Back cancels the load;
    // otherwise a set backAction takes precedence over the history.
    if (!"Done loading".equals(status) && status != null) {
      stopLoader();
    } else {
      if (backAction != null) {
        backAction.execute();
      } else {
        stopLoader();
        popHistory(-1);
      }
    }
    return done;
  }// end handleBack

  public final synchronized void popHistory(int n) {
    // historyIndex is the next free slot, so the newest snapshot sits at historyIndex - 1.
    if (this.historyIndex - 1 >= 0) {
      Article article = history[this.historyIndex - 1];

      // The loop body runs once. It steps historyIndex back and, when the slot is filled, lowers
      // historyCount for a snapshot without items and clears the slot.
      for (int i = 0; i > -1; i--) {
        if (history[--historyIndex] == null) {
          continue;
        }
        if (!history[historyIndex].hasItems()) {
          historyCount--;
        }
        history[historyIndex] = null;
      }
      currentUrl = article.getTitle();

      // 棤向移動與重新讀取內容
      items = article.getItems();
      // A snapshot without items is fetched again. That load stores no new snapshot, because items
      // is null when pushAndLoad checks it.
      if (items == null) {
        loadUrl(currentUrl, null, null, null, null);
        return;
      } else {
        // Restores the page as it was snapshotted, including scroll offset and focus, without a
        // network load.
        detailItems = article.getLinks();
        forms = article.getForms();
        position = article.getPosition();
        scrollOffset = article.getOffset();
        selectedIndex = article.getIndex();
        selectedDetail = article.getCount();
        images = article.getImages();
        subtitle = article.getSubtitle();
        contentHeight = article.getLength();
        status = BaseItem.statusMessages[1];
        AppState.getStateHandler().repaint();
      }
    } else {
      // With no history left, the screen is emptied, the history is recreated at
      // Settings.pageSize, and control passes to goBack.
      clearState();
      createHistory(Settings.pageSize);
      historyIndex = 0;
      goBack();
    }
  }// end popHistory

  public final synchronized void createHistory(int newSize) {
    // Replaces the array and drops every snapshot; historyCount is left as it was.
    history = new Article[newSize];
    historyIndex = 0;
  }// end createHistory

  /**
   * Steps through links in one direction until one overlaps current or sits on a different row
   * from both current and the link after it. Reaching either end stops the walk, and selectedDetail is set
   * to where it stopped.
   */
  private BaseLayoutItem findNeighbor(BaseLayoutItem current, boolean down) {
   int index = selectedDetail;

    BaseLayoutItem neighbor = null;
    BaseLayoutItem neighbor2;
    boolean ok = false;
    try {
      while (!ok) {
        // 下移取得鄰近的連結項目
        if (down && index < detailItems.size() - 1) {
          index++;
          // 上移取得鄰近的連結項目
        } else if (!down && index > 0) {
          index--;
        }
        // At either end the walk stops without taking that link as a candidate. The previous
        // candidate, or the link at selectedDetail, is returned.
        if (index <= 0) {
          index = 0;
          ok = true;
          break;
        } else if (index >= detailItems.size()-1) {
          index = detailItems.size()-1;
          ok = true;
          break;
        }
        // Rows are compared by the exact y of each link's first item.
        neighbor = (BaseLayoutItem) items.elementAt(((ViewItem) detailItems.elementAt(index)).getIndex());
        if (down) {
          if (overlaps(current, neighbor) 
              || ((((BaseLayoutItem) items.elementAt(((ViewItem) detailItems.elementAt(index + 1)).getIndex())).getY() 
                  != current.getY()) 
              && neighbor.getY() != current.getY() 
              && ((BaseLayoutItem) items.elementAt(((ViewItem) detailItems.elementAt(index + 1)).getIndex())).getY() 
              != neighbor.getY())) {
            ok = true;
          }
        } else {
          if (overlaps(neighbor, current) 
              || ((((BaseLayoutItem) items.elementAt(((ViewItem) detailItems.elementAt(index - 1)).getIndex())).getY() 
                  != current.getY()) 
              && neighbor.getY() != current.getY() 
              && ((BaseLayoutItem) items.elementAt(((ViewItem) detailItems.elementAt(index - 1)).getIndex())).getY() 
              != neighbor.getY())) {
            ok = true;
          }
        }
      }// end while
    } catch (Exception ex) {
      // An exception inside the walk keeps the last candidate and the index reached.
      ex.printStackTrace();
    }

    selectedDetail = index;
    // When no candidate was taken, the item of the link at the stopping index is returned instead.
    if (neighbor == null) {
      neighbor2 = (BaseLayoutItem) items.elementAt(((ViewItem) detailItems.elementAt(selectedDetail)).getIndex());
    } else {
      neighbor2 = neighbor;
    }
    return neighbor2;
  }// end findNeighbor

  /**
   * 取得所有的連結項目。
   * 
   * @return 傳回連結項目對象。
   */
  public final Vector getItems() {
    // Returns detailItems, the list of ViewItem links used for selection.
    return detailItems;
  }

  /**
   * 取得顯示內容元件的數目。
   * 
   * @return 傳回可顯示內容元件的數目。
   */
  public final int getItemCount() {
    if (detailItems != null) {
      return detailItems.size();
    }
    return 0;
  }

  /**
   * 詢問使用者下載項目。
   * 
   * @param url 下載位址。
   * @param fileName 檔案名稱。
   */
  public final void confirmDownload(final String url, final String fileName) {
    // With an address and no file connection support, confirming hands the address to the phone
    // through OpenUrlCommand. Otherwise DownloadToFileAction saves the download as fileName.
    if (!TextUtil.isEmpty(url) && !FileConnectionSupport.isFileSupported()) {
      AppResources.dictScreen.setText(Localizer.localize("Download"));
      AppResources.dictScreen.setSelectAction(new OpenUrlCommand(BrowserScreen.this, url));
      AppResources.dictScreen.showMessage(Localizer.localize("Do you want to download ") + fileName + "?");
      return;
    }
    AppResources.dictScreen.setText(Localizer.localize("Download"));
    AppResources.dictScreen.setSelectAction(new DownloadToFileAction(BrowserScreen.this, url, fileName));
    AppResources.dictScreen.showMessage(Localizer.localize("Do you want to download ") + fileName + "?");
  }

  public final boolean handlePointer(int x, int y) {
    // A tap above topOffset scrolls to the top. A tap at or below bottomY goes to onPointerPressed
    // first and scrolls to the bottom only if that returns false. A tap right of maxLineWidth
    // scrolls to that position.
    if (y <= topOffset) {
      // 滾動到頂端
      scrollToTop();
    } else if (y >= bottomY) {
      if (!onPointerPressed(x, y)) {
        // 滾動到底端
        scrollToBottom();
      }
    } else if (x > maxLineWidth) {
      // 滾動到點選位置
      scrollToPosition(y, true);
    } else if (detailItems != null) {
      try {
        // 配置變數
        int ypos = y + scrollOffset;
        boolean done = false;
        boolean dir = true;
        // The search starts at the focused link. The first item tested sets the direction: earlier
        // when the tap is above or left of it, later otherwise. A later miss in the opposite
        // direction means the tap fell between links, and the search ends with no action.
        int index = selectedDetail;

        // 如果選擇項目小於清單
        while (index >= 0 && index < detailItems.size()) {
          // 取得顯示項目
          ViewItem view = (ViewItem) detailItems.elementAt(index);

          // 設定索引值
          int itemIndex = view.getIndex();
          if (done && !dir) {
            // Moving backward, each link is scanned from its last item.
            itemIndex = itemIndex + view.getCount() - 1;
          }

          // 如果索引值在項目索引與可視內容中
          while (itemIndex < view.getIndex()+view.getCount() && itemIndex >= view.getIndex()) {
            BaseLayoutItem ln = (BaseLayoutItem) items.elementAt(itemIndex);
            if (ypos < ln.getY() + topOffset) {
              if (!done) {
                dir = false;
                done = true;
              } else if (dir) {
                return true;
              }
              itemIndex--;
            } else if (ypos > ln.getY() + ln.getHeight() + topOffset) {
              if (!done) {
                dir = true;
                done = true;
              } else if (!dir) {
                return true;
              }
              itemIndex++;
            } else if (x < ln.getX()) {
              if (!done) {
                dir = false;
                done = true;
              } else if (dir) {
                return true;
              }
              itemIndex--;
            } else if (x <= (ln.getX() + ln.getWidth())) {
              // A tap within the item's vertical and horizontal span activates that link.
              view.show(this, AppState.getCurrent());
              // 重整顯示內容
              AppState.getStateHandler().repaint();
              return true;
            } else {
              if (!done) {
                dir = true;
                done = true;
              } else if (!dir) {
                return true;
              }
              itemIndex++;
            }
          }

          // 設定索引值
          if (dir) {
            index++;
          } else {
            index--;
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // Every tap is reported as handled, whether or not anything was hit.
    return true;
  }

  /**
   * 詢問使用者是否重新讀取網頁。
   */
  public final void confirmReconnect() {
    AppResources.dictScreen.setText(Localizer.localize("Reconnection"));
    // The shared dialog's select action becomes a ReconnectAction for this screen.
    AppResources.dictScreen.setSelectAction(new ReconnectAction(this));
    AppResources.dictScreen.showMessage(Localizer.localize("Mobile Billing Tip page, to reconnect?"));
  }

  public final void fetchInBackground(String url, String title) {
    // Starts SetBookmarkThread with this screen, the address and the title, and returns without
    // waiting.
    SetBookmarkThread thread = new SetBookmarkThread(BrowserScreen.this, url, title);
    thread.start();
  }
}
