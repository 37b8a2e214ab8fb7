/*
 * Shows a download's state as text and passes taps to whichever listener claims them. The state is
 * set from outside with setState, and each change refreshes the text through showState. Binding a
 * download only stores the main info and a copy of the others for cancelDownload and click data;
 * it does not change the state. onClick offers the tap to the listeners in a fixed order, and the
 * first one that returns true ends it.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.R;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The download button of a series or unit: it shows the state of its download (not downloaded,
 * downloading, paused, done, failed) and, when tapped, tells its listeners the state together with
 * the download's key and file, so the screen starts, pauses, resumes or applies it. A group
 * download (a series with its videos and pictures) is tracked by its main download.
 */
public class DownloadStateButton extends TextView implements View.OnClickListener {

    /**
     * Any value other than these five shows the "none" text, because showState falls through to
     * its default case.
     */
    public static final int STATE_NONE = 7;
    public static final int STATE_PAUSED = -5;
    public static final int STATE_FAILED = -1;
    public static final int STATE_DONE = 3;
    public static final int STATE_DOWNLOADING = -6;

    public interface ActionListener {
        boolean onAction(int state);
    }

    public interface OnActionListener {
        boolean onAction(int state);
    }

    public interface OnErrorClickListener {
        boolean onErrorClick(int state);
    }

    public interface OnStateClickListener {
        boolean onStateClick(String downloadKey, String filePath, int state);
    }

    public interface StateListener {
        boolean onStateClick(String downloadKey, String filePath, int state);
    }

    /**
     * The main download supplies the key and file path passed to listeners. The others are
     * cancelled together with it.
     */
    private BaseDownloadInfo downloadInfo;
    private final List<BaseDownloadInfo> otherInfos = new ArrayList<>();
    private int state = STATE_NONE;
    private OnStateClickListener clickListener;
    private StateListener stateListener;
    private OnActionListener stateChangeListener;
    private ActionListener actionListener;
    private OnErrorClickListener errorListener;

    public DownloadStateButton(Context context) {
        this(context, null);
    }

    public DownloadStateButton(Context context, AttributeSet attrs) {
        // The button registers itself as its own click listener and shows the text of the initial
        // STATE_NONE.
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        showState();
    }

    public void bindDownload(BaseDownloadInfo info) {
        bindDownloadGroup(info, null);
    }

    /**
     * Copies the given list into its own list, so later changes to the caller's list are not seen.
     * A null list leaves the group empty.
     */
    public void bindDownloadGroup(BaseDownloadInfo info, List<BaseDownloadInfo> others) {
        this.downloadInfo = info;
        otherInfos.clear();
        if (others != null) {
            otherInfos.addAll(others);
        }
    }

    public void setDownloadInfo(BaseDownloadInfo info, List<BaseDownloadInfo> auxiliary) {
        bindDownloadGroup(info, auxiliary);
    }

    /**
     * Returns the internal list itself, so changes made through it change the group.
     */
    public List<BaseDownloadInfo> getOtherInfos() {
        return otherInfos;
    }

    public void setState(int state) {
        this.state = state;
        showState();
    }

    public int getState() {
        return state;
    }

    public boolean isDownloading() {
        return state == STATE_DOWNLOADING;
    }

    /** Cancels the download and those that go with it; the button then shows not downloaded. */
    public void cancelDownload() {
        DownloadManager manager = DownloadManager.getInstance(getContext());
        if (downloadInfo != null) {
            // When nothing is bound, only the others are cancelled, and the button is still reset
            // to STATE_NONE.
            manager.cancelNormalTask(downloadInfo.getIdentification(), null);
        }
        for (BaseDownloadInfo info : otherInfos) {
            manager.cancelNormalTask(info.getIdentification(), null);
        }
        setState(STATE_NONE);
    }

    public void setOnDownloadClickListener(OnStateClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnDownloadStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setOnStateChangeListener(OnActionListener listener) {
        this.stateChangeListener = listener;
    }

    public void setOnActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnErrorClickListener(OnErrorClickListener listener) {
        this.errorListener = listener;
    }

    /**
     * text holds a string resource id; setText(int) loads the string for it.
     */
    private void showState() {
        int text;
        switch (state) {
            case STATE_DOWNLOADING:
                text = R.string.corelib_download_state_downloading;
                break;
            case STATE_PAUSED:
                text = R.string.corelib_download_state_paused;
                break;
            case STATE_DONE:
                text = R.string.corelib_download_state_done;
                break;
            case STATE_FAILED:
                text = R.string.corelib_download_state_failed;
                break;
            default:
                text = R.string.corelib_download_state_none;
                break;
        }
        setText(text);
    }

    @Override
    public void onClick(View v) {
        // Both are null when no download is bound, and listeners must accept that.
        String key = downloadInfo != null ? downloadInfo.getIdentification() : null;
        String path = downloadInfo != null ? downloadInfo.getFilePath() : null;
        // The error listener is asked only in STATE_FAILED. If it returns true, no other listener
        // sees the tap.
        if (state == STATE_FAILED && errorListener != null && errorListener.onErrorClick(state)) {
            return;
        }
        if (clickListener != null && clickListener.onStateClick(key, path, state)) {
            return;
        }
        if (stateListener != null && stateListener.onStateClick(key, path, state)) {
            return;
        }
        if (stateChangeListener != null && stateChangeListener.onAction(state)) {
            return;
        }
        // Last in the chain, so it runs only when every earlier listener is unset or returned
        // false. Its result is ignored, and a click never changes the state by itself.
        if (actionListener != null) {
            actionListener.onAction(state);
        }
    }
}
