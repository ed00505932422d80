/*
 * Subclasses supply the parts by overriding getParams and getByteData; getBody writes them into
 * one in-memory buffer, framing each part with the boundary fixed when the request is built, so
 * the Content-Type header and the body always name the same boundary. The response is not parsed.
 */
package in.cymelor.java.Utilities;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data POST: the getParams() text parts, then the getByteData() file parts.
 * The listener gets the raw NetworkResponse. The URL goes through SocialBaapDataProvider.serverUrl.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Fixed once per request from the current time; getBodyContentType and getBody both read it.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        // The address is rewritten before it reaches Volley's Request, so the rewritten server is
        // the one Volley connects to.
        super(method, SocialBaapDataProvider.serverUrl(url), errorListener);
        this.mListener = listener;
    }

    /**
     * File parts by part name. None by default; the callers override it.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // A null map means no file parts: getBody checks for it and writes only the text parts and
        // the closing line.
        return null;
    }

    @Override
    public String getBodyContentType() {
        // Volley sends this as the request's Content-Type; the receiver splits the body on the
        // same boundary.
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Request's own getParams returns null unless overridden, so such a request gets no text
        // parts.
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // With params {"a":"1"} and boundary volley-5 this writes "--volley-5", CRLF, the
                // Content-Disposition line naming "a", a blank line, "1", then CRLF; parts follow
                // the map's iteration order.
                writeText(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + entry.getValue() + "\r\n");
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                DataPart dataPart = entry.getValue();
                // Every file part gets the same octet-stream type whatever the file holds.
                writeText(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + dataPart.getFileName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                // The bytes go in unchanged, not text-encoded; the CRLF written next ends the
                // part.
                bos.write(dataPart.getContent(), 0, dataPart.getContent().length);
                writeText(bos, "\r\n");
            }
        }
        // The closing delimiter ends with "--"; it is written even with no parts, so an empty
        // request's body is just this line.
        writeText(bos, "--" + boundary + "--\r\n");
        return bos.toByteArray();
    }

    private void writeText(ByteArrayOutputStream bos, String text) {
        // Names, values and file names are UTF-8 encoded, so non-ASCII characters take several
        // bytes each.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        bos.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Every network response counts as success here, with a cache entry built from its
        // headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: its file name and bytes.
     */
    public static class DataPart {
        /**
         * The array is kept as passed, so changes made to it before getBody runs show up in the
         * body.
         */
        private String fileName;
        private byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }
    }
}
