/*
 * Builds the plan card for the first package from static fields on PlanDetailsActivity, so that
 * activity must fill them before this view is created. The start action is hidden when this
 * package's id matches the packageId saved in the USER_DETAILS preferences. Otherwise a tap sends
 * the saved user id, the user name and the label "Starter" to CommonMethods.sendToWhatsapp as a
 * "packageRequest". The name, prices and feature list are filled inside one try block, so a
 * failure there leaves the later views unset and shows a centred "server error" toast.
 */
package in.cymelor.java.Fragments;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import in.cymelor.R;
import in.cymelor.java.Activity.PlanDetailsActivity;
import in.cymelor.java.Adapters.PackageFeaturesAdapter;
import in.cymelor.java.Utilities.CommonMethods;

public class PackageOneFragment extends Fragment{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.all_plan_fragment, container, false);
        TextView packageName = rootView.findViewById(R.id.package_name);
        TextView actualPrice = rootView.findViewById(R.id.actual_price);
        TextView offeredPrice = rootView.findViewById(R.id.offered_prize);
        TextView startView = rootView.findViewById(R.id.start);
        ListView featuresList = rootView.findViewById(R.id.features_listview);
        TextView appliedOffer = rootView.findViewById(R.id.applied_offer);

        // The id is turned into a string and compared case-insensitively with the stored
        // packageId. A match hides the start action, so no request can be sent for the package
        // already recorded in preferences.
        if (String.valueOf(PlanDetailsActivity.packageOneDetails.getPackageId()).
                equalsIgnoreCase(getContext().getSharedPreferences("USER_DETAILS", MODE_PRIVATE).getString("packageId", ""))){

            startView.setVisibility(View.GONE);
        }

        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preferences are read at tap time, not when the view was built, so values saved
                // after creation are used. A missing id is sent as "0" and a missing user name as
                // an empty name.
                SharedPreferences preferences = getContext().getSharedPreferences("USER_DETAILS", MODE_PRIVATE);
                // Order is user id, user name, plan label; the sibling fragments differ only in
                // the label.
                String []message={String.valueOf(preferences.getInt("id", 0)),
                        preferences.getString("userName", ""), "Starter"};
                CommonMethods.sendToWhatsapp(message, getContext(),"packageRequest");
            }
        });

        try{
            packageName.setText(PlanDetailsActivity.packageOneDetails.getPackageName());
            // Shown as the rupee string resource, a space, then the price; a price of 999 becomes
            // the rupee resource followed by " 999".
            actualPrice.setText(getResources().getString(R.string.rupee)+" "+PlanDetailsActivity.packageOneDetails.getActualPrice());
            // OR-ing keeps any paint flags already set and only adds strike-through, so the list
            // price appears crossed out beside the offered price.
            actualPrice.setPaintFlags(actualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            offeredPrice.setText(getResources().getString(R.string.rupee)+" "+PlanDetailsActivity.packageOneDetails.getOfferedPrice());
            // The true flag contrasts with the false that PackageOverviewFragment passes for
            // add-ons.
            PackageFeaturesAdapter adapter = new PackageFeaturesAdapter(getActivity(), PlanDetailsActivity.packageOneFeatures, true);
            featuresList.setAdapter(adapter);
            CommonMethods.setListViewHeightBasedOnChildren(featuresList);
        }catch(Exception e){
            // The exception is only logged at debug level; the user sees just the generic toast.
            Log.d("Error ", ""+e);
            Toast toast = Toast.makeText(getContext(), "server error", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        return rootView;
    }
}
