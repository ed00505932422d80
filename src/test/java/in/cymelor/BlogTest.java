/*
 * BlogActivity's WebView is tested by calling its client and download listener directly through
 * Robolectric shadows, without loading pages. The first test covers the start URL, the heading on
 * page start, in-blog links kept in the view, outside links sent to an ACTION_VIEW intent, and
 * back stepping through history before finishing. The second checks the DownloadManager request
 * built for a file.
 */
package in.cymelor;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import in.cymelor.java.Activity.BlogActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The blog in its WebView: own links stay inside, others go out, downloads go to the system. */
public class BlogTest extends AppTestBase {

    /**
     * The start URL; the tests build in-blog links by appending paths to it.
     */
    private static final String BLOG = "https://blog.socialapp.example/";

    @Test
    public void blogKeepsItsOwnLinksAndSendsOthersOut() {
        BlogActivity screen = start(BlogActivity.class);
        WebView web = screen.findViewById(R.id.webview);
        assertEquals(BLOG, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        View heading = screen.findViewById(R.id.textView3);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The heading is expected visible once a page starts loading.
        client.onPageStarted(web, BLOG, null);
        assertEquals(View.VISIBLE, heading.getVisibility());

        // A false return lets the WebView load the blog link itself; the heading is then expected
        // hidden.
        assertFalse(client.shouldOverrideUrlLoading(web, BLOG + "grow-on-instagram/"));
        assertEquals(View.GONE, heading.getVisibility());
        // True means the screen handled the link itself, here by starting a view intent for it.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/story"));
        Intent out = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://news.example/story", out.getDataString());

        // With two history entries the first back press goes back once and keeps the screen; with
        // no earlier entry left, the second back press finishes it.
        shadowOf(web).pushEntryToHistory(BLOG);
        shadowOf(web).pushEntryToHistory(BLOG + "grow-on-instagram/");
        screen.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBlogDownloadGoesToTheDownloadManager() {
        BlogActivity screen = start(BlogActivity.class);
        String file = BLOG + "files/price-list";
        // The cookie is set on the file's URL so the download listener can read it from
        // CookieManager and copy it into the request.
        CookieManager.getInstance().setCookie(file, "session=42");
        shadowOf((WebView) screen.findViewById(R.id.webview)).getDownloadListener()
                .onDownloadStart(file, "TestAgent", "attachment; filename=price-list.pdf", "application/pdf", 2048);
        assertEquals("Downloading File", toast());
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals(Uri.parse(file), request.getUri());
        assertEquals("price-list.pdf", request.getTitle().toString());
        assertTrue(request.getDestination().toString().endsWith("/Download/price-list.pdf"));
        // The cookie header name is lowercase, while User-Agent carries the agent string passed to
        // the listener.
        assertTrue(request.getRequestHeaders().contains(Pair.create("cookie", "session=42")));
        assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "TestAgent")));
    }
}
