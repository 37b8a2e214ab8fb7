/*
 * Paged grid adapter of invited friends. For each page, onLoadData fetches an InviteInfo, lists
 * its friends and copies hasMore. On page 1 it also passes the whole InviteInfo, or null on
 * failure, to the OnFriendChangeListener. updateItem redraws one cell after its FriendItem has
 * been changed in place.
 */
package com.dalneno.videopaper.invite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.invite.InviteInfo.FriendItem;

import nordaria.api4.ContentApi;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;

/**
 * 已邀请好友的格子列表: 每页随邀请信息一起取回(邀请码等交给OnFriendChangeListener), 格子显示头像、
 * 昵称和关注按钮(已关注时为选中状态, 按钮的tag为该好友).
 */
public class InviteFriendsAdapter extends EnhanceRecyclerAdapter<FriendItem> {

    /** 邀请信息与好友列表的接口 */
    static final String ACTION_INVITE_FRIENDS = "4096";

    public interface OnFriendChangeListener {
        void onChanged(InviteInfo info);
    }

    /**
     * Only page 1 is reported, so set the listener before the first load or that page's info is
     * missed.
     */
    private OnFriendChangeListener friendChangeListener;

    public InviteFriendsAdapter(Context context) {
        super(context, R.layout.item_invite_friend, true);
    }

    public void setOnFriendChangeListener(OnFriendChangeListener listener) {
        this.friendChangeListener = listener;
    }

    /** 重新绑定这个好友所在的格子 */
    public void updateItem(FriendItem item) {
        // indexOf uses equals, which FriendItem does not override, so only the same instance held
        // in the list is found, such as the one stored as the follow button's tag; a copy gives -1
        // and nothing is redrawn.
        int position = dataList.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    protected ListResult<FriendItem> onLoadData(Bundle args) {
        Response2<InviteInfo> response = ContentApi.single(ACTION_INVITE_FRIENDS,
                ContentApi.page(pageIndex, pageSize), ContentApi.bean(InviteInfo.class.getName()));
        ListResult<FriendItem> result = new ListResult<FriendItem>();
        result.mergePageInfo(response.getPageInfo());
        // On failure no items are added and hasMore is left as ListResult set it, while the page
        // info is still merged.
        InviteInfo info = response.getPageInfo().isSuccess() ? response.data : null;
        if (info != null) {
            if (info.friends != null) {
                result.items.addAll(info.friends);
            }
            result.hasMore = info.hasMore;
        }
        // The listener is called even when info is null, so it has to handle null.
        if (pageIndex == 1 && friendChangeListener != null) {
            friendChangeListener.onChanged(info);
        }
        return result;
    }

    @Override
    protected void onBindData(BaseRecyclerViewHolder holder, int position) {
        super.onBindData(holder, position);
        FriendItem item = getItem(position);
        holder.loadIcon(R.id.iv_avatar, item.avatarUrl);
        holder.setText(R.id.tv_name, item.nickname);
        // status 1 shows the button selected; any other value shows it unselected.
        holder.setSelected(R.id.iv_follow, item.status == 1);
        holder.setTag(R.id.iv_follow, item);
        holder.setVisibility(R.id.iv_follow, View.VISIBLE);
    }
}
