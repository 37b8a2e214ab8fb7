/*
 * Header for the playlist screens, with a title and a row holding a playlist switch toggle.
 * setMode picks one of three layouts from the PLAYLIST, PLAYLIST_EDIT_MODE and SELECT_LIST
 * constants. Turning the toggle saves the value through PlaylistHelper. While the view is attached
 * it listens for event_playlist_switch_change and reloads the toggle state from AppPreferences, so
 * switch changes made elsewhere show up here.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.widget.CustomToggleButton;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;

import nordaria.common.PlaylistHelper;
import nordaria.event.EventBus;
import nordaria.event.EventListener;

/**
 * 视频列表页面的头部
 */

public class PlaylistHeaderView extends LinearLayout implements EventListener {

    /**
     * 专辑列表
     */
    public static final int PLAYLIST = 1;
    /**
     * 专辑列表编辑模式
     */
    public static final int PLAYLIST_EDIT_MODE = 2;
    /**
     * 选择壁纸列表
     */
    public static final int SELECT_LIST = 3;

    private TextView tvSubscribeTitle;
    private TextView toggleTitle;
    private CustomToggleButton toggleButton;
    private View toggleRow;

    public PlaylistHeaderView(Context context) {
        super(context);
        initViews();
    }

    public PlaylistHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.layout_playlist_header, this);

        tvSubscribeTitle = (TextView) findViewById(R.id.tv_subscribe_title);
        toggleRow = findViewById(R.id.ll_my_down_toggle_rl);
        toggleTitle = (TextView) findViewById(R.id.ll_my_down_circle_title);
        toggleButton = (CustomToggleButton) findViewById(R.id.ll_my_down_toggle);
    }

    /**
     * Mode values not listed below leave the header unchanged.
     */
    public void setMode(int mode) {
        switch (mode) {
            case PLAYLIST:
                updateHeader(false);
                break;
            case PLAYLIST_EDIT_MODE:
                updateHeader(true);
                break;
            case SELECT_LIST:
                showSelectTip();
                break;
        }
    }

    /**
     * Edit mode clears the title and hides the toggle row. Normal mode fills in the texts, reads
     * the saved switch state and attaches a new change listener, replacing any attached by an
     * earlier call.
     */
    private void updateHeader(boolean isEditMode) {
        if (isEditMode) {
            tvSubscribeTitle.setText("");
            toggleRow.setVisibility(GONE);
        } else {
            tvSubscribeTitle.setText(getContext().getString(R.string.playlist_selected));
            toggleRow.setVisibility(VISIBLE);
            toggleTitle.setText(getContext().getString(R.string.playlist_open));
            toggleButton.setCheckSilent(AppPreferences.getInstance().isPlaylistSwitchOn());
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    toggleButton.setCheckSilent(isChecked);
                    // Saves the new switch value through PlaylistHelper.
                    PlaylistHelper.setPlaylistSwitch(isChecked);

                }
            });
        }
    }

    /**
     * Selection mode shows a hint as the title and hides the toggle row, the same way edit mode
     * does.
     */
    private void showSelectTip() {
        tvSubscribeTitle.setText(getContext().getString(R.string.playlist_select_tip));
        toggleRow.setVisibility(GONE);
    }

    /**
     * Registration is tied to attach and detach, so the listener is only registered while the view
     * is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getInstance().register("event_playlist_switch_change", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getInstance().unregister("event_playlist_switch_change", this);
    }

    @Override
    public void dealEvent(String eventType, Bundle bundle) {
        if ("event_playlist_switch_change".equals(eventType)) {
            // Reads the saved value instead of a value from the event bundle, so the toggle always
            // matches AppPreferences.
            toggleButton.setCheckSilent(AppPreferences.getInstance().isPlaylistSwitchOn());
        }
    }
}
