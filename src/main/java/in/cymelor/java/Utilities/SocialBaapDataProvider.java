package in.cymelor.java.Utilities;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Sends GET and JSON POST requests through one app-wide Volley queue and hands the raw response
 * text, or the error, to the callback on the main thread. Responses are not cached.
 */
public class SocialBaapDataProvider {

    private static RequestQueue requestQueue;
    private SocialBaapDataInterface socialBaapDataInterface;

    private Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            socialBaapDataInterface.onResponse(response);
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            socialBaapDataInterface.onErrorResponse(error);
        }
    };

    public SocialBaapDataProvider(SocialBaapDataInterface socialBaapDataInterface) {
        this.socialBaapDataInterface = socialBaapDataInterface;
    }

    /**
     * When the system property cymelor.server is set (e.g. http://127.0.0.1:8080), the URL's
     * scheme and host are replaced by it, keeping path and query. Unset, the URL is unchanged.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("cymelor.server");
        if (server == null) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    public void doGetRequest(Context context, String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, serverUrl(url), listener, errorListener);
        addToQueue(context, stringRequest);
    }

    public void doPostJSONObj(Context context, String url, final JSONObject jsonObject) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, serverUrl(url), listener, errorListener) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
            }
        };
        addToQueue(context, stringRequest);
    }

    /** The app-wide queue, made on first use; the screens' uploads go through it too. */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    private void addToQueue(Context context, StringRequest stringRequest) {
        stringRequest.setShouldCache(false);
        getRequestQueue(context).add(stringRequest);
    }
}
