/*
 * Shows the enterprise plan page. Tapping apply reads the stored user id and name from the
 * USER_DETAILS preferences and passes them, tagged enterpriseRequest, to a CommonMethods send
 * helper. sendRequest instead posts the user id and a request type as JSON through
 * SocialBaapDataProvider, showing a progress dialog until its callback opens a success dialog or
 * shows an error toast. The progress dialog is built in onCreateView, so sendRequest can only run
 * after the view exists.
 */
package in.cymelor.java.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import in.cymelor.R;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import org.json.JSONObject;

public class EnterprizePlanFragment extends Fragment {
    /**
     * These three layouts are set in onResponse and point into the most recently shown dialog.
     */
    private LinearLayout formLayout;
    private LinearLayout successLayout;
    private LinearLayout headerInfoLayout;
    /**
     * Built again on each onCreateView; shared by sendRequest and both of its callbacks.
     */
    private ProgressDialog progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.enterprize_plan_fragment, container, false);
        TextView applyNow = rootview.findViewById(R.id.apply_now);
        progressBar = new ProgressDialog(getContext(), R.style.MyTheme);
        progressBar.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // Back presses cannot close the dialog; only hide() in the callbacks removes it.
        progressBar.setCancelable(false);
        applyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE);
                // Missing keys fall back to id 0 and an empty name, and those values are sent as
                // they are.
                int id = sharedPreferences.getInt("id", 0);
                String userName = sharedPreferences.getString("userName", "");
                // Order matters to the receiver: index 0 is the id as text, index 1 is the user
                // name.
                String [] data = new String[]{String.valueOf(id),userName};
                CommonMethods.sendToWhatsapp(data,getContext(),"enterpriseRequest");
            }
        });
        return rootview;
    }

    private void sendRequest()
    {
        progressBar.show();
        SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
            @Override
            public void onResponse(String data) {
                progressBar.hide();
                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.edit_dialog);
                // The width is set after setContentView so the dialog spans the screen width while
                // its height wraps the content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                formLayout = dialog.findViewById(R.id.form_layout);
                successLayout = dialog.findViewById(R.id.success_layout);
                headerInfoLayout = dialog.findViewById(R.id.header_info_layout);
                TextView successTv = dialog.findViewById(R.id.succes_msg);
                successTv.setText(getResources().getString(R.string.review_string));
                // The edit_dialog layout is reused: the form and header sections are hidden and
                // only the success section, holding review_string, is shown.
                formLayout.setVisibility(View.GONE);
                headerInfoLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressBar.hide();
                Toast toast = Toast.makeText(getContext(), "Something went wrong. Please try again", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE);
        int id = sharedPreferences.getInt("id", 0);
        JSONObject jsonObject = new JSONObject();
        try {
            // The id is sent as a string, so 42 becomes "42".
            jsonObject.put("userId", ""+id);
            jsonObject.put("requestType", "enterPrisePlan");
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        }
        // The callbacks defined above, given through the constructor, receive the outcome of the
        // post.
        SocialBaapDataProvider dataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
        dataProvider.doPostJSONObj(getContext(), "https://app.example/demo/socialbaap/api/report.php", jsonObject);
        Log.d("Request body", "" + jsonObject);
    }
}
