/*
 * Shows subscription plans in a tabbed ViewPager, in one of two modes chosen by the "from" intent
 * extra. "currentPlan" fetches the stored user's package, add-ons, features and billing; "allPlan"
 * fetches three packages and their features. Each mode shows a spinner, sends a GET through
 * SocialBaapDataProvider, and on a true status parses the response with JsonParser into public
 * static fields before attaching a pager adapter. A false status shows the server's message as a
 * toast. A request error swaps in a no-connection or server-issue layout, whose retry button
 * relaunches the activity with the same intent.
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
import in.cymelor.java.Adapters.ViewPagerAdapter;
import in.cymelor.java.Adapters.ViewPagerAdapter2;
import in.cymelor.java.Entities.Packages;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.JsonParser;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.util.ArrayList;

import org.json.JSONObject;

public class PlanDetailsActivity extends AppCompatActivity {
    /**
     * Mode selector taken from the "from" extra. onCreate calls equalsIgnoreCase on it, so callers
     * must pass the extra; a value other than the two known modes sends no request and sets no
     * adapter.
     */
    String from = "";
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    ViewPagerAdapter2 viewPagerAdapter2;
    /**
     * Public and static, and reassigned to this instance's tab strip on every onCreate.
     */
    public static TabLayout tabLayout;
    /**
     * Static fields from here to billingDetails are filled only by loadCurrentPlanDetails. They
     * start as empty objects, so any read before a response sees empty data rather than null.
     */
    public static ArrayList<Packages> packageAddOns = new ArrayList<>();
    public static Packages packageDetails = new Packages();
    public static ArrayList<Packages> featuresDetails = new ArrayList<>();
    public static Packages billingDetails = new Packages();
    private ProgressDialog progressDialog;
    TextView description, heading;
    View noConnectionLayout;
    TextView noConnectionText;
    ImageView noConnectionImage;
    Button retry;

    /**
     * Filled only by loadAllPlanDetails, one field per response key from "package_1" to
     * "package_3"; the feature lists below follow the same numbering.
     */
    public static Packages packageOneDetails = new Packages();
    public static Packages packageTwoDetails = new Packages();
    public static Packages packageThreeDetails = new Packages();

    public static ArrayList<Packages> packageOneFeatures = new ArrayList<>();
    public static ArrayList<Packages> packageTwoFeatures = new ArrayList<>();
    public static ArrayList<Packages> packageThreeFeatures = new ArrayList<>();

    /**
     * Static copy of the "isGuest" extra, false when the extra is absent; each onCreate overwrites
     * it.
     */
    public static boolean isGuest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_plan_details);

        Intent i = getIntent();
        from = i.getStringExtra("from");

        // init progress dialog
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot dismiss it while a request runs; every response,
        // error and catch path hides it instead.
        progressDialog.setCancelable(false);

        isGuest = i.getBooleanExtra("isGuest", false);

        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tabs);
        heading = findViewById(R.id.heading_text);
        description = findViewById(R.id.description_text);
        noConnectionLayout = findViewById(R.id.no_connection_include);
        noConnectionText = findViewById(R.id.no_connection_text);
        noConnectionImage = findViewById(R.id.no_connection_image);
        retry = findViewById(R.id.retry_btn);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // restart this activity without animation to retry loading
                finish();
                overridePendingTransition(0, 0);
                // getIntent() carries the same extras, so the relaunched activity loads the same
                // mode again; the calls around it turn off both the exit and enter animations.
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                overridePendingTransition(0, 0);
            }
        });

        if (from.equalsIgnoreCase("currentPlan")) {
            heading.setText("Your current plan");
            // The current-plan screen uses fixed tabs, while the all-plans screen below stretches
            // its tabs to fill the width.
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            loadCurrentPlanDetails();

        } else if (from.equalsIgnoreCase("allPlan")) {
            heading.setText("Plans & Pricing");
            description.setVisibility(View.VISIBLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            loadAllPlanDetails();
        }


    }

    /**
     * Fetches the plan for the user id stored in the "USER_DETAILS" preferences. The result
     * arrives asynchronously in onResponse, which fills the four current-plan statics and then
     * attaches ViewPagerAdapter2.
     */
    private void loadCurrentPlanDetails() {
        try {
            progressDialog.show();

            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    // hide() keeps the dialog attached so it can be shown again on a later load;
                    // onDestroy dismisses it.
                    progressDialog.hide();
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        // A missing "status" counts as failure. getString on the next line throws
                        // if "message" is absent, even on success; the catch below only logs, so
                        // the pager stays empty.
                        boolean status = jsonObject.optBoolean("status", false);
                        String message = jsonObject.getString("message");

                        if (!status) {
                            Toast toast = Toast.makeText(PlanDetailsActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            JsonParser jsonParser = new JsonParser();
                            packageDetails = jsonParser.getCurrentPackageDetails(response);
                            packageAddOns = jsonParser.getCurrentPackageAddOns(response);
                            featuresDetails = jsonParser.getPackageFeatures(response);
                            billingDetails = jsonParser.getCurrentPackageBillings(response);

                            // The adapter is created only after all four statics are assigned, so
                            // it starts from the fresh data.
                            viewPagerAdapter2 = new ViewPagerAdapter2(getSupportFragmentManager());
                            viewPager.setAdapter(viewPagerAdapter2);
                            tabLayout.setupWithViewPager(viewPager);
                        }

                    } catch (Exception ex) {
                        Log.d("Error onResponse pOne", "" + ex);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();
                    // Picks the message by checking the device's connectivity: offline gets the
                    // no-connection layout, and any other failure is treated as a server issue.
                    if (!CommonMethods.isNetworkAvailable(PlanDetailsActivity.this)) {
                        CommonMethods.setNoConnectionLayout(noConnectionLayout, noConnectionText, noConnectionImage, PlanDetailsActivity.this);
                    } else {
                        CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, PlanDetailsActivity.this);
                    }
                }
            };
            SharedPreferences sharedPreferences = getSharedPreferences("USER_DETAILS", MODE_PRIVATE);
            // Defaults to 0 when no id is stored. The id is appended as a path segment, so id 42
            // produces ".../package/42/".
            int user_id = sharedPreferences.getInt("id", 0);
            String url = "https://backend.example/demo/socialbaap/api/client/package/" + user_id + "/";
            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);

            socialBaapDataProvider.doGetRequest(PlanDetailsActivity.this, url);

        } catch (Exception ex) {
            Log.d("Exception Api Call pOne", "" + ex);
            progressDialog.hide();
        }
    }

    /**
     * Fetches the public plan list, with no user id in the URL. onResponse reads three fixed keys
     * into the package and feature statics, then attaches ViewPagerAdapter.
     */
    private void loadAllPlanDetails() {
        try {
            progressDialog.show();

            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    progressDialog.hide();
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.optBoolean("status", false);
                        String message = jsonObject.getString("message");

                        if (!status) {
                            Toast toast = Toast.makeText(PlanDetailsActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            JsonParser jsonParser = new JsonParser();
                            // A response lacking one of these keys produces whatever JsonParser
                            // returns for it; an exception ends up in the catch below, leaving
                            // earlier assignments in place.
                            packageOneDetails = jsonParser.getPackageDetails(response, "package_1");
                            packageTwoDetails = jsonParser.getPackageDetails(response, "package_2");
                            packageThreeDetails = jsonParser.getPackageDetails(response, "package_3");

                            packageOneFeatures = jsonParser.getAllPackageFeatures(response, "package_1");
                            packageTwoFeatures = jsonParser.getAllPackageFeatures(response, "package_2");
                            packageThreeFeatures = jsonParser.getAllPackageFeatures(response, "package_3");

                            // Unlike ViewPagerAdapter2, this adapter also receives the activity as
                            // a Context.
                            viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), PlanDetailsActivity.this);
                            viewPager.setAdapter(viewPagerAdapter);
                            tabLayout.setupWithViewPager(viewPager);
                        }

                    } catch (Exception ex) {
                        Log.d("Error onResponse pOne", "" + ex);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();
                    if (!CommonMethods.isNetworkAvailable(PlanDetailsActivity.this)) {
                        CommonMethods.setNoConnectionLayout(noConnectionLayout, noConnectionText, noConnectionImage, PlanDetailsActivity.this);
                    } else {
                        CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, PlanDetailsActivity.this);
                    }
                }
            };
            String url = "https://backend.example/demo/socialbaap/api/packages/";
            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);

            socialBaapDataProvider.doGetRequest(PlanDetailsActivity.this, url);

        } catch (Exception ex) {
            Log.d("Exception Api Call pOne", "" + ex);
            progressDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing releases the dialog's window before the activity is destroyed, which hide()
        // does not do.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
