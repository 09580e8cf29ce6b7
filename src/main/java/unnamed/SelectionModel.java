/*
 * Holds a list of items with a selected index and the selected object, and keeps the selection on
 * the same item when the list is replaced, matching items with an ItemComparator. next and
 * previous move the index, stopping at the ends unless wrap is set, and PageIterator reads items
 * and index directly to build pages.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class SelectionModel {
	
	Vector items;
	private Object current = null;
	private ItemComparator comparator = null;
	private boolean wrap = false;
	/**
	 * Read directly by PageIterator, alongside items.
	 */
	int index = 0;

	public final void setItems(Vector model, boolean preserve) {
	    
	    if (model == null) {
	        throw new IllegalArgumentException("model must not be null");
	    }
	    
		// Order matters: a first non-empty list selects its first item, and an empty model clears
		// the selection, both before any comparator call.
		if ((items == null || items.size() == 0) && model.size() > 0) {
			index = 0;
			items = model;
			current = model.elementAt(index);
			return;
		}
		
		if (model.size() == 0) {
			index = 0;
			items = model;
			current = null;
			return;
		}
		
		// reuse old model if applicable.
		if (items == model) {
			if (preserve) return;
		}
		// look if object is still present at current index, if so, update the index.
		if (index < model.size() && comparator.compare(model.elementAt(index), current) == 0) {
			items = model;
			current = model.elementAt(index);
			return;
		}
		// else, try to find and update the index, if we don't find the model we reset the index.
		items = model;
		// Searches the new list for the old current item; if it is gone, the selection falls back
		// to index 0, which exists because empty models returned earlier.
		for (int i = 0; i < model.size(); i++) {
			if (comparator.compare(model.elementAt(i), current) == 0) {
				index = i;
				current = model.elementAt(index);
				return;
			}
		}

		index = 0;
		current = itemAt(index);
	}

	public final Vector toVector(Object[] list, boolean preserve) {
		Vector result = new Vector();
		ArrayUtil.fill(result, list);
		setItems(result, true);
		return result;
	}

	public SelectionModel(ItemComparator comp) {
		super();
		this.comparator = comp;
	}

	public SelectionModel() {
		super();
		this.comparator = new ToStringComparator();
	}

	public final void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	private Object itemAt(int index) {
		return items.elementAt(index);
	}

	public final Object next() {
		if (isEmpty()) {
			return null;
		}
		// Example: with 3 items at index 2, next stays at 2 unless wrap is set, which moves it to
		// 0.
		if (index < items.size() - 1) {
			index++;
		} else if (wrap) {
			index = 0;
		}
		current = itemAt(index);
		return current;
	}

	public final Object previous() {
		if (isEmpty()) {
			return null;
		}
		if (index > 0) {
			index--;
		} else if (wrap) {
			index = items.size() - 1;
		}
		current = itemAt(index);
		return current;
	}

	public final Object current() {
		return current;
	}

	public final PageEnumeration pageIterator(int model, int size) {
	    return new PageIterator(this, 7, size);
	}

	public final Enumeration elements() {
		return items.elements();
	}

	public final int getIndex() {
		return index;
	}

	public final int size() {
		return (items != null ? items.size() : 0);
	}

	public final boolean isEmpty() {
		return (items == null || items.size() == 0);
	}
}
