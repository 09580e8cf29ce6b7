/*
 * Fetches a URL's body on its own thread and hands the text to a callback, which also runs on that
 * thread.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetchThread extends Thread {
    private String url;
    private StringBuffer body;
    private ResultCallback callback;

    public HttpFetchThread(String url, ResultCallback callback) {
        super();
        this.body = new StringBuffer();
        this.url = url;
        this.callback = callback;
        // The thread starts inside the constructor, after all fields are set. Calling start again
        // would throw IllegalThreadStateException.
        this.start();
    }

    public final void run() {
        HttpConnection connection = null;
        InputStream stream = null;
        try {
            connection = ((HttpConnection)Connector.open(this.url));
            stream = connection.openInputStream();
            int read;
            while((read = stream.read()) > -1) {
                // Each byte becomes one char, with no charset decoding.
                this.body.append(((char)read));
            }
        }
        catch(IOException e) {
            // the callback gets the error's text, never an empty or partial body
            this.body = new StringBuffer(e.toString());
        }
        finally {
            try {
                if(stream != null) {
                    stream.close();
                }
                if(connection != null) {
                    connection.close();
                }
            }
            catch(IOException e) {
            }
        }

        // With a null callback the result is dropped. Only IOException becomes text; any other
        // exception leaves run after the finally block without calling the callback.
        if(this.callback != null) {
            Object[] result = new Object[1];
            result[0] = this.body.toString();
            this.callback.onResult(result);
        }
    }
}
