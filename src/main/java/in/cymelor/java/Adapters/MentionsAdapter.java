/*
 * Shows Mentions in a RecyclerView using the same row layout and view ids as the comments list.
 * Each row gets a reformatted date, the mention text, and the icon of the account where the
 * mention appeared, or a first-letter badge when that account has no known icon. Every bind resets
 * the icon to visible and the badge to hidden first, because holders are recycled between rows
 * that took either path. Item count and binding both read the list passed to the constructor, so
 * its contents decide what the view shows after each refresh.
 */
package in.cymelor.java.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.cymelor.R;
import in.cymelor.java.Entities.Mentions;
import in.cymelor.java.Utilities.CommonMethods;

import java.util.ArrayList;

public class MentionsAdapter extends RecyclerView.Adapter<MentionsAdapter.ViewHolder> {
        private ArrayList<Mentions> mentionsArrayList;
        private Context context;

        /**
         * Keeps the list passed in; changes made to it appear once the RecyclerView is notified.
         */
        public MentionsAdapter(Context context, ArrayList<Mentions> mentionsArrayList) {
                this.mentionsArrayList = mentionsArrayList;
                this.context = context;
        }

        @Override
        public MentionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Reuses the comments row layout, which is why the holder looks up the comment
                // view ids.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_list_item, parent, false);
                return new MentionsAdapter.ViewHolder(view);
        }

        //filling views with data
        @Override
        public void onBindViewHolder(final MentionsAdapter.ViewHolder holder, int position) {
                //setting views with data
                final Mentions mentions = mentionsArrayList.get(position);

                // Expects the mention date as yyyy-MM-dd and shows it as dd-MMM-yyyy.
                holder.date.setText(CommonMethods.getFormattedDateTime(mentions.getMentionsDate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
                holder.description.setText(mentions.getMentionsDescription());

                // Resetting both views here matters because a recycled holder may have hidden the
                // icon for an earlier badge row; skipping it would leave known accounts with a
                // letter badge and no icon.
                holder.image.setVisibility(View.VISIBLE);
                holder.roundText.setVisibility(View.GONE);
                // The account is lowercased before matching, so "LinkedIn" selects the linkedin
                // icon, and each known name sets its drawable as the icon background.
                switch(mentions.getMentionsAccount().toLowerCase()){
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
                        // Unknown accounts switch to the badge, filled with the first character as
                        // stored, without lowercasing. The account string must be non-empty, since
                        // substring(0,1) throws on an empty string.
                        default:
                                holder.image.setVisibility(View.GONE);
                                holder.roundText.setVisibility(View.VISIBLE);
                                String firstLetter = mentions.getMentionsAccount().substring(0,1);
                                holder.roundText.setText(firstLetter);
                                break;
                }
        }

        /**
         * Returns the full list size; unlike the active accounts adapter there is no row cap.
         */
        @Override
        public int getItemCount() {
                return mentionsArrayList.size();
        }

        /**
         * Caches the four row views once per inflated row; image is a plain View because only its
         * background and visibility change.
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
