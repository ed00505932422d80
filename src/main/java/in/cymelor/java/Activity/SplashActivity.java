/*
 * Shows a splash layout for two seconds, then routes by the saved login. When USER_DETAILS holds
 * both id and name, the user goes to MainActivity; otherwise the user goes to LoginActivity. A
 * Handler posts the delayed redirect, and leaving by back or being destroyed removes it so it
 * cannot fire afterwards.
 */
package in.cymelor.java.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import in.cymelor.R;

public class SplashActivity extends Activity {

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences= SplashActivity.this.getSharedPreferences("USER_DETAILS",
                        MODE_PRIVATE);
                // Both keys are required; a saved id without a name still leads to login.
                if (sharedPreferences.contains("id") && sharedPreferences.contains("name")) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    // The extras tell MainActivity it was opened from the splash by a non-guest
                    // user.
                    intent.putExtra("from","splash");
                    intent.putExtra("isGuestLogin",false);
                    startActivity(intent);
                    // finishAffinity also closes the activities below this one in the task, so
                    // back does not return here.
                    finishAffinity();
                } else {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finishAffinity();
                }

            }
        }, 2000);

    }

    @Override
    public void onBackPressed() {
        // Cancels the pending redirect, so pressing back during the delay leaves the app instead
        // of opening the next screen later.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A recreated splash posts its own redirect, so this one's must not fire as well.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
