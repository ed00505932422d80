/*
 * Shows a summary of the user's package from PlanDetailsActivity.packageDetails and its
 * packageAddOns list, both static fields that must be set before this view is created. Start and
 * end dates are reformatted for display, and prices are shown as stored, without the rupee prefix
 * the plan cards add. Either the add-ons list or a "no add-ons" label is made visible, depending
 * on whether any add-ons exist. Unlike the plan card fragments, nothing here is wrapped in a try
 * block. The cancel button opens CancelOrderActivity for signed-in users and shows an explanatory
 * dialog for guests.
 */
package in.cymelor.java.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import in.cymelor.R;
import in.cymelor.java.Activity.CancelOrderActivity;
import in.cymelor.java.Activity.PlanDetailsActivity;
import in.cymelor.java.Adapters.PackageFeaturesAdapter;
import in.cymelor.java.Utilities.CommonMethods;

public class PackageOverviewFragment extends Fragment{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.package_overview_fragment, container, false);
        TextView packageName = rootView.findViewById(R.id.package_name);
        TextView startingDate = rootView.findViewById(R.id.starting_date);
        TextView endingDate = rootView.findViewById(R.id.ending_date);
        TextView noAddOns = rootView.findViewById(R.id.no_add_ons);
        ListView addOnsList = rootView.findViewById(R.id.add_ons_listview);
        TextView actualPrice = rootView.findViewById(R.id.actual_price);
        TextView netTotal = rootView.findViewById(R.id.net_total);
        Button cancelButton = rootView.findViewById(R.id.cancel_order);

        packageName.setText(PlanDetailsActivity.packageDetails.getPackageName());
        // Converts a year-month-day string into day, abbreviated month name, year, using the two
        // patterns passed to CommonMethods.getFormattedDateTime.
        startingDate.setText(CommonMethods.getFormattedDateTime(PlanDetailsActivity.packageDetails.getStartDate(),

                "yyyy-MM-dd","dd-MMM-yyyy"));
        endingDate.setText(CommonMethods.getFormattedDateTime(PlanDetailsActivity.packageDetails.getEndDate(),
                "yyyy-MM-dd","dd-MMM-yyyy"));
        // Unlike the plan cards, no currency prefix or strike-through is applied; the values are
        // shown as returned.
        actualPrice.setText(PlanDetailsActivity.packageDetails.getActualPrice());
        netTotal.setText(PlanDetailsActivity.packageDetails.getNetTotal());

        // Only one of the two views is made visible here; the other keeps the visibility set in
        // the layout.
        if(PlanDetailsActivity.packageAddOns.size()>0){
            addOnsList.setVisibility(View.VISIBLE);
            // Passes false as the adapter flag, where the plan card fragments pass true for their
            // feature lists.
            PackageFeaturesAdapter adapter = new PackageFeaturesAdapter(getActivity(), PlanDetailsActivity.packageAddOns, false);
            addOnsList.setAdapter(adapter);
            // Called after the adapter is attached, with the list as it then stands.
            CommonMethods.setListViewHeightBasedOnChildren(addOnsList);
        }else{
            noAddOns.setVisibility(View.VISIBLE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isGuest is read when the button is tapped, not when the view is built, so a
                // later change to it takes effect.
                if(!PlanDetailsActivity.isGuest){
                    Intent intent = new Intent(getContext(), CancelOrderActivity.class);
                    startActivity(intent);
                }else{
                    featureNotAvailableDialog();
                }

            }
        });
        return rootView;
    }

    /**
     * Shows a one-button dialog telling guest users that cancelling an order is not available to
     * them.
     */
    private void featureNotAvailableDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setMessage("This feature is not available for guest users.");
        // Html.fromHtml only colours the button label. The listener is empty because AlertDialog
        // closes itself when one of its buttons is tapped.
        builder.setPositiveButton(Html.fromHtml("<font color='#005A98'>Got It</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }
}
