/*
 * Loads the user's posts in one GET request, splits them into published and scheduled lists and
 * shows them in a tabbed ViewPager. onCreate wires the views, starts the load and sets up a retry
 * that relaunches the activity, and onResume loads again on each return. On success the static
 * lists are replaced, a new PostTabAdapter is attached to the pager and the TabLayout is linked to
 * it. Failures show a toast, the offline layout or the server-issue layout.
 */
package in.cymelor.java.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;

import in.cymelor.R;
import in.cymelor.java.Adapters.PostTabAdapter;
import in.cymelor.java.Entities.Posts;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.JsonParser;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.util.ArrayList;

import org.json.JSONObject;

public class PostsTabActivity extends AppCompatActivity {

    /**
     * Blocking spinner that cannot be cancelled; each callback hides it and onDestroy dismisses
     * it.
     */
    ProgressDialog progressBar;
    /**
     * These lists are static, so they can be reached without a reference to this activity. Each
     * successful load replaces them.
     */
    public static ArrayList<Posts> scheduledPosts, publishedPosts;
    View noConnectionLayout;
    TextView noConnectionText;
    ImageView noConnectionImage;
    Button retry;
    PostTabAdapter postTabAdapter;
    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts_tab);
        progressBar = new ProgressDialog(this, R.style.MyTheme);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setCancelable(false);
        noConnectionLayout = findViewById(R.id.no_connection_include);
        noConnectionText = findViewById(R.id.no_connection_text);
        noConnectionImage = findViewById(R.id.no_connection_image);
        retry = findViewById(R.id.retry_btn);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tabs);
        loadAllPosts();
        // Retry finishes and relaunches with the same intent, so any "to" extra is kept, and the
        // zero transitions hide the swap.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });
    }

    private void loadAllPosts() {
        try {
            progressBar.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    progressBar.hide();
                    try {
                        JSONObject result = new JSONObject(response);
                        // A missing status counts as failure; a missing message throws and is only
                        // logged by the catch, so neither tab is set up.
                        boolean status = result.optBoolean("status", false);
                        String message = result.getString("message");
                        if (!status) {
                            Toast t = Toast.makeText(PostsTabActivity.this, message, Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                        } else {
                            JsonParser jp = new JsonParser();
                            // Both static lists are assigned before the adapter is created and
                            // attached, so they already hold this response's data when the pager
                            // is set up.
                            publishedPosts = jp.getPublishedPostsList(response);
                            scheduledPosts = jp.getScheduledPosts(response);
                            // A new adapter is built on every successful load, including the
                            // reload from onResume, and replaces the one the pager held.
                            postTabAdapter = new PostTabAdapter(getSupportFragmentManager(), PostsTabActivity.this);
                            viewPager.setAdapter(postTabAdapter);
                            // setupWithViewPager fills the tabs from the pager's adapter, so
                            // getTabAt below only finds a tab at index 1 after this call.
                            tabLayout.setupWithViewPager(viewPager);

                            Intent intent = getIntent();
                            // An intent extra "to" equal to "upcoming", in any letter case, opens
                            // the second tab (index 1) instead of the first; any other value, or
                            // no extra, keeps the default tab.
                            if (intent.hasExtra("to") && intent.getStringExtra("to").equalsIgnoreCase("upcoming")) {
                                tabLayout.getTabAt(1).select();
                            }
                        }
                    } catch (Exception e) {
                        Log.d("Error onResponse pOne", "" + e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.hide();
                    // Connectivity is checked when the error arrives: offline shows the
                    // no-connection layout, and anything else shows the server-issue layout.
                    if (!CommonMethods.isNetworkAvailable(PostsTabActivity.this)) {
                        CommonMethods.setNoConnectionLayout(noConnectionLayout, noConnectionText, noConnectionImage, PostsTabActivity.this);
                    } else {
                        CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, PostsTabActivity.this);
                    }

                }
            };

            SharedPreferences mPrefs = getSharedPreferences("USER_DETAILS", MODE_PRIVATE);
            // 0 is used in the URL when no id is stored.
            int userId = mPrefs.getInt("id", 0);

            SocialBaapDataProvider dataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            String url = "https://api.social.example/demo/socialbaap/api/post/all/" + userId + "/";
            dataProvider.doGetRequest(PostsTabActivity.this, url);
        } catch (Exception e) {
            // Failures while building or queueing the request are logged, and the spinner is
            // hidden so the screen stays usable.
            Log.d("Exception Api Call pOne", "" + e);
            progressBar.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume, so both tabs are rebuilt with fresh data when the user returns.
        loadAllPosts();
    }

    @Override
    protected void onDestroy() {
        // dismiss releases the dialog window before the activity goes away, whereas hide alone
        // would leave it attached.
        progressBar.dismiss();
        super.onDestroy();
    }
}
