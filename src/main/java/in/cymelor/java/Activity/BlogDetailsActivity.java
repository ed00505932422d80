/*
 * Shows the activity_blog_details layout and nothing more; it has no fields, listeners or data
 * loading.
 */
package in.cymelor.java.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.cymelor.R;

public class BlogDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_details);

    }
}
