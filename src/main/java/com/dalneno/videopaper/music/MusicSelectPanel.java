/*
 * Keeps a horizontal row of music choices under a title bar. refreshList loads ids from the local
 * used-music table on a background thread, keeps the pieces AudioManager2 reports as downloaded,
 * and sorts them by useTime, newest first. Back on the main thread it rebuilds items with the
 * no-music entry in front. The adapter draws items plus one trailing "more" cell. The choice is
 * tracked by id in selectedId, not by position, so it survives reloads and reordering. A tap goes
 * through choose, which marks the piece, logs an analytics event when an id is set, and tells the
 * change listener.
 */
package com.dalneno.videopaper.music;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.audio.AudioBean;
import com.dalneno.videopaper.audio.AudioDatabase;
import com.dalneno.videopaper.audio.AudioManager2;

import nordaria.common.TaskExecutor;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The background-music panel of the DIY preview and the video editor: a row with the "no music"
 * entry (when given), the music used before (newest first) and "more", which opens the music
 * library; the chosen piece is marked. A cut button lets the caller trim a long piece.
 */
public class MusicSelectPanel extends LinearLayout {

    public interface OnClickCutMusicListener {
        void onClickCutMusic();
    }

    public interface OnMusicChangeListener {
        void onMusicChanged(AudioBean audioBean);

        /**
         * The list was reloaded (a piece was added or removed).
         */
        default void onRefresh() {
        }

        /**
         * The chosen piece is gone from the list.
         */
        default void onMusicCleared() {
        }
    }

    /**
     * Rebuilt inside the runnable posted to the main-looper handler; the "more" cell is not stored
     * here but added through the adapter's count.
     */
    private final List<AudioBean> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MusicAdapter adapter = new MusicAdapter();
    private final RecyclerView recyclerView;
    private final TextView cutButton;
    private AudioBean noMusicBean;
    /**
     * -1 means nothing is marked; the value is compared against AudioBean.id, not a list position.
     */
    private int selectedId = -1;
    /**
     * 0 turns the analytics event in choose off.
     */
    private int analyticId = 0;
    private OnClickCutMusicListener cutListener;
    private MusicSelectFragment.OnClickMoreListener moreListener;
    private OnMusicChangeListener changeListener;

