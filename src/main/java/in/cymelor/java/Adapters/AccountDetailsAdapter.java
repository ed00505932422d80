/*
 * Feeds a list of Accounts into a list view, one row per account showing its description label and
 * its count. The constructor keeps the same list it hands to ArrayAdapter, so getCount and getItem
 * read that list directly. getView inflates a fresh row on every call and ignores the recycled
 * view it is passed.
 */
package in.cymelor.java.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.cymelor.R;
import in.cymelor.java.Entities.Accounts;

import java.util.ArrayList;

public class AccountDetailsAdapter extends ArrayAdapter<Accounts> {

    Context context;
    public ArrayList<Accounts> accountDetails;

    public AccountDetailsAdapter(Context context, ArrayList<Accounts> dataArrayList) {
        super(context, 0 , dataArrayList);
        accountDetails = dataArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return accountDetails.size();
    }

    @Override
    public Accounts getItem(int position) {
        return accountDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids shift whenever entries are added or
        // removed before a row.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Accounts account = getItem(position);

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent means the row's root layout params from XML are not applied
        // against the list.
        view = inflater.inflate(R.layout.social_account_details_list_item, null);
        TextView description = view.findViewById(R.id.detail_label);
        TextView count = view.findViewById(R.id.detail_value);

        description.setText(account.getAccountDescription());
        count.setText(account.getCount());

        return view;
    }
}
