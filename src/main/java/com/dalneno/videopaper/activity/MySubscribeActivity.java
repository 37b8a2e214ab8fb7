/*
 * Lists the subscribed videos in a four-column grid and mirrors the subscribe setting in
 * VideopaperPrefs on a switch. The stored value sets the switch and the list's greyed look at
 * start, and user toggles update both. Turning the switch on is handed to SubscribeSwitchListener;
 * turning it off is handled here. Mode is also used by MyPlayListActivity to open the downloads in
 * pick mode.
 */
package com.dalneno.videopaper.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.MySubscribeAdapter;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.util.PlaylistHelper;

/**
 * 我的订阅: the subscribed videos, which play in turn as the wallpaper while the switch is on.
 */
public class MySubscribeActivity extends BaseAppCompatActivity {

    /**
     * How a list of the user's wallpapers is shown: just shown, being edited (select and delete),
     * or picked from for a playlist.
     */
    public enum Mode {
        MODE_DISPLAY,
        MODE_EDIT,
        MODE_PICK_LIST
    }

    MySubscribeAdapter adapter;
    private RecyclerView recyclerView;
    private SwitchCompat subscribeSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscribe);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.my_subscribe_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new SubscribeBackListener(this));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new SubscribeSpanSizeLookup(this));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MySubscribeAdapter(this, MySubscribeAdapter.ListType.TYPE_PLAYLIST);
        recyclerView.setAdapter(adapter);

        subscribeSwitch = (SwitchCompat) findViewById(R.id.switch_subscribe);
        boolean enabled = VideopaperPrefs.getInstance().isSubscribeEnabled();
        // The switch is set before its listener is attached, so the start state raises no change
        // callback.
        subscribeSwitch.setChecked(enabled);
        refreshSubscribeState(!enabled);
        subscribeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes the user did not make by pressing the switch, such as a later setChecked
                // call, are ignored here.
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isChecked) {
                    new SubscribeSwitchListener(MySubscribeActivity.this, buttonView).onPositiveClick(buttonView);
                } else {
                    // Turning off saves the setting, greys the list and marks the playlist
                    // changed, with no confirmation step.
                    VideopaperPrefs.getInstance().setSubscribeEnabled(false);
                    refreshSubscribeState(true);
                    PlaylistHelper.setPlaylistChanged(true);
                }
            }
        });
        // Loads the subscribed videos whether or not subscribing is on.
        adapter.refresh((Bundle) null);
    }

    /**
     * Greys out the list while subscribing is off.
     */
    void refreshSubscribeState(boolean disabled) {
        // Example: disabled draws the grid at 40% opacity and shows the off tip; enabled restores
        // full opacity and hides the tip.
        recyclerView.setAlpha(disabled ? 0.4f : 1f);
        findViewById(R.id.tv_subscribe_off_tip).setVisibility(disabled ? View.VISIBLE : View.GONE);
    }
}
