/*
 * Shows the comments list for the user id stored in the USER_DETAILS preferences, fetched from the
 * server. onCreate binds the views, prepares a non-cancelable spinner, wires the retry button and
 * then calls loadCommentsList. That method builds the request URL and hands a callback to
 * SocialBaapDataProvider. The callback does one of four things: toasts the server's message, fills
 * the RecyclerView through JsonParser and CommentsAdapter, shows the empty-list text, or swaps in
 * the no-connection or server-issue layout on a request error. The spinner is hidden on each of
 * those paths and dismissed in onDestroy.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import in.cymelor.R;
import in.cymelor.java.Adapters.CommentsAdapter;
import in.cymelor.java.Entities.Comments;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.JsonParser;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentsActivity extends AppCompatActivity {
    RecyclerView commentsRecycle;
    /**
     * Replaced with the parsed list on each successful response; it stays null until the first one
     * arrives.
     */
    ArrayList<Comments> commentsArrayList;
    ProgressDialog progressDialog;
    /**
     * Included error view that CommonMethods fills in when the request fails.
     */
    View noConnectionLayout;
    TextView noConnectionText;
    ImageView noConnectionImage;
    Button retry;
    TextView noComments;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        commentsRecycle=(RecyclerView)findViewById(R.id.comments_rv);
        noComments=(TextView)findViewById(R.id.no_comments);
        // Non-cancelable, so the user cannot close the spinner; the response, error and
        // setup-failure paths below each hide it instead.
        progressDialog = new ProgressDialog(this,R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        noConnectionLayout=findViewById(R.id.no_connection_include);
        noConnectionText=(TextView)findViewById(R.id.no_connection_text);
        noConnectionImage=(ImageView)findViewById(R.id.no_connection_image);
        retry=(Button)findViewById(R.id.retry_btn);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restart this activity without transition animations
                finish();
                overridePendingTransition(0, 0);
                // Reusing getIntent() keeps the original extras, and the new instance runs
                // onCreate again, which issues the request afresh.
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });
        loadCommentsList();
    }
    private void loadCommentsList(){
        try {
            progressDialog.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    progressDialog.hide();
                    try{

                        // A missing "status" key counts as false, while a missing "message" key
                        // makes getString throw; that exception is caught below and only logged,
                        // so nothing is shown to the user.
                        JSONObject commentsJson=new JSONObject(response);
                        boolean status=commentsJson.optBoolean("status",false);
                        String message=commentsJson.getString("message");
                        if(!status){
                            Toast toast = Toast.makeText(CommentsActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                        }
                        else{
                            JsonParser jsonParser = new JsonParser();
                            commentsArrayList = jsonParser.getCommentsList(response);
                            // An empty list shows the no-comments text and attaches no adapter, so
                            // the RecyclerView stays blank.
                            if(commentsArrayList.size()>0){
                                final CommentsAdapter commentsAdapter=new CommentsAdapter(CommentsActivity.this,commentsArrayList);
                                commentsRecycle.setHasFixedSize(true);
                                commentsRecycle.setLayoutManager(new LinearLayoutManager(CommentsActivity.this));
                                commentsRecycle.setAdapter(commentsAdapter);
                            }else{
                                noComments.setVisibility(View.VISIBLE);
                            }
                        }
                    }catch(Exception e){
                        Log.d("Eror onResponse coments",""+e);
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();

                    // Chooses which error view to fill: when CommonMethods.isNetworkAvailable
                    // reports false the no-connection layout is used, otherwise the server-issue
                    // layout.
                    if (!CommonMethods.isNetworkAvailable(CommentsActivity.this)) {
                        CommonMethods.setNoConnectionLayout(noConnectionLayout,noConnectionText,noConnectionImage, CommentsActivity.this);
                    }
                    else{
                        CommonMethods.setServerIssueLayout(noConnectionLayout,noConnectionText,noConnectionImage,CommentsActivity.this);
                    }
                }
            };
            final String GET_COMMENTS_URL="https://server.example/demo/socialbaap/api/comments/all/";
            SharedPreferences sharedPreferences = getSharedPreferences("USER_DETAILS", MODE_PRIVATE);
            int userId=sharedPreferences.getInt("id",0);
            // Example: a stored id of 42 gives .../comments/all/42/; with no stored id getInt
            // falls back to 0 and the URL ends in /all/0/.
            String finalCommentUrl = GET_COMMENTS_URL + userId + "/";
            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            socialBaapDataProvider.doGetRequest(this,finalCommentUrl);

        }catch(Exception e){
            // Catches failures while building or sending the request; hiding the spinner here
            // matters because the user cannot cancel it.
            Log.d("Error Api Call comments",""+e);
            progressDialog.hide();
        }

    }

    @Override
    protected void onDestroy() {
        // Unlike the hide calls above, dismiss removes the dialog's window, so it is not left
        // attached to a destroyed activity.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
