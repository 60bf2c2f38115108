/*
 * Shows one server image full screen in a zoomable TouchImageView, built from the "filename" extra
 * the starting intent must carry. It also has a close button that finishes the activity.
 */
package com.peltatra.edelweiss;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.squareup.picasso.Picasso;
import com.peltatra.edelweiss.image.TouchImageView;

public class FullscreenImageActivity extends CommonActivity {
    private TouchImageView imgDisplay;
    private Button btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_fullscreen_image);

        attachUI();
    }

    private void attachUI() {
        // The launching intent must carry extras with "filename", otherwise getExtras() or the
        // string is null and the later replaceAll call fails.
        String fileURL = getIntent().getExtras().getString("filename");
        btnClose = (Button) findViewById(R.id.btnClose);
        imgDisplay = (TouchImageView) findViewById(R.id.imgDisplay);
        btnClose.setOnClickListener(closeClk);
        // The regex "\\\\" matches one backslash, so a path such as "\files\a.jpg" becomes
        // "/files/a.jpg" before being appended to the "base_server_url" system property, or to the
        // default when that property is unset.
        Picasso.with(this).load(System.getProperty("base_server_url", "https://healthapp.example") + fileURL.replaceAll("\\\\", "/")).into(imgDisplay);
    }

    private View.OnClickListener closeClk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
