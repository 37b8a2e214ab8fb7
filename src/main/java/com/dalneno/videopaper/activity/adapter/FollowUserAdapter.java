/*
 * Paged list of followed users. Each page is requested from ServerApi with the local uid from
 * LoginManager, the current page index and the page size. Each row shows the user's avatar with
 * round-icon options and the user's nickname.
 */
package com.dalneno.videopaper.activity.adapter;

import android.content.Context;
import android.os.Bundle;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;

import nordaria.api3.ServerApi;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;
import nordaria.model.FollowUser;

import video.plugin.felink.com.lib_videodetail.R;

public class FollowUserAdapter extends EnhanceRecyclerAdapter<FollowUser> {

    private Context context;

    public FollowUserAdapter(Context context){
        super(context, R.layout.item_follow_user, true);
        this.context = context;
        // Starts at page 1, so the first request asks for page 1.
        pageIndex = 1;
    }


    @Override
    protected void bindItemView(BaseRecyclerViewHolder holder, int position) {
        super.bindItemView(holder, position);
        FollowUser user = getItem(position);
        // A null entry leaves the row's views showing whatever they held before.
        if (null != user){
            holder.setImage(R.id.iv_avator, user.faceIcon, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
            holder.setText(R.id.tv_nickname, (CharSequence) user.nickName);
        }
    }

    @Override
    protected ListResult<FollowUser> executeAsync(Bundle bundle) {
        return ServerApi.getFollowUserList(LoginManager.getInstance().getLocalUid(context), pageIndex, pageSize);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }
}
