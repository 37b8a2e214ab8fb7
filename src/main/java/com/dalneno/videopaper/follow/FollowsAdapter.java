package com.dalneno.videopaper.follow;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.OnDataChangeListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.videopaper.R;

import java.util.ArrayList;
import java.util.List;

import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.core2.PageInfo;
import nordaria.model6.UserInfo;
import nordaria.remote.SocialApi;
import nordaria.wallpaper2.WallpaperBridge;

/**
 * 关注列表的adapter: 一列, 每行是关注的人发布的一个视频(封面、作者、标题、点赞数、评论数、分享).
 * 第一页时先取当前用户关注的人, 再按这些人分页取他们发布的视频. 加载开始与结束告诉OnDataChangeListener:
 * onLoadStart(false), 失败时onLoadFinish(true, false, 错误码, 原因), 成功时onLoadMoreFinish(是否还有, 本页条数).
 */
public class FollowsAdapter extends BaseRecyclerAdapter {

    static final int PAGE_SIZE = 20;
    /** 取关注的人时一次最多取的人数 */
    static final int FOLLOWING_PAGE_SIZE = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<FollowItem> items = new ArrayList<FollowItem>();
    private OnDataChangeListener dataChangeListener;
    private OnItemSelectListener itemSelectListener;

    private String authorUids;
    private int pageIndex = 1;
    private boolean hasMore = true;
    private boolean reset = true;
    private volatile boolean loading;
    private int loadSerial;

    public FollowsAdapter(Context context) {
        super(context, R.layout.item_follows_video);
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    /** 滚到最后一行时告诉listener(由它决定是否再加载) */
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /** 下一次loadData从第一页重新加载(true), 或接着加载下一页(false) */
    public void setLoading(boolean reset) {
        this.reset = reset;
    }

    /** 按setLoading定下的方式加载; 加载下一页时若已没有更多或正在加载则不做 */
    public void loadData(final Bundle args) {
        final boolean fromStart = reset || items.isEmpty();
        if (!fromStart && (loading || !hasMore)) {
            return;
        }
        reset = false;
        loading = true;
        final int serial = ++loadSerial;
        final int page = fromStart ? 1 : pageIndex;
        if (dataChangeListener != null) {
            dataChangeListener.onLoadStart(false);
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ListResult<MediaItem> result = fetch(page, fromStart);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (serial == loadSerial) {
                            onLoaded(result, page, fromStart);
                        }
                    }
                });
            }
        });
    }

    /** 接着上次的方式再加载一次 */
    public void reload(Bundle args) {
        loadData(args);
    }

    private ListResult<MediaItem> fetch(int page, boolean fromStart) {
        Context context = getContext();
        if (WallpaperBridge.getCurrentVideoId(context) == 0) {
            // 未登录时没有关注的人
            return emptyResult();
        }
        if (fromStart || authorUids == null) {
            ListResult<UserInfo> following = nordaria.social.SocialApi.listFollowing(context, 0,
                    new PageInfo(1, FOLLOWING_PAGE_SIZE));
            if (following == null) {
                return null;
            }
            if (following.getPageInfo() != null && !following.getPageInfo().isSuccess()) {
                ListResult<MediaItem> failed = new ListResult<MediaItem>();
                failed.mergePageInfo(following.getPageInfo());
                return failed;
            }
            StringBuilder uids = new StringBuilder();
            for (UserInfo user : following.items) {
                if (user != null && user.uid != null) {
                    if (uids.length() > 0) {
                        uids.append(',');
                    }
                    uids.append(user.uid);
                }
            }
            authorUids = uids.toString();
        }
        if (TextUtils.isEmpty(authorUids)) {
            return emptyResult();
        }
        return SocialApi.fetchAuthorResPage(context, null, authorUids, new PageInfo(page, PAGE_SIZE));
    }

    private static ListResult<MediaItem> emptyResult() {
        ListResult<MediaItem> empty = new ListResult<MediaItem>();
        empty.getPageInfo().setCode(0);
        return empty;
    }

    private void onLoaded(ListResult<MediaItem> result, int page, boolean fromStart) {
        loading = false;
        if (result == null || (result.getPageInfo() != null && !result.getPageInfo().isSuccess())) {
            int code = result == null || result.getPageInfo() == null ? -1 : result.getPageInfo().getErrorCode();
            String reason = result == null || result.getPageInfo() == null ? null : result.getPageInfo().getMessage();
            if (dataChangeListener != null) {
                dataChangeListener.onLoadFinish(true, false, code, reason);
            }
            return;
        }
        if (fromStart) {
            items.clear();
        }
        int added = 0;
        for (MediaItem media : result.items) {
            if (media != null) {
                items.add(new FollowItem(media));
                added++;
            }
        }
        PageInfo paging = result.getPaging();
        hasMore = paging != null ? paging.totalRecordNums > items.size() : added >= PAGE_SIZE;
        pageIndex = page + 1;
        notifyDataSetChanged();
        if (dataChangeListener != null) {
            dataChangeListener.onLoadMoreFinish(hasMore, added);
        }
    }

    /** 没有内容且没有在加载(例如第一次加载失败), 页面可见时应重新加载 */
    public boolean needsRefresh() {
        return items.isEmpty() && !loading;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** 列表上方没有头部行, 视频从第0行开始 */
    public int getHeaderCount() {
        return 0;
    }

    /** 每行一个视频 */
    public int getColumnCount() {
        return 1;
    }

    public FollowItem getItem(int position) {
        return items.get(position);
    }

    public List<FollowItem> getItems() {
        return items;
    }

    /** 列表中的视频, 供详情页左右切换 */
    public List<MediaItem> getVideoList() {
        List<MediaItem> videos = new ArrayList<MediaItem>();
        for (FollowItem item : items) {
            if (item.getMediaItem() != null) {
                videos.add(item.getMediaItem());
            }
        }
        return videos;
    }

    /** 取消关注某人后, 从列表中去掉他的视频(followed为true时不变) */
    public void setFollowState(long uid, boolean followed) {
        if (followed) {
            return;
        }
        boolean changed = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            MediaItem media = items.get(i).getMediaItem();
            if (media != null && media.authorId == uid) {
                items.remove(i);
                changed = true;
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    protected void onBindData(BaseRecyclerViewHolder holder, int position) {
        super.onBindData(holder, position);
        MediaItem media = items.get(position).getMediaItem();
        if (media == null) {
            return;
        }
        holder.loadImage(R.id.follows_preview, media.thumbUrl != null ? media.thumbUrl : media.imageUrl);
        holder.loadIcon(R.id.follows_avatar, media.faceIcon);
        holder.setText(R.id.follows_name, media.nickName != null ? media.nickName : media.userName);
        holder.setText(R.id.follows_title, media.title != null ? media.title : media.description);
        holder.setText(R.id.follows_upvote, String.valueOf(media.upvoteCount));
        holder.setText(R.id.follows_comment, String.valueOf(media.commentCount));
        holder.setVisibility(R.id.follows_comment_show_all, media.commentCount > 0 ? View.VISIBLE : View.GONE);
        if (position == items.size() - 1 && hasMore && itemSelectListener != null) {
            itemSelectListener.onItemSelect();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        loadSerial++;
        loading = false;
    }
}
