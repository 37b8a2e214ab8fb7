/*
 * Adapts a list of UserInfo rows for FollowerListActivity. Rows arrive through addData, which may
 * run off the main thread and appends on the main thread through handler. getView binds each row
 * and loads a rounded avatar. When showsFollowState holds, it also shows a follow badge whose tap
 * goes through confirmUnfollow to unfollow. unfollow calls SocialApi on an AsyncExecutor worker
 * and removes the row on the main thread only if the call succeeds. items is changed and read only
 * on the main thread.
 */
package com.dalneno.videopaper.personalcenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vellano.account.login.UserInfoActivity;
import com.dalneno.videopaper.R;

import nordaria.io.AsyncExecutor;
import nordaria.model6.UserInfo;
import nordaria.social.SocialApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of FollowerListActivity: one user each. On the signed-in user's own following list a row
 * also shows the follow state, and tapping it offers to unfollow.
 */
class FollowerAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Compared with FollowerListActivity.OPEN_TYPE_FOLLOW_WITH_INTEREST to tell the following list
     * apart from other lists.
     */
    private final int openType;
    /**
     * True when the list belongs to someone other than the signed-in user; such rows never show
     * the follow badge.
     */
    private final boolean isOtherUser;
    private final List<UserInfo> items = new ArrayList<UserInfo>();
    /**
     * Bound to the looper of the thread that constructs the adapter, so the adapter must be
     * created on the main thread for addData and unfollow to update items there.
     */
    private final Handler handler = new Handler();

    FollowerAdapter(Context context, int openType, boolean isOtherUser) {
        this.context = context;
        this.openType = openType;
        this.isOtherUser = isOtherUser;
    }

    /**
     * May be called from a worker thread: the rows are added on the main thread.
     */
    void addData(final List<UserInfo> more) {
        // A null or empty batch posts nothing and causes no redraw.
        if (more == null || more.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The batch is read here, when the post runs, not when addData was called, so the
                // caller must leave the list unchanged until then.
                items.addAll(more);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position; after an unfollow removes a row, later rows get new ids.
        return position;
    }

    /**
     * True only on the signed-in user's own following list.
     */
    private boolean showsFollowState() {
        return openType == FollowerListActivity.OPEN_TYPE_FOLLOW_WITH_INTEREST && !isOtherUser;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row view is inflated only when the list has none to recycle; otherwise the cached
        // holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.follower_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.user_icon);
            holder.name = (TextView) convertView.findViewById(R.id.user_name);
            holder.sex = (ImageView) convertView.findViewById(R.id.user_sex);
            holder.summary = (TextView) convertView.findViewById(R.id.user_summary);
            holder.subscribeButton = (LinearLayout) convertView.findViewById(R.id.subscribe_btn);
            holder.followButton = (LinearLayout) convertView.findViewById(R.id.follow_with_interest_btn);
            holder.followButtonImage = (ImageView) convertView.findViewById(R.id.follow_with_interest_btn_img);
            holder.followButtonText = (TextView) convertView.findViewById(R.id.follow_with_interest_btn_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserInfo user = items.get(position);
        // Resetting to the placeholder first keeps a recycled row from showing the previous user's
        // avatar while the new one loads.
        holder.icon.setImageResource(R.drawable.launcher_menu_presonal_user_icon);
        // The tag records which avatar URL this row now wants. The loading listener compares it
        // with the loaded URL.
        holder.icon.setTag(user.faceIcon);
        ImageLoader.getInstance().displayImage(user.faceIcon, holder.icon, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Suppose a row is rebound from user A to user B before A's avatar finishes
                // loading. The tag then holds B's URL, so A's bitmap is not applied.
                if (bitmap != null && imageUri != null && imageUri.equals(holder.icon.getTag())) {
                    // A radius of half the bitmap's width makes a circle when the avatar is
                    // square.
                    holder.icon.setImageBitmap(UserInfoActivity.toRoundBitmap(bitmap, bitmap.getWidth() / 2));
                }
            }
        });
        holder.name.setText(user.nickname);
        holder.summary.setText(user.signature);
        // sex 1 shows the man icon; any other value, including 0, shows the woman icon.
        holder.sex.setImageResource(user.sex == 1 ? R.drawable.follow_man_logo : R.drawable.follow_woman_logo);
        // The subscribe button is hidden on every row of this adapter.
        holder.subscribeButton.setVisibility(View.GONE);
        if (showsFollowState()) {
            holder.followButton.setVisibility(View.VISIBLE);
            // following: 1 followed, 2 followed both ways
            if (user.following == 2) {
                holder.followButtonImage.setImageResource(R.drawable.mutual_follower);
                holder.followButtonText.setText(R.string.personal_center_mutual_follow_with_interest);
            } else {
                holder.followButtonImage.setImageResource(R.drawable.already_follower);
                holder.followButtonText.setText(R.string.personal_center_already_follow_with_interest);
            }
            // The listener is replaced on each bind, so a recycled row's button acts on the user
            // it now shows, not on one captured earlier.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmUnfollow(user);
                }
            });
        } else {
            holder.followButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void confirmUnfollow(final UserInfo user) {
        // The nickname is inserted into the confirmation text's format string.
        String tips = context.getString(R.string.personal_center_follow_with_interest_cancel_tips, user.nickname);
        new AlertDialog.Builder(context)
                .setTitle(R.string.soft_update_dialog_title)
                .setMessage(tips)
                .setPositiveButton(R.string.personal_setting_info_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button leads to the unfollow request; cancel just
                        // closes the dialog.
                        unfollow(user);
                    }
                })
                .setNegativeButton(R.string.personal_setting_info_cancel, null)
                .show();
    }

    private void unfollow(final UserInfo user) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The network call runs on the worker thread with the uid turned into a string.
                // Only its boolean result is carried back.
                final boolean success = SocialApi.unfollowUser(context, String.valueOf(user.uid));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // The removal runs on the main thread, like every other change to
                            // items. On failure the row stays and no message is shown.
                            items.remove(user);
                            notifyDataSetChanged();
                            Toast.makeText(context, R.string.personal_center_follow_with_interest_cancel_success_tips, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
        ImageView sex;
        TextView summary;
        LinearLayout subscribeButton;
        LinearLayout followButton;
        ImageView followButtonImage;
        TextView followButtonText;
    }
}
