/*
 * Gives shortcuts to post, upcoming-post, plan and message features, and a back action on the home
 * view. Each click handler reads static state on MainActivity (lastPostDetails, isPackage,
 * isGuest) at the moment of the click, not when the screen is created, so it sees changes made
 * after onCreate. When the needed data is missing, or the user is a guest, the handler shows an
 * explanatory dialog through noPackageDialog instead of opening another screen.
 */
package in.cymelor.java.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import in.cymelor.R;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.OnSwipeTouchListener;

public class AssistanceActivity extends AppCompatActivity {

    LinearLayout footerLayout, home;
    RelativeLayout swipe;
    private RelativeLayout.LayoutParams layoutParams;
    Button lpiButton, upcomingButton;
    Button packageDetailsButton;
    EditText chatEdit;
    ImageButton sendBtn;
    Button drag;
    LinearLayout lucy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistance);

        footerLayout = (LinearLayout) findViewById(R.id.footer);
        swipe = (RelativeLayout) findViewById(R.id.swipe_relative);
        lpiButton = (Button) findViewById(R.id.lpi);
        upcomingButton = (Button) findViewById(R.id.upcoming);
        packageDetailsButton = (Button) findViewById(R.id.package_details);
        chatEdit = (EditText) findViewById(R.id.chat_edit);
        sendBtn = (ImageButton) findViewById(R.id.send_btn);
        home = (LinearLayout) findViewById(R.id.home);
        lucy = (LinearLayout) findViewById(R.id.lucy);

        // Keeps the status bar visible by forcing the window out of fullscreen, even if a theme or
        // earlier screen asked for fullscreen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

                                });

         new OnSwipeTouchListener(this)  {
            public void onSwipeLeft(){

            }
        };

        lpiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post id above zero marks a stored last post. Zero or below shows the "no
                // posts" dialog.
                if(MainActivity.lastPostDetails.getPostId() > 0) {
                    Intent intent = new Intent(AssistanceActivity.this, PostDetailsActivity.class);
                    // The id goes out as a String, not an int, so PostDetailsActivity must read it
                    // as a string extra; for example, id 42 becomes "42".
                    intent.putExtra("postId", ""+MainActivity.lastPostDetails.getPostId());
                    intent.putExtra("isMainActivity", true);
                    startActivity(intent);
                } else {
                    noPackageDialog("post");
                }
            }
                                });

        upcomingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   Intent intent = new Intent(AssistanceActivity.this, PostsTabActivity.class);
                intent.putExtra("to" , "upcoming");
                startActivity(intent);
            }
                                  }
        );

        packageDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isGuest is forwarded so the plan screen can tell a guest from a registered user.
                if(MainActivity.isPackage) {
                    Intent intent = new Intent(AssistanceActivity.this, PlanDetailsActivity.class);
                    intent.putExtra("from", "currentPlan");
                    intent.putExtra("isGuest", MainActivity.isGuest);
                    startActivity(intent);
                } else {

                    noPackageDialog("package");
                }
            }

        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Guests cannot send messages; they get the guest dialog instead.
                    if(!MainActivity.isGuest) {
                        SharedPreferences sharedPreferences = getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE);
                        // The array order is stored id, stored user name, typed text. With nothing
                        // saved, the id becomes "0" and the name becomes "", and the message is
                        // still passed on with the "assistance" tag.
                        String[] details = {String.valueOf(sharedPreferences.getInt("id", 0)), sharedPreferences.getString("userName", ""), chatEdit.getText().toString()};
                        CommonMethods.sendToWhatsapp(details, AssistanceActivity.this, "assistance");
                    } else {
                        noPackageDialog("guest");
                    }
            }

        });

    }

    /**
     * Keys are matched case-insensitively, and any key other than "post" or "guest", including
     * "package", falls to the "No packages selected" message.
     */
    private void noPackageDialog(String from) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        if(from.equalsIgnoreCase("post")) {

            dialog.setMessage("no posts to show");
        } else if(from.equalsIgnoreCase("guest")) {
            dialog.setMessage("This feature is not available for guest users");
        } else {
            dialog.setMessage("No packages selected");
        }
        // The empty handler is enough because an AlertDialog closes itself when a button is
        // pressed. The HTML string only colours the button label.
        dialog.setPositiveButton(Html.fromHtml("<font color='#005A98'>Got It</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.create().show();
    }
}
