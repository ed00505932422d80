/*
 * Shows the signed-in client's past orders in an ExpandableListView. Unlike the other list
 * screens, onCreate itself builds the callback and sends the GET request for the stored client id.
 * The reply is handed straight to JsonParser.getOrderHistory, with no status or message check. The
 * result fills the list, or the "no orders" text is shown when it is empty. Network failures
 * switch to the shared no-connection or server-issue layout. A retry button restarts the activity.
 */
package in.cymelor.java.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import in.cymelor.R;
import in.cymelor.java.Adapters.OrderHistoryAdapter;
import in.cymelor.java.Entities.Orders;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.JsonParser;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.util.ArrayList;

public class OrderHistoryActivity extends AppCompatActivity {
    ExpandableListView orderListView;
    TextView noOrders;
    ArrayList<Orders> orderHistory;
    ProgressDialog progressBar;
    View noConnectionLayout;
    TextView noConnectionText;
    ImageView noConnectionImage;
    Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        orderListView = (ExpandableListView) findViewById(R.id.order_lv);
        noOrders = findViewById(R.id.no_orders);
        // A non-cancelable spinner shown for the single request and hidden by either callback.
        progressBar = new ProgressDialog(this, R.style.MyTheme);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setCancelable(false);
        noConnectionLayout = findViewById(R.id.no_connection_include);
        noConnectionText = findViewById(R.id.no_connection_text);
        noConnectionImage = findViewById(R.id.no_connection_image);
        retry = findViewById(R.id.retry_btn);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry finishes and relaunches this activity with the same intent, which repeats
                // the request made in onCreate; the zero transitions make the restart look
                // instant.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });
        // The request is started directly from onCreate, so it runs again on every recreation of
        // the activity, including a restart from the retry button.
        try {
            progressBar.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    // The raw reply goes straight to the parser; whatever list it returns decides
                    // between the list and the empty state.
                    progressBar.hide();
                    JsonParser jsonParser = new JsonParser();
                    orderHistory = jsonParser.getOrderHistory(response);
                    if (orderHistory.size() > 0) {
                        OrderHistoryAdapter orderHistoryAdapter = new OrderHistoryAdapter(OrderHistoryActivity.this, orderHistory);
                        // The ExpandableListView takes the adapter directly, with no layout
                        // manager.
                        orderListView.setAdapter(orderHistoryAdapter);
                    } else {
                        // An empty history shows the empty-state text and leaves the list without
                        // an adapter.
                        noOrders.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.hide();
                    // With no network the no-connection layout is shown; otherwise the error is
                    // reported as a server issue.
                    if (!CommonMethods.isNetworkAvailable(OrderHistoryActivity.this)) {
                        CommonMethods.setNoConnectionLayout(noConnectionLayout, noConnectionText, noConnectionImage, OrderHistoryActivity.this);
                    } else {
                        CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, OrderHistoryActivity.this);
                    }
                }
            };
            SharedPreferences sharedPreferences = getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE);
            // Falls back to client 0 when no id has been stored; the id becomes the last path
            // segment, followed by a slash.
            int client_id = sharedPreferences.getInt("id", 0);
            String url = "https://backend.example/demo/socialbaap/api/orders/all/" + String.valueOf(client_id) + "/";
            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            socialBaapDataProvider.doGetRequest(OrderHistoryActivity.this, url);
        } catch (Exception e) {
            // Reached only if building or sending the request throws; the spinner is not hidden
            // here, and the user is asked to check the connection.
            Log.d("Exception Profile", "" + e);
            Toast toast = Toast.makeText(OrderHistoryActivity.this, "Please check your connection", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the dialog's window as the activity is destroyed.
        progressBar.dismiss();
        super.onDestroy();
    }
}
