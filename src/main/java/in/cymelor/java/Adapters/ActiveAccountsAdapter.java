/*
 * Renders Accounts in one of two row styles chosen at construction. The compact style shows only
 * the account name. The detailed style shows a platform icon or letter badge, count and type in
 * the account colour, a variation value and an up or down arrow. Tapping a detailed row opens the
 * social media overview for that account id. getCount can cap detailed lists at three rows, and
 * the list only calls getView for positions below that count, so the cap hides later entries
 * without touching the list.
 */
package in.cymelor.java.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.cymelor.R;
import in.cymelor.java.Activity.SocialMediaOverviewActivity;
import in.cymelor.java.Entities.Accounts;

import java.util.ArrayList;

public class ActiveAccountsAdapter extends ArrayAdapter<Accounts> {

    private final Context context;
    public ArrayList<Accounts> accountsArrayList;
    /**
     * Selects the compact name-only layout and also lifts the three-row cap in getCount.
     */
    private boolean isSmall;
    /**
     * Only consulted when isSmall is false: true shows every account, false shows at most the
     * first three.
     */
    private boolean showAll;

    public ActiveAccountsAdapter(Context context, ArrayList<Accounts> values, boolean isSmall, boolean showAll) {
        super(context, 0 , values);
        this.context = context;
        this.accountsArrayList = values;
        this.isSmall = isSmall;
        this.showAll = showAll;
    }

    /**
     * With isSmall false and showAll false, five accounts give 3 rows and two accounts give 2;
     * every other flag combination returns the full size.
     */
    @Override
    public int getCount() {
        if(isSmall){
            return accountsArrayList.size();
        }else{
            if(showAll){
                return accountsArrayList.size();
            }else {
                if (accountsArrayList.size() >= 3) {
                    return 3;
                } else {
                    return accountsArrayList.size();
                }
            }
        }
    }

    @Override
    public Accounts getItem(int position) {
        return accountsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Accounts accounts = getItem(position);

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if(isSmall){
            // Compact rows get no click listener, so only detailed rows navigate anywhere.
            view = inflater.inflate(R.layout.simple_list_item, null);
            TextView account_name = view.findViewById(R.id.account_name);
            account_name.setText(accounts.getAccountName());
        }else{
            view = inflater.inflate(R.layout.account_details_list_item, null);
            TextView account_name = view.findViewById(R.id.account_name);
            TextView account_description = view.findViewById(R.id.account_description);
            ImageView account_image = view.findViewById(R.id.account_image);
            TextView variation = view.findViewById(R.id.variation);
            View up_down_image = view.findViewById(R.id.up_down_image);
            TextView round_text = view.findViewById(R.id.round_text);

            account_name.setText(accounts.getAccountName());
            // Joins count and type with a space, e.g. a count of 120 with type "followers" shows
            // "120 followers".
            account_description.setText(accounts.getCount() + " " + accounts.getAccountType());

            // Color.parseColor throws IllegalArgumentException unless the account colour is a form
            // it accepts, such as "#RRGGBB".
            account_name.setTextColor(Color.parseColor(accounts.getAccountColor()));
            account_description.setTextColor(Color.parseColor(accounts.getAccountColor()));

            // The name is lowercased before matching, so "Facebook" and "FACEBOOK" both hit the
            // facebook case. Every matched name gets its icon as the view background.
            switch(accounts.getAccountName().toLowerCase()){
                case "facebook":
                    account_image.setBackground(context.getResources().getDrawable(R.drawable.ic_facebook));
                    break;
                case "instagram":
                    account_image.setBackground(context.getResources().getDrawable(R.drawable.ic_instagram));
                    break;
                case "linkedin":
                    account_image.setBackground(context.getResources().getDrawable(R.drawable.ic_linkedin));
                    break;
                case "twitter":
                    account_image.setBackground(context.getResources().getDrawable(R.drawable.ic_twitter));
                    break;
                case "google maps":
                    account_image.setBackground(context.getResources().getDrawable(R.drawable.ic_google_maps));
                    break;
                case "youtube":
                    account_image.setBackground(context.getResources().getDrawable(R.drawable.ic_youtube));
                    break;
                case "tiktok":
                    account_image.setBackground(context.getResources().getDrawable(R.drawable.ic_tik_tok2));
                    break;
                case "whatsapp":
                    account_image.setBackground(context.getResources().getDrawable(R.drawable.ic_whatsapp));
                    break;
                case "behance":
                    account_image.setBackground(context.getResources().getDrawable(R.drawable.ic_behance));
                    break;
                case "pinterest":
                    account_image.setBackground(context.getResources().getDrawable(R.drawable.ic_pinterest));
                    break;
                // Names with no known icon hide the image and show the name's first character in a
                // round badge. This requires a non-empty name, because substring(0,1) throws on an
                // empty string.
                default:
                    account_image.setVisibility(View.GONE);
                    round_text.setVisibility(View.VISIBLE);
                    String firstLetter = accounts.getAccountName().substring(0,1);
                    round_text.setText(firstLetter);
                    break;
            }
            variation.setText(accounts.getAccountVariation());
            // The arrow follows isIncrease alone; the variation text itself is shown unchanged.
            if(accounts.isIncrease()){
                up_down_image.setBackground(context.getResources().getDrawable(R.drawable.ic_increase));
            }else{
                up_down_image.setBackground(context.getResources().getDrawable(R.drawable.ic_decrease));
            }

            // The listener captures the final accounts reference for this position, so each row
            // opens the screen for its own account through the "accountId" extra.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SocialMediaOverviewActivity.class);
                    intent.putExtra("accountId", accounts.getAccountId());
                    context.startActivity(intent);
                }
            });
        }



        return view;
    }
}
