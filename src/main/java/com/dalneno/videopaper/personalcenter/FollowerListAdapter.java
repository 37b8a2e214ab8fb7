/*
 * List adapter for the fan and follow lists. It holds VideoDetail items, appends pages through
 * addItems and drops unfollowed entries through removeItem. Each row is bound with an avatar,
 * name, summary and gender icon, and for list type 1 also with subscribe and follow button states.
 * Background work reaches the UI through the handler field: addItems posts its refresh there, and
 * the unfollow task posts its success step there. Each follow-button listener keeps the adapter
 * and its item, so a confirmed unfollow can toast with the adapter's context and remove that row.
 */
package com.dalneno.videopaper.personalcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.event.model.VideoDetail;

import java.util.ArrayList;
import java.util.List;

public class FollowerListAdapter extends BaseAdapter {

    private List<VideoDetail> items = new ArrayList<VideoDetail>();
    Context context;
    /**
     * Created with the adapter, so it posts to the looper of the thread that constructed it; list
     * refreshes and the unfollow success task run there.
     */
    Handler handler = new Handler();
    /**
     * Only the value 1 shows the subscribe and follow buttons; any other value hides both.
     */
    private int listType;

    public FollowerListAdapter(Context context,int listType) {
        this.context = context;
        this.listType = listType;
    }

    public void addItems(List<VideoDetail> items) {
        // Null or empty pages are ignored, so no refresh is posted for them.
        if (items == null || items.size() == 0) {
            return;
        }

        // Items are appended in arrival order, so each page lands after the previous one. The list
        // is changed on the calling thread, while the refresh itself is posted to the handler.
        this.items.addAll(items);

        handler.post(new FollowerListRefreshTask(this));
    }

    /**
     * Removes the first element equal to the given item and notifies at once, so it has to be
     * called on the UI thread; FollowerCancelSuccessTask calls it from a handler post.
     */
    public void removeItem(VideoDetail item) {
        if (item != null) {
            this.items.remove(item);
            notifyDataSetChanged();
        }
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
        // The position doubles as the id, so the ids of later rows shift when an earlier item is
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once, then cached in a
        // ViewHolder stored as the row's tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.follower_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.user_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.sex = (ImageView) convertView.findViewById(R.id.user_sex);
            viewHolder.summary = (TextView) convertView.findViewById(R.id.user_summary);
            viewHolder.subscribeButton = (LinearLayout) convertView.findViewById(R.id.subscribe_btn);
            viewHolder.subscribeButtonImage = (ImageView) convertView.findViewById(R.id.subscribe_btn_img);
            viewHolder.subscribeButtonText = (TextView) convertView.findViewById(R.id.subscribe_btn_txt);
            viewHolder.followButton = (LinearLayout) convertView.findViewById(R.id.follow_with_interest_btn);
            viewHolder.followButtonImage = (ImageView) convertView.findViewById(R.id.follow_with_interest_btn_img);
            viewHolder.followButtonText = (TextView) convertView.findViewById(R.id.follow_with_interest_btn_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // The item's title field serves as the avatar URI. The default user icon shows while
        // loading, for an empty URI and on failure, and results are cached in memory and on disk.
        final VideoDetail videoDetail = items.get(position);

        //加载头像
        ImageLoader.getInstance().displayImage(videoDetail.title, viewHolder.icon, new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.launcher_menu_presonal_user_icon).showImageForEmptyUri(R.drawable.launcher_menu_presonal_user_icon).showImageOnFail(R.drawable.launcher_menu_presonal_user_icon).considerExifParams(true).build(), new FollowerAvatarLoadListener(this, viewHolder, videoDetail));

        // coverUrl is shown as the name and author as the summary; the unfollow dialog formats the
        // same coverUrl into its message.
        viewHolder.name.setText(videoDetail.coverUrl);
        viewHolder.summary.setText(videoDetail.author);

        // upvoteCount 1 selects the man logo; every other value, including 0, selects the woman
        // logo.
        if (videoDetail.upvoteCount == 1) {
            viewHolder.sex.setImageResource(R.drawable.follow_man_logo);
        } else {
            viewHolder.sex.setImageResource(R.drawable.follow_woman_logo);
        }

        // For list type 1 the button states come from the item; otherwise both buttons are hidden.
        if (listType == 1) {
            bindFollowState(videoDetail, viewHolder);
        } else {
            viewHolder.subscribeButton.setVisibility(View.GONE);
            viewHolder.followButton.setVisibility(View.GONE);
        }

        // A fresh listener is set on every bind, even when the button is hidden, so a recycled row
        // unfollows the item it now shows.
        viewHolder.followButton.setOnClickListener(new FollowerFollowClickListener(this, videoDetail));

        return convertView;
    }


    /**
     * Sets the subscribe button from the upvoted flag and the follow button from viewCount.
     */
    private void bindFollowState(VideoDetail info, ViewHolder viewHolder) {
        if (info.upvoted) {
            viewHolder.subscribeButtonImage.setImageResource(R.drawable.already_subscribe);
            viewHolder.subscribeButtonText.setText(R.string.personal_center_follower_list_already_subscribe);
        } else {
            viewHolder.subscribeButtonImage.setImageResource(R.drawable.subscribe);
            viewHolder.subscribeButtonText.setText(R.string.personal_center_follower_list_subscribe);
        }

        // viewCount 1 selects the already-following look and 2 the mutual look. Any other value
        // sets nothing, so a recycled row keeps the previous item's follow image and text.
        if (info.viewCount == 1) {
            viewHolder.followButtonImage.setImageResource(R.drawable.already_follower);
            viewHolder.followButtonText.setText(R.string.personal_center_already_follow_with_interest);
        } else if (info.viewCount == 2) {
            viewHolder.followButtonImage.setImageResource(R.drawable.mutual_follower);
            viewHolder.followButtonText.setText(R.string.personal_center_mutual_follow_with_interest);
        }
    }

    /**
     * Caches a row's child views so getView skips the lookups on recycled rows; its constructor is
     * private, so only the adapter creates holders.
     */
    class ViewHolder {
        public ImageView icon;
        public TextView name;
        public ImageView sex;
        public TextView summary;
        public LinearLayout subscribeButton;
        public ImageView subscribeButtonImage;
        public TextView subscribeButtonText;
        public LinearLayout followButton;
        public ImageView followButtonImage;
        public TextView followButtonText;

        private ViewHolder() {}
    }


}
