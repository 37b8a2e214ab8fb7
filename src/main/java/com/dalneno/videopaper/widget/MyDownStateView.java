package com.dalneno.videopaper.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.R;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.AbstractDownloadManager;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

/**
 * The download mark on a subscribed video: the download icon (actionView) while the video has no
 * download task, else the task's state (paused, downloading, failed) as icon and text.
 */
public class MyDownStateView extends FrameLayout {

    final View actionView;
    final LinearLayout stateLayout;
    final TextView stateText;
    private String identification;

    public MyDownStateView(Context context) {
        this(context, null);
    }

    public MyDownStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ImageView action = new ImageView(context);
        action.setImageResource(R.drawable.my_down_state_action);
        actionView = action;
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        stateLayout = new LinearLayout(context);
        stateLayout.setGravity(Gravity.CENTER_VERTICAL);
        stateText = new TextView(context);
        stateLayout.addView(stateText);
        stateLayout.setVisibility(GONE);
        addView(stateLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows the state of the video's download task (looked up by its identifier, else its id).
     */
    public void setInitData(WallpaperItem item) {
        identification = item == null ? null
                : (!TextUtils.isEmpty(item.identifier) ? item.identifier : item.videoId);
        actionView.setVisibility(VISIBLE);
        stateLayout.setVisibility(GONE);
        if (TextUtils.isEmpty(identification)) {
            return;
        }
        final String requested = identification;
        final ViewStateCallback stateCallback = new ViewStateCallback(this);
        DownloadManager.getInstance(getContext()).getNormalDownloadTask(requested, new AbstractDownloadManager.ResultCallback() {
            @Override
            public void getResult(final Object result) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A later setInitData (a recycled row) wins over this answer.
                        if (requested.equals(identification)) {
                            stateCallback.getResult(result);
                        }
                    }
                });
            }
        });
    }
}
