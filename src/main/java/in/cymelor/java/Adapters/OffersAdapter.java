/*
 * Binds Offers to offer_reward_coupon_list_item rows in one of two modes fixed at construction. In
 * rewards mode, each row shows a lock or unlock icon chosen by the offer's status, and the code is
 * shown only when unlocked. In offers mode, the code is always shown, the lock widgets are hidden
 * and the expiry line gets new layout params with a left margin. One adapter instance never
 * changes mode, so its recycled holders are always rebound in the same mode.
 */
package in.cymelor.java.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.cymelor.R;
import in.cymelor.java.Entities.Offers;
import in.cymelor.java.Utilities.CommonMethods;

import java.util.ArrayList;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView description;
        TextView code;
        TextView expireDate;
        View unlockImage;
        TextView unlockText;


        ViewHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.description = (TextView) itemView.findViewById(R.id.desc);
            this.unlockText = (TextView) itemView.findViewById(R.id.unlock_text);
            this.expireDate = (TextView) itemView.findViewById(R.id.coupon_date);
            this.code = (TextView) itemView.findViewById(R.id.coupon_code);
            this.unlockImage = itemView.findViewById(R.id.unlock_image);

        }
    }

    private Context cont;
    private ArrayList<Offers> offersArrayList;
    /**
     * True selects the rewards logic. It is set once in the constructor and never changed.
     */
    private boolean isRewards;

    public OffersAdapter(Context cont, ArrayList<Offers> offersArrayList, boolean isRewards) {
        this.offersArrayList = offersArrayList;
        this.cont = cont;
        this.isRewards = isRewards;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offer_reward_coupon_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Offers offers = offersArrayList.get(position);
        holder.name.setText(offers.getOfferName());
        holder.description.setText(offers.getOfferDescription());

        if (isRewards) {

            // Status 1, compared as a string and ignoring case, means unlocked and shows the real
            // code. Any other status shows the lock icon and a fixed string of bars instead of the
            // code. The status must be non-null.
            if (offers.getStatus().equalsIgnoreCase("1")) {
                holder.unlockImage.setBackground(cont.getResources().getDrawable(R.drawable.ic_unlock));
                holder.code.setText(offers.getOfferCode());
            } else {
                holder.unlockImage.setBackground(cont.getResources().getDrawable(R.drawable.ic_lock_));
                holder.code.setText("||||||||||||||||||||||||||||||||||||||||||||||||");
            }

            holder.expireDate.setText("Reward expires on " + CommonMethods.getFormattedDateTime(offers.getOfferEndDate(), "yyyy-MM-dd", "dd-MM-yyyy"));


        } else {
            holder.code.setText(offers.getOfferCode());

            // The rewards branch never sets these visibilities, so hiding them here holds only
            // because one adapter instance always binds in a single mode.
            holder.unlockImage.setVisibility(View.GONE);
            holder.unlockText.setVisibility(View.GONE);

            // New WRAP_CONTENT params replace the expiry view's own. The left margin is the _23sdp
            // dimension, cut to whole pixels by the cast, and the top margin is 2 pixels.
            // LinearLayout.LayoutParams expects the expiry view's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) cont.getResources().getDimension(R.dimen._23sdp), 2, 0, 0);


            holder.expireDate.setLayoutParams(params);

            holder.expireDate.setText("Offer expires on " + CommonMethods.getFormattedDateTime(offers.getOfferEndDate(), "yyyy-MM-dd", "dd-MM-yyyy"));
        }
    }

    @Override
    public int getItemCount() {
        return offersArrayList.size();
    }
}
