/*
 * Shows the client's current package with its prices and lets the client give a reason for
 * cancelling an order. On creation it fetches the package for the client id stored in USER_DETAILS
 * and fills in the name and price views. The radio group keeps reason in step with the checked
 * option and swaps the button icons. The proceed button hands the id, user name, reason and
 * comment to CommonMethods.sendToWhatsapp, while sendCancelRequest posts the same reason and
 * comment as JSON and shows a success dialog. Three links open the refund, cancellation and FAQ
 * pages in a browser.
 */
package in.cymelor.java.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import in.cymelor.R;
import in.cymelor.java.Entities.Packages;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.JsonParser;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import org.json.JSONObject;

public class CancelOrderActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    /**
     * Text of the checked radio button, set from the default selection in onCreate and updated on
     * every change; it is sent with both the WhatsApp message and the cancel request.
     */
    String reason;
    EditText comment;
    TextView packageName,actualPrice,offeredPrice;

    /**
     * Starts as an empty Packages and is replaced by the parsed reply in setCurrentPackageDetails.
     */
    private Packages packageDetails = new Packages();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);

        TextView refundPolicy = findViewById(R.id.refund_policy);
        TextView cancelPolicy = findViewById(R.id.cancel_policy);
        TextView faq = findViewById(R.id.faq);
        TextView proceed_btn = findViewById(R.id.proceed_btn);

        RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
        RadioButton rb1 = (RadioButton) findViewById(R.id.rb1);
        RadioButton rb2 = (RadioButton) findViewById(R.id.rb2);
        RadioButton rb3 = (RadioButton) findViewById(R.id.rb3);
        RadioButton rb4 = (RadioButton) findViewById(R.id.rb4);
        RadioButton rb5 = (RadioButton) findViewById(R.id.rb5);

        progressDialog = new ProgressDialog(CancelOrderActivity.this,R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        comment = findViewById(R.id.comment);

        packageName = findViewById(R.id.package_name);
        actualPrice = findViewById(R.id.actual_prize);
        offeredPrice = findViewById(R.id.offered_prize);

        int radioId = rg.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked, so this line relies on the
        // layout pre-checking one button.
        reason = ((RadioButton) findViewById(radioId)).getText().toString();

        // The fetch starts right away and the non-cancelable spinner blocks the screen until a
        // reply or error arrives.
        setCurrentPackageDetails();

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                int radioId = radioGroup.getCheckedRadioButtonId();

                // All five buttons are reset to the unselected icon before the checked one gets
                // the selected icon, so exactly one shows as selected. A new radio button must be
                // added to this reset list.
                rb1.setButtonDrawable(CancelOrderActivity.this.getResources().
                        getDrawable(R.drawable.ic_radio_unselected));
                rb2.setButtonDrawable(CancelOrderActivity.this.getResources().
                        getDrawable(R.drawable.ic_radio_unselected));
                rb3.setButtonDrawable(CancelOrderActivity.this.getResources().
                        getDrawable(R.drawable.ic_radio_unselected));
                rb4.setButtonDrawable(CancelOrderActivity.this.getResources().
                        getDrawable(R.drawable.ic_radio_unselected));
                rb5.setButtonDrawable(CancelOrderActivity.this.getResources().
                        getDrawable(R.drawable.ic_radio_unselected));

                RadioButton radioButton = radioGroup.findViewById(radioId);

                reason = radioButton.getText().toString();
                radioButton.setButtonDrawable(CancelOrderActivity.this.getResources().
                        getDrawable(R.drawable.ic_radio_selected));

            }
        });


        proceed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // Defaults are id 0 and an empty user name when nothing was stored.
               SharedPreferences sp = getSharedPreferences("USER_DETAILS",MODE_PRIVATE);
               int clientId = sp.getInt("id",0);
               String clientName = sp.getString("userName","");

               // sendToWhatsapp reads these values by position: id, name, reason, comment, and
               // "cancelOrder" tells it which message to build.
               String[] details = {String.valueOf(clientId),clientName,reason,comment.getText().toString()};
               CommonMethods.sendToWhatsapp(details,CancelOrderActivity.this,"cancelOrder");
               // The comment is cleared once handed off, so a second tap does not resend it.
               comment.setText("");

            }
        });

        refundPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Any app that handles ACTION_VIEW can open the page; when none is installed,
                    // startActivity throws ActivityNotFoundException and the toast below is shown
                    // instead.
                    Uri uriUrl = Uri.parse("https://website.example/refund-policy/");
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    startActivity(launchBrowser);
                }catch(Exception e){
                    Toast toast = Toast.makeText(CancelOrderActivity.this, "something went wrong" , Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }

            }
        });

        cancelPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    Uri uriUrl = Uri.parse("https://website.example/cancel-policy/");
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    startActivity(launchBrowser);
                }catch(Exception e){
                    Toast toast = Toast.makeText(CancelOrderActivity.this, "something went wrong" , Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }

            }
        });

        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Uri uriUrl = Uri.parse("https://website.example/faq/");
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    startActivity(launchBrowser);
                }catch(Exception e){
                    Toast toast = Toast.makeText(CancelOrderActivity.this, "something went wrong" , Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
            }
        });

    }

    /**
     * Posts userId, reason, comment and requestType "cancelOrder" as a JSON object; reason and
     * comment are read when this method runs, not when the reply arrives.
     */
    private void sendCancelRequest(){

        progressDialog.show();
        SocialBaapDataInterface volleyResult = new SocialBaapDataInterface() {

            @Override
            public void onResponse(String result) {



                // The reply body is not examined: any successful response switches edit_dialog
                // from its form to the success layout showing review_string.
                progressDialog.hide();

                final Dialog dialog = new Dialog(CancelOrderActivity.this);
                dialog.setContentView(R.layout.edit_dialog);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();

                LinearLayout formLayout = dialog.findViewById(R.id.form_layout);
                LinearLayout successLayout = dialog.findViewById(R.id.success_layout);
                LinearLayout headerInfoLayout = dialog.findViewById(R.id.header_info_layout);

                TextView message = dialog.findViewById(R.id.succes_msg);

                // This view is looked up in the activity's layout, not in the dialog.
                TextView thanksMsg =   findViewById(R.id.thank_you);

                thanksMsg.setVisibility(View.GONE);

                message.setText(CancelOrderActivity.this.getResources().getString(R.string.review_string));
                formLayout.setVisibility(View.GONE);
                headerInfoLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);



            }

            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.hide();
                Toast toast = Toast.makeText(CancelOrderActivity.this, "Something went wrong. Please try again", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        };

        SharedPreferences sp = getSharedPreferences("USER_DETAILS",MODE_PRIVATE);
        int clientId = sp.getInt("id",0);

        String url = "https://backend.example/demo/api/report.php";
        JSONObject object = new JSONObject();
        try {

            // The id is sent as a string, so 42 becomes "42". If a put throws, the error is logged
            // and the request still goes out with the fields added so far.
            object.put("userId", ""+clientId);
            object.put("reason",reason);
            object.put("comment", comment.getText().toString());
            object.put("requestType", "cancelOrder");

        }catch (Exception e){
            Log.d("Exception",""+e);
        }

        new SocialBaapDataProvider(volleyResult).doPostJSONObj(CancelOrderActivity.this,url,object);

        Log.d("Request body",""+object);


    }

    /**
     * Fetches current_package/<client id>/ with a GET and fills in the package name and prices
     * from the reply.
     */
    private void setCurrentPackageDetails() {


        try {

            progressDialog.show();
            SocialBaapDataInterface volleyResult = new SocialBaapDataInterface() {


                @Override
                public void onResponse(String ServerResponse) {

                    progressDialog.hide();

                    try{
                        JSONObject obj = new JSONObject(ServerResponse);
                        // A missing or false status shows the server's message. message is
                        // required, and its absence throws into the catch below.
                        boolean success = obj.optBoolean("status", false);


                        String message = obj.getString("message");
                        if (success == false) {
                            Toast toast = Toast.makeText(CancelOrderActivity.this, "" + message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                        } else {


                            String currency = CancelOrderActivity.this.getResources().getString(R.string.rupee)+" ";
                            JsonParser parse = new JsonParser();

                            packageDetails = parse.getCurrentPackageDetails(ServerResponse);
                            packageName.setText(packageDetails.getPackageName());
                            actualPrice.setText(currency+packageDetails.getActualPrice());


                            // A null or "0" net total means no offer: the offered price is hidden
                            // and the actual price stays plain. Otherwise, for actual 999 and net
                            // 799, the actual price is struck through and the offered price shows
                            // 799 after the currency prefix. The test compares strings, so "0.00"
                            // takes the offer branch.
                            if(packageDetails.getNetTotal() == null || packageDetails.getNetTotal().equalsIgnoreCase("0")){

                                offeredPrice.setVisibility(View.GONE);

                            }else {

                                actualPrice.setPaintFlags(actualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                offeredPrice.setText(currency+packageDetails.getNetTotal());

                            }

                        }


                    }catch (Exception e){

                        // Parse errors are only logged, and the views keep their layout defaults.
                        Log.d("Error onResponse pOne", "" + e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                    progressDialog.hide();
                    // Connectivity decides whether the toast blames the server or the user's
                    // connection.
                    boolean isOnline = CommonMethods.isNetworkAvailable(CancelOrderActivity.this);
                    if(isOnline){

                        Toast toast = Toast.makeText(CancelOrderActivity.this, "oops server error" , Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }else {

                        Toast toast = Toast.makeText(CancelOrderActivity.this, "please check your connection" , Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                }
            };

            SharedPreferences sp = getSharedPreferences("USER_DETAILS",MODE_PRIVATE);
            int clientId = sp.getInt("id",0);


            // With no stored id the request goes to current_package/0/.
            String url = "https://backend.example/demo/api/client/current_package/"+clientId+"/";

            new SocialBaapDataProvider(volleyResult).doGetRequest(CancelOrderActivity.this, url);

        }catch(Exception e){

            // Hides the spinner if building or queuing the request throws, since neither listener
            // would then run.
            Log.d("Exception Api Call pOne",""+e);
            progressDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // dismiss releases the dialog's window so it is not leaked when the activity is destroyed.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
