/*
 * Builds the app's home dashboard: it binds the menu tiles, fills in the user's header and
 * last-post insights, and starts two network calls on creation. User data arrives either as intent
 * extras or through a login request sent to the backend. The login path also updates the shared
 * base URL that later image loads depend on. A second request checks the app version and fetches a
 * one-time news item, and it also supplies the store link used by the rate button. Retry and
 * pull-to-refresh both restart this activity with showUpdate set to false, so the restarted screen
 * skips the version and news request.
 */
package in.cymelor.java.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.onesignal.OneSignal;

import de.hdodenhof.circleimageview.CircleImageView;

import in.cymelor.R;
import in.cymelor.java.Entities.Attributes;
import in.cymelor.java.Entities.Posts;
import in.cymelor.java.Entities.User;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.CommonValues;
import in.cymelor.java.Utilities.JsonParser;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Much of the screen state lives in fields set by the network callbacks and read later by click
 * listeners. Tapping a tile before those callbacks arrive sees the defaults: isPackage true,
 * appLink empty, and user, accounts and lastPostDetails still null.
 */
public class MainActivity extends AppCompatActivity {
    LinearLayout analytics, postSchedule, support, notifications, refer, currentPlan, allPlan, rewards , offers, blogs,home, lucy,rateUS;
    LinearLayout OrderHistory,footerLayout;
    CircleImageView userImage;
    TextView currentPlanText, overViewText,userName, attribute1Label, attribute1Value, attribute2Label, attribute2Value, attribute3Label, attribute3Value, insightText;
    View currentPlanImage, overViewImage;
    User user;
    /**
     * Static, so the last post loaded by any instance stays visible to the image click handler and
     * to other code after this activity is recreated.
     */
    public static Posts lastPostDetails;
    ImageView lastPostImage;
    ArrayList<String> accounts;
    ArrayList<Attributes> attributeList = new ArrayList<>();
    /**
     * Static gate for the analytics and current-plan tiles. It starts true and is set only in
     * setDisabledButtons, so until user details load both tiles behave as if a package exists.
     */
    static boolean isPackage = true;
    /**
     * Intent extra that chooses where user data comes from: "splash" or a guest login triggers
     * loginApiCall, and any other non-null value reads the details from extras.
     */
    String from = "";
    RelativeLayout mainLayout,swipe;
    CardView insightCard;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressDialog progressBar;
    View noConnectionLayout;
    Intent mIntent;
    TextView noConnectionText;
    ImageView noConnectionImage;
    private RelativeLayout.LayoutParams layoutParams;
    Button retry;
    /**
     * Static, so it keeps the last value read from the "isGuestLogin" extra; each onCreate
     * overwrites it.
     */
    static boolean isGuest;
    /**
     * Empty until checkForAppVersion receives a successful response; the rate button does nothing
     * while it is empty.
     */
    String  appLink = "";
    /**
     * Defaults to true so a fresh launch runs checkForAppVersion; restarts made by retry or
     * refresh carry a false extra instead.
     */
    boolean showUpdate = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Push notification setup runs before the layout is inflated. Notifications that arrive
        // while the app is open are shown as system notifications rather than in-app alerts.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        setContentView(R.layout.activity_main);
        // Spinner is not cancelable, so the user cannot dismiss it with back while the login
        // request or the intent-path delay is running.
        progressBar = new ProgressDialog(this, R.style.MyTheme);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setCancelable(false);

