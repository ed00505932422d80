/*
 * Covers the splash route and the login screen against the stub server: logging in, its errors,
 * the forgot-password request, registration, guest entry, and leaving with the back key.
 * splashRoute starts the splash screen and advances the main looper by two seconds, after which
 * the splash must have finished and started its next screen. logIn fills the USER_DETAILS shared
 * preferences, and the splash route changes once a user is stored there.
 */
package in.cymelor;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import in.cymelor.java.Activity.LoginActivity;
import in.cymelor.java.Activity.MainActivity;
import in.cymelor.java.Activity.PersonalRegistrationActivity;
import in.cymelor.java.Activity.SplashActivity;
import in.cymelor.java.Entities.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private static Intent splashRoute() {
        SplashActivity splash = start(SplashActivity.class);
        // Advances the main looper by 2000 ms of simulated time so the splash's delayed step runs;
        // without it, no next screen would be started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensTheLoginOrTheStoredUsersDashboard() {
        assertEquals(LoginActivity.class.getName(), splashRoute().getComponent().getClassName());

        logIn(ASHA, "asha@123");
        // With Asha stored, the same route goes straight to the dashboard, marked as coming from
        // the splash and not as a guest.
        Intent main = splashRoute();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("splash", main.getStringExtra("from"));
        assertFalse(main.getBooleanExtra("isGuestLogin", true));

        SplashActivity left = start(SplashActivity.class);
        // Back pressed during the wait cancels the route: after the same two seconds, no screen is
        // started.
        left.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void logInStoresTheUserAndOpensTheDashboard() {
        Intent main = logIn(ASHA, "asha@123");
        assertEquals("login", main.getStringExtra("from"));
        assertFalse(main.getBooleanExtra("isGuestLogin", true));
        assertEquals(ASHA, ((User) main.getSerializableExtra("userDetails")).getEmail());
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("USER_DETAILS", 0);
        // Asha is user id 2, where the guest is 1. Her name, password and packageId "0" are
        // stored; DashboardTest relies on that package to block analytics.
        assertEquals(2, user.getInt("id", 0));
        assertEquals("Asha Rao", user.getString("name", null));
        assertEquals("asha@123", user.getString("password", null));
        assertEquals("0", user.getString("packageId", null));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.user_edit, ASHA);
        type(login, R.id.password_edit, "wrong");
        click(login, R.id.login_btn);
        waitUntil(() -> toast() != null);
        assertEquals("Invalid email or password", toast());
        // A failed login stores no user id.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("USER_DETAILS", 0).contains("id"));
    }

    @Test
    public void emptyFieldsAreFlagged() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_btn);
        // One tap checks both fields, so both errors are set together.
        assertEquals("Please enter username", ((EditText) login.findViewById(R.id.user_edit)).getError().toString());
        assertEquals("Please enter password", ((EditText) login.findViewById(R.id.password_edit)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreachableServerOrNoConnectionIsToldApart() {
        serverUnreachable();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.user_edit, ASHA);
        type(login, R.id.password_edit, "asha@123");
        click(login, R.id.login_btn);
        waitUntil(() -> toast() != null);
        // An unreachable server and a missing connection give two different toasts.
        assertEquals("oops server error", toast());

        goOffline();
        // The fields keep their text, so tapping again retries the same login while offline.
        click(login, R.id.login_btn);
        waitUntil(() -> "please check your connection".equals(toast()));
    }

    @Test
    public void applyNowOpensTheRegistration() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.apply_now);
        assertEquals(PersonalRegistrationActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordChecksTheEmailThenAsksOnWhatsApp() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forgot_pass);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's email field uses the id R.id.password_edit.
        EditText email = dialog.findViewById(R.id.password_edit);
        email.setText("asha@raobakes");
        dialog.findViewById(R.id.activate).performClick();
        // An address the dialog's check rejects leaves the dialog open, with the error on the
        // field.
        assertEquals("Please enter valid email", email.getError().toString());
        assertTrue(dialog.isShowing());

        email.setText(ASHA);
        dialog.findViewById(R.id.activate).performClick();
        assertFalse(dialog.isShowing());
        // A valid address closes the dialog and opens WhatsApp with the request header and the
        // address on the next line.
        Uri chat = shadowOf(login).getNextStartedActivity().getData();
        assertEquals("api.whatsapp.com", chat.getHost());
        assertEquals("Forgot Password Request\n" + ASHA, chat.getQueryParameter("text"));
    }

    @Test
    public void skipEntersAsGuest() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.skip);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isGuestLogin", false));
        // Skip sends from as a single space, unlike "login" and "splash", and leaves the login
        // screen unfinished.
        assertEquals(" ", main.getStringExtra("from"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        LoginActivity login = start(LoginActivity.class);
        login.onBackPressed();
        assertEquals("Please click BACK again to exit", toast());
        // Waiting the full two seconds expires the first press. The next press therefore only
        // warns again, and the third, right after it, finishes the screen. For example: a press at
        // 0 ms warns, one at 2000 ms warns again, and another at 2000 ms finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        login.onBackPressed();
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}
