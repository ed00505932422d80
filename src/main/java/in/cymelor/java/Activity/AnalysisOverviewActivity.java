/*
 * Shows a client's analysis overview: the package header, the linked accounts and three donut
 * charts with legends for likes, reach and engagement. onCreate wires the views, the retry button,
 * the navigation tiles and the period spinner. Each spinner selection calls loadOverviewDetails,
 * which fetches the whole overview for the stored user id. Its callback fills the header and the
 * account lists with JsonParser and, when all three metric lists have entries, passes control to
 * setGraphValues. The attribute lists and activeAccounts are fields shared by the callback,
 * setGraphValues and the more/less listeners, so each new response replaces what they read.
 * Request failures and any exception in the success path both hide the main layout and show the
 * included error layout.
 */
package in.cymelor.java.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import in.cymelor.R;
import in.cymelor.java.Adapters.ActiveAccountsAdapter;
import in.cymelor.java.Adapters.OverViewGraphValuesAdapter;
import in.cymelor.java.Entities.Accounts;
import in.cymelor.java.Entities.Attributes;
import in.cymelor.java.Entities.Packages;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.JsonParser;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONObject;

public class AnalysisOverviewActivity extends AppCompatActivity {

    PieChartView likeChart,reachChart,engagementChart;
    RecyclerView likeValuesRecycler,reachValuesRecycler,engagementValuesRecycler;
    TextView packageName,startDate,endDate,totalLikes,totalReach,totalEngagement,companyName;
    ListView smallLv,bigLv;
    /**
     * Static, so the package parsed from the last successful response stays reachable through the
     * class after this activity instance is gone. Each successful response replaces the object.
     */
    public static Packages packageDetails = new Packages();
    /**
     * Replaced by the parser on each successful response. The more/less listeners read this field
     * when clicked, so they always page through the latest list, not the one from when they were
     * attached.
     */
    ArrayList<Accounts> activeAccounts = new ArrayList<>();
    /**
     * Each of these three lists holds the slices of one metric for the selected period.
     * setGraphValues takes the displayed total from element 0 and one slice from every element.
     */
    ArrayList<Attributes> reachOverView = new ArrayList<>();
    ArrayList<Attributes> likeOverView = new ArrayList<>();
    ArrayList<Attributes> engagementOverView = new ArrayList<>();
    LinearLayout accountInfo;
    /**
     * When there are more than three accounts, at most one of these two is visible at a time. Both
     * are hidden at the start of every response.
     */
    View moreBtn,lessBtn;
    RelativeLayout mainLayout;
    View noConnectionLayout;
    TextView noConnectionText;
    /**
     * Shown when a request starts, hidden in both callbacks and in the setup catch, and dismissed
     * only in onDestroy.
     */
    private ProgressDialog progressDialog;
    ImageView noConnectionImage;
    Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_overview);

        likeChart = findViewById(R.id.like_graph);
        reachChart = findViewById(R.id.reach_graph);
        engagementChart = findViewById(R.id.engagement_graph);
        LinearLayout postsView = findViewById(R.id.posts);
        LinearLayout adsView = findViewById(R.id.ads);
        LinearLayout leadsView = findViewById(R.id.leads);
        LinearLayout commentsView = findViewById(R.id.comments);
        LinearLayout messagesView = findViewById(R.id.messages);
        LinearLayout mentionsView = findViewById(R.id.mentions);

        /*** FOR CUSTOM THEME PROGRESS DIALOG ***/
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the spinner blocks the screen until a callback or the setup catch
        // hides it.
        progressDialog.setCancelable(false);

        packageName = findViewById(R.id.package_name);
        startDate = findViewById(R.id.from_date);
        endDate = findViewById(R.id.to_date);
        smallLv = findViewById(R.id.accounts_listView);
        bigLv = findViewById(R.id.accounts_list2);
        accountInfo = findViewById(R.id.account_layout);
        moreBtn = findViewById(R.id.more_btn);
        lessBtn = findViewById(R.id.less_btn);

        totalLikes = findViewById(R.id.post_likes);
        totalReach = findViewById(R.id.post_reach);
        totalEngagement = findViewById(R.id.post_engagements);
        companyName = findViewById(R.id.company_name);
        likeValuesRecycler = findViewById(R.id.likes_graph_values);
        reachValuesRecycler = findViewById(R.id.reach_graph_values);
        engagementValuesRecycler = findViewById(R.id.engagement_graph_values);

        mainLayout = findViewById(R.id.main_relative_layout);

        /*** Taking views from in-included layout ***/
        noConnectionLayout = findViewById(R.id.no_connection_include);
        noConnectionText = findViewById(R.id.no_connection_text);
        noConnectionImage = findViewById(R.id.no_connection_image);
        retry = findViewById(R.id.retry_btn);

        // Retry finishes this activity and starts it again with the same intent. The zero
        // transitions drop the animations, so it looks like a reload in place. The new instance
        // runs onCreate again and fetches again through the spinner.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });

        final Spinner spinner = findViewById(R.id.overview_days);
        // The spinner entries come from a string array resource. Their visible text is what
        // loadOverviewDetails maps to a period key, so renaming an entry changes which period is
        // requested.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.overview_days,R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Android spinners normally report their initial selection once laid out, so the first
        // load runs without any user input.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label text, not the position, is passed on.
                String days = spinner.getSelectedItem().toString();
                loadOverviewDetails(days);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each tile opens its own detail screen with no extras, so nothing from this screen's data
        // reaches the target through the intent.
        postsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnalysisOverviewActivity.this,PostsActivity.class);
                startActivity(intent);
            }
        });

        adsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnalysisOverviewActivity.this,AdCampaignActivity.class);
                startActivity(intent);
            }
        });

        leadsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnalysisOverviewActivity.this,LeadCampaignActivity.class);
                startActivity(intent);
            }
        });

        commentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnalysisOverviewActivity.this,CommentsActivity.class);
                startActivity(intent);
            }
        });
        messagesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnalysisOverviewActivity.this,MessageActivity.class);
                startActivity(intent);
            }
        });
        mentionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnalysisOverviewActivity.this,MentionsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The period key is never sent to the server. The URL carries only the user id, and the key
     * only chooses which period block the parser reads, so every selection downloads the full
     * overview again.
     */
    private void loadOverviewDetails(String days){
        String searchText = days;

        // Labels are compared case-insensitively. For example "Last 7 Days" becomes "last_week",
        // and a label with no match is passed through unchanged as the key.
        if (days.equalsIgnoreCase("Yesterday")){
            searchText = "last_day";
        }else if (days.equalsIgnoreCase("28 Days")){
            searchText = "last_month";
        }else if (days.equalsIgnoreCase("Last 7 Days")){
            searchText = "last_week";
        }else if (days.equalsIgnoreCase("All Time")){
            searchText = "all_time";
        }

        // This outer catch only covers building and sending the request. Exceptions inside
        // onResponse are handled by the callback's own catch.
        try {

            progressDialog.show();
            // Final copy, because the anonymous callback captures it.
            final String searchFor = searchText;

            SocialBaapDataInterface mResultCallback = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {

                    // Hiding both toggles first stops a shorter account list from keeping the
                    // toggle of an earlier response.
                    moreBtn.setVisibility(View.GONE);
                    lessBtn.setVisibility(View.GONE);

                    progressDialog.hide();
                    try {

                        JSONObject object = new JSONObject(response);
                        String message;
                        // A missing status counts as false. A missing message makes getString
                        // throw, which sends even a successful response to the catch below.
                        boolean status = object.optBoolean("status",false);
                        message = object.getString("message");

                        // On a false status only a centered toast appears. The header, lists and
                        // charts keep whatever the previous load put there.
                        if (!status){

                            Toast msg = Toast.makeText(AnalysisOverviewActivity.this,message,Toast.LENGTH_SHORT);
                            msg.setGravity(Gravity.CENTER,0,0);
                            msg.show();
                        }else {

                            JsonParser parser = new JsonParser();

                            // getString throws if company_name is missing, so a success response
                            // without it ends in the server-issue layout.
                            companyName.setText(object.getString("company_name"));
                            packageDetails = parser.getOverviewCurrentPackageDetails(response);

                            packageName.setText(packageDetails.getPackageName());
                            // Both dates are parsed as year-month-day and shown as day, short
                            // month name and year.
                            startDate.setText(CommonMethods.getFormattedDateTime(packageDetails.getStartDate(),"yyyy-MM-dd","dd-MMM-yyyy"));
                            endDate.setText(CommonMethods.getFormattedDateTime(packageDetails.getEndDate(),"yyyy-MM-dd","dd-MMM-yyyy"));

                            activeAccounts = parser.getOverviewActiveAccounts(response);

                            if (activeAccounts.size() > 0){
                                // The small and big lists share this same list instance. They
                                // differ only in the two adapter flags, whose meaning lives in
                                // ActiveAccountsAdapter.
                                ActiveAccountsAdapter smallAdapter = new ActiveAccountsAdapter(AnalysisOverviewActivity.this, activeAccounts,true,true);
                                smallLv.setAdapter(smallAdapter);

                                accountInfo.setVisibility(View.VISIBLE);

                                ActiveAccountsAdapter bigAdapter = new ActiveAccountsAdapter(AnalysisOverviewActivity.this, activeAccounts,false,false);
                                bigLv.setAdapter(bigAdapter);
                                // The height is measured again after every adapter change, because
                                // it is computed from the rows the new adapter produces.
                                CommonMethods.setListViewHeightBasedOnChildren(bigLv);

                                // The toggle appears only above three accounts. With exactly three
                                // accounts, neither button is shown. With four, "more" is shown
                                // first.
                                if (activeAccounts.size()>3){

                                    moreBtn.setVisibility(View.VISIBLE);
                                    // These listeners are attached again on every response and
                                    // replace the earlier ones. "More" switches the big list to an
                                    // adapter whose last flag is true, "less" switches it back to
                                    // false, and both measure the list height again.
                                    moreBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            moreBtn.setVisibility(View.GONE);
                                            ActiveAccountsAdapter bigAdapter = new ActiveAccountsAdapter(AnalysisOverviewActivity.this, activeAccounts,false,true);
                                            bigLv.setAdapter(bigAdapter);
                                            CommonMethods.setListViewHeightBasedOnChildren(bigLv);
                                            lessBtn.setVisibility(View.VISIBLE);
                                        }
                                    });

                                    lessBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            lessBtn.setVisibility(View.GONE);
                                            ActiveAccountsAdapter bigAdapter = new ActiveAccountsAdapter(AnalysisOverviewActivity.this, activeAccounts,false,false);
                                            bigLv.setAdapter(bigAdapter);
                                            CommonMethods.setListViewHeightBasedOnChildren(bigLv);
                                            moreBtn.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }



                            }else {
                                // With no accounts, a placeholder whose only value is its name is
                                // added so the small list shows a message. accountInfo's
                                // visibility and the big list's previous adapter are left as they
                                // were.
                                Accounts accounts = new Accounts();
                                accounts.setAccountName("No Accounts linked.!");
                                activeAccounts.add(accounts);
                                ActiveAccountsAdapter smallAdapter = new ActiveAccountsAdapter(AnalysisOverviewActivity.this, activeAccounts,true,true);
                                smallLv.setAdapter(smallAdapter);
                            }

                            // Each call reads the same response for the chosen period key. The
                            // last two arguments select one metric's section and its total field.
                            reachOverView = parser.getOverViewByDay(response,searchFor,"Reach","total_reach");
                            likeOverView = parser.getOverViewByDay(response,searchFor,"Likes","total_likes");
                            engagementOverView = parser.getOverViewByDay(response,searchFor,"Engagement","total_engagement");

                            // When any of the three lists is empty, the charts, totals and legends
                            // are left unchanged, so the previous period's values stay on screen.
                            if (reachOverView.size()>0 && likeOverView.size()>0 && engagementOverView.size()>0){
                                setGraphValues();
                            }

                        }

                    }catch (Exception e) {
                        // Any parse, number or color failure in this block ends up here and shows
                        // the server-issue layout. The dialog was already hidden above, so it
                        // won't stay on screen.
                        mainLayout.setVisibility(View.GONE);
                        CommonMethods.setServerIssueLayout(noConnectionLayout,noConnectionText,noConnectionImage,AnalysisOverviewActivity.this);
                        Log.d("Error onResponse pOne",""+e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The dialog and the main layout are hidden first. Then the error view is
                    // chosen by connectivity: no network shows the no-connection layout, otherwise
                    // the server-issue layout.
                    progressDialog.hide();
                    mainLayout.setVisibility(View.GONE);
                    if (!CommonMethods.isNetworkAvailable(AnalysisOverviewActivity.this)) {
                        CommonMethods.setNoConnectionLayout(noConnectionLayout,noConnectionText,noConnectionImage,AnalysisOverviewActivity.this);
                    }else {
                        CommonMethods.setServerIssueLayout(noConnectionLayout,noConnectionText,noConnectionImage,AnalysisOverviewActivity.this);
                    }
                }

            };

            // The user id comes from the USER_DETAILS preferences. If it is absent the default 0
            // is used, and the request is still sent.
            SharedPreferences userPrefs = getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE);
            String url = "https://backend.example/demo/socialbaap/api/client/overview/" +
                    userPrefs.getInt("id",0) + "/";

            // The provider reports back through mResultCallback. Volley delivers responses on the
            // main thread, which is why the callbacks change views directly.
            SocialBaapDataProvider dataProvider = new SocialBaapDataProvider(mResultCallback);
            dataProvider.doGetRequest(this,url);

        }catch (Exception e){
            Log.d("Exception Api Call pOne",""+e);
            progressDialog.hide();
        }
    }

    /**
     * Precondition: all three lists are non-empty, since element 0 of each is read. The caller
     * checks this. A total that isn't a whole number makes Long.parseLong throw, and the caller's
     * catch turns that into the server-issue layout.
     */
    private void setGraphValues(){

        /*** Setting total count of current graphs ***/
        String likes = CommonMethods.convertToSuffix(Long.parseLong(likeOverView.get(0).getAttributeTotal()));
        totalLikes.setText(likes);
        String reach = CommonMethods.convertToSuffix(Long.parseLong(reachOverView.get(0).getAttributeTotal()));
        totalReach.setText(reach);
        String engagement = CommonMethods.convertToSuffix(Long.parseLong(engagementOverView.get(0).getAttributeTotal()));
        totalEngagement.setText(engagement);

        List<SliceValue> likeSlices = new ArrayList<>();
        List<SliceValue> reachSlices = new ArrayList<>();
        List<SliceValue> engagementSlices = new ArrayList<>();

        // Each pass adds one slice, then builds a new PieChartData from the list so far and sets
        // it, so the chart ends up holding every slice. Slice sizes are proportional: values 2, 3
        // and 5 fill 20%, 30% and 50% of the ring. Color.parseColor throws
        // IllegalArgumentException on a color string it can't read.
        for (int i=0;i<likeOverView.size();i++){
            likeSlices.add(new SliceValue(likeOverView.get(i).getAttributeValue(), Color.parseColor(likeOverView.get(i).getAttributeColor())).setLabel(likeOverView.get(i).getAttributeName()));
            PieChartData pieChartData = new PieChartData(likeSlices);
            pieChartData.setHasCenterCircle(true);
            // Labels are not drawn on the slices; the legend lists below show names and colors,
            // and the center circle turns the pie into a ring.
            pieChartData.setHasLabels(false).setSlicesSpacing(0);
            likeChart.setPieChartData(pieChartData);
        }

        for (int i=0;i<reachOverView.size();i++){
            reachSlices.add(new SliceValue(reachOverView.get(i).getAttributeValue(), Color.parseColor(reachOverView.get(i).getAttributeColor())).setLabel(reachOverView.get(i).getAttributeName()));
            PieChartData pieChartData = new PieChartData(reachSlices);
            pieChartData.setHasCenterCircle(true);
            pieChartData.setHasLabels(false).setSlicesSpacing(0);
            reachChart.setPieChartData(pieChartData);
        }

        for (int i=0;i<engagementOverView.size();i++){
            engagementSlices.add(new SliceValue(engagementOverView.get(i).getAttributeValue(), Color.parseColor(engagementOverView.get(i).getAttributeColor())).setLabel(engagementOverView.get(i).getAttributeName()));
            PieChartData pieChartData = new PieChartData(engagementSlices);
            pieChartData.setHasCenterCircle(true);
            pieChartData.setHasLabels(false).setSlicesSpacing(0);
            engagementChart.setPieChartData(pieChartData);
        }

        //Setting up color values of legends
        OverViewGraphValuesAdapter likesAdapter = new OverViewGraphValuesAdapter(AnalysisOverviewActivity.this,likeOverView);
        // A new adapter and layout manager are installed on every call, so the legends always show
        // the lists from the latest response.
        likeValuesRecycler.setHasFixedSize(true);
        likeValuesRecycler.setLayoutManager(new LinearLayoutManager(AnalysisOverviewActivity.this));
        likeValuesRecycler.setAdapter(likesAdapter);

        OverViewGraphValuesAdapter reachAdapter = new OverViewGraphValuesAdapter(AnalysisOverviewActivity.this,reachOverView);
        reachValuesRecycler.setHasFixedSize(true);
        reachValuesRecycler.setLayoutManager(new LinearLayoutManager(AnalysisOverviewActivity.this));
        reachValuesRecycler.setAdapter(reachAdapter);

        OverViewGraphValuesAdapter engAdapter = new OverViewGraphValuesAdapter(AnalysisOverviewActivity.this,engagementOverView);
        engagementValuesRecycler.setHasFixedSize(true);
        engagementValuesRecycler.setLayoutManager(new LinearLayoutManager(AnalysisOverviewActivity.this));
        engagementValuesRecycler.setAdapter(engAdapter);

        // Touch listeners are attached again on every call. The label is rebuilt from the slice's
        // char array, and %.0f rounds the value using the default locale. For example, a value of
        // 12.6 shows as "Label : 13".
        engagementChart.setOnValueTouchListener(new PieChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int arcIndex, SliceValue value) {
                char[] labelChr=value.getLabelAsChars();
                String selectedLabel=new String(labelChr);
                String roundedValue;
                roundedValue = String.format("%.0f", value.getValue());
                Toast toast = Toast.makeText(AnalysisOverviewActivity.this,selectedLabel+ " : " +roundedValue,Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();

            }

            @Override
            public void onValueDeselected() {

            }
        });

        reachChart.setOnValueTouchListener(new PieChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int arcIndex, SliceValue value) {
                char[] labelChr=value.getLabelAsChars();
                String selectedLabel=new String(labelChr);
                String roundedValue;
                roundedValue=String.format("%.0f", value.getValue());
                Toast toast = Toast.makeText(AnalysisOverviewActivity.this,selectedLabel+ " : " +roundedValue,Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }

            @Override
            public void onValueDeselected() {

            }
        });
        likeChart.setOnValueTouchListener(new PieChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int arcIndex, SliceValue value) {
                char[] labelChr=value.getLabelAsChars();
                String selectedLabel=new String(labelChr);
                String roundedValue;
                roundedValue=String.format("%.0f", value.getValue());
                Toast toast = Toast.makeText(AnalysisOverviewActivity.this,selectedLabel+ " : " +roundedValue,Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }

            @Override
            public void onValueDeselected() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // hide() keeps the dialog attached to the window. Dismissing it here releases it before
        // the activity is torn down.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
