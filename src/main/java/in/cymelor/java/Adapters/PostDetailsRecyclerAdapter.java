/*
 * Fills a grid of label and value cells from a list of Attributes. PostAccountDetailsAdapter
 * creates one of these for each post row.
 */
package in.cymelor.java.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.cymelor.R;
import in.cymelor.java.Entities.Attributes;

import java.util.ArrayList;

public class PostDetailsRecyclerAdapter extends RecyclerView.Adapter<PostDetailsRecyclerAdapter.ViewHolder> {

    private ArrayList<Attributes> attributeArrayList;

    /**
     * Package-private, so only classes in this package, such as PostAccountDetailsAdapter, can
     * build it.
     */
    PostDetailsRecyclerAdapter(Context cont, ArrayList<Attributes> attributeArrayList) {
        this.attributeArrayList = attributeArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_details_recycle_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Attributes attributes = attributeArrayList.get(position);
        holder.label.setText(attributes.getAttributeName());
        // Appending an empty string forces the CharSequence overload of setText. A numeric value
        // is therefore shown as digits rather than looked up as a string resource id.
        holder.value.setText(attributes.getAttributeValue() + "");
    }

    @Override
    public int getItemCount() {
        return attributeArrayList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView value;
        TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            this.value = (TextView) itemView.findViewById(R.id.value);
            this.label = (TextView) itemView.findViewById(R.id.label);
        }
    }
}
