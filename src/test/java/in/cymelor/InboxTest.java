/*
 * Opens the notification, offer and reward lists and checks the first rows' texts and lock icons,
 * or the empty texts for a freshly registered client. Each row check goes through the local row
 * helper, which waits for the list's adapter before returning a laid-out row.
 */
package in.cymelor;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import in.cymelor.java.Activity.NotificationActivity;
import in.cymelor.java.Activity.OfferActivity;
import in.cymelor.java.Activity.RewardsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications, offers and reward coupons of the signed-in client. */
public class InboxTest extends AppTestBase {

    /** Waits for the list to be filled, lays it out and returns the row at the position. */
    static View row(Activity screen, int listId, int position) {
        // Overloads the base row(list, position): it first finds the list by id and waits until
        // its adapter is set.
        RecyclerView list = screen.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null);
        return row(list, position);
    }

    @Test
    public void notificationsShowTheirTextAndDate() {
        logIn(ASHA, "asha@123");
        View row = row(start(NotificationActivity.class), R.id.notification_recycler, 0);
        assertEquals("Welcome! Pick a plan to unlock analytics", text(row, R.id.notification_content));
        assertEquals("01-Mar-2024", text(row, R.id.notification_date));
    }

    @Test
    public void offersShowTheirCodeAndExpiryWithoutALock() {
        logIn(ASHA, "asha@123");
        View row = row(start(OfferActivity.class), R.id.offer_recycler, 0);
        assertEquals("First plan 15%", text(row, R.id.name));
        assertEquals("15% off your first plan", text(row, R.id.desc));
        assertEquals("FIRST15", text(row, R.id.coupon_code));
        assertEquals("Offer expires on 30-06-2024", text(row, R.id.coupon_date));
        // Offers carry no lock, so both the lock image and its text are hidden.
        assertEquals(View.GONE, row.findViewById(R.id.unlock_image).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.unlock_text).getVisibility());
    }

    @Test
    public void rewardsShowTheCodeOnlyWhenUnlocked() {
        logIn(GUEST, GUEST);
        RewardsActivity screen = start(RewardsActivity.class);
        View unlocked = row(screen, R.id.reward_recycler, 0);
        assertEquals("Referral reward", text(unlocked, R.id.name));
        assertEquals("RWD500", text(unlocked, R.id.coupon_code));
        assertEquals("Reward expires on 31-12-2024", text(unlocked, R.id.coupon_date));
        View locked = row(screen, R.id.reward_recycler, 1);
        assertEquals("Loyalty reward", text(locked, R.id.name));
        // A locked reward hides its code behind a run of one or more "|" characters, which the
        // regex requires.
        assertTrue(text(locked, R.id.coupon_code).matches("\\|+"));
        // The unlocked and locked rows differ in the resource their lock image's background was
        // created from.
        assertEquals(R.drawable.ic_unlock, shadowOf(unlocked.findViewById(R.id.unlock_image).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_lock_, shadowOf(locked.findViewById(R.id.unlock_image).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aNewClientSeesTheEmptyTexts() {
        // A new client registers first, with the password entered twice. nextStarted takes the
        // screen the registration started, and only then are the three lists opened.
        nextStarted(personal("Ravi Kumar", "ravi@kumar.example", "9876543210", "ravi@123", "ravi@123"));
        // All three screens are started before any wait. Each empty text is then awaited in turn,
        // matched by index to its screen.
        Activity[] screens = {start(NotificationActivity.class), start(OfferActivity.class), start(RewardsActivity.class)};
        int[] empty = {R.id.no_notifications, R.id.no_offers, R.id.no_rewards};
        for (int i = 0; i < screens.length; i++) {
            View text = screens[i].findViewById(empty[i]);
            waitUntil(() -> text.getVisibility() == View.VISIBLE);
        }
    }
}
