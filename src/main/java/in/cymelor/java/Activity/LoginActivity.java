/*
 * Runs the login screen: it checks that the username and password fields are filled, posts them as
 * JSON through SocialBaapDataProvider, and on a successful reply saves the user and opens
 * MainActivity with the parsed user, last post and active accounts. Other controls open
 * registration, enter MainActivity as a guest, or open a forgot-password dialog that collects an
 * email. Replies arrive through a SocialBaapDataInterface callback that hides the shared
 * progressBar on each path. formLayout and successLayout are assigned only when the
 * forgot-password dialog opens and are read by sendRequest, so that dialog must open first. Back
 * must be pressed twice within two seconds to leave.
 */
package in.cymelor.java.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import in.cymelor.R;
import in.cymelor.java.Entities.Posts;
import in.cymelor.java.Entities.User;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.CommonValues;
import in.cymelor.java.Utilities.JsonParser;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    EditText userName;
    EditText password;
    Button login;
    TextView forgotPassword;
    TextView applyNow;
    TextView skipGuest;
    /**
     * Both are taken from the forgot-password dialog's views each time it opens and stay null
     * until then; sendRequest toggles them.
     */
    LinearLayout formLayout;
    LinearLayout successLayout;
    /**
     * One spinner shared by both network calls; it is non-cancelable so it stays up until a
     * callback or catch hides it, and it is dismissed in onDestroy.
     */
    ProgressDialog progressBar;
    /**
     * Set on the first back press and cleared by a delayed task 2000 ms later; see onBackPressed.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        login = findViewById(R.id.login_btn);
        skipGuest = findViewById(R.id.skip);
        userName = findViewById(R.id.user_edit);
        password = findViewById(R.id.password_edit);
        applyNow = findViewById(R.id.apply_now);
        forgotPassword = findViewById(R.id.forgot_pass);


        progressBar = new ProgressDialog(this, R.style.MyTheme);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setCancelable(false);

        // Both fields are checked before deciding, so each empty field gets its own error.
        // Password is checked last, so when both are empty the focus ends on password.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonMethods.dismissKeyboard(LoginActivity.this);
                boolean canNext = true;
                // Only an empty string fails; a single space has length 1 and passes.
                if (userName.getText().toString().equalsIgnoreCase("") || (userName.getText() == null) || userName.getText().toString().length() < 1) {
                    userName.setError("Please enter username");
                    userName.setFocusable(true);
                    userName.setFocusableInTouchMode(true);
                    userName.requestFocus();
                    canNext = false;
                }

                if (password.getText().toString().equalsIgnoreCase("") || (password.getText() == null) || password.getText().toString().length() < 1) {
                    password.setError("Please enter password");
                    password.setFocusable(true);
                    password.setFocusableInTouchMode(true);
                    password.requestFocus();
                    canNext = false;
                }

                // The request goes out only when neither check failed.
                if (canNext) {
                    loginApiCall();
                }
            }
        });

        applyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, PersonalRegistrationActivity.class);
                startActivity(intent);
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account dialog layout is reused as an email-only form
                final Dialog dialog = new Dialog(LoginActivity.this);
                dialog.setContentView(R.layout.acount_apply_dialog);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                Button send = dialog.findViewById(R.id.activate);
                final EditText userNameEdit = dialog.findViewById(R.id.user_name_edittext);
                final EditText email = dialog.findViewById(R.id.password_edit);
                TextView userNameLabel=dialog.findViewById(R.id.text);
                TextView passwordText=dialog.findViewById(R.id.password_text);
                LinearLayout accountInfo=dialog.findViewById(R.id.account_info_layout);
                // Kept in fields so sendRequest can later hide the form and show the success view
                // in this same dialog.
                formLayout = dialog.findViewById(R.id.form_layout);
                successLayout = dialog.findViewById(R.id.success_layout);
                // Hides the account and username parts so only the password row is left, which is
                // relabelled below to take an email.
                accountInfo.setVisibility(View.GONE);
                userNameEdit.setVisibility(View.GONE);
                userNameLabel.setVisibility(View.GONE);
                send.setText("Send");
                passwordText.setText("Email*");
                email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonMethods.dismissKeyboard(LoginActivity.this);
                        boolean isAllCorrect = true;
                        // Both checks run. When both fail, the second setError call replaces the
                        // first message.
                        if (email.getText().toString().equalsIgnoreCase("") || (email.getText() == null)) {
                            email.setError("Please enter your email");
                            email.setFocusable(true);
                            email.setFocusableInTouchMode(true);
                            email.requestFocus();
                            isAllCorrect = false;
                        }
                        if (!CommonMethods.isEmailFormatCorrect(email.getText().toString())) {
                            email.setError("Please enter valid email");
                            email.setFocusable(true);
                            email.setFocusableInTouchMode(true);
                            email.requestFocus();
                            isAllCorrect = false;
                        }
                        // The dialog is dismissed before the hand-off. The email goes to the
                        // CommonMethods helper as a one-element array tagged "forgot", and no
                        // network request is made here.
                        if (isAllCorrect) {
                            dialog.dismiss();
                            String[] details = {email.getText().toString()};
                            CommonMethods.sendToWhatsapp(details, LoginActivity.this, "forgot");
                        }
                    }
                });
            }
        });

        skipGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // Guest entry sends isGuestLogin true and from as a single space, whereas a
                // successful login sends false and "login". This activity is not finished, so back
                // returns here.
                intent.putExtra("isGuestLogin", true);
                intent.putExtra("from", " ");
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the spinner, builds the reply callback, then posts JSON with the username field's text
     * under the key "email" and the password under "password". The outer catch covers failures
     * while building or sending the request and hides the spinner so it cannot stay up.
     */
    public void loginApiCall() {
        try {
            progressBar.show();

            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    try {
                        progressBar.hide();
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing status counts as failure. message is read with getString, so a
                        // reply without it throws into the catch below and shows the generic error
                        // toast instead of the server text.
                        boolean success = jsonObject.optBoolean("status", false);
                        String message = jsonObject.getString("message");
                        if (!success) {

                            Toast toast = Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // The global BASE_URL is overwritten before the user is parsed, so it
                            // changes even when the later steps fail.
                            CommonValues.BASE_URL = jsonObject.getString("base_url");


                            JsonParser jsonParser = new JsonParser();
                            User user = jsonParser.getUserDetails(response);
                            Posts posts = jsonParser.getLastPostDetails(response);
                            ArrayList<String> activeAccounts = jsonParser.getActiveAccounts(response);
                            if (user != null) {
                                // The typed password is copied onto the parsed user, which is then
                                // saved together with the raw response.
                                user.setPassword(password.getText().toString());
                                boolean isSaved = CommonMethods.saveUserDetails(user, response, LoginActivity.this, "login", false);
                                if (isSaved) {

                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    intent.putExtra("userDetails", user);
                                    intent.putExtra("lastPostDetails", posts);
                                    intent.putExtra("activeAccounts", activeAccounts);
                                    intent.putExtra("from", "login");
                                    intent.putExtra("isGuestLogin", false);
                                    startActivity(intent);
                                    // finishAffinity closes this activity and those below it in
                                    // the task, so back from MainActivity cannot reach login. The
                                    // zero transition removes the switch animation.
                                    finishAffinity();
                                    overridePendingTransition(0, 0);

                                } else {
                                    Toast.makeText(LoginActivity.this, "Error in user details. Please contact SocialBapp representative", Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                Toast.makeText(LoginActivity.this, "Error in user details. Please contact SocialBapp representative", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(LoginActivity.this, "Error in user details. Please contact SocialBapp representative", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        progressBar.hide();
                        Log.d("Error Login OnResponse", e + "");
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.hide();
                    // Separates a device with no connection from a reply that failed on the server
                    // side.
                    if (CommonMethods.isNetworkAvailable(LoginActivity.this)) {
                        Toast toast = Toast.makeText(LoginActivity.this, "oops server error", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(LoginActivity.this, "please check your connection", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            };
            JSONObject jsonObject = new JSONObject();
            // If a put fails, the request is still sent with whichever keys were added.
            try {
                jsonObject.put("email", userName.getText().toString());
                jsonObject.put("password", password.getText().toString());
            } catch (Exception e) {
                Log.d("Exception", "" + e);
            }

            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            socialBaapDataProvider.doPostJSONObj(LoginActivity.this, "https://api.example/demo/api/client/login/", jsonObject);
        } catch (Exception e) {
            Toast toast = Toast.makeText(LoginActivity.this, "Oops Server Error", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            progressBar.hide();
            Log.d("Exception in login Api", e + "");
        }
    }

    /**
     * Posts the given JSON to the report endpoint. On any successful reply, whatever its body, it
     * swaps the dialog's form for the success view. It relies on formLayout and successLayout
     * being set by the forgot-password dialog.
     */
    public void sendRequest(JSONObject jsonObject) {
        progressBar.show();
        SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
            @Override
            public void onResponse(String response) {
                progressBar.hide();
                formLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.hide();
                Toast toast = Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        };

        SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
        socialBaapDataProvider.doPostJSONObj(this, "https://api.example/demo/api/report.php", jsonObject);

    }


    @Override
    public void onBackPressed() {
        // On a second press within the window, it finishes and then, after 1000 ms, ends the whole
        // process with System.exit.
        if (doubleBackToExitPressedOnce) {
            finish();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 1000);
            return;
        }
        // The first press only arms the flag and shows a hint; the delayed task disarms it after
        // 2000 ms. For example, presses 1.5 s apart exit, but presses 2.5 s apart only show the
        // hint again.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // dismiss, rather than hide, releases the dialog's window, which is tied to this activity.
        progressBar.dismiss();
        super.onDestroy();
    }
}
