/*
 * Collects an audience profile (geography, interest, profession, an age range and a gender) and
 * posts it as JSON together with the client id stored in SharedPreferences. A response whose
 * status is true opens MainActivity and clears this task's activity stack. A false status or a
 * network error shows a centred toast. Skip opens MainActivity without sending anything. The
 * progress dialog is shown before each request, hidden in both callbacks, and dismissed in
 * onDestroy.
 */
package in.cymelor.java.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import in.cymelor.R;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AudienceRegistrationActivity extends AppCompatActivity {

    EditText geography, interest, profession;
    Spinner ageSpinnerFrom, ageSpinnerTo, genderSpinner;
    Button skipBtn, nextBtn;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience_registration);

        geography = (EditText) findViewById(R.id.geography);
        interest = (EditText) findViewById(R.id.interest);
        profession = (EditText) findViewById(R.id.profession);
        ageSpinnerFrom = (Spinner) findViewById(R.id.age_spinner);
        ageSpinnerTo = (Spinner) findViewById(R.id.age_spinner2);
        genderSpinner = (Spinner) findViewById(R.id.sex_spinner);

        skipBtn = (Button) findViewById(R.id.skip);
        nextBtn = (Button) findViewById(R.id.next);

        // Not cancelable, so the user cannot back out of the spinner while a request is pending;
        // only the response or error callback hides it.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        List<String> spinnerItemsFrom = new ArrayList<String>();
        List<String> spinnerItemsTo = new ArrayList<String>();
        // The "from" list holds 13 to 65, and the "to" list holds 13 to 64 plus "65+". Both have
        // 53 entries, so equal positions show the same age, except the last one.
        for(int i = 13; i <= 65; i++ ){
            spinnerItemsFrom.add("" +i);
        }
        for(int i = 13; i <= 64; i++ ){
            spinnerItemsTo.add("" +i);
        }
        spinnerItemsTo.add("65+");
        ArrayAdapter<String> ageFromAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_white, spinnerItemsFrom);
        ageFromAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);


        ArrayAdapter<String> ageToAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_white, spinnerItemsTo);
        ageToAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(this,
                R.array.sex_list, R.layout.simple_spinner_item_white);
        genderAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
// Apply the adapter to the spinner
        ageSpinnerFrom.setAdapter(ageFromAdapter);
        ageSpinnerTo.setAdapter(ageToAdapter);
        genderSpinner.setAdapter(genderAdapter);

        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AudienceRegistrationActivity.this, MainActivity.class);
                intent.putExtra("from", "splash");
                intent.putExtra("isGuestLogin", false);
                startActivity(intent);
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRegisterRequest();
            }
        });
    }

    private void sendRegisterRequest() {
        try {
            progressDialog.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    progressDialog.hide();
                    try {
                        JSONObject baseJsonObject = new JSONObject(response);
                        // A missing or non-boolean status counts as failure. A missing message
                        // makes getString throw, which the catch below only logs, so no toast or
                        // navigation happens.
                        boolean status = baseJsonObject.optBoolean("status",false);
                        String msg = baseJsonObject.getString("message");

                        if(!status) {
                            Toast toast = Toast.makeText(AudienceRegistrationActivity.this, msg, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0,0);
                            toast.show();

                        } else {
                            Intent intent = new Intent(AudienceRegistrationActivity.this, MainActivity.class);
                            intent.putExtra("from", "splash");
                            intent.putExtra("isGuestLogin", false);
                            startActivity(intent);
                            // finishAffinity removes this screen and the ones beneath it in the
                            // task, so Back from MainActivity does not come back to registration.
                            finishAffinity();
                        }

                    } catch (Exception e) {
                        Log.d("Error onResponse pr", "" + e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                    progressDialog.hide();
                    // Connectivity is checked only after the failure, to choose between a server
                    // message and a connection message.
                    if (CommonMethods.isNetworkAvailable(AudienceRegistrationActivity.this)) {
                        Toast toast = Toast.makeText(AudienceRegistrationActivity.this, "oops server error, please try again", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0,0);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(AudienceRegistrationActivity.this, "please check your connection", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0,0);
                        toast.show();
                    }
                }
            };
            SharedPreferences sharedPreferences = getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE);
            // Falls back to "0" if no id was ever saved.
            String id = String.valueOf(sharedPreferences.getInt("id", 0));
            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            JSONObject requestBody = new JSONObject();

            // If any put throws, for example because a spinner has no selected item, the exception
            // is logged and the partly filled body is still sent below.
            try {

                requestBody.put("client_id", id);
                requestBody.put("geography", ""+geography.getText());
                requestBody.put("interest", interest.getText().toString());
                requestBody.put("profession", profession.getText().toString());
                // Joins the two spinner values with a dash, for example 18 and "65+" give
                // "18-65+".
                requestBody.put("age", ageSpinnerFrom.getSelectedItem().toString() + "-" +ageSpinnerTo.getSelectedItem().toString());
                requestBody.put("sex", genderSpinner.getSelectedItem().toString());

            } catch (Exception e) {
                Log.d("Exception", "" + e);
            }
            // The call returns at once; the result arrives later through the interface callbacks
            // above.
            socialBaapDataProvider.doPostJSONObj(this, "https://backend.example/demo/socialbaap/api/client/register/3/",requestBody);
            Log.d("Request body" , ""+requestBody);
        } catch (Exception e){
            Log.d("Error onResponse pr", ""+e);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here stops it outliving the activity's window.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
