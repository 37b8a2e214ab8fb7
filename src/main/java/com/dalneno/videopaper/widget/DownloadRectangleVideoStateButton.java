/*
 * A download button for one high-quality video task: it shows the task's state as text and turns
 * clicks into start, pause or continue requests. setDownloadInfoWithSubs stores the primary and
 * sub identifications, registers a presenter filter on them, queries any existing task and then
 * marks the button ready. DownloadListener callbacks and that query feed setState, which looks up
 * the state's text and passes it to updateState, the step that notifies stateChangedListener and
 * writes the label. Clicks go to stateClickListener first and fall back to performStateAction.
 * bindVideo and bindClickListeners wire the button to a VideoDetail, the wallpaper player and the
 * subscription store.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.VideoDetail;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.loader.NativeHelper;
import com.dalneno.videopaper.util.WallpaperApplier;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.AbstractDownloadManager;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadPresenter;

import nordaria.app.AppGlobals;
import nordaria.media3.VideoCache;
import nordaria.download.DownloadListener;
import nordaria.log.ErrorLogger;
import nordaria.data.SubscribeUserStore;
import nordaria.common.FileNameBuilder;
import nordaria.common.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 下载高清视频的按钮
 */
public class DownloadRectangleVideoStateButton extends FrameLayout implements View.OnClickListener, DownloadListener {

    /**
     * 初始化失败
     */
    public static final int STATE_INIT_FAILED = -2;
    /**
     * 准备中
     */
    public static final int STATE_PREPARED = -3;
    /**
     * 转码中
     */
    public static final int STATE_TRANSLATING = -4;
    /**
     * 高清转码失败
     */
    public static final int STATE_TRANS_FAILED = -5;
    /**
     * 完成高清转码
     */
    public static final int STATE_FINAL = -6;
    /**
     * 下载中
     */
    public static final int STATE_DOWNLOADING = 0;
    /**
     * 下载暂停
     */
    public static final int STATE_PAUSE = 1;
    /**
     * 下载取消
     */
    public static final int STATE_CANCEL = 2;
    /**
     * 下载完成
     */
    public static final int STATE_FINISHED = 3;
    /**
     * 准备下载
     */
    public static final int STATE_WAITING = 4;
    /**
     * Starting state before any download info is applied, shown as "初始化...". The constants are
     * compared directly with BaseDownloadInfo.getState() results in the query callbacks, so their
     * numbers must keep matching the download library's state codes.
     */
    public static final int STATE_PENDING = -1;
    /**
     * 开始下载
     */
    public static final int STATE_START = 8;
    /**
     * 初始化（下载前）
     */
    public static final int STATE_NONE = 6;
    /**
     * 下载失败
     */
    public static final int STATE_FAILED = 7;

    /**
     * Changed mainly through updateState; setCurrentState(int, int, String) and applyVideoState
     * write it directly without notifying stateChangedListener.
     */
    private int currentState = STATE_PENDING;

    /**
     * 整个高清按钮的布局
     */
    private RelativeLayout downloadLayout;
    /**
     * Visible label showing both state texts and progress such as "42%"; its width is fixed once
     * from the hidden view's measured width in initViews.
     */
    private TextView downloadHandleView;
    //隐藏的textview,目的是为了测定downloadHandleView的实际宽度
    private TextView hiddenHandleView;

    /**
     * Created with this view as its listener; registerIdentifyFilter registers it with the
     * application context and onDetachedFromWindow unregisters it.
     */
    private DownloadPresenter presenter;
    /**
     * Called from updateState on every accepted state change; the boolean it returns is not read
     * there.
     */
    private OnDownloadStateChangedListener stateChangedListener;
    /**
     * Asked first in onClick; a false result or no listener at all lets performStateAction run.
     */
    private OnDownloadStateClickListener stateClickListener;
    /**
     * The task handed to presenter.addTask; it is replaced only when both its identification and
     * its URL are non-empty.
     */
    private BaseDownloadInfo downloadInfo;

    /**
     * Passed to stateChangedListener and used to pause or continue the task; queryDownloadTask can
     * replace it without touching downloadInfo or downloadUrl.
     */
    private String identification;
    private String downloadUrl;

