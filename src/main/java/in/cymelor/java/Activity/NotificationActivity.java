/*
 * Shows the signed-in client's notifications in a vertical list. onCreate binds the views, builds
 * a spinner dialog and wires the retry button, then calls loadNotifications, which reads the
 * client id from the USER_DETAILS preferences and sends a GET through SocialBaapDataProvider. The
 * reply arrives in the anonymous SocialBaapDataInterface, whose callbacks hide the spinner and
 * then show one of four things: the list, the empty-state text, a toast with the server's message,
 * or the shared no-connection or server-issue layout. The same dialog is hidden by the callbacks
 * and dismissed in onDestroy.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import in.cymelor.R;
import in.cymelor.java.Adapters.NotificationAdapter;
import in.cymelor.java.Entities.Notifications;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.JsonParser;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    /**
     * Replaced with the parsed list on each successful reply and handed to the adapter; nothing
     * else in this class reads it.
     */
    ArrayList<Notifications> notificationsList;
    RecyclerView notificationRecycler;
    private ProgressDialog progressDialog;
    TextView noNotifications;
    /**
     * Passed together with noConnectionText and noConnectionImage to CommonMethods, which uses
     * them to show either the no-connection or the server-issue state.
     */
    View noConnectionLayout;
    RelativeLayout mainLayout;
    TextView noConnectionText;
    ImageView noConnectionImage;
    Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        notificationRecycler = findViewById(R.id.notification_recycler);
        noNotifications = findViewById(R.id.no_notifications);
        // Not cancelable, so the back key cannot remove the spinner while the request is in
        // flight; only the callbacks or the catch below hide it.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        mainLayout = findViewById(R.id.main_relative_layout);
        noConnectionLayout = findViewById(R.id.no_connection_include);
        noConnectionText = findViewById(R.id.no_connection_text);
        noConnectionImage = findViewById(R.id.no_connection_image);
        retry = findViewById(R.id.retry_btn);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts the screen: finishing and relaunching with the same intent runs
                // onCreate again and so repeats loadNotifications, while the zero transitions
                // suppress the exit and enter animations so the reload looks like it happens in
                // place.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });
        loadNotifications();
    }

    /**
     * Shows the spinner and sends one GET request whose outcome arrives later in the callbacks; if
     * building or sending the request throws, the exception is logged and the spinner hidden so
     * the screen is not left blocked.
     */
    private void loadNotifications() {
        try {
            progressDialog.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    // Hidden before parsing, so every outcome below, the parse failure included,
                    // leaves the screen usable.
                    progressDialog.hide();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing status counts as false; message is read with getString, so a
                        // reply without it throws and ends in the catch even when status is true.
                        boolean status = jsonObject.optBoolean("status", false);
                        String message = jsonObject.getString("message");
                        if (!status) {
                            Toast toast = Toast.makeText(NotificationActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            JsonParser jsonParser = new JsonParser();
                            notificationsList = jsonParser.getNotifications(response);
                            // An empty result leaves the recycler as it was and reveals only the
                            // empty-state text.
                            if (notificationsList.size() > 0) {
                                notificationRecycler.setVisibility(View.VISIBLE);
                                NotificationAdapter notificationAdapter = new NotificationAdapter(NotificationActivity.this, notificationsList);
                                // A fixed size lets the RecyclerView skip re-measuring itself when
                                // its items change.
                                notificationRecycler.setHasFixedSize(true);
                                notificationRecycler.setLayoutManager(new LinearLayoutManager(NotificationActivity.this));
                                notificationRecycler.setAdapter(notificationAdapter);
                            } else {
                                noNotifications.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // A reply that arrived but could not be parsed is shown as a server issue,
                        // not as a lost connection.
                        CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, NotificationActivity.this);
                        Log.d("Error onResponse pOne", "" + e);
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();
                    // The Volley error is classified by the current network state: with no network
                    // the no-connection layout is shown, otherwise the server-issue layout.
                    if (!CommonMethods.isNetworkAvailable(NotificationActivity.this)) {
                        CommonMethods.setNoConnectionLayout(noConnectionLayout, noConnectionText, noConnectionImage, NotificationActivity.this);
                    } else {
                        CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, NotificationActivity.this);
                    }
                }
            };
            SharedPreferences sharedPreferences = getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE);
            // The "id" key is written at registration; if it was never stored the default 0 is
            // used and the request asks for client 0. For example, id 42 makes the path end in
            // all/42/.
            int client_id = sharedPreferences.getInt("id", 0);
            String url = "https://backend.example/demo/socialbaap/api/notifications/all/" + (client_id) + "/";
            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            socialBaapDataProvider.doGetRequest(NotificationActivity.this, url);
        } catch (Exception e) {
            Log.d("Exception Api Call pOne", "" + e);
            progressDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // Unlike the hide calls above, dismiss removes the dialog's window, so it is not left
        // attached once the activity is destroyed.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
