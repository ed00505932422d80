/*
 * Shows the lead-generation campaign screen: a spending summary with a usage bar, plus a list of
 * leads for the user id stored in the USER_DETAILS preferences. onCreate binds the layout, sets
 * its heading, prepares a non-cancelable spinner and a retry button, and attaches a request dialog
 * to the more-campaign link. It then calls loadLeadDetails, which sends a GET through
 * SocialBaapDataProvider. The callback either toasts the server message, fills the amounts, bar
 * and RecyclerView from one response, or shows the no-connection or server-issue layout. The
 * spinner is hidden on each of these paths and dismissed in onDestroy.
 */
package in.cymelor.java.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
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

public class LeadCampaignActivity extends AppCompatActivity {
    ProgressBar costOverviewBar;
    /**
     * The three amount views are all filled from the same response in loadLeadDetails;
     * moreCampaign is the link that opens the request dialog.
     */
    TextView spentAmount, totalAmount, remainingAmount, headingText, moreCampaign;
    RecyclerView leadRecycler;
    /**
     * Replaced on each successful response by the "leads" array parsed from it.
     */
    ArrayList<Ad> leadList;
    ProgressDialog progressDialog;
    View noConnectionLayout;
    TextView noConnectionText;
    ImageView noConnectionImage;
    Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_campaign);
        costOverviewBar = (ProgressBar) findViewById(R.id.determinateBar);
        spentAmount = (TextView) findViewById(R.id.spent_amount);
        remainingAmount = (TextView) findViewById(R.id.remaining_amount);
        totalAmount = (TextView) findViewById(R.id.total_amount);
        moreCampaign = (TextView) findViewById(R.id.more_post);
        leadRecycler = (RecyclerView) findViewById(R.id.ads_recycler);
        headingText = (TextView) findViewById(R.id.heading_text);
        // The heading is set in code rather than taken from the layout.
        headingText.setText("Lead Gen Campaign");
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Non-cancelable, so the response, error and setup-failure paths in loadLeadDetails must
        // each hide it.
        progressDialog.setCancelable(false);
        noConnectionLayout = findViewById(R.id.no_connection_include);
        noConnectionText = (TextView) findViewById(R.id.no_connection_text);
        noConnectionImage = (ImageView) findViewById(R.id.no_connection_image);
        retry = (Button) findViewById(R.id.retry_btn);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restart this activity without transition animations
                finish();
                overridePendingTransition(0, 0);
                // Reusing getIntent() keeps the original extras, and the new instance runs
                // onCreate again, which reloads the lead details.
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });
        // Hidden from the start, so the request dialog below opens only if the link is made
        // visible again.
        moreCampaign.setVisibility(View.GONE);
        moreCampaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(LeadCampaignActivity.this);
                dialog.setContentView(R.layout.edit_dialog);
                // Stretches the dialog window to the full screen width while its height follows
                // the content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                Button sendBtn = (Button) dialog.findViewById(R.id.send_btn);
                final EditText description = (EditText) dialog.findViewById(R.id.edit_details);
                final TextView headerText = (TextView) dialog.findViewById(R.id.header_text);
                final TextView descriptionText = (TextView) dialog.findViewById(R.id.text);
                descriptionText.setText("Lead Campaign Details");
                headerText.setText("Lead Campaign Request");
                // These references are reassigned each time the dialog opens, so they point at the
                // latest dialog's views.
                formLayout = (LinearLayout) dialog.findViewById(R.id.form_layout);
                successLayout = (LinearLayout) dialog.findViewById(R.id.success_layout);
                headerInfoLayout = (LinearLayout) dialog.findViewById(R.id.header_info_layout);
                TextView succesMsg = (TextView) dialog.findViewById(R.id.succes_msg);
                succesMsg.setText(getResources().getString(R.string.review_string));
                sendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences sharedPreferences = getSharedPreferences("USER_DETAILS", MODE_PRIVATE);
                        // Built at send time, in this order: the stored id as text ("0" if
                        // absent), the stored user name ("" if absent) and the typed description.
                        // CommonMethods receives the three values together with the
                        // "AdCampaignRequest" label.
                        String userDetails[] = {String.valueOf(sharedPreferences.getInt("id", 0)), sharedPreferences.getString("userName", ""), description.getText().toString()};
                        CommonMethods.sendToWhatsapp(userDetails, LeadCampaignActivity.this, "AdCampaignRequest");
                        dialog.dismiss();
                    }
                });
            }
        });
        loadLeadDetails();
    }

    /**
     * Filled in only by the request dialog's click handler.
     */
    private LinearLayout formLayout, successLayout, headerInfoLayout;

    private void loadLeadDetails() {
        try {
            progressDialog.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    progressDialog.hide();
                    try {

                        JSONObject leadJson = new JSONObject(response);
                        // A missing "status" key counts as false; a missing "message" key makes
                        // getString throw, which is caught below and only logged.
                        boolean status = leadJson.optBoolean("status", false);
                        String message = leadJson.getString("message");
                        if (!status) {
                            Toast toast = Toast.makeText(LeadCampaignActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                        } else {
                            JsonParser jsonParser = new JsonParser();
                            // The rupee symbol from resources, followed by a space, prefixes each
                            // of the three amount texts.
                            String rupee = getResources().getString(R.string.rupee) + " ";
                            // The paise are kept (1250.75 stays 1250.75). Storing the result in a
                            // float makes whole amounts print with ".0", for example "5000.0".
                            float totalAmt = (float) leadJson.getDouble("total_ad_amount");
                            // getDouble throws if "total_ad_amount" or "spent_ad_amount" is
                            // absent, before any amount view has been updated.
                            float spentAmt = (float) leadJson.getDouble("spent_ad_amount");
                            totalAmount.setText(rupee + totalAmt);
                            spentAmount.setText(rupee + String.valueOf(spentAmt));
                            // Computed in float: a total of 5000 and a spend of 1250.75 give
                            // 3749.25.
                            remainingAmount.setText(rupee + String.valueOf(totalAmt - spentAmt));
                            // Example: 1250.75 / 5000 = 0.25015, times 100 is 25.015, rounded to
                            // 25. With a total of 0, a zero spend gives NaN and Math.round returns
                            // 0, while a positive spend gives Infinity and Math.round returns
                            // Integer.MAX_VALUE.
                            int percentageUsed = Math.round((spentAmt / totalAmt) * 100);
                            costOverviewBar.setProgress(percentageUsed);
                            // The "leads" key picks which array JsonParser reads from the same
                            // response that supplied the amounts.
                            leadList = jsonParser.getAdAndLeadList(response, "leads");
                            final AdCampaignAdapter adCampaignAdapter = new AdCampaignAdapter(LeadCampaignActivity.this, leadList, true);
                            leadRecycler.setHasFixedSize(true);
                            leadRecycler.setLayoutManager(new LinearLayoutManager(LeadCampaignActivity.this));
                            leadRecycler.setAdapter(adCampaignAdapter);

                        }
                    } catch (Exception e) {
                        // If the exception comes from getAdAndLeadList, the amounts and bar have
                        // already been updated while the list keeps its previous adapter, or none.
                        Log.d("Error onResponse pOne", "" + e);
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();

                    // When CommonMethods.isNetworkAvailable reports false the no-connection layout
                    // is filled, otherwise the server-issue layout.
                    if (!CommonMethods.isNetworkAvailable(LeadCampaignActivity.this)) {
                        CommonMethods.setNoConnectionLayout(noConnectionLayout, noConnectionText, noConnectionImage, LeadCampaignActivity.this);
                    } else {
                        CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, LeadCampaignActivity.this);
                    }
                }
            };
            final String GET_LEAD_URL = "https://server.example/demo/socialbaap/api/leads/listall/";
            SharedPreferences sharedPreferences = getSharedPreferences("USER_DETAILS", MODE_PRIVATE);
            int userId = sharedPreferences.getInt("id", 0);
            // Example: a stored id of 42 gives .../leads/listall/42/; with no stored id getInt
            // falls back to 0 and the URL ends in /listall/0/.
            String finalLeadUrl = GET_LEAD_URL + userId + "/";
            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            socialBaapDataProvider.doGetRequest(this, finalLeadUrl);

        } catch (Exception e) {
            // Catches failures while building or sending the request; the spinner is hidden here
            // because the user cannot cancel it.
            Log.d("Exception Api Call pOne", "" + e);
            progressDialog.hide();
        }

    }

    @Override
    protected void onDestroy() {
        // Unlike the hide calls in loadLeadDetails, dismiss removes the dialog's window, so it
        // does not outlive the activity.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
