package in.cymelor.java.Utilities;

/**
 * Values shared by every screen. BASE_URL is replaced by the login responses and prefixes every
 * relative image path.
 */
public class CommonValues {

    public static String BASE_URL = "";
    // BlogActivity keeps links whose host ends in socialapp.example inside its WebView.
    public static final String BLOG_URL = "https://blog.socialapp.example/";
    // Compared with the server's app_version; any other value offers an update.
    public static final String CURRENT_APP_VERSION = "1.0";
}
