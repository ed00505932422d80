/*
 * Walks the three-step sign-up of personal details, business details and audience through the real
 * screens and server responses, and checks field validation, server errors, the logo upload and
 * the hand-off to the dashboard. The business helper fills a form without submitting it, and error
 * reads back an EditText's error text; personal and userDetails are inherited. Steps pass state
 * through stored user details rather than through intents, so each test starts the next screen
 * itself and reads userDetails to see what the previous step saved. Gallery serves a real image
 * file under the media authority so the logo pick can be answered.
 */
package in.cymelor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import in.cymelor.java.Activity.AudienceRegistrationActivity;
import in.cymelor.java.Activity.BusinessRegistrationActivity;
import in.cymelor.java.Activity.MainActivity;
import in.cymelor.java.Activity.PersonalRegistrationActivity;
import in.cymelor.java.Activity.ProfileActivity;
import in.cymelor.java.Entities.User;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTestBase {

    /**
     * Email of the client created in the first test; its last assertion logs in with it, so it
     * must not already be registered.
     */
    private static final String MEERA = "meera@chaiandco.example";

    /**
     * Gives null when no error is set, so tests can compare plain strings without unwrapping a
     * CharSequence.
     */
    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Fills every text field but leaves next unpressed, so callers can pick a logo or click
     * themselves; website and address are fixed because only the first four vary between tests.
     */
    private static BusinessRegistrationActivity business(String name, String office, String email, String whatsapp) {
        BusinessRegistrationActivity screen = start(BusinessRegistrationActivity.class);
        type(screen, R.id.business_name, name);
        type(screen, R.id.office_phone, office);
        type(screen, R.id.email_editText, email);
        type(screen, R.id.whatsapp, whatsapp);
        type(screen, R.id.website, "https://chaiandco.example");
        type(screen, R.id.address, "3 Linking Road, Mumbai");
        return screen;
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Compares class names only, so the intent's extras and flags are free to differ.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void theThreeStepsCreateAClientWhoCanLogIn() {
        // A valid submit already starts the business screen, so nextStarted finds it without a
        // further click.
        PersonalRegistrationActivity step1 = personal("Meera Nair", MEERA, "9988776655", "chai@123", "chai@123");
        assertOpens(BusinessRegistrationActivity.class, nextStarted(step1));
        assertEquals("Personal Details Updated", toast());
        // Stored details carry the new id, display name and login email, which later steps read
        // instead of intent extras.
        assertEquals(4, userDetails().getInt("id", 0));
        assertEquals("Meera Nair", userDetails().getString("name", null));
        assertEquals(MEERA, userDetails().getString("userName", null));

        BusinessRegistrationActivity step2 = business("Chai & Co", "0221234567", "hello@chaiandco.example", "9988776655");
        click(step2, R.id.next_btn);
        assertOpens(AudienceRegistrationActivity.class, nextStarted(step2));
        assertEquals("Business Details Updated", toast());
        assertEquals("Chai & Co", userDetails().getString("companyName", null));
        assertEquals("3 Linking Road, Mumbai", userDetails().getString("address", null));

        // Started with no intent of its own, so anything the audience screen needs must come from
        // what earlier steps stored.
        AudienceRegistrationActivity step3 = start(AudienceRegistrationActivity.class);
        type(step3, R.id.geography, "Mumbai");
        type(step3, R.id.interest, "Tea");
        type(step3, R.id.profession, "Students");
        ((Spinner) step3.findViewById(R.id.age_spinner)).setSelection(7);
        ((Spinner) step3.findViewById(R.id.age_spinner2)).setSelection(52);
        ((Spinner) step3.findViewById(R.id.sex_spinner)).setSelection(2);
        // The spinner positions set above must come out on the profile as the 20-65+ range and
        // Female, so reordering those lists breaks this test.
        click(step3, R.id.next);
        Intent main = nextStarted(step3);
        assertOpens(MainActivity.class, main);
        // The dashboard is told it came from the splash, and the audience screen finishes so back
        // does not return to the form.
        assertEquals("splash", main.getStringExtra("from"));
        assertTrue(step3.isFinishing());

        MainActivity dashboard = start(MainActivity.class, main);
        waitUntil(() -> text(dashboard, R.id.user_name).equals("Meera Nair"));
        click(dashboard, R.id.user_image);
        // Profile is started from the exact intent the avatar tap produced, so any extras it needs
        // travel with it.
        ProfileActivity profile = start(ProfileActivity.class, shadowOf(dashboard).getNextStartedActivity());
        waitUntil(() -> text(profile, R.id.age).equals("20-65+"));
        assertEquals("Chai & Co", text(profile, R.id.business_name));
        assertEquals("Female", text(profile, R.id.sex));
        assertEquals("Mumbai", text(profile, R.id.geography));

        // The password typed in step one must work for a real login, closing the loop on the whole
        // sign-up.
        assertEquals("Meera Nair", ((User) logIn(MEERA, "chai@123").getSerializableExtra("userDetails")).getName());
    }

    @Test
    public void personalDetailsFlagEachWrongField() {
        // Every field is wrong at once, an email with no dot after the @, a nine-digit phone, an
        // empty password and a mismatched confirmation, so each message is checked in one pass.
        PersonalRegistrationActivity screen = personal("", "meera@chaiandco", "998877665", "", "chai");
        assertEquals("Please enter your name", error(screen, R.id.name_editText));
        assertEquals("Please enter valid email", error(screen, R.id.email_editText));
        assertEquals("Enter valid mobile number", error(screen, R.id.phone_editText));
        assertEquals("Please enter a password", error(screen, R.id.password_edit));
        assertEquals("Password doesn't match", error(screen, R.id.c_password_edit));
        // No dialog at all means validation stopped the submit before any progress dialog or
        // request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTakenEmailShowsTheServersMessage() {
        // Reuses a registered email; the server's message must appear as the toast and no next
        // screen opens.
        PersonalRegistrationActivity screen = personal("Asha", ASHA, "9988776655", "chai@123", "chai@123");
        // The server answer arrives asynchronously, so wait for any toast before comparing its
        // text.
        waitUntil(() -> toast() != null);
        assertEquals("This email is already registered", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void businessDetailsNeedOnlyTheNameButCheckWhatIsTyped() {
        logIn(ASHA, "asha@123");
        // Remembers the login's progress dialog; if the failed next press had shown a new one, the
        // sameness check below would fail.
        Dialog loginProgress = ShadowDialog.getLatestDialog();
        // Only the name is required, but anything typed is checked: an email without a dot, a
        // nine-digit office phone and a five-digit whatsapp number each get their own message.
        BusinessRegistrationActivity screen = business("", "020765432", "hello@raobakes", "91234");
        click(screen, R.id.next_btn);
        assertEquals("Please enter your name", error(screen, R.id.business_name));
        assertEquals("Please enter valid email", error(screen, R.id.email_editText));
        assertEquals("Enter valid mobile number", error(screen, R.id.office_phone));
        assertEquals("Enter valid whatsApp number", error(screen, R.id.whatsapp));
        assertSame(loginProgress, ShadowDialog.getLatestDialog());

        // With every optional field empty, validation passes and only the name is needed to move
        // on.
        screen = business("Rao Bakes", "", "", "");
        click(screen, R.id.next_btn);
        assertOpens(AudienceRegistrationActivity.class, nextStarted(screen));
        assertEquals("Business Details Updated", toast());
    }

    /** The device's gallery: one picture, served from a file as the media store serves it. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before the provider is registered; query and openFile read
         * it on every call.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one row holding the file's path in the DATA column, whatever the
            // URI or selection, so code that turns a picked URI into a path finds the temp file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Read-only descriptor on the same file the query row names.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing, so the gallery always holds just the
            // one picture.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void thePickedLogoIsShownAndSent() throws Exception {
        // A real PNG copied to a temp file, so decoding the picked image yields a drawable.
        Gallery.picture = File.createTempFile("logo", ".png");
        try (InputStream in = getClass().getResourceAsStream("/stubserver/placeholder.png");
             FileOutputStream out = new FileOutputStream(Gallery.picture)) {
            out.write(in.readAllBytes());
        }
        // Registers Gallery under the media authority, the one the picked content URI below uses.
        Robolectric.setupContentProvider(Gallery.class, "media");
        logIn(ASHA, "asha@123");
        BusinessRegistrationActivity screen = business("Rao Bakes", "", "", "");
        click(screen, R.id.logo_image);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Without storage permissions the first tap only requests them, with request code 12, and
        // opens no picker.
        assertEquals(12, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                asked.requestedPermissions);

        // Once granted, the same tap goes straight to the pick intent with request code 100.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        click(screen, R.id.logo_image);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(100, pick.requestCode);
        // Returns a content URI under the media authority, so Gallery answers both the path lookup
        // and the file open.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertNotNull(((ImageView) screen.findViewById(R.id.logo_image)).getDrawable());

        click(screen, R.id.next_btn);
        waitUntil(() -> "Business Details Updated".equals(toast()));
        User asha = (User) logIn(ASHA, "asha@123").getSerializableExtra("userDetails");
        // A fresh login shows the server stored the uploaded logo as the user's profile picture
        // under its uploads path.
        assertTrue(asha.getProfilePicture().startsWith("/media/uploads/2_"));
    }

    @Test
    public void skippingTheAudienceStillOpensTheUsersDashboard() {
        logIn(ASHA, "asha@123");
        AudienceRegistrationActivity screen = start(AudienceRegistrationActivity.class);
        // Skip must still route to the dashboard for the logged-in user, with the same splash
        // marker the finished form uses.
        click(screen, R.id.skip);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertOpens(MainActivity.class, main);
        assertEquals("splash", main.getStringExtra("from"));
        MainActivity dashboard = start(MainActivity.class, main);
        waitUntil(() -> text(dashboard, R.id.user_name).equals("Asha Rao"));
    }
}
