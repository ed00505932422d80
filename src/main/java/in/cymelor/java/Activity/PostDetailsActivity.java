/*
 * Shows one post's details: its cover image, total reach, a pie chart of the reach breakdown with
 * a two-column legend, and a list of account details, all fetched from the server for a post id.
 * The post list behind the next and previous buttons either comes in the starting intent with the
 * current index, or, when isMainActivity is set, is fetched separately while the index starts at
 * 0. The button handlers and the response callbacks share selectedPosition, postId and
 * postsArrayList, and loadPostDetails redraws the screen for whatever id it is given. Tapping the
 * image opens a full-screen preview whose download button saves the image to external storage
 * through an AsyncTask that shows progress in a notification and then opens the file.
 */
package in.cymelor.java.Activity;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import in.cymelor.R;
import in.cymelor.java.Adapters.OverViewGraphValuesAdapter;
import in.cymelor.java.Adapters.PostAccountDetailsAdapter;
import in.cymelor.java.Entities.Attributes;
import in.cymelor.java.Entities.Posts;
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

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class PostDetailsActivity extends AppCompatActivity {

    ImageView postImage, noConnectionImage, nextBtn, previousBtn;
    TextView postReach, noConnectionText;
    RecyclerView reachValuesRecycler;
    ListView detailsList;
    PieChartView reachGraph;
    /**
     * Replaced by every successful details response; when it is empty, setGraphValues hides the
     * chart and clears the legend.
     */
    ArrayList<Attributes> reachOverView = new ArrayList<>();
    ArrayList<Posts> postDetailsArrayList;
    /**
     * Starts empty, so the size checks in the button handlers still work before loadAllPosts
     * answers; it is later replaced by the intent's list or by the fetched list.
     */
    ArrayList<Posts> postsArrayList = new ArrayList<>();
    private ProgressDialog progressDialog;
    Button retry;
    View noConnectionLayout;
    RelativeLayout swipeRelative;
    NestedScrollView swipeScroll;
    /**
     * selectedPosition indexes postsArrayList for the post on screen, and postId is that post's
     * server id; the buttons keep the two in step.
     */
    int selectedPosition, postId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);

        postImage = findViewById(R.id.post_image);
        postReach = findViewById(R.id.post_reach);
        reachValuesRecycler = findViewById(R.id.graph_values_list);
        detailsList = findViewById(R.id.account_details_list);
        reachGraph = findViewById(R.id.reach_graph);
        swipeRelative = findViewById(R.id.swipe_relative);
        swipeScroll = findViewById(R.id.swipe_relatives);
        nextBtn = findViewById(R.id.nextBtn);
        previousBtn = findViewById(R.id.previousBtn);

        // One spinner serves both requests and can't be dismissed by the user; each callback path
        // hides it again.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        noConnectionLayout = findViewById(R.id.no_connection_include);
        noConnectionText = findViewById(R.id.no_connection_text);
        noConnectionImage = findViewById(R.id.no_connection_image);
        retry = findViewById(R.id.retry_btn);

        // Retry restarts this activity with the same intent and no transition animation, so it
        // looks like a reload; all in-memory state is dropped and the requests run again from
        // onCreate.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });

        Intent intent = getIntent();
        // isMainActivity is the field declared below setGraphValues; it defaults to false when the
        // extra is absent.
        isMainActivity = intent.getBooleanExtra("isMainActivity", false);
        // The post id arrives as a string extra and must be present and numeric, since
        // Integer.parseInt throws otherwise.
        postId = Integer.parseInt(intent.getStringExtra("postId"));

        // From the main screen only the post id is known, so the index is taken as 0 and the list
        // is fetched; previous is hidden because index 0 has nothing before it.
        if(isMainActivity){

            loadPostDetails(postId);
            selectedPosition =0;
            loadAllPosts();
            previousBtn.setVisibility(View.GONE);

        }else {

            // Otherwise the caller passes the index as a string and the list as a serializable
            // extra; the list must not be null because its size is read just below.
            selectedPosition = Integer.parseInt(intent.getStringExtra("selectedPosition"));
            postsArrayList = (ArrayList<Posts>) intent.getSerializableExtra("postArrayList");
            loadPostDetails(postId);

            // The buttons are hidden at the ends of the list, e.g. index 4 in a five-post list
            // hides next.
            if (selectedPosition == 0 ) {
                previousBtn.setVisibility(View.GONE);
            }
            if (selectedPosition == postsArrayList.size()-1) {
                nextBtn.setVisibility(View.GONE);
            }

        }

        SharedPreferences appPreferences = getSharedPreferences("APP_DETAILS", MODE_PRIVATE);
        boolean isSwipeInfoViewed = appPreferences.getBoolean("isSwipeInfoViewed", false);

        // This runs after the button visibility is set above, so the showcase only points at
        // buttons that are still visible; the flag is stored by showInformationPopup.
        if(!isSwipeInfoViewed){
            showInformationPopup();
        }


        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guard keeps the index inside the list, also while the list is still empty.
                // postId is updated before the request so later reloads use the new post.
                if (selectedPosition < postsArrayList.size()-1) {
                    postId = postsArrayList.get(selectedPosition + 1).getPostId();
                    loadPostDetails(postId);
                    selectedPosition = selectedPosition + 1;
                }

                // Visibility is recomputed from the current index after every tap, e.g. with three
                // posts, moving from 1 to 2 hides next and shows previous.
                if (selectedPosition == postsArrayList.size()-1) {
                    nextBtn.setVisibility(View.GONE);
                } else {
                    nextBtn.setVisibility(View.VISIBLE);
                }

                if (selectedPosition == 0) {
                    previousBtn.setVisibility(View.GONE);
                } else {
                    previousBtn.setVisibility(View.VISIBLE);
                }

            }
        });

        previousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At index 0 nothing loads and only the visibility below is refreshed.
                if (selectedPosition != 0) {
                    postId = postsArrayList.get(selectedPosition - 1).getPostId();
                    loadPostDetails(postId);

                    selectedPosition = selectedPosition - 1;
                }

                if (selectedPosition == 0) {
                    previousBtn.setVisibility(View.GONE);
                } else {
                    previousBtn.setVisibility(View.VISIBLE);
                }

                // With a one-post list, index 0 is also the last index, so both buttons end up
                // hidden.
                if (selectedPosition == postsArrayList.size()-1) {
                    nextBtn.setVisibility(View.GONE);
                } else {
                    nextBtn.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Shows the spinner, sends a GET request for the given id and lets the callback fill every
     * view; the parameter shadows the postId field, so the caller sets that field itself.
     */
    private void loadPostDetails(int postId) {

        try {
            progressDialog.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing status counts as failure; message is read with getString, so
                        // if it is absent the exception is caught below and only logged.
                        boolean isSuccessResponse = jsonObject.optBoolean("status", false);
                        String message = jsonObject.getString("message");
                        if (!isSuccessResponse) {
                            Toast toast = Toast.makeText(PostDetailsActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            JsonParser jsonParser = new JsonParser();
                            Posts posts = new Posts();
                            // The full image URL is the base URL plus the relative cover path,
                            // kept in Posts for the preview and for the download.
                            posts.setPostImage(CommonValues.BASE_URL+jsonObject.getString("cover_image"));
                            String coverImage = jsonObject.getString("cover_image");
                            String totalReach = jsonObject.getString("total_reach");

                            // The file name is index 3 of the cover path split on "/", e.g.
                            // "/media/posts/a.jpg" splits into "", "media", "posts", "a.jpg",
                            // giving "a.jpg".
                            posts.setImageFileName(jsonObject.getString("cover_image").split("/")[3]);
                            posts.setPostName(jsonObject.getString("post_name"));

                            Glide.with(PostDetailsActivity.this).load(Uri.parse(CommonValues.BASE_URL+coverImage)).into(postImage);

                            // The listener is replaced on every load, so the preview always uses
                            // the post now shown.
                            postImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showImageFullScreen(posts);
                                }
                            });

                            // total_reach must be a whole-number string for Long.parseLong; the
                            // result goes through CommonMethods.convertToSuffix before display.
                            postReach.setText(CommonMethods.convertToSuffix(Long.parseLong(totalReach)));
                            // The chart values and the detail rows are both parsed from the same
                            // raw response.
                            reachOverView = jsonParser.getSinglePostReach(response);
                            postDetailsArrayList = jsonParser.getPostDetails(response);

                            PostAccountDetailsAdapter accountDetailsAdapter = new PostAccountDetailsAdapter(PostDetailsActivity.this, postDetailsArrayList);
                            detailsList.setAdapter(accountDetailsAdapter);
                            // Called after setAdapter, so the list height is computed from the
                            // rows just attached.
                            CommonMethods.setListViewHeightBasedOnChildren(detailsList);

                            // The chart is rebuilt last, once reachOverView holds this post's
                            // values.
                            setGraphValues();
                        }

                    } catch (Exception e) {
                        Log.d("Error onResponse pOne", e + "");
                    }
                    // Reached after both branches and after a caught exception, so the spinner
                    // never stays up after a response.
                    progressDialog.hide();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    {
                        // Failure shows the shared no-connection layout, worded as a network
                        // problem when the device is offline and as a server problem otherwise.
                        progressDialog.hide();
                        if (!CommonMethods.isNetworkAvailable(PostDetailsActivity.this)) {
                            CommonMethods.setNoConnectionLayout(noConnectionLayout, noConnectionText, noConnectionImage, PostDetailsActivity.this);
                        } else {
                            CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, PostDetailsActivity.this);
                        }
                    }
                }
            };
            String url = "https://app-host.example/demo/socialbaap/api/post/details/" + postId+"/";
            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            // The request is asynchronous; this method returns before any view changes.
            socialBaapDataProvider.doGetRequest(this, url);

        } catch (Exception e) {
            // Only exceptions thrown while building or sending the request land here.
            Log.d("Exception Api Call pOne", e + "");
            progressDialog.hide();
        }

    }

    /**
     * Turns reachOverView into pie slices, fills the legend grid and shows a toast for a tapped
     * slice.
     */
    private void setGraphValues() {

        // The empty case clears the previous chart and legend, so a post without a breakdown
        // doesn't show the last post's values.
        if (reachOverView.size() == 0) {
            reachGraph.setPieChartData(null);
            reachGraph.setVisibility(View.GONE);
            reachValuesRecycler.setAdapter(null);
        } else {
            reachGraph.setVisibility(View.VISIBLE);

            List<SliceValue> sliceValueList = new ArrayList<>();
            for (int i = 0; i < reachOverView.size(); i++) {
                // Each color string must be accepted by Color.parseColor, e.g. "#FF0000"; one it
                // can't parse throws IllegalArgumentException, which the onResponse catch logs.
                SliceValue sliceValue = new SliceValue(reachOverView.get(i).getAttributeValue(), Color.parseColor(reachOverView.get(i).getAttributeColor())).setLabel(reachOverView.get(i).getAttributeName());
                sliceValueList.add(sliceValue);

                // The chart data is rebuilt and set on every pass, so after the loop it holds
                // every slice, e.g. three attributes give three sets and the last holds three
                // slices.
                PieChartData pieChartData = new PieChartData(sliceValueList);
                pieChartData.setHasCenterCircle(true);
                pieChartData.setHasLabels(false).setSlicesSpacing(0);
                reachGraph.setPieChartData(pieChartData);
            }

            OverViewGraphValuesAdapter graphValuesAdapter = new OverViewGraphValuesAdapter(this, reachOverView);
            reachValuesRecycler.setHasFixedSize(true);
            // The legend is laid out as a two-column grid.
            reachValuesRecycler.setLayoutManager(new GridLayoutManager(this, 2));
            reachValuesRecycler.setAdapter(graphValuesAdapter);

            reachGraph.setOnValueTouchListener(new PieChartOnValueSelectListener() {
                @Override
                public void onValueSelected(int i, SliceValue sliceValue) {
                    char[] chars = sliceValue.getLabelAsChars();
                    String label = new String(chars);
                    // The value is shown with no decimals, rounded half up, e.g. 1234.6 becomes
                    // "1235", so the toast reads like "label : 1235".
                    String value = String.format("%.0f", sliceValue.getValue());
                    Toast toast = Toast.makeText(PostDetailsActivity.this, label + " : " + value, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                @Override
                public void onValueDeselected() {

                }
            });

        }

    }

    boolean isMainActivity = false;

    /**
     * Fetches the post list for the user id stored in USER_DETAILS (0 when none is stored) and
     * replaces postsArrayList, so next can move past the first post.
     */
    private void loadAllPosts() {

        try {
            progressDialog.show();
            SocialBaapDataInterface socialBaapDataInterface = new SocialBaapDataInterface() {
                @Override
                public void onResponse(String response) {
                    // The spinner is hidden as soon as the list arrives, whatever the result.
                    progressDialog.hide();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean isSuccessResponse = jsonObject.optBoolean("status", false);
                        String message = jsonObject.getString("message");
                        if (!isSuccessResponse) {
                            Toast toast = Toast.makeText(PostDetailsActivity.this, message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            JsonParser jsonParser = new JsonParser();
                            postsArrayList = jsonParser.getPostsList(response);
                            // Here selectedPosition is 0, so a one-post list hides next; an empty
                            // list gives -1, next stays visible, and its click guard then does
                            // nothing.
                            if (selectedPosition == postsArrayList.size()-1) {
                                nextBtn.setVisibility(View.GONE);
                            }
                        }

                    } catch (Exception e) {
                        Log.d("Error onResponse pOne", e + "");
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    {
                        progressDialog.hide();
                        if (!CommonMethods.isNetworkAvailable(PostDetailsActivity.this)) {
                            CommonMethods.setNoConnectionLayout(noConnectionLayout, noConnectionText, noConnectionImage, PostDetailsActivity.this);
                        } else {
                            CommonMethods.setServerIssueLayout(noConnectionLayout, noConnectionText, noConnectionImage, PostDetailsActivity.this);
                        }
                    }
                }
            };

            SharedPreferences preferences = getSharedPreferences("USER_DETAILS", MODE_PRIVATE);
            String url = "https://app-host.example/demo/socialbaap/api/post/listpost/" + preferences.getInt("id", 0) + "/";
            SocialBaapDataProvider socialBaapDataProvider = new SocialBaapDataProvider(socialBaapDataInterface);
            socialBaapDataProvider.doGetRequest(this, url);

        } catch (Exception e) {
            Log.d("Exception Api Call pOne", e + "");
            progressDialog.hide();
        }
    }

    /**
     * Shows the showcase layout in a dimmed full-screen dialog that closes on any tap, and records
     * the same viewed flag as showInformationPopup.
     */
    public void showSwipeInfo() {
        final Dialog nagDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        nagDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#60030303")));
        nagDialog.setContentView(R.layout.showcase_sample);
        nagDialog.setCanceledOnTouchOutside(true);
        nagDialog.show();

        RelativeLayout relativeLayout = nagDialog.findViewById(R.id.rl_chooseone_menu_main);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nagDialog.dismiss();
            }
        });

        SharedPreferences appPreferences = getSharedPreferences("APP_DETAILS", MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();
        editor.putBoolean("isSwipeInfoViewed",true);
        editor.apply();

    }

    /**
     * The preview dialog loads the post's full image URL; close dismisses it and download saves
     * the image.
     */
    private void showImageFullScreen(Posts posts) {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(R.layout.image_preview_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final ImageView downloadBtn = dialog.findViewById(R.id.download);
        ImageView closeBtn = dialog.findViewById(R.id.close);
        ImageView imageViewFull = dialog.findViewById(R.id.imageView2);

        Glide.with(this).load(Uri.parse(posts.getPostImage())).into(imageViewFull);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(posts);
            }
        });

    }

    private void downloadFile(Posts item) {

        // The target is the Posts folder plus the post name; if that file already exists only a
        // toast is shown and nothing is downloaded.
        root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Hey Social/Posts/" + item.getPostName());
        if (!root.exists()) {

            Toast.makeText(PostDetailsActivity.this, "Downloading....", Toast.LENGTH_SHORT).show();
            try {

                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // Android O and later need a channel before notifying; the builder uses the same
                // channel id on every version.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("YOUR_CHANNEL_ID", item.getPostName(), NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.setDescription(item.getImageFileName());
                    notificationManager.createNotificationChannel(notificationChannel);
                    notificationBuilder = new NotificationCompat.Builder(PostDetailsActivity.this, "YOUR_CHANNEL_ID");
                } else {
                    notificationBuilder = new NotificationCompat.Builder(PostDetailsActivity.this, "YOUR_CHANNEL_ID");
                }

                notificationBuilder.setContentTitle("Download in progress..")
                        .setContentText("Downloading " + item.getImageFileName())
                        .setSmallIcon(R.drawable.ic_file_download)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true);

                // The task copies notificationBuilder when it is constructed, so the builder has
                // to be set before this line.
                DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL();
                String fileName = item.getPostName();

                // Parameters are the image URL and the file name, read by doInBackground as
                // f_url[0] and f_url[1].
                downloadFileFromURL.execute(item.getPostImage(), fileName);

            } catch (Exception e) {
                Log.e("Error in noti", "" + e.getMessage());
            }

        } else {
            Toast.makeText(PostDetailsActivity.this, "Image Already Exists....", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reassigned both in downloadFile, for the exists check, and in doInBackground, for the
     * folder.
     */
    private File root;
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        // The task keeps its own id and builder, so a later download doesn't take them over.
        int id;
        NotificationCompat.Builder builder = notificationBuilder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Pre-increment gives the first download id 1 and the next id 2, so notifications of
            // concurrent downloads stay separate.
            id = ++notificationId;
            builder.setProgress(100, 0, false);
            notificationManager.notify(id, builder.build());
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output_stream = null;
            File output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                // The connection is used only for the content length; the bytes are read through a
                // second stream from url.openStream.
                connection.connect();

                int lenghtOfFile = connection.getContentLength();

                input = new BufferedInputStream(url.openStream(), 8192);

                root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Hey Social/Posts");
                root.mkdirs();
                output = new File(root, f_url[1]);
                // The canonical path check rejects names that resolve outside the folder, e.g.
                // "../x"; the IOException is caught below, so the task returns null and reports
                // failure.
                if (!output.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    input.close();
                    throw new IOException("Invalid file name: " + f_url[1]);
                }

                output_stream = new FileOutputStream(output);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Progress percentage from bytes read so far, e.g. 4096 of 16384 bytes gives
                    // 25. The long multiplication keeps total * 100 from overflowing int on large
                    // files. It is sent only when the server reports a length (-1 when unknown).
                    if (lenghtOfFile > 0) {
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }
                    output_stream.write(data, 0, count);
                }
                output_stream.flush();

                output_stream.close();
                input.close();
                // filePath and downloadedFileName are activity fields that onPostExecute reads to
                // label the notification and open the file.
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Hey Social/Posts/" + f_url[1];
                downloadedFileName = f_url[1];
                return filePath;

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A failed copy closes both streams and removes the partial file, so a later tap
                // downloads it again.
                try {
                    if (output_stream != null) {
                        output.delete();
                        output_stream.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            // Progress comes as the string sent by publishProgress and is parsed back into a
            // percent for the bar.
            builder.setProgress(100, Integer.parseInt(progress[0]), false);
            notificationManager.notify(id, builder.build());

        }

        @Override
        protected void onPostExecute(String file_url) {
            // doInBackground returns the saved file's path, or null when the download failed.
            if (file_url == null) {
                // A max of 0 removes the bar, leaving only the failure title.
                builder.setProgress(0, 0, false);
                builder.setContentTitle("Download failed");
                notificationManager.notify(id, builder.build());
                Toast.makeText(PostDetailsActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            builder.setProgress(100, 100, false);
            builder.setContentTitle("Download completed");
            builder.setContentText(downloadedFileName);
            notificationManager.notify(id, builder.build());
            Toast.makeText(PostDetailsActivity.this, "Photo saved to device", Toast.LENGTH_SHORT).show();

            try {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority must match a FileProvider declared as the package name plus
                // ".provider".
                Uri imageUri = FileProvider.getUriForFile(PostDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", new File(filePath));
                intent.setDataAndType(imageUri, "image/*");
                // The read grant lets the viewer open the content URI; the same intent is attached
                // to the notification and also started at once.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(Intent.ACTION_VIEW);
                PendingIntent mypendingIntent = PendingIntent.getActivity(PostDetailsActivity.this, 0, intent, 0);
                builder.setContentIntent(mypendingIntent);
                notificationManager.notify(id, builder.build());
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    String filePath;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    String downloadedFileName;
    // Notification id, incremented for each download
    int notificationId = 0;

    /**
     * Adds only the buttons still visible to a showcase sequence and starts it; if both are hidden
     * the sequence has no items, yet the flag is still saved, so the guide never shows again.
     */
    private void showInformationPopup() {

        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(PostDetailsActivity.this);
        sequence.setConfig(config);

        if(nextBtn.getVisibility()!=View.GONE) {
            sequence.addSequenceItem(nextBtn, "Click on the button for next post", "GOT IT");
        }
        if(previousBtn.getVisibility()!=View.GONE) {
            sequence.addSequenceItem(previousBtn, "Click on the button for previous post", "GOT IT");
        }
        sequence.start();

        SharedPreferences appPreferences = getSharedPreferences("APP_DETAILS", MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();
        editor.putBoolean("isSwipeInfoViewed",true);
        editor.apply();

    }

    @Override
    protected void onDestroy() {
        // Dismissing the spinner here keeps it from outliving its window if the activity is
        // destroyed while a request is running.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
