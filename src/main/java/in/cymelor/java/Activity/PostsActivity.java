/*
 * Fetches the signed-in user's stories and posts in one GET request, then shows stories in a
 * horizontal list and posts in a three-column grid. onCreate wires the views and the retry button,
 * then calls loadPostsAndStories. That method shows a blocking spinner, builds a callback and
 * hands it to SocialBaapDataProvider with a URL ending in the user id from the USER_DETAILS
 * preferences. The callback hides the spinner, then either toasts the server's message, fills both
 * RecyclerViews through JsonParser, or swaps in a no-connection or server-issue layout. onResume
 * repeats the load whenever the screen comes back to the foreground.
 */
package in.cymelor.java.Activity;

import android.app.ProgressDialog;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import in.cymelor.R;
import in.cymelor.java.Adapters.PostAdapter;
import in.cymelor.java.Adapters.StoryAdapter;
import in.cymelor.java.Entities.Posts;
import in.cymelor.java.Entities.Stories;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.JsonParser;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.util.ArrayList;

import org.json.JSONObject;

public class PostsActivity extends AppCompatActivity {

    /**
     * Not cancelable, so the user cannot dismiss it while a request is running; both callbacks and
     * the request catch hide it, and onDestroy dismisses it.
     */
    private ProgressDialog progressDialog;
    RecyclerView postRecycler, storiesRecycler;
    TextView noPosts, noStories;
    /**
     * Replaced by each successful response, and handed directly to the adapters.
     */
    ArrayList<Posts> postsArrayList;
    ArrayList<Stories> storiesArrayList;
    View noConnectionLayout;
    TextView noConnectionText;
    ImageView noConnectionImage;
    Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts);

        postRecycler = findViewById(R.id.posts_recycler);
        noPosts = findViewById(R.id.no_posts);
        noStories = findViewById(R.id.no_stories);
        storiesRecycler = findViewById(R.id.stories_recycler);
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        noConnectionLayout = findViewById(R.id.no_connection_include);
        noConnectionText = findViewById(R.id.no_connection_text);
        noConnectionImage = findViewById(R.id.no_connection_image);
        retry = findViewById(R.id.retry_btn);
        // Retry restarts this screen: finishing and relaunching with the same intent reruns
        // onCreate and therefore the load, and the zero transitions suppress the exit and enter
        // animations.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });
        loadPostsAndStories();
    }

    private void loadPostsAndStories() {
        try {
            progressDialog.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    progressDialog.hide();
                    try {
                        JSONObject result = new JSONObject(response);
                        // A missing status counts as failure, since optBoolean falls back to
                        // false; a missing message makes getString throw, which lands in the catch
                        // below and only logs, leaving the screen empty.
                        boolean status = result.optBoolean("status", false);
                        String message = result.getString("message");
                        if (!status) {
                            Toast t = Toast.makeText(PostsActivity.this, message, Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                        } else {
                            JsonParser jp = new JsonParser();
                            storiesArrayList = jp.getStoriesList(response);
                            postsArrayList = jp.getPostsList(response);

                            // An empty list leaves its RecyclerView without an adapter and shows
                            // the matching placeholder text instead.
                            if (storiesArrayList.size() > 0) {
                                StoryAdapter storyAdapter = new StoryAdapter(PostsActivity.this, storiesArrayList);
                                storiesRecycler.setHasFixedSize(true);
                                storiesRecycler.setLayoutManager(new LinearLayoutManager(PostsActivity.this, RecyclerView.HORIZONTAL, false));
                                storiesRecycler.setAdapter(storyAdapter);
                            } else {
                                noStories.setVisibility(View.VISIBLE);
                            }
                            if (postsArrayList.size() > 0) {
                                PostAdapter postAdapter = new PostAdapter(PostsActivity.this, postsArrayList);
                                postRecycler.setHasFixedSize(true);
                                // Posts are laid out three per row, while stories scroll sideways
                                // in a single row.
                                postRecycler.setLayoutManager(new GridLayoutManager(PostsActivity.this, 3));
                                postRecycler.setAdapter(postAdapter);
                            } else {
                                noPosts.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        Log.d("Error onResponse pOne", "" + e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();
                    // Connectivity is checked when the error arrives: no network shows the offline
                    // layout, and any other failure is shown as a server issue, both in the shared
                    // include.
                    if (!CommonMethods.isNetworkAvailable(PostsActivity.this)) {
                        CommonMethods.setNoConnectionLayout(noConnectionLayout, noConnectionText, noConnectionImage, PostsActivity.this);
                    } else {
                        CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, PostsActivity.this);
                    }

                }
            };
            SharedPreferences mPrefs = getSharedPreferences("USER_DETAILS", MODE_PRIVATE);
            // Defaults to 0 when no id has been saved, and that value still goes into the URL
            // path.
            int userId = mPrefs.getInt("id", 0);

            SocialBaapDataProvider dataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            String url = "https://api.social.example/demo/socialbaap/api/post/listall/" + userId + "/";
            dataProvider.doGetRequest(PostsActivity.this, url);
        } catch (Exception e) {
            // Exceptions thrown while building or queueing the request are logged, and the spinner
            // is hidden so the screen is not left blocked.
            Log.d("Exception Api Call pOne", "" + e);
            progressDialog.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the data is
        // fetched again whenever the user comes back to this screen.
        loadPostsAndStories();
    }

    @Override
    protected void onDestroy() {
        // dismiss, unlike hide, removes the dialog window; doing it before super keeps the window
        // from outliving the activity.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
