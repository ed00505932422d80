/*
 * Collects a new client's personal details and registers them with the backend. The next button
 * checks every field on each press. A field that fails gets an error message and focus. Only when
 * all checks pass does sendRegisterRequest post a JSON body through SocialBaapDataProvider. The
 * reply arrives in the anonymous SocialBaapDataInterface. On a true status the client_id from the
 * reply and the typed name and email are written to the USER_DETAILS preferences by
 * saveUserDetails. The flow then opens BusinessRegistrationActivity. Failures are reported as
 * centred toasts that distinguish a lost connection from a server error.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import in.cymelor.R;
import in.cymelor.java.Entities.User;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import org.json.JSONObject;

public class PersonalRegistrationActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    EditText name;
    EditText email;
    EditText phone;
    EditText referCode;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    Button nextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_registration);
        name = findViewById(R.id.name_editText);
        email = findViewById(R.id.email_editText);
        phone = findViewById(R.id.phone_editText);
        referCode = findViewById(R.id.refer_code);
        nextBtn = findViewById(R.id.next_btn);
        passwordEdit = findViewById(R.id.password_edit);
        confirmPasswordEdit = findViewById(R.id.c_password_edit);
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // Each check runs independently, so several fields can be flagged at once; because each
        // one calls requestFocus, focus ends on the last failing field checked, in the order name,
        // email, phone, password, confirmation.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = (passwordEdit.getText().toString());
                String confirmPassword = confirmPasswordEdit.getText().toString();
                // Any single failed check clears this flag, and the request is sent only if none
                // failed.
                boolean valid = true;
                if (name.getText().toString().equalsIgnoreCase("") || name.getText() == null) {
                    name.setError("Please enter your name");
                    name.setFocusable(true);
                    name.setFocusableInTouchMode(true);
                    name.requestFocus();
                    valid = false;
                }
                if (email.getText().toString().equalsIgnoreCase("") || email.getText() == null) {
                    email.setError("Please enter your email");
                    email.setFocusable(true);
                    email.setFocusableInTouchMode(true);
                    email.requestFocus();
                    valid = false;
                }
                // An email that is empty has already been flagged above and is checked again here;
                // this check decides validity through CommonMethods.isEmailFormatCorrect.
                if (!CommonMethods.isEmailFormatCorrect(email.getText().toString())) {
                    email.setError("Please enter valid email");
                    email.setFocusable(true);
                    email.setFocusableInTouchMode(true);
                    email.requestFocus();
                    valid = false;
                }
                if (phone.getText().toString().equalsIgnoreCase("") || phone.getText() == null) {
                    phone.setError("Please enter your mobile number");
                    phone.setFocusable(true);
                    phone.setFocusableInTouchMode(true);
                    phone.requestFocus();
                    valid = false;
                }
                // The phone number must be exactly ten characters long. For example, an input of
                // 9876543210 passes, while 98765 or 09876543210 gets the error.
                if (phone.getText().toString().length() != 10) {
                    phone.setError("Enter valid mobile number");
                    phone.setFocusable(true);
                    phone.setFocusableInTouchMode(true);
                    phone.requestFocus();
                    valid = false;
                }
                if (passwordEdit.getText().toString().equalsIgnoreCase("") || passwordEdit.getText() == null || passwordEdit.getText().toString().length() < 1) {
                    passwordEdit.setError("Please enter a password");
                    passwordEdit.setFocusable(true);
                    passwordEdit.setFocusableInTouchMode(true);
                    passwordEdit.requestFocus();
                    valid = false;
                }
                // A case-sensitive exact comparison, so a confirmation that differs only in letter
                // case is rejected.
                if (!confirmPassword.equals(password)) {
                    confirmPasswordEdit.setError("Password doesn't match");
                    confirmPasswordEdit.setFocusable(true);
                    confirmPasswordEdit.setFocusableInTouchMode(true);
                    confirmPasswordEdit.requestFocus();
                    valid = false;
                }
                if (valid) {
                    sendRegisterRequest();
                }
            }
        });
    }

    /**
     * Posts the registration body and handles the asynchronous reply; if an exception occurs while
     * setting up or sending, it is only logged.
     */
    private void sendRegisterRequest() {
        try {
            progressDialog.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    // The spinner is hidden before parsing, so a malformed reply still leaves the
                    // form usable.
                    progressDialog.hide();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing status is treated as a failure; the message key must be
                        // present for either branch to run, since getString throws without it.
                        boolean status = jsonObject.optBoolean("status", false);
                        String message = jsonObject.getString("message");
                        if (!status) {
                            Toast toast = Toast.makeText(PersonalRegistrationActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // Only the id comes from the reply; name, email and password are
                            // re-read from the form as it stands when the reply arrives.
                            User user = new User();
                            user.setId(jsonObject.getInt("client_id"));
                            user.setName(name.getText().toString());
                            user.setEmail(email.getText().toString());
                            user.setPassword(passwordEdit.getText().toString());
                            // saveUserDetails always returns true, so a successful reply always
                            // shows the toast and moves on.
                            boolean store = saveUserDetails(user);
                            if (store) {
                                Toast toast = Toast.makeText(PersonalRegistrationActivity.this, "Personal Details Updated", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                // The business step is started without finishing this activity, so
                                // pressing back returns to the filled-in form.
                                Intent intent = new Intent(PersonalRegistrationActivity.this, BusinessRegistrationActivity.class);
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(PersonalRegistrationActivity.this, "oops server error, please try again", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        Log.d("Error onResponse pr", "" + e);
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();
                    if (CommonMethods.isNetworkAvailable(PersonalRegistrationActivity.this)) {
                        // With a network present, the error is reported as a server problem;
                        // otherwise the user is asked to check the connection.
                        Toast toast = Toast.makeText(PersonalRegistrationActivity.this, "oops server error, please try again", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(PersonalRegistrationActivity.this, "please check your connection", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            };
            JSONObject requestBody = new JSONObject();
            // If a put fails here, the exception is logged and the request is still sent with the
            // fields added up to that point.
            try {
                requestBody.put("token", "YOUR_API_TOKEN");
                // Concatenating with an empty string turns the Editable into its text, the same as
                // calling toString.
                requestBody.put("client_name", "" + name.getText());
                requestBody.put("email", email.getText().toString());
                requestBody.put("phone_primary", phone.getText().toString());
                requestBody.put("referral_code", referCode.getText().toString());
                requestBody.put("password", passwordEdit.getText().toString());
            } catch (Exception e) {
                Log.d("Exception", "" + e);
            }
            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            // The body is posted as a JSON object; the reply reaches the callbacks defined above.
            socialBaapDataProvider.doPostJSONObj(PersonalRegistrationActivity.this, "https://backend.example/demo/socialbaap/api/client/register/1/", requestBody);
        } catch (Exception e) {
            Log.d("Error onResponse pr", "" + e);
        }
    }

    /**
     * Writes the client's identity under the same "id" key that the notification, offer and order
     * screens read, and marks the user as not a guest.
     */
    private boolean saveUserDetails(User user) {
        SharedPreferences sharedPreferences = getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("name", user.getName());
        editor.putInt("id", user.getId());
        editor.putBoolean("isGuest", false);
        editor.putString("userName", user.getEmail());
        editor.putString("password", user.getPassword());
        // apply writes in the background, so the values are visible to later reads of these
        // preferences right away even before they reach disk.
        editor.apply();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removes the dialog's window when the screen is destroyed; the callbacks only hide it.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
