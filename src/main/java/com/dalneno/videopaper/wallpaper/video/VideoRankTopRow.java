/*
 * Shows up to three ranked items as animated GIF tiles, one active at a time. The three tiles are
 * set up once when the view is created and kept in an ordered list whose position matches each
 * tile's index. Either setPageItems or setForegroundItems binds data to the tiles and registers
 * this row as their playback listener. Playback is then handed from tile to tile through
 * switchToNextGif. startGifs and stopGifs resume or pause every tile together, for example when
 * the host screen shows or hides the row.
 */
package com.dalneno.videopaper.wallpaper.video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalneno.corelib.bean.WallpaperForegroundBean;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.widget.gifimageview.ScaleGifImageView;
import com.dalneno.videopaper.widget.gifimageview.GifPlaybackListener;

import nordaria.common.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * GIF动图版-排行榜的头部View
 */
public class VideoRankTopRow extends LinearLayout implements GifPlaybackListener {

    private ScaleGifImageView firstRankView, secondRankView, thirdRankView;

    /**
     * Order matters: position i holds the tile whose index is i, and switchToNextGif compares list
     * positions with getIndex().
     */
    private List<ScaleGifImageView> rankViews = new ArrayList<>();

    public VideoRankTopRow(Context context) {
        super(context);
        initViews();
    }

    public VideoRankTopRow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates into this row and gives each tile an index equal to its list position; the 6dp
     * corner radius is converted to pixels for the current screen density.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.rank_header_item, this);
        firstRankView = (ScaleGifImageView) findViewById(R.id.iv_rank1);
        firstRankView.setIndex(0);
        firstRankView.setCornerRadius(DisplayUtil.dipToPx(getContext(), 6f));
        rankViews.add(firstRankView);
        secondRankView = (ScaleGifImageView) findViewById(R.id.iv_rank2);
        secondRankView.setIndex(1);
        secondRankView.setCornerRadius(DisplayUtil.dipToPx(getContext(), 6f));
        rankViews.add(secondRankView);
        thirdRankView = (ScaleGifImageView) findViewById(R.id.iv_rank3);
        thirdRankView.setIndex(2);
        thirdRankView.setCornerRadius(DisplayUtil.dipToPx(getContext(), 6f));
        rankViews.add(thirdRankView);
    }

    /**
     * Does nothing unless both lists are non-null and equal in size. Items past the third are
     * ignored. Slots without an item get cleared URLs and a hidden container; for example, two
     * items fill slots 0 and 1 and hide slot 2's parent.
     */
    public void setPageItems(List<MediaItem> items, List<OnClickListener> listeners) {
        if (items == null || listeners == null || items.size() != listeners.size()) {
            return;
        }
        for (int i = 0; i < rankViews.size(); i++) {
            ScaleGifImageView siv = rankViews.get(i);
            if (i < items.size()) {
                // Visibility is toggled on the tile's parent, so the whole container shows or
                // hides; INVISIBLE in the else branch keeps its layout space.
                if (siv.getParent() != null) {
                    ((View) siv.getParent()).setVisibility(View.VISIBLE);
                }
                siv.setTag(items.get(i));
                siv.setOnClickListener(listeners.get(i));
                siv.setData(items.get(i).gifUrl, items.get(i).thumbUrl, this);
                // Resetting before loading keeps a recycled tile from continuing the GIF of its
                // previous item.
                siv.resetGif();
                siv.loadGif();
            } else {
                siv.setData(null, null, this);
                if (siv.getParent() != null) {
                    ((View) siv.getParent()).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Same flow as setPageItems, except each tile's GIF source is the item's detailUrl.
     */
    public void setForegroundItems(List<WallpaperForegroundBean> items, List<OnClickListener> listeners) {
        if (items == null || listeners == null || items.size() != listeners.size()) {
            return;
        }
        for (int i = 0; i < rankViews.size(); i++) {
            ScaleGifImageView siv = rankViews.get(i);
            if (i < items.size()) {
                if (siv.getParent() != null) {
                    ((View) siv.getParent()).setVisibility(View.VISIBLE);
                }
                siv.setTag(items.get(i));
                siv.setOnClickListener(listeners.get(i));
                siv.setData(items.get(i).detailUrl, items.get(i).thumbUrl, this);
                siv.resetGif();
                siv.loadGif();
            } else {
                siv.setData(null, null, this);
                if (siv.getParent() != null) {
                    ((View) siv.getParent()).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Acts on every slot, including hidden ones whose URLs were cleared.
     */
    public void startGifs() {
        for (int i = 0; i < rankViews.size(); i++) {
            ScaleGifImageView siv = rankViews.get(i);
            siv.resumeGif();
        }
    }

    public void stopGifs() {
        for (int i = 0; i < rankViews.size(); i++) {
            ScaleGifImageView siv = rankViews.get(i);
            siv.pauseGif();
        }
    }

    /**
     * Finds the first tile after the current index that has a GIF URL, wrapping back to the start
     * if none follows. Example: current index 0, slot 1 without URL, slot 2 with URL gives slot 2;
     * current index 2 wraps and scans from slot 0.
     */
    @Override
    public void switchToNextGif(ScaleGifImageView currentView) {
        if (currentView == null) {
            return;
        }
        ScaleGifImageView nextView = null;
        for (int i = 0; i < rankViews.size(); i++) {
            if (i > currentView.getIndex()) {
                ScaleGifImageView candidate = rankViews.get(i);
                if (candidate != null && !TextUtils.isEmpty(candidate.getGifUrl())) {
                    nextView = candidate;
                    break;
                }
            }
        }

        if (nextView == null) {
            for (int i = 0; i < rankViews.size(); i++) {
                ScaleGifImageView candidate = rankViews.get(i);
                if (candidate != null && !TextUtils.isEmpty(candidate.getGifUrl())) {
                    nextView = candidate;
                    break;
                }
            }
        }
        // The wrap-around scan can find the current tile again, which means it is the only
        // playable one, so playback stays where it is.
        if (nextView == currentView || nextView == null) {
            //0或1个
            return;
        }
        // Pausing first keeps only one GIF playing; if the next tile cannot resume (resumeGif
        // returns false), it is loaded from scratch.
        currentView.pauseGif();
        if (!nextView.resumeGif()) {
            nextView.loadGif();
        }
    }
}
