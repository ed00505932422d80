/*
 * Loads the signed-in user's mentions and shows them in a RecyclerView. onCreate wires the views
 * and a retry button, then calls loadMentionsList, which sends a GET request built from the user
 * id saved in the USER_DETAILS preferences. The callback fills the list, shows the empty label,
 * toasts the server's message, or switches the included layout to its no-connection or
 * server-issue state. Retry restarts the activity with its own intent, which runs the whole load
 * again.
 */
package in.cymelor.java.Activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import in.cymelor.R;
import in.cymelor.java.Adapters.MentionsAdapter;
import in.cymelor.java.Entities.Mentions;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.JsonParser;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.util.ArrayList;

import org.json.JSONObject;

public class MentionsActivity extends AppCompatActivity {
    RecyclerView mentionsRecycle;
    ProgressDialog progressDialog;
    /**
     * Filled from each successful reply and handed straight to the adapter.
     */
    ArrayList<Mentions> mentionsArrayList;
    TextView noMentions;
    /**
     * Included layout whose text and image CommonMethods rewrites for the no-connection or
     * server-issue state.
     */
    View noConnectionLayout;
    TextView noConnectionText;
    ImageView noConnectionImage;
    Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mentions);
        mentionsRecycle = findViewById(R.id.mentions_rv);
        noMentions = findViewById(R.id.no_mentions);

        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        noConnectionLayout = findViewById(R.id.no_connection_include);
        noConnectionText = findViewById(R.id.no_connection_text);
        noConnectionImage = findViewById(R.id.no_connection_image);
        retry = findViewById(R.id.retry_btn);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes and relaunches with the same intent, with zero transitions on both
                // steps to hide the swap. The reload happens in the new instance's onCreate.
                MentionsActivity.this.finish();
                MentionsActivity.this.overridePendingTransition(0, 0);
                startActivity(getIntent());
                MentionsActivity.this.overridePendingTransition(0, 0);
            }
        });

        loadMentionsList();
    }

    private void loadMentionsList() {
        try {
            progressDialog.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    // Hidden before parsing so a malformed body cannot leave the dialog up. Parse
                    // errors show the server-issue layout.
                    progressDialog.hide();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.optBoolean("status", false);
                        // message is read with getString, so a reply without it throws into the
                        // catch and shows the server-issue layout even when status is true.
                        String message = jsonObject.getString("message");
                        if (!success) {

                            Toast toast = Toast.makeText(MentionsActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            JsonParser jsonParser = new JsonParser();
                            // A null list would throw at size() and also end in the catch below.
                            mentionsArrayList = jsonParser.getMentionsList(response);
                            // An empty list leaves the RecyclerView without an adapter and only
                            // reveals the no-mentions label.
                            if (mentionsArrayList.size() > 0) {
                                MentionsAdapter mentionsAdapter = new MentionsAdapter(MentionsActivity.this, mentionsArrayList);
                                mentionsRecycle.setHasFixedSize(true);
                                mentionsRecycle.setLayoutManager(new LinearLayoutManager(MentionsActivity.this));
                                mentionsRecycle.setAdapter(mentionsAdapter);
                            } else {
                                noMentions.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, MentionsActivity.this);
                        Log.d("Eror onResponse mention", e + "");
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();
                    // Lack of connectivity picks the no-connection layout; any other request error
                    // is shown as a server issue.
                    if (!CommonMethods.isNetworkAvailable(MentionsActivity.this)) {
                        CommonMethods.setNoConnectionLayout(noConnectionLayout, noConnectionText, noConnectionImage, MentionsActivity.this);
                    } else {
                        CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, MentionsActivity.this);
                    }

                }
            };

            SharedPreferences preferences = getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE);
            // id defaults to 0 when no user has been saved, so the request path then ends in 0.
            int id = preferences.getInt("id", 0);
            String url = "https://api.example/demo/api/mentions/all/" + id + "/";

            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            socialBaapDataProvider.doGetRequest(this, url);


        } catch (Exception e) {
            // Covers failures while preparing or sending the request, so the spinner does not stay
            // up.
            Log.d("Error Api Call mentions", e + "");
            progressDialog.hide();
        }


    }

    @Override
    protected void onDestroy() {
        // dismiss releases the dialog window tied to this activity before it is destroyed.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
