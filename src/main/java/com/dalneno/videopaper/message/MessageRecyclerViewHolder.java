package com.dalneno.videopaper.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.videopaper.R;

/**
 * One row of the message list (message_center_recycler_item): a user message part and a system
 * notice part, of which the adapter shows one.
 */
class MessageRecyclerViewHolder extends RecyclerView.ViewHolder {
    final View userLayout;
    final ImageView avatarImage;
    final TextView userNameText;
    final TextView actionTimeText;
    final View contentLayout;
    final TextView contentText;
    final ImageView videoImage;
    final View followButton;
    final ImageView followIcon;
    final TextView followText;
    final View systemLayout;
    final ImageView systemImage;
    final TextView systemNameText;
    final TextView systemTimeText;
    final TextView systemContentText;
    final View divider;

    MessageRecyclerViewHolder(View itemView) {
        super(itemView);
        userLayout = itemView.findViewById(R.id.message_user_layout);
        avatarImage = (ImageView) itemView.findViewById(R.id.message_user_avatar);
        userNameText = (TextView) itemView.findViewById(R.id.message_user_name);
        actionTimeText = (TextView) itemView.findViewById(R.id.message_action_time);
        contentLayout = itemView.findViewById(R.id.message_content_layout);
        contentText = (TextView) itemView.findViewById(R.id.message_content_text);
        videoImage = (ImageView) itemView.findViewById(R.id.message_video_image);
        followButton = itemView.findViewById(R.id.message_follow_button);
        followIcon = (ImageView) itemView.findViewById(R.id.message_follow_icon);
        followText = (TextView) itemView.findViewById(R.id.message_follow_text);
        systemLayout = itemView.findViewById(R.id.message_system_layout);
        systemImage = (ImageView) itemView.findViewById(R.id.message_system_image);
        systemNameText = (TextView) itemView.findViewById(R.id.message_system_name);
        systemTimeText = (TextView) itemView.findViewById(R.id.message_system_time);
        systemContentText = (TextView) itemView.findViewById(R.id.message_system_content);
        divider = itemView.findViewById(R.id.message_divider);
    }
}
