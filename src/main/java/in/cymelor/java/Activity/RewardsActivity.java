/*
 * Fetches the signed-in user's coupon list from the backend and shows it in a RecyclerView, or
 * shows a no-rewards message when the list is empty. onCreate binds the views and builds a
 * non-cancelable spinner, then calls loadRewardsList. That method shows the spinner, reads the
 * user id saved under USER_DETAILS and queues a GET through SocialBaapDataProvider. The anonymous
 * SocialBaapDataInterface callback hides the spinner on both outcomes: a response with a true
 * status is parsed by JsonParser into Offers, while a failure switches the shared no-connection
 * layout to an offline or a server-issue state. Retry restarts the screen, which repeats the whole
 * request.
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
import in.cymelor.java.Adapters.OffersAdapter;
import in.cymelor.java.Entities.Offers;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.JsonParser;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.util.ArrayList;

import org.json.JSONObject;

public class RewardsActivity extends AppCompatActivity {

    /**
     * Filled only by a successful response and replaced on each load.
     */
    ArrayList<Offers> rewardsArrayList;
    RecyclerView rewardsRecycle;
    TextView noRewards;
    /**
     * Non-cancelable, so the user waits until one of the callbacks hides it.
     */
    ProgressDialog progressDialog;
    //Retry
    View noConnectionLayout;
    TextView noConnectionText;
    ImageView noConnectionImage;
    Button retry;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);


        //Referencing components
        rewardsRecycle= findViewById(R.id.reward_recycler);
        noRewards=findViewById(R.id.no_rewards);

        //Progress Dialog
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);


        //ReferencingNoConnection
        noConnectionLayout = findViewById(R.id.no_connection_include);
        noConnectionText =  findViewById(R.id.no_connection_text);
        noConnectionImage =  findViewById(R.id.no_connection_image);
        retry =  findViewById(R.id.retry_btn);

        // set component on click method and render the data again
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing and then starting the same intent rebuilds the activity, so onCreate
                // runs again and reissues the request; the zero transitions make the restart look
                // like an in-place refresh.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });

        loadRewardsList();
    }

    private void loadRewardsList() {
        try {
            progressDialog.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    // Hidden first so the spinner goes away even if the parsing below throws.
                    progressDialog.hide();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing status counts as false and leads to the toast branch.
                        boolean status = jsonObject.optBoolean("status", false);
                        // If message is absent, getString throws and the catch below only logs it,
                        // so neither a toast nor a list appears.
                        String message = jsonObject.getString("message");
                        if (!status) {
                            Toast toast = Toast.makeText(RewardsActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {

                            JsonParser jsonParser = new JsonParser();
                            rewardsArrayList = jsonParser.getRewardsList(response);
                            // An empty parse result swaps the list for the noRewards text instead
                            // of attaching an adapter.
                            if(rewardsArrayList.size()>0)
                            {
                                OffersAdapter rewardsAdapter = new OffersAdapter(RewardsActivity.this, rewardsArrayList, true);
                                rewardsRecycle.setHasFixedSize(true);
                                rewardsRecycle.setLayoutManager(new LinearLayoutManager(RewardsActivity.this));
                                rewardsRecycle.setAdapter(rewardsAdapter);
                            }
                            else
                            {
                                rewardsRecycle.setVisibility(View.GONE);
                                noRewards.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (Exception e) {
                        Log.d("Error onResponse pOne", "" + e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();
                    // Separates a device with no network from a request that failed while online;
                    // both states are drawn in the same included layout.
                    if(!CommonMethods.isNetworkAvailable(RewardsActivity.this)){
                        CommonMethods.setNoConnectionLayout(noConnectionLayout,noConnectionText,
                                noConnectionImage,RewardsActivity.this);
                    }
                    else{
                        CommonMethods.setServerIssueLayout(noConnectionLayout,noConnectionText,
                                noConnectionImage,RewardsActivity.this);
                    }
                }
            };


            SharedPreferences sharedPreferences= this.getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE);
            // Falls back to 0 when no id was saved; the id becomes the last path segment, so id 42
            // gives a path ending in all/42/.
            int id=sharedPreferences.getInt("id", 0);


            String path ="https://backend.example/demo/socialbaap/api/coupons/all/"+id+"/";
            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            socialBaapDataProvider.doGetRequest(this, path);

        } catch (Exception e) {
            // This catch covers only setup before the request is queued. Later failures arrive
            // through socialBaapDataInterface.
            Log.d("Exception Api Call pOne", "" + e);
            progressDialog.hide();
        }

    }

    @Override
    protected void onDestroy() {
        // dismiss, unlike the hide calls above, removes the dialog's window so it is not left
        // attached to the destroyed activity.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
