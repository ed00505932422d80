/*
 * Drives the ad and lead campaign screens against the stub server and checks what each shows and
 * starts. Most tests log in as the guest first, then start a screen with an intent. They block
 * with waitUntil until the asynchronous load fills a view, since earlier assertions would see
 * empty fields. The private helpers chain: details logs in and calls open, which starts a details
 * screen with the campaign id extra and waits for its name. downloadsCover and downloadFails then
 * exercise the full-screen cover picture on that screen. downloadFails assigns the static
 * CommonValues.BASE_URL and leaves it changed for the rest of the test.
 */
package in.cymelor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anychart.AnyChartView;
import com.anychart.chart.common.dataentry.ValueDataEntry;
import com.anychart.charts.Cartesian;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import in.cymelor.java.Activity.AdCampaignActivity;
import in.cymelor.java.Activity.AdCampaignDetailsActivity;
import in.cymelor.java.Activity.LeadCampaignActivity;
import in.cymelor.java.Activity.LeadCampaignDetailsActivity;
import in.cymelor.java.Utilities.CommonValues;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CampaignTest extends AppTestBase {

    /** The text of the WhatsApp chat the app opened. */
    static String whatsapp(Activity activity) {
        // Takes the intent the activity started last. Its data must be a URI on the
        // api.whatsapp.com host, and the prefilled message comes back from the text query
        // parameter so callers can compare it whole.
        Intent chat = nextStarted(activity);
        assertEquals("api.whatsapp.com", chat.getData().getHost());
        return chat.getData().getQueryParameter("text");
    }

    private static <T extends Activity> T details(Class<T> screen, String key, String id) {
        logIn(GUEST, GUEST);
        return open(screen, key, id);
    }

    private static <T extends Activity> T open(Class<T> screen, String key, String id) {
        T activity = start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, id));
        // Ad details fill R.id.ad_name, and every other screen class is checked on R.id.lead_name.
        // A non-empty name is the sign that the campaign has loaded, so callers can read the other
        // fields right away.
        waitUntil(() -> text(activity, screen == AdCampaignDetailsActivity.class ? R.id.ad_name : R.id.lead_name).length() > 0);
        return activity;
    }

    /** Opens the cover image full screen, downloads it and checks what the user sees. */
    private static void downloadsCover(Activity activity, int image, String folder) throws Exception {
        // Tapping the picture opens a preview dialog, taken as the latest dialog, so no other
        // dialog may open between the tap and this lookup.
        click(activity, image);
        Dialog preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.download).performClick();
        // The "Downloading...." toast is checked at once, while "Photo saved to device" is awaited
        // because the save finishes asynchronously.
        assertEquals("Downloading....", toast());
        waitUntil(() -> "Photo saved to device".equals(toast()));
        Intent viewer = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/*", viewer.getType());
        // The file lands in external storage under "Hey Social/" plus the folder, named after the
        // campaign; for example, ad 301 gives Hey Social/Ads/Summer sale. A length above zero
        // means bytes were written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Hey Social/" + folder).length() > 0);
        // A second tap on the same preview finds the saved file and reports it instead of
        // downloading again, so this must follow the successful save.
        preview.findViewById(R.id.download).performClick();
        assertEquals("Image Already Exists....", toast());
    }

    /** With the picture's host out of reach, the download is reported as failed and can be tried again. */
    private static void downloadFails(Class<? extends Activity> screen, String key, String id, int image) {
        logIn(GUEST, GUEST);
        // Login runs first so it still reaches the stub server; only then is the base address
        // moved to port 1 on the loopback address, which puts the picture's host out of reach.
        CommonValues.BASE_URL = "http://127.0.0.1:1";
        downloadFailsTwice(open(screen, key, id), image);
    }

    @Test
    public void adsShowTheBudgetAndOpenACampaign() {
        logIn(GUEST, GUEST);
        AdCampaignActivity ads = start(AdCampaignActivity.class);
        RecyclerView list = ads.findViewById(R.id.ads_recycler);
        waitUntil(() -> list.getAdapter() != null);
        // Budget figures: 8000 spent of 20000 leaves 12000 remaining, and the progress bar holds
        // the spent share, 8000 / 20000 × 100 = 40.
        assertEquals("₹ 20000.0", text(ads, R.id.total_amount));
        assertEquals("₹ 8000.0", text(ads, R.id.spent_amount));
        assertEquals("₹ 12000.0", text(ads, R.id.remaining_amount));
        assertEquals(40, ((ProgressBar) ads.findViewById(R.id.determinateBar)).getProgress());
        View card = row(list, 0);
        // Row 0 is campaign 301; its card text and the adId extra the tap sends both carry that
        // id.
        assertEquals("Campaign : 301", text(card, R.id.post_no));
        assertEquals("Summer sale", text(card, R.id.name));
        assertEquals("₹ 5000", text(card, R.id.cost));
        card.performClick();
        Intent open = nextStarted(ads);
        assertEquals(AdCampaignDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("301", open.getStringExtra("adId"));
    }

    @Test
    public void adCampaignRequestGoesToWhatsapp() {
        logIn(GUEST, GUEST);
        AdCampaignActivity ads = start(AdCampaignActivity.class);
        click(ads, R.id.more_post);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ad Campaign Request", ((TextView) dialog.findViewById(R.id.header_text)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edit_details)).setText("Diwali offers, Pune");
        dialog.findViewById(R.id.send_btn).performClick();
        // The message joins with newlines the dialog header, 1 (the guest's stored id, as
        // DashboardTest checks), the guest's login and the typed details.
        assertEquals("Ad Campaign Request\n1\n" + GUEST + "\nDiwali offers, Pune", whatsapp(ads));
    }

    @Test
    public void adDetailsShowTheFiguresAndTheChart() {
        AdCampaignDetailsActivity ad = details(AdCampaignDetailsActivity.class, "adId", "301");
        assertEquals("Summer sale", text(ad, R.id.ad_name));
        assertEquals("₹ 5000.0", text(ad, R.id.total_cost));
        assertEquals("Facebook", text(ad, R.id.ad_platforms));
        assertEquals("Traffic", text(ad, R.id.ad_type));
        assertEquals("01-Mar-2024", text(ad, R.id.ad_start_date));
        assertEquals("31-Mar-2024", text(ad, R.id.ad_end_date));
        assertEquals("Pune", text(ad, R.id.geo));
        assertEquals("18-35", text(ad, R.id.ag));
        assertEquals("12000", text(ad, R.id.reach));
        assertEquals("9.42", text(ad, R.id.cpr));
        assertEquals("Above average", text(ad, R.id.qr));
        // The total splits into cost and tax: 4237.29 + 762.71 = 5000.0, and 762.71 is 18% of
        // 4237.29.
        assertEquals("₹ 4237.29", text(ad, R.id.ad_cost));
        assertEquals("₹ 762.71", text(ad, R.id.gst));
        assertEquals("₹ 5000.0", text(ad, R.id.sub_total));
        AnyChartView chartView = ad.findViewById(R.id.any_chart_view);
        // Reads the first data entry of the first column series straight from the chart object, so
        // the chart must carry Reach with the same 12000 shown in R.id.reach.
        ValueDataEntry reach = (ValueDataEntry) ((Cartesian) chartView.chart).columns.get(0).data.get(0);
        assertEquals("Reach", reach.x);
        assertEquals(12000, reach.value);
        // The progress bar is hidden once the details are in.
        assertEquals(View.GONE, ad.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void adImageOpensFullScreenAndDownloads() throws Exception {
        downloadsCover(details(AdCampaignDetailsActivity.class, "adId", "301"), R.id.ad_image, "Ads/Summer sale");
        // The failure case uses campaign 302 rather than 301, whose picture the first call has
        // just saved.
        downloadFails(AdCampaignDetailsActivity.class, "adId", "302", R.id.ad_image);
    }

    @Test
    public void leadsShowTheBudgetAndOpenACampaign() {
        logIn(GUEST, GUEST);
        LeadCampaignActivity leads = start(LeadCampaignActivity.class);
        RecyclerView list = leads.findViewById(R.id.ads_recycler);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("Lead Gen Campaign", text(leads, R.id.heading_text));
        assertEquals("₹ 10000.0", text(leads, R.id.total_amount));
        assertEquals("₹ 2000.0", text(leads, R.id.remaining_amount));
        // The lead list reuses the ad list's layout ids but hides the more_post button, which on
        // the ad screen opens the WhatsApp request dialog.
        assertEquals(View.GONE, leads.findViewById(R.id.more_post).getVisibility());
        // Row 1 is campaign 402, "Corporate orders", sent as the leadId extra.
        View card = row(list, 1);
        assertEquals("Corporate orders", text(card, R.id.name));
        card.performClick();
        Intent open = nextStarted(leads);
        assertEquals(LeadCampaignDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("402", open.getStringExtra("leadId"));
    }

    @Test
    public void leadDetailsShowTheTargetingAndOpenTheDownloadLink() {
        LeadCampaignDetailsActivity lead = details(LeadCampaignDetailsActivity.class, "leadId", "401");
        assertEquals("₹ 3000.0", text(lead, R.id.lead_cost));
        assertEquals("Lead generation", text(lead, R.id.lead_type));
        assertEquals("01-Mar-2024", text(lead, R.id.lead_start_date));
        assertEquals("Sex: All", text(lead, R.id.gender));
        assertEquals("Geography: Pune", text(lead, R.id.geo));
        assertEquals("Age group: 25-54", text(lead, R.id.ag));
        assertEquals("Interest: Events", text(lead, R.id.intrst));
        assertEquals("85", text(lead, R.id.lead_result));
        click(lead, R.id.download_btn);
        Intent link = nextStarted(lead);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The download button opens the lead file as a link: the stub server's base address
        // followed by /media/leads/ and the campaign id with .csv.
        assertEquals(StubServer.start() + "/media/leads/401.csv", link.getDataString());
    }

    @Test
    public void leadImageOpensFullScreenAndDownloads() throws Exception {
        downloadsCover(details(LeadCampaignDetailsActivity.class, "leadId", "402"), R.id.lead_image, "Leads/Corporate orders");
        downloadFails(LeadCampaignDetailsActivity.class, "leadId", "401", R.id.lead_image);
    }

    @Test
    public void unknownCampaignShowsTheServersMessage() {
        logIn(GUEST, GUEST);
        start(AdCampaignDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AdCampaignDetailsActivity.class).putExtra("adId", "999"));
        // The stub server does not know campaign 999. Instead of filling the fields, the screen
        // shows the server's own message as a toast.
        waitUntil(() -> "No ad campaign 999".equals(toast()));
    }

    @Test
    public void unreachableServerShowsTheServerIssueAndRetries() {
        logIn(GUEST, GUEST);
        serverUnreachable();
        AdCampaignActivity ads = start(AdCampaignActivity.class);
        View issue = ads.findViewById(R.id.no_connection_include);
        waitUntil(() -> issue.getVisibility() == View.VISIBLE);
        assertEquals("Server issue, please try again later", text(ads, R.id.no_connection_text));
        click(ads, R.id.retry_btn);
        // Retry finishes the screen and starts a new AdCampaignActivity, so the reload happens in
        // a fresh instance rather than in place.
        assertTrue(ads.isFinishing());
        assertEquals(AdCampaignActivity.class.getName(), nextStarted(ads).getComponent().getClassName());
    }
}
