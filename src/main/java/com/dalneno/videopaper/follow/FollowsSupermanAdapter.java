/*
 * Binds a horizontal list of featured users from ResourceInfo records, each row with an avatar,
 * name, signature, follower count and follow button. The record fields are reused: name goes to
 * the avatar image, desc to the name, format to the signature, resType to the count, fileId is the
 * user id and checked is the followed flag. pageType only chooses which analytics events the
 * avatar and follow taps send. Following runs on TaskExecutor; on success the record is updated on
 * the main thread and the whole list is redrawn.
 */
package com.dalneno.videopaper.follow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;

import nordaria.common.TaskExecutor;
import nordaria.app.AppGlobals;
import nordaria.model6.ResourceInfo;
import nordaria.session.LoginHelper;
import nordaria.social.SocialApi;
import nordaria.wallpaper2.WallpaperBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级达人的内容区对应的adapter
 */

public class FollowsSupermanAdapter extends RecyclerView.Adapter {

    public static final int PAGE_TYPE_DEFAULT = 0;
    public static final int PAGE_TYPE_SEARCH = 1;

    /**
     * The adapter's own list; setItems copies elements into it instead of keeping the caller's
     * list.
     */
    private List<ResourceInfo> items;
    private int pageType;//可能的页面类型（区分是搜索页的超级用户还是其他页面的超级用户）

    private Context context;

    public FollowsSupermanAdapter(Context context) {
        items = new ArrayList<>();
        pageType = PAGE_TYPE_DEFAULT;
        this.context = context;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Replaces the contents, and null or empty input leaves the list empty. No notify call is made
     * here, so callers must redraw afterwards, as FollowsSupermanView does.
     */
    public void setItems(List<ResourceInfo> items) {
        if (this.items.size() > 0)
            this.items.clear();
        if (items != null && items.size() > 0)
            this.items.addAll(items);
    }

    /**
     * Returns the live list, so changes made by a caller affect what is shown.
     */
    public List<ResourceInfo> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FollowsSupermanHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public FollowsSupermanHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.follows_super_man_recycler_item, null);
        FollowsSupermanHolder holder = new FollowsSupermanHolder(view);
        return holder;
    }

    public void bindHolder(final FollowsSupermanHolder holder, final int position) {
        // The listeners below capture this record, so they act on the user bound at this time.
        final ResourceInfo user = items.get(position);

        holder.loadAvatar(user.name);
        holder.setName(user.desc);
        holder.setSignature(user.format);
        holder.setFollowerCount(user.resType);
        holder.getAvatar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search pages send one event and all other pages send two; both then open the
                // profile by fileId.
                if(pageType == PAGE_TYPE_SEARCH){
                    String evenValue = context.getResources().getString(R.string.search_main_click_super_man);
                    Analytics.onEvent(context,32300001,evenValue);
                }else{
                    Analytics.onEvent(context,26200020,"grzx");
                    Analytics.onEvent(context,32800005,R.string.main_video_tab_follow_click_avatar);
                }

                PersonalCenterMainActivity.launch(context, user.fileId);
            }
        });

        // Label and background both follow checked: gray when followed, red otherwise.
        holder.setFollowButtonState(user.checked);
        if (user.checked) {
            holder.getFollowButton().setBackground(context.getResources().getDrawable(R.drawable.follows_gray_btn));
        } else {
            holder.getFollowButton().setBackground(context.getResources().getDrawable(R.drawable.follows_red_btn));
        }
        holder.getFollowButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With video paper disabled the tap only starts login; otherwise it sends the
                // follow request.
                if (!WallpaperBridge.isVideoPaperEnabled()) {
                    LoginHelper.loginWithListener(context, new LoginHelper.LoginListener(context) {
                        @Override
                        public void onLoginResult(int requestCode, int resultCode) {
                            super.onLoginResult(requestCode, resultCode);
                        }
                    });
                } else {
                    if(pageType == PAGE_TYPE_SEARCH){
                        String eventValue = context.getResources().getString(R.string.search_main_click_follow_super_man);
                        Analytics.onEvent(context,32300001,eventValue);
                    }else{
                        Analytics.onEvent(context,26200020,"gz");
                        Analytics.onEvent(context,32800005,R.string.main_video_tab_follow_click_follow);
                    }

                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // On success the user captured at bind time is marked followed.
                            // notifyDataSetChanged then rebinds all rows so the button picks up
                            // the gray background.
                            if (SocialApi.followUser(context,user.fileId+"")) {
                                AppGlobals.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        user.checked = true;
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

}
