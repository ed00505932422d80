package in.cymelor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import in.cymelor.java.Activity.LoginActivity;
import in.cymelor.java.Activity.PersonalRegistrationActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the app's tests: the server replacement, waiting for responses, signing in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String GUEST = "guest@sample-app.example";
    protected static final String ASHA = "asha@raobakes.example";

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
        // FileProvider keeps the first test's storage folder; every test gets a new one.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until the condition holds; responses arrive on it from Volley's threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for the screen to change");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lays the list out as the screen would and returns the row at the position. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the picture full screen and downloads it twice; each try is reported as failed. */
    protected static void downloadFailsTwice(Activity activity, int image) {
        click(activity, image);
        Dialog preview = ShadowDialog.getLatestDialog();
        for (int attempt = 0; attempt < 2; attempt++) {
            preview.findViewById(R.id.download).performClick();
            assertEquals("Downloading....", toast());
            waitUntil(() -> "Download failed".equals(toast()));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    protected static SharedPreferences userDetails() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_DETAILS", 0);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fills in and sends the first registration step. */
    protected static PersonalRegistrationActivity personal(String name, String email, String phone, String password, String confirm) {
        PersonalRegistrationActivity screen = start(PersonalRegistrationActivity.class);
        type(screen, R.id.name_editText, name);
        type(screen, R.id.email_editText, email);
        type(screen, R.id.phone_editText, phone);
        type(screen, R.id.password_edit, password);
        type(screen, R.id.c_password_edit, confirm);
        click(screen, R.id.next_btn);
        return screen;
    }

    /** Points the app at a closed port; the next test's startServer points it back. */
    protected static void serverUnreachable() {
        System.setProperty("cymelor.server", "http://127.0.0.1:1");
    }

    protected static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Signs in on the login screen as the user would; returns the intent that opens the dashboard. */
    protected static Intent logIn(String email, String password) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens opened before this sign-in
        }
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.user_edit, email);
        type(login, R.id.password_edit, password);
        click(login, R.id.login_btn);
        Intent main = nextStarted(login);
        assertEquals("in.cymelor.java.Activity.MainActivity", main.getComponent().getClassName());
        return main;
    }
}
