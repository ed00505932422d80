/*
 * Shows the blog page in a WebView and, when the device is offline, swaps in a no-connection or
 * server-issue layout. The inner client keeps links on the app's own domain inside the view, shows
 * a spinner while each one loads, and hands any other link to an external app. Files the page
 * offers for download go to DownloadManager with the page's cookies and user agent. Back steps
 * through the WebView's history before leaving the screen.
 */
package in.cymelor.java.Activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import in.cymelor.R;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.CommonValues;

public class BlogActivity extends AppCompatActivity {
    WebView webView;
    TextView textTop, textBottom;
    View webViewLayout;
    ProgressDialog progressBar;

    View noConnectionLayout;
    TextView noConnectionText;
    ImageView noConnectionImage;
    Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);

        noConnectionLayout = findViewById(R.id.no_connection_include);
        noConnectionText = (TextView) findViewById(R.id.no_connection_text);
        noConnectionImage = (ImageView) findViewById(R.id.no_connection_image);
        retry = (Button) findViewById(R.id.retry_btn);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry recreates the screen by finishing it and starting the same intent. The
                // zero transitions make this look like an in-place reload, not a new screen.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);

            }
        });

        // Both checks call the same helper, so the server-issue layout appears only if the second
        // check finds a network that the first one missed.
        if (!CommonMethods.isNetworkAvailable(getApplicationContext())) {

            if (!CommonMethods.isNetworkAvailable(BlogActivity.this)) {
                CommonMethods.setNoConnectionLayout(noConnectionLayout, noConnectionText, noConnectionImage, BlogActivity.this);

            } else {

                CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, BlogActivity.this);

            }
        }
        try {
            webView = (WebView) findViewById(R.id.webview);
            textTop = (TextView) findViewById(R.id.textView3);
            textBottom = (TextView) findViewById(R.id.textView4);

            webViewLayout = findViewById(R.id.web_view_layout);
            // Shown before the first load and hidden in onPageFinished. It is cancelable, so the
            // user can dismiss a slow load.
            progressBar = new ProgressDialog(BlogActivity.this, R.style.MyTheme);
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.setCancelable(true);
            progressBar.show();


            webView.setWebViewClient(new myWebClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setAppCacheEnabled(true);

            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimetype);
                    ////------------------------COOKIE!!------------------------
                    String cookies = CookieManager.getInstance().getCookie(url);
                    // Passing the WebView's cookies lets DownloadManager fetch files that need the
                    // user's web session.
                    request.addRequestHeader("cookie", cookies);
                    ////------------------------COOKIE!!------------------------
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file...");
                    // The guessed file name is the notification title and the saved file's name.
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Every download is saved under its own name in the app's external Downloads
                    // folder.
                    request.setDestinationInExternalFilesDir(BlogActivity.this, Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    downloadManager.enqueue(request);
                    Toast.makeText(getApplicationContext(), "Downloading File", //To notify the Client that the file is being downloaded
                            Toast.LENGTH_LONG).show();

                }
            });

            webView.loadUrl(CommonValues.BLOG_URL);
        }catch (Exception e){
            Intent intent = new Intent(BlogActivity.this, MainActivity.class);
            intent.putExtra("isGuestLogin", false);
            startActivity(intent);
            Log.d("Error webView", ""+e);
        }
    }

    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // The two header texts are restored only when the exact blog address starts loading,
            // compared case-insensitively. Navigating to other in-domain pages hides them.
            if (url.equalsIgnoreCase(CommonValues.BLOG_URL)) {
                textTop.setVisibility(View.VISIBLE);
                textBottom.setVisibility(View.VISIBLE);
            }

            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (!CommonMethods.isNetworkAvailable(getApplicationContext())) {

                if (!CommonMethods.isNetworkAvailable(BlogActivity.this)) {
                    CommonMethods.setNoConnectionLayout(noConnectionLayout, noConnectionText, noConnectionImage, BlogActivity.this);

                } else {

                    CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, BlogActivity.this);

                }
            }

            // If the URL is not our own, open it in the external browser.

            Uri uri = Uri.parse(url);

            // Then load the appropriate page

            String host = uri.getHost();
            // Returning false lets the WebView load the page itself. A URL with no host, such as a
            // mailto: link, skips this branch and goes to an external app.
            if (host != null && host.endsWith("socialapp.example")) {
                textTop.setVisibility(View.GONE);
                textBottom.setVisibility(View.GONE);
                progressBar.show();

                return false;
            }

            // Returning true tells the WebView the link was handled here, so the page does not
            // change. If no app can open the link, the user only gets a toast.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                webView.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(BlogActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.hide();
        }


    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only when there is none does it close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here stops it outliving the activity's window.
        progressBar.dismiss();
        super.onDestroy();
    }
}
