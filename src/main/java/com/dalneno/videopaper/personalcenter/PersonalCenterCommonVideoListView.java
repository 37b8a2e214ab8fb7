/*
 * Shows one user's wallpaper videos either as a three-column thumbnail grid or as a single-column
 * list, with a no-data view as a third state, and fetches more videos as the user scrolls. The
 * constructor inflates and binds the layout, wires both RecyclerViews to their adapters and hooks
 * up the two toggle buttons. videoList is the shared data: addVideo and removeVideo edit it and
 * push it to whichever RecyclerView showState left visible. Scroll offsets arrive through
 * onScrollChanged, which debounces them into DelayedLoadTask. That task uses the offset to decide
 * whether to call loadVideos and which list row is current.
 */
package com.dalneno.videopaper.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.common.thread.BackgroundExecutor;
import com.dalneno.corelib.net.model.RequestParams;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.event.model.Wallpaper;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterCommonVideoListView extends LinearLayout {
    @Bind(R.id.personal_center_video_video_recycler_listview)
    RecyclerView videoListview;
    @Bind(R.id.personal_center_video_thum_recycler_gridview)
    RecyclerView videoThumGridview;
    @Bind(R.id.personal_center_video_nodata_view)
    LinearLayout videoNodataView;
    @Bind(R.id.personal_center_video_list_btn)
    LinearLayout listBtn;
    @Bind(R.id.personal_center_video_thum_btn)
    LinearLayout thumBtn;
    @Bind(R.id.personal_center_video_list_btn_img)
    ImageView listBtnImg;
    @Bind(R.id.personal_center_video_thum_img)
    ImageView thumBtnImg;
    @Bind(R.id.personal_center_video_list_btn_txt)
    TextView listBtnTxt;
    @Bind(R.id.personal_center_video_thum_txt)
    TextView thumBtnTxt;
    PersonalCenterVideoListGridViewAdapter gridAdapter;
    PersonalCenterVideoListListViewAdapter listAdapter;
    List<Wallpaper> videoList = new ArrayList<Wallpaper>();
    Handler handler = new Handler();
    RequestParams presenter;
    LoadingDialog loadingDialog;
    /**
     * While true, loadVideos does nothing, so no dialog is shown and no background load starts.
     */
    boolean loaded;

    private final int stateNoData = 0x1;
    private final int stateThumb = 0x2;
    private final int stateList = 0x3;
    /**
     * These values are passed in as listType. isNearEnd also reuses TYPE_PRIVATE_VIDEO_LIST to
     * select the grid geometry and TYPE_PRAISE_VIDEO_LIST to select the list geometry.
     */
    public static final int TYPE_PUBLIC_VIDEO_LIST = 0x1;
    public static final int TYPE_PRIVATE_VIDEO_LIST = 0x2;
    public static final int TYPE_PRAISE_VIDEO_LIST = 0x3;
    long userId;
    Context context;
    /**
     * A single instance is reused, so handler.removeCallbacks in onScrollChanged can cancel the
     * one run that is still pending.
     */
    private DelayedLoadTask delayedLoadTask = new DelayedLoadTask();
    private int scrollOffset;
    int listType;

    public PersonalCenterCommonVideoListView(Context context, long userId, int listType) {
        super(context);
        this.userId = userId;
        this.context = context;
        this.listType = listType;
        // initViews must run first because it binds listBtn and thumBtn, which initListeners then
        // dereferences.
        initViews();
        initListeners();
    }

    public void resetScroll() {
        listAdapter.setCurrentPosition(-1);
    }

    private void initViews() {
        // The layout is inflated without a parent, so the MATCH_PARENT params given to addView
        // size it. ButterKnife can find the views only once they are children of this view, which
        // is why binding follows addView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_personal_center_common_video_listview, null);
        this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this);

        gridAdapter = new PersonalCenterVideoListGridViewAdapter(context);
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 3);
        videoThumGridview.setLayoutManager(layoutManager);
        videoThumGridview.setAdapter(gridAdapter);
        videoThumGridview.setHasFixedSize(true);
        // Nested scrolling is turned off on both RecyclerViews. The scroll position this class
        // acts on is the offset passed to onScrollChanged, not one read from them.
        videoThumGridview.setNestedScrollingEnabled(false);
        videoThumGridview.addItemDecoration(new VideoListItemDecoration(this));

        listAdapter = new PersonalCenterVideoListListViewAdapter(context);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getContext());
        videoListview.setLayoutManager(mLayoutManager);
        videoListview.setAdapter(listAdapter);
        videoListview.setHasFixedSize(true);
        videoListview.setNestedScrollingEnabled(false);

        listAdapter.setPageType(listType);
        gridAdapter.setSelectedPosition(listType);
    }

    private void initListeners() {
        listBtn.setOnClickListener(new VideoListListButtonClickListener(this));
        thumBtn.setOnClickListener(new VideoListThumbButtonClickListener(this));
    }

    public List<Wallpaper> getVideoList() {
        return videoList;
    }

    /**
     * Ignores a wallpaper whose id is already present. Otherwise it appends the wallpaper and
     * hands the whole list to the visible adapter only, so the hidden adapter keeps its older
     * list.
     */
    public void addVideo(Wallpaper wallpaper) {
        for (Wallpaper video : videoList) {
            if (video.id == wallpaper.id) {
                return;
            }
        }
        videoList.add(wallpaper);
        if (videoThumGridview.getVisibility() == VISIBLE) {
            gridAdapter.setVideoList(videoList);
        } else {
            listAdapter.setVideoList(videoList);
        }
    }

    /**
     * Matches by id rather than by reference and removes the last matching entry found. When
     * nothing matches, neither adapter is touched.
     */
    public void removeVideo(Wallpaper wallpaper) {
        Wallpaper result = null;
        for (Wallpaper video : videoList) {
            if (video.id == wallpaper.id) {
                result = video;
            }
        }
        if (result != null) {
            videoList.remove(result);
            if (videoThumGridview.getVisibility() == VISIBLE) {
                gridAdapter.setVideoList(videoList);
            } else {
                listAdapter.setVideoList(videoList);
            }

        }
    }

    /**
     * Debounces scrolling: each call cancels the pending DelayedLoadTask and reposts it 300 ms
     * later. Offsets 100, 200 and 300 arriving within that window lead to a single run, for 300.
     * While the list is shown, moving to another row clears the current row at once, and the
     * delayed task later sets the new one.
     */
    public void onScrollChanged(int position) {
        handler.removeCallbacks(delayedLoadTask);
        this.scrollOffset = position;
        delayedLoadTask.setPosition(position);
        handler.postDelayed(delayedLoadTask, 300);
        if (videoListview.getVisibility() == VISIBLE && getRowIndex(position) != listAdapter.getCurrentPosition()) {
            //当前行改变时，先重置adapter的当前位置
            listAdapter.setCurrentPosition(-1);
        }
    }

    class DelayedLoadTask implements Runnable {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            // Skips this run if a newer offset has been recorded since this one was set.
            if (position == scrollOffset) {
                if (videoThumGridview.getVisibility() == VISIBLE) {
                    if (isNearEnd(position, TYPE_PRIVATE_VIDEO_LIST)) {
                        loadVideos();
                    }
                } else {
                    if (isNearEnd(position, TYPE_PRAISE_VIDEO_LIST)) {
                        loadVideos();
                    }
                    listAdapter.setCurrentPosition(getRowIndex(position));
                }
            }
        }
    }

    /**
     * In the grid case the check is true once offset reaches item width times full rows minus one
     * screen height. With item width 360, ten videos (three full rows) and a 1920 screen, the
     * bound is 1080 - 1920 = -840, so any offset passes. In the list case each video counts as one
     * screen: five videos give 1920 * 4 = 7680, and an empty list gives -1920. Any other type
     * returns false.
     */
    private boolean isNearEnd(int offset, int type) {
        if (type == TYPE_PRIVATE_VIDEO_LIST) {
            return offset >= PersonalCenterVideoListGridViewAdapter.getItemWidth(context) * (videoList.size() / 3) - ScreenUtils.getScreenHeight(context);
        } else if (type == TYPE_PRAISE_VIDEO_LIST) {
            return offset >= ScreenUtils.getScreenHeight(context) * (videoList.size() - 1);
        }
        return false;
    }

    /**
     * Treats each list row as one screen height and rounds up when more than 60% of the next row
     * has passed. The header subtracted is listBtn's height, plus 48 dp for the current user.
     * Example: with a 1920 screen and a 244 header, offset 3500 becomes 3256, row 1 with remainder
     * 1336 > 1152, so row 2. Offset 3000 becomes 2756, remainder 836, so row 1. Offsets inside the
     * header go negative and truncate to row 0.
     */
    private int getRowIndex(int offset) {
        //转换为带header的offset
        int headerHeight = ScreenUtils.dip2px(context, 48) + listBtn.getHeight();
        offset = offset - (PersonalCenterMainActivity.isCurrentUser(context, userId) ? headerHeight : listBtn.getHeight());
        int width = ScreenUtils.getScreenHeight(context);
        int column = offset % width;
        int row = offset / width;
        if (column > width * 0.6) {
            row += 1;
        }
        return row;
    }

    /**
     * The dialog is built once and reused across calls. A failure to show it is only printed, and
     * VideoListLoadTask is started either way.
     */
    public void loadVideos() {
        if (!loaded) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setMessage(context.getString(R.string.personal_center_update));
            }
            try {
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BackgroundExecutor.execute(new VideoListLoadTask(this));
        }
    }

    /**
     * Hides all three views first, so a known state leaves exactly one visible and an unknown
     * state leaves none. The visibility set here is what addVideo, removeVideo and DelayedLoadTask
     * check to choose between grid and list.
     */
    final void showState(int state) {
        videoNodataView.setVisibility(GONE);
        videoThumGridview.setVisibility(GONE);
        videoListview.setVisibility(GONE);
        switch (state) {
            case stateNoData:
                videoNodataView.setVisibility(VISIBLE);
                break;
            case stateThumb:
                videoThumGridview.setVisibility(VISIBLE);
                break;
            case stateList:
                videoListview.setVisibility(VISIBLE);
                break;
        }
    }

    public void adjustLayout() {
        int[] location = new int[2];
        getLocationInWindow(location);
        // Sizes both RecyclerViews to reach from this view's top to the screen bottom, plus 44 dp.
        // At y 600 on a 1920 screen, with 44 dp = 132 px, that gives 1452. Both share one params
        // object, and VideoListLayoutTask runs 500 ms later.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(context) - location[1] + ScreenUtils.dip2px(context, 44));
        videoThumGridview.setLayoutParams(layoutParams);
        videoListview.setLayoutParams(layoutParams);
        handler.postDelayed(new VideoListLayoutTask(this), 500);
    }

    private float downX;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A mostly horizontal swipe longer than 10 dp, measured from ACTION_DOWN to ACTION_UP or
        // ACTION_CANCEL, finishes the hosting screen, so context must be an Activity. The event
        // still goes on to super in every case.
        if (!PersonalCenterMainActivity.isCurrentUser(context, userId)) {//游客态才需要滑动关闭
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    float moveX = ev.getX() - downX;
                    float moveY = ev.getY() - downY;
                    if (Math.abs(moveX) > Math.abs(moveY)) {
                        if (Math.abs(moveX) > ScreenUtils.dip2px(context, 10)) {
                            ((Activity) context).finish();
                        }
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
