/*
 * Walks one page of a SelectionModel's items, starting so that the selection sits pos rows below
 * the top and shifting the start back when the page would run past the end. Each item is fetched
 * one step ahead, so hasMoreElements only checks the stored next item, and a count of fetches
 * drives the first and last tests.
 */
package unnamed;

final class PageIterator implements PageEnumeration {
    
    private boolean hasPrevious;
    private boolean isFullPage;
    private int cursor;
    private int position;
    private int count;
    private Object nextItem;
    private int pageSize;
    private SelectionModel model;

    PageIterator(SelectionModel dataModel, int max, int pos) {
        model = dataModel;
        hasPrevious = false;
        isFullPage = false;
        cursor = 0;
        position = 0;
        count = 0;
        nextItem = null;
        pageSize = 8;
        pageSize = max;
        position = dataModel.index - pos;
        // Example: with 20 items, index 18, pos 3 and max 7 the start is 15, which overruns, so
        // the page starts at 13; with 5 items the start is -2 and is clamped to 0.
        if (position + max > dataModel.items.size()) {
            position = dataModel.items.size() - max;
        } else {
            isFullPage = true;
        }
        position = (position < 0 ? 0 : position);
        hasPrevious = (position != 0);
        advance();
    }
    
    private void advance() {
        if (position < model.items.size() && count < pageSize) {
            nextItem = model.items.elementAt(position);
            position++;
        } else {
            nextItem = null;
        }
        // count includes the constructor's fetch, so after the k-th nextElement it is k+1.
        count++;
    }
    
    public final boolean isAtSelection() {
        return cursor == model.index;
    }

    public final boolean hasMoreElements() {
        return ( nextItem != null ? true : false);
    }
    
    public final Object nextElement() {
        Object result = nextItem;
        cursor = position - 1;
        advance();
        return result;
    }

    public final boolean isFirstItem() {
        final boolean result = count - 1 == 1;
        return result;
    }
    
    public final boolean isLastItem() {
        if (pageSize < model.items.size()) {
            final boolean result = count - 1 == pageSize;
            return result;
        } else {
            final boolean result = count - 1 == model.items.size();
            return result;
        }
    }

    public final boolean hasPrevious() {
        return hasPrevious;
    }

    public final boolean isFullPage() {
        return isFullPage;
    }
}
