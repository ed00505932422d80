/*
 * Robolectric tests for a signed-in client's profile screen. They cover the business and audience
 * details it loads, the edit form and its save, the name and photo upload, account requests sent
 * as view intents, policy links, guest refusals and logout. profile opens the screen from the
 * dashboard avatar, and loaded waits until the business name has arrived. Some tests change shared
 * preferences or the server's reachability between sign-in and opening the screen, so the screen
 * loads under those conditions.
 */
package in.cymelor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import in.cymelor.java.Activity.LoginActivity;
import in.cymelor.java.Activity.MainActivity;
import in.cymelor.java.Activity.ProfileActivity;
import in.cymelor.java.Entities.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /** Signs Asha in, opens the dashboard and taps the avatar. */
    private static ProfileActivity profile() {
        // logIn returns the dashboard intent for the account, so the avatar tap starts the profile
        // with the dashboard's real extras.
        MainActivity main = start(MainActivity.class, logIn(ASHA, "asha@123"));
        click(main, R.id.user_image);
        return start(ProfileActivity.class, nextStarted(main));
    }

    private static ProfileActivity loaded() {
        ProfileActivity profile = profile();
        // The business name stays empty until the profile response arrives, so a non-empty value
        // means the fields are filled.
        waitUntil(() -> !text(profile, R.id.business_name).isEmpty());
        return profile;
    }

    private static String whatsAppText() {
        // The request leaves as an ACTION_VIEW intent whose data URI carries the message in its
        // text query parameter.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        return sent.getData().getQueryParameter("text");
    }

    @Test
    public void showsBusinessAndAudienceDetails() {
        ProfileActivity profile = loaded();
        assertEquals("Asha Rao", text(profile, R.id.user_name));
        // The company name appears twice: once in the header and once in the business details.
        assertEquals("Rao Bakes", text(profile, R.id.company_name));
        assertEquals("Rao Bakes", text(profile, R.id.business_name));
        assertEquals("0207654321", text(profile, R.id.office_number));
        assertEquals("5 FC Road, Pune 411004", text(profile, R.id.address));
        assertEquals("hello@raobakes.example", text(profile, R.id.business_email));
        assertEquals("https://raobakes.example", text(profile, R.id.website));
        assertEquals("9123456780", text(profile, R.id.whatsapp_number));
        assertEquals("Pune", text(profile, R.id.geography));
        // The age range is shown as one lower-upper label.
        assertEquals("25-44", text(profile, R.id.age));
        assertEquals("Female", text(profile, R.id.sex));
        assertEquals("Baking", text(profile, R.id.intrest));
        assertEquals("Homemakers", text(profile, R.id.profession));
    }

    @Test
    public void unreachableServerOrNoConnectionIsToasted() {
        MainActivity main = start(MainActivity.class, logIn(ASHA, "asha@123"));
        click(main, R.id.user_image);
        Intent open = nextStarted(main);
        // The intent is taken before the failures are set up, so each start reuses the same
        // extras; an unreachable server and a missing connection give different toasts.
        serverUnreachable();
        start(ProfileActivity.class, open);
        waitUntil(() -> "oops server error, please try again".equals(toast()));
        goOffline();
        start(ProfileActivity.class, open);
        waitUntil(() -> "please check your connection".equals(toast()));
    }

    @Test
    public void editedDetailsAreSavedAndShownOnTheNextVisit() {
        ProfileActivity profile = loaded();
        click(profile, R.id.edit_button);
        assertEquals("Rao Bakes", ((EditText) profile.findViewById(R.id.edit_business_name)).getText().toString());
        type(profile, R.id.edit_business_name, "Rao Bakes & Cafe");
        type(profile, R.id.edit_geography, "Mumbai");
        // The edit form opens with the spinners set to the stored values 25, 44 and Female.
        assertEquals("25", ((Spinner) profile.findViewById(R.id.age_spinner)).getSelectedItem());
        assertEquals("44", ((Spinner) profile.findViewById(R.id.age_spinner2)).getSelectedItem());
        assertEquals("Female", ((Spinner) profile.findViewById(R.id.sex_spinner)).getSelectedItem());
        ((Spinner) profile.findViewById(R.id.age_spinner)).setSelection(5);
        ((Spinner) profile.findViewById(R.id.age_spinner2)).setSelection(52);
        ((Spinner) profile.findViewById(R.id.sex_spinner)).setSelection(3);
        // The positions 5, 52 and 3 chosen above are expected back as 18, 65+ and Other.
        click(profile, R.id.save);
        // Saving is asynchronous; the edit button returns only once the save has finished and the
        // form has closed.
        waitUntil(() -> profile.findViewById(R.id.edit_button).getVisibility() == View.VISIBLE);
        assertEquals("Rao Bakes & Cafe", text(profile, R.id.business_name));
        assertEquals("18-65+", text(profile, R.id.age));
        assertEquals(View.GONE, profile.findViewById(R.id.edit_business_name).getVisibility());

        // A fresh sign-in and visit reloads from the server, which shows the values were stored
        // there and the untouched number was kept.
        ProfileActivity later = loaded();
        assertEquals("Rao Bakes & Cafe", text(later, R.id.business_name));
        assertEquals("Mumbai", text(later, R.id.geography));
        assertEquals("18-65+", text(later, R.id.age));
        assertEquals("Other", text(later, R.id.sex));
        assertEquals("9123456780", text(later, R.id.whatsapp_number));
    }

    @Test
    public void aRefusedSaveKeepsTheFormAndShowsWhy() {
        MainActivity main = start(MainActivity.class, logIn(ASHA, "asha@123"));
        click(main, R.id.user_image);
        Intent open = nextStarted(main);
        userDetails().edit().putInt("id", 99).commit(); // the account is no longer on the server
        ProfileActivity profile = start(ProfileActivity.class, open);
        // With id 99 the load fails with the server's message, leaving the fields empty.
        waitUntil(() -> "No client 99".equals(toast()));
        click(profile, R.id.edit_button);
        type(profile, R.id.edit_business_name, "Rao Bakes & Cafe");
        // The load's toast is cleared so the wait below can only be met by the save's toast.
        ShadowToast.reset();
        click(profile, R.id.save);
        waitUntil(() -> "No client 99".equals(toast()));
        // The refused save leaves the shown name empty and the form open.
        assertEquals("", text(profile, R.id.business_name));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.edit_business_name).getVisibility());
    }

    @Test
    public void nameAndPickedPhotoAreUploaded() throws Exception {
        ProfileActivity profile = loaded();
        click(profile, R.id.edit);
        // While editing, the same button acts as the save button.
        assertEquals("Save", text(profile, R.id.edit));
        type(profile, R.id.edit_name, "Asha R");

        // Storage permissions are granted first so the avatar tap starts the picker instead of
        // asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(profile, R.id.user_image);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker request uses code 100, and the result is delivered back below with the same
        // intent.
        assertEquals(100, pick.requestCode);

        // A picture in the device's media store, as the gallery hands it back.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri photo = profile.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The media store assigns the file path, so its data column tells where to write the image
        // bytes.
        Cursor row = profile.getContentResolver().query(photo, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        row.close();
        // The parent folders may not exist yet; the 300 by 300 PNG written there gives the upload
        // real image data.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Served as a plain stream: closing the media provider's file descriptor needs java.io opened on JDK 17.
        shadowOf(profile.getContentResolver()).registerInputStreamSupplier(photo, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        // Delivering the result as the gallery would puts the picked photo in place and hides the
        // edit badge.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(View.GONE, profile.findViewById(R.id.edit_image).getVisibility());

        click(profile, R.id.edit);
        // Tapping the button a second time saves, uploading the name and the photo.
        waitUntil(() -> "Profile updated".equals(toast()));
        assertEquals("Asha R", text(profile, R.id.user_name));
        // The company field was left empty, so the current name is sent again.
        assertEquals("Rao Bakes", text(profile, R.id.company_name));
        assertEquals("Edit", text(profile, R.id.edit));

        // Signing in again returns the stored user in the userDetails extra, so the server's copy
        // is checked directly; the upload path starts with 2_, the number that follows the title
        // in this account's requests.
        User later = (User) logIn(ASHA, "asha@123").getSerializableExtra("userDetails");
        assertEquals("Asha R", later.getName());
        assertEquals("Rao Bakes", later.getCompanyName());
        assertTrue(later.getProfilePicture().startsWith("/media/uploads/2_"));
    }

    @Test
    public void guestCannotEditOrRequestAccounts() {
        LoginActivity login = start(LoginActivity.class);
        // Skip signs in as the guest, and the dashboard's name label confirms it before the avatar
        // is tapped.
        click(login, R.id.skip);
        MainActivity main = start(MainActivity.class, nextStarted(login));
        waitUntil(() -> text(main, R.id.user_name).equals("Guest Demo"));
        click(main, R.id.user_image);
        ProfileActivity profile = start(ProfileActivity.class, nextStarted(main));
        // Editing and requesting an account are both refused with the same dialog, which is
        // dismissed so the next lookup finds the new one.
        for (int id : new int[]{R.id.edit, R.id.pinterest_layout}) {
            click(profile, id);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("This feature is not available for guest users.", shadowOf(dialog).getMessage().toString());
            assertEquals("Got It", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            dialog.dismiss();
        }
        // The refusal leaves the screen out of edit mode.
        assertEquals("Edit", text(profile, R.id.edit));
    }

    @Test
    public void requestingAnAccountChecksTheFormAndSendsItToWhatsApp() {
        ProfileActivity profile = loaded();
        // Counting dialogs before the tap shows that an already connected account opens nothing.
        int shown = ShadowDialog.getShownDialogs().size();
        click(profile, R.id.insta_layout);
        assertEquals("a connected account asks nothing", shown, ShadowDialog.getShownDialogs().size());

        click(profile, R.id.fb_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Facebook", ((TextView) dialog.findViewById(R.id.account_name)).getText().toString());
        EditText user = dialog.findViewById(R.id.user_name_edittext);
        EditText password = dialog.findViewById(R.id.password_edit);
        // Both empty fields are flagged at once and the dialog stays open.
        dialog.findViewById(R.id.activate).performClick();
        assertEquals("Please enter username", user.getError().toString());
        assertEquals("Please enter your password", password.getError().toString());
        assertTrue(dialog.isShowing());

        user.setText("raobakes");
        password.setText("s3cret");
        dialog.findViewById(R.id.activate).performClick();
        // The message lines are the title, client id 2, the account email, the network, the
        // username and the password.
        assertEquals("Active Account Request\n2\n" + ASHA + "\nFacebook\nraobakes\ns3cret", whatsAppText());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void whatsAppAccountAsksForATenDigitNumber() {
        ProfileActivity profile = loaded();
        click(profile, R.id.whatsapp_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText number = dialog.findViewById(R.id.user_name_edittext);
        // Here the password field is hidden and the single field takes a phone number.
        assertEquals(View.GONE, dialog.findViewById(R.id.password_edit).getVisibility());
        number.setText("98765");
        dialog.findViewById(R.id.activate).performClick();
        // Five digits are refused; ten are accepted.
        assertEquals("Enter valid mobile number", number.getError().toString());

        number.setText("9876543210");
        dialog.findViewById(R.id.activate).performClick();
        // The password line is still sent, empty, so the message ends with a line break.
        assertEquals("Active Account Request\n2\n" + ASHA + "\nWhatsApp\n9876543210\n", whatsAppText());
    }

    @Test
    public void policiesOpenInTheBrowser() {
        ProfileActivity profile = loaded();
        String[] links = {"https://company.example/privacy-policy/", "https://company.example/security/", "https://company.example/faq/"};
        int[] ids = {R.id.privacy, R.id.security, R.id.faq};
        for (int i = 0; i < ids.length; i++) {
            click(profile, ids[i]);
            // Each click records one intent and it is consumed here, so ids and links pair by
            // index.
            Intent browser = shadowOf(profile).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(links[i], browser.getDataString());
        }
    }

    @Test
    public void logOutClearsTheUserAndOpensLogin() {
        ProfileActivity profile = loaded();
        click(profile, R.id.logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(dialog).getMessage().toString());
        // Cancelling keeps the stored id; the looper is idled because the dialog dismisses through
        // a posted message.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("USER_DETAILS", 0).contains("id"));

        click(profile, R.id.logout);
        // Confirming clears the stored id, opens the login screen and finishes the profile.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("USER_DETAILS", 0).contains("id"));
        assertTrue(profile.isFinishing());
    }
}
