package com.dalneno.videopaper.publish.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.dalneno.videopaper.R;

/**
 * Plays a video being prepared for publishing. While it shows, isVisible is set and previewId
 * names the download it plays, so the "ready to publish" dialog is not shown over it.
 */
public class PublishPreviewActivity extends Activity {
    public static final String EXTRA_FILE_ID = "extra_file_id";
    public static final String EXTRA_FILE_PATH = "extra_file_path";

    public static boolean isVisible = false;
    public static String previewId = "";

    private VideoView videoView;

    public static void start(Context context, String fileId, String filePath) {
        Intent intent = new Intent(context, PublishPreviewActivity.class);
        intent.putExtra(EXTRA_FILE_ID, fileId);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_preview);
        findViewById(R.id.publish_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView = (VideoView) findViewById(R.id.publish_preview_video);
        String path = getIntent().getStringExtra(EXTRA_FILE_PATH);
        if (path != null) {
            videoView.setVideoURI(Uri.parse(path));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        String id = getIntent().getStringExtra(EXTRA_FILE_ID);
        previewId = id == null ? "" : id;
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        previewId = "";
        videoView.pause();
    }
}
