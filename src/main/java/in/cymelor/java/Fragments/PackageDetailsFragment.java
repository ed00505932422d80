/*
 * Shows a package's name, start and end dates and feature list, all read from static fields of
 * PlanDetailsActivity, which must already be set when this view is created. The features fill a
 * ListView through PackageFeaturesAdapter, and CommonMethods then adjusts that list's height.
 */
package in.cymelor.java.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import in.cymelor.R;
import in.cymelor.java.Activity.PlanDetailsActivity;
import in.cymelor.java.Adapters.PackageFeaturesAdapter;
import in.cymelor.java.Utilities.CommonMethods;

public class PackageDetailsFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.package_details_fragment, container, false);

        TextView packageName = rootview.findViewById(R.id.package_name);
        TextView startingDate = rootview.findViewById(R.id.starting_date);
        TextView endingDate = rootview.findViewById(R.id.ending_date);
        ListView featuresListView = rootview.findViewById(R.id.features_listview);

        packageName.setText(PlanDetailsActivity.packageDetails.getPackageName());
        // Same conversion as the billing page: a year-month-day date is shown as day, short month
        // name, year.
        startingDate.setText(CommonMethods.getFormattedDateTime(PlanDetailsActivity.packageDetails.getStartDate(),"yyyy-MM-dd","dd-MMM-yyyy"));
        endingDate.setText(CommonMethods.getFormattedDateTime(PlanDetailsActivity.packageDetails.getEndDate(),"yyyy-MM-dd","dd-MMM-yyyy"));

        // The adapter uses the hosting activity as its context and the shared featuresDetails
        // list.
        PackageFeaturesAdapter featuresAdapter = new PackageFeaturesAdapter(getActivity(), PlanDetailsActivity.featuresDetails,true);
        featuresListView.setAdapter(featuresAdapter);

        // Called after setAdapter, so the helper receives the list with its adapter and rows
        // already attached.
        CommonMethods.setListViewHeightBasedOnChildren(featuresListView);
        return rootview;
    }
}
