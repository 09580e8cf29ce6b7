/*
 * Shows the tiles MapTiles reports as cached as a scrollable text list, with the selected entry's
 * image drawn under it. layoutLines reloads the list and writes one page with scroll marks, accept
 * moves the selection on up and down keys, and render expects the selected item to implement
 * ImageProvider.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CacheViewScreen extends TextPage implements IntFilter {
  private Vector entries = new Vector();
  private SelectionModel cacheList = new SelectionModel();

  public CacheViewScreen() {
    cacheList.setWrap(false);
  }

  public final void render(final Graphics canvas) {
    super.render(canvas);
    final ImageProvider img = (ImageProvider) cacheList.current();
    canvas.drawImage(img.getImage(), 10, 200, Graphics.TOP | Graphics.LEFT);
  }

  public final void layoutLines() {

    entries = MapTiles.getInstance().getCachedTiles();
    cacheList.setItems(entries, true);
    final PageEnumeration page = cacheList.pageIterator(7, 3);

    appendText("Media cache contents");
    appendText("# entries: " + entries.size());
    appendText("");
    // The up mark appears only when entries come before this page.
    if (page.hasPrevious()) {
      appendText("    /\\   ");
    } else {
      appendText(" ");
    }
    // Numbers shown start at the selection index and rise by one per page item.
    int index = cacheList.getIndex();
    while (page.hasMoreElements()) {
      final Object item = page.nextElement();
      if (page.isFirstItem()) {
        appendText("=================");
      }
      if (page.isAtSelection()) {
        appendText("> " + index + " " + item);
      } else {
        appendText("  " + index + " " + item);
      }
      if (page.isLastItem()) {
        appendText("=================");
      }
      ++index;
    }
    // The down mark is shown whenever the page is full.
    if (page.isFullPage()) {
      appendText("    \\/   ");
    } else {
      appendText(" ");
    }

  }

  /**
   * True means the key was used; every other event returns false.
   */
  public final boolean accept(final int event) {
    boolean ret;
    switch (event) {
      case Canvas.UP:
        cacheList.previous();
        ret = true;
        break;
      case Canvas.DOWN:
        cacheList.next();
        ret = true;
        break;
      default:
        ret = false;
    }
    return ret;
  }

}
