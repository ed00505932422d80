/*
 * Shows the stored user's ad campaign spending and list of ads, and lets the user send a request
 * for another campaign. onCreate binds the views, wires a retry button that relaunches the
 * activity and a dialog for new-campaign requests, then calls loadAdsAndDetails, which issues a
 * GET for the stored user id. The response callback fills the three amount labels, the progress
 * bar and the RecyclerView, or shows a no-connection or server-issue layout on failure. The
 * ProgressDialog is shown before the request, hidden in every callback path and in the outer
 * catch, and dismissed only in onDestroy.
 */
package in.cymelor.java.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import in.cymelor.R;
import in.cymelor.java.Adapters.AdCampaignAdapter;
import in.cymelor.java.Entities.Ad;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.JsonParser;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdCampaignActivity extends AppCompatActivity {
    Button retry;
    ArrayList<Ad> adsList;
    ProgressBar costOverviewBar;
    TextView spentAmount,remainingAmount,totalAmount;
    TextView moreCampaign;
    ImageView noConnectionImage;
    TextView noConnectionText;
    View noConnectionLayout;
    RecyclerView adsRecycler;
    ProgressDialog progressDialog;
    /**
     * These three layouts are reassigned from the dialog's views each time the request dialog is
     * opened, so they always point at the most recently shown dialog.
     */
    private LinearLayout formLayout;
    private LinearLayout successLayout;
    private LinearLayout headerInfoLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_campaign);
        costOverviewBar = findViewById(R.id.determinateBar);
        spentAmount = findViewById(R.id.spent_amount);
        remainingAmount = findViewById(R.id.remaining_amount);
        totalAmount = findViewById(R.id.total_amount);
        moreCampaign = findViewById(R.id.more_post);
        adsRecycler = findViewById(R.id.ads_recycler);
        // Not cancelable, so the spinner stays up until a callback or the outer catch hides it.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        noConnectionLayout = findViewById(R.id.no_connection_include);
        noConnectionText = findViewById(R.id.no_connection_text);
        noConnectionImage = findViewById(R.id.no_connection_image);
        retry = findViewById(R.id.retry_btn);
        // Retry finishes this activity and starts it again with the same intent. This reruns
        // onCreate and so loadAdsAndDetails, and passing 0, 0 suppresses both transition
        // animations.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition( 0, 0);
                startActivity(getIntent());
                overridePendingTransition( 0, 0);
            }
        });

        moreCampaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(AdCampaignActivity.this);
                dialog.setContentView(R.layout.edit_dialog);
                // The width is set after setContentView and before show, so the dialog spans the
                // screen width and wraps its height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                Button sendReport = dialog.findViewById(R.id.send_btn);
                final EditText reportDetails = dialog.findViewById(R.id.edit_details);
                TextView headerText = dialog.findViewById(R.id.header_text);
                TextView proceedText = dialog.findViewById(R.id.text);
                proceedText.setText("Ad Campaign Details");
                headerText.setText("Ad Campaign Request");
                formLayout = dialog.findViewById(R.id.form_layout);
                successLayout = dialog.findViewById(R.id.success_layout);
                headerInfoLayout = dialog.findViewById(R.id.header_info_layout);
                TextView succesMsg = dialog.findViewById(R.id.succes_msg);
                succesMsg.setText(AdCampaignActivity.this.getResources().getString(R.string.review_string));
                sendReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences userDetails = getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE);
                        // The order is id, user name, then typed details. A missing id becomes "0"
                        // and a missing name becomes an empty string.
                        String[] dataValues = { String.valueOf(userDetails.getInt("id",0)), userDetails.getString("userName", ""), reportDetails.getText().toString()};
                        CommonMethods.sendToWhatsapp(dataValues, AdCampaignActivity.this, "adCampaignRequest");
                        dialog.dismiss();
                    }
                });
            }
        });
        loadAdsAndDetails();
    }

    /**
     * Builds the callback first and then sends the request, so a response can only arrive after
     * both handlers exist. An exception while setting up or sending only logs and hides the
     * spinner; no error layout is shown.
     */
    private void loadAdsAndDetails() {
        try{
            progressDialog.show();
            SocialBaapDataInterface dataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    // hide keeps the dialog attached for reuse. onDestroy is where it is finally
                    // dismissed.
                    progressDialog.hide();
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // A missing status counts as false, but a missing "message" throws, which
                        // lands in the catch below and shows the server-issue layout.
                        boolean status = responseObject.optBoolean("status",false);
                        String message = responseObject.getString("message");
                        if(!status){
                            Toast toast = Toast.makeText(AdCampaignActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        else{
                            JsonParser jsonParser = new JsonParser();
                            String rupeeSymbol = AdCampaignActivity.this.getResources().getString(R.string.rupee) + " ";
                            // Amounts are read with their paise as floats, so 1000 displays as
                            // "1000.0" and 1000.5 as "1000.5" after the rupee symbol.
                            float totalCost = (float) responseObject.getDouble("total_ad_amount");
                            float costSpent = (float) responseObject.getDouble("spent_ad_amount");
                            totalAmount.setText(rupeeSymbol + String.valueOf(totalCost));
                            spentAmount.setText(rupeeSymbol + String.valueOf(costSpent));
                            remainingAmount.setText(rupeeSymbol + String.valueOf(totalCost - costSpent));
                            // This is the spent share as a percentage. For example, total 2000 and
                            // spent 500 give 0.25 * 100 = 25, and the remaining label shows
                            // 1500.0. A total of 0 with spend 0 gives NaN, which rounds to 0. A
                            // positive spend over 0 gives Infinity, which rounds to
                            // Integer.MAX_VALUE, and the bar clamps that to its maximum.
                            int convertedProgress = Math.round( (costSpent/totalCost) * 100);
                            costOverviewBar.setProgress(convertedProgress);
                            // The whole response string is passed, and the ads are read from its
                            // "ads" key.
                            adsList = jsonParser.getAdAndLeadList(response, "ads");
                            AdCampaignAdapter adCampaignAdapter = new AdCampaignAdapter(AdCampaignActivity.this, adsList, false);
                            // Layout manager and adapter are rebuilt on every successful load,
                            // replacing whatever list was shown before.
                            adsRecycler.setHasFixedSize(true);
                            adsRecycler.setLayoutManager(new LinearLayoutManager(AdCampaignActivity.this));
                            adsRecycler.setAdapter(adCampaignAdapter);
                        }
                    } catch (Exception e) {
                        CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, AdCampaignActivity.this);
                        Log.d("Error onResponse pOne", "" + e);
                    }
                }
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();
                    // A failed request is split by current connectivity: with no network it shows
                    // the no-connection layout, otherwise it blames the server.
                    if(!CommonMethods.isNetworkAvailable(AdCampaignActivity.this))
                    {
                        CommonMethods.setNoConnectionLayout(noConnectionLayout,noConnectionText,noConnectionImage,AdCampaignActivity.this);
                    }
                    else {
                        CommonMethods.setServerIssueLayout(noConnectionLayout,noConnectionText,noConnectionImage,AdCampaignActivity.this);
                    }
                }
            };
            SharedPreferences userDetails = this.getSharedPreferences("USER_DETAILS", MODE_PRIVATE);
            // The user id comes from the same USER_DETAILS preferences as the request dialog,
            // defaulting to 0, so an absent id requests the path ending in "/0/".
            String campaignApi = "https://backend.example/demo/socialbaap/api/ads/listall/"+userDetails.getInt("id", 0)+ "/";
            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(dataInterface);
            socialBaapDataProvider.doGetRequest(this, campaignApi);
        }
        catch (Exception e){
            Log.d("Exception Api Call pOne", "" + e);
            progressDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // dismiss releases the dialog's window before the activity goes away, since hide alone
        // leaves it attached.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
