/*
 * Shows the status of one social-media account for the signed-in user: name, status text, new and
 * lost fans, handle, a platform icon, a list of detail rows and a line chart. onCreate binds the
 * views and the spinner, then loadAccountDetails sends a GET built from the saved user id and the
 * accountId intent extra. On a true status, the callback fills the header from top-level JSON
 * fields and hands the same response to JsonParser for the detail rows and chart attributes. It
 * calls setLineChart only when attributes exist. lineChartAttributes is the state shared between
 * the callback and setLineChart, so it must be set before the chart is built. Failures show the
 * shared offline or server-issue layout, and Retry restarts the activity.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import in.cymelor.R;
import in.cymelor.java.Adapters.AccountDetailsAdapter;
import in.cymelor.java.Entities.Accounts;
import in.cymelor.java.Entities.Attributes;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.JsonParser;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONObject;

public class SocialMediaOverviewActivity extends AppCompatActivity {


    /**
     * Starts empty and is replaced wholesale by the parsed list on each successful response.
     */
    ArrayList<Accounts> accountDetails=new ArrayList<>();
    LineChartView lineChartView;
    TextView newFans,lostFans,accountName,accountDescription,roundText,userAccount;
    ListView accountDetailsLv;
    /**
     * Written by the response callback and read by setLineChart; holds one entry per chart point,
     * in display order.
     */
    ArrayList<Attributes> lineChartAttributes;
    ImageView image;
    private ProgressDialog progressDialog;
    View noConnectionLayout;
    TextView noConnectionText;
    ImageView noConnectionImage;
    Button retry;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_media_overview);



        //References
        lineChartView=findViewById(R.id.chart);
        newFans=findViewById(R.id.new_fans);
        lostFans=findViewById(R.id.lost_fans);
        accountName=findViewById(R.id.account_name);
        accountDescription=findViewById(R.id.account_description);
        accountDetailsLv=findViewById(R.id.account_details_lv);
        image=findViewById(R.id.account_image);
        roundText=findViewById(R.id.round_text);
        userAccount=findViewById(R.id.user_account_name);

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
                // Restarts this activity with its original intent and no animations, so onCreate
                // reruns and the request is sent again with the same accountId.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });

        loadAccountDetails();



    }


    private void loadAccountDetails() {
        try {
            progressDialog.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    // Hidden before parsing so the spinner clears even when a JSON field below is
                    // missing and the catch takes over.
                    progressDialog.hide();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // status defaults to false when absent, which routes to the message toast.
                        boolean status = jsonObject.optBoolean("status", false);
                        String message = jsonObject.getString("message");
                        if (!status) {
                            Toast toast = Toast.makeText(SocialMediaOverviewActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {

                            JsonParser jsonParser = new JsonParser();


                            // Each getString throws if its key is missing. The catch then logs and
                            // stops, so fields set earlier stay filled while the icon, list and
                            // chart are left unset.
                            accountName.setText(jsonObject.getString("account_name"));
                            accountDescription.setText(jsonObject.getString("account_status"));
                            newFans.setText(jsonObject.getString("new_fans"));
                            lostFans.setText(jsonObject.getString("lost_fans"));
                            userAccount.setText("@"+jsonObject.getString("username"));

                            // Matching uses the lower-cased account_name, so Facebook and FACEBOOK
                            // pick the same icon; any other name falls to the default letter
                            // badge.
                            switch (jsonObject.getString("account_name").toLowerCase())
                            {
                                case "facebook":
                                    image.setBackground(getResources().getDrawable(R.drawable.ic_facebook));
                                    break;
                                case "instagram":
                                    image.setBackground(getResources().getDrawable(R.drawable.ic_instagram));
                                    break;
                                case "linkedin":
                                    image.setBackground(getResources().getDrawable(R.drawable.ic_linkedin));
                                    break;
                                case "twitter":
                                    image.setBackground(getResources().getDrawable(R.drawable.ic_twitter));
                                    break;
                                case "google maps":
                                    image.setBackground(getResources().getDrawable(R.drawable.ic_google_maps));
                                    break;
                                case "youtube":
                                    image.setBackground(getResources().getDrawable(R.drawable.ic_youtube));
                                    break;
                                case "tiktok":
                                    image.setBackground(getResources().getDrawable(R.drawable.ic_tik_tok2));
                                    break;
                                case "whatsapp":
                                    image.setBackground(getResources().getDrawable(R.drawable.ic_whatsapp));
                                    break;
                                case "behance":
                                    image.setBackground(getResources().getDrawable(R.drawable.ic_behance));
                                    break;
                                case "pinterest":
                                    image.setBackground(getResources().getDrawable(R.drawable.ic_pinterest));
                                    break;
                                default:
                                    // The image is hidden and roundText is shown instead, carrying
                                    // the first character of account_name; for example, Blog gives
                                    // B. An empty name makes substring throw, which the catch logs
                                    // before the list and chart are filled.
                                    image.setVisibility(View.GONE);
                                    roundText.setVisibility(View.VISIBLE);
                                    String firstLetter= jsonObject.getString("account_name").substring(0,1);
                                    roundText.setText(firstLetter);

                            }



                            // The detail rows and the chart attributes are both parsed again from
                            // the full response string, not from jsonObject.
                            accountDetails=jsonParser.getAccountDetails(response);
                            AccountDetailsAdapter accountDetailsAdapter = new AccountDetailsAdapter(SocialMediaOverviewActivity.this,accountDetails);
                            accountDetailsLv.setAdapter(accountDetailsAdapter);
                            // Runs after setAdapter, once the list holds the new rows.
                            CommonMethods.setListViewHeightBasedOnChildren(accountDetailsLv);

                            lineChartAttributes=jsonParser.getLineChartAttributes(response);
                            // With no attributes the chart stays hidden and setLineChart is
                            // skipped, so it never runs on an empty list.
                            if(lineChartAttributes.size()==0)
                                lineChartView.setVisibility(View.GONE);
                            else
                            {
                                lineChartView.setVisibility(View.VISIBLE);
                                setLineChart();
                            }

                        }

                    } catch (Exception e) {
                        Log.d("Error onResponse pOne", "" + e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();
                    if(!CommonMethods.isNetworkAvailable(SocialMediaOverviewActivity.this)){
                        CommonMethods.setNoConnectionLayout(noConnectionLayout,noConnectionText,
                                             noConnectionImage,SocialMediaOverviewActivity.this);
                    }
                    else{
                        CommonMethods.setServerIssueLayout(noConnectionLayout,noConnectionText,
                                noConnectionImage,SocialMediaOverviewActivity.this);
                    }
                }
            };


            // Both ids default to 0 when absent. userId becomes a path segment and the accountId
            // extra becomes the type query value; for example, user 7 and account 3 give
            // status/7/?type=3.
            int id=getIntent().getIntExtra("accountId",0);
            SharedPreferences sharedPreferences= this.getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE);
            int userId=sharedPreferences.getInt("id", 0);

            String path ="https://backend.example/demo/socialbaap/api/socialmedia/status/"+userId+"/?type="+id;
            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            socialBaapDataProvider.doGetRequest(this, path);

        } catch (Exception e) {
            Log.d("Exception Api Call pOne", "" + e);
            progressDialog.hide();
        }

    }

    /**
     * Builds one line from lineChartAttributes, using each entry's list index as its x coordinate,
     * and assigns the result to lineChartView; the caller ensures the list is not empty.
     */
    private void setLineChart() {
        List<PointValue> lineChartPoints=new ArrayList<>();
        List<AxisValue> axisXValues=new ArrayList<>();
        // The line is created over lineChartPoints while that list is still empty; the second loop
        // below adds the points to that same list object.
        Line line=new Line(lineChartPoints).setColor( getResources().getColor(R.color.colorPrimary)).setPointColor( getResources().getColor(R.color.colorPrimary));
        line.setStrokeWidth(2).setPointRadius(2);

        for(int i=0;i<lineChartAttributes.size();i++)
        {
          // Each axis label sits at the same index as its point below, so labels and values line
          // up; with attributes (Mon,5) and (Tue,8), the axis shows Mon at 0 and Tue at 1.
          axisXValues.add(i,new AxisValue(i).setLabel(lineChartAttributes.get(i).getAttributeName()));
        }

        for(int j=0;j<lineChartAttributes.size();j++)
        {
            // Points take x = j and y = the attribute value, so the example above plots (0,5) and
            // (1,8).
            lineChartPoints.add(new PointValue(j,lineChartAttributes.get(j).getAttributeValue()));
        }

        List<Line> lineArrayList=new ArrayList<>();
        lineArrayList.add(line);


        LineChartData lineData=new LineChartData();
        lineData.setLines(lineArrayList);

        //For X axis
        Axis xAxis=new Axis();
        xAxis.setValues(axisXValues);
        xAxis.setTextSize(7);
        xAxis.setTextColor( getResources().getColor(R.color.disabled_accounts));
        lineData.setAxisXBottom(xAxis);


        //For Y axis
        Axis yAxis=new Axis();
        // Unlike the X axis, the Y axis gets no explicit values, only a colour and a text size.
        yAxis.setTextColor( getResources().getColor(R.color.disabled_accounts));
        yAxis.setTextSize(7);
        lineData.setAxisYLeft(yAxis);


        // Setting the data last hands the fully built line and axes to the view in one call.
        lineChartView.setLineChartData(lineData);


    }

    @Override
    protected void onDestroy() {
        // Dismissed here because the callbacks only hide it; this removes its window before the
        // activity is gone.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
