/*
 * Shows a video's cover frame above a horizontal strip of edit items and hands the file work to a
 * BeautifyStore presenter, passing this activity to it as its EditorHost. onCreate reads the
 * edited path and the original path from the launching intent and checks the file through the
 * presenter. It then builds the views and asks the presenter for the cache path and size. An item
 * tap repeats the cache-path request with that item's path. The back button hands both paths to
 * renameFile, and next passes the latest cover bitmap to saveBitmap.
 */
package com.dalneno.videopaper.maker.beautify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.base.BaseActivity;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.filmedit.VideoEditAdapter;
import com.dalneno.videopaper.maker.filmedit.VideoEditParam;
import com.dalneno.videopaper.maker.widget.RoundOutlineProvider;

public class BeautifyActivity extends BaseActivity implements View.OnClickListener, VideoPlayerManager.PlayerCallback,
        EditorHost, VideoEditAdapter.OnItemClickListener {
    public static final String VIDEO_URI = "video_uri";
    public static final String EXTRA_COVER = "extra_cover";
    public static final String ORIGIN_VIDEO_URI = "origin_video_uri";

    BeautifyStore presenter;

    String videoUri;
    String originVideoUri;
    RecyclerView itemList;

    RelativeLayout topPanel;

    ImageView coverView;

    View backButton;
    View nextButton;
    View loadingView;

    VideoEditAdapter editAdapter;

    Bitmap coverBitmap;

    int selectedIndex = 0;

    /**
     * Builds an explicit intent carrying the edited path under VIDEO_URI and the original path
     * under ORIGIN_VIDEO_URI, the two extras onCreate reads back.
     */
    public static void start(Context context, String uri, String originUri, int cardIndex) {
        Intent intent = new Intent();
        intent.setClass(context, BeautifyActivity.class);
        intent.putExtra(VIDEO_URI, uri);
        intent.putExtra(ORIGIN_VIDEO_URI, originUri);

        IntentUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maker_beautify_view);

        // The presenter is created before initViews because the adapter there is sized from
        // presenter.getCount().
        presenter = new BeautifyPresenter(getBaseContext(), this);

        // Registers with the shared player manager; onDestroy clears the manager's callback with
        // setCallback(null).
        VideoPlayerManager.getInstance().register(this);
        Intent intent = getIntent();
        videoUri = intent.getStringExtra(VIDEO_URI);
        originVideoUri = intent.getStringExtra(ORIGIN_VIDEO_URI);
        // A missing path or a file the presenter rejects shows a long toast and calls finish().
        if (videoUri == null) {
            ToastUtils.show(R.string.maker_video_file_no_found, 1);
            finish();
        }

        if (!presenter.hasFile(videoUri)) {
            ToastUtils.show(R.string.maker_video_file_no_Legal, 1);
            finish();
        }

        initViews();
        // Starts cover loading from the edited video's path; onItemClick later issues the same
        // request for an item's path.
        presenter.getCachePath(videoUri);
        presenter.getSize();
        backButton = findViewById(R.id.go_back);
        backButton.setOnClickListener(this);
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(this);
    }

    private void initViews() {
        topPanel = (RelativeLayout) this.findViewById(R.id.top_panel);
        itemList = (RecyclerView) this.findViewById(R.id.itemPanel);
        itemList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        editAdapter = new VideoEditAdapter(this, presenter.getCount());
        itemList.setAdapter(editAdapter);
        // scrollListener is a field initialized at construction, so it is already set when
        // onCreate reaches this call.
        itemList.addOnScrollListener(scrollListener);
        coverView = (ImageView) this.findViewById(R.id.cover);
        // setOutlineProvider and setClipToOutline exist only from API 21, so older devices show
        // the cover with square corners instead of the 4 dp rounded clip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            coverView.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dp2px(getApplicationContext(), 4)));
            coverView.setClipToOutline(true);
        }
        editAdapter.setOnItemClickListener(this);
        loadingView = findViewById(R.id.loading);

        IntentUtils.fitStatusBar(this, topPanel);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPlayerPrepared(MediaPlayer mp) {

    }

    @Override
    public void onPlayerStarted(MediaPlayer mp) {

    }

    @Override
    public void onPlayerPaused(MediaPlayer mp) {

    }

    @Override
    public void onPlayerCompleted(MediaPlayer mp) {

    }

    @Override
    public void onPlayerError(MediaPlayer mp) {

    }

    @Override
    public void onPlaybackReset() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoPlayerManager.getInstance().setCallback(null);
        // Runs after the player callback is cleared, so the presenter's cache is dropped once
        // playback can no longer call back here.
        presenter.clearCache();
    }

    @Override
    public void setParam(VideoEditParam param) {
        // editAdapter is null until initViews runs, so a param delivered before that is dropped.
        if (editAdapter != null)
            editAdapter.setEditParam(param);
    }

    @Override
    public void setPanelHeight(int progress) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemList.getLayoutParams();
        lp.height = progress;
    }

    @Override
    public float getScale() {
        // Returns a width in pixels, not a ratio: the screen width minus the frame panel padding
        // on both sides, so a 1080 px screen with 24 px padding gives 1032.
        return ScreenUtils.getScreenWidth(this) - getResources().getDimension(R.dimen.maker_beautify_frame_panel_padding) * 2;
    }

    @Override
    public void onItemClick(View v, int index) {
        // getItem may return null for an index it has no entry for; such taps are ignored.
        VideoEditParam param = editAdapter.getItem(index);
        if (param != null) {
            presenter.getCachePath(param.path);
        }
    }

    @Override
    public void setPreview(Bitmap bitmap) {
        coverView.setImageBitmap(bitmap);
        // Kept so the next button can save it; it stays null until the first preview arrives.
        coverBitmap = bitmap;
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading)
            loadingView.setVisibility(View.VISIBLE);
        else
            loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void refresh() {
        // Refreshing ends this screen rather than redrawing it.
        finish();
    }

    @Override
    public VideoEditAdapter getAdapter() {
        return editAdapter;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity with the views looked up in onCreate.
        if (v == backButton) {
            presenter.renameFile(originVideoUri, videoUri);
            finish();
        } else if (v == nextButton) {
            AnalyticsReporter.report(this, 20001009, "");
            presenter.saveBitmap(videoUri, coverBitmap, originVideoUri);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so system back only asks the presenter to rename, and unlike the
        // on-screen back button this method does not call finish().
        presenter.renameFile(originVideoUri, videoUri);
    }

    /**
     * ItemScrollListener is given this activity as its host.
     */
    private final RecyclerView.OnScrollListener scrollListener = new ItemScrollListener(this);
}
