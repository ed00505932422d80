/*
 * Feeds an expandable list of orders. Each Orders entry is a group whose header shows the item
 * name and an arrow for its expanded state. Every group has exactly one child, which shows that
 * order's dates, type and status plus either its amount or its billing amount. The child holds no
 * data of its own: getChildView reads everything from the group's order by groupPosition. Both
 * views are inflated fresh on every call instead of reusing convertView, so no state carries over
 * between rows.
 */
package in.cymelor.java.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.cymelor.R;
import in.cymelor.java.Entities.Orders;
import in.cymelor.java.Utilities.CommonMethods;

import java.util.ArrayList;

public class OrderHistoryAdapter extends BaseExpandableListAdapter {

    private ArrayList<Orders> ordersArrayList;
    private Context context;

    public OrderHistoryAdapter(Context context, ArrayList<Orders> ordersArrayList) {
        this.context = context;
        this.ordersArrayList = ordersArrayList;
    }

    /**
     * Returns the constant 1 for any position; the child's content comes from the group's order,
     * not from this object.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return 1;
    }

    /**
     * Child ids only need to be unique within a group, and with one child per group this is always
     * 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed-in convertView is discarded and the layout is inflated with a null parent, so
        // every child is a new view without the list's layout params.
        convertView = infalInflater.inflate(R.layout.order_child_list_item, null);

        TextView amount = (TextView) convertView.findViewById(R.id.amount);
        TextView orderDate = (TextView) convertView.findViewById(R.id.order_date);
        TextView startDate = (TextView) convertView.findViewById(R.id.start_date);
        TextView endDate = (TextView) convertView.findViewById(R.id.end_date);
        TextView billingStatus = (TextView) convertView.findViewById(R.id.billing_status);
        TextView billingAmount = (TextView) convertView.findViewById(R.id.billing_amount);
        TextView orderType = (TextView) convertView.findViewById(R.id.order_type);
        LinearLayout amountLayout = (LinearLayout) convertView.findViewById(R.id.amount_ll);
        LinearLayout billingLayout = (LinearLayout) convertView.findViewById(R.id.billing_ll);

        amount.setText(ordersArrayList.get(groupPosition).getOrderPrice());
        orderDate.setText(CommonMethods.getFormattedDateTime(ordersArrayList.get(groupPosition).getOrderDate(),"yyyy-MM-dd","dd-MMM-yyyy"));
        startDate.setText(CommonMethods.getFormattedDateTime(ordersArrayList.get(groupPosition).getOrderStartDate(),"yyyy-MM-dd", "dd-MMM-yyyy"));
        endDate.setText(CommonMethods.getFormattedDateTime(ordersArrayList.get(groupPosition).getOrderEndDate(),"yyyy-MM-dd","dd-MMM-yyyy"));
        billingStatus.setText(ordersArrayList.get(groupPosition).getOrderStatus());
        billingAmount.setText(ordersArrayList.get(groupPosition).getOrderBillingPrice());
        orderType.setText(ordersArrayList.get(groupPosition).getOrderType());
        // Both rows start hidden and exactly one is then shown. A status of Active in any case
        // shows the amount row, and any other status shows the billing row.
        amountLayout.setVisibility(View.GONE);
        billingLayout.setVisibility(View.GONE);

        if(ordersArrayList.get(groupPosition).getOrderStatus().equalsIgnoreCase("Active")){
            amountLayout.setVisibility(View.VISIBLE);
        }else{
            billingLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Fixed at one, so every order expands to exactly one detail row, which getChildId relies on.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return ordersArrayList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return ordersArrayList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Orders orders = ordersArrayList.get(groupPosition);

        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.order_item_header, null);
        TextView itemText = (TextView) convertView.findViewById(R.id.item);
        View icon = convertView.findViewById(R.id.icon);
        // The arrow follows the expanded state passed in on each call: down when open and right
        // when closed.
        if (isExpanded) {
            icon.setBackground(context.getResources().getDrawable(R.drawable.ic_down));
        } else {
            icon.setBackground(context.getResources().getDrawable(R.drawable.ic_right_arrow));
        }


        itemText.setText(orders.getOrderItem());


        return convertView;
    }

    /**
     * Ids are the positions themselves, so the list view treats the same position as the same item
     * across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
