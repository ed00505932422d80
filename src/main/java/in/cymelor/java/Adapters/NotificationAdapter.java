package in.cymelor.java.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.cymelor.R;
import in.cymelor.java.Entities.Notifications;
import in.cymelor.java.Utilities.CommonMethods;

import java.util.ArrayList;

/**
 * One row per notification: its text and date.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private ArrayList<Notifications> notificationsArrayList;
    private Context context;

    public NotificationAdapter(Context context, ArrayList<Notifications> notificationsArrayList) {
        this.notificationsArrayList = notificationsArrayList;
        this.context = context;
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
        return new NotificationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationAdapter.ViewHolder holder, int position) {
        Notifications notifications = notificationsArrayList.get(position);

        holder.content.setText(notifications.getNotificationContent());
        // The date is read as yyyy-MM-dd and shown as dd-MMM-yyyy.
        holder.date.setText(CommonMethods.getFormattedDateTime(notifications.getNotificationDate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
    }

    @Override
    public int getItemCount() {
        return notificationsArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        TextView date;
        ViewHolder(View itemView) {
            super(itemView);
            this.content = itemView.findViewById(R.id.notification_content);
            this.date = itemView.findViewById(R.id.notification_date);
        }
    }
}
