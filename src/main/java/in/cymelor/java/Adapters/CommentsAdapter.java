/*
 * Shows Comments in a RecyclerView with a reformatted date, the comment text, and the icon of the
 * account the comment came from. Accounts with no known icon get a round badge holding their first
 * letter instead. Every bind first resets the icon to visible and the badge to hidden, because
 * holders are recycled between rows of both kinds.
 */
package in.cymelor.java.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.cymelor.R;
import in.cymelor.java.Entities.Comments;
import in.cymelor.java.Utilities.CommonMethods;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {
    private ArrayList<Comments> commentsArrayList;
    private Context context;

    public CommentsAdapter(Context context, ArrayList<Comments> commentsArrayList) {
        this.commentsArrayList = commentsArrayList;
        this.context = context;
    }

    @Override
    public CommentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_list_item, parent, false);
        return new CommentsAdapter.ViewHolder(view);
    }

    //filling views with data
    @Override
    public void onBindViewHolder(final CommentsAdapter.ViewHolder holder, int position) {
        //setting views with data
        final Comments comments = commentsArrayList.get(position);

        // Expects the comment date as yyyy-MM-dd and shows it as dd-MMM-yyyy.
        holder.date.setText(CommonMethods.getFormattedDateTime(comments.getCommentDate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        holder.description.setText(comments.getCommentDescription());

        // This reset is required because a recycled holder may still carry a hidden icon and
        // visible badge from an unknown-account row; without it a known account could show the old
        // letter and no icon.
        holder.image.setVisibility(View.VISIBLE);
        holder.roundText.setVisibility(View.GONE);
        // Matching is done on the lowercased account, so "YouTube" and "youtube" both select the
        // youtube icon.
        switch(comments.getCommentAccount().toLowerCase()){
            case "facebook":
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_facebook));
                break;
            case "instagram":
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_instagram));
                break;
            case "linkedin":
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_linkedin));
                break;
            case "twitter":
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_twitter));
                break;
            case "google maps":
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_google_maps));
                break;
            case "youtube":
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_youtube));
                break;
            case "tiktok":
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_tik_tok2));
                break;
            case "whatsapp":
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_whatsapp));
                break;
            case "behance":
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_behance));
                break;
            case "pinterest":
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.ic_pinterest));
                break;
            // The badge keeps the first character in its original case. An empty account string
            // would make substring(0,1) throw.
            default:
                holder.image.setVisibility(View.GONE);
                holder.roundText.setVisibility(View.VISIBLE);
                String firstLetter = comments.getCommentAccount().substring(0,1);
                holder.roundText.setText(firstLetter);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return commentsArrayList.size();
    }

    /**
     * image is held as a plain View because binding only sets its background and visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView description;
        TextView roundText;
        View image;
        ViewHolder(View itemView) {
            super(itemView);
            this.date = itemView.findViewById(R.id.date);
            this.description = itemView.findViewById(R.id.text_message);
            this.image = itemView.findViewById(R.id.comment_account_icon);
            this.roundText = itemView.findViewById(R.id.round_text);
        }
    }
}
