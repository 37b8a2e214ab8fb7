/*
 * Shows a vertically paged list of videos, one VideoDetailView per page. The static start methods
 * put an id array and a start index into the launch intent. readIntent reads them, creates the
 * share clients and starts a VideoLoader, and onVideosLoaded rebuilds the pager's pages and jumps
 * to the start index. Paging pauses the page being left and resumes the new one after a short
 * delay through the handler, while onPause, onResume and onDestroy stop, refresh or release the
 * players. Back and left swipe share one exit path, which in launcher mode may hold the user back
 * with a toast.
 */
package com.dalneno.videopaper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.video.VideoPlayerManager;
import nordaria.media2.FileUtils;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.corelib.util.cache.PathCache;
import com.dalneno.corelib.widget.LoadStateListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.bean.OverviewEntry;
import nordaria.app.AppConfig;
import com.dalneno.videopaper.data.VideoLoader;
import com.dalneno.videopaper.data.VideoPagerListener;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;
import com.dalneno.videopaper.videocache.PlaylistCache;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.util.ShareListener;
import com.dalneno.videopaper.favorite.FavoriteManager;
import com.dalneno.videopaper.widget.VerticalViewPager;
import com.dalneno.videopaper.widget.VideoActionListener;
import com.dalneno.videopaper.widget.video.VideoDetailCallback;
import com.dalneno.videopaper.widget.video.VideoDetailView;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailVerticalActivity extends Activity implements LoadStateListener, VideoPagerListener, VideoActionListener, VideoDetailCallback {

    @Bind(R.id.viewVideoPager)
    VerticalViewPager viewVideoPager;
    @Bind(R.id.viewLoadState)
    LoadStateView viewLoadState;
    @Bind(R.id.layoutContent)
    RelativeLayout layoutContent;

    ArrayList videoList;
    long[] videoIds;
    int startIndex = 0;
    VideoLoader videoLoader;
    boolean hidePlay = false;
    boolean wallpaperList = false;
    boolean showComment = false;
    private IWXAPI wxApi;
    private Tencent tencentApi;
    private IWeiboShareAPI weiboApi;
    private ShareListener shareListener;

    private boolean needsRefresh = false;


    /**
     * Opens on exactly one video; autoShowComment becomes showComment, which every built page
     * receives through setAutoShowComments.
     */
    public static void startSingle(Context context, long id, boolean autoShowComment) {
        long[] ids = {id};
        Intent intent = new Intent(context, VideoDetailVerticalActivity.class);
        intent.putExtra("VIDEO_IDS", ids);
        intent.putExtra("VIDEO_START_INDEX", 0);
        intent.putExtra("VIDEO_SHOW_COMMENT", autoShowComment);
        IntentUtils.startActivity(context, intent);
    }

    public static void startWithIds(Context context, long[] ids, int startIndex) {
        Intent intent = new Intent(context, VideoDetailVerticalActivity.class);
        intent.putExtra("VIDEO_IDS", ids);
        intent.putExtra("VIDEO_START_INDEX", startIndex);
        IntentUtils.startActivity(context, intent);
    }

    /**
     * Sets INTENG_TAG_WALLPAPER_LIST, which readIntent turns into wallpaperList; every page then
     * gets setDownloaded(isDownloadList).
     */
    public static void startWithIdsAndList(Context context, long[] ids, int startIndex, boolean isDownloadList) {
        Intent intent = new Intent(context, VideoDetailVerticalActivity.class);
        intent.putExtra("VIDEO_IDS", ids);
        intent.putExtra("VIDEO_START_INDEX", startIndex);
        intent.putExtra("INTENG_TAG_WALLPAPER_LIST", isDownloadList);
        IntentUtils.startActivity(context, intent);
    }


    /**
     * Turns a VideoInfo list into a window of ids around item and launches on it. Example: 30
     * items with item at 15 give from 5 and to 25; subList covers indexes 5 to 24, the add appends
     * index 25, so 21 ids are sent with start index 10.
     */
    public static void startFromWallpapers(Context context, List list, VideoInfo item) {
        if (list == null || list.size() == 0) return;
        final List<Long> listTemp = new ArrayList<Long>();
        int current = 0;
        for (int i = 0; i < list.size(); ++i) {
            // An element that isn't a VideoInfo throws a ClassCastException that is caught and
            // printed, so it adds no id; if item is never matched, current stays 0.
            try {
                listTemp.add(new Long(((VideoInfo) list.get(i)).id));
                if (((VideoInfo) list.get(i)).id == item.id) {
                    current = i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // keep at most 10 ids on each side of the selected one
        int from = 0;
        int to = list.size() - 1;
        if (current + from > 10) {
            from = current - 10;
        }
        if (to - current > 10) {
            to = current + 10;
        }
        final List<Long> listValid = listTemp.subList(from, to);
        // subList excludes to, so this add, made through the view into listTemp, puts the element
        // at index to at the end of the window. A single-item list gives from 0 and to 0, an empty
        // subList, then that one id.
        if (to < listTemp.size()) listValid.add(listTemp.get(to));
        int start = 0;
        for (int i = 0; i < listValid.size(); ++i) {
            // The window may start after index 0, so item is looked up again; if it isn't found,
            // start stays 0.
            if (listValid.get(i) == item.id) {
                start = i;
                break;
            }
        }
        long[] ids = new long[listValid.size()];
        for (int i = 0; i < listValid.size(); ++i) {
            ids[i] = listValid.get(i);
        }
        Intent intent = new Intent(context, VideoDetailVerticalActivity.class);
        intent.putExtra("VIDEO_IDS", ids);
        intent.putExtra("VIDEO_START_INDEX", start);
        IntentUtils.startActivity(context, intent);
    }

    /**
     * Same windowing as startFromWallpapers, but only over OverviewEntry items whose type isn't 2,
     * whose ids are strings.
     */
    public static void startFromVideos(Context context, List list, OverviewEntry overviewEntry) {
        if (list == null || list.size() == 0) return;
        final List<Long> listTemp = new ArrayList<Long>();
        int current = 0;
        for (int i = 0; i < list.size(); ++i) {
            try {
                if (((OverviewEntry) list.get(i)).type != 2) {
                    // new Long parses the string id; a non-numeric id throws
                    // NumberFormatException, which is caught below and leaves that entry out.
                    listTemp.add(new Long(((OverviewEntry) list.get(i)).id));
                    if (((OverviewEntry) list.get(i)).id.equals(overviewEntry.id)) {
                        // position in the filtered id list, not in the source list
                        current = listTemp.size() - 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // keep at most 10 ids on each side of the selected one
        int from = 0;
        // Math.max keeps to at 0 when every entry was filtered out; subList(0, 0) is then empty,
        // the add below is skipped, and an empty id array is sent, which readIntent answers with a
        // toast and finish.
        int to = Math.max(listTemp.size() - 1, 0);
        if (current + from > 10) {
            from = current - 10;
        }
        if (to - current > 10) {
            to = current + 10;
        }
        final List<Long> listValid = listTemp.subList(from, to);
        if (to < listTemp.size()) listValid.add(listTemp.get(to));
        int start = 0;
        for (int i = 0; i < listValid.size(); ++i) {
            // overviewEntry.id must be numeric, or parseLong throws out of this method.
            long itemid = Long.parseLong(overviewEntry.id);
            if (listValid.get(i) == itemid) {
                start = i;
                break;
            }
        }
        long[] ids = new long[listValid.size()];
        for (int i = 0; i < listValid.size(); ++i) {
            ids[i] = listValid.get(i);
        }
        Intent intent = new Intent(context, VideoDetailVerticalActivity.class);
        intent.putExtra("VIDEO_IDS", ids);
        intent.putExtra("VIDEO_START_INDEX", start);
        IntentUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(2130968592, 2130968591);
        // This call is paired with submitPageEndEvent in onDestroy using the same number.
        CvAnalysis.submitPageStartEvent(this, 98020001);
        Analytics.onEvent(this, 11001006);
        // readIntent starts the load and may call finish when no ids were passed; initViews still
        // runs afterwards to set the content view, the load state view and the back toast.
        readIntent();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because readIntent reads getIntent; the new ids get a new
        // VideoLoader, and its result rebuilds all pages in onVideosLoaded.
        this.setIntent(intent);
        readIntent();
    }

    @Override
    protected void onResume() {
        // Any exception from super.onResume is swallowed, so the page updates below still run.
        try {
            super.onResume();
        } catch (Exception e) {
        }
        VideoDetailView current = currentDetailView();
        // needsRefresh is only true after onPause, so the first resume after onCreate resumes
        // nothing, while later resumes restart the current page.
        if (needsRefresh) {
            if (current != null) current.onResume();
            needsRefresh = false;
        }
        if (viewVideoPager != null) {
            for (int i = 0; i < viewVideoPager.getChildCount(); ++i) {
                View page = viewVideoPager.getChildAt(i);
                if (page == null || !(page instanceof VideoDetailView)) continue;
                ((VideoDetailView) page).updateSubscribeButton();
            }
        }
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        showComment = intent.getBooleanExtra("VIDEO_SHOW_COMMENT", false);
        hidePlay = intent.getBooleanExtra("VIDEO_HIDE_PLAY", false);
        wallpaperList = intent.getBooleanExtra("INTENG_TAG_WALLPAPER_LIST", false);
        long[] ids = intent.getLongArrayExtra("VIDEO_IDS");
        // Without ids and without hide play, the activity shows a toast and finishes. With hide
        // play set, it goes on with whatever videoIds held before, which is null on a fresh
        // launch.
        if (ids != null && ids.length > 0) {
            videoIds = ids;
        } else {
            if (!hidePlay) {
                ToastUtils.show(this, 2131165545);
                finish();
                return;
            }
        }

        startIndex = intent.getIntExtra("VIDEO_START_INDEX", 0);
        // The loader receives this activity, which implements onVideosLoaded and onLoadFailed.
        videoLoader = new VideoLoader(this);
        videoLoader.load(this, videoIds);
        String wx_appid = getString(2131165512);
        // The share clients are rebuilt on each read and handed to every page in onVideosLoaded;
        // shareListener also receives QQ results in onActivityResult.
        wxApi = WXAPIFactory.createWXAPI(this, wx_appid);

        String qq_appid = getString(2131165510);
        tencentApi = Tencent.createInstance(qq_appid, this);

        String wb_appkey = getString(2131165511);
        weiboApi = WeiboShareSDK.createWeiboAPI(this, wb_appkey);
        weiboApi.registerApp();

        shareListener = new ShareListener();
    }

    public void initViews() {
        setContentView(2130903090);
        // ButterKnife.bind must follow setContentView so the three bound views exist. The load
        // state view is then reset, made to report retries here and put into state 1 until a
        // result arrives.
        ButterKnife.bind(this);
        viewLoadState.reset();
        viewLoadState.setLoadStateListener(this);
        viewLoadState.setState(1);
        // The toast is created once, from the application context, so handleBack can check whether
        // it is still on screen.
        toast = Toast.makeText(AppGlobals.getContext(), 2131165544, Toast.LENGTH_SHORT);
    }

    @Override
    public void onVideosLoaded(final ArrayList videos) {
        // A null or empty result shows state 3 with a tip text and does not touch any pages
        // already in the pager.
        if (videos == null || videos.size() == 0) {
            viewLoadState.setState(3);
            viewLoadState.setTipText(getResources().getString(2131165545));
            videoList = null;
        } else {
            videoList = videos;
            viewLoadState.setState(0);
            // Old pages release their players before removeAllViews, which matters when
            // onNewIntent loads a second list.
            for (int i = 0; i < viewVideoPager.getChildCount(); ++i) {
                View page = viewVideoPager.getChildAt(i);
                if (page instanceof VideoDetailView) ((VideoDetailView) page).releasePlayer();
            }
            viewVideoPager.removeAllViews();
            // Each VideoInfo gets its own page, tagged with that VideoInfo so currentWallpaper can
            // read it back; an element of another type throws ClassCastException at the cast.
            for (final Object o : videos) {
                VideoDetailView view = new VideoDetailView(this);
                view.bindVideo((VideoInfo) o, hidePlay);
                view.setActionListener(this);
                view.setAutoShowComments(showComment);
                view.setTag(o);
                view.setDownloaded(wallpaperList);
                view.setShareApis(wxApi, tencentApi, weiboApi, shareListener);
                viewVideoPager.addView(view);
            }
            viewVideoPager.listener = this;
            // Example: with 5 videos, a start index of 7 is ignored and the pager keeps its
            // default page.
            if (startIndex >= 0 && startIndex < videos.size()) {
                viewVideoPager.setCurrentPage(startIndex);
            }
        }
    }

    @Override
    public void onLoadFailed() {
        // State 2 offers a retry, which comes back through onRetry and reloads the ids from the
        // last readIntent.
        viewLoadState.setState(2);
    }

    @Override
    public final void onRetry() {
        videoLoader.load(this, videoIds);
    }

    /**
     * Index of the page last reported to onPageChanged, -1 until the first report.
     */
    private int currentPage = -1;

    @Override
    public final void onPageChanged(int pageIndex) {
        if(currentPage == pageIndex)return;
        int lastindex = currentPage;
        int pagecount = viewVideoPager.getChildCount();
        // On the first report lastindex is -1, getChildAt returns null for it, and only the new
        // page is handled; a pageIndex past the last page skips both steps but is still recorded.
        if (lastindex < pagecount && pageIndex < pagecount) {
            final View lastpage = viewVideoPager.getChildAt(lastindex);
            final View currpage = viewVideoPager.getChildAt(pageIndex);
            if (lastpage != null && lastpage instanceof VideoDetailView) {
                ((VideoDetailView) lastpage).onPause();
            }
            if (currpage != null && currpage instanceof VideoDetailView) {
                // The new page resumes 500 ms later through message 100. Removing pending messages
                // first means swipes from 0 to 1 to 2 within 500 ms resume only page 2, while
                // pages 0 and 1 are each paused as they are left.
                handler.removeMessages(100);
                Message msg = handler.obtainMessage();
                msg.what = 100;
                msg.obj = currpage;
                handler.sendMessageDelayed(msg, 500);
            }
        }
        currentPage = pageIndex;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * In launcher mode, when the current id is in the wallpaper list (FavoriteManager), no downloaded file exists and no
     * download is running, one of two things happens. If a cached copy exists, CachedWallpaperTask
     * runs in the background and the activity exits. Otherwise the toast is shown and the activity
     * stays. A second back press while the toast is visible falls through and exits.
     */
    @Override
    public final void handleBack() {
        if (!AppConfig.isLauncherMode(this)) {
            exitWithTransition();
        } else {
            VideoInfo current = currentWallpaper();
            if (current != null && FavoriteManager.getInstance().contains("" + current.id)) {
                String path = PlaylistCache.getInstance().getFilePath(current.videoUrl);
                if (TextUtils.isEmpty(path) || !FileUtils.exists(path)) {
                    // While any normal download task exists, the cache and toast checks are
                    // skipped and back exits.
                    if (DownloadManager.getInstance(this).getNormalDownloadTasks().size() <= 0) {
                        String cachepath = PathCache.getInstance().getPath(current.videoUrl);
                        if (cachepath != null && FileUtils.exists(cachepath)) {
                            ThreadUtils.execute(new CachedWallpaperTask(this, current, cachepath));
                        } else {
                            if (!toast.getView().isShown()) {
                                toast.show();
                                return;
                            }
                        }
                    }
                }
            }
            // Reached in every case except the toast branch, including right after the cached copy
            // task was queued on another thread.
            exitWithTransition();
        }
    }

    private void exitWithTransition() {
        // exiting is never reset, so repeated back presses or swipes start at most one finish or
        // animation.
        if (exiting) return;
        exiting = true;
        // With hide play there is no exit animation; otherwise the content is hidden, the
        // animation runs on it, and finish waits for its end.
        if (hidePlay) {
            finish();
        } else {
            layoutContent.setVisibility(View.INVISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, 2130968593);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    VideoDetailVerticalActivity.this.finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            layoutContent.startAnimation(anim);
        }
    }

    @Override
    public final void onSwipeLeft() {
        Log.i("llbeing", "onSwipeLeft");
        handleBack();
    }

    @Override
    public void onOpenPersonalCenter() {
        VideoInfo wallpaper = currentWallpaper();
        if (wallpaper != null) {
            // Opens the profile for the uid of the current page's VideoInfo; nothing happens
            // before pages exist.
            PersonalCenterMainActivity.launch(this, wallpaper.uid);
        }
    }

    @Override
    public final void onSwipeRight() {
        // With one page there is nothing to move to, so the activity finishes directly, skipping
        // the exit animation and the launcher checks in handleBack.
        if (viewVideoPager.getChildCount() == 1) {
            finish();
        } else {
            if (viewVideoPager != null) viewVideoPager.showNextPage();
        }
    }

    /**
     * A page's video finished downloading: the page now plays it, as on a wallpaper list.
     */
    @Override
    public void onDownloadSuccess() {
        // Only the page on screen is marked; other pages keep the flag they got from
        // wallpaperList.
        VideoDetailView current = currentDetailView();
        if (current != null) {
            current.setDownloaded(true);
            current.updateSubscribeButton();
        }
    }

    @Override
    public void onDoubleClick() {
        Log.i("llbeing", "onDoubleClick");
        VideoDetailView current = currentDetailView();
        if (current != null) {
            current.toggleUpvote(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three QQ request codes are passed to the Tencent SDK, which reports to the same
        // shareListener the pages were given.
        if (requestCode == QQ_SHARE_TO_FRIEND
                || requestCode == QQ_SHARE_TO_ZONE
                || requestCode == QQ_SHARE_TO_QZONE) {
            Tencent.handleResultData(data, shareListener);
        }
    }

    /**
     * Returns null before any page exists, when the current index is past the last page, or when
     * the page isn't a VideoDetailView, as with the subclass's blank page; currentWallpaper does
     * the same lookup through the page's tag.
     */
    private VideoDetailView currentDetailView() {
        if (viewVideoPager == null) return null;
        int index = viewVideoPager.getCurrentPage();
        if (index >= viewVideoPager.getChildCount()) return null;
        View view = viewVideoPager.getChildAt(index);
        if (view == null) return null;
        if (view instanceof VideoDetailView) {
            return (VideoDetailView) view;
        }
        return null;
    }

    private VideoInfo currentWallpaper() {
        if (viewVideoPager == null) return null;
        int index = viewVideoPager.getCurrentPage();
        if (index >= viewVideoPager.getChildCount()) return null;
        View view = viewVideoPager.getChildAt(index);
        if (view == null) return null;
        Object tag = view.getTag();
        if (tag == null) return null;
        if (tag instanceof VideoInfo) {
            return (VideoInfo) tag;
        }
        return null;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared player and marks the current page to be resumed in onResume.
        VideoPlayerManager.getInstance().stop();
        needsRefresh = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed resume so no page is resumed after destruction, then releases
        // every page's player.
        if (handler != null) handler.removeMessages(100);
        if (viewVideoPager != null) {
            for (int i = 0; i < viewVideoPager.getChildCount(); ++i) {
                View page = viewVideoPager.getChildAt(i);
                if (page == null || !(page instanceof VideoDetailView)) continue;
                ((VideoDetailView) page).releasePlayer();
            }
        }
        VideoPlayerManager.getInstance().stop();
        CvAnalysis.submitPageEndEvent(this, 98020001);
    }

    private boolean exiting = false;
    private final int QQ_SHARE_TO_FRIEND = 10103;
    private final int QQ_SHARE_TO_ZONE = 10104;
    private final int QQ_SHARE_TO_QZONE = 11103;

    private Toast toast;
    /**
     * The handler is created with the activity on the main thread, so handleMessage runs on that
     * thread's looper; its only message, 100, carries the page to resume.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    VideoDetailView detailView = (VideoDetailView) msg.obj;
                    if (detailView != null) detailView.onResume();
                    break;
            }
        }

    };
}
