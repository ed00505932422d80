/*
 * Pins down the rules the screens rely on: how JsonParser maps partial or malformed responses, how
 * login state is stored and used by the splash routing, how CommonMethods formats counts, dates
 * and emails, and how screens react to a failed or absent connection. Parser tests call JsonParser
 * directly on literal JSON with no screen involved. Routing tests log in or skip first, then let
 * the splash's delay run and check where it sends the user, so they depend on what those earlier
 * calls stored.
 */
package in.cymelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import in.cymelor.java.Activity.BlogActivity;
import in.cymelor.java.Activity.LoginActivity;
import in.cymelor.java.Activity.MainActivity;
import in.cymelor.java.Activity.NotificationActivity;
import in.cymelor.java.Activity.ReferActivity;
import in.cymelor.java.Activity.SplashActivity;
import in.cymelor.java.Entities.Attributes;
import in.cymelor.java.Entities.Notifications;
import in.cymelor.java.Entities.Packages;
import in.cymelor.java.Entities.Posts;
import in.cymelor.java.Entities.User;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.JsonParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the screens rest on: response parsing, stored user, formatting helpers, error paths. */
public class RulesTest extends AppTestBase {

    /**
     * An instance field, so JUnit gives each test a fresh parser.
     */
    private final JsonParser parser = new JsonParser();

    /** Runs the splash's delayed routing and returns the screen it opens. */
    private static Intent splashRoute() {
        SplashActivity splash = start(SplashActivity.class);
        // Idling the main looper for two seconds runs the splash's delayed routing, which starting
        // the screen alone does not trigger.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return nextStarted(splash);
    }

    private static void waitForName(Intent main, String name) {
        // The dashboard shows the name only after its load completes, so the check polls.
        TextView shown = start(MainActivity.class, main).findViewById(R.id.user_name);
        waitUntil(() -> name.equals(shown.getText().toString()));
    }

    @Test
    public void clientKeysAreOptionalAndPartsAreReadWhereTheyStand() {
        // A client object holding only id and name still parses, leaving other fields at defaults
        // such as a null email; an empty object gives id 0.
        User partial = parser.getUserDetails("{\"client_details\":{\"client_id\":7,\"client_name\":\"Ravi\"}}");
        assertEquals(7, partial.getId());
        assertEquals("Ravi", partial.getName());
        assertNull(partial.getEmail());
        assertEquals(0, parser.getUserDetails("{}").getId());

        // last_post_attributes sits beside last_post, not inside it.
        Posts last = parser.getLastPostDetails("{\"client_details\":{\"last_post\":{\"post_id\":5,\"post_name\":\"Brunch\"},"
                + "\"last_post_attributes\":[{\"attribute_name\":\"Reach\",\"value\":1200}]}}");
        assertEquals(5, last.getPostId());
        assertEquals("Brunch", last.getPostName());
        assertEquals(1200, last.getAttributeList().get(0).getAttributeValue());

        // active_accounts are copied only for a response that names the client.
        assertEquals(Arrays.asList("Facebook"), parser.getActiveAccounts(
                "{\"client_details\":{\"client_id\":7,\"active_accounts\":[\"Facebook\"]}}"));
        // Without client_id the accounts list stays empty even though the array is present.
        assertTrue(parser.getActiveAccounts("{\"client_details\":{\"active_accounts\":[\"Facebook\"]}}").isEmpty());
    }

    @Test
    public void anIncompleteItemEndsTheListButKeepsTheOnesBefore() {
        // The second item lacks created_date: parsing stops there, so the first is kept, the third
        // is dropped and the size is 1.
        ArrayList<Notifications> notifications = parser.getNotifications("{\"notifications\":["
                + "{\"notification_id\":1,\"notification_content\":\"a\",\"created_date\":\"2024-03-01\"},"
                + "{\"notification_id\":2,\"notification_content\":\"b\"},"
                + "{\"notification_id\":3,\"notification_content\":\"c\",\"created_date\":\"2024-03-03\"}]}");
        assertEquals(1, notifications.size());
        assertEquals("a", notifications.get(0).getNotificationContent());
        // A response without any offers key gives an empty list rather than null.
        assertTrue(parser.getOffersList("{\"status\":true}").isEmpty());
        // A post's accounts have only optional keys: an empty one is still listed.
        assertEquals(2, parser.getPostDetails("{\"accounts\":[{\"socialmedia_name\":\"Facebook\"},{}]}").size());
    }

    @Test
    public void packageValuesGoWhereThePlansShowThem() {
        String plans = "{\"package_1\":{\"package_id\":1,\"package_name\":\"Starter\",\"package_mrp\":\"5000\",\"package_price\":\"3999\","
                + "\"features\":[{\"feature_name\":\"Posts\",\"feature_value\":\"8\",\"feature_status\":\"1\"},"
                + "{\"feature_name\":\"Ads\",\"feature_value\":\"-\",\"feature_status\":0}]}}";
        Packages starter = parser.getPackageDetails(plans, "package_1");
        // package_mrp feeds the actual price and package_price the offered one.
        assertEquals("5000", starter.getActualPrice());
        assertEquals("3999", starter.getOfferedPrice());
        // A package key that is absent gives a Packages with empty fields rather than null.
        assertNull(parser.getPackageDetails(plans, "package_2").getPackageName());
        ArrayList<Packages> features = parser.getAllPackageFeatures(plans, "package_1");
        // A status given as the string "1" leaves the first feature unstruck, while a numeric 0
        // strikes the second, so both forms must be read.
        assertFalse(features.get(0).isStriked());
        assertTrue(features.get(1).isStriked());
        ArrayList<Attributes> likes = parser.getOverViewByDay("{\"likes\":{\"total\":\"12\",\"list\":["
                + "{\"socialmedia_name\":\"Facebook\",\"value\":7,\"color_code\":\" #3b5998 \"},"
                + "{\"socialmedia_name\":\"Instagram\",\"value\":5,\"color_code\":\"#e1306c\"}]}}", "likes", "list", "total");
        // The overall total is copied onto every item, so the second carries "12" as well; color
        // codes lose the spaces around them.
        assertEquals("12", likes.get(1).getAttributeTotal());
        assertEquals("#3b5998", likes.get(0).getAttributeColor());
    }

