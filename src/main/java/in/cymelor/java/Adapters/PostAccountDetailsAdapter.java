/*
 * Lists posts in a plain list view, one post_account_details_list_item per post. Each row shows
 * when the post was made, an icon or first letter for its social network, and a nested
 * three-column grid of its attributes. getView inflates a new row each time and builds a new
 * PostDetailsRecyclerAdapter from the post's attribute list, so nothing is shared between rows.
 */
package in.cymelor.java.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.cymelor.R;
import in.cymelor.java.Entities.Posts;
import in.cymelor.java.Utilities.CommonMethods;

import java.util.ArrayList;

public class PostAccountDetailsAdapter extends ArrayAdapter<Posts> {

    private final Context context;
    /**
     * The same list is passed to ArrayAdapter, so getCount and getItem here agree with the
     * superclass's data.
     */
    public ArrayList<Posts> postDetailsArrayList;

    public PostAccountDetailsAdapter(Context context, ArrayList<Posts> postDetailsArrayList) {
        super(context, 0, postDetailsArrayList);
        this.context = context;
        this.postDetailsArrayList = postDetailsArrayList;
    }

    @Override
    public int getCount() {
        return postDetailsArrayList.size();
    }

    @Override
    public Posts getItem(int position) {
        return postDetailsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Posts post = getItem(position);

        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.post_account_details_list_item, null);

        TextView date = convertView.findViewById(R.id.date);
        TextView time = convertView.findViewById(R.id.time);
        ImageView socialMediaIcon = convertView.findViewById(R.id.image);
        TextView socialMediaRoundText = convertView.findViewById(R.id.round_text);
        RecyclerView detailsRecycler = convertView.findViewById(R.id.details_recycler);

        // A date of na in any case skips both fields, leaving the layout's own text. Otherwise
        // only the text before the first whitespace run is formatted as the date, while the whole
        // string goes to getFormattedTime for the time.
        if(!post.getDate().equalsIgnoreCase("na")) {
            String dateTime = post.getDate();

            date.setText(CommonMethods.getFormattedDateTime(dateTime.split("\\s+")[0],
                    "yyyy-MM-dd", "dd-MMM-yyyy"));
            time.setText(CommonMethods.getFormattedTime(dateTime));
        }

        // Uses the same case-insensitive mapping as the message rows. No visibility reset is
        // needed because each row is freshly inflated.
        switch (post.getSocialMedia().toLowerCase()) {
            case "facebook": {
                socialMediaIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_facebook));
                break;
            }
            case "instagram": {
                socialMediaIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_instagram));
                break;
            }
            case "linkedin": {
                socialMediaIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_linkedin));
                break;
            }
            case "twitter": {
                socialMediaIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_twitter));
                break;
            }
            case "google maps": {
                socialMediaIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_google_maps));
                break;
            }
            case "youtube": {
                socialMediaIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_youtube));
                break;
            }

            case "tiktok":
            { socialMediaIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_tik_tok2));
                break; }

            case "whatsapp":
            { socialMediaIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_whatsapp));
                break; }

            case "behance":
            { socialMediaIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_behance));
                break; }

            case "pinterest":
            { socialMediaIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_pinterest));
                break; }


            // Any unlisted network hides the icon and shows its first character in the original
            // case, so blog shows b. The name must be non-empty for substring(0,1).
            default: {
                socialMediaIcon.setVisibility(View.GONE);
                socialMediaRoundText.setVisibility(View.VISIBLE);
                socialMediaRoundText.setText(post.getSocialMedia().substring(0,1));
                break;
            }
        }

        // Each row gets its own adapter and a GridLayoutManager with 3 spans, so seven attributes
        // fill rows of 3, 3 and 1. setHasFixedSize tells the grid its own size does not depend on
        // the adapter's contents.
        PostDetailsRecyclerAdapter postDetailsRecyclerAdapter = new PostDetailsRecyclerAdapter(context, post.getAttributeList());
        detailsRecycler.setHasFixedSize(true);
        detailsRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        detailsRecycler.setAdapter(postDetailsRecyclerAdapter);

        return convertView;
    }
}
