/*
 * Fetches one lead campaign by the id passed in the intent and shows it, letting the user open its
 * result link or view and save its cover image. onCreate binds the views and calls
 * loadLeadDetails. Its callback fills the views and attaches click listeners that hold the parsed
 * values. Tapping the image opens showImageFullScreen, whose download button calls downloadFile,
 * which prepares a notification and starts DownloadFileFromURL. That task takes the shared
 * notificationBuilder and notificationManager, writes filePath and fileName in the background, and
 * reads them back in its own onPostExecute. A failed request swaps in a no-connection or
 * server-issue layout, and the retry button relaunches the activity.
 */
package in.cymelor.java.Activity;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import in.cymelor.R;
import in.cymelor.java.Entities.Ad;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.CommonValues;
import in.cymelor.java.Utilities.SocialBaapDataInterface;
import in.cymelor.java.Utilities.SocialBaapDataProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class LeadCampaignDetailsActivity extends AppCompatActivity {
    ImageView leadImage;
    TextView name, cost, platforms, type, startDate, endDate, download;

    TextView gender, geography, interest, ageGroup,leadResult;
    NotificationManager notificationManager;
    /**
     * Source of each download notification's id: every started task raises it by one, so the first
     * download posts id 1 and the second id 2, and two downloads keep separate notifications.
     */
    int notificationId = 0;
    /**
     * Set in two places: downloadFile points it at the per-campaign file for its existence check,
     * and doInBackground points it at the Leads folder.
     */
    private File root;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Written on the background thread by a download that completed, then read by that task's
     * onPostExecute on the main thread.
     */
    String filePath, fileName;
    ProgressDialog progressDialog;
    View noConnectionLayout;
    TextView noConnectionText;
    ImageView noConnectionImage;
    Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_campaign_details);
        leadImage = findViewById(R.id.lead_image);
        name = findViewById(R.id.lead_name);
        cost = findViewById(R.id.lead_cost);
        platforms = findViewById(R.id.platforms_name);
        type = findViewById(R.id.lead_type);
        startDate = findViewById(R.id.lead_start_date);
        endDate = findViewById(R.id.lead_end_date);
        download = findViewById(R.id.download_btn);
        gender = findViewById(R.id.gender);
        geography = findViewById(R.id.geo);
        interest = findViewById(R.id.intrst);
        ageGroup = findViewById(R.id.ag);
        leadResult=findViewById(R.id.lead_result);
        // Not cancelable, so the spinner stays until a response callback or the outer catch hides
        // it.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        noConnectionLayout = findViewById(R.id.no_connection_include);
        noConnectionText = findViewById(R.id.no_connection_text);
        noConnectionImage = findViewById(R.id.no_connection_image);
        retry = findViewById(R.id.retry_btn);
        // Relaunches the same intent, so the leadId extra carries over and loadLeadDetails runs
        // again on a fresh activity; the zero transitions make the reload look like it happens in
        // place.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });
        loadLeadDetails();
    }

    /**
     * Shows the spinner and sends a GET through SocialBaapDataProvider with a callback; the
     * callback runs when the reply or error arrives and hides the spinner in both cases.
     */
    private void loadLeadDetails() {
        try {
            progressDialog.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String jsonStr) {
                    progressDialog.hide();
                    try {
                        JSONObject response = new JSONObject(jsonStr);
                        // A reply without "status" counts as a failure. "message" is required even
                        // on success, so a reply without it throws, is only logged, and leaves
                        // every view empty.
                        boolean status = response.optBoolean("status", false);
                        String message = response.getString("message");
                        if (!status) {
                            Toast toast = Toast.makeText(LeadCampaignDetailsActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // cover_image is a relative path; it is appended to BASE_URL both here
                            // and for the full-screen Ad below.
                            String imagePath = response.getString("cover_image");
                            Glide.with(LeadCampaignDetailsActivity.this).load(Uri.parse(CommonValues.BASE_URL + imagePath)).into(leadImage);
                            name.setText(response.getString("campaign_name"));
                            // The paise are kept, and the float prints with a trailing ".0" for a
                            // whole amount. A total_amount of 1500 shows as the rupee string
                            // followed by "1500.0", and 1500.75 as "1500.75".
                            float totalAmount = (float) response.getDouble("total_amount");
                            cost.setText(getResources().getString(R.string.rupee) + " " + totalAmount);
                            platforms.setText(response.getString("platform"));
                            type.setText(response.getString("campaign_type"));
                            // Re-formats the yyyy-MM-dd value from the server into day,
                            // abbreviated month name and year.
                            startDate.setText(CommonMethods.getFormattedDateTime(response.getString("start_date"), "yyyy-MM-dd", "dd-MMM-yyyy"));
                            endDate.setText(CommonMethods.getFormattedDateTime(response.getString("end_date"), "yyyy-MM-dd", "dd-MMM-yyyy"));
                            gender.setText("Sex: " + response.getString("target_sex"));
                            geography.setText("Geography: " + response.getString("target_geography"));
                            ageGroup.setText("Age group: " + response.getString("target_age"));
                            interest.setText("Interest: " + response.getString("target_intrest"));
                            leadResult.setText(response.getString("result"));
                            // Captured by the listener below. Until a successful response arrives,
                            // the download button has no listener and tapping it does nothing.
                            String link = response.getString("download_link");
                            download.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                    startActivity(intent);
                                }
                            });
                            Ad ad = new Ad();
                            ad.setImage(CommonValues.BASE_URL + response.getString("cover_image"));
                            // The name is taken from index 3 of the split path. A cover_image of
                            // "/media/ads/pic.jpg" splits into "", "media", "ads", "pic.jpg",
                            // giving "pic.jpg". A path with fewer than four pieces throws here,
                            // and the catch below logs it, so the image shows but tapping it does
                            // nothing.
                            ad.setImageFileName(response.getString("cover_image").split("/")[3]);
                            ad.setName(response.getString("campaign_name"));
                            leadImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showImageFullScreen(ad);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.d("Error onResponse pOne", "" + e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressDialog.hide();
                    // Tells apart having no network from a reachable server that failed, and picks
                    // the placeholder layout to show.
                    if (!CommonMethods.isNetworkAvailable(LeadCampaignDetailsActivity.this)) {
                        CommonMethods.setNoConnectionLayout(noConnectionLayout, noConnectionText, noConnectionImage, LeadCampaignDetailsActivity.this);
                    } else {
                        CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, LeadCampaignDetailsActivity.this);
                    }
                }
            };
            // The id comes from the launching intent. If the extra is absent, Java string
            // concatenation inserts the text "null" into the path.
            String leadDetailsUrl = "https://leads-api.example/demo/socialbaap/api/leads/details/" + getIntent().getStringExtra("leadId") + "/";
            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            socialBaapDataProvider.doGetRequest(this, leadDetailsUrl);
        } catch (Exception e) {
            Log.d("Exception Api Call pOne", "" + e);
            progressDialog.hide();
        }
    }

    /**
     * Full-screen dialog over the activity. The views are looked up on the dialog because they
     * belong to its layout, not the activity's. Close and a touch outside both dismiss it.
     */
    private void showImageFullScreen(Ad ad) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(R.layout.image_preview_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        ImageView download, close, bigImageView;
        download = dialog.findViewById(R.id.download);
        close = dialog.findViewById(R.id.close);
        bigImageView = dialog.findViewById(R.id.imageView2);
        Glide.with(this).load(Uri.parse(ad.getImage())).into(bigImageView);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while downloading, and progress is reported through the
                // notification.
                downloadFile(ad);
            }
        });
    }

    /**
     * The target file is named after the campaign name. If it already exists nothing is fetched
     * and only a toast appears, so a second tap after a successful save does not download again. A
     * failed copy deletes its partial file, so a tap after a failure starts a new download.
     */
    private void downloadFile(Ad ad) {
        root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Hey Social/Leads/" + ad.getName());
        if (!root.exists()) {
            Toast.makeText(LeadCampaignDetailsActivity.this, "Downloading....", Toast.LENGTH_SHORT).show();
            try {
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Channels exist only from API 26. Creating a channel whose id already exists
                // updates its name and description rather than adding a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Create the NotificationChannel
                    CharSequence name = ad.getName();
                    String description = ad.getImageFileName();
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel("YOUR_CHANNEL_ID", name, importance);
                    channel.setDescription(description);

                    notificationManager.createNotificationChannel(channel);
                    notificationBuilder = new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID");
                } else {
                    notificationBuilder = new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID");
                }
                // setOnlyAlertOnce keeps the many progress updates to the same id from sounding
                // again. setAutoCancel removes the notification when it is tapped.
                notificationBuilder.setContentTitle("Download in progress..")
                        .setContentText("Downloading " + ad.getImageFileName())
                        .setSmallIcon(R.drawable.ic_file_download)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true);

                // Argument order matters: doInBackground reads index 0 as the URL and index 1 as
                // the file name.
                new DownloadFileFromURL().execute(ad.getImage(), ad.getName());
            } catch (Exception e) {
                Log.e("Error in noti", "" + e.getMessage());
            }
        } else {
            Toast.makeText(LeadCampaignDetailsActivity.this, "Image Already Exists....", Toast.LENGTH_SHORT).show();
        }
    }

    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        // The task keeps its own id and builder, so a later download doesn't take them over.
        int id;
        NotificationCompat.Builder builder = notificationBuilder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the background work, so raising the shared counter
            // here happens on one thread.
            id = ++notificationId;
            builder.setProgress(100, 0, false);
            notificationManager.notify(id, builder.build());
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            File f = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                // The length comes from this first connection, while the bytes are read from a
                // second request opened by openStream.
                connection.connect();
                // Get file size
                int fileSize = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);

                root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Hey Social/Leads");
                root.mkdirs();
                f = new File(root, f_url[1]);
                // Rejects names that resolve outside the Leads folder. A campaign name of "../x"
                // resolves to the Hey Social folder itself, which doesn't begin with the Leads
                // path plus a separator, so an IOException ends the download and onPostExecute
                // reports failure.
                if (!f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    input.close();
                    throw new IOException("Invalid file name: " + f_url[1]);
                }
                output = new FileOutputStream(f);
                byte data[] = new byte[1024];
                long downloadedSize = 0;
                while ((count = input.read(data)) != -1) {
                    downloadedSize += count;

                    //show percentage, when the server reports a length (-1 when unknown)
                    if (fileSize > 0) {
                        // With fileSize 2000, after the first 1024 bytes this gives 102400 / 2000
                        // = 51. Because downloadedSize is a long, the multiplication by 100
                        // doesn't overflow for files above about 21 MB.
                        int progress = (int) ((downloadedSize * 100) / fileSize);
                        // Progress travels as a string and is parsed back to an int in
                        // onProgressUpdate.
                        publishProgress("" + progress);
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // This path equals the file f written above. filePath and fileName are set only
                // after the whole stream has been written.
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Hey Social/Leads/" + f_url[1];
                fileName = f_url[1];
                return filePath;
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A failed copy closes both streams and removes the partial file, so a later tap
                // downloads it again.
                try {
                    if (output != null) {
                        // output is only non-null once f has been assigned, so f is set here.
                        f.delete();
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
            }

            return null;
        }

        /**
         * Runs on the main thread for each published value and re-posts under the same id, so the
         * bar advances in place.
         */
        protected void onProgressUpdate(String... progress) {
            builder.setProgress(100, Integer.parseInt(progress[0]), false);
            notificationManager.notify(id, builder.build());
        }

        @Override
        protected void onPostExecute(String file_url) {
            // doInBackground returns the saved file's path, or null when the copy failed.
            if (file_url == null) {
                // A maximum of zero removes the bar, leaving only the failure title.
                builder.setProgress(0, 0, false);
                builder.setContentTitle("Download failed");
                notificationManager.notify(id, builder.build());
                Toast.makeText(LeadCampaignDetailsActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            builder.setProgress(100, 100, false);
            builder.setContentTitle("Download completed");
            builder.setContentText(fileName);
            notificationManager.notify(id, builder.build());

            Toast.makeText(LeadCampaignDetailsActivity.this, "Photo saved to device", Toast.LENGTH_SHORT).show();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority must match a FileProvider declared in the manifest as the package
                // name plus ".provider". Otherwise getUriForFile throws, the catch below prints
                // the error, and the completed notification keeps no tap action. The read grant
                // lets the viewer app open the content URI.
                Uri uri = FileProvider.getUriForFile(LeadCampaignDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", new File(filePath));
                intent.setDataAndType(uri, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(Intent.ACTION_VIEW);
                // Re-posted under the same id so the completed notification opens the saved image
                // when tapped.
                PendingIntent pendingIntent = PendingIntent.getActivity(LeadCampaignDetailsActivity.this, 0, intent, 0);
                builder.setContentIntent(pendingIntent);
                notificationManager.notify(id, builder.build());
                // Also opens the image at once, besides making it available from the notification.
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // hide() leaves the dialog attached to the window, so it is dismissed here before the
        // activity goes away.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
