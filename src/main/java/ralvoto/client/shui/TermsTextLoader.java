/*
 * Background thread that reads one bundled terms text resource and replaces the read form's
 * contents with it.
 */
package ralvoto.client.shui;

import java.io.InputStream;

import unnamed.Log;

final class TermsTextLoader extends Thread {
    private TermsScreen termsScreen;
    private String path;

    TermsTextLoader(TermsScreen termsScreen, String path) {
        this.termsScreen = termsScreen;
        this.path = path;
    }

    public final void run() {
        // read the section text from the bundled resource
        InputStream httpInputStream = getClass().getResourceAsStream(path);

        String allData = null;
        try {
            StringBuffer raw = new StringBuffer();
            int ch;
            // Each byte becomes one char, so the text is read as one byte per character.
            while ((ch = httpInputStream.read()) != -1) {
                raw.append((char) ch);
            }
            httpInputStream.close();

            allData = raw.toString();
        } catch (Exception e) {
            // A missing resource gives a null stream whose read throws, landing here, and the form
            // is then left unchanged.
            Log.log("Unable to create stream exception=" + e + httpInputStream);
            return;
        }

        // Clears the previous section before adding the new text.
        termsScreen.readForm.deleteAll();
        termsScreen.readForm.append(allData);
    }
}
