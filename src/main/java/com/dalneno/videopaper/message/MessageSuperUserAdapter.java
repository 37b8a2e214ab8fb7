/*
 * Backs a recycler list of recommended users. loadData fetches pages of ten ResourceInfo entries
 * from SocialApi, and bindViewHolder shows each one's avatar, name, two counts and a follow button
 * whose look follows the item's checked flag. Tapping a row opens that user's personal center,
 * using fileId as the user id. Follow and unfollow requests run on TaskExecutor. After a request,
 * the change to checked and the notifyDataSetChanged call are posted to the main thread through
 * AppGlobals.runOnMainThread. updateFollowState lets outside code set the same flag, and the
 * listener receives each page as it loads.
 */
package com.dalneno.videopaper.message;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.widget.CommonDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.core2.PageInfo;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import nordaria.session.LoginHelper;
import nordaria.social.SocialApi;
import nordaria.model6.ResourceInfo;
import nordaria.wallpaper2.WallpaperBridge;

import java.util.List;

public class MessageSuperUserAdapter extends EnhanceRecyclerAdapter<ResourceInfo> {
    private Context context;
    /**
     * Reused for every page request; loadData overwrites its page number and size before each
     * call.
     */
    private PageInfo requestParams;
    private OnUsersLoadedListener listener;

    /**
     * Callback handed the items of each page right after loadData fetches them, before the result
     * goes back to the base adapter.
     */
    public interface OnUsersLoadedListener {
        public void onUsersLoaded(List<ResourceInfo> users);
    }

    public void setListener(OnUsersLoadedListener listener) {
        this.listener = listener;
    }

