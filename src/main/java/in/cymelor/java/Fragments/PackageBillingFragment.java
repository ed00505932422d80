/*
 * Fills a billing summary from the static packageDetails and billingDetails of PlanDetailsActivity
 * and lets the user download the bill PDF. Tapping the pdf area prepares a notification channel
 * and builder, then starts DownloadFileFromURL, an AsyncTask that streams the file into a bill
 * folder on external storage while updating a progress notification. The task shares
 * notificationManager, notificationBuilder, notificationId, root, filePath and fileName with the
 * fragment through its fields, so downloadFile must build the notification objects before calling
 * execute. When the task finishes, it marks the notification complete and opens the saved file
 * through a FileProvider URI.
 */
package in.cymelor.java.Fragments;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import in.cymelor.R;
import in.cymelor.java.Activity.PlanDetailsActivity;
import in.cymelor.java.Utilities.CommonMethods;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class PackageBillingFragment extends Fragment {
    /**
     * filePath and fileName are written by doInBackground and read in onPostExecute to title the
     * notification and open the file.
     */
    String filePath;
    String fileName;
    /**
     * Raised once per download in onPreExecute, so each download gets its own notification; the
     * first one uses 1.
     */
    int notificationId = 0;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * downloadFile sets this to the full file path, and doInBackground then replaces it with the
     * folder path.
     */
    private File root;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.package_billing_fragment, container, false);
        TextView packageName = rootview.findViewById(R.id.package_name);
        TextView startingDate = rootview.findViewById(R.id.starting_date);
        TextView endingDate = rootview.findViewById(R.id.ending_date);
        TextView address = rootview.findViewById(R.id.address);
        TextView serviceChargeAmount = rootview.findViewById(R.id.service_charge_amnt);
        TextView gstAmount = rootview.findViewById(R.id.gst_amnt);
        TextView adAmount  = rootview.findViewById(R.id.ad_amnt);
        TextView adGstAmount = rootview.findViewById(R.id.ad_gst_amnt);
        TextView subTotalAmount = rootview.findViewById(R.id.sub_total_amnt);
        TextView offersApplied = rootview.findViewById(R.id.offers_applied);
        TextView netTotalAmount  = rootview.findViewById(R.id.net_total_amount);
        TextView savedAmount = rootview.findViewById(R.id.saved_amnt);
        LinearLayout savedLayout = rootview.findViewById(R.id.saved_layout);
        LinearLayout pdfLayout = rootview.findViewById(R.id.pdf);
        // Every amount is prefixed with the rupee symbol and a space; a service charge of 500
        // shows as the symbol followed by " 500".
        String amountTag = getResources().getString(R.string.rupee)+" ";
        packageName.setText(PlanDetailsActivity.packageDetails.getPackageName());
        // Dates arrive as year-month-day and are shown as day, short month name, year.
        startingDate.setText(CommonMethods.getFormattedDateTime(PlanDetailsActivity.packageDetails.getStartDate(),"yyyy-MM-dd","dd-MMM-yyyy"));
        endingDate.setText(CommonMethods.getFormattedDateTime(PlanDetailsActivity.packageDetails.getEndDate(),"yyyy-MM-dd","dd-MMM-yyyy"));
        address.setText(PlanDetailsActivity.billingDetails.getBillingAddress());
        serviceChargeAmount.setText(amountTag+PlanDetailsActivity.billingDetails.getServiceCharge());
        gstAmount.setText(amountTag+PlanDetailsActivity.billingDetails.getGstPrice());
        adAmount.setText(amountTag+PlanDetailsActivity.billingDetails.getAdAmount());
        adGstAmount.setText(amountTag+PlanDetailsActivity.billingDetails.getAdGst());
        subTotalAmount.setText(amountTag+PlanDetailsActivity.billingDetails.getSubTotal());
        netTotalAmount.setText(amountTag+PlanDetailsActivity.billingDetails.getNetTotal());

        // "na" in any letter case means no offer. getAppliedOffer must not be null, or this line
        // throws. The saved-amount row is shown only when an offer exists.
        if(!PlanDetailsActivity.billingDetails.getAppliedOffer().equalsIgnoreCase("na"))
        {
            offersApplied.setText(PlanDetailsActivity.billingDetails.getAppliedOffer());
            savedLayout.setVisibility(View.VISIBLE);
            savedAmount.setText("You saved "+amountTag+PlanDetailsActivity.billingDetails.getSavedAmount());
        }
        else{
            offersApplied.setText("No offers Applied");
        }
        pdfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadFile();

            }
        });

        return rootview;
    }

    private void downloadFile() {
        root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Hey Social/Bill Pdf/" + PlanDetailsActivity.billingDetails.getPdfName());
        Toast.makeText(getContext(), "Downloading....", Toast.LENGTH_SHORT).show();
        try {
            // The whole setup sits inside the try, so a failure here is only logged and no
            // download starts.
            notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from API 26; on older versions the builder still
            // receives the channel id, which NotificationCompat ignores there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Both the channel name and description use the PDF name. Creating a channel with
                // an id that already exists updates it instead of adding a second one.
                NotificationChannel notificationChannel = new NotificationChannel("YOUR_CHANNEL_ID", PlanDetailsActivity.billingDetails.getPdfName(), NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(PlanDetailsActivity.billingDetails.getPdfName());
                notificationManager.createNotificationChannel(notificationChannel);
                notificationBuilder = new NotificationCompat.Builder(getContext(), "YOUR_CHANNEL_ID");
            } else {
                notificationBuilder = new NotificationCompat.Builder(getContext(), "YOUR_CHANNEL_ID");
            }
            notificationBuilder.setContentTitle("Download in progress..")
                    .setContentText("Downloading " + PlanDetailsActivity.billingDetails.getPdfName())
                    .setSmallIcon(R.drawable.ic_file_download)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);
            DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL();
            // The URL goes in first and the file name second; doInBackground reads them as
            // f_url[0] and f_url[1].
            downloadFileFromURL.execute(PlanDetailsActivity.billingDetails.getPdfUrl(), PlanDetailsActivity.billingDetails.getPdfName());
        } catch (Exception e) {
            Log.e("Error in noti", "" + e.getMessage());
        }
    }

    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            notificationId++;
            // The bar is determinate, with a maximum of 100, and starts at 0.
            notificationBuilder.setProgress(100, 0, false);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The reported length is used as the divisor for the percentage below.
                int lenghtOfFile = connection.getContentLength();
                // The bytes come from url.openStream, a connection separate from the one opened
                // above, which is used only to read the length.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Hey Social/Bill Pdf");
                // mkdirs creates any missing parent folders; its result, false when the folders
                // already exist, is ignored.
                root.mkdirs();
                File outputFile = new File(root, f_url[1]);
                // The canonical-path check rejects names such as "../x" that would resolve outside
                // the folder. The input is closed first, and the IOException ends up in the catch
                // below.
                if (!outputFile.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    input.close();
                    throw new IOException("Invalid file name: " + f_url[1]);
                }
                OutputStream output = new FileOutputStream(outputFile);
                byte[] data = new byte[1024];
                long total = 0;
                while (true) {
                    int count = input.read(data);
                    if (count == -1) {
                        break;
                    }
                    total += count;
                    // The multiplication by 100 happens in long arithmetic before the division,
                    // for example 100 * 512000 / 1024000 = 50, which avoids int overflow and early
                    // truncation.
                    publishProgress("" + ((int) ((100 * total) / lenghtOfFile)));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // filePath and fileName are set only after a complete write. After an exception they
                // keep their earlier values.
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Hey Social/Bill Pdf/" + f_url[1];
                fileName = f_url[1];
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Parses the percentage text sent by publishProgress back into an int for the bar.
            notificationBuilder.setProgress(100, Integer.parseInt(progress[0]), false);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Runs on the main thread after doInBackground returns. It sets the bar full and
            // switches the title to completed.
            notificationBuilder.setProgress(100, 100, false);
            notificationBuilder.setContentTitle("Download completed");
            notificationBuilder.setContentText(fileName);
            notificationManager.notify(notificationId, notificationBuilder.build());
            Toast.makeText(getContext(), "Bill Downloaded Successfully", Toast.LENGTH_SHORT).show();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority is the package name plus ".provider" and must match a FileProvider
                // declared in the manifest. getUriForFile throws if the file lies outside that
                // provider's configured paths, and the catch below prints the error.
                intent.setDataAndType(FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", new File(filePath)), "application/pdf");
                // Gives the app that handles the view intent read access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(Intent.ACTION_VIEW);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(getContext(), 0, intent, 0);
                notificationBuilder.setContentIntent(resultPendingIntent);
                // Opens a PDF viewer at once. If no app can handle the intent, the exception is
                // caught below.
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
