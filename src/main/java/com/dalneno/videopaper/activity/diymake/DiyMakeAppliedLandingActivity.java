/*
 * Offers a finished video's link for sharing to other apps, or moves on to uploading it. The "url"
 * extra is read in onCreate and kept in sourceUrl for every share button. The publish path reads
 * the launching intent again to collect the cover image and the origin video URI, then starts
 * UploadComposeInnerActivity with them. When no cover was passed in, a JPEG of the video's first
 * frame is written to a temporary folder and its path is used instead.
 */
package com.dalneno.videopaper.activity.diymake;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.UploadComposeInnerActivity;
import com.dalneno.videopaper.maker.filmedit.VideoFrameExtractor;
import com.dalneno.videopaper.util.ShareHelper;

import nordaria.common.FileUtil;
import nordaria.app.AppConfig;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class DiyMakeAppliedLandingActivity extends BaseAppCompatActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_separator)
    View toolbarSeparator;

    /**
     * Set once in onCreate from the "url" extra. It is null when the launcher left that extra out,
     * and it is then handed to the share helper unchanged.
     */
    private String sourceUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_make_applied_landing);
        // Binding must come before setupToolbar, which dereferences the bound toolbar and
        // separator views.
        ButterKnife.bind(this);
        setupToolbar();

        sourceUrl = getIntent().getStringExtra("url");
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.music_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarSeparator.setVisibility(View.GONE);
    }

    @Override
    public int getThemeColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isThemeColorEnabled() {
        return true;
    }


    @OnClick({2131299151, 2131299177, 2131299153, 2131299033, 2131299309, 2131299152, 2131299311, 2131299154})
    public void onClick(View v) {
        // Each share branch passes sourceUrl to ShareHelper with a fixed target package name, a
        // fixed activity class name and a null last argument. An id that matches no case does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_weibo:
                ShareHelper.getInstance(getApplicationContext()).shareToApp(sourceUrl, "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity", null);
                break;

            case R.id.tv_douyin:
                ShareHelper.getInstance(getApplicationContext())
                        .shareToApp(sourceUrl, "com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.share.SystemShareActivity", null);
                break;
            case R.id.tv_qq:
                ShareHelper.getInstance(getApplicationContext()).shareToApp(sourceUrl, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", null);
                break;

            case R.id.tv_wechat:
                ShareHelper.getInstance(getApplicationContext()).shareToApp(sourceUrl, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", null);
                break;

            case R.id.tv_publish:
                openUploadCompose();
                break;
        }
    }

    private void openUploadCompose() {
        String coverPath = getIntent().getStringExtra("extra_cover");
        String originVideoUri = getIntent().getStringExtra("origin_video_uri");
        // A cover passed by the caller wins. Only a null or empty "extra_cover" leads to decoding
        // a frame from the origin video, and that can still leave coverPath as "".
        if (TextUtils.isEmpty(coverPath)) {
            coverPath = extractCoverPath(originVideoUri);
        }
        Intent intent = new Intent(this, UploadComposeInnerActivity.class);
        // Read from the intent again rather than from sourceUrl; both come from the same "url"
        // extra.
        intent.putExtra("extra_data_source", getIntent().getStringExtra("url"));
        intent.putExtra("extra_data_thumb", coverPath);
        intent.putExtra("origin_video_uri", originVideoUri);
        intent.putExtra("param_gogalleryimage", false);
        startActivity(intent);
    }

    // Saves the first frame of the video as a JPEG cover; returns "" if no frame could be read
    private String extractCoverPath(String coverPath) {
        // coverPath here holds the origin video URI supplied by openUploadCompose, and the frame
        // is requested at time 0.
        VideoFrameExtractor extractor = new VideoFrameExtractor(coverPath);
        Bitmap bitmap = extractor.getFrameAtTime(0L);
        String result = "";
        if (bitmap != null) {
            String dir = AppConfig.SOURCE_TEMP_IMG_DIR + "cover";
            // A current-millisecond name such as "<millis>.jpg" under SOURCE_TEMP_IMG_DIR +
            // "cover" keeps successive covers from overwriting each other, unless two are made
            // within the same millisecond.
            String fileName = System.currentTimeMillis() + ".jpg";
            FileUtil.saveBitmap(dir, fileName, bitmap);
            // The bitmap is recycled right after saving, so only the file path leaves this method,
            // never the bitmap.
            bitmap.recycle();
            // Joins the same dir and fileName given to saveBitmap with "/", so the returned path
            // points at the saved file.
            result = dir + "/" + fileName;
        }
        return result;
    }
}
