/*
 * Checks the dashboard, MainActivity, after login, guest entry and a resumed stored session,
 * against the stub server. dashboard starts it and waits until the user's name is shown, the sign
 * that loading finished. opened taps a view and returns the activity that tap started, or null
 * when it started none; tests use this to prove a shortcut is blocked. resumed builds the intent
 * the splash screen sends for a stored user. Stored state lives in the USER_DETAILS and
 * APP_DETAILS shared preferences, which tests read back through prefs.
 */
package in.cymelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import in.cymelor.java.Activity.AnalysisOverviewActivity;
import in.cymelor.java.Activity.AssistanceActivity;
import in.cymelor.java.Activity.BlogActivity;
import in.cymelor.java.Activity.LoginActivity;
import in.cymelor.java.Activity.MainActivity;
import in.cymelor.java.Activity.NotificationActivity;
import in.cymelor.java.Activity.OfferActivity;
import in.cymelor.java.Activity.OrderHistoryActivity;
import in.cymelor.java.Activity.PlanDetailsActivity;
import in.cymelor.java.Activity.PostDetailsActivity;
import in.cymelor.java.Activity.PostsTabActivity;
import in.cymelor.java.Activity.ProfileActivity;
import in.cymelor.java.Activity.ReferActivity;
import in.cymelor.java.Activity.RewardsActivity;
import in.cymelor.java.Activity.SupportActivity;
import in.cymelor.java.Entities.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTestBase {

    private static SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE; the test reads the same named file the app writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

        private static MainActivity dashboard(Intent intent, String name) {
        MainActivity main = start(MainActivity.class, intent);
        // The name appears only once the user's data has arrived, so callers can read the rest of
        // the screen afterwards.
        waitUntil(() -> text(main, R.id.user_name).equals(name));
        return main;
    }

    private static Intent resumed() {
        // Matches the extras LoginTest sees on the splash route for a stored user: from is
        // "splash" and isGuestLogin is false.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("from", "splash").putExtra("isGuestLogin", false);
    }

    private static Intent opened(Activity screen, int id) {
        click(screen, id);
        // Robolectric returns null here when the click started nothing, which is what the
        // assertNull checks rely on.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void afterLoginTheUserAndTheLastPostsInsightsShow() {
        MainActivity main = dashboard(logIn(GUEST, GUEST), "Guest Demo");
        assertEquals(View.VISIBLE, main.findViewById(R.id.insight_card).getVisibility());
        // Joins the three label and value pairs of the last post's insights, so one assertion
        // covers both order and formatting.
        assertEquals("Reach 4.4K Likes 450 Comments 63", String.join(" ",
                text(main, R.id.attribute1_label), text(main, R.id.attribute1_value), text(main, R.id.attribute2_label),
                text(main, R.id.attribute2_value), text(main, R.id.attribute3_label), text(main, R.id.attribute3_value)));
        // The picture loads after the text, so it is awaited separately.
        waitUntil(() -> ((ImageView) main.findViewById(R.id.last_post_image)).getDrawable() != null);
    }

    @Test
    public void aGuestIsSignedInWithTheSharedAccountButNotRemembered() {
        LoginActivity login = start(LoginActivity.class);
        dashboard(opened(login, R.id.skip), "Guest Demo");
        // Skip signs in as user id 1 and marks the session as guest. Unlike a real login, which
        // stores name and password (see LoginTest), it stores no name.
        assertEquals(1, prefs("USER_DETAILS").getInt("id", 0));
        assertTrue(prefs("USER_DETAILS").getBoolean("isGuest", false));
        assertFalse(prefs("USER_DETAILS").contains("name"));
    }

    @Test
    public void aStoredSessionTheServerRefusesIsLoggedOut() {
        logIn(ASHA, "asha@123");
        // Changing the stored password makes the session check on resume fail as if the server
        // refused it. commit writes synchronously, so the new MainActivity already reads the
        // changed value.
        prefs("USER_DETAILS").edit().putString("password", "changed").commit();
        MainActivity main = start(MainActivity.class, resumed());
        assertOpens(LoginActivity.class, nextStarted(main));
        assertEquals("Invalid email or password", toast());
        // The refused session is cleared, so the splash route leads to the login screen next time.
        assertFalse(prefs("USER_DETAILS").contains("id"));
    }

    @Test
    public void unreachableServerOrNoConnectionShowsTheErrorAndRetryReloads() {
        logIn(ASHA, "asha@123");
        serverUnreachable();
        MainActivity main = start(MainActivity.class, resumed());
        // The login screen is started, and the dashboard shows the server-issue panel in place of
        // main_layout.
        assertOpens(LoginActivity.class, nextStarted(main));
        assertEquals(View.GONE, main.findViewById(R.id.main_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_connection_include).getVisibility());
        assertEquals("Server issue, please try again later", text(main, R.id.no_connection_text));

        goOffline();
        // Clears the static last post, which outlives the previous MainActivity. With it cleared,
        // the offline dashboard has no post to open and the tap on its picture must start nothing.
        MainActivity.lastPostDetails = null; // a new process, where no post has been loaded yet
        MainActivity offline = start(MainActivity.class, resumed());
        waitUntil(() -> offline.findViewById(R.id.no_connection_include).getVisibility() == View.VISIBLE);
        assertEquals("No internet connection", text(offline, R.id.no_connection_text));
        assertNull(opened(offline, R.id.last_post_image));
        // Retry finishes the screen and relaunches MainActivity with from set to "splash", the
        // same way the session was resumed.
        Intent again = opened(offline, R.id.retry_btn);
        assertTrue(offline.isFinishing());
        assertOpens(MainActivity.class, again);
        assertEquals("splash", again.getStringExtra("from"));
    }

    @Test
    public void theNewsPictureShowsOnceAndRateUsOpensTheStore() {
        Intent intent = logIn(GUEST, GUEST);
        MainActivity main = start(MainActivity.class, intent);
        // One-element arrays let the waitUntil lambdas store what they find, since a lambda can
        // only read effectively final locals.
        Dialog[] news = new Dialog[1];
        waitUntil(() -> (news[0] = ShadowDialog.getLatestDialog()) != null && news[0].findViewById(R.id.news_title) != null);
        assertEquals("New: festival creatives add-on", ((TextView) news[0].findViewById(R.id.news_title)).getText().toString());
        waitUntil(() -> ((ImageView) news[0].findViewById(R.id.news_image)).getDrawable() != null);
        // The shown news id is saved; this is what the second start checks against, so it does not
        // show the picture again.
        assertEquals(1, prefs("APP_DETAILS").getInt("newsId", 0));
        news[0].findViewById(R.id.close).performClick();
        assertFalse(news[0].isShowing());
        // Rate us opens the app's store page.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=in.cymelor"), opened(main, R.id.rate_us).getData());

        MainActivity again = start(MainActivity.class, intent);
        Intent[] store = new Intent[1];
        // Repeats the tap until it starts something, so the second dashboard has had time to
        // respond before the dialog check below.
        waitUntil(() -> (store[0] = opened(again, R.id.rate_us)) != null);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.news_title));
    }

    @Test
    public void pullingDownReloadsTheDashboardWithoutTheUpdateCheck() throws Exception {
        Intent intent = logIn(GUEST, GUEST);
        MainActivity main = dashboard(intent, "Guest Demo");
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reflection calls
        // it directly because the test cannot drag the view, and a rename of that field in the
        // library breaks this test.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeToRefresh))).onRefresh();
        assertTrue(main.isFinishing());
        Intent again = shadowOf(main).getNextStartedActivity();
        assertOpens(MainActivity.class, again);
        // The refresh restarts MainActivity with from "login" and showUpdate false, so the reload
        // skips the update check.
        assertEquals("login", again.getStringExtra("from"));
        assertFalse(again.getBooleanExtra("showUpdate", true));
    }

    @Test
    public void theShortcutsOpenTheirScreens() {
        MainActivity main = dashboard(logIn(GUEST, GUEST), "Guest Demo");
        Intent post = opened(main, R.id.last_post_image);
        assertOpens(PostDetailsActivity.class, post);
        assertEquals("103", post.getStringExtra("postId"));
        // The last post picture opens post 103, flagged as coming from the dashboard.
        assertTrue(post.getBooleanExtra("isMainActivity", false));

        Intent profile = opened(main, R.id.user_image);
        assertOpens(ProfileActivity.class, profile);
        assertEquals("Guest Demo", ((User) profile.getSerializableExtra("userDetails")).getName());
        assertEquals(Arrays.asList("Facebook", "Instagram", "Twitter", "LinkedIn"), profile.getSerializableExtra("accountsActive"));
        // Logging in with the guest's credentials is not a guest session. Only Skip sets the guest
        // flag, so isGuest is false here.
        assertFalse(profile.getBooleanExtra("isGuest", true));

        // Each row pairs a shortcut's view id with the screen its tap must start.
        Object[][] rows = {{R.id.order, OrderHistoryActivity.class}, {R.id.lucy, AssistanceActivity.class},
                {R.id.analytics, AnalysisOverviewActivity.class}, {R.id.schedule, PostsTabActivity.class},
                {R.id.support, SupportActivity.class}, {R.id.notifications, NotificationActivity.class},
                {R.id.refer, ReferActivity.class}, {R.id.rewards, RewardsActivity.class}, {R.id.offers, OfferActivity.class},
                {R.id.blogs, BlogActivity.class}};
        for (Object[] row : rows) {
            assertOpens((Class<?>) row[1], opened(main, (int) row[0]));
        }
        Intent currentPlan = opened(main, R.id.current_plan);
        assertOpens(PlanDetailsActivity.class, currentPlan);
        // Both plan buttons open PlanDetailsActivity, which tells them apart by the from extra.
        assertEquals("currentPlan", currentPlan.getStringExtra("from"));
        assertFalse(currentPlan.getBooleanExtra("isGuest", true));
        Intent allPlans = opened(main, R.id.all_plan);
        assertOpens(PlanDetailsActivity.class, allPlans);
        assertEquals("allPlan", allPlans.getStringExtra("from"));
    }

    @Test
    public void analyticsAndCurrentPlanFollowEachUsersPackage() {
        MainActivity asha = dashboard(logIn(ASHA, "asha@123"), "Asha Rao");
        // Asha's stored packageId is "0" (see LoginTest), so the current plan text takes the
        // disabled colour.
        assertEquals(asha.getColor(R.color.disabled_accounts), ((TextView) asha.findViewById(R.id.current_plan_text)).getCurrentTextColor());
        for (int id : new int[]{R.id.analytics, R.id.current_plan}) {
            // Without a package, analytics and current plan start nothing and show an alert
            // instead.
            assertNull(opened(asha, id));
            AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("No packages selected", shadowOf(refusal).getMessage().toString());
            refusal.dismiss();
        }

        // The same taps succeed for the guest account, which shows the block follows the user's
        // package rather than the view.
        MainActivity guest = dashboard(logIn(GUEST, GUEST), "Guest Demo");
        assertOpens(AnalysisOverviewActivity.class, opened(guest, R.id.analytics));
        assertOpens(PlanDetailsActivity.class, opened(guest, R.id.current_plan));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = dashboard(logIn(ASHA, "asha@123"), "Asha Rao");
        // The first press only warns with a toast; the second, straight after it, finishes the
        // dashboard.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
