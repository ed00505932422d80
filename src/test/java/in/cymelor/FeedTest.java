/*
 * Checks the comments, messages and mentions lists, which share a row layout: a date, a text, and
 * either a platform icon or a letter badge in R.id.round_text. showsRow opens one list as the
 * guest and checks a single row, and assertIcon checks the icon half of a row.
 * badgeRowShowsTheIconAgain drives an adapter by hand to check that a reused row switches from
 * badge back to icon. Asha's account shows the empty notice on all three screens.
 */
package in.cymelor;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import in.cymelor.java.Activity.CommentsActivity;
import in.cymelor.java.Activity.MentionsActivity;
import in.cymelor.java.Activity.MessageActivity;
import in.cymelor.java.Adapters.CommentsAdapter;
import in.cymelor.java.Adapters.MentionsAdapter;
import in.cymelor.java.Adapters.MessagesAdapter;
import in.cymelor.java.Entities.Comments;
import in.cymelor.java.Entities.Mentions;
import in.cymelor.java.Entities.Messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends AppTestBase {

    /** Opens the screen as the guest and checks the row at the position: date, text and platform icon. */
    private static void showsRow(Class<? extends Activity> screen, int list, int position, String date, String text, int icon) {
        logIn(GUEST, GUEST);
        Activity activity = start(screen);
        RecyclerView rows = activity.findViewById(list);
        // The adapter is set once the list has loaded, so waiting for it avoids reading an empty
        // list.
        waitUntil(() -> rows.getAdapter() != null);
        View row = row(rows, position);
        assertEquals(date, text(row, R.id.date));
        assertEquals(text, text(row, R.id.text_message));
        assertIcon(row, icon);
    }

    private static void assertIcon(View row, int icon) {
        assertEquals(View.VISIBLE, row.findViewById(R.id.comment_account_icon).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.round_text).getVisibility());
        // Compares the resource id the icon's background drawable was created from, for example
        // R.drawable.ic_facebook for the second comment.
        assertEquals(icon, shadowOf(row.findViewById(R.id.comment_account_icon).getBackground()).getCreatedFromResId());
    }

    @Test
    public void commentsShowDateTextAndPlatform() {
        showsRow(CommentsActivity.class, R.id.comments_rv, 1, "08-Mar-2024", "Do you deliver to Baner?", R.drawable.ic_facebook);
    }

    @Test
    public void messagesShowDateTextAndPlatform() {
        showsRow(MessageActivity.class, R.id.messages_rv, 1, "07-Mar-2024", "Do you take bulk orders for offices?", R.drawable.ic_linkedin);
    }

    @Test
    public void mentionsShowDateTextAndPlatform() {
        showsRow(MentionsActivity.class, R.id.mentions_rv, 0, "09-Mar-2024", "Best brunch in town @samplebakes", R.drawable.ic_twitter);
    }

    @Test
    public void emptyListsShowTheirNotice() {
        logIn(ASHA, "asha@123");
        for (Object[] screen : new Object[][]{{CommentsActivity.class, R.id.no_comments},
                {MessageActivity.class, R.id.no_messages}, {MentionsActivity.class, R.id.no_mentions}}) {
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<Activity>) screen[0]);
            View notice = activity.findViewById((Integer) screen[1]);
            // Each notice shows only after its load returns, so it is awaited rather than checked
            // at once.
            waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        }
    }

    /** A row first bound to an unknown platform (letter badge), then reused for a known one. */
    private static <H extends RecyclerView.ViewHolder> void badgeRowShowsTheIconAgain(RecyclerView.Adapter<H> adapter) {
        // A bare FrameLayout serves as parent, with view type 0; the holder is bound directly,
        // without a RecyclerView.
        H holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.round_text).getVisibility());
        // The badge carries the platform's first letter: "Snapchat" gives "S".
        assertEquals("S", text(holder.itemView, R.id.round_text));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.comment_account_icon).getVisibility());
        // Rebinding the same holder to the Instagram entry must undo both visibility changes,
        // showing the icon and hiding the badge, or a reused row would keep the letter.
        adapter.onBindViewHolder(holder, 1);
        assertIcon(holder.itemView, R.drawable.ic_instagram);
    }

    @Test
    public void recycledBadgeRowsShowThePlatformIconAgain() {
        ArrayList<Comments> comments = new ArrayList<>();
        ArrayList<Messages> messages = new ArrayList<>();
        ArrayList<Mentions> mentions = new ArrayList<>();
        // Order matters: the unknown platform must sit at position 0 and the known one at position
        // 1, as the helper binds them.
        for (String platform : new String[]{"Snapchat", "Instagram"}) {
            Comments comment = new Comments();
            comment.setCommentAccount(platform);
            comments.add(comment);
            Messages message = new Messages();
            message.setMessageAccount(platform);
            messages.add(message);
            Mentions mention = new Mentions();
            mention.setMentionsAccount(platform);
            mentions.add(mention);
        }
        badgeRowShowsTheIconAgain(new CommentsAdapter(RuntimeEnvironment.getApplication(), comments));
        badgeRowShowsTheIconAgain(new MessagesAdapter(RuntimeEnvironment.getApplication(), messages));
        badgeRowShowsTheIconAgain(new MentionsAdapter(RuntimeEnvironment.getApplication(), mentions));
    }
}
