/*
 * A hyperlink-style StringItem showing content and holding a URL; owner, label and appearance are
 * not stored.
 */
package ralvoto.client.shui;

import javax.microedition.lcdui.StringItem;

final class LinkItem extends StringItem {

    String url;

    LinkItem(TermsScreen owner, String label, String content, int appearance, String url) {
        super(null, content, StringItem.HYPERLINK);
        this.url = url;
    }
}
