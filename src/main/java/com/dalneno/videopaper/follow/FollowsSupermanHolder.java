/*
 * Holds the views of one featured-user row and fills them. The avatar loads through ImageLoader
 * with round-icon options, the name and signature are set as plain text, the follower count is a
 * spanned string, and the follow label has two states. The adapter uses the getters to attach
 * click listeners and set the button background.
 */
package com.dalneno.videopaper.follow;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.common.EntryNameCodec;
import nordaria.image.ImageOptions;

/**
 * 超级达人的内容区对应的holder
 */

public class FollowsSupermanHolder extends RecyclerView.ViewHolder {
    private ImageView avatar;
    private TextView nameView;//名字
    private TextView signatureView;//个性签名
    private TextView followerCountView;//关注人数
    private TextView followButton;//关注或已关注按钮

    public FollowsSupermanHolder(View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.iv_super_man_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_super_man_name);
        signatureView = (TextView) itemView.findViewById(R.id.tv_super_signature);
        followerCountView = (TextView) itemView.findViewById(R.id.tv_follower_count);
        followButton = (TextView) itemView.findViewById(R.id.tv_follow);
    }

    /**
     * The image loads asynchronously into the avatar view, using the given string as the image
     * address.
     */
    public void loadAvatar(String url) {
        ImageLoader.getInstance().displayImage(url, avatar, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
    }

    public ImageView getAvatar() {
        return avatar;
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setSignature(String signature) {
        signatureView.setText(signature);
    }

    /**
     * Only the formatted count, from 0 to its length, gets a fixed dark color with no underline;
     * the appended suffix keeps the TextView's own style. The span's onClick is empty.
     */
    public void setFollowerCount(int followerCount) {
        String countValue = EntryNameCodec.formatCount(followerCount);
        String totalFollowerCountShow = countValue + "人关注";
        SpannableString spannablecountValue = new SpannableString(totalFollowerCountShow);
        spannablecountValue.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff282828"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

            }
        }, 0, countValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        followerCountView.setText(spannablecountValue);
    }

    /**
     * true shows the followed label and false the follow label.
     */
    public void setFollowButtonState(boolean state) {

        if (state) {
            followButton.setText("已关注");
        } else {
            followButton.setText("关注");
        }
    }

    public TextView getFollowButton(){
        return followButton;
    }
}
