package in.cymelor.java.Utilities;

import com.android.volley.VolleyError;

/**
 * Callbacks of SocialBaapDataProvider, called on the main thread: the raw response text, or the
 * Volley error.
 */
public interface SocialBaapDataInterface {

    void onResponse(String response);

    void onErrorResponse(VolleyError error);
}