        userImage = findViewById(R.id.user_image);
        analytics = findViewById(R.id.analytics);
        postSchedule = findViewById(R.id.schedule);
        currentPlan = findViewById(R.id.current_plan);
        currentPlanText = findViewById(R.id.current_plan_text);
        overViewText = findViewById(R.id.overview_text);
        currentPlanImage = findViewById(R.id.current_plan_image);
        overViewImage = findViewById(R.id.overview_image);
        allPlan = findViewById(R.id.all_plan);
        support = findViewById(R.id.support);
        notifications = findViewById(R.id.notifications);
        refer = findViewById(R.id.refer);
        rewards = findViewById(R.id.rewards);
        offers = findViewById(R.id.offers);
        blogs = findViewById(R.id.blogs);
        rateUS = findViewById(R.id.rate_us);
        userName = findViewById(R.id.user_name);
        lastPostImage = findViewById(R.id.last_post_image);
        attribute1Label = findViewById(R.id.attribute1_label);
        attribute1Value = findViewById(R.id.attribute1_value);
        attribute2Label = findViewById(R.id.attribute2_label);
        attribute2Value = findViewById(R.id.attribute2_value);
        attribute3Label = findViewById(R.id.attribute3_label);
        attribute3Value = findViewById(R.id.attribute3_value);
        insightCard = findViewById(R.id.insight_card);
        insightText = findViewById(R.id.insight_text);
        mainLayout = findViewById(R.id.main_layout);
        OrderHistory = findViewById(R.id.order);
        footerLayout=findViewById(R.id.footer);
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        swipe = findViewById(R.id.swipe_relative);
        home= findViewById(R.id.home);
        lucy = findViewById(R.id.lucy);
        noConnectionLayout=findViewById(R.id.no_connection_include);
        noConnectionText=findViewById(R.id.no_connection_text);
        noConnectionImage=findViewById(R.id.no_connection_image);
        retry = findViewById(R.id.retry_btn);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the whole activity instead of re-running the request. The new instance
                // gets showUpdate=false, so it repeats the data load but not the version and news
                // check. The zero-duration transitions hide the swap.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent().putExtra("showUpdate", false));
                overridePendingTransition(0, 0);
                showUpdate = false;
            }
        });
        // Pull-to-refresh rebuilds the screen the same way retry does. It reuses the current
        // intent, so "from" and "isGuestLogin" are sent again and the same data path runs in the
        // new instance.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Intent intent = getIntent();
                intent.putExtra("showUpdate",false);
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
                // Clears the spinner on this instance after it has already been finished, so the
                // indicator does not stay running.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mIntent = getIntent();
        from = mIntent.getStringExtra("from");
        isGuest = mIntent.getBooleanExtra("isGuestLogin",false);
        // A null "from" skips both branches, so nothing is loaded. The header then keeps its
        // layout defaults and isPackage keeps its previous static value.
        if (from != null) {
            // A guest flag forces a fresh login even when "from" is not "splash", because a guest
            // has no stored user details to pass as extras.
            if (from.equalsIgnoreCase("splash") || isGuest ) {
                loginApiCall(isGuest);
            } else {
                // The non-login path trusts the serializable extras. If any of them is missing,
                // the matching field stays null, and setUserAndPostDetails skips that section.
                user = (User) mIntent.getSerializableExtra("userDetails");
                lastPostDetails = (Posts) mIntent.getSerializableExtra("lastPostDetails");
                accounts = (ArrayList<String>) mIntent.getSerializableExtra("activeAccounts");
                setUserAndPostDetails("intent");
            }
        }

        Intent intent = getIntent();
        // The extra is present only on retry or refresh restarts. Without it, showUpdate keeps its
        // default of true.
        if(intent.hasExtra("showUpdate"))
            showUpdate = intent.getBooleanExtra("showUpdate",true);
        if (showUpdate)
        {
            checkForAppVersion();
        }

        lastPostImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires both a loaded post and a positive id, so a post object without a valid
                // id does not open an empty details screen.
                if(lastPostDetails != null && lastPostDetails.getPostId()>0) {
                    Intent intent = new Intent(MainActivity.this, PostDetailsActivity.class);
                    // The post id is sent as a string by concatenating it with an empty string,
                    // for example 42 becomes "42".
                    intent.putExtra("postId", "" + lastPostDetails.getPostId());
                    intent.putExtra("isMainActivity", true);
                    startActivity(intent);
                }
            }
        });

        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                // The accounts and user fields may still be null here if the login response has
                // not arrived yet; they are passed as they are.
                intent.putExtra("accountsActive", accounts);
                intent.putExtra("userDetails", user);
                intent.putExtra("isGuest", isGuest);
                startActivity(intent);
            }
        });
        OrderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this,OrderHistoryActivity.class);
                startActivity(intent);
            }
        });
        lucy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AssistanceActivity.class);
                startActivity(intent);
            }
        });
        analytics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a package, the analytics tile shows the "No packages selected" dialog
                // instead of opening the analysis screen.
                if(isPackage) {
                    Intent intent = new Intent(MainActivity.this, AnalysisOverviewActivity.class);
                    startActivity(intent);
                }else{
                    noPackageDialog();
                }
            }
        });

        postSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, PostsTabActivity.class);
                startActivity(intent);
            }
        });
        currentPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current-plan tile has the same gate. It also passes the guest flag, which
                // the all-plans tile below does not send.
                if(isPackage) {
                    Intent intent = new Intent(MainActivity.this, PlanDetailsActivity.class);
                    intent.putExtra("from", "currentPlan");
                    intent.putExtra("isGuest",isGuest);
                    startActivity(intent);
                }else{
                    noPackageDialog();
                }
            }
        });
        allPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, PlanDetailsActivity.class);
                intent.putExtra("from", "allPlan");
                startActivity(intent);
            }
        });
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SupportActivity.class);
                startActivity(intent);
            }
        });
        notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
                startActivity(intent);
            }
        });
        refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ReferActivity.class);
                startActivity(intent);
            }
        });
        rewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, RewardsActivity.class);
                startActivity(intent);
            }
        });
        offers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, OfferActivity.class);
                startActivity(intent);
            }
        });
        blogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, BlogActivity.class);
                startActivity(intent);
            }
        });
        rateUS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // appLink is filled only by a successful version check. Before that, or after a
                // restart that skipped the check, tapping "rate us" has no effect.
                if (!appLink.equalsIgnoreCase("")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
                    startActivity(i);
                }
            }
        });
    }


    /**
     * Set by the first back press and cleared 2 seconds later by a delayed runnable; a second
     * press inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // On the second press, the activity finishes, and one second later the process is ended
        // with System.exit, so no activities remain in the back stack.
        if (doubleBackToExitPressedOnce) {
            this.finish();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 1000);
            return;
        }

        // The first press only arms the flag and shows a toast. For example, presses at 0 s and
        // 1.5 s exit, while presses at 0 s and 2.5 s just show the toast again.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Sends a login request and, on success, fills user, lastPostDetails and accounts from the
     * response before rendering them. Guest logins use a fixed email and password set in the code;
     * other logins read "userName" and "password" from the "USER_DETAILS" preferences, with empty
     * strings when they are absent. The response arrives asynchronously through the callback
     * defined first.
     */
    public void loginApiCall(boolean isGuest) {
        String email, password;
        JSONObject jsonObject;
        try {
            progressBar.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {

                    try {
                        // The spinner shown before the request is hidden on every callback
                        // outcome: success, status false, parse error and network error.
                        progressBar.hide();
                        JSONObject responseJson = new JSONObject(response);
                        // A missing "status" counts as false, but a missing "message" throws and
                        // lands in the catch branch, which shows the server-issue layout.
                        boolean status = responseJson.optBoolean("status", false);
                        String message = responseJson.getString("message");
                        if (!status) {
                            Toast toast = Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // A false status logs the user out after showing the server's message,
                            // so stale stored credentials are not tried again.
                            CommonMethods.logOutUser(MainActivity.this);
                        } else {
                            // Overwrites the shared base URL before parsing. The profile and post
                            // images loaded later in setUserAndPostDetails are resolved against
                            // this value.
                            CommonValues.BASE_URL = responseJson.getString("base_url");
                            JsonParser jsonParser = new JsonParser();
                            user = jsonParser.getUserDetails(response);
                            lastPostDetails = jsonParser.getLastPostDetails(response);
                            accounts = jsonParser.getActiveAccounts(response);
                            // Rendering happens only when the details are saved. If saving fails,
                            // the screen keeps its defaults and only a toast explains why.
                            boolean isSaved = CommonMethods.saveUserDetails(user,response,MainActivity.this,"",isGuest);
                            if(isSaved)
                                setUserAndPostDetails("Api");
                            else
                                Toast.makeText(MainActivity.this,"Error in user details. Please contact " +getResources().getString(R.string.app_name) +" representative",Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any parse or rendering failure hides the main content and shows the
                        // shared server-issue layout, whose retry button restarts the activity.
                        progressBar.hide();
                        mainLayout.setVisibility(View.GONE);
                        CommonMethods.setServerIssueLayout(noConnectionLayout,noConnectionText,noConnectionImage,MainActivity.this);
                        Log.d("Error Login OnResponse", "" + e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressBar.hide();
                    mainLayout.setVisibility(View.GONE);
                    // Network errors are split: with no connectivity the user sees the offline
                    // layout and stays logged in; with connectivity the server-issue layout is
                    // shown and the user is logged out.
                    if (!CommonMethods.isNetworkAvailable(MainActivity.this)) {
                        CommonMethods.setNoConnectionLayout(noConnectionLayout,noConnectionText,noConnectionImage,MainActivity.this);
                    } else {
                        CommonMethods.setServerIssueLayout(noConnectionLayout,noConnectionText,noConnectionImage,MainActivity.this);
                        CommonMethods.logOutUser(MainActivity.this);
                    }
                }
            };

            // The body is built after the callback exists. If putting a field fails, the exception
            // is only logged and the request is still sent with whatever fields were added.
            jsonObject = new JSONObject();
            try {
                if(isGuest)
                {
                    email = "guest@sample-app.example";
                    password = "guest@sample-app.example";
                }else {
                    SharedPreferences sharedPreferences = getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE);
                    email = sharedPreferences.getString("userName", "");
                    password = sharedPreferences.getString("password", "");
                }
                jsonObject.put("email", email);
                jsonObject.put("password", password);
            } catch (Exception e) {
                Log.d("Exception", "" + e);
            }
            new SocialBaapDataProvider(socialBaapDataInterface).doPostJSONObj(MainActivity.this, "https://backend.example/demo/socialbaap/api/client/login/", jsonObject);

        } catch (Exception e) {
            progressBar.hide();
            Log.d("Exception in login Api", "" + e);
        }

    }

    /**
     * Renders the header and last-post card from the user and lastPostDetails fields. The argument
     * decides spinner handling: "intent" shows the spinner here and hides it after one second,
     * while "Api" leaves it alone because the login callback has already hidden it. Any exception,
     * such as a null picture or image path, is caught and logged, leaving the rest of the screen
     * as it was.
     */
    private void setUserAndPostDetails(String from) {
        try {
            if (from.equalsIgnoreCase("intent")) {
                progressBar.show();
            }
            if (user != null) {
                if (user.getName() != null)
                    userName.setText(user.getName());
                // The value "na" marks a missing picture, and the layout image is then left
                // unchanged. Any other value is treated as a path relative to BASE_URL; for
                // example "img/u1.png" loads BASE_URL + "img/u1.png".
                if (!user.getProfilePicture().equalsIgnoreCase("na")) {
                    Glide.with(this).load(Uri.parse(CommonValues.BASE_URL + user.getProfilePicture())).
                            placeholder(getResources().getDrawable(R.drawable.ic_user2)).into(userImage);
                }
                // Applies the package gate using the loaded user; the boolean argument is not read
                // by setDisabledButtons.
                setDisabledButtons(false, user);
            }
            if (lastPostDetails != null) {
                if (!lastPostDetails.getPostImage().equalsIgnoreCase("na")) {
                    Glide.with(this).load(Uri.parse(CommonValues.BASE_URL + lastPostDetails.getPostImage())).into(lastPostImage);
                }
                // At most the first three attributes are shown. With a list of size 2, for
                // example, the third label and value keep their layout defaults, and entries
                // beyond the third are ignored.
                if (lastPostDetails.getAttributeList() != null && lastPostDetails.getAttributeList().size() > 0) {
                    insightText.setVisibility(View.VISIBLE);
                    insightCard.setVisibility(View.VISIBLE);
                    attributeList = lastPostDetails.getAttributeList();
                    attribute1Label.setText(attributeList.get(0).getAttributeName());
                    // Values go through convertToSuffix before display rather than being shown
                    // raw.
                    attribute1Value.setText(CommonMethods.convertToSuffix(attributeList.get(0).getAttributeValue()));
                    if (attributeList.size() > 1) {
                        attribute2Label.setText(attributeList.get(1).getAttributeName());
                        attribute2Value.setText(CommonMethods.convertToSuffix(attributeList.get(1).getAttributeValue()));
                    }
                    if (attributeList.size() > 2) {
                        attribute3Label.setText(attributeList.get(2).getAttributeName());
                        attribute3Value.setText(CommonMethods.convertToSuffix(attributeList.get(2).getAttributeValue()));
                    }
                }
            }
            if (from.equalsIgnoreCase("intent")) {
                // For the intent path the data is already in memory, so the spinner is hidden
                // after a fixed one-second delay rather than when image loading finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.hide();
                    }
                }, 1000);
            }
        } catch (Exception e) {
            if (from.equalsIgnoreCase("intent")) {
                progressBar.hide();
            }
            Log.d("Error in userDetails", "" + e);
        }
    }

    /**
     * A packageId of "0" means the user has no package. That clears isPackage and greys out the
     * current-plan and analytics tiles. When a package exists, the flag is set back to true, but
     * this method does not restore the enabled styling.
     */
    private void setDisabledButtons(boolean b, User user) {
        isPackage = !user.getPackageId().equalsIgnoreCase("0");
        if (!isPackage) {
            currentPlanImage.setBackground(getResources().getDrawable(R.drawable.disabled_current_plan));
            overViewImage.setBackground(getResources().getDrawable(R.drawable.disabled_analytics));
            currentPlanText.setTextColor(getResources().getColor(R.color.disabled_accounts));
            overViewText.setTextColor(getResources().getColor(R.color.disabled_accounts));
        }

    }
    /**
     * Informational dialog shown when a package-gated tile is tapped; its single button only
     * closes the dialog.
     */
    private void noPackageDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("No packages selected");

        builder.setPositiveButton(Html.fromHtml("<font color='#005A98'>Got It</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fetches version and news data in one request and may show up to two dialogs: an update
     * prompt and a news popup. Errors from the server are ignored, and parse errors are only
     * logged, so this check never blocks the screen.
     */
    private void checkForAppVersion() {
        try {

            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.optBoolean("status", false);
                        String message = jsonObject.getString("message");
                        // The "app" object is read before status is checked, so a response without
                        // it throws into the catch branch even when status is false, and the news
                        // part is skipped.
                        JSONObject jsonObjectApp = jsonObject.getJSONObject("app");
                        if (status) {
                            String appVersion = jsonObjectApp.getString("app_version");
                            // Stored in the field so the "rate us" tile and both update buttons
                            // open the same link.
                            appLink = jsonObjectApp.getString("app_link");
                            boolean force_update = jsonObjectApp.optBoolean("force_update", false);
                            // The comparison is plain string equality, not version ordering. Any
                            // difference, including a server value lower than the installed one,
                            // shows a prompt; for example "1.2" against "1.10" counts as
                            // different.
                            if (!CommonValues.CURRENT_APP_VERSION.equals(appVersion)) {
                                // The soft prompt cannot be dismissed by back or by touching
                                // outside, but "Update Later" cancels it and the user continues.
                                if (!force_update) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                    builder.setMessage(R.string.update_is_available)
                                            .setCancelable(false)
                                            .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
                                                    startActivity(i);
                                                }
                                            })
                                            .setNegativeButton("Update Later", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } else {
                                    // The forced prompt has only "Update Now" and cannot be
                                    // cancelled by back. Tapping the button opens the link, and
                                    // the standard AlertDialog button handling then dismisses the
                                    // dialog.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                    builder.setMessage(R.string.force_update)
                                            .setCancelable(false)
                                            .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
                                                    startActivity(i);
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }

                            }
                            if (jsonObject.has("news")) {
                                // Each news item is shown only once; the last shown id is remembered
                                SharedPreferences sharedPreferences = getSharedPreferences("APP_DETAILS", Context.MODE_PRIVATE);
                                // A stored default of 0 means a news item whose id is 0 is treated
                                // as already seen and never shown.
                                int previousNewsId = sharedPreferences.getInt("newsId", 0);
                                JSONObject jsonObjectNews = jsonObject.getJSONObject("news");
                                int newsId = jsonObjectNews.getInt("news_id");
                                if (previousNewsId != newsId) {
                                    // Image news loads "news_content" as an image URL and shows
                                    // "news_title"; only the close icon dismisses it, because back
                                    // and outside touches are disabled.
                                    if (jsonObjectNews.getString("news_type").equalsIgnoreCase("image")) {
                                        final Dialog dialog = new Dialog(MainActivity.this);
                                        dialog.setContentView(R.layout.news_dialog_layout);
                                        dialog.show();
                                        dialog.setCancelable(false);
                                        dialog.setCanceledOnTouchOutside(false);
                                        ImageView newsImage = dialog.findViewById(R.id.news_image);
                                        TextView title = dialog.findViewById(R.id.news_title);
                                        ImageView close = dialog.findViewById(R.id.close);
                                        Glide.with(MainActivity.this).load(Uri.parse(jsonObjectNews.getString("news_content"))).into(newsImage);
                                        title.setText(jsonObjectNews.getString("news_title"));

                                        close.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }else if(jsonObjectNews.getString("news_type").equalsIgnoreCase("video")){
                                        final Dialog dialog = new Dialog(MainActivity.this);
                                        dialog.setContentView(R.layout.news_dialog_layout);
                                        dialog.show();
                                        dialog.setCancelable(false);
                                        dialog.setCanceledOnTouchOutside(false);
                                        ImageView newsImage = dialog.findViewById(R.id.news_image);
                                        TextView title = dialog.findViewById(R.id.news_title);
                                        ImageView close = dialog.findViewById(R.id.close);

                                        close.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                        Glide.with(MainActivity.this).load(Uri.parse(jsonObjectNews.getString("news_content"))).into(newsImage);
                                        title.setText(jsonObjectNews.getString("news_title"));
                                        newsImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObjectNews.getString("action_url")));
                                                        startActivity(intent);
                                                }catch (Exception e){
                                                    Toast toast = Toast.makeText(MainActivity.this, "oops something went wrong!", Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                }
                                            }
                                        });
                                    }else if(jsonObjectNews.getString("news_type").equalsIgnoreCase("text")){
                                        final Dialog dialog = new Dialog(MainActivity.this);
                                        dialog.setContentView(R.layout.news_dialog_layout_text);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.show();
                                        dialog.setCancelable(false);
                                        dialog.setCanceledOnTouchOutside(false);
                                        TextView title = dialog.findViewById(R.id.news_title);
                                        TextView description = dialog.findViewById(R.id.news_description);
                                        ImageView close = dialog.findViewById(R.id.close);
                                        title.setText(jsonObjectNews.getString("news_title"));
                                        description.setText(jsonObjectNews.getString("news_content"));

                                        close.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                    // The id is saved whatever the news type, so a type other than
                                    // image, video or text is marked as seen without any dialog
                                    // and will not be shown later.
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("newsId", jsonObjectNews.getInt("news_id"));
                                    editor.apply();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("eror ApiCall appVersion", "" + e);
                    }
                }

                // Failures of this request are ignored; the screen works without the update and
                // news data, except that appLink stays empty.
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            };
            new SocialBaapDataProvider(socialBaapDataInterface).doGetRequest(MainActivity.this, "https://backend.example/demo/socialbaap/api/client/checknews/");


        } catch (Exception e) {
            Log.d("eror ApiCall appVersion", "" + e);
        }
    }

    /**
     * Dismisses the spinner before the window goes away, so a dialog that is still showing, for
     * example during the one-second intent-path delay, is not left attached to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        progressBar.dismiss();
        super.onDestroy();
    }
}
