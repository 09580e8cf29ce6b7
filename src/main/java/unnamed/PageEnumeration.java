/*
 * Enumerates one page of items, reporting selection, page edges and fullness.
 */
package unnamed;

import java.util.Enumeration;

public interface PageEnumeration extends Enumeration {

	boolean isAtSelection();
	boolean isFirstItem();
	boolean isLastItem();
	boolean hasPrevious();
	boolean isFullPage();

}