    //当前监听的识别码
    private ArrayList<String> identifiers;
    //状态对应的文本信息
    protected SparseArray<CharSequence> stateTexts;

    //true--下载对象初始化完成，可以进行下载操作
    private boolean ready = false;

    /**
     * The lists and the presenter must exist before initStateTexts fills stateTexts. Because a
     * subclass override of initStateTexts runs inside this super constructor, it runs before the
     * subclass's own fields are initialized.
     */
    public DownloadRectangleVideoStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        identifiers = new ArrayList<>();
        stateTexts = new SparseArray<>();
        presenter = new DownloadPresenter(this);
        currentState = STATE_PENDING;
        initStateTexts();
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in registerIdentifyFilter and uses the same application
        // context.
        presenter.unregister(AppGlobals.getAppContext());
    }

    private void registerIdentifyFilter() {
        // Each call registers again. The filter reads the live identifiers list, so later changes
        // made by setDownloadInfoWithSubs or queryDownloadTask change which identifications pass.
        presenter.register(AppGlobals.getAppContext(), new DownloadPresenter.IdentifyFilter() {

            @Override
            public boolean filter(String identification) {
                return identifiers.contains(identification);
            }
        });
    }

    /**
     * 设置每个状态码对应显示的文字，子类可以重写
     */
    protected void initStateTexts() {
        //下载完成
        stateTexts.put(STATE_FINISHED, getContext().getString(R.string.video_detail_download_set_wallpaper));
        //处理完成
        stateTexts.put(STATE_FINAL, "设为壁纸");
        //等待
        stateTexts.put(STATE_WAITING, getContext().getString(R.string.video_detail_downloading));
        //开始下载
        stateTexts.put(STATE_START, "0%");
        //继续下载
        stateTexts.put(STATE_PAUSE, "继续下载");
        //下载失败
        stateTexts.put(STATE_FAILED, "重新下载");
        //初始化
        stateTexts.put(STATE_PENDING, "初始化...");
        //准备中
        stateTexts.put(STATE_PREPARED, getContext().getString(R.string.video_detail_download_high_quality));
        // Translating reuses the downloading text, so isDownloading also returns true in this
        // state. STATE_DOWNLOADING, STATE_CANCEL and STATE_NONE get no entry, so setState on them
        // leaves the label unchanged.
        stateTexts.put(STATE_TRANSLATING, getContext().getString(R.string.video_detail_downloading));
        stateTexts.put(STATE_TRANS_FAILED, "重试");
        // Both failure states show the same retry text. onClick lets clicks through in
        // STATE_INIT_FAILED even when the button is not ready.
        stateTexts.put(STATE_INIT_FAILED, "重试");

    }

    private void initViews() {
        //创建实际child view
        inflate(getContext(), R.layout.view_download_retangle_high_quality_state, this);
        downloadLayout = (RelativeLayout) findViewById(R.id.view_donwload_rl);
        downloadHandleView = (TextView) findViewById(R.id.dl_handle);
        hiddenHandleView = (TextView) findViewById(R.id.dl_handle_hide);
        // One-shot listener: it removes itself first, then copies the hidden view's laid-out width
        // onto downloadHandleView, so the label keeps that width as its text changes.
        hiddenHandleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                hiddenHandleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = hiddenHandleView.getWidth();
                setWidth(width);
            }
        });
        // This must call super, because this class's own setOnClickListener ignores its argument;
        // the view handles its own clicks.
        super.setOnClickListener(this);
    }

    /**
     * Callers change click handling through setOnDownloadStateClickListener instead.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        //do not allow set click listener from outside caller
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        //do not allow set long click listener from outside caller
    }


    /**
     * 设置下载数据
     */
    public void setDownloadInfo(BaseDownloadInfo info) {
        // Same as passing no sub downloads.
        setDownloadInfoWithSubs(info, null);
    }

    /**
     * 设置下载数据及附属的下载数据
     */
    public void setDownloadInfoWithSubs(BaseDownloadInfo info, List<BaseDownloadInfo> subs) {
        //重新设置数据，就认为是还没准备好，需要切换状态
        ready = false;
        // Resets first, so the label shows "初始化..." and onClick refuses clicks until the new info
        // validates. A null info leaves the button pending with the old identifiers and task.
        setState(STATE_PENDING);
        //保存数据
        if (info != null) {
            String identification = info.getIdentification();
            String downloadUrl = info.getDownloadUrl();
            // Both primary fields must be non-empty. Otherwise downloadInfo, identifiers and the
            // URL keep their earlier values, and the state becomes STATE_INIT_FAILED with a toast.
            if (!TextUtils.isEmpty(identification) && !TextUtils.isEmpty(downloadUrl)) {
                ArrayList<BaseDownloadInfo> infos = new ArrayList<>();
                // identifiers is rebuilt as the primary identification followed by each valid sub,
                // so events for any of them pass the filters.
                identifiers.clear();
                this.downloadInfo = info;
                this.identification = identification;
                this.downloadUrl = downloadUrl;
                identifiers.add(this.identification);
                //处理附属的下载数据
                if (subs != null && !subs.isEmpty()) {
                    int size = subs.size();
                    for (int i = 0; i < size; i++) {
                        BaseDownloadInfo subInfo = subs.get(i);
                        String subIdentification = subInfo.getIdentification();
                        String subDownloadUrl = subInfo.getDownloadUrl();
                        // A sub missing its identification or URL is left out of both the filter
                        // list and the list attached to info.
                        if (!TextUtils.isEmpty(subIdentification) && !TextUtils.isEmpty(subDownloadUrl)) {
                            identifiers.add(subIdentification);
                            infos.add(subInfo);
                        }
                    }
                }
                // The sub list is attached only when at least one sub is valid; otherwise info is
                // left as it was.
                if (!infos.isEmpty()) {
                    info.setSubBaseDownloadInfoS(infos);
                }
                registerIdentifyFilter();
                // Looks up an existing task for the primary identification only. A state it
                // reports may replace the prepared text, depending on when the callback runs.
                DownloadManager.getInstance(AppGlobals.getAppContext()).getNormalDownloadTask(this.identification, new AbstractDownloadManager.ResultCallback() {
                    @Override
                    public void getResult(Object result) {
                        if (result instanceof BaseDownloadInfo) {
                            BaseDownloadInfo baseInfo = (BaseDownloadInfo) result;
                            int state = baseInfo.getState();
                            // States from the stored task that belong to transcoding are ignored,
                            // and a finished download is shown as STATE_TRANSLATING. Any other
                            // state is shown as is; for example, a stored state 1 displays "继续下载".
                            if (state != STATE_TRANS_FAILED && state != STATE_TRANSLATING && state != STATE_FINAL) {
                                if (state == STATE_FINISHED) {
                                    //已完成则切换为转码状态
                                    setState(STATE_TRANSLATING);
                                } else {
                                    setState(state);
                                }
                            }
                        }
                    }
                });
                // ready is set before STATE_PREPARED, so a click right after this call can start
                // the download through performStateAction.
                ready = true;
                setState(STATE_PREPARED);
            } else {
                setState(STATE_INIT_FAILED);
                ToastUtil2.show(getContext(), "初始化数据失败！");
            }
        }
    }

    @Override
    public boolean filter(String identification) {
        // Uses the same membership test as the presenter filter.
        return identifiers.contains(identification);
    }

    @Override
    public int getCurrentState() {
        return currentState;
    }

    @Override
    public void setCurrentState(int state, int progress) {
    }


    /**
     * 暂停当前下载
     */
    public void pauseDownload() {
        // Does nothing until setDownloadInfoWithSubs has validated info or a click listener has
        // been set, since both of these set ready.
        if (ready) {
            DownloadManager.getInstance(AppGlobals.getAppContext()).pauseNormalTask(identification, null);
        }
    }

    @Override
    public void onClick(View view) {
        //未准备好且不是初始化失败状态时，提示失败
        if (!ready && currentState != STATE_INIT_FAILED) {
            ToastUtil2.show(getContext(), "初始化数据失败！");
            return;
        }
        // A listener returning true consumes the click; false or no listener falls back to
        // performStateAction.
        if (stateClickListener == null || !stateClickListener.onStateClick(currentState)) {
            performStateAction();
        }
    }

    private void performStateAction() {
        // Only these states map to actions: start (failed, none or prepared), pause, continue, or
        // re-applying the translating state. Clicks in any other state do nothing here.
        if (currentState == STATE_FAILED || currentState == STATE_NONE || currentState == STATE_PREPARED) {
            //直接启动下载
            presenter.addTask(AppGlobals.getAppContext(), downloadInfo);
        } else if (currentState == STATE_DOWNLOADING) {
            //下载中，直接暂停
            DownloadManager.getInstance(AppGlobals.getAppContext()).pauseNormalTask(identification, null);
        } else if (currentState == STATE_PAUSE) {
            //暂停了，继续下载
            DownloadManager.getInstance(AppGlobals.getAppContext()).continueNormalTask(identification, null);
        } else if (currentState == STATE_TRANSLATING) {
            //转码中，重新刷新当前状态
            setState(currentState);
        }
    }

    private void updateState(int state, CharSequence desc) {
        // A change passes when the state differs, or when the current state is STATE_DOWNLOADING
        // or STATE_TRANSLATING. Repeated progress updates therefore keep refreshing the label and
        // notifying the listener again.
        if (currentState != state || (currentState == STATE_DOWNLOADING || currentState == STATE_TRANSLATING)) {
            currentState = state;
            //通知外部调用者当前状态发生了改变
            if (stateChangedListener != null) {
                // The listener runs before the label is written. A setState it makes from inside
                // completes its own update first, and this call's text is written after it.
                stateChangedListener.onStateChanged(identification, downloadUrl, currentState);
            }
            //设置最终显示文字
            if (desc != null) {
                try {
                    String progress = desc.toString();
                    Log.e("====", "====desc:" + progress);
                    //传入的progress应该包含%，所以为了方便进行转换需要去除%号
                    progress = progress.substring(0, progress.lastIndexOf("%"));
                    int pro = Integer.parseInt(progress);
                    downloadHandleView.setText(pro + "%");
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    //无法转换时直接显示描述信息
                    downloadHandleView.setText(desc);
                }
            }
        }
    }


    /**
     * 设置对应的状态码的描述信息，同时设置当前状态
     */
    public void setStateText(int state, CharSequence desc) {
        // Progress changes on every update, so it is not stored. Any other state's text replaces
        // the default from initStateTexts for later setState calls.
        if (state != STATE_DOWNLOADING) {
            //下载中状态是下载进度动态进行填充的
            stateTexts.put(state, desc);
        }
        //更新状态
        updateState(state, desc);
    }

    /**
     * 通知当前状态发生了变化
     *
     * @param state int
     */
    public void setState(int state) {
        // Null for states without an entry; updateState then changes the state but not the label.
        CharSequence desc = stateTexts.get(state);
        //更新状态
        updateState(state, desc);
    }

    @Override
    public void onDownloadWaiting(String identification, String downloadUrl) {
        setState(STATE_WAITING);
    }

    @Override
    public void onDownloadStart(String identification, String downloadUrl) {
        setState(STATE_START);
    }

    @Override
    public void onDownloadCancel(String identification, String downloadUrl) {
        setState(STATE_CANCEL);
    }

    @Override
    public void onDownloadPause(String identification, String downloadUrl) {
        setState(STATE_PAUSE);
    }

    @Override
    public void onDownloadFailed(String identification, String downloadUrl) {
        setState(STATE_FAILED);
    }

    @Override
    public void onDownloadFinished(String identification, String downloadUrl) {
        // A live finish shows the set-wallpaper text, whereas setDownloadInfoWithSubs maps a
        // stored finished task to STATE_TRANSLATING.
        setState(STATE_FINISHED);
    }

    @Override
    public void onDownloadProgress(int progress, String identification, String downloadUrl) {
        // Goes through setStateText so the percentage is shown without being stored as the
        // downloading state's default text.
        this.setStateText(STATE_DOWNLOADING, progress + "%");
    }

    @Override
    public void onTotalLength(int totalLength) {

    }

    public void setOnDownloadStateChangedListener(OnDownloadStateChangedListener stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    public void setOnDownloadStateClickListener(OnDownloadStateClickListener listener) {
        // Also marks the button ready, so onClick lets clicks through before any download info is
        // set; the listener then has to supply that info, as bindClickListeners does.
        ready = true;
        this.stateClickListener = listener;
    }

    public void setCurrentState(int state, int progress, String btnText) {
        // Writes the state and the label directly, skipping updateState, so stateChangedListener
        // is not called and stateTexts stays unchanged.
        currentState = state;
        downloadHandleView.setText(btnText);
    }

    /**
     * 当前是否在下载
     *
     * @param context Context
     * @return boolean
     */
    public boolean isDownloading(Context context) {
        // Judged from the label text, not from currentState. It is true for the default texts of
        // STATE_WAITING and STATE_TRANSLATING, and false while progress such as "42%" is shown.
        String flag = downloadHandleView.getText().toString();
        return context.getString(R.string.video_detail_downloading).equals(flag);
    }

    /**
     * identification 唯一标识
     */
    public void queryDownloadTask(String identification, AbstractDownloadManager.ResultCallback callback) {
        // Only identification changes here; downloadInfo and downloadUrl keep their previous
        // values.
        this.identification = identification;
        //只需要查询当前的下载任务，别名不需要考虑
        identifiers.clear();
        identifiers.add(this.identification);
        //重新注册识别码
        registerIdentifyFilter();
        DownloadManager.getInstance(AppGlobals.getAppContext()).getNormalDownloadTask(identification, callback);
    }

    private void setWidth(int textWidgth) {
        // The cast requires downloadHandleView to sit in a RelativeLayout; the measured width
        // replaces the width the layout gave it.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) downloadHandleView.getLayoutParams();
        param.width = textWidgth;
        downloadHandleView.setLayoutParams(param);
    }

    public void setBtnText(String text) {
        if (downloadHandleView != null) {
            Log.e("======", "======setBtnText:" + text);
            downloadHandleView.setText(text);
        }
    }


    public void bindVideo(VideoDetail video, int tab) {
        applyVideoState(video, tab);
    }

    private void applyVideoState(final VideoDetail video, final int tab) {
        // A local file skips the query entirely: the button shows the set-wallpaper text in
        // STATE_FINISHED without touching identifiers or the presenter.
        boolean downloaded = VideoCache.hasLocalFile(video.videoUrl, "" + video.id, video.shareUrl);
        if (downloaded) {
            currentState = STATE_FINISHED;
            setBtnText(getContext().getString(R.string.video_detail_download_set_wallpaper));
        } else {
            String identification = FileNameBuilder.buildIdentification(video.tag, FileNameBuilder.buildResourceName("" + video.id, video.shareUrl), "" + video.id);
            // Shown at once; the async query result can then replace it.
            setCurrentState(STATE_PENDING, 0, getContext().getString(R.string.video_detail_download_high_quality));
            queryDownloadTask(identification, new AbstractDownloadManager.ResultCallback() {
                @Override
                public void getResult(Object result) {
                    if (result == null) {
                        //没有找到对应的下载
                        setCurrentState(STATE_PENDING, 0, getContext().getString(R.string.video_detail_download_high_quality));
                    } else if (result != null && result instanceof BaseDownloadInfo) {
                        //查询到下载任务，转化对应状态
                        BaseDownloadInfo info = (BaseDownloadInfo) result;
                        int progress = info.progress;
                        // Only paused and downloading tasks change the display; any other stored
                        // state keeps the pending high-quality text.
                        switch (info.getState()) {
                            case STATE_PAUSE:
                                setCurrentState(STATE_PAUSE, progress, getContext().getString(R.string.video_detail_continue_download_high_quality));
                                break;
                            case STATE_DOWNLOADING:
                                setCurrentState(STATE_DOWNLOADING, progress, getContext().getString(R.string.video_detail_downloading));
                                break;
                        }
                    }
                }
            });
        }
    }

    public void bindClickListeners(final VideoDetail video, final int tab) {
        setOnDownloadStateClickListener(new OnDownloadStateClickListener() {
            @Override
            public boolean onStateClick(int state) {
                // Returning true makes the button skip performStateAction, so wallpaper playback
                // and pausing are handled entirely by this listener.
                boolean reDoDefaultAction = true;
                if (state == DownloadRectangleVideoStateButton.STATE_FINAL
                        || state == STATE_FINISHED) {
                    WallpaperApplier.startVideoPlay(getContext(), video.videoUrl,
                            video.title, "" + video.id, "" + video.updateTime, video.shareUrl, video.format, video.createTime, video.tag);
                } else if (state == STATE_DOWNLOADING) {
                    pauseDownload();
                } else {
                    // Any other state builds a new download for this video and returns false, so
                    // the default action runs next. When the info is valid, setDownloadInfo has
                    // just left currentState at STATE_PREPARED, which performStateAction turns
                    // into presenter.addTask.
                    try {
                        String name = NativeHelper.getResourceName("" + video.id, video.shareUrl);
                        String identification = FileNameBuilder.buildIdentification(video.tag, name, "" + video.id);
                        BaseDownloadInfo downloadInfo = new BaseDownloadInfo(identification, 0, video.videoUrl, video.shareUrl,
                                NativeHelper.getResourceDir(false), name, null);
                        JSONObject object = new JSONObject();
                        object.put("videoFromType", "" + AnalyticsConstants.VIDEO_FROM_TYPE);
                        object.put("videoId", "" + video.id);
                        // The JSON is stored on the task as its addition info string.
                        downloadInfo.setAdditionInfo(object.toString());
                        setDownloadInfo(downloadInfo);
                        WallpaperItem item = WallpaperItem.createVideo("" + video.id, "" + video.updateTime, video.title, video.videoUrl, video.shareUrl,
                                video.format, video.createTime, video.tag);
                        WallpaperItem userItem = SubscribeUserStore.getInstance().findByName(item.videoId);
                        // An existing store entry is added again only when none of its files exist
                        // locally; when there is no entry, update is called.
                        if (userItem != null) {
                            //已有记录但本地没有文件时，重新写入数据
                            if(!VideoCache.hasAnyFile(userItem.videoId, userItem.identifier, userItem.videoUrl)){
                                SubscribeUserStore.getInstance().add(item);
                            }
                        } else {
                            SubscribeUserStore.getInstance().update(item);
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    // Reached even after a caught exception, so the default action still runs on
                    // whatever the current state is.
                    reDoDefaultAction = false;
                }
                return reDoDefaultAction;
            }
        });

        setOnDownloadStateChangedListener(new OnDownloadStateChangedListener() {
            @Override
            public boolean onStateChanged(String identification, String downloadUrl, int state) {
                // updateState ignores this return value; only the STATE_TRANS_FAILED case has an
                // effect.
                boolean handle = true;
                switch (state) {
                    case STATE_START:
                    case STATE_FAILED:
                        handle = false;
                        break;
                    case STATE_FINISHED:
                        break;
                    // A transcoding failure sets currentState to STATE_FAILED, so the next click
                    // rebuilds the task and starts the download again.
                    case STATE_TRANS_FAILED:
                        //转码失败了，按下载失败处理
                        setState(STATE_FAILED);
                        break;
                    default:
                        handle = false;
                        break;
                }
                return handle;
            }
        });
    }

    /**
     * button状态变化
     */
    public interface OnDownloadStateChangedListener {

        /**
         * button状态变化时
         */
        boolean onStateChanged(String identification, String downloadUrl, int state);
    }

    /**
     * 下载按钮点击回调
     */
    public interface OnDownloadStateClickListener {

        /**
         * 通知按钮点击了以及当前状态
         *
         * @param state 状态
         * @return true --自己处理按钮相关逻辑，false--按钮点击的默认逻辑
         */
        boolean onStateClick(int state);
    }
}
