/*
 * Fetches the user's refer code and app link, shows the code, and offers ways to copy it or to
 * share an invite text through specific apps or a chooser. onCreate wires the views and click
 * listeners and starts loadReferCode, whose callback sets the code text and builds the invite into
 * the message field. Every copy and share action first checks that the code text is non-empty,
 * which only holds after a successful response. Each share sends message as plain text. Network
 * errors swap in the offline or server-issue layout, and retry relaunches the activity.
 */
package in.cymelor.java.Activity;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import in.cymelor.R;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ReferActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    /**
     * Share targets: four app-specific buttons, plus one that opens a chooser leaving those apps
     * out.
     */
    LinearLayout fbShare, whatsAppShare, twitterShare, gmailShare, more;
    TextView referCodeText;
    String referCode;
    /**
     * Invite text sent by every share action; it stays empty until loadReferCode succeeds.
     */
    String message = "";
    View noConnectionLayout;
    TextView noConnectionText;
    ImageView noConnectionImage;
    Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        LinearLayout referCodeLayout = findViewById(R.id.refer_code_layout);
        referCodeText = findViewById(R.id.refer_code);
        fbShare = findViewById(R.id.fb);
        whatsAppShare = findViewById(R.id.whatsapp);
        twitterShare = findViewById(R.id.twitter);
        gmailShare = findViewById(R.id.gmail);
        more = findViewById(R.id.more);
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        noConnectionLayout = findViewById(R.id.no_connection_include);
        noConnectionText = findViewById(R.id.no_connection_text);
        noConnectionImage = findViewById(R.id.no_connection_image);
        retry = findViewById(R.id.retry_btn);
        // Retry finishes and relaunches with the same intent, which reruns onCreate and the load;
        // the zero transitions hide the swap.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });
        loadReferCode();

        referCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code view is only filled by a successful response, so empty text means the
                // code has not loaded and nothing is copied.
                if (!referCodeText.getText().toString().equalsIgnoreCase("")) {
                    referCode = referCodeText.getText().toString();
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Copies only the displayed code, not the longer invite message.
                    clipboard.setText(referCode);
                    Toast.makeText(ReferActivity.this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ReferActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
                }


            }
        });

        fbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!referCodeText.getText().toString().equalsIgnoreCase("")) {

                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                        sendIntent.setType("text/plain");
                        // Pinning the package sends straight to that one app; if it is not
                        // installed, startActivity throws ActivityNotFoundException and the catch
                        // shows a toast.
                        sendIntent.setPackage("com.facebook.orca");
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        Toast t = Toast.makeText(ReferActivity.this, "messenger not installed", Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }

                } else {
                    Toast.makeText(ReferActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
                }


            }
        });

        whatsAppShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!referCodeText.getText().toString().equalsIgnoreCase("")) {
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                        sendIntent.setType("text/plain");
                        // Same pattern as the button above, pinned to a different package.
                        sendIntent.setPackage("com.whatsapp");
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        Toast t = Toast.makeText(ReferActivity.this, "WhatsApp not installed", Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }

                } else {
                    Toast.makeText(ReferActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
                }

            }
        });

        twitterShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!referCodeText.getText().toString().equalsIgnoreCase("")) {
                    boolean twitterInstalled = false;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    intent.setType("text/plain");
                    PackageManager pm = getPackageManager();
                    // Instead of pinning a package, this lists every activity that accepts a
                    // plain-text send and targets the first whose package name starts with the
                    // prefix, using setClassName so no chooser appears.
                    List<ResolveInfo> activityList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (final ResolveInfo app : activityList) {
                        if ((app.activityInfo.packageName).startsWith("com.twitter.android")) {
                            intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                            twitterInstalled = true;
                            break;
                        }
                    }
                    if (twitterInstalled) {
                        startActivity(intent);
                    } else {
                        // When no such activity exists, this opens a web compose page with the
                        // message URL-encoded into the text query parameter, so spaces and symbols
                        // such as & and * survive, then tells the user the app was not found.
                        Intent sendIntent = new Intent();
                        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                        sendIntent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(message));
                        sendIntent.setData(uri);
                        startActivity(sendIntent);
                        Toast.makeText(ReferActivity.this, "Twitter app not found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ReferActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
                }


            }
        });
        gmailShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!referCodeText.getText().toString().equalsIgnoreCase("")) {

                    try {
                        // A mailto: URI with an empty address makes ACTION_SENDTO resolve only to
                        // mail handlers, and the subject and body travel as extras.
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Hey Social App Link");
                        List<ResolveInfo> matches = ReferActivity.this.getPackageManager().queryIntentActivities(sendIntent, 0);
                        ResolveInfo best = null;
                        // The loop does not stop at a match, so the last activity whose package
                        // ends in .gm or whose class name contains gmail wins; with no match the
                        // intent stays generic and the system picks a handler or asks.
                        for (final ResolveInfo info : matches)
                            if (info.activityInfo.packageName.endsWith(".gm") ||
                                    info.activityInfo.name.toLowerCase().contains("gmail"))
                                best = info;
                        if (best != null)
                            sendIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                        startActivity(sendIntent);
                    } catch (Exception e ){
                        // If launching the mail intent throws, this falls back to opening a
                        // browser compose page; if that fails too, a toast is shown.
                        try{
                            Uri mailUri = Uri.parse("https://mail.google.com/mail/u/0/#inbox?compose=new");
                            Intent gmailIntent = new Intent(Intent.ACTION_VIEW, mailUri);
                            startActivity(gmailIntent);
                        }catch (Exception ex){

                            Toast t = Toast.makeText(ReferActivity.this, "something went wrong", Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                        }

                    }


                } else {
                    Toast.makeText(ReferActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
                }


            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!referCodeText.getText().toString().equalsIgnoreCase("")) {
                    // These are the four packages the dedicated buttons cover, so the chooser
                    // offers only other apps.
                    String[] packageNames = new String[]{"com.facebook.orca", "com.whatsapp", "com.twitter.android", "com.google.android.gm"};
                    shareExcludingApp(ReferActivity.this, packageNames, message);
                } else {
                    Toast.makeText(ReferActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Builds a chooser limited to apps whose package is not in packageNames. It queries every
     * activity that handles a plain-text send, makes one intent pinned to each remaining package,
     * and uses the first as the chooser's main target with the rest passed as
     * EXTRA_INITIAL_INTENTS. When no activity handles the send at all, nothing is launched.
     */
    private void shareExcludingApp(Context ctx, String[] packageNames, String text) {

        // Initial intents will contain one intent for each installed app that ISN'T in our packageNames[]
        List<Intent> initialIntents = new ArrayList<>();

        Intent shareIntent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain");

        // Find all apps which can handle intents
        List<ResolveInfo> resInfo = ctx.getPackageManager().queryIntentActivities(createShareIntent(text), 0);

        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                // A fresh intent per app is needed because setPackage changes the intent in place;
                // reusing one object would leave every entry pinned to the last package.
                Intent targetedShare = createShareIntent(text);
                String packageName = resolveInfo.activityInfo.packageName;
                // Matching is on the exact package name, so apps whose package differs in any way
                // are still offered.
                if (!Arrays.asList(packageNames).contains(packageName)) {
                    targetedShare.setPackage(resolveInfo.activityInfo.packageName);
                    initialIntents.add(targetedShare);
                }
            }

            // The first intent opens the chooser, the rest are passed as initial intents
            Intent chooserIntent = Intent.createChooser(initialIntents.remove(0), "Select app to share");
            chooserIntent
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents
                            .toArray(new Parcelable[0]));

            ctx.startActivity(chooserIntent);
        }
    }

    /**
     * Plain-text ACTION_SEND intent; a null text leaves EXTRA_TEXT unset rather than storing a
     * null extra.
     */
    private static Intent createShareIntent(String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        if (text != null) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return shareIntent;
    }

    private void loadReferCode() {
        try {
            progressDialog.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    progressDialog.hide();
                    try {
                        JSONObject result = new JSONObject(response);
                        boolean status = result.optBoolean("status", false);
                        // A missing status counts as failure; a missing message, refer_code or
                        // app_link throws and is only logged, leaving the code empty so the share
                        // buttons keep showing the error toast.
                        String message = result.getString("message");
                        if (!status) {
                            Toast t = Toast.makeText(ReferActivity.this, message, Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                        } else {
                            referCodeText.setText(result.getString("refer_code"));
                            String link = result.getString("app_link");
                            // For code AB12 and link L, the invite is the shareAppString resource,
                            // a space, L, then " & register using my refer code *AB12*."; the code
                            // is read back from the view set just above.
                            String shareAppString = getResources().getString(R.string.shareAppString) + " " + link + " & register using my refer code *" + referCodeText.getText().toString() + "*.";
                            // Qualified with ReferActivity.this because the local message above
                            // holds the server's status text and shadows the field.
                            ReferActivity.this.message = shareAppString;
                        }
                    } catch (Exception e) {
                        Log.d("Error onResponse pOne", "" + e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();
                    // Connectivity is checked when the error arrives: offline shows the
                    // no-connection layout, and anything else shows the server-issue layout.
                    if (!CommonMethods.isNetworkAvailable(ReferActivity.this)) {
                        CommonMethods.setNoConnectionLayout(noConnectionLayout, noConnectionText, noConnectionImage, ReferActivity.this);
                    } else {
                        CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, ReferActivity.this);
                    }

                }
            };

            SharedPreferences mPrefs = getSharedPreferences("USER_DETAILS", MODE_PRIVATE);
            // 0 is sent in the path when no id is stored.
            int userId = mPrefs.getInt("id", 0);

            SocialBaapDataProvider dataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            String url = "https://api.social.example/demo/socialbaap/api/client/refercode/" + userId + "/";
            dataProvider.doGetRequest(ReferActivity.this, url);
        } catch (Exception e) {
            // Errors while building or queueing the request are logged, and the spinner is hidden
            // so it does not block the screen.
            Log.d("Exception Api Call pOne", "" + e);
            progressDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // Unlike hide in the callbacks, dismiss releases the dialog window before the activity is
        // torn down.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
