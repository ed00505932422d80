/*
 * assistance() opens the dashboard with a given sign-in intent, taps the assistant button and
 * starts the screen that the tap launched. Each test exercises one assistant action for a client
 * with posts, one without posts or a package, or a guest who skipped sign-in. An action either
 * starts an activity, whose intent extras are checked, or shows an alert, read by dialogMessage.
 */
package in.cymelor;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import in.cymelor.java.Activity.AssistanceActivity;
import in.cymelor.java.Activity.LoginActivity;
import in.cymelor.java.Activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AssistanceTest extends AppTestBase {

    /** Opens the dashboard with the given intent and taps the assistant. */
    private static AssistanceActivity assistance(Intent dashboard) {
        MainActivity main = start(MainActivity.class, dashboard);
        click(main, R.id.lucy);
        // Robolectric records the intent without starting it, so the test starts it explicitly.
        return start(AssistanceActivity.class, nextStarted(main));
    }

    private static String dialogMessage() {
        // The latest alert must be showing and offer a "Got It" button, so every caller checks the
        // dialog's form as well as its text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Got It", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void lastPostInsightsOpenTheLastPostOrSayThereIsNone() {
        AssistanceActivity assistance = assistance(logIn(ASHA, "asha@123"));
        click(assistance, R.id.lpi);
        Intent post = shadowOf(assistance).getNextStartedActivity();
        assertEquals("in.cymelor.java.Activity.PostDetailsActivity", post.getComponent().getClassName());
        // The last post's id travels as the string extra "111", with isMainActivity set.
        assertEquals("111", post.getStringExtra("postId"));
        assertTrue(post.getBooleanExtra("isMainActivity", false));

        // A client who has just registered has no posts yet.
        nextStarted(personal("Ravi Kumar", "ravi@kumarsweets.example", "9000000001", "ravi@123", "ravi@123"));
        AssistanceActivity newcomer = assistance(logIn("ravi@kumarsweets.example", "ravi@123"));
        click(newcomer, R.id.lpi);
        // With no posts the action shows an alert instead of starting an activity.
        assertEquals("no posts to show", dialogMessage());
    }

    @Test
    public void upcomingPostsOpenTheScheduledTab() {
        AssistanceActivity assistance = assistance(logIn(ASHA, "asha@123"));
        click(assistance, R.id.upcoming);
        Intent posts = shadowOf(assistance).getNextStartedActivity();
        assertEquals("in.cymelor.java.Activity.PostsTabActivity", posts.getComponent().getClassName());
        // The "to" extra set to "upcoming" selects the scheduled-posts tab.
        assertEquals("upcoming", posts.getStringExtra("to"));
    }

    @Test
    public void packageDetailsNeedAPackage() {
        // This client is expected to have no package, so the action shows an alert and starts
        // nothing.
        AssistanceActivity withoutPackage = assistance(logIn(ASHA, "asha@123"));
        click(withoutPackage, R.id.package_details);
        assertEquals("No packages selected", dialogMessage());
        assertEquals(null, shadowOf(withoutPackage).getNextStartedActivity());

        AssistanceActivity withPackage = assistance(logIn(GUEST, GUEST));
        click(withPackage, R.id.package_details);
        Intent plan = shadowOf(withPackage).getNextStartedActivity();
        assertEquals("in.cymelor.java.Activity.PlanDetailsActivity", plan.getComponent().getClassName());
        assertEquals("currentPlan", plan.getStringExtra("from"));
        // getBooleanExtra defaults to true here, so passing means isGuest was explicitly set to
        // false.
        assertFalse(plan.getBooleanExtra("isGuest", true));
    }

    @Test
    public void chatGoesToWhatsAppExceptForGuests() {
        AssistanceActivity assistance = assistance(logIn(ASHA, "asha@123"));
        type(assistance, R.id.chat_edit, "Can you boost my weekend post?");
        click(assistance, R.id.send_btn);
        Intent chat = shadowOf(assistance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The message sent is a header line, a value the test expects to be 2, the client's e-mail
        // and the typed text, joined by newlines and carried in the view URI's text query
        // parameter.
        assertEquals("Assistance Request\n2\n" + ASHA + "\nCan you boost my weekend post?", chat.getData().getQueryParameter("text"));

        LoginActivity login = start(LoginActivity.class);
        // Skip opens the dashboard without signing in, which makes this a guest session.
        click(login, R.id.skip);
        AssistanceActivity guest = assistance(nextStarted(login));
        type(guest, R.id.chat_edit, "Hello");
        click(guest, R.id.send_btn);
        assertEquals("This feature is not available for guest users", dialogMessage());
        assertEquals(null, shadowOf(guest).getNextStartedActivity());
    }

    @Test
    public void homeGoesBack() {
        AssistanceActivity assistance = assistance(logIn(ASHA, "asha@123"));
        click(assistance, R.id.home);
        // Home finishes the assistant rather than starting another screen.
        assertTrue(assistance.isFinishing());
    }
}
