/*
 * Robolectric tests for the post analytics screens: the grid of stories and posts, the per-post
 * details with next and previous buttons and a first-visit tour, the full-screen image download,
 * and the published and scheduled tabs. Helpers reach each screen the way a user does, starting
 * each activity from the intent the previous one started. They wait until fetched rows are bound
 * before reading them. row returns null for a position the recycler has not bound yet, which is
 * what the waits poll on; page finds a tab's fragment by its class rather than by position.
 */
package in.cymelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import in.cymelor.java.Activity.AnalysisOverviewActivity;
import in.cymelor.java.Activity.AssistanceActivity;
import in.cymelor.java.Activity.MainActivity;
import in.cymelor.java.Activity.PostDetailsActivity;
import in.cymelor.java.Activity.PostsActivity;
import in.cymelor.java.Activity.PostsTabActivity;
import in.cymelor.java.Fragments.PublishedPostsFragment;
import in.cymelor.java.Fragments.ScheduledPostsFragment;
import in.cymelor.java.Utilities.CommonValues;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.view.PieChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostsTest extends AppTestBase {

    private static View row(View parent, int list, int position) {
        // findViewHolderForAdapterPosition finds only holders that are currently bound, so null
        // means the row is not loaded yet or not laid out.
        RecyclerView.ViewHolder holder = ((RecyclerView) parent.findViewById(list)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

        private static MainActivity dashboard(String email, String password) {
        // logIn returns the intent that opens the dashboard for that account.
        return start(MainActivity.class, logIn(email, password));
    }

    /** Dashboard, Analytics, Posts: the post grid of the client with a package. */
    private static PostsActivity posts() {
        MainActivity main = dashboard(GUEST, GUEST);
        click(main, R.id.analytics);
        // Each screen is started from the intent the previous screen started on the click, so it
        // receives the real extras.
        AnalysisOverviewActivity overview = start(AnalysisOverviewActivity.class, nextStarted(main));
        click(overview, R.id.posts);
        PostsActivity posts = start(PostsActivity.class, nextStarted(overview));
        // Waiting for row 2 waits for all three posts the tests expect.
        waitUntil(() -> row(posts.getWindow().getDecorView(), R.id.posts_recycler, 2) != null);
        return posts;
    }

    private static Intent tapPost(int position) {
        PostsActivity posts = posts();
        // Every call goes through sign-in and the dashboard again, so each tap starts from a fresh
        // posts screen.
        row(posts.getWindow().getDecorView(), R.id.posts_recycler, position).performClick();
        return nextStarted(posts);
    }

    private static PostDetailsActivity details(Intent intent, String reach) {
        PostDetailsActivity details = start(PostDetailsActivity.class, intent);
        // The reach label is filled once the post's data has loaded, so matching the expected
        // value both waits and checks which post is shown.
        waitUntil(() -> text(details, R.id.post_reach).equals(reach));
        return details;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void tapAndWait(Activity activity, int id, String reach) {
        click(activity, id);
        // Each step loads another post, so the reach of the post moved to is awaited before
        // anything else is checked.
        waitUntil(() -> text(activity, R.id.post_reach).equals(reach));
    }

    private static PostsTabActivity postsTab(Intent intent) {
        PostsTabActivity tab = start(PostsTabActivity.class, intent);
        // Two tabs appear once the screen is set up, which is the sign that it is ready.
        waitUntil(() -> ((TabLayout) tab.findViewById(R.id.tabs)).getTabCount() == 2);
        return tab;
    }

    private static View page(PostsTabActivity tab, Class<? extends Fragment> type) {
        // Fragments are matched by class, so the search does not depend on how the pager tags or
        // orders them; no match fails the test.
        for (Fragment fragment : tab.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void storiesAndPostsShowTheirReach() {
        View screen = posts().getWindow().getDecorView();
        String[] stories = {"410", "340", "275"};
        for (int i = 0; i < stories.length; i++) {
            // Stories show plain counts, while posts show counts abbreviated in thousands.
            assertEquals(stories[i], text(row(screen, R.id.stories_recycler, i), R.id.value));
        }
        String[] posts = {"4.4K", "2.7K", "6.0K"};
        for (int i = 0; i < posts.length; i++) {
            assertEquals(posts[i], text(row(screen, R.id.posts_recycler, i), R.id.value));
        }
        assertEquals(View.GONE, screen.findViewById(R.id.no_posts).getVisibility());
    }

    @Test
    public void tappingAPostOpensItsDetailsWithTheList() {
        Intent open = tapPost(1);
        assertEquals(PostDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The post at position 1 has id 102, and the position travels as a string, not an int.
        assertEquals("102", open.getStringExtra("postId"));
        assertEquals("1", open.getStringExtra("selectedPosition"));
        // The whole list of three posts is passed so the details screen can step through it.
        assertEquals(3, ((ArrayList<?>) open.getSerializableExtra("postArrayList")).size());
        // With a default of true, this check fails unless the extra is present and false.
        assertFalse(open.getBooleanExtra("isMainActivity", true));
    }

    @Test
    public void postDetailsShowReachAndEachAccountsResults() {
        PostDetailsActivity details = details(tapPost(1), "2.7K");
        // Two values feed the reach chart and two account rows are listed.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.graph_values_list)).getAdapter().getItemCount());
        ListView accounts = details.findViewById(R.id.account_details_list);
        assertEquals(2, accounts.getAdapter().getCount());
        View first = accounts.getAdapter().getView(0, null, accounts);
        assertEquals("05-Mar-2024", text(first, R.id.date));
        assertEquals("09:00 AM", text(first, R.id.time));
        ((PieChartView) details.findViewById(R.id.reach_graph)).selectValue(new SelectedValue(0, 0, SelectedValue.SelectedValueType.NONE));
        // Selecting the chart's first slice, as done just above, toasts that slice's label and
        // count.
        assertEquals("Instagram : 2100", toast());
    }

    @Test
    public void firstVisitShowsTheButtonTourOnce() {
        Intent open = tapPost(1);
        PostDetailsActivity details = details(open, "2.7K");
        // On the first visit a tour dialog explains the next button; confirming it leads to a
        // second dialog for the previous button, and the seen flag is stored.
        AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Click on the button for next post", shadowOf(next).getMessage().toString());
        assertEquals("GOT IT", next.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        next.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dismissal after a button click is posted to the main looper, so the looper is idled
        // before the second dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Click on the button for previous post", shadowOf(previous).getMessage().toString());
        assertEquals("GOT IT", previous.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertTrue(details.getSharedPreferences("APP_DETAILS", 0).getBoolean("isSwipeInfoViewed", false));

        previous.dismiss();
        // Progress dialogs are left out, so the count covers only the other dialogs, such as the
        // tour; reopening the same post must add none now that isSwipeInfoViewed is set.
        long shown = ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count();
        details(open, "2.7K");
        assertEquals(shown, ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count());
    }

    @Test
    public void nextAndPreviousStepThroughTheList() {
        PostDetailsActivity details = details(tapPost(1), "2.7K");
        // Opened at position 1 of 3, the details screen shows both buttons.
        assertEquals(View.VISIBLE, visibility(details, R.id.previousBtn));
        tapAndWait(details, R.id.nextBtn, "6.0K");
        // At the last post the next button hides; two steps back, at the first post, the previous
        // button hides.
        assertEquals(View.GONE, visibility(details, R.id.nextBtn));
        tapAndWait(details, R.id.previousBtn, "2.7K");
        tapAndWait(details, R.id.previousBtn, "4.4K");
        assertEquals(View.GONE, visibility(details, R.id.previousBtn));
        assertEquals(View.VISIBLE, visibility(details, R.id.nextBtn));
    }

    @Test
    public void lastPostFromTheDashboardStepsThroughTheFetchedList() {
        MainActivity main = dashboard(GUEST, GUEST);
        click(main, R.id.last_post_image);
        Intent open = nextStarted(main);
        // From the dashboard the first post opens, so previous stays hidden until next is tapped.
        PostDetailsActivity details = details(open, "4.4K");
        assertEquals(View.GONE, visibility(details, R.id.previousBtn));
        tapAndWait(details, R.id.nextBtn, "2.7K");
        assertEquals(View.VISIBLE, visibility(details, R.id.previousBtn));

        // Without the list, next stays on the post.
        serverUnreachable();
        // The same intent is started again with the server gone, so the screen shows its
        // no-connection view before next is tried.
        PostDetailsActivity unlisted = start(PostDetailsActivity.class, open);
        waitUntil(() -> visibility(unlisted, R.id.no_connection_include) == View.VISIBLE);
        click(unlisted, R.id.nextBtn);
        assertEquals(View.GONE, visibility(unlisted, R.id.previousBtn));
    }

    @Test
    public void fullScreenImageDownloadsAndOpensInAViewer() {
        PostDetailsActivity details = details(tapPost(0), "4.4K");
        // Tapping the image opens a full-screen preview dialog with download and close buttons.
        click(details, R.id.post_image);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        preview.findViewById(R.id.download).performClick();
        assertEquals("Downloading....", toast());
        // The success toast comes after the file is written, and only then is the viewer intent
        // started.
        waitUntil(() -> "Photo saved to device".equals(toast()));
        Intent viewer = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/*", viewer.getType());
        // The content URI points at the saved file under the app's provider, with spaces
        // percent-encoded, and the post's name is the file name.
        assertEquals("content://in.cymelor.provider/external_files/Hey%20Social/Posts/Weekend%20brunch", viewer.getDataString());

        preview.findViewById(R.id.download).performClick();
        // A second download finds the same file and does not write it again.
        assertEquals("Image Already Exists....", toast());
        preview.findViewById(R.id.close).performClick();
        assertFalse(preview.isShowing());

        // A picture whose host is out of reach is reported as not saved, and can be tried again.
        Intent other = tapPost(1);
        // BASE_URL is a static field, so the change holds for everything after it; it is made
        // after tapPost, so the post list has already loaded.
        CommonValues.BASE_URL = "http://127.0.0.1:1";
        downloadFailsTwice(details(other, "2.7K"), R.id.post_image);
    }

    @Test
    public void publishedAndScheduledPostsAreListedInTabs() {
        MainActivity main = dashboard(GUEST, GUEST);
        click(main, R.id.schedule);
        PostsTabActivity tab = postsTab(nextStarted(main));
        TabLayout tabs = tab.findViewById(R.id.tabs);
        assertEquals("Published", tabs.getTabAt(0).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        // Published is the default tab, and its rows are read only after row 0 is bound.
        waitUntil(() -> row(page(tab, PublishedPostsFragment.class), R.id.scheduled_post_rv, 0) != null);
        View published = row(page(tab, PublishedPostsFragment.class), R.id.scheduled_post_rv, 0);
        assertEquals("Weekend brunch", text(published, R.id.post_name));
        assertEquals("09-Mar-2024", text(published, R.id.date));
        assertEquals("Saturday", text(published, R.id.day));
        assertEquals("06:00 PM", text(published, R.id.time));
        assertEquals("Facebook", text(published, R.id.social_media));
        // Published posts offer no edit suggestion.
        assertEquals(View.GONE, published.findViewById(R.id.edit_layout).getVisibility());

        tabs.getTabAt(1).select();
        // Selecting the Scheduled tab brings up its fragment, and the test waits for that
        // fragment's second row.
        waitUntil(() -> row(page(tab, ScheduledPostsFragment.class), R.id.scheduled_post_rv, 1) != null);
        assertEquals("Scheduled", tabs.getTabAt(1).getText().toString());
        assertEquals("Summer menu", text(row(page(tab, ScheduledPostsFragment.class), R.id.scheduled_post_rv, 1), R.id.post_name));
    }

    @Test
    public void upcomingPostsFromTheAssistantOpenOnTheScheduledTab() {
        MainActivity main = dashboard(ASHA, "asha@123");
        click(main, R.id.lucy);
        AssistanceActivity assistance = start(AssistanceActivity.class, nextStarted(main));
        click(assistance, R.id.upcoming);
        PostsTabActivity tab = postsTab(nextStarted(assistance));
        // Coming from the assistant's upcoming button, the screen opens on tab 1, Scheduled.
        assertEquals(1, ((TabLayout) tab.findViewById(R.id.tabs)).getSelectedTabPosition());
        waitUntil(() -> row(page(tab, ScheduledPostsFragment.class), R.id.scheduled_post_rv, 0) != null);
        View scheduled = row(page(tab, ScheduledPostsFragment.class), R.id.scheduled_post_rv, 0);
        assertEquals("Weekend offer", text(scheduled, R.id.post_name));
        // Edit suggestions are for package "4" only.
        assertEquals(View.GONE, scheduled.findViewById(R.id.edit_layout).getVisibility());
    }

    @Test
    public void editSuggestionForAScheduledPostGoesToWhatsApp() {
        MainActivity main = dashboard(GUEST, GUEST);
        click(main, R.id.schedule);
        PostsTabActivity tab = postsTab(nextStarted(main));
        ((TabLayout) tab.findViewById(R.id.tabs)).getTabAt(1).select();
        waitUntil(() -> row(page(tab, ScheduledPostsFragment.class), R.id.scheduled_post_rv, 0) != null);
        View scheduled = row(page(tab, ScheduledPostsFragment.class), R.id.scheduled_post_rv, 0);
        // For this client the scheduled post offers editing.
        assertEquals(View.VISIBLE, scheduled.findViewById(R.id.edit_layout).getVisibility());
        scheduled.findViewById(R.id.edit_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText suggestion = dialog.findViewById(R.id.edit_details);
        dialog.findViewById(R.id.send_btn).performClick();
        // An empty suggestion is refused with a field error and nothing is sent.
        assertEquals("Please enter edit suggestions", suggestion.getError().toString());

        suggestion.setText("Use the new logo");
        dialog.findViewById(R.id.send_btn).performClick();
        // The intent is read from the application's record rather than from the tab activity.
        Intent whatsApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The lines are the title, client id 1, post id 104 and the suggestion.
        assertEquals("Edit Post Request\n1\n104\nUse the new logo", whatsApp.getData().getQueryParameter("text"));
        // Sending closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
