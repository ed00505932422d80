/*
 * analytics() signs the GUEST client in and returns the intent that the dashboard's Analytics
 * button starts; overview() opens it and waits for the first totals; tapAccount() follows a card
 * to the account status screen. The tests check period switching, the cards list growing from
 * three to four and back, the status screen's details and chart, the six shortcut buttons, and the
 * server-error view with its retry.
 */
package in.cymelor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import in.cymelor.java.Activity.AnalysisOverviewActivity;
import in.cymelor.java.Activity.MainActivity;
import in.cymelor.java.Activity.SocialMediaOverviewActivity;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnalysisTest extends AppTestBase {

    /** Signs in the client with a package and opens Analytics from the dashboard. */
    private static Intent analytics() {
        // GUEST serves as both e-mail and password; the later assertions expect this client to
        // have the Enterprise package.
        MainActivity main = start(MainActivity.class, logIn(GUEST, GUEST));
        click(main, R.id.analytics);
        // nextStarted polls the looper, so an activity started only after a response arrives is
        // still caught.
        return nextStarted(main);
    }

    private static AnalysisOverviewActivity overview() {
        AnalysisOverviewActivity overview = start(AnalysisOverviewActivity.class, analytics());
        // Reach stays empty until the first period's response arrives, so every test starts from
        // loaded totals.
        waitUntil(() -> !text(overview, R.id.post_reach).isEmpty());
        return overview;
    }

    /** Taps a row of the big account list. */
    private static Intent tapAccount(AnalysisOverviewActivity overview, int row) {
        ListView cards = overview.findViewById(R.id.accounts_list2);
        // getChildAt indexes laid-out rows, not adapter positions; with the list at its top the
        // two agree.
        cards.getChildAt(row).performClick();
        // The intent is only read, not launched, so the caller decides whether to start the status
        // screen.
        return shadowOf(overview).getNextStartedActivity();
    }

    @Test
    public void overviewShowsThePackageAndTheChosenPeriodsTotals() {
        AnalysisOverviewActivity overview = overview();
        assertEquals("Sample Bakes", text(overview, R.id.company_name));
        assertEquals("Enterprise", text(overview, R.id.package_name));
        assertEquals("01-Jan-2024", text(overview, R.id.from_date));
        assertEquals("31-Dec-2024", text(overview, R.id.to_date));
        // The first period, "Yesterday", is loaded on opening.
        assertEquals("1.1K", text(overview, R.id.post_reach));
        assertEquals("144", text(overview, R.id.post_likes));
        assertEquals("62", text(overview, R.id.post_engagements));

        ((Spinner) overview.findViewById(R.id.overview_days)).setSelection(2);
        waitUntil(() -> text(overview, R.id.post_reach).equals("16.4K"));
        assertEquals("1.7K", text(overview, R.id.post_likes));
        assertEquals("670", text(overview, R.id.post_engagements));
        PieChartView likes = overview.findViewById(R.id.like_graph);
        // The pie and its legend list must agree in count.
        assertEquals(4, likes.getPieChartData().getValues().size());
        assertEquals(4, ((RecyclerView) overview.findViewById(R.id.likes_graph_values)).getAdapter().getItemCount());
        // Selecting slice 0 makes the screen show a toast of the slice's name and value.
        likes.selectValue(new SelectedValue(0, 0, SelectedValue.SelectedValueType.NONE));
        assertEquals("Facebook : 454", toast());
    }

    @Test
    public void accountCardsShowThreeUntilMoreIsTapped() {
        AnalysisOverviewActivity overview = overview();
        ListView names = overview.findViewById(R.id.accounts_listView);
        ListView cards = overview.findViewById(R.id.accounts_list2);
        // The names list holds all four accounts while the cards list shows only three until More
        // is tapped.
        assertEquals(4, names.getAdapter().getCount());
        assertEquals(3, cards.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row, so the check does not depend
        // on layout.
        View first = cards.getAdapter().getView(0, null, cards);
        assertEquals("Facebook", text(first, R.id.account_name));
        assertEquals("1250 Followers", text(first, R.id.account_description));

        click(overview, R.id.more_btn);
        assertEquals(4, cards.getAdapter().getCount());
        assertEquals(View.VISIBLE, overview.findViewById(R.id.less_btn).getVisibility());
        click(overview, R.id.less_btn);
        assertEquals(3, cards.getAdapter().getCount());
        assertEquals(View.VISIBLE, overview.findViewById(R.id.more_btn).getVisibility());
    }

    @Test
    public void tappingAnAccountOpensItsStatus() {
        Intent status = tapAccount(overview(), 1);
        assertEquals(SocialMediaOverviewActivity.class.getName(), status.getComponent().getClassName());
        // The second card's account carries id 2, passed on as the accountId extra.
        assertEquals(2, status.getIntExtra("accountId", 0));
    }

    @Test
    public void accountStatusShowsFansDetailsAndChart() {
        SocialMediaOverviewActivity status = start(SocialMediaOverviewActivity.class, tapAccount(overview(), 1));
        // The status screen fills account_name only after its own response arrives.
        waitUntil(() -> !text(status, R.id.account_name).isEmpty());
        assertEquals("Instagram", text(status, R.id.account_name));
        assertEquals("Active", text(status, R.id.account_description));
        assertEquals("@samplebakes", text(status, R.id.user_account_name));
        assertEquals("103", text(status, R.id.new_fans));
        assertEquals("16", text(status, R.id.lost_fans));
        ListView details = status.findViewById(R.id.account_details_lv);
        assertEquals(4, details.getAdapter().getCount());
        View reach = details.getAdapter().getView(1, null, details);
        assertEquals("Reach (28 days)", text(reach, R.id.detail_label));
        assertEquals("9250", text(reach, R.id.detail_value));
        LineChartView chart = status.findViewById(R.id.chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // The first line of the chart is expected to have six points.
        assertEquals(6, chart.getLineChartData().getLines().get(0).getValues().size());
    }

    @Test
    public void shortcutsOpenTheirScreens() {
        AnalysisOverviewActivity overview = overview();
        int[] buttons = {R.id.posts, R.id.ads, R.id.leads, R.id.comments, R.id.messages, R.id.mentions};
        // The two arrays are parallel: index i pairs a button with the activity class it should
        // open.
        String[] screens = {"PostsActivity", "AdCampaignActivity", "LeadCampaignActivity", "CommentsActivity", "MessageActivity", "MentionsActivity"};
        for (int i = 0; i < buttons.length; i++) {
            click(overview, buttons[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own click started.
            assertEquals("in.cymelor.java.Activity." + screens[i], shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void serverIssueHidesTheOverviewAndRetryReopensIt() {
        Intent open = analytics();
        // Called after analytics(), so the sign-in reached the stub and only the overview's
        // requests meet the closed port.
        serverUnreachable();
        AnalysisOverviewActivity overview = start(AnalysisOverviewActivity.class, open);
        // The failure arrives on the looper later, so the test waits for the error view instead of
        // checking at once.
        waitUntil(() -> overview.findViewById(R.id.no_connection_include).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, overview.findViewById(R.id.main_relative_layout).getVisibility());
        assertEquals("Server issue, please try again later", text(overview, R.id.no_connection_text));
        click(overview, R.id.retry_btn);
        // Retry finishes this screen and starts a new AnalysisOverviewActivity rather than
        // repeating the request in place.
        assertTrue(overview.isFinishing());
        assertEquals(AnalysisOverviewActivity.class.getName(), shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
    }
}
