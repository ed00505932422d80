/*
 * Shows one ad campaign's details, fetched from the server, and lets the user save its cover
 * image. onCreate binds the views and calls loadAdDetails, which sends a GET request and fills the
 * text fields, the column chart (through setBarGraphData) and the image from the JSON response.
 * Tapping the image opens showImageFullScreen. That dialog's download button calls downloadFile,
 * which prepares a notification builder and starts a DownloadFileFromURL task. The task copies the
 * image to external storage, reports progress through the shared NotificationManager, then opens
 * the saved file in a viewer.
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
import com.anychart.AnyChart;
import com.anychart.AnyChartView;
import com.anychart.chart.common.dataentry.DataEntry;
import com.anychart.chart.common.dataentry.ValueDataEntry;
import com.anychart.charts.Cartesian;
import com.anychart.core.cartesian.series.Column;
import com.anychart.enums.Anchor;
import com.anychart.enums.HoverMode;
import com.anychart.enums.Position;
import com.anychart.enums.TooltipPositionMode;
import com.bumptech.glide.Glide;

import in.cymelor.R;
import in.cymelor.java.Entities.Ad;
import in.cymelor.java.Entities.Attributes;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.CommonValues;
import in.cymelor.java.Utilities.JsonParser;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdCampaignDetailsActivity extends AppCompatActivity {
    ImageView adImage;
    TextView name, totalCost, platforms, type, startDate, endDate, reach, impressions, result, cpr, quality, err, crr, adCost, gstCost, subTotal, gender, geography, interest, ageGroup;
    AnyChartView anyChartView;
    ProgressDialog progressDialog;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    View noConnectionLayout;
    TextView noConnectionText;
    ImageView noConnectionImage;
    Button retry;

    /**
     * Replaced by the list JsonParser builds from the response, then read by setBarGraphData to
     * make one column per attribute.
     */
    ArrayList<Attributes> attributeOverview = new ArrayList<>();

    /**
     * Shared counter of notification ids; each download task increments it once, so the first
     * three downloads post notifications 1, 2 and 3.
     */
    int notificationId = 0;
    /**
     * Written by doInBackground after a successful copy and read by onPostExecute for the
     * notification text and the viewer intent.
     */
    String fileName, filePath;
    /**
     * Reassigned by downloadFile for the existence check and by doInBackground for the Ads folder.
     */
    private File root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_campaign_details);
        adImage = findViewById(R.id.ad_image);
        name = findViewById(R.id.ad_name);
        totalCost = findViewById(R.id.total_cost);
        platforms = findViewById(R.id.ad_platforms);
        type = findViewById(R.id.ad_type);
        startDate = findViewById(R.id.ad_start_date);
        endDate = findViewById(R.id.ad_end_date);
        anyChartView = findViewById(R.id.any_chart_view);
        anyChartView.setProgressBar(findViewById(R.id.progress_bar));
        reach = findViewById(R.id.reach);
        impressions = findViewById(R.id.impressions);
        result = findViewById(R.id.result);
        cpr = findViewById(R.id.cpr);
        quality = findViewById(R.id.qr);
        err = findViewById(R.id.err);
        crr = findViewById(R.id.crr);
        adCost = findViewById(R.id.ad_cost);
        gstCost = findViewById(R.id.gst);
        subTotal = findViewById(R.id.sub_total);
        gender = findViewById(R.id.gender);
        geography = findViewById(R.id.geo);
        interest = findViewById(R.id.intrst);
        ageGroup = findViewById(R.id.ag);
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        noConnectionLayout = findViewById(R.id.no_connection_include);
        noConnectionText = findViewById(R.id.no_connection_text);
        noConnectionImage = findViewById(R.id.no_connection_image);
        retry = findViewById(R.id.retry_btn);
        // Retry finishes this screen and starts the same intent again, so the adId extra carries
        // over and onCreate repeats the request; the zero transitions hide the animation.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });


        loadAdDetails();
    }

    private void loadAdDetails() {
        try {
            // The dialog is not cancelable, so it blocks the screen until onResponse,
            // onErrorResponse or the outer catch hides it.
            progressDialog.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    // Hidden before parsing, so a malformed response still releases the screen;
                    // parse failures are only logged.
                    progressDialog.hide();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.optBoolean("status", false);
                        String message = jsonObject.getString("message");
                        // A false or missing status shows the server's message as a centred toast
                        // and leaves the fields empty.
                        if (status == false) {
                            Toast toast = Toast.makeText(AdCampaignDetailsActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            JsonParser jsonParser = new JsonParser();
                            // Prefix for every amount, for example the rupee symbol, a space and
                            // then "250.0".
                            String rupeeSymbol = getResources().getString(R.string.rupee) + " ";
                            String image = jsonObject.getString("cover_image");
                            Glide.with(AdCampaignDetailsActivity.this).load(Uri.parse(CommonValues.BASE_URL + image)).into(adImage);
                            name.setText(jsonObject.getString("campaign_name"));
                            // The paise are kept, so 1500.75 shows as "1500.75" and 1500 as
                            // "1500.0" after the rupee symbol.
                            float totalAmount = (float) jsonObject.getDouble("total_amount");
                            totalCost.setText(rupeeSymbol + totalAmount);
                            String platformName = jsonObject.getString("platform");
                            platforms.setText(platformName);
                            type.setText(jsonObject.getString("campaign_type"));

                            startDate.setText(CommonMethods.getFormattedDateTime(jsonObject.getString("start_date"), "yyyy-MM-dd", "dd-MMM-yyyy"));
                            endDate.setText(CommonMethods.getFormattedDateTime(jsonObject.getString("end_date"), "yyyy-MM-dd", "dd-MMM-yyyy"));
                            gender.setText(jsonObject.getString("target_sex"));
                            geography.setText(jsonObject.getString("target_geography"));
                            ageGroup.setText(jsonObject.getString("target_age"));
                            interest.setText(jsonObject.getString("target_intrest"));
                            reach.setText(jsonObject.getString("reach"));
                            impressions.setText(jsonObject.getString("impressions"));
                            result.setText(jsonObject.getString("result"));
                            cpr.setText(jsonObject.getString("cost_per_click"));
                            quality.setText(jsonObject.getString("quality_ranking"));
                            err.setText(jsonObject.getString("engagement_rate_ranking"));
                            crr.setText(jsonObject.getString("conversion_rate_ranking"));
                            float adCostAmount = (float) jsonObject.getDouble("ad_cost");
                            float gst = (float) jsonObject.getDouble("gst");
                            adCost.setText(rupeeSymbol + adCostAmount);
                            gstCost.setText(rupeeSymbol + gst);
                            // The sub total repeats total_amount, the same value shown in the
                            // header total.
                            subTotal.setText(rupeeSymbol + totalAmount);
                            // Must be set before setBarGraphData, which reads the field rather
                            // than taking a parameter.
                            attributeOverview = jsonParser.getAdAttributeOverView(response);
                            setBarGraphData();
                            Ad ad = new Ad();
                            ad.setImage(CommonValues.BASE_URL + jsonObject.getString("cover_image"));
                            // Takes the fourth "/"-separated part of the path, so
                            // "/media/ads/x.jpg" splits into "", "media", "ads", "x.jpg" and gives
                            // "x.jpg"; a shorter path throws into the catch below, and the image
                            // click listener is then never set.
                            ad.setImageFileName(jsonObject.getString("cover_image").split("/")[3]);
                            ad.setName(jsonObject.getString("campaign_name"));
                            // Any exception in the lines above reaches the catch before this line,
                            // so the full-screen preview is only enabled once every field and the
                            // chart have been set.
                            adImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showImageFullScreen(ad);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.d("Error onResponse pOne", "" + e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();
                    // Chooses the message layout: the no-connection variant when the device is
                    // offline, otherwise the server-issue variant.
                    if (!CommonMethods.isNetworkAvailable(AdCampaignDetailsActivity.this))
                        CommonMethods.setNoConnectionLayout(noConnectionLayout, noConnectionText, noConnectionImage, AdCampaignDetailsActivity.this);
                    else
                        CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, AdCampaignDetailsActivity.this);
                }
            };
            // The adId intent extra becomes the last path segment, followed by a trailing slash.
            String adDetailsUrl = "https://cymelor-api.example/demo/socialbaap/api/ads/details/" + getIntent().getStringExtra("adId") + "/";
            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            socialBaapDataProvider.doGetRequest(AdCampaignDetailsActivity.this, adDetailsUrl);
        } catch (Exception e) {
            // Covers failures while building or sending the request, so the blocking dialog is not
            // left showing.
            Log.d("Exception Api Call pOne", "" + e);
            progressDialog.hide();
        }
    }

    private void setBarGraphData() {
        Cartesian barChart = AnyChart.column();
        List<DataEntry> barData = new ArrayList<>();
        for (int i = 0; i < attributeOverview.size(); i++) {
            // Each attribute value must parse as an integer; otherwise Integer.valueOf throws into
            // onResponse's catch and the chart is not drawn.
            barData.add(new ValueDataEntry(attributeOverview.get(i).getAttributeName(), Integer.valueOf(attributeOverview.get(i).getAttributeValue())));
        }

        Column column = barChart.column(barData);
        // The tooltip title shows the column's x value (the attribute name), and the body shows
        // its value with a space as the thousands separator, so 12345 reads "12 345".
        column.tooltip()
                .titleFormat("{%X}")
                .position(Position.CENTER_BOTTOM)
                .anchor(Anchor.CENTER_BOTTOM)
                .offsetX(0d)
                .offsetY(5d)
                .format("{%Value}{groupsSeparator: }");

        barChart.animation(true);

        // Pins the y axis to start at zero so column heights stay proportional to their values.
        barChart.yScale().minimum(0d);

        barChart.yAxis(0).labels().format("{%Value}{groupsSeparator: }");

        // Tooltips follow the hovered point, and hovering selects every series at the same x.
        barChart.tooltip().positionMode(TooltipPositionMode.POINT);
        barChart.interactivity().hoverMode(HoverMode.BY_X);

        // The y labels scale with the dimension resource, while the x labels use a fixed size of
        // 4.
        barChart.yAxis(0).labels().fontSize(getResources().getDimension(R.dimen._2ssp));
        barChart.xAxis(0).labels().fontSize(4);
        barChart.xAxis(0).labels().fontColor("black");
        anyChartView.setChart(barChart);
    }

    private void showImageFullScreen(Ad ad) {
        // A full-screen, title-less dialog that previews the image the ad already loaded; tapping
        // outside it dismisses it.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(R.layout.image_preview_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        ImageView download = dialog.findViewById(R.id.download);
        ImageView close = dialog.findViewById(R.id.close);
        ImageView imageView = dialog.findViewById(R.id.imageView2);
        Glide.with(this).load(Uri.parse(ad.getImage())).into(imageView);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Each tap starts a new download attempt for the same ad, subject to the existence check
        // in downloadFile.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadFile(ad);
            }
        });
    }

    private void downloadFile(Ad ad) {
        // This is the same path doInBackground writes to, since the ad name is passed as the file
        // name; an existing file stops a second download.
        root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Hey Social/Ads/" + ad.getName());
        if (!root.exists()) {
            Toast.makeText(this, "Downloading....", Toast.LENGTH_SHORT).show();


            try {
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Android O and later need a channel registered before posting; the channel is
                // named after the ad and described by the image file name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Create the NotificationChannel
                    NotificationChannel mChannel = new NotificationChannel("YOUR_CHANNEL_ID", ad.getName(), NotificationManager.IMPORTANCE_DEFAULT);
                    mChannel.setDescription(ad.getImageFileName());
                    notificationManager.createNotificationChannel(mChannel);
                    notificationBuilder = new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID");
                } else {
                    notificationBuilder = new NotificationCompat.Builder(this, "YOUR_CHANNEL_ID");
                }
                // Must be built before the task is constructed, because DownloadFileFromURL copies
                // notificationBuilder in its field initializer.
                notificationBuilder.setContentTitle("Download in progress..")
                        .setContentText("Downloading " + ad.getImageFileName())
                        .setSmallIcon(R.drawable.ic_file_download)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true);

                /*Downloading Image File in Background*/
                DownloadFileFromURL downloadfile = new DownloadFileFromURL();
                /*Calling Download Imagefile*/
                downloadfile.execute(ad.getImage(), ad.getName());
            } catch (Exception e) {
                Log.e("Error in noti", "" + e.getMessage());
            }
        } else {
            Toast.makeText(this, "Image Already Exists....", Toast.LENGTH_SHORT).show();

        }
    }

    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        // The task keeps its own id and builder, so a later download doesn't take them over.
        int id;
        NotificationCompat.Builder builder = notificationBuilder;

        /*Before starting background*/
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread, so the increment is not shared with the background thread and
            // each task gets a distinct id before any progress is posted.
            id = ++notificationId;
            // Shows a determinate bar at 0 out of 100 until the first progress update arrives.
            builder.setProgress(100, 0, false);
            notificationManager.notify(id, builder.build());
        }

        /*Downloading File*/
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            File output_file = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // Returns -1 when the server sends no length, and the check in the loop then skips
                // progress updates.
                int lengthOfFile = conection.getContentLength();
                // The length above comes from the first connection, while the bytes come from a
                // fresh stream opened by openStream.
                input = new BufferedInputStream(url.openStream(), 8192);
                root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Hey Social/Ads");
                // Creates the Ads folder and any missing parents; its result is ignored, and a
                // missing folder surfaces as an exception when the output stream is opened.
                root.mkdirs();
                /*Output stream to write file*/
                output_file = new File(root, f_url[1]);
                // The resolved output path must sit inside the Ads folder. A name containing ".."
                // or separators that escapes it closes the input and throws, which the catch below
                // logs as a failed download.
                if (!output_file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    input.close();
                    throw new IOException("Invalid file name: " + f_url[1]);
                }
                output = new FileOutputStream(output_file);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    /* publishing the progress....*/
                    /* After this onProgressUpdate will be called*/
                    if (lengthOfFile > 0) {
                        // Integer percentage of bytes read so far; for example, 4096 of 16384
                        // bytes gives (4096 * 100) / 16384 = 25.
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    }
                    /*writing data to file*/
                    output.write(data, 0, count);
                }
                // An exception mid-copy skips these lines; the catch below closes both streams
                // and removes the partial file, so a later tap downloads it again.
                output.flush();
                output.close();
                input.close();
                // Rebuilt from the same pieces as output_file, so it names the file just written.
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Hey Social/Ads/" + f_url[1];
                fileName = f_url[1];
                return filePath;
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                try {
                    if (output != null) {
                        // Only runs when the output stream was opened, so a failure before that
                        // point leaves no file to remove.
                        output_file.delete();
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

        /*While downloading the file*/
        @Override
        protected void onProgressUpdate(String... progress) {

            /*Set progress percentage*/
            builder.setProgress(100, Integer.parseInt(progress[0]), false);
            // Posting again with the same id replaces this task's notification instead of adding a
            // new one.
            notificationManager.notify(id, builder.build());
        }

        /*After completing background task*/
        @Override
        protected void onPostExecute(String file_url) {
            // doInBackground returns the saved file's path, or null when the copy failed.
            if (file_url == null) {
                // A zero maximum removes the progress bar from the failure notification.
                builder.setProgress(0, 0, false);
                builder.setContentTitle("Download failed");
                notificationManager.notify(id, builder.build());
                Toast.makeText(AdCampaignDetailsActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // Fills the bar to 100 regardless of whether progress updates were published, which
            // covers downloads of unknown length.
            builder.setProgress(100, 100, false);
            builder.setContentTitle("Download completed");
            builder.setContentText(fileName);
            notificationManager.notify(id, builder.build());

                            Toast.makeText(AdCampaignDetailsActivity.this, "Photo saved to device", Toast.LENGTH_SHORT).show();
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The file is exposed through the app's FileProvider, whose authority is the
                // package name plus ".provider"; the read-permission flag lets the viewer open
                // that content URI.
                intent.setDataAndType(FileProvider.getUriForFile(AdCampaignDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", new File(filePath)), "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(Intent.ACTION_VIEW);

                // Tapping the completed notification reopens the same viewer intent later; the
                // request code is 0.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(AdCampaignDetailsActivity.this, 0, intent, 0);
                builder.setContentIntent(resultPendingIntent);
                notificationManager.notify(id, builder.build());
                // Opens the viewer right away as well; any failure here, such as no app handling
                // the image type, is only printed.
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window is not leaked when the activity is destroyed while
        // it is showing.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
