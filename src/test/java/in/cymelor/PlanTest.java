/*
 * Robolectric tests for the plan screen in its two modes, chosen by the from extra: the client's
 * current plan, with overview, details and billing tabs, and the catalogue of all plans. plans
 * starts the screen as the dashboard would and waits for the pager adapter. page selects a tab and
 * forces the pager to build that tab's fragment. listRow and struck read single rows and the
 * strike-through flag. Bill downloads, cancellation, the guest refusal and plan requests are
 * checked against the figures the server returns.
 */
package in.cymelor;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import in.cymelor.java.Activity.CancelOrderActivity;
import in.cymelor.java.Activity.PlanDetailsActivity;

import static in.cymelor.CampaignTest.whatsapp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlanTest extends AppTestBase {

    /** Opens the plan screen as the dashboard does and waits for its tabs. */
    private static PlanDetailsActivity plans(String from, boolean isGuest) {
        PlanDetailsActivity plans = start(PlanDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlanDetailsActivity.class)
                .putExtra("from", from).putExtra("isGuest", isGuest));
        // The pager adapter is set only once the plan data has loaded, so its presence is the
        // signal that the tabs are ready.
        waitUntil(() -> ((ViewPager) plans.findViewById(R.id.view_pager)).getAdapter() != null);
        return plans;
    }

    /** Selects the tab as the user does and returns the page it shows. */
    private static View page(PlanDetailsActivity plans, int position) {
        TabLayout tabs = plans.findViewById(R.id.tabs);
        tabs.getTabAt(position).select();
        ViewPager pager = plans.findViewById(R.id.view_pager);
        // A fixed 1080 by 4000 measure and layout gives the pager a size so it can create the
        // selected page, and idling the main looper then runs the queued fragment work.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup relies on the tag FragmentPagerAdapter gives each page, built from the pager
        // id and the position; a page that was never created yields null and fails on getView.
        return plans.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    private static View listRow(View page, int list, int position) {
        ListView rows = page.findViewById(list);
        // Asking the adapter for a fresh row view, with nothing to recycle, works even when the
        // list has not laid that row out.
        return rows.getAdapter().getView(position, null, rows);
    }

    private static boolean struck(View view, int id) {
        // True when the text view's paint carries the strike-through bit, which is how crossed-out
        // prices and features are drawn.
        return (((TextView) view.findViewById(id)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    @Test
    public void currentPlanShowsOverviewDetailsAndBilling() {
        logIn(GUEST, GUEST);
        PlanDetailsActivity plans = plans("currentPlan", false);
        assertEquals("Your current plan", text(plans, R.id.heading_text));
        TabLayout tabs = plans.findViewById(R.id.tabs);
        // With from set to currentPlan, the third tab is Billing.
        assertEquals("Billing", tabs.getTabAt(2).getText().toString());
        View overview = page(plans, 0);
        assertEquals("Enterprise", text(overview, R.id.package_name));
        assertEquals("01-Jan-2024", text(overview, R.id.starting_date));
        assertEquals("31-Dec-2024", text(overview, R.id.ending_date));
        assertEquals("29999", text(overview, R.id.actual_price));
        assertEquals("24999", text(overview, R.id.net_total));
        // Row 1 of the add-ons list joins the name and the price into one label.
        assertEquals("Festival creatives : ₹1499", text(listRow(overview, R.id.add_ons_listview, 1), R.id.feature_name));

        View details = page(plans, 1);
        View posts = listRow(details, R.id.features_listview, 0);
        assertEquals("Posts per month", text(posts, R.id.feature_name));
        assertEquals(" : 60", text(posts, R.id.feature_value));
        // Row 4 has no value, so its value view is hidden rather than left empty, and the name in
        // row 5 is crossed out.
        assertEquals(View.GONE, listRow(details, R.id.features_listview, 4).findViewById(R.id.feature_value).getVisibility());
        assertTrue(struck(listRow(details, R.id.features_listview, 5), R.id.feature_name));

        View billing = page(plans, 2);
        assertEquals("12 MG Road, Pune 411001", text(billing, R.id.address));
        assertEquals("₹ 27497", text(billing, R.id.service_charge_amnt));
        assertEquals("₹ 4949", text(billing, R.id.gst_amnt));
        assertEquals("₹ 13558", text(billing, R.id.ad_amnt));
        assertEquals("₹ 2442", text(billing, R.id.ad_gst_amnt));
        // The figures agree with each other: 27497 + 4949 + 13558 + 2442 = 48446, and taking away
        // the 5499 saving gives the net total 42947; 4949 and 5499 are 18% and 20% of 27497,
        // rounded down.
        assertEquals("₹ 48446", text(billing, R.id.sub_total_amnt));
        assertEquals("₹ 42947", text(billing, R.id.net_total_amount));
        assertEquals("Festive 20% (FEST20)", text(billing, R.id.offers_applied));
        assertEquals("You saved ₹ 5499", text(billing, R.id.saved_amnt));
    }

    /** Downloads the Billing tab's bill as the signed-in client, checks that it opens, and returns its text. */
    private static String downloadedBill(String name) throws Exception {
        PlanDetailsActivity plans = plans("currentPlan", false);
        // The pdf button lives on the Billing page, so that page is built first.
        page(plans, 2).findViewById(R.id.pdf).performClick();
        assertEquals("Downloading....", toast());
        // Writing the file is asynchronous; the success toast marks its end, after which the
        // viewer intent has been started.
        waitUntil(() -> "Bill Downloaded Successfully".equals(toast()));
        Intent viewer = nextStarted(plans);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // Toasts are cleared so that a later download cannot be satisfied by this download's
        // success toast.
        ShadowToast.reset();
        // ISO-8859-1 maps every byte to one character, so the PDF bytes survive unchanged and its
        // literal strings can be searched as text.
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Hey Social/Bill Pdf/" + name).toPath()),
                StandardCharsets.ISO_8859_1);
    }

    @Test
    public void billPdfDownloadsAndOpensWithTheClientsFigures() throws Exception {
        logIn(GUEST, GUEST);
        String guest = downloadedBill("bill_1.pdf");
        // The file must start with the PDF header and hold the client's name and net total as
        // literal strings in parentheses.
        assertTrue(guest.startsWith("%PDF-"));
        assertTrue(guest.contains("(Bill of Guest Demo)"));
        assertTrue(guest.contains("(Net total: Rs. 42947)"));

        // Signing in as another client and downloading again must produce a separate file with
        // that client's own figures.
        logIn("ravi@kulkarnitea.example", "ravi@123");
        String ravi = downloadedBill("bill_3.pdf");
        assertTrue(ravi.contains("(Bill of Ravi Kulkarni)"));
        assertTrue(ravi.contains("(Net total: Rs. 9439)"));
    }

    @Test
    public void cancelOpensTheCancellationOrTellsGuestsItIsNotForThem() {
        logIn(GUEST, GUEST);
        PlanDetailsActivity plans = plans("currentPlan", false);
        page(plans, 0).findViewById(R.id.cancel_order).performClick();
        // A signed-in client's cancel tap opens the cancellation screen.
        assertEquals(CancelOrderActivity.class.getName(), nextStarted(plans).getComponent().getClassName());

        // The same screen opened with isGuest true refuses with a dialog and starts no activity.
        PlanDetailsActivity guest = plans("currentPlan", true);
        page(guest, 0).findViewById(R.id.cancel_order).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This feature is not available for guest users.", shadowOf(dialog).getMessage().toString());
        assertEquals("Got It", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(null, shadowOf(guest).getNextStartedActivity());
    }

    @Test
    public void userWithoutAPlanGetsTheServersMessage() {
        logIn(ASHA, "asha@123");
        // This account has no package and no isGuest extra is passed; the test waits for the
        // server's toast instead of the pager adapter.
        start(PlanDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlanDetailsActivity.class).putExtra("from", "currentPlan"));
        waitUntil(() -> "No package selected".equals(toast()));
    }

    @Test
    public void allPlansShowPricesAndFeatures() {
        logIn(GUEST, GUEST);
        PlanDetailsActivity plans = plans("allPlan", false);
        assertEquals("Plans & Pricing", text(plans, R.id.heading_text));
        // In allPlan mode the heading changes and a description line appears.
        assertEquals(View.VISIBLE, plans.findViewById(R.id.description_text).getVisibility());
        TabLayout tabs = plans.findViewById(R.id.tabs);
        // There are four plans, one per tab; index 3 is Enterprise and index 2 is SMB.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Enterprise", tabs.getTabAt(3).getText().toString());
        View smb = page(plans, 2);
        assertEquals("SMB", text(smb, R.id.package_name));
        assertEquals("₹ 14999", text(smb, R.id.actual_price));
        // Catalogue prices show the list price struck through beside the offer.
        assertTrue(struck(smb, R.id.actual_price));
        assertEquals("₹ 12999", text(smb, R.id.offered_prize));
        assertEquals(" : 2 per month", text(listRow(smb, R.id.features_listview, 3), R.id.feature_value));
    }

    @Test
    public void startAPlanGoesToWhatsappExceptForTheOwnPlan() {
        logIn(GUEST, GUEST);
        // The packageId is written after signing in, so it replaces whatever the sign-in stored,
        // and it makes the plan on tab 1 the client's own.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_DETAILS", 0).edit().putString("packageId", "2").commit();
        PlanDetailsActivity plans = plans("allPlan", false);
        // The client's own plan has no start button; the other plans keep theirs.
        assertEquals(View.GONE, page(plans, 1).findViewById(R.id.start).getVisibility());
        View starter = page(plans, 0).findViewById(R.id.start);
        assertNotEquals(View.GONE, starter.getVisibility());
        starter.performClick();
        // The request carries the title, client id 1, the account email and the chosen plan's
        // name.
        assertEquals("Package Request\n1\n" + GUEST + "\nStarter", whatsapp(plans));
    }

    @Test
    public void enterprisePlanApplicationGoesToWhatsapp() {
        logIn(GUEST, GUEST);
        PlanDetailsActivity plans = plans("allPlan", false);
        // Enterprise, on tab 3, has an apply button instead of a start button, and its request
        // carries no plan name.
        page(plans, 3).findViewById(R.id.apply_now).performClick();
        assertEquals("Enterprise Plan Request\n1\n" + GUEST, whatsapp(plans));
    }
}
