/*
 * Parses "key = value" property resources from the classpath into this Hashtable and offers typed
 * lookups over the parsed String values. Each load call adds to the same table, so a key read from
 * a later resource replaces the same key from an earlier one.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class ConfigProperties extends Hashtable {


    public ConfigProperties() {
        super();
    }

    // Reads "key = value" lines; lines starting with '#' are comments
    private void parseStream(InputStream source) throws IOException {
        if(source == null) {
            throw new IOException("no input");
        }

        StringBuffer token = new StringBuffer();
        String key = null;
        // mode 0 collects the key, mode 1 collects the value after the first '=', and mode 2 drops
        // characters until the line ends.
        int mode = 0;
        int column = 0;
        int read = source.read();
        while(true) {
            if(read < 0) {
                break;
            }

            if((read != 35) || (column != 0)) {
                // Only the first '=' of a line splits the key from the value; later ones stay in
                // the value, so "a=b=c" stores key "a" with value "b=c".
                if((read != 61) || (mode != 0)) {
                    if(read != 10) {
                        if(mode != 2) {
                            // Each byte becomes one char, with no charset decoding.
                            token.append(((char)read));
                        }
                    }
                    else {
                        // Trimming also strips a '\r' left by CRLF line ends. A line with no '='
                        // leaves key null, so its text is dropped.
                        String value = token.toString().trim();
                        token.setLength(0);
                        if((key != null) && (value != null)) {
                            this.put(key, value);
                        }

                        key = null;
                        mode = 0;
                        column = 0;
                    }
                }
                else {
                    mode = 1;
                    key = token.toString().trim();
                    token.setLength(0);
                }
            }
            else {
                mode = 2;
            }

            ++column;
            read = source.read();
        }
        // a last line without a line break ends at the end of the stream
        if(key != null) {
            this.put(key, token.toString().trim());
        }

        String checkProps = "true";
        // The dump runs when the table, including keys from resources loaded earlier, holds
        // props.verbose set exactly to "true".
        if(checkProps.equals(this.get("props.verbose"))) {
            Log.log("==========================");
            Log.log("Properties:");
            Log.log("--------------------------");
            Enumeration keys = this.keys();
            while(keys.hasMoreElements()) {
                Object name = keys.nextElement();
                Log.log(name + " = " + this.get(name));
            }

            Log.log("===========================");
        }
    }

    public void load(String resourceName) throws IOException {
        InputStream stream;
        if(resourceName == null) {
            // A null name loads nothing and throws nothing.
            return;
        }

        // Class.getResourceAsStream resolves a name without a leading '/' relative to this class's
        // package.
        if((stream = this.getClass().getResourceAsStream(resourceName)) != null) {
            DebugLog.log("load cfg:" + resourceName);
            this.parseStream(stream);
            stream.close();
            return;
        }

        // A missing resource is only logged, and no exception reaches the caller.
        DebugLog.log("no cfg:" + resourceName);
    }

    public String getString(String key) {
        return ((String)this.get(key));
    }

    public String getStringOr(String key, String defaultValue) {
        String value;
        if((value = ((String)this.get(key))) != null) {
            return value;
        }

        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        String value;
        // A value that is not a valid long throws NumberFormatException; only a missing key yields
        // the default.
        return (value = ((String)this.get(key))) != null ? Long.parseLong(value) : defaultValue;
    }

    public boolean getBoolean(String key) {
        // Case-sensitive: "True", "yes" and a missing key all read as false.
        return "true".equals(((String)this.get(key)));
    }
}
