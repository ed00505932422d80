/*
 * Shows package rows in a plain list view, in one of two modes chosen at construction. Feature
 * rows show a name, an optional value and strike-through for struck features. Add-on rows show a
 * name and a rupee-prefixed amount. Each call inflates a new features_list_item, so paint flags
 * set on one row never reach another.
 */
package in.cymelor.java.Adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.cymelor.R;
import in.cymelor.java.Entities.Packages;

import java.util.ArrayList;

public class PackageFeaturesAdapter extends ArrayAdapter<Packages> {

    private final Context context;
    /**
     * The same list is given to the ArrayAdapter superclass, and getCount and getItem read it
     * directly.
     */
    public ArrayList<Packages> packageFeatures;
    private final boolean isFeature;


    public PackageFeaturesAdapter(Context context, ArrayList<Packages> packageFeatures,boolean isFeature) {
        super(context,0, packageFeatures);
        this.context = context;
        this.packageFeatures = packageFeatures;
        this.isFeature = isFeature;
    }

    @Override
    public int getCount() {
        return this.packageFeatures.size();
    }

    @Override
    public Packages getItem(int position) {
        return this.packageFeatures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Packages packageFeature = getItem(position);

        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.features_list_item, null);

        TextView featureName = convertView.findViewById(R.id.feature_name);
        TextView featureValue = convertView.findViewById(R.id.feature_value);

        if(isFeature){
            featureName.setText(packageFeature.getFeature());
            // A value of na in any case leaves featureValue as the layout declares it. Any other
            // value is shown after a colon, for example as : 10 GB.
            if(!packageFeature.getFeatureValue().equalsIgnoreCase("na")) {
                featureValue.setVisibility(View.VISIBLE);
                featureValue.setText(" : " + packageFeature.getFeatureValue());
                if(packageFeature.isStriked())
                    featureValue.setPaintFlags(featureValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            if(packageFeature.isStriked())
                featureName.setPaintFlags(featureName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            // Add-on rows ignore the feature fields. They join the name, a colon, the rupee string
            // resource and the amount, for example Boost, then that symbol, then 499.
            featureName.setText(packageFeature.getAddOnName() + " : " + context.getResources().getString(R.string.rupee) + packageFeature.getAddOnAmount());
        }

        return convertView;
    }
}
