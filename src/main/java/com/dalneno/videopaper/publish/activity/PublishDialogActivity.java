/*
 * Offers a downloaded video file for publishing. The static start call passes the file path in an
 * extra, and onCreate shows that path. The publish button opens the upload compose screen with the
 * file and a cover path derived from it. Either button then closes this screen.
 */
package com.dalneno.videopaper.publish.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.CoverPathHelper;

/**
 * Shown when a video fetched for publishing has finished downloading: publish it now (the upload
 * screen with the file) or later.
 */
public class PublishDialogActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_FILE_PATH = "extra_file_path";

    private String filePath;

    /**
     * FLAG_ACTIVITY_NEW_TASK is always added, so this can be started from any Context, not only
     * from an Activity.
     */
    public static void start(Context context, String filePath) {
        Intent intent = new Intent(context, PublishDialogActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_dialog);
        // The path is read once here and reused by onClick, so the upload screen gets exactly the
        // file that was shown.
        filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        ((TextView) findViewById(R.id.publish_dialog_path)).setText(filePath);
        findViewById(R.id.publish_dialog_publish).setOnClickListener(this);
        findViewById(R.id.publish_dialog_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the publish button starts the upload screen; the later button just falls through to
        // finish().
        if (v.getId() == R.id.publish_dialog_publish) {
            // UploadComposeActivity, with the file as its source and its first frame as its thumb
            Intent intent = new Intent();
            // The target is named by its class-name string, so it is resolved at run time rather
            // than through a class reference.
            intent.setClassName(this, "com.dalneno.videopaper.activity.UploadComposeActivity");
            intent.putExtra("extra_data_source", filePath);
            // The thumb extra is whatever CoverPathHelper derives from the same file path.
            intent.putExtra("extra_data_thumb", CoverPathHelper.getCoverPath(filePath));
            startActivity(intent);
        }
        finish();
    }
}
