/*
 * Shows ad or lead campaigns in a RecyclerView, one card per Ad with its id, name, total cost and
 * image. The image loads through Glide from BASE_URL joined to the ad's relative image path. The
 * isLead flag set at construction decides which details screen a tap opens and under which extra
 * key the id travels.
 */
package in.cymelor.java.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.cymelor.R;
import in.cymelor.java.Activity.AdCampaignDetailsActivity;
import in.cymelor.java.Activity.LeadCampaignDetailsActivity;
import in.cymelor.java.Entities.Ad;
import in.cymelor.java.Utilities.CommonValues;

import java.util.ArrayList;

public class AdCampaignAdapter extends RecyclerView.Adapter<AdCampaignAdapter.ViewHolder> {
    private ArrayList<Ad> adsArrayList;
    private Context cont;
    /**
     * True sends taps to the lead details screen with a "leadId" extra; false sends them to the ad
     * details screen with an "adId" extra.
     */
    private boolean isLead;

    public AdCampaignAdapter(Context cont, ArrayList<Ad> adsArrayList, boolean isLead) {
        this.adsArrayList = adsArrayList;
        this.cont = cont;
        this.isLead = isLead;
    }

    @Override
    public AdCampaignAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the card its layout params and leaves
        // attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.campaign_list_item, parent, false);
        return new AdCampaignAdapter.ViewHolder(view);
    }

    //filling views with data
    @Override
    public void onBindViewHolder(final AdCampaignAdapter.ViewHolder holder, int position) {
        //setting views with data
        final Ad ads = adsArrayList.get(position);
        holder.number.setText("Campaign : "+ads.getId());
        holder.name.setText(ads.getName());
        // Cost is shown as the rupee string resource, a space and the total, e.g. a total of 500
        // displays as that symbol followed by " 500".
        holder.cost.setText(cont.getResources().getString(R.string.rupee)+" "+ String.valueOf(ads.getTotalCost()));
        // The stored image value is treated as a path relative to BASE_URL; a full URL would be
        // doubled by this concatenation.
        Glide.with(cont).load(Uri.parse(CommonValues.BASE_URL + ads.getImage())).into(holder.image);

        //setting on click listeners on views
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches send the id as a String built by "" + id, so the receiving screens
                // must read a string extra, not a number.
                if(isLead){
                    Intent intent = new Intent(cont, LeadCampaignDetailsActivity.class);
                    intent.putExtra("leadId", ""+ads.getId());
                    cont.startActivity(intent);
                }else{
                    Intent intent = new Intent(cont, AdCampaignDetailsActivity.class);
                    intent.putExtra("adId", ""+ads.getId());
                    cont.startActivity(intent);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return adsArrayList.size();
    }


    /**
     * Looks up each card's views once when the holder is created, so binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;
        TextView number, cost;

        ViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.name);
            this.image = itemView.findViewById(R.id.image);
            this.number= itemView.findViewById(R.id.post_no);
            this.cost = itemView.findViewById(R.id.cost);
        }
    }
}
