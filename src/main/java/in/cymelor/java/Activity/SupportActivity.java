/*
 * Presents four support options: an FAQ web page, a chat link, email and a phone dial. The call
 * option depends on the packageId string saved under USER_DETAILS; the other three are always
 * clickable. Each click handler starts an external activity and turns any exception, such as no
 * app handling the intent, into a centered toast. Email has an extra web-compose fallback before
 * reaching that toast.
 */
package in.cymelor.java.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import in.cymelor.R;

public class SupportActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        LinearLayout faq, chat, email;
        LinearLayout call;

        faq = findViewById(R.id.faq);
        chat = findViewById(R.id.chat);
        email = findViewById(R.id.email);
        call = findViewById(R.id.call);


        View callImage=findViewById(R.id.call_image);
        TextView callText=findViewById(R.id.call_text);

        //Calling is enabled only for package 4
        call.setEnabled(false);
        SharedPreferences sharedPreferences= this.getSharedPreferences("USER_DETAILS",
                Context.MODE_PRIVATE);
        // The default empty string leaves call disabled. The match ignores case and only the value
        // 4 enables call, which also switches its icon and text colour.
        if(sharedPreferences.getString("packageId","").equalsIgnoreCase("4"))
        {
            callImage.setBackground(getResources().getDrawable(R.drawable.ic_call));
            callText.setTextColor(getResources().getColor(R.color.black));
            call.setEnabled(true);
        }




        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any failure to start the viewer, for example no app able to open the link,
                    // ends in the toast.
                    Uri uri = Uri.parse("https://support.example/faq/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(SupportActivity.this, "something went wrong", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=910000000000&text=Hey Social"));
                    startActivity(intent);
                } catch (Exception e) {
                    // The toast names a missing app, but it appears for any exception thrown while
                    // starting the link.
                    Toast toast = Toast.makeText(SupportActivity.this, "WhatsApp not installed", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent emailIntent =  new  Intent(Intent.ACTION_SENDTO, Uri. fromParts("mailto","help@support.example", null));
                    // Lists every activity that can handle a mailto send, so a preferred one can
                    // be picked.
                    List<ResolveInfo> resolveInfoList=getPackageManager().queryIntentActivities(emailIntent,0);
                    ResolveInfo preferredApp=null;
                    for(ResolveInfo resolveInfo:resolveInfoList)
                    {
                        // When several entries match the package suffix or class-name test, the
                        // last match wins.
                        if(resolveInfo.activityInfo.packageName.endsWith(".gm")||resolveInfo.activityInfo.name.toLowerCase().contains("gmail"))
                        {
                            preferredApp=resolveInfo;
                        }
                    }
                    // With no match the intent stays implicit, so the system picks the app or asks
                    // the user.
                    if(preferredApp!=null)
                    {
                        emailIntent.setClassName(preferredApp.activityInfo.packageName,preferredApp.activityInfo.name);
                    }
                    startActivity(emailIntent);
                }
                catch (Exception e)
                {
                    try {
                        // Reached only when starting the mail intent throws. It opens a web
                        // compose page instead, and the toast is shown only if that also fails.
                        Uri uri = Uri.parse("https://mail.google.com/mail/u/0/#inbox?compose=new");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    catch (Exception e1)
                    {
                        Toast toast = Toast.makeText(SupportActivity.this, "something went wrong", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }
        });


        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL only fills the number into the dialer; the user still places the
                    // call, so no call permission is used here.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:910000000000"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(SupportActivity.this, "something went wrong", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });


    }
}
