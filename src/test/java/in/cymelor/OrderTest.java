/*
 * Robolectric tests for the cancellation screen and the order history. Each test signs in first,
 * drives the real activities, and waits on a view that fills in only once the server's reply has
 * arrived. The cancellation checks share cancelOrder for that wait. Outgoing intents are read one
 * at a time with nextStarted, so each click is followed by exactly one read.
 */
package in.cymelor;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

import in.cymelor.java.Activity.CancelOrderActivity;
import in.cymelor.java.Activity.OrderHistoryActivity;

import static in.cymelor.CampaignTest.whatsapp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTestBase {

    /**
     * Signs in as the guest and returns the screen once its plan name reads Enterprise, which
     * marks the plan request as answered; checks made earlier would see empty fields.
     */
    private static CancelOrderActivity cancelOrder() {
        logIn(GUEST, GUEST);
        CancelOrderActivity cancel = start(CancelOrderActivity.class);
        waitUntil(() -> text(cancel, R.id.package_name).equals("Enterprise"));
        return cancel;
    }

    @Test
    public void cancellationRequestShowsThePlanAndGoesToWhatsapp() {
        CancelOrderActivity cancel = cancelOrder();
        TextView mrp = cancel.findViewById(R.id.actual_prize);
        assertEquals("₹ 29999", mrp.getText().toString());
        // The list price is drawn struck through next to the offered price; the strike-through is
        // one bit of the paint flags, so it is masked out and tested for non-zero.
        assertTrue((mrp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("₹ 24999", text(cancel, R.id.offered_prize));
        // The third reason becomes the fourth line of the message checked below.
        click(cancel, R.id.rb3);
        type(cancel, R.id.comment, "Results too slow");
        click(cancel, R.id.proceed_btn);
        // The message lines are the request title, the client id 1, the account email, the chosen
        // reason and the typed comment, in that order.
        assertEquals("Cancel Order Request\n1\n" + GUEST + "\nI did not see results\nResults too slow", whatsapp(cancel));
        // Sending also empties the comment box.
        assertEquals("", ((EditText) cancel.findViewById(R.id.comment)).getText().toString());
    }

    @Test
    public void cancellationWithTheServerUnreachableSaysSo() {
        logIn(GUEST, GUEST);
        // The server is cut off only after signing in, so sign-in still succeeds and only the plan
        // request fails.
        serverUnreachable();
        start(CancelOrderActivity.class);
        waitUntil(() -> "oops server error".equals(toast()));
    }

    @Test
    public void policiesAndFaqOpenInTheBrowser() {
        CancelOrderActivity cancel = cancelOrder();
        int[] links = {R.id.refund_policy, R.id.cancel_policy, R.id.faq};
        String[] pages = {"refund-policy", "cancel-policy", "faq"};
        // Each click starts one browser intent and nextStarted takes it off the queue, so links
        // and pages are paired by index.
        for (int i = 0; i < links.length; i++) {
            click(cancel, links[i]);
            Intent browser = nextStarted(cancel);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://website.example/" + pages[i] + "/", browser.getDataString());
        }
    }

    @Test
    public void orderHistoryShowsAmountForActiveAndBillingForClosedOrders() {
        logIn(GUEST, GUEST);
        OrderHistoryActivity history = start(OrderHistoryActivity.class);
        ExpandableListView orders = history.findViewById(R.id.order_lv);
        waitUntil(() -> orders.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = orders.getExpandableListAdapter();
        // Three orders come back: group 0 is an active add-on and group 2 a closed one.
        assertEquals(3, adapter.getGroupCount());
        // Expanding group 0 first makes isGroupExpanded report true, which the header shows with
        // the down arrow drawable.
        orders.expandGroup(0);
        View header = adapter.getGroupView(0, orders.isGroupExpanded(0), null, orders);
        assertEquals("Festival creatives", text(header, R.id.item));
        assertEquals(R.drawable.ic_down, shadowOf(header.findViewById(R.id.icon).getBackground()).getCreatedFromResId());
        View active = adapter.getChildView(0, 0, true, null, orders);
        assertEquals("1499", text(active, R.id.amount));
        assertEquals("05-Jan-2024", text(active, R.id.order_date));
        assertEquals("31-Dec-2024", text(active, R.id.end_date));
        assertEquals("Add-on", text(active, R.id.order_type));
        // An active order shows the amount block and hides the billing block; the closed order
        // checked below does the reverse.
        assertEquals(View.VISIBLE, active.findViewById(R.id.amount_ll).getVisibility());
        assertEquals(View.GONE, active.findViewById(R.id.billing_ll).getVisibility());
        View closed = adapter.getChildView(2, 0, true, null, orders);
        assertEquals("Closed", text(closed, R.id.billing_status));
        assertEquals("7999", text(closed, R.id.billing_amount));
        assertEquals(View.GONE, closed.findViewById(R.id.amount_ll).getVisibility());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.billing_ll).getVisibility());
    }
}