    public MessageSuperUserAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
        this.requestParams = new PageInfo();
    }

    /**
     * Sets checked on the first item whose fileId equals userId and stops there; with no match
     * nothing changes. The flag is written on the caller's thread, but the refresh is posted to
     * the main thread in either case.
     */
    public void updateFollowState(long userId, boolean state){
        for(ResourceInfo resourceInfo : getDataList()){
            if(resourceInfo.fileId != userId){
                continue;
            }
            if(state){
                resourceInfo.checked = true;
            }else{
                resourceInfo.checked = false;
            }

            break;
        }

        AppGlobals.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            MessageSuperUserAdapter.this.notifyDataSetChanged();

            }
        });
    }

    @Override
    protected void bindViewHolder(BaseRecyclerViewHolder holder, final int position) {
        super.bindViewHolder(holder, position);
        // getItemAt may give null, in which case the row keeps only what the base class bound.
        final ResourceInfo item = getItemAt(position);
        if (item != null) {

            // item.name is passed as the image source, and the default header drawable shows while
            // it loads, when it is empty or when it fails. The displayer rounds corners with a 20
            // dp radius converted to pixels for the current screen density.
            holder.setImage(R.id.message_super_user_icon,
                    item.name,
                new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .showImageOnLoading(R.drawable.message_user_header_default)
                        .showImageForEmptyUri(R.drawable.message_user_header_default)
                        .showImageOnFail(R.drawable.message_user_header_default)
                        .considerExifParams(true)
                        .displayer(new RoundedBitmapDisplayer(DisplayUtil.dip2px(AppGlobals.getContext(), 20)))
                        .build());

            holder.setOnClickListener(R.id.message_super_user_item_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalCenterMainActivity.launch(context, item.fileId);
                }
            });

            holder.setText(R.id.message_super_user_name, item.desc);

            // The label text and item.netType are joined with a full-width colon; item.resType is
            // shown the same way after the followers label below.
            holder.setText(R.id.message_super_user_works, (context.getResources().getString(R.string
                    .message_works) + "：" + item.netType));

            holder.setText(R.id.message_super_user_followers, (context.getResources().getString(R.string
                    .message_followers) + "：" + item.resType));

            // checked is the follow state: true gives the followed background, hides the follow
            // icon and shows the already-following text; false restores the follow background,
            // icon and text.
            if(item.checked){
                holder.getView(R.id.message_super_user_follow_layout).setBackgroundResource(R.drawable.bg_message_follow_each_other);
                holder.getView(R.id.message_super_user_follow_icon).setVisibility(View.GONE);
                holder.setText(R.id.message_super_user_follow, context.getResources().getString(R.string
                        .personal_center_already_follow_with_interest));
            }else{
                holder.getView(R.id.message_super_user_follow_layout).setBackgroundResource(R.drawable.bg_message_follow);
                holder.getView(R.id.message_super_user_follow_icon).setVisibility(View.VISIBLE);
                holder.setText(R.id.message_super_user_follow, context.getResources().getString(R.string
                        .personal_center_follow_with_interest));
            }

            // Each bind replaces this listener, so item and position refer to the row as last
            // bound; position is looked up again in getDataList when the task runs.
            holder.setOnClickListener(R.id.message_super_user_follow_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEvent(context, 32000006, context.getResources().getString(R.string
                            .message_follower_list_click_recommend_follow));
                    // When isVideoPaperEnabled returns false, the login flow starts instead and no
                    // follow or unfollow request is made.
                    if(!WallpaperBridge.isVideoPaperEnabled()){

                        LoginHelper.loginWithListener(context, new LoginHelper.LoginListener(context) {
                            @Override
                            public void onLoginResult(int requestCode, int result) {
                                super.onLoginResult(requestCode, result);

                            }
                        });
                        return;
                    }

                    // Moves off the main thread because followUser calls SocialApi directly.
                    // Unfollow goes through confirmUnfollow, which posts its dialog back to the
                    // main thread.
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (item.checked) {
                                MessageSuperUserAdapter.this.confirmUnfollow(position);

                            } else {

                                followUser(position);
                            }
                        }
                    });

                }
            });
        }
    }

    @Override
    protected ListResult<ResourceInfo> loadData(Bundle requestParams) {
        // pageIndex comes from the base adapter, and the Bundle argument is not read. Example:
        // pageIndex 2 asks for page 2 with page size 10.
        this.requestParams.currentPageNum = pageIndex;
        this.requestParams.pageSize = 10;
        // The fixed power-type list is passed as one comma-separated string.
        ListResult<ResourceInfo> listResult = SocialApi.listUsersByPowerTypes(this.context, "256,512", this.requestParams);

        // listResult.items goes to the listener as returned, before the base adapter sees the
        // result.
        if(listener !=null){
            listener.onUsersLoaded(listResult.items);
        }

        return listResult;
    }

    /**
     * Asks for confirmation before unfollowing; the dialog is built inside a post to the main
     * thread because this runs on a TaskExecutor thread. Only the positive button leads to
     * unfollowUser, and the negative button's handler does nothing.
     */
    private void confirmUnfollow(final int position) {

        AppGlobals.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String unfollowDesc = MessageSuperUserAdapter.this.context.getString(R.string.message_unfollow_user_desc);
                String unfollowTitle = MessageSuperUserAdapter.this.context.getString(R.string.personal_center_more_btn_remove_follower);

                new CommonDialog.AlertDialogBuilder(MessageSuperUserAdapter.this.context)
                        .setTitle(R.string.soft_update_dialog_title)
                        .setMessage(unfollowDesc)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //取消

                            }
                        })
                        .setPositiveButton(unfollowTitle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //确定
                                MessageSuperUserAdapter.this.unfollowUser(position);

                            }
                        }).create()
                        .show();
            }
        });

    }

    /**
     * Runs on a TaskExecutor thread from the follow button. The item's fileId is sent as a string.
     * Only on success is checked set to true, on the main thread, followed by a full refresh; on
     * failure the row stays as it was.
     */
    private void followUser(final int position) {
        boolean rtn = SocialApi.followUser(context, "" + getDataList().get(position).fileId);
        if(rtn){

            AppGlobals.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    getDataList().get(position).checked = true;
                    MessageSuperUserAdapter.this.notifyDataSetChanged();

                }
            });
        }
    }

    /**
     * Called from the dialog's positive button on the main thread, so the SocialApi request is
     * moved to TaskExecutor. Success clears checked and refreshes on the main thread; failure
     * leaves the row unchanged.
     */
    private void unfollowUser(final int position) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean rtn = SocialApi.unfollowUser(MessageSuperUserAdapter.this.context, "" + (getDataList().get(position)).fileId);

                if(rtn){
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getDataList().get(position).checked = false;
                            MessageSuperUserAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

    }
}