    public MusicSelectPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setClickable(true);
        setBackgroundColor(0xCC000000);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.music_select_music);
        title.setTextColor(0xFFFFFFFF);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cutButton = new TextView(context);
        cutButton.setText(R.string.music_cut);
        cutButton.setTextColor(0xFFFFFFFF);
        cutButton.setVisibility(GONE);
        cutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cutListener != null) {
                    cutListener.onClickCutMusic();
                }
            }
        });
        header.addView(cutButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // 10dp converted to pixels through the screen density, e.g. 30 px at density 3.0.
        int pad = (int) (getResources().getDisplayMetrics().density * 10);
        header.setPadding(pad, pad, pad, pad);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take all the space left under the header.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * selected is marked; noMusic (may be null) is the first entry, the choice of no music.
     */
    public void init(Activity activity, AudioBean selected, AudioBean noMusic) {
        this.noMusicBean = noMusic;
        // Falls back to the no-music entry's id, so with no piece given the "no music" entry shows
        // as chosen; with neither given, nothing is marked.
        selectedId = selected != null ? selected.id : (noMusic != null ? noMusic.id : -1);
        refreshList();
    }

    public void setAnalyticId(int analyticId) {
        this.analyticId = analyticId;
    }

    public void setBtnMusicCutShow(boolean show) {
        cutButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnClickCutMusicListener(OnClickCutMusicListener listener) {
        this.cutListener = listener;
    }

    public void setOnClickMoreListener(MusicSelectFragment.OnClickMoreListener listener) {
        this.moreListener = listener;
    }

    public void setOnMusicChangeListener(OnMusicChangeListener listener) {
        this.changeListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
        // Clears the offset a previous hide(int) animation left behind; otherwise the panel would
        // reappear slid down.
        setTranslationY(0);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Slides the panel down by height, then hides it.
     */
    public void hide(int height) {
        // The translation stays in place after the animation ends; only show resets it.
        animate().translationY(height).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }).start();
    }

    public void refresh() {
        refreshList();
    }

    /**
     * Reloads the music used before from the local music table.
     */
    public void refreshList() {
        // The background task keeps the application context rather than the view's context, so it
        // holds no reference to the activity.
        final Context context = getContext().getApplicationContext();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<AudioBean> used = loadUsedMusic(context);
                // items is swapped on the main thread because the adapter reads it there while
                // drawing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        if (noMusicBean != null) {
                            items.add(noMusicBean);
                        }
                        items.addAll(used);
                        adapter.notifyDataSetChanged();
                        // When the marked id is missing from the rebuilt list (e.g. the piece was
                        // removed or is no longer downloaded), the listener gets onMusicCleared;
                        // selectedId itself is left unchanged.
                        if (changeListener != null) {
                            boolean found = false;
                            for (AudioBean item : items) {
                                found |= item.id == selectedId;
                            }
                            if (!found && selectedId != -1) {
                                changeListener.onMusicCleared();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads all ids first and closes the cursor and database in finally before the per-id lookups.
     * A query failure is logged and leaves only the ids read so far, possibly none. Ids that
     * AudioManager2 does not know, or that are not downloaded, are dropped.
     */
    static List<AudioBean> loadUsedMusic(Context context) {
        List<AudioBean> list = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        AudioDatabase db = null;
        Cursor cursor = null;
        try {
            db = AudioDatabase.getInstance(context);
            cursor = db.query(AudioDatabase.AUDIO_SELECT_USED);
            // A null cursor simply ends the loop with no ids.
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getInt(cursor.getColumnIndex(AudioDatabase.AUDIO_ID)));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        for (int id : ids) {
            AudioBean bean = AudioManager2.getInstance().queryAudio(id);
            if (bean != null && AudioManager2.getInstance().isDownloaded(bean)) {
                list.add(bean);
            }
        }
        // Descending by useTime: Long.compare(b, a) puts a piece with useTime 200 before one with
        // 100.
        java.util.Collections.sort(list, new java.util.Comparator<AudioBean>() {
            @Override
            public int compare(AudioBean a, AudioBean b) {
                return Long.compare(b.useTime, a.useTime);
            }
        });
        return list;
    }

    /**
     * Marks bean (added to the list when it is new); null marks nothing.
     */
    public void selectAudio(AudioBean bean) {
        setSelectedAudio(bean);
    }

    /**
     * A piece not yet listed is inserted right after the no-music entry (index 1) or at the front
     * (index 0). A piece whose id is already present is only marked, not added twice.
     */
    public void setSelectedAudio(AudioBean bean) {
        if (bean == null) {
            clearSelection();
            return;
        }
        boolean found = false;
        for (AudioBean item : items) {
            found |= item.id == bean.id;
        }
        if (!found) {
            items.add(noMusicBean != null ? 1 : 0, bean);
        }
        selectedId = bean.id;
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the entry at position.
     */
    public void setSelected(int position) {
        // Out-of-range positions are ignored, including the "more" cell at items.size().
        if (position >= 0 && position < items.size()) {
            selectedId = items.get(position).id;
            adapter.notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        selectedId = -1;
        adapter.notifyDataSetChanged();
    }

    /**
     * Scrolls the list to position.
     */
    public void setTabLayoutSelect(int position) {
        // Bounded by the adapter count rather than items, so the "more" cell at items.size() can
        // also be scrolled to.
        if (position >= 0 && position < adapter.getItemCount()) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Reached only from a tapped cell; unlike setSelectedAudio, it also reports the change to
     * analytics and to the listener.
     */
    private void choose(AudioBean bean) {
        selectedId = bean.id;
        adapter.notifyDataSetChanged();
        if (analyticId != 0) {
            // A null or empty name is sent as an empty string.
            Analytics.onEvent(getContext(), analyticId, TextUtils.isEmpty(bean.name) ? "" : bean.name);
        }
        if (changeListener != null) {
            changeListener.onMusicChanged(bean);
        }
    }

    private class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            int pad = (int) (parent.getResources().getDisplayMetrics().density * 12);
            view.setPadding(pad, pad, pad, pad);
            view.setGravity(Gravity.CENTER);
            view.setMaxLines(2);
            // Cell width is seven times the 12dp padding, e.g. 84dp, or 252 px at density 3.0.
            view.setLayoutParams(new RecyclerView.LayoutParams(pad * 7, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            // The position one past the last item is the "more" cell. Each bind sets text, colour
            // and click listener again, because a recycled holder may have shown a piece or the
            // "more" cell before.
            if (position == items.size()) {
                view.setText(R.string.music_more);
                view.setTextColor(0xFFFFFFFF);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moreListener != null) {
                            moreListener.onClickMore();
                        }
                    }
                });
                return;
            }
            final AudioBean bean = items.get(position);
            view.setText(bean.name);
            // Only the piece whose id equals selectedId gets the highlight colour; all others are
            // drawn white.
            view.setTextColor(bean.id == selectedId ? 0xFFFF5A5F : 0xFFFFFFFF);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra for the trailing "more" cell, so the count is 1 even when items is empty.
            return items.size() + 1;
        }
    }
}
