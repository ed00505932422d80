/*
 * Shows and edits a signed-in user's profile: a header with picture, name and company, a block of
 * business and audience details, and rows for linked social accounts. onCreate wires the views and
 * listeners, reads the user id from the "USER_DETAILS" preferences and fetches the details block
 * through loadCompanyDetails; header data and the active accounts arrive as Intent extras. The
 * details block switches between labels and inputs through the editDetails button, defaultView and
 * editChanges. The header switches separately through editMode and is saved by uploadBitmap as a
 * multipart request. Guests get featureNotAvailableDialog instead of editing or account requests,
 * and inactive accounts open showRequestDialog.
 */
package in.cymelor.java.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import in.cymelor.R;
import in.cymelor.java.Entities.Attributes;
import in.cymelor.java.Entities.User;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.CommonValues;
import in.cymelor.java.Utilities.JsonParser;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;
import in.cymelor.java.Utilities.VolleyMultipartRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    CircleImageView userImage;
    TextView userName, companyName;
    ImageView editDetails;
    TextView editUserName, editCompanyName;
    /**
     * cancel ends header editing and cancel2 ends details editing; save submits the details
     * through editChanges.
     */
    TextView cancel, save, cancel2;
    TextView businessName, officeNumber, address, businessEmail, website, whatsAppNumber, geography, age, sex, interest, profession;
    TextView logout;
    EditText editBusinessName, editOfficeNumber, editBusinessEmail, editAddress, editWhatsApp, editWebsite, editGeography, editInterest, editProfession;
    Spinner ageSpinnerFrom, ageSpinnerTo, genderSpinner;
    /**
     * formLayout and successLayout are taken from the most recently opened request dialog, so each
     * new dialog replaces the previous references.
     */
    LinearLayout spinnerLayout, saveLayout, successLayout, formLayout;
    ProgressDialog progressBar;
    /**
     * Header values chosen when saving; uploadBitmap sends them and, on a successful reply, writes
     * them into the name and company labels.
     */
    String newUserName, newCompanyName;
    LinearLayout headerInfoLayout, editImage;
    /**
     * Read from preferences in onCreate, and 0 if the key is absent; it goes into every request
     * URL or body in this class.
     */
    int userId;
    /**
     * Picture chosen in onActivityResult, already rotated by its EXIF tag; while it is null, a
     * header save sends the names with no picture part.
     */
    Bitmap bitmap;
    /**
     * Taken from the Intent; when true, header editing and account requests show the guest notice
     * instead.
     */
    boolean isGuest = false;
    /**
     * Display name of the account whose row was tapped last; each row listener sets it just before
     * showRequestDialog reads it for the title.
     */
    String accountName = "";
    /**
     * One flag per service, set when the Intent lists that account as active; a set flag makes the
     * matching row ignore taps.
     */
    boolean fbBool = false;
    boolean instaBool = false;
    boolean linkedInBool = false;
    boolean twitterBool = false;
    boolean gMapBool = false;
    boolean ttBool = false;
    boolean ytBool = false;
    boolean whatsAppBool = false;
    boolean behanceBool = false;
    boolean pinterestBool = false;
    /**
     * True while the header shows its name and company inputs; it gates picture picking and
     * decides whether the header button enters or saves.
     */
    boolean editMode = false;
    /**
     * Filled by loadCompanyDetails, which reads both lists by fixed position, so the parser's
     * order decides which value lands in which label.
     */
    ArrayList<Attributes> businessDetailsArrayList;
    ArrayList<Attributes> audienceDetailsArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        userImage = findViewById(R.id.user_image);
        userName = findViewById(R.id.user_name);
        companyName = findViewById(R.id.company_name);
        editUserName = findViewById(R.id.edit_name);
        editCompanyName = findViewById(R.id.edit_company_name);
        cancel = findViewById(R.id.cancel);
        editDetails = findViewById(R.id.edit_button);
        saveLayout = findViewById(R.id.save_layout);
        save = findViewById(R.id.save);
        cancel2 = findViewById(R.id.cancel2);
        businessName = findViewById(R.id.business_name);
        officeNumber = findViewById(R.id.office_number);
        address = findViewById(R.id.address);
        businessEmail = findViewById(R.id.business_email);
        website = findViewById(R.id.website);
        whatsAppNumber = findViewById(R.id.whatsapp_number);
        geography = findViewById(R.id.geography);
        age = findViewById(R.id.age);
        sex = findViewById(R.id.sex);
        interest = findViewById(R.id.intrest);
        profession = findViewById(R.id.profession);
        spinnerLayout = findViewById(R.id.spinner_layout);
        editBusinessName = findViewById(R.id.edit_business_name);
        editOfficeNumber = findViewById(R.id.edit_office_number);
        editBusinessEmail = findViewById(R.id.edit_business_email);
        editAddress = findViewById(R.id.edit_address);
        editWhatsApp = findViewById(R.id.edit_whatsapp_number);
        editWebsite = findViewById(R.id.edit_website);
        editGeography = findViewById(R.id.edit_geography);
        ageSpinnerFrom = findViewById(R.id.age_spinner);
        ageSpinnerTo = findViewById(R.id.age_spinner2);
        genderSpinner = findViewById(R.id.sex_spinner);
        editInterest = findViewById(R.id.edit_intrest);
        editProfession = findViewById(R.id.edit_profession);

        View insta = findViewById(R.id.insta);
        View linkedIn = findViewById(R.id.linkedin);
        View twitter = findViewById(R.id.twitter);
        View googleMaps = findViewById(R.id.google_maps);
        View youtube = findViewById(R.id.youtube);
        View whatsApp = findViewById(R.id.whatsapp);
        View behance = findViewById(R.id.behance);
        View pinterest = findViewById(R.id.pinterest);
        View fb = findViewById(R.id.facebook);
        View tt = findViewById(R.id.tiktok);
        TextView privacy = findViewById(R.id.privacy);
        TextView security = findViewById(R.id.security);
        TextView faq = findViewById(R.id.faq);
        LinearLayout fbLayout = findViewById(R.id.fb_layout);
        LinearLayout instaLayout = findViewById(R.id.insta_layout);
        LinearLayout linkedInLayout = findViewById(R.id.lin_layout);
        LinearLayout twitterLayout = findViewById(R.id.twitter_layout);
        LinearLayout gMapsLayout = findViewById(R.id.gmaps_layout);
        LinearLayout ttLayout = findViewById(R.id.tt_layout);
        LinearLayout youtubeLayout = findViewById(R.id.youtube_layout);
        LinearLayout whatsAppLayout = findViewById(R.id.whatsapp_layout);
        LinearLayout behanceLayout = findViewById(R.id.behance_layout);
        LinearLayout pinterestLayout = findViewById(R.id.pinterest_layout);
        TextView edit = findViewById(R.id.edit);
        editImage = findViewById(R.id.edit_image);
        logout = findViewById(R.id.logout);

        // Built before loadCompanyDetails runs, because that call shows this dialog at once;
        // setCancelable(false) keeps it up until a callback hides it.
        progressBar = new ProgressDialog(ProfileActivity.this, R.style.MyTheme);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setCancelable(false);

        // The from list holds 13 to 65 (53 entries) and the to list 13 to 64 plus "65+" (also 53),
        // so the lists differ only in their last entry.
        ArrayList<String> ageFromList = new ArrayList<>();
        ArrayList<String> ageToList = new ArrayList<>();
        for (int i = 13; i <= 65; i++) {
            ageFromList.add("" + i);
        }
        for (int i = 13; i <= 64; i++) {
            ageToList.add("" + i);
        }
        ageToList.add("65+");
        ArrayAdapter<String> ageFromAdapter = new ArrayAdapter<>(ProfileActivity.this, R.layout.simple_spinner_item_two, ageFromList);
        ageFromAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<String> ageToAdapter = new ArrayAdapter<>(ProfileActivity.this, R.layout.simple_spinner_item_two, ageToList);
        ageToAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner

        ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(ProfileActivity.this, R.array.sex_list, R.layout.simple_spinner_item_two);
        genderAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        ageSpinnerFrom.setAdapter(ageFromAdapter);
        ageSpinnerTo.setAdapter(ageToAdapter);
        genderSpinner.setAdapter(genderAdapter);

        // userId must be read before loadCompanyDetails, since the fetch URL ends with it.
        SharedPreferences sharedPreferences = getSharedPreferences("USER_DETAILS", MODE_PRIVATE);
        userId = sharedPreferences.getInt("id", 0);
        loadCompanyDetails();

        // Both extras may be absent; the header fill and the account loop below check for null
        // before using them.
        Intent mIntent = getIntent();
        User socialBaapUser = (User) mIntent.getSerializableExtra("userDetails");
        ArrayList<String> accountsActive = (ArrayList<String>) mIntent.getSerializableExtra("accountsActive");
        isGuest = mIntent.getBooleanExtra("isGuest", false);

        // Asks for confirmation first; only "Yes" calls CommonMethods.logOutUser, and either
        // button closes the dialog.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog logoutDialog = new AlertDialog.Builder(ProfileActivity.this).create();
                logoutDialog.setMessage("Are you sure you want to logout?");
                logoutDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonMethods.logOutUser(ProfileActivity.this);
                        dialog.dismiss();
                    }
                });
                logoutDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Not now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                logoutDialog.show();
            }
        });

        // Switches the details block to edit mode: labels hide, inputs show, and each input starts
        // with the text its label currently shows. Saving unchanged fields therefore sends the
        // same values back.
        editDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDetails.setVisibility(View.GONE);
                businessName.setVisibility(View.GONE);
                officeNumber.setVisibility(View.GONE);
                address.setVisibility(View.GONE);
                businessEmail.setVisibility(View.GONE);
                website.setVisibility(View.GONE);
                whatsAppNumber.setVisibility(View.GONE);
                geography.setVisibility(View.GONE);
                age.setVisibility(View.GONE);
                sex.setVisibility(View.GONE);
                interest.setVisibility(View.GONE);
                profession.setVisibility(View.GONE);

                editBusinessName.setVisibility(View.VISIBLE);
                editOfficeNumber.setVisibility(View.VISIBLE);
                editAddress.setVisibility(View.VISIBLE);
                editBusinessEmail.setVisibility(View.VISIBLE);
                editWebsite.setVisibility(View.VISIBLE);
                editWhatsApp.setVisibility(View.VISIBLE);
                editGeography.setVisibility(View.VISIBLE);
                // Both age spinners sit inside spinnerLayout, so showing it reveals both;
                // genderSpinner is toggled on its own.
                spinnerLayout.setVisibility(View.VISIBLE);
                genderSpinner.setVisibility(View.VISIBLE);
                editInterest.setVisibility(View.VISIBLE);
                editProfession.setVisibility(View.VISIBLE);

                editBusinessName.setText(businessName.getText().toString());
                editOfficeNumber.setText(officeNumber.getText().toString());
                editAddress.setText(address.getText().toString());
                editBusinessEmail.setText(businessEmail.getText().toString());
                editWebsite.setText(website.getText().toString());
                editWhatsApp.setText(whatsAppNumber.getText().toString());
                editGeography.setText(geography.getText().toString());
                // The spinners start on the shown audience, e.g. "25-44" and "Female".
                String[] ages = age.getText().toString().split("-");
                // getPosition returns -1 for text that is not in the list, and Math.max turns that
                // into index 0, which is "13". For "25-65+" the split gives "25" and "65+",
                // selecting index 12 in the from list and 52, the last entry, in the to list. Text
                // with no dash uses its single part for both spinners.
                ageSpinnerFrom.setSelection(Math.max(ageFromAdapter.getPosition(ages[0]), 0));
                ageSpinnerTo.setSelection(Math.max(ageToAdapter.getPosition(ages[ages.length - 1]), 0));
                genderSpinner.setSelection(Math.max(genderAdapter.getPosition(sex.getText().toString()), 0));
                editInterest.setText(interest.getText().toString());
                editProfession.setText(profession.getText().toString());

                // Shows the save and cancel row; defaultView hides it again.
                saveLayout.setVisibility(View.VISIBLE);

            }
        });

        // Leaves edit mode only after the server accepts the changes, because editChanges calls
        // defaultView in its success path.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editChanges();
            }
        });

        // Discards edits by hiding the inputs; their text stays behind but is overwritten from the
        // labels the next time edit mode opens.
        cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultView();
            }
        });

        // One button both enters and saves header editing, chosen by editMode. Entering puts the
        // current name and company into the inputs as hints, not text, so an untouched input is
        // still empty.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGuest) {
                    if (!editMode) {
                        editMode = true;
                        editCompanyName.setVisibility(View.VISIBLE);
                        editCompanyName.setHint(companyName.getText());
                        editUserName.setVisibility(View.VISIBLE);
                        editUserName.setHint(userName.getText());
                        editImage.setVisibility(View.VISIBLE);
                        userName.setVisibility(View.GONE);
                        companyName.setVisibility(View.GONE);
                        edit.setText("Save");
                        // The button takes the filled blue Save style here; the save branch and
                        // the cancel listener restore the bordered Edit style.
                        edit.setBackground(getResources().getDrawable(R.drawable.blue_bordered_btn));
                        edit.setTextColor(getResources().getColor(R.color.White));
                        cancel.setVisibility(View.VISIBLE);
                    } else {
                        // An empty input falls back to its hint, which is the value shown when
                        // editing began. For example, a blank name resends the current name, while
                        // a typed company replaces the old one.
                        if (editUserName.getText().toString().equalsIgnoreCase("") || editUserName.getText() == null || editUserName.getText().toString().length() < 1) {
                            newUserName = editUserName.getHint().toString();
                        } else {
                            newUserName = editUserName.getText().toString();
                        }

                        if (editCompanyName.getText().toString().equalsIgnoreCase("") || editCompanyName.getText() == null || editCompanyName.getText().toString().length() < 1) {
                            newCompanyName = editCompanyName.getHint().toString();
                        } else {
                            newCompanyName = editCompanyName.getText().toString();
                        }

                        // The request starts here, but the header returns to display mode at once
                        // without waiting. The labels change only when the reply reports success,
                        // and a null bitmap sends the names without a picture.
                        uploadBitmap(bitmap);
                        editMode = false;
                        editCompanyName.setVisibility(View.GONE);
                        editUserName.setVisibility(View.GONE);
                        editImage.setVisibility(View.GONE);
                        userName.setVisibility(View.VISIBLE);
                        companyName.setVisibility(View.VISIBLE);
                        edit.setText("Edit");
                        edit.setBackground(getResources().getDrawable(R.drawable.bordered_button));
                        edit.setTextColor(getResources().getColor(R.color.light_blue));
                        cancel.setVisibility(View.GONE);
                    }
                } else {
                    featureNotAvailableDialog();
                }
            }
        });

        // Picture picking works only in header edit mode. With storage permissions granted, it
        // opens the gallery under request code 100, handled in onActivityResult. Otherwise it
        // requests the permissions under code 12 and opens nothing on this tap.
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (CommonMethods.hasPermissions(getApplicationContext(), PERMISSIONS_STORAGE)) {
                        Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(photoIntent, 100);
                    } else {
                        ActivityCompat.requestPermissions(ProfileActivity.this, PERMISSIONS_STORAGE, 12);
                    }
                }
            }
        });

        // The help link opens in whichever app handles ACTION_VIEW; if starting it throws, for
        // example because no app can open it, a centred toast appears instead.
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("https://company.example/privacy-policy/");
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(launchBrowser);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(ProfileActivity.this, "something went wrong", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // Same pattern as the privacy link, for the security page.
        security.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("https://company.example/security/");
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(launchBrowser);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(ProfileActivity.this, "something went wrong", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // Same pattern as the privacy link, for the FAQ page.
        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("https://company.example/faq/");
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(launchBrowser);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(ProfileActivity.this, "something went wrong", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // Name and company are overwritten only when present, so the layout's own text stays
        // otherwise. A picture value of "na" in any case skips loading; any other value is
        // appended to CommonValues.BASE_URL and loaded by Glide, with ic_user2 shown until it
        // arrives.
        if (socialBaapUser != null) {
            if (socialBaapUser.getName() != null) {
                userName.setText(socialBaapUser.getName());
            }
            if (!socialBaapUser.getProfilePicture().equalsIgnoreCase("na")) {
                Glide.with(this).load(Uri.parse(CommonValues.BASE_URL + socialBaapUser.getProfilePicture())).placeholder(getResources().getDrawable(R.drawable.ic_user2)).into(userImage);
            }
            if (socialBaapUser.getCompanyName() != null) {
                companyName.setText(socialBaapUser.getCompanyName());
            }
        }

        // Names are compared lowercased, so "YouTube" and "youtube" both match. Each match swaps
        // the row's icon for the coloured drawable and sets its flag; unknown names fall through,
        // and a repeated name only repeats the same assignments.
        if (accountsActive != null) {
            for (int i = 0; i < accountsActive.size(); i++) {
                switch (accountsActive.get(i).toLowerCase()) {
                    case "instagram":
                        insta.setBackground(getResources().getDrawable(R.drawable.ic_instagram));
                        instaBool = true;
                        break;
                    case "linkedin":
                        linkedIn.setBackground(getResources().getDrawable(R.drawable.ic_linkedin));
                        linkedInBool = true;
                        break;
                    case "twitter":
                        twitter.setBackground(getResources().getDrawable(R.drawable.ic_twitter));
                        twitterBool = true;
                        break;
                    case "google maps":
                        googleMaps.setBackground(getResources().getDrawable(R.drawable.ic_google_maps));
                        gMapBool = true;
                        break;
                    case "youtube":
                        youtube.setBackground(getResources().getDrawable(R.drawable.ic_youtube));
                        ytBool = true;
                        break;
                    case "tiktok":
                        tt.setBackground(getResources().getDrawable(R.drawable.ic_tik_tok2));
                        ttBool = true;
                        break;
                    case "whatsapp":
                        whatsApp.setBackground(getResources().getDrawable(R.drawable.ic_whatsapp));
                        whatsAppBool = true;
                        break;
                    case "behance":
                        behance.setBackground(getResources().getDrawable(R.drawable.ic_behance));
                        behanceBool = true;
                        break;
                    case "pinterest":
                        pinterest.setBackground(getResources().getDrawable(R.drawable.ic_pinterest));
                        pinterestBool = true;
                        break;
                    // Last case in the switch, so it needs no break.
                    case "facebook":
                        fb.setBackground(getResources().getDrawable(R.drawable.ic_facebook));
                        fbBool = true;
                }
            }
        }

        // Ends header editing without saving. It clears the picked picture and the pending names,
        // then reloads the stored picture to replace any preview set in onActivityResult.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = false;
                editCompanyName.setVisibility(View.GONE);
                editUserName.setVisibility(View.GONE);
                editImage.setVisibility(View.GONE);
                userName.setVisibility(View.VISIBLE);
                companyName.setVisibility(View.VISIBLE);
                edit.setText("Edit");
                edit.setBackground(getResources().getDrawable(R.drawable.bordered_button));
                edit.setTextColor(getResources().getColor(R.color.light_blue));
                cancel.setVisibility(View.GONE);
                bitmap = null;
                newUserName = "";
                newCompanyName = "";
                Glide.with(ProfileActivity.this).load(Uri.parse(CommonValues.BASE_URL + socialBaapUser.getProfilePicture())).placeholder(getResources().getDrawable(R.drawable.ic_user2)).into(userImage);
            }
        });

        // Each account row follows this pattern: guests get the notice, an already active account
        // does nothing, and otherwise accountName is set before showRequestDialog runs.
        fbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGuest) {
                    if (!fbBool) {
                        accountName = "Facebook";
                        showRequestDialog(accountName, getResources().getDrawable(R.drawable.ic_facebook));
                    }
                } else {
                    featureNotAvailableDialog();
                }
            }
        });

        instaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGuest) {
                    if (!instaBool) {
                        accountName = "Instagram";
                        showRequestDialog(accountName, getResources().getDrawable(R.drawable.ic_instagram));
                    }
                } else {
                    featureNotAvailableDialog();
                }
            }
        });

        linkedInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGuest) {
                    if (!linkedInBool) {
                        accountName = "LinkedIn";
                        showRequestDialog(accountName, getResources().getDrawable(R.drawable.ic_linkedin));
                    }
                } else {
                    featureNotAvailableDialog();
                }
            }
        });

        twitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGuest) {
                    if (!twitterBool) {
                        accountName = "Twitter";
                        showRequestDialog(accountName, getResources().getDrawable(R.drawable.ic_twitter));
                    }
                } else {
                    featureNotAvailableDialog();
                }
            }
        });

        gMapsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGuest) {
                    if (!gMapBool) {
                        accountName = "Google Maps";
                        showRequestDialog(accountName, getResources().getDrawable(R.drawable.ic_google_maps));
                    }
                } else {
                    featureNotAvailableDialog();
                }
            }
        });

        ttLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGuest) {
                    if (!ttBool) {
                        accountName = "TikTok";
                        showRequestDialog(accountName, getResources().getDrawable(R.drawable.ic_tik_tok2));
                    }
                } else {
                    featureNotAvailableDialog();
                }
            }
        });


        // Same row pattern as above, for YouTube.
        youtubeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGuest) {
                    if (!ytBool) {
                        accountName = "YouTube";
                        showRequestDialog(accountName, getResources().getDrawable(R.drawable.ic_youtube));
                    }
                } else {
                    featureNotAvailableDialog();
                }
            }
        });

        whatsAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGuest) {
                    if (!whatsAppBool) {
                        accountName = "WhatsApp";
                        showRequestDialog(accountName, getResources().getDrawable(R.drawable.ic_whatsapp));
                    }
                } else {
                    featureNotAvailableDialog();
                }
            }
        });

        behanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGuest) {
                    if (!behanceBool) {
                        accountName = "Behance";
                        showRequestDialog(accountName, getResources().getDrawable(R.drawable.ic_behance));
                    }
                } else {
                    featureNotAvailableDialog();
                }
            }
        });
        pinterestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGuest) {
                    if (!pinterestBool) {
                        accountName = "Pinterest";
                        showRequestDialog(accountName, getResources().getDrawable(R.drawable.ic_pinterest));
                    }
                } else {
                    featureNotAvailableDialog();
                }
            }
        });
    }

    /**
     * Opens a form asking for one account's credentials and passes them to
     * CommonMethods.sendToWhatsapp. The window is sized to full width before show(), and the
     * WhatsApp variant asks only for a phone number. The dialog closes only after the fields pass
     * validation.
     */
    private void showRequestDialog(String account, Drawable drawable) {
        Dialog dialog = new Dialog(ProfileActivity.this);
        dialog.setContentView(R.layout.acount_apply_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        Button activate = dialog.findViewById(R.id.activate);
        EditText userNameEdit = dialog.findViewById(R.id.user_name_edittext);
        EditText passwordEdit = dialog.findViewById(R.id.password_edit);
        TextView accountNameTv = dialog.findViewById(R.id.account_name);
        TextView tv = dialog.findViewById(R.id.text);
        TextView passwordText = dialog.findViewById(R.id.password_text);
        View imageView = dialog.findViewById(R.id.account_image);
        // These are fields, not locals, so each opened dialog replaces the references kept from
        // the previous one.
        formLayout = dialog.findViewById(R.id.form_layout);
        successLayout = dialog.findViewById(R.id.success_layout);

        // Replaces the shared progressBar created in onCreate; later show and hide calls from the
        // other methods act on this new instance.
        progressBar = new ProgressDialog(ProfileActivity.this, R.style.MyTheme);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setCancelable(false);

        // For WhatsApp the username field becomes a phone field and the password row is hidden, so
        // the password text stays empty.
        if (account.equalsIgnoreCase("WhatsApp")) {
            tv.setText(getResources().getString(R.string.phone_number_text));
            userNameEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            passwordText.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.GONE);
        }

        imageView.setBackground(drawable);
        // Uses the accountName field, not the parameter; every caller sets the field to the same
        // value just before calling.
        accountNameTv.setText(accountName);
        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMethods.dismissKeyboard(ProfileActivity.this);
                // check records whether all required inputs passed. Each failed rule sets it
                // false, marks the field with an error and moves focus there.
                boolean check = false;
                if (account.equalsIgnoreCase("WhatsApp")) {
                    if (userNameEdit.getText().toString().equalsIgnoreCase("") || userNameEdit.getText() == null) {
                        check = false;
                        userNameEdit.setError("Please enter your mobile number");
                        userNameEdit.setFocusable(true);
                        userNameEdit.setFocusableInTouchMode(true);
                        userNameEdit.requestFocus();
                    } else {
                        check = true;
                    }
                    // Runs after the empty test, so an empty entry ends with this message instead.
                    // Exactly ten characters pass: "98765" (5) fails and "9876543210" passes.
                    if (userNameEdit.getText().toString().length() != 10) {
                        check = false;
                        userNameEdit.setError("Enter valid mobile number");
                        userNameEdit.setFocusable(true);
                        userNameEdit.setFocusableInTouchMode(true);
                        userNameEdit.requestFocus();
                    }
                } else {
                    if (userNameEdit.getText().toString().equalsIgnoreCase("") || userNameEdit.getText() == null) {
                        check = false;
                        userNameEdit.setError("Please enter username");
                        userNameEdit.setFocusable(true);
                        userNameEdit.setFocusableInTouchMode(true);
                        userNameEdit.requestFocus();
                    } else {
                        check = true;
                    }

                    // This test only sets check false, never true, so the username test must also
                    // have passed; both fields are required.
                    if (passwordEdit.getText().toString().equalsIgnoreCase("") || passwordEdit.getText() == null) {
                        check = false;
                        passwordEdit.setError("Please enter your password");
                        passwordEdit.setFocusable(true);
                        passwordEdit.setFocusableInTouchMode(true);
                        passwordEdit.requestFocus();
                    }
                }

                if (check) {
                    SharedPreferences sharedPreferences = getSharedPreferences("USER_DETAILS", MODE_PRIVATE);
                    // Fixed order: stored user id (0 if missing), stored userName, account name,
                    // entered username or number, then the password, which is empty for WhatsApp.
                    String data[] = new String[]{
                            String.valueOf(sharedPreferences.getInt("id", 0)),
                            sharedPreferences.getString("userName", ""),
                            account,
                            userNameEdit.getText().toString(),
                            passwordEdit.getText().toString()
                    };
                    // Hands the array to CommonMethods under the "activeAccountRequest" tag, then
                    // closes the form.
                    CommonMethods.sendToWhatsapp(data, ProfileActivity.this, "activeAccountRequest");
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts the edited business and audience fields as one JSON object. The progress dialog stays
     * up until a callback hides it. An accepted reply returns the view to labels showing the
     * submitted values; a refused or failed reply leaves the inputs open and shows a toast.
     */
    private void editChanges() {
        try {
            progressBar.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    progressBar.hide();
                    // A refused update keeps the form open and shows the server's message.
                    try {
                        // A reply without "status" counts as refused, and a refused reply without
                        // "message" throws, which ends in the generic toast below.
                        JSONObject obj = new JSONObject(response);
                        if (!obj.optBoolean("status", false)) {
                            Toast toast = Toast.makeText(ProfileActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                    } catch (JSONException e) {
                        Toast toast = Toast.makeText(ProfileActivity.this, "Something went wrong", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                    // defaultView only switches visibility. The labels are then filled from the
                    // inputs and spinners, not from the reply, so they show exactly what was sent.
                    defaultView();
                    businessName.setText(editBusinessName.getText().toString());
                    officeNumber.setText(editOfficeNumber.getText().toString());
                    address.setText(editAddress.getText().toString());
                    businessEmail.setText(editBusinessEmail.getText().toString());
                    website.setText(editWebsite.getText().toString());
                    whatsAppNumber.setText(editWhatsApp.getText().toString());
                    geography.setText(editGeography.getText().toString());
                    // Same join as the request body: from "18" and to "65+" gives "18-65+". The
                    // edit button parses this text back by splitting on the dash.
                    age.setText(ageSpinnerFrom.getSelectedItem().toString() + "-" + ageSpinnerTo.getSelectedItem().toString());
                    sex.setText(genderSpinner.getSelectedItem().toString());
                    interest.setText(editInterest.getText().toString());
                    profession.setText(editProfession.getText().toString());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.hide();
                    Toast toast = Toast.makeText(ProfileActivity.this, "Something went wrong", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            // The age range travels as one dash-joined string, and client_id is sent as a string,
            // not a number.
            JSONObject requestBody = new JSONObject();
            try {
                requestBody.put("client_id", "" + userId);
                requestBody.put("business_name", editBusinessName.getText().toString());
                requestBody.put("office_number", editOfficeNumber.getText().toString());
                requestBody.put("address", editAddress.getText().toString());
                requestBody.put("business_email", editBusinessEmail.getText().toString());
                requestBody.put("website", editWebsite.getText().toString());
                requestBody.put("whatsapp", editWhatsApp.getText().toString());
                requestBody.put("audience_geography", editGeography.getText().toString());
                requestBody.put("audience_age", ageSpinnerFrom.getSelectedItem().toString() + "-" + ageSpinnerTo.getSelectedItem().toString());
                requestBody.put("audience_sex", genderSpinner.getSelectedItem().toString());
                requestBody.put("audience_interest", editInterest.getText().toString());
                requestBody.put("audience_profession", editProfession.getText().toString());
            } catch (Exception e) {
                Log.d("Exception", "" + e);
            }
            String url = "https://api.example/demo/socialbaap/api/client/update_business_details/";
            SocialBaapDataProvider provider = new SocialBaapDataProvider(socialBaapDataInterface);
            // The provider runs the POST and reports to socialBaapDataInterface, so this method
            // returns before any reply arrives.
            provider.doPostJSONObj(ProfileActivity.this, url, requestBody);
            Log.d("edit body", "" + requestBody);
        } catch (Exception e) {
            Log.d("Exception Profile", "" + e);
            Toast toast = Toast.makeText(ProfileActivity.this, "Please check your connection", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Turns a chosen picture into the bitmap field and previews it in the header. Code 100 is the
     * gallery pick started by the picture tap, and code 101 takes the bitmap directly from the
     * "data" extra. Both branches first rotate the image by its EXIF orientation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 101 && resultCode == RESULT_OK && null != data) {
                bitmap = (Bitmap) data.getExtras().get("data");
                // The bitmap is saved through getImageUri so that there is a file path from which
                // ExifInterface can read the orientation tag.
                Uri tempUri = getImageUri(getApplicationContext(), bitmap);
                // CALL THIS METHOD TO GET THE ACTUAL PATH
                File finalFile = new File(CommonMethods.getRealPathFromURI(tempUri, ProfileActivity.this));
                try {
                    ExifInterface exif = new ExifInterface(finalFile.getPath());
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int angle = CommonMethods.exifToDegrees(orientation);
                    Matrix matrix = new Matrix();
                    // An orientation of 0 means the tag is undefined, so no rotation is added. Any
                    // other value rotates by the angle from CommonMethods.exifToDegrees.
                    if (orientation != 0f) {
                        matrix.preRotate(angle);
                    }
                    // createBitmap with the matrix yields the rotated picture. If reading the EXIF
                    // data throws IOException, the unrotated bitmap is kept.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (IOException e) {
                    Log.d("Failed to get Exif data", ""+ e);
                }
                try {
                    userImage.setImageBitmap(bitmap);
                    // Hides the edit overlay once a picture is previewed.
                    editImage.setVisibility(View.GONE);
                } catch (Exception e) {
                    Toast.makeText(this, "sorry cant upload this image", Toast.LENGTH_SHORT).show();
                }
            }
            if (requestCode == 100 && resultCode == RESULT_OK && null != data) {
                Uri uri = data.getData();
                // getBitmap reads the full image behind the content URI. A failure here or in
                // resolving its path reaches the outer catch, which shows the same toast.
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                File finalFile = new File(CommonMethods.getRealPathFromURI(uri, ProfileActivity.this));
                try {
                    ExifInterface exif = new ExifInterface(finalFile.getPath());
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int angle = CommonMethods.exifToDegrees(orientation);
                    Matrix matrix = new Matrix();
                    if (orientation != 0f) {
                        matrix.preRotate(angle);
                    }
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (IOException e) {
                    Log.d("Failed to get Exif data", ""+ e);
                }
                try {
                    userImage.setImageBitmap(bitmap);
                    editImage.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "sorry cant upload this image", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any failure in either branch ends here, leaving the previous preview in place.
            Log.d("error", "" + e);
            Toast.makeText(this, "sorry cant upload this image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Encodes the bitmap as PNG bytes for the multipart body; PNG is lossless, so the quality
     * value 80 has no effect.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Sends the header changes as a multipart POST with userId in the path: text parts from
     * getParams and an optional picture part from getByteData. The parameter shadows the field, so
     * the picture sent is the one passed in. Success writes newUserName and newCompanyName into
     * the labels; a refused reply drops the picked bitmap.
     */
    private void uploadBitmap(final Bitmap bitmap) {
        progressBar.show();
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                "https://api.example/demo/socialbaap/api/client/update_profile/" + userId,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            progressBar.hide();
                            // Decodes the raw response bytes with the platform default charset. A
                            // reply without "message" throws and is only logged, leaving the
                            // labels as they were.
                            JSONObject obj = new JSONObject(new String(response.data));
                            boolean status = obj.optBoolean("status", false);
                            String message = obj.getString("message");
                            if (!status) {
                                Toast toast = Toast.makeText(ProfileActivity.this, message, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                // Clears the field rather than the parameter, so a later save
                                // without a new pick sends no picture.
                                ProfileActivity.this.bitmap = null;
                            } else {
                                Toast toast = Toast.makeText(ProfileActivity.this, message, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                userName.setText(newUserName);
                                companyName.setText(newCompanyName);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.hide();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", "" + userId);
                params.put("client_name", newUserName);
                params.put("company_name", newCompanyName);
                params.put("requestType", "profileEdit");
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The file name is the current time in milliseconds followed by ".png".
                long imageName = System.currentTimeMillis();
                if (bitmap != null) {
                    // Scaled to a square whose side is the _100sdp dimension in pixels, ignoring
                    // the aspect ratio, so a wide photo is squeezed. No picture part is added when
                    // the bitmap is null.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) getResources().getDimension(R.dimen._100sdp), (int) getResources().getDimension(R.dimen._100sdp), true);
                    params.put("profile_picture", new DataPart(imageName + ".png", getFileDataFromDrawable(scaledBitmap)));
                }
                return params;
            }
        };
        // Queued on the provider's shared request queue rather than a new one.
        SocialBaapDataProvider.getRequestQueue(this).add(volleyMultipartRequest);
    }

    /**
     * Stores the bitmap in the shared MediaStore image collection with the title "Title" and
     * returns the parsed location. If insertImage returns null, Uri.parse throws, and
     * onActivityResult's outer catch shows its toast.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Notice shown to guests instead of editing or account actions. The button's listener is empty
     * because AlertDialog buttons close the dialog themselves, and the label is coloured through
     * HTML font markup.
     */
    private void featureNotAvailableDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ProfileActivity.this);
        builder1.setMessage("This feature is not available for guest users.");

        builder1.setPositiveButton(
                Html.fromHtml("<font color='#005A98'>Got It</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    /**
     * Fetches the stored business and audience details with a GET and fills the labels. It is
     * called once from onCreate, so the labels stay empty until the reply arrives, and the edit
     * form later copies from them.
     */
    private void loadCompanyDetails() {
        try {
            progressBar.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    progressBar.hide();
                    try {
                        JSONObject obj = new JSONObject(response);
                        // A missing "status" counts as failure; a missing "message" throws and is
                        // only logged by the catch below.
                        boolean status = obj.optBoolean("status", false);
                        String message = obj.getString("message");
                        if (!status) {
                            Toast toast = Toast.makeText(ProfileActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            JsonParser jsonParser = new JsonParser();
                            businessDetailsArrayList = jsonParser.getBusinessDetails(response);
                            audienceDetailsArrayList = jsonParser.getAudienceDetails(response);


                            // Positions are fixed: business entries 0 to 5 are name, office
                            // number, address, email, website and WhatsApp; audience entries 0 to
                            // 4 are geography, age, sex, interest and profession. A shorter list
                            // throws partway, and the catch only logs it, leaving the remaining
                            // labels unchanged.
                            businessName.setText(businessDetailsArrayList.get(0).getAttributeTotal());
                            officeNumber.setText(businessDetailsArrayList.get(1).getAttributeTotal());
                            address.setText(businessDetailsArrayList.get(2).getAttributeTotal());
                            businessEmail.setText(businessDetailsArrayList.get(3).getAttributeTotal());
                            website.setText(businessDetailsArrayList.get(4).getAttributeTotal());
                            whatsAppNumber.setText(businessDetailsArrayList.get(5).getAttributeTotal());

                            geography.setText(audienceDetailsArrayList.get(0).getAttributeTotal());
                            age.setText(audienceDetailsArrayList.get(1).getAttributeTotal());
                            sex.setText(audienceDetailsArrayList.get(2).getAttributeTotal());
                            interest.setText(audienceDetailsArrayList.get(3).getAttributeTotal());
                            profession.setText(audienceDetailsArrayList.get(4).getAttributeTotal());
                        }
                    } catch (Exception ex) {
                        Log.d("Error onResponse pr", ""+ex);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.hide();
                    // The message depends on connectivity: a failure while the network is up is
                    // reported as a server error.
                    if (CommonMethods.isNetworkAvailable(ProfileActivity.this)) {
                        Toast toast = Toast.makeText(ProfileActivity.this, "oops server error, please try again", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(ProfileActivity.this, "please check your connection", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            };

            String url = "https://api.example/demo/socialbaap/api/client/profile_details/" + userId + "/";

            SocialBaapDataProvider provider = new SocialBaapDataProvider(socialBaapDataInterface);

            provider.doGetRequest(ProfileActivity.this, url);

        } catch (Exception ex) {
            Log.d("Error onResponse pr", ""+ex);
        }
    }

    /**
     * Exact reverse of the editDetails click: inputs, spinners and the save row are hidden, and
     * the labels and edit button are shown. It never touches label text; editChanges fills that
     * after calling it.
     */
    private void defaultView() {
        saveLayout.setVisibility(View.GONE);
        editDetails.setVisibility(View.VISIBLE);
        editBusinessName.setVisibility(View.GONE);
        editOfficeNumber.setVisibility(View.GONE);
        editAddress.setVisibility(View.GONE);
        editBusinessEmail.setVisibility(View.GONE);
        editWebsite.setVisibility(View.GONE);
        editWhatsApp.setVisibility(View.GONE);
        editGeography.setVisibility(View.GONE);
        spinnerLayout.setVisibility(View.GONE);
        genderSpinner.setVisibility(View.GONE);
        editInterest.setVisibility(View.GONE);
        editProfession.setVisibility(View.GONE);

        businessName.setVisibility(View.VISIBLE);
        officeNumber.setVisibility(View.VISIBLE);
        address.setVisibility(View.VISIBLE);
        businessEmail.setVisibility(View.VISIBLE);
        website.setVisibility(View.VISIBLE);
        whatsAppNumber.setVisibility(View.VISIBLE);
        geography.setVisibility(View.VISIBLE);
        age.setVisibility(View.VISIBLE);
        sex.setVisibility(View.VISIBLE);
        interest.setVisibility(View.VISIBLE);
        profession.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super avoids the leaked-window error Android reports when an activity
        // is destroyed while its dialog is still attached. This dismisses whichever dialog
        // progressBar refers to last.
        progressBar.dismiss();
        super.onDestroy();
    }
}
