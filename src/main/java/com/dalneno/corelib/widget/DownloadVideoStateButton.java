package com.dalneno.corelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.R;
import com.dalneno.corelib.bean.MediaItem;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadPresenter;

import nordaria.common.NetworkUtils;
import nordaria.download.DownloadListener;
import nordaria.presenter.BaseDownloadPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The download button of a video detail: it shows the state of the video's download tasks
 * (BaseDownloadInfo states, plus the presenters' negative preparation states) and hands clicks
 * to its owner, which decides whether the click starts, pauses or resumes the download.
 */
public class DownloadVideoStateButton extends TextView implements DownloadListener {

    public interface OnDownloadStateClickListener {
        /** true when the owner handled the click itself. */
        boolean onStateClick(int state);
    }

    public interface OnDownloadStateChangedListener {
        /** true when the owner handled the new state itself. */
        boolean onStateChanged(String taskId, String resolution, int status);
    }

    private int currentState = BaseDownloadInfo.STATE_NONE;
    private int progress;
    private final List<String> taskIds = new ArrayList<>();
    private final SparseArray<String> labels = new SparseArray<>();
    private DownloadPresenter presenter;
    private OnDownloadStateClickListener clickListener;
    private OnDownloadStateChangedListener changedListener;

    public DownloadVideoStateButton(Context context) {
        this(context, null);
    }

    public DownloadVideoStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        labels.put(-1, getText().toString()); // no download yet (the presenters' -1): the layout's word
        // the other states' words, as DownloadRectangleVideoStateButton gives them (owners may replace them)
        labels.put(-3, context.getString(R.string.video_detail_download_high_quality)); // the presenters' prepared state
        labels.put(BaseDownloadInfo.STATE_WAITING, context.getString(R.string.video_detail_downloading));
        labels.put(BaseDownloadInfo.STATE_START, "0%");
        labels.put(BaseDownloadInfo.STATE_PAUSE, "继续下载");
        labels.put(BaseDownloadInfo.STATE_FAILED, "重新下载");
        labels.put(BaseDownloadInfo.STATE_FINISHED, context.getString(R.string.video_detail_download_set_wallpaper));
        labels.put(-6, labels.get(BaseDownloadInfo.STATE_FINISHED)); // its file is already on the phone
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null || !clickListener.onStateClick(currentState)) {
                    switchDownload();
                }
            }
        });
    }

    /** The text the button shows in the given state (e.g. what a finished download is used for). */
    public void setLabel(int state, String label) {
        labels.put(state, label);
        if (state == currentState) {
            setText(label);
        }
    }

    public void setmPresenter(DownloadPresenter presenter) {
        this.presenter = presenter;
    }

    public void setOnDownloadStateClickListener(OnDownloadStateClickListener l) {
        this.clickListener = l;
    }

    public void setOnDownloadStateChangedListener(OnDownloadStateChangedListener l) {
        this.changedListener = l;
    }

    /** Follows this one task only; its state is read back from the presenter. */
    public void bindTask(String taskId) {
        taskIds.clear();
        addTaskId(taskId);
        if (presenter != null) {
            presenter.register(getContext(), new DownloadPresenter.IdentifyFilter() {
                @Override
                public boolean filter(String identification) {
                    return DownloadVideoStateButton.this.filter(identification);
                }
            });
        }
        if (presenter instanceof BaseDownloadPresenter) {
            ((BaseDownloadPresenter) presenter).refreshState(taskId);
        }
    }

    public void addTaskId(String taskId) {
        if (taskId != null && !taskIds.contains(taskId)) {
            taskIds.add(taskId);
        }
    }

    /** Prepares the download of this video (type: what the download is for). */
    public void setData(MediaItem item, int type) {
        if (presenter instanceof BaseDownloadPresenter) {
            ((BaseDownloadPresenter) presenter).prepareDownload(item, type);
        }
    }

    /** Starts, pauses or resumes the prepared download, by its current state. */
    public void switchDownload() {
        if (presenter instanceof BaseDownloadPresenter) {
            ((BaseDownloadPresenter) presenter).toggleDownload();
        }
    }

    /** A paused or failed download can go on while there is a network. */
    public boolean canResume(Context context) {
        return (currentState == BaseDownloadInfo.STATE_PAUSE || currentState == BaseDownloadInfo.STATE_FAILED)
                && NetworkUtils.isConnected(context);
    }

    @Override
    public boolean filter(String identification) {
        return taskIds.contains(identification);
    }

    @Override
    public int getCurrentState() {
        return currentState;
    }

    @Override
    public void setCurrentState(int state, int progress) {
        this.currentState = state;
        this.progress = progress;
        setSelected(state == BaseDownloadInfo.STATE_FINISHED);
        if (state == BaseDownloadInfo.STATE_DOWNLOADING) {
            setText(progress + "%");
        } else {
            setText(labels.get(state, ""));
        }
    }

    private void onTaskState(String identification, String path, int state, int progress) {
        if (changedListener == null || !changedListener.onStateChanged(identification, path, state)) {
            setCurrentState(state, progress);
        }
    }

    @Override
    public void onDownloadWaiting(String identification, String path) {
        onTaskState(identification, path, BaseDownloadInfo.STATE_WAITING, progress);
    }

    @Override
    public void onDownloadStart(String identification, String path) {
        onTaskState(identification, path, BaseDownloadInfo.STATE_START, progress);
    }

    @Override
    public void onDownloadCancel(String identification, String path) {
        onTaskState(identification, path, BaseDownloadInfo.STATE_CANCEL, 0);
    }

    @Override
    public void onDownloadPause(String identification, String path) {
        onTaskState(identification, path, BaseDownloadInfo.STATE_PAUSE, progress);
    }

    @Override
    public void onDownloadFailed(String identification, String path) {
        onTaskState(identification, path, BaseDownloadInfo.STATE_FAILED, progress);
    }

    @Override
    public void onDownloadFinished(String identification, String path) {
        onTaskState(identification, path, BaseDownloadInfo.STATE_FINISHED, 100);
    }

    @Override
    public void onDownloadProgress(int progress, String identification, String path) {
        onTaskState(identification, path, BaseDownloadInfo.STATE_DOWNLOADING, progress);
    }
}
