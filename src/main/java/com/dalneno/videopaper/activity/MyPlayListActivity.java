/*
 * Shows the wallpaper playlist stored in PlaylistDao as a plain text list and keeps it in step
 * with the database. refresh reloads every row and rebuilds the adapter. Each change, whether a
 * tap that removes a row or videos picked in MyDownloadActivity, goes to the DAO or
 * WallpaperListPresenter first and then calls refresh. A bus event opens the picker for a result,
 * and only a change that succeeded sets PlaylistHelper's changed flag. The bus listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.dalneno.videopaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.download.MyDownloadActivity;
import com.dalneno.videopaper.model.PlaylistDao;
import com.dalneno.videopaper.util.PlaylistHelper;
import com.dalneno.videopaper.widget.RecommendView;

import java.util.ArrayList;
import java.util.List;

import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.presenter3.WallpaperListPresenter;

/**
 * 我的播放列表: the videos of the wallpaper playlist; tapping one takes it out of the list. Below
 * it the downloaded videos not yet in it: a tap opens the downloads to pick from, and the picked
 * ones join the playlist in the order picked.
 */
public class MyPlayListActivity extends BaseAppCompatActivity implements EventListener {

    public static final String EXTRA_PLAYLIST = "extra_playlist";
    static final int REQUEST_PICK = 1;

    final PlaylistDao playlistDao = new PlaylistDao();
    /**
     * Holds the rows in the same order as the adapter's strings, so one list position indexes
     * both.
     */
    final List<WallpaperItem> videos = new ArrayList<>();
    ArrayAdapter<String> adapter;
    TextView emptyTv;
    RecommendView recommendView;

    /**
     * Opens the playlist screen from anywhere; the name tells which playlist (or "setting" when
     * opened from the settings).
     */
    public static void launch(String playlist) {
        // The intent is built on the application context, so FLAG_ACTIVITY_NEW_TASK is needed for
        // Android to accept the start.
        Intent intent = new Intent(AppGlobals.getAppContext(), MyPlayListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PLAYLIST, playlist);
        IntentUtils.startActivitySafely(AppGlobals.getAppContext(), intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_play_list);
        TextView titleTv = (TextView) findViewById(R.id.my_play_list_title);
        String playlist = getIntent().getStringExtra(EXTRA_PLAYLIST);
        // A missing, empty or "setting" name shows the default title; any other name is shown as
        // it is.
        if (TextUtils.isEmpty(playlist) || "setting".equals(playlist)) {
            titleTv.setText(R.string.my_play_list_title);
        } else {
            titleTv.setText(playlist);
        }
        findViewById(R.id.my_play_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyTv = (TextView) findViewById(R.id.my_play_list_empty);
        recommendView = (RecommendView) findViewById(R.id.recommend_view);
        // The bus calls dealEvent for this type until onDestroy unregisters it.
        EventBus.getInstance().register("event_playlist_go_add_more", this);
        ListView listView = (ListView) findViewById(R.id.my_play_list_lv);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                removeVideo(position);
            }
        });
        refresh();
    }

    /**
     * Rebuilds both videos and the adapter from the DAO; a null query result counts as an empty
     * playlist.
     */
    void refresh() {
        videos.clear();
        List<WallpaperItem> all = playlistDao.queryAll();
        if (all != null) {
            videos.addAll(all);
        }
        adapter.clear();
        for (WallpaperItem item : videos) {
            // A row without a title shows its video id instead.
            adapter.add(TextUtils.isEmpty(item.videoTitle) ? item.videoId : item.videoTitle);
        }
        adapter.notifyDataSetChanged();
        emptyTv.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        // Example: with no rows the empty text shows and the recommendations use PLAYLIST_EMPTY.
        // With one or more rows the text hides and they use PLAYLIST_COLLAPSE.
        recommendView.setDisplayMode(videos.isEmpty() ? RecommendView.PLAYLIST_EMPTY : RecommendView.PLAYLIST_COLLAPSE);
    }

    @Override
    public void dealEvent(String type, Bundle data) {
        if ("event_playlist_go_add_more".equals(type)) {
            // Opens the downloads in pick mode; the chosen items come back in onActivityResult
            // under REQUEST_PICK.
            startActivityForResult(new Intent(this, MyDownloadActivity.class)
                    .putExtra("displayMode", MySubscribeActivity.Mode.MODE_PICK_LIST), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick that carries data is handled; a cancelled pick leaves the list as
        // it was.
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null) {
            // The picked items arrive as a serialized ArrayList under the key data. A null or
            // empty list adds nothing but still leads to refresh.
            ArrayList<WallpaperItem> picked = (ArrayList<WallpaperItem>) data.getSerializableExtra("data");
            // The changed flag is set only when addVideos reports success.
            if (picked != null && !picked.isEmpty() && new WallpaperListPresenter(null).addVideos(picked)) {
                PlaylistHelper.setPlaylistChanged(true);
            }
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister("event_playlist_go_add_more", this);
        super.onDestroy();
    }

    void removeVideo(int position) {
        // Positions outside videos are ignored.
        if (position < 0 || position >= videos.size()) {
            return;
        }
        // Deletion is keyed by video id, and the playlist is marked changed only when the DAO
        // reports a deletion; the list is reloaded either way.
        if (playlistDao.deleteByVideoId(videos.get(position).videoId)) {
            PlaylistHelper.setPlaylistChanged(true);
        }
        refresh();
    }
}
