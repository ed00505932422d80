/*
 * Lists Posts in a RecyclerView, each row showing name, date, weekday, time, image and the social
 * media label in its colour. Fields holding "na" are left as the layout default. Unpublished posts
 * can show an edit area when the stored package id is "4". Tapping edit opens a dialog whose text
 * goes through CommonMethods.sendToWhatsapp together with the user id and the post id. The same
 * handler also stores the dialog's layouts and a progress dialog in fields. sendRequest posts JSON
 * and swaps the dialog's form for its success layout, so it depends on those fields having been
 * set by an edit dialog opened earlier.
 */
package in.cymelor.java.Adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import in.cymelor.R;
import in.cymelor.java.Entities.Posts;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.CommonValues;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.util.ArrayList;

import org.json.JSONObject;

public class AllPostAdapter extends RecyclerView.Adapter<AllPostAdapter.ViewHolder> {
    private ArrayList<Posts> postsArrayList;
    private Context cont;
    /**
     * When true, the edit area is never revealed, whatever the package id.
     */
    private boolean published;
    private ProgressDialog progressBar;
    /**
     * These belong to the most recently opened edit dialog; each new edit click overwrites them,
     * and sendRequest updates whichever dialog they point to then.
     */
    private LinearLayout formLayout, successLayout, headerInfoLayout;

    public AllPostAdapter(Context cont, ArrayList<Posts> postsArrayList, boolean published) {
        this.postsArrayList = postsArrayList;
        this.cont = cont;
        this.published = published;
    }

    @Override
    public AllPostAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_schedule_list_item, parent, false);
        return new AllPostAdapter.ViewHolder(view);
    }

    //filling views with data
    @Override
    public void onBindViewHolder(final AllPostAdapter.ViewHolder holder, int position) {
        //setting views with data
        Posts post = postsArrayList.get(position);

        // The edit area is shown only for unpublished posts when the stored packageId equals "4"
        // ignoring case; a missing key reads as "" and keeps it hidden.
        if(!published){
            SharedPreferences preferences = cont.getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE);
            String packageId = preferences.getString("packageId", "");
            if(packageId.equalsIgnoreCase("4")){
                holder.editLayout.setVisibility(View.VISIBLE);
            }
        }

        // "na" is the marker for a missing value; in that case the view keeps whatever text the
        // layout or a previous binding gave it.
        if(!post.getPostName().equalsIgnoreCase("na")){
            holder.name.setText(post.getPostName());
        }
        if(!post.getDate().equalsIgnoreCase("na")){
            String datetimeStr = post.getDate();
            // Splits the value on runs of whitespace and keeps the first part, so "<date> <time>"
            // yields only the date, which is then rewritten from yyyy-MM-dd to dd-MMM-yyyy.
            String dateStr = datetimeStr.split("\\s+")[0];
            String formattedDate = CommonMethods.getFormattedDateTime(dateStr, "yyyy-MM-dd", "dd-MMM-yyyy");
            holder.date.setText(formattedDate);
            // The weekday is derived from the already reformatted string, so the pattern passed
            // here must match the output pattern of the previous call.
            String weekday = CommonMethods.getDayFromDateString(formattedDate, "dd-MMM-yyyy");
            holder.day.setText(weekday);
            // The time is extracted from the full date-time string, not from the date part.
            holder.time.setText(CommonMethods.getFormattedTime(datetimeStr));
        }
        if(!post.getPostImage().equalsIgnoreCase("na")){
            Glide.with(cont).load(Uri.parse(CommonValues.BASE_URL + post.getPostImage())).into(holder.image);
        }
        holder.sMedia.setText(post.getSocialMedia());
        // Color.parseColor throws IllegalArgumentException if the post's colour string is not in a
        // form it accepts.
        holder.sMedia.setTextColor(Color.parseColor(post.getSocialMediaColor()));

        // The listener is reattached on every bind, so it always captures the post currently shown
        // in this holder.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog= new Dialog(cont);
                dialog.setContentView(R.layout.edit_dialog);
                // Stretches the dialog to full width while its height wraps its content.
                dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                dialog.show();

                Button send = dialog.findViewById(R.id.send_btn);
                EditText editMessage = dialog.findViewById(R.id.edit_details);
                formLayout = dialog.findViewById(R.id.form_layout);
                successLayout = dialog.findViewById(R.id.success_layout);
                headerInfoLayout = dialog.findViewById(R.id.header_info_layout);
                // The progress dialog is built here but only shown and hidden by sendRequest; it
                // cannot be cancelled by the user.
                progressBar = new ProgressDialog(cont, R.style.MyTheme);
                progressBar.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                progressBar.setCancelable(false);
                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Non-empty text sends the user id, the post id and the text with the
                        // "editPost" action, then closes the dialog. Empty text keeps the dialog
                        // open, puts an error on the field and moves focus to it.
                        if(!editMessage.getText().toString().equalsIgnoreCase("") && editMessage.getText() != null){
                            // The user id is stored as an int with 0 as the default when absent,
                            // and is turned into a string here.
                            CommonMethods.sendToWhatsapp(new String[]{""+cont.getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE).getInt("id", 0),
                                            String.valueOf(post.getPostId()), editMessage.getText().toString()},
                                    cont, "editPost");

                            dialog.dismiss();
                        }else{
                            editMessage.setError("Please enter edit suggestions");
                            editMessage.setFocusable(true);
                            editMessage.setFocusableInTouchMode(true);
                            editMessage.requestFocus();
                        }
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        return postsArrayList.size();
    }

    /**
     * Caches each row's views once; editLayout starts in whatever visibility the layout defines.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;
        TextView date, day, time;
        TextView edit, sMedia;
        LinearLayout editLayout;
        ViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.post_name);
            this.image = itemView.findViewById(R.id.post_image);
            this.date = itemView.findViewById(R.id.date);
            this.day = itemView.findViewById(R.id.day);
            this.time = itemView.findViewById(R.id.time);
            this.edit = itemView.findViewById(R.id.edit_btn);
            this.sMedia = itemView.findViewById(R.id.social_media);
            this.editLayout = itemView.findViewById(R.id.edit_layout);
        }
    }

    /**
     * Shows the progress dialog, then posts obj through SocialBaapDataProvider. Success hides the
     * progress and replaces the form and header with the success layout; an error hides it and
     * shows a centred long toast. progressBar and the three layouts must already be set by an edit
     * dialog, or these calls hit null fields.
     */
    private void sendRequest(JSONObject obj) {
        progressBar.show();
        SocialBaapDataInterface callback = new SocialBaapDataInterface() {
            @Override
            public void onResponse(String response) {
                progressBar.hide();
                formLayout.setVisibility(View.GONE);
                headerInfoLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.hide();
                Toast toast = Toast.makeText(cont,
                        "Something went wrong", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
        };

        SocialBaapDataProvider provider = new SocialBaapDataProvider(callback);
        provider.doPostJSONObj(cont, "https://backend.example/demo/socialbaap/api/report.php", obj);
        // The body is logged after the request is handed off, so it appears in the log whether or
        // not a response ever arrives.
        Log.d("Request body", "" + obj);
    }
}
