/*
 * Builds a colour legend. Each Attributes entry becomes a pie_chart_values_list_item row with a
 * swatch filled from its colour string and a label with its name.
 */
package in.cymelor.java.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.cymelor.R;
import in.cymelor.java.Entities.Attributes;

import java.util.ArrayList;

public class OverViewGraphValuesAdapter extends RecyclerView.Adapter<OverViewGraphValuesAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {
        View color;
        TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            this.color = itemView.findViewById(R.id.value_color);
            this.label = (TextView) itemView.findViewById(R.id.value_label);

        }
    }

    private Context cont;
    private ArrayList<Attributes> attributeArrayList;

    public OverViewGraphValuesAdapter(Context cont, ArrayList<Attributes> attributeArrayList) {
        this.attributeArrayList = attributeArrayList;
        this.cont = cont;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pie_chart_values_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Attributes attributes = attributeArrayList.get(position);
        holder.label.setText(attributes.getAttributeName());
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB, for example #FF5722, plus a
        // few colour names. Any other string throws IllegalArgumentException, so every attribute
        // must carry a parseable colour.
        holder.color.setBackgroundColor(Color.parseColor(attributes.getAttributeColor()));

    }

    @Override
    public int getItemCount() {
        return attributeArrayList.size();
    }
}
