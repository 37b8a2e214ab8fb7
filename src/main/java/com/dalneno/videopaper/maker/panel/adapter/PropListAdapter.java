/*
 * Shows a paged list of props for one tag, marks which prop is selected and drives downloads of
 * props not yet stored locally. Pages come from fetchData, which reads the tag from the request
 * Bundle and falls back to loadPropPageRemote when the local first page is empty; a fallback page
 * ends paging. A tap either selects and applies a local prop or starts a download through the
 * PropDataSource, and a broadcast receiver then updates progress and finishes the item whose
 * downloadId matches. onBindItem turns each item's selected flag and downloadState into icon
 * visibility and animation.
 */
package com.dalneno.videopaper.maker.panel.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.faceunity.model.PropItem;
import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.panel.PropDataSource;
import com.dalneno.videopaper.maker.rv.BaseRecyclerViewHolder;
import com.dalneno.videopaper.maker.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.maker.rv.OnItemClickListener;
import com.dalneno.videopaper.maker.rv.OnLoadMoreListener;

import java.util.ArrayList;

public class PropListAdapter extends EnhanceRecyclerAdapter<PropItem> implements OnItemClickListener,
        OnLoadMoreListener {
    /**
     * Shared image options for preview icons: full ARGB_8888 colour, disk and memory caching, EXIF
     * orientation honoured, and one placeholder for loading, empty URI and failure.
     */
    public static final DisplayImageOptions VIDEO_PROP_OPTIONS = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888).cacheOnDisk(true).cacheInMemory(true)
            .showImageOnLoading(R.drawable.maker_prop_no_icon).showImageForEmptyUri(R.drawable.maker_prop_no_icon).showImageOnFail(R.drawable.maker_prop_no_icon)
            .considerExifParams(true).build();;

    /**
     * Index of the item drawn as selected, or -1 for none. onItemClick, clearSelection and
     * refreshSelection keep it in step with the items' selected flags, while setSelectedPosition
     * changes only the index.
     */
    private int selectedPosition = -1;

    private OnPropSelectedListener listener;

    /**
     * True after fetchData fell back to the remote source for a first page; handleResult then
     * marks the end of the list as reached.
     */
    private boolean usingFallback = false;

    public boolean isUsingFallback() {
        return usingFallback;
    }

    /**
     * 索要获取道具的标签ID
     */
    private int tagId;

    /**
     * Tag of the last fetch, taken from the request Bundle. It stays -1 until the first fetch,
     * which keeps onLoadMore from loading before a tag is known; tagId, set through setTagId, is
     * what loadIfEmpty and reload send.
     */
    int currentTagId = -1;

    PropDataSource propManager;

    PropDownloadReceiver receiver;

    /**
     * The receiver is registered here, so the owner must call unregisterReceiver once the adapter
     * is no longer used; the adapter is also its own click and load-more listener.
     */
    public PropListAdapter(Context context, int pageSize, PropDataSource manager) {
        super(context, pageSize, true);
        this.propManager = manager;
        setPageSize(20);
        setItemClickListener(this);
        registerReceiver();
        setOnLoadMoreListener(this);
    }

    public void registerReceiver() {
        // The null check keeps repeated calls from registering a second receiver.
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dalneno.android.okeyboard_APK_DOWNLOAD_STATE");
            receiver = new PropDownloadReceiver();
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public class PropDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // identification is compared with each item's downloadId, which onItemClick sets to
            // the prop's local path. A missing state extra defaults to 6, which, like every value
            // other than 3, only updates progress.
            String identification = intent.getStringExtra("identification");
            int progress = intent.getIntExtra("progress", 0);
            int state = intent.getIntExtra("state", 6);
            ArrayList<PropItem> items = (ArrayList<PropItem>) getItems();
            // The loop does not stop at the first match, so every item sharing the downloadId is
            // updated and redrawn.
            for (int i = 0; i < items.size(); i++) {
                PropItem item = items.get(i);
                if (item.downloadId != null && item.downloadId.equals(identification)) {
                    item.progress = progress;

                    if (state == 3) {// 下载完成，设置状态，回调。
                        // downloadState 2 makes onBindItem hide the download icon even if
                        // isLocalAvailable still returns false.
                        item.downloadState = 2;

                        propManager.isDownloaded(item, item.getTagId(), item.id);
                        propManager.onPropApplied(PropListAdapter.this, item);
                    }

                    item.progress = progress;
                    Log.e("", "notifyItemChanged i=" + i + "" + progress);
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (currentTagId >= 0) {
            Bundle arguments = new Bundle();
            arguments.putInt("tagID", currentTagId);
            // The tag of the previous fetch is reused, so further pages stay on the same tag.
            loadMore(arguments);
        }

    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        PropItem item = getItem(position);
        // Written on every bind, so it holds the position where the item was last drawn.
        item.position = position;

        holder.findView(R.id.bg);
        if (item.selected) {
            holder.findView(R.id.prop_selected_icon).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.prop_selected_icon).setVisibility(View.GONE);
        }

        boolean isLocalAvailable = propManager.isLocalAvailable(item.getTagId(), item.id);
        ImageView downloadView = (ImageView) holder.findView(R.id.download_icon);
        // Views are recycled, so each branch sets visibility, image and animation explicitly;
        // otherwise a row could keep the spinner or icon of the item it showed before.
        if (isLocalAvailable || item.downloadState == 2) {// 本地是否可用
            downloadView.setVisibility(View.GONE);
            downloadView.clearAnimation();
        } else {
            // downloadState 1, set by onItemClick when a download starts, shows the spinning icon;
            // any other state that is not complete shows the static download icon.
            if (item.downloadState == 1) {
                downloadView.setVisibility(View.VISIBLE);
                downloadView.setImageResource(R.drawable.maker_downloading_prop);
                startDownloadAnimation(downloadView);
            } else {
                downloadView.setVisibility(View.VISIBLE);
                downloadView.setImageResource(R.drawable.maker_download_prop);
                downloadView.clearAnimation();
            }
        }
        holder.loadImage(R.id.preview_icon, item.previewUrl, VIDEO_PROP_OPTIONS);
    }
    public void startDownloadAnimation(View imageView) {
        // One turn per second around the view's centre (pivot at half its own width and height),
        // repeated without end; it stops only through clearAnimation, as onBindItem calls for the
        // other states.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        imageView.startAnimation(rotateAnimation);
    }
    @Override
    protected int handleResult(LoadResult<PropItem> result, boolean clearOld) {
        int size = super.handleResult(result, clearOld);
        // Marks the end as reached after a fallback page.
        if(isUsingFallback()){
            setEndReached(true);
        }
        return size;
    }

    @Override
    protected LoadResult fetchData(Bundle arguments) {
        int tagId = arguments.getInt("tagID");
        this.currentTagId = tagId;

        LoadResult listResult = propManager.loadPropPage(tagId, getRequestCount());

        // Only the first request can fall back. For example, tag 5 with a null or empty local
        // first page loads loadPropPageRemote(5, 1) instead, while an empty later page is returned
        // as it is.
        if (getRequestCount() == 1 && (listResult.list == null || listResult.list.size() <= 0)) {
            listResult = propManager.loadPropPageRemote(tagId, getRequestCount());
            usingFallback = true;
            requestCount = 1;
        }else{
            usingFallback = false;
        }
        return listResult;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, int id) {
        if (selectedPosition == position) {// 如果点击的是之前选择的
            return;
        }

        PropItem item = null;
        // An out-of-range position leaves item null, and the click is then ignored.
        if (position < items.size() && position >= 0) {
            item = items.get(position);
        }

        if (item != null) {
            AnalyticsReporter.logEventWithLabel(context, 25280007, "");

            boolean isLocalAvailable = propManager.isLocalAvailable(item.getTagId(), item.id);
            if (!isLocalAvailable) {// 未下载时
                // The icon is shown at once on the tapped view; notifyItemChanged below redraws it
                // as the spinner because downloadState becomes 1.
                View v = view.findViewById(R.id.download_icon);
                ((ImageView)v).setVisibility(View.VISIBLE);
                // The local path doubles as the identifier that PropDownloadReceiver matches.
                // Selection does not change until the prop is local.
                item.downloadId = propManager.getLocalPath(item.getTagId(), item.id, item.path);
                item.downloadState = 1;
                propManager.setPendingProp(this, item);

                notifyItemChanged(position);
            } else {
                propManager.isDownloaded(item, item.getTagId(), item.id);// 更新下载状态
                propManager.onPropSelected(this, item);

                // Selection is single: the new item is flagged, the previous one is unflagged, and
                // both rows are redrawn before selectedPosition moves.
                item.selected = true;
                if(selectedPosition >= 0 && selectedPosition < items.size()){
                    PropItem pre = items.get(selectedPosition);
                    if(pre != null){
                        pre.selected = false;
                    }
                    notifyItemChanged(selectedPosition);
                }
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
                if (listener != null) {
                    // The listener receives the item's description, not its id.
                    listener.onPropSelected(item.getDescription());
                }

                propManager.applyProp(item);
            }
        }

    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public void setOnPropSelectedListener(OnPropSelectedListener listener) {
        this.listener = listener;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void loadIfEmpty() {
        // Refreshes only when the list is empty or unset, using the tag from setTagId (0 if it was
        // never set); reload below refreshes unconditionally.
        if (items == null || items.size() <= 0) {
            Bundle arguments = new Bundle();
            arguments.putInt("tagID", this.tagId);
            refresh(arguments);
        }
    }

    public void reload() {
        Bundle arguments = new Bundle();
        arguments.putInt("tagID", this.tagId);
        refresh(arguments);
    }

    public void clearSelection() {

        // A position of -1 or out of range does nothing, and selectedPosition is left as it is.
        if(selectedPosition >= 0 && selectedPosition < items.size()){
            PropItem pre = items.get(selectedPosition);
            if(pre != null){
                pre.selected = false;
            }
            notifyItemChanged(selectedPosition);
            selectedPosition = -1;
        }
    }

    /** Shows the selection the items' selected flags now hold. */
    public void refreshSelection() {
        // The first selected item wins, or -1 if none. Every row is redrawn because flags may have
        // changed on any item.
        selectedPosition = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                selectedPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Changes the index only: no selected flag is updated and nothing is redrawn, so the
        // caller must set matching flags.
        this.selectedPosition = position;
    }

    public interface OnPropSelectedListener {
        void onPropSelected(String propId);
    }
}
