/*
 * Binds a list of Messages to recycled comments_list_item rows. Each row shows the message's
 * reformatted date, its text and a marker for the account it came from. The account name,
 * lower-cased, picks one of ten drawables. Any other name hides the icon and shows its first
 * character in a round text view instead. The constructor keeps the caller's list itself, so the
 * caller must notify the adapter after changing it.
 */
package in.cymelor.java.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.cymelor.R;
import in.cymelor.java.Entities.Messages;
import in.cymelor.java.Utilities.CommonMethods;

import java.util.ArrayList;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {

    /**
     * Caches the four child views, which are looked up once per inflated row so that binding does
     * not repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView description;
        View image;
        TextView roundText;

        ViewHolder(View itemView) {
            super(itemView);
            this.date = (TextView) itemView.findViewById(R.id.date);
            this.description = (TextView) itemView.findViewById(R.id.text_message);
            this.image = itemView.findViewById(R.id.comment_account_icon);
            this.roundText = (TextView) itemView.findViewById(R.id.round_text);
        }
    }

    /**
     * Used only to load the account drawables during binding.
     */
    private Context context;
    private ArrayList<Messages> messagesArrayList;

    public MessagesAdapter(Context context, ArrayList<Messages> messagesArrayList) {
        this.messagesArrayList = messagesArrayList;
        this.context = context;

    }

    @Override
    public MessagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comments_list_item, parent, false);

        return new MessagesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessagesAdapter.ViewHolder holder, int position) {

        Messages messages = messagesArrayList.get(position);

        // The stored date is handed to CommonMethods.getFormattedDateTime along with the patterns
        // yyyy-MM-dd and dd-MMM-yyyy, and the result is shown as the row's date.
        holder.date.setText(CommonMethods.getFormattedDateTime(messages.getMessageDate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        holder.description.setText(messages.getMessageDescription());

        // Both views are reset first because holders are recycled. A row that last showed a round
        // letter would otherwise keep its icon hidden when rebound to a known account.
        holder.image.setVisibility(View.VISIBLE);
        holder.roundText.setVisibility(View.GONE);
        // Matching is case-insensitive through toLowerCase, so Facebook and FACEBOOK both reach
        // the facebook case. The account name must be non-null here.
        switch (messages.getMessageAccount().toLowerCase()) {

            case "facebook": {
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_facebook));
                break;
            }

            case "instagram": {
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_instagram));
                break;
            }


            case "linkedin": {
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_linkedin));
                break;
            }

            case "twitter": {
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_twitter));
                break;
            }

            // This is the only case containing a space, so the name must read google maps exactly
            // after lower-casing.
            case "google maps": {
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_google_maps));
                break;
            }

            case "youtube": {
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_youtube));
                break;
            }

            case "tiktok":
            { holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_tik_tok2));
            break; }

            case "whatsapp":
            { holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_whatsapp));
            break; }

            case "behance":
            { holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_behance));
            break; }

            case "pinterest":
            { holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_pinterest));
            break; }




            // Unknown accounts hide the icon and show their first character, so an account named
            // blog shows b. substring(0,1) keeps the original case and needs a non-empty name.
            default: {
                holder.image.setVisibility(View.GONE);
                holder.roundText.setVisibility(View.VISIBLE);
                String firstLetter = messages.getMessageAccount().substring(0,1);
                holder.roundText.setText(firstLetter);
                break;
            }
        }

    }

    @Override
    public int getItemCount() {
        return messagesArrayList.size();
    }
}
