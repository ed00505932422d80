/*
 * Collects a business's name, contact details, address and an optional logo, checks them, and
 * uploads them together as one multipart POST. Tapping the logo opens the gallery once both
 * storage permissions are held. onActivityResult decodes the chosen image, turns it upright using
 * its EXIF orientation, and keeps it in the shared bitmap field. The next button checks the fields
 * and passes that bitmap to uploadBitmap, whose request reads the text fields and the stored
 * client id when Volley builds the body. When the server reports success, saveUserDetails stores
 * the name and address in USER_DETAILS and AudienceRegistrationActivity is started.
 */
package in.cymelor.java.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import in.cymelor.R;
import in.cymelor.java.Utilities.CommonMethods;
import in.cymelor.java.Utilities.SocialBaapDataProvider;
import in.cymelor.java.Utilities.VolleyMultipartRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessRegistrationActivity extends AppCompatActivity {

    EditText businessName, officePhone, email, website, whatsapp, address;
    Button nextBtn;
    ProgressDialog progressDialog;
    ImageView logo;
    /**
     * Holds the picked logo, replaced by its rotated copy in onActivityResult; it stays null until
     * a pick succeeds, and then the upload carries no image part.
     */
    Bitmap bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_registration);


        businessName = findViewById(R.id.business_name);
        officePhone = findViewById(R.id.office_phone);
        email = findViewById(R.id.email_editText);
        website = findViewById(R.id.website);
        whatsapp = findViewById(R.id.whatsapp);
        address = findViewById(R.id.address);
        nextBtn = findViewById(R.id.next_btn);
        logo   = findViewById(R.id.logo_image);

        // Not cancelable, so the spinner cannot be dismissed while an upload is in flight; each
        // response listener hides it again.
        progressDialog = new ProgressDialog(BusinessRegistrationActivity.this,R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);


        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
                if (CommonMethods.hasPermissions(BusinessRegistrationActivity.this.getApplicationContext(), PERMISSIONS)) {      // Check for the permission
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);   //Intent to access image from gallery
                    // The request code 100 must match REQUEST_PICK_IMAGE in onActivityResult, or
                    // the picked image is ignored.
                    startActivityForResult(intent, 100);    // The picked image is delivered to onActivityResult()

                } else {
                    ActivityCompat.requestPermissions(BusinessRegistrationActivity.this, PERMISSIONS, 12); //Requesting for the permission
                }

            }
        });


        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // flag starts false and only the business-name check sets it true; every later
                // check can only clear it. An upload therefore needs a non-empty name, and each
                // optional field that was filled in must be valid.
                boolean flag = false;

                if(!businessName.getText().toString().equalsIgnoreCase("")&&businessName.getText() != null){

                    flag = true;
                }else {
                    businessName.setError("Please enter your name");
                    businessName.setFocusable(true);
                    businessName.setFocusableInTouchMode(true);
                    businessName.requestFocus();
                }

                // Email is optional: an empty field skips the check, and a non-empty one must pass
                // CommonMethods.isEmailFormatCorrect.
                if(!email.getText().toString().equalsIgnoreCase("")&&email.getText() != null){

                if(!CommonMethods.isEmailFormatCorrect(email.getText().toString())){

                    email.setError("Please enter valid email");
                    email.setFocusable(true);
                    email.setFocusableInTouchMode(true);
                    email.requestFocus();
                    flag =false;
                }
            }
                // The office number is optional but, if entered, must be exactly 10 characters:
                // "98765" (5) fails, "9876543210" passes. Only the length is checked here, not
                // whether the characters are digits.
                if(!officePhone.getText().toString().equalsIgnoreCase("")&&officePhone.getText() != null){
                if(officePhone.getText().toString().length() != 10){

                    officePhone.setError("Enter valid mobile number");
                    officePhone.setFocusable(true);
                    officePhone.setFocusableInTouchMode(true);
                    officePhone.requestFocus();
                    flag =false;
                }
            }
                // Same optional exactly-10-characters rule as the office number.
                if(!whatsapp.getText().toString().equalsIgnoreCase("")&&whatsapp.getText() != null) {
                    if (whatsapp.getText().toString().length() != 10) {

                        whatsapp.setError("Enter valid whatsApp number");
                        whatsapp.setFocusable(true);
                        whatsapp.setFocusableInTouchMode(true);
                        whatsapp.requestFocus();
                        flag = false;
                    }
                }

                // When several checks fail, every failing field shows its error and requestFocus
                // runs in order, so the last failing field ends up focused.
                if(flag){

                    uploadBitmap(bitmap);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** Request code used when picking an image from the gallery. */
        final int REQUEST_PICK_IMAGE = 100;
        // Cancelled picks and other request codes are ignored, and any previously picked bitmap is
        // kept.
        if(requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK)
        {
            try {
                if (data != null) {     //Checking if the data is not null

                    Uri path = data.getData();
                    // The image is decoded at full size before the file path is resolved, because
                    // ExifInterface is built here from a file path rather than from the URI.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), path);
                    File imageFile = new File(CommonMethods.getRealPathFromURI(path, BusinessRegistrationActivity.this)); //Getting original path of image

                    try {
                        ExifInterface exif = new ExifInterface(imageFile.getPath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        // A missing orientation tag defaults to ORIENTATION_NORMAL, and
                        // CommonMethods.exifToDegrees turns the tag into the rotation angle.
                        int rotate = CommonMethods.exifToDegrees(orientation);

                        Matrix rotationMatrix = new Matrix();

                        if (orientation != 0f)
                            rotationMatrix.preRotate(rotate);

                        // With filtering on, the matrix is applied to a copy; a 90-degree turn
                        // makes a 4000x3000 image 3000x4000.
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);
                        bitmap = rotatedBitmap;

                    } catch (IOException exc) {
                        // If the EXIF data cannot be read, the unrotated bitmap is kept and still
                        // shown and uploaded.
                        Log.d("Failed to get Exif data", "" + exc);

                    }
                    try {
                        logo.setImageBitmap(bitmap);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(BusinessRegistrationActivity.this, "sorry cant upload this image", Toast.LENGTH_SHORT).show();

                    }

                }

            } catch (Exception ex) {
                // Failures in decoding or in resolving the path land here. bitmap may already hold
                // the decoded image, because it is assigned before getRealPathFromURI runs.
                Log.d("error",""+ex);
                Toast.makeText(BusinessRegistrationActivity.this, "sorry cant upload this image", Toast.LENGTH_SHORT).show();

            }

        }

    }

    /**
     * Builds a POST whose text fields come from getParams and whose optional image comes from
     * getByteData, then queues it on the shared Volley queue; Volley delivers both listeners on
     * the main thread.
     */
    private void uploadBitmap(final Bitmap logoBitmap) {
        progressDialog.show();
        //our custom volley request
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://backend.example/demo/api/client/register/2/",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            // The dialog is hidden before parsing, so a malformed reply still
                            // leaves the screen usable.
                            progressDialog.hide();
                            JSONObject obj = new JSONObject(new String(response.data));
                            // A missing or non-boolean status counts as failure. message is
                            // required: getString throws JSONException when it is absent, and the
                            // catch below only prints the stack trace.
                            boolean success = obj.optBoolean("status",false);
                            String message = obj.getString("message");
                            if(success == false){
                                Toast toast = Toast.makeText(BusinessRegistrationActivity.this, ""+message, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                            }else {

                                // Details are saved before navigating so the next screen can read
                                // companyName and address; saveUserDetails always returns true, so
                                // the branch is always taken.
                                boolean result = saveUserDetails();

                                if(result){

                                    Toast toast = Toast.makeText(BusinessRegistrationActivity.this, "Business Details Updated", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    Intent audienceIntent = new Intent(BusinessRegistrationActivity.this,AudienceRegistrationActivity.class);
                                    startActivity(audienceIntent);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();

                        // Connectivity picks the message: online means the server failed, offline
                        // means the user's connection is at fault.
                        boolean isOnline = CommonMethods.isNetworkAvailable(BusinessRegistrationActivity.this);
                        if(isOnline){

                            Toast toast = Toast.makeText(BusinessRegistrationActivity.this, "oops server error, please try again", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }else {

                            Toast toast = Toast.makeText(BusinessRegistrationActivity.this, "please check your connection", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    }
                }) {

            /*
             * Text fields sent along with the image
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();



                // The id saved in USER_DETAILS is sent as text; with no stored id it is sent as
                // "0".
                params.put("client_id",String.valueOf(getSharedPreferences("USER_DETAILS",MODE_PRIVATE).getInt("id",0)));
                // Concatenating with "" turns the Editable into a String, the same as toString on
                // the fields below.
                params.put("business_name",""+businessName.getText());
                params.put("office_number",""+officePhone.getText().toString());
                params.put("business_email",""+email.getText().toString());
                params.put("website",""+website.getText().toString());
                params.put("whatsapp",""+whatsapp.getText().toString());
                params.put("address",""+address.getText().toString());

                Log.d("Request body",""+params);
                return params;
            }

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The millisecond clock gives the file name, so a value of 1234 becomes "1234.png"
                // under the part name profile_picture; nothing is added when the logo is null.
                long imageName = System.currentTimeMillis();
                if (logoBitmap != null) {
                    params.put("profile_picture", new DataPart(imageName + ".png", getFileDataFromDrawable(logoBitmap)));
                    Log.d("image",""+params);
                }
                return params;
            }
        };

        //adding the request to volley
        SocialBaapDataProvider.getRequestQueue(this).add(volleyMultipartRequest);
    }


    /*
     * The method is taking Bitmap as an argument
     * then it will return the byte[] array for the given bitmap
     * and we will send this array to the server
     * here we are using PNG compression with quality 80
     * */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Writes two keys into the same USER_DETAILS file that holds the client id. apply is
     * asynchronous, so this returns before the disk write finishes.
     */
    private boolean saveUserDetails(){

        SharedPreferences sp = getSharedPreferences("USER_DETAILS", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        //putting data in the shared preferences
        editor.putString("companyName", businessName.getText().toString());
        editor.putString("address", address.getText().toString());
        editor.apply();

        return true;
    }

    @Override
    protected void onDestroy() {
        // dismiss, unlike hide, releases the dialog's window, so it is not leaked when the
        // activity is destroyed.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
