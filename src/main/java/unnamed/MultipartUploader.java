/*
 * Sends one byte array as a multipart/form-data POST and returns the response body as text. Query
 * parameters gathered by addParam are appended to the URL of the next upload and cleared after it,
 * whether it succeeded or not. Any exception during the request is logged, and the method then
 * returns whatever response text was read so far, often an empty string.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class MultipartUploader
{
    private static final String twoHyphens = "-----------------------------";
    private static final String boundary  = "4664151417711";
    private static final String lineEnd = "\r\n";

    private String url;
    private String contentType;
    private String fieldName;

    private String boundaryMessage = null;    

    /**
     * Query string built by addParam, null while no parameter is pending.
     */
    private String params = null;

    public MultipartUploader(String urlP, String fieldNameP, String contentTypeP)
    {
        this.url = urlP;
        this.fieldName = fieldNameP;
        this.contentType = contentTypeP;
    }

    public final String upload(byte[] data, String fileName)
    {
        StringBuffer ret = new StringBuffer();
        HttpConnection hc = null;
        InputStream is = null;
        OutputStream os = null;
        String middle = "";
        String uurl = "";

        try
        {
            String MPboundary = twoHyphens + boundary + lineEnd;
            String MPboundary2 = lineEnd + twoHyphens + boundary + "--" + lineEnd;

            // The part header is the boundary line, a Content-Disposition naming the field and
            // file, the Content-Type and a blank line; the closing boundary ends with two extra
            // hyphens.
            boundaryMessage = MPboundary;
            boundaryMessage += "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + lineEnd;
            boundaryMessage += "Content-Type: " + contentType + lineEnd;
            boundaryMessage += lineEnd;

            middle = MPboundary2;

            // Without addParam calls the url goes out as it is.
            uurl = params == null ? url : url + params;

            hc = (HttpConnection) Connector.open(uurl);
            Log.log("request:" + uurl);
            hc.setRequestMethod(HttpConnection.POST);

            hc.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------------------------" + boundary);

            // Content-Length adds the character counts of the header and closing strings to the
            // number of data bytes.
            String length = String.valueOf(boundaryMessage.length() + middle.length() + data.length);
            Log.log("Content-Length was: " + length);
            hc.setRequestProperty("Content-Length", length);

            System.out.println(boundaryMessage + " **** BILD **** " + middle);

            os = hc.openOutputStream();

            os.write(boundaryMessage.getBytes());

            int remaing = data.length;
            int offset = 0;
            int sendlaenge = 1024;

            // Data is written in chunks of at most 1024 bytes, so 2500 bytes go out as 1024, 1024
            // and 452.
            while (remaing > 0)
            {
                int actL = Math.min(sendlaenge, remaing);
                os.write(data, offset, actL);
                offset += actL;
                remaing -= actL;
            }

            // final boundary
            os.write(middle.getBytes());
            os.flush();

            is = hc.openInputStream();

            byte[] btmp = new byte[512];
            int re;
            // The response is read in 512-byte pieces, each turned into a String with the platform
            // default encoding.
            while ( (re = is.read(btmp)) > 0)
            {
               ret.append(new String(btmp, 0, re));
            }
            Log.log("received " + ret.length() + "b");
        }
        catch (Exception e)
        {
            DebugLog.log ("EX:" + e);
        }
        finally
        {
            // Each close has its own try, so a failure closing one stream still lets the others
            // close.
            try
            {
                if (os != null)
                    os.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                if (is != null)
                    is.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                if (hc != null)
                    hc.close();
            }
            catch (Exception e)
            {
            }
        }
        params = null;
        return ret.toString();
    }

    public final void addParam(String key, String value)
    {
        // Parameters are appended as given, "?" before the first and "&" before the rest: a=1 then
        // b=2 give "?a=1&b=2".
        if (params == null) { params = "?"; } else { params += "&"; }
        params += key;
        params += "=";
        params += value;
    }
}