    @Test
    public void reLoginKeepsTheStoredPassword() {
        logIn(ASHA, "asha@123");
        // A stored user's splash goes to the dashboard and signs in again; afterwards the saved
        // password and username must still be in place.
        Intent main = splashRoute();
        assertEquals("splash", main.getStringExtra("from"));
        waitForName(main, "Asha Rao");
        assertEquals("asha@123", userDetails().getString("password", null));
        assertEquals(ASHA, userDetails().getString("userName", null));
    }

    @Test
    public void aGuestIsNotTakenForAStoredUser() {
        LoginActivity login = start(LoginActivity.class);
        // Skipping login makes a guest session flagged isGuest with package 4 and no name,
        // username or password stored, so the splash treats it as logged out and opens login
        // again.
        click(login, R.id.skip);
        waitForName(nextStarted(login), "Guest Demo");
        assertTrue(userDetails().getBoolean("isGuest", false));
        assertEquals("4", userDetails().getString("packageId", null));
        assertFalse(userDetails().contains("name") || userDetails().contains("userName") || userDetails().contains("password"));
        assertEquals(LoginActivity.class.getName(), splashRoute().getComponent().getClassName());
    }

    @Test
    public void countsGetASuffix() {
        // Below 1000 counts stay plain, above they get one decimal and a suffix: 12345 gives
        // 12.3K, 999999 shows as 1.0M rather than 1000.0K, and B is the largest suffix, so five
        // trillion reads 5000.0B.
        assertEquals("999", CommonMethods.convertToSuffix(999));
        assertEquals("1.0K", CommonMethods.convertToSuffix(1000));
        assertEquals("12.3K", CommonMethods.convertToSuffix(12345));
        assertEquals("1.0M", CommonMethods.convertToSuffix(999999));
        assertEquals("3.4B", CommonMethods.convertToSuffix(3400000000L));
        assertEquals("5000.0B", CommonMethods.convertToSuffix(5000000000000L));
    }

    @Test
    public void datesAreReformattedOrLeftBlank() {
        // Only the leading part matching the input pattern is parsed, so the trailing time is
        // ignored; text that does not parse yields an empty string rather than an exception.
        assertEquals("05-Mar-2024", CommonMethods.getFormattedDateTime("2024-03-05 14:30:00", "yyyy-MM-dd", "dd-MMM-yyyy"));
        assertEquals("", CommonMethods.getFormattedDateTime("soon", "yyyy-MM-dd", "dd-MMM-yyyy"));
        assertEquals("Tuesday", CommonMethods.getDayFromDateString("05-Mar-2024", "dd-MMM-yyyy"));
        assertEquals("", CommonMethods.getDayFromDateString("", "dd-MMM-yyyy"));
        // The time helper takes a full date-time and gives 12-hour time with AM or PM.
        assertEquals("02:30 PM", CommonMethods.getFormattedTime("2024-03-05 14:30:00"));
    }

    @Test
    public void emailFormat() {
        // Needs an @ and a dot in the domain; a space in place of the @ fails as well.
        assertTrue(CommonMethods.isEmailFormatCorrect("asha@raobakes.example"));
        assertFalse(CommonMethods.isEmailFormatCorrect("asha@raobakes"));
        assertFalse(CommonMethods.isEmailFormatCorrect("asha raobakes.example"));
    }

    @Test
    public void serverIssueOffersARetryThatRestartsTheScreen() {
        logIn(ASHA, "asha@123");
        // With the server down the screen shows its no-connection layout with the server-issue
        // text, and a tap that needs the loaded code toasts a generic error.
        serverUnreachable();
        ReferActivity screen = start(ReferActivity.class);
        View layout = screen.findViewById(R.id.no_connection_include);
        waitUntil(() -> layout.getVisibility() == View.VISIBLE);
        assertEquals("Server issue, please try again later",
                text(screen, R.id.no_connection_text));
        click(screen, R.id.refer_code_layout);
        assertEquals("something went wrong", toast());
        // Retry finishes the screen and starts an intent equal to the one it was opened with, so
        // it reloads from scratch.
        click(screen, R.id.retry_btn);
        assertTrue(screen.isFinishing());
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertTrue(again.filterEquals(screen.getIntent()));
    }

    @Test
    public void offlineScreensSayThereIsNoConnection() {
        logIn(ASHA, "asha@123");
        goOffline();
        // Offline with the server also down, the message names the connection, not the server, so
        // the connectivity check decides the text first.
        serverUnreachable();
        for (Activity screen : new Activity[]{start(NotificationActivity.class), start(BlogActivity.class)}) {
            View layout = screen.findViewById(R.id.no_connection_include);
            waitUntil(() -> layout.getVisibility() == View.VISIBLE);
            assertEquals("No internet connection", text(screen, R.id.no_connection_text));
        }
    }
}
