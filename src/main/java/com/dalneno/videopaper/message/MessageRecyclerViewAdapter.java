/*
 * Turns a list of MessageInfo records into RecyclerView rows and picks which views to fill from
 * each record's businessType. onBindViewHolder resets the shared layout state, calls the bind
 * helpers for that type, then attaches the click and long-click handlers. The messages list is the
 * one backing store: setMessages, appendMessages, the follow-state updaters and deletion all
 * change it in place. Follow, unfollow and delete calls run through TaskExecutor, and their list
 * or view refresh is posted back with AppGlobals.runOnMainThread. A long click stores
 * selectedPosition, which the action sheet's delete entry later reads through onMenuClick.
 */
package com.dalneno.videopaper.message;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.widget.CommonDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.comment.CommentTextHelper;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.personalcenter.messagecenter.MessageCenterActions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.app.AppGlobals;
import com.nostra13.universalimageloader.core.assist.FailReason;
import nordaria.common.DisplayUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.dialog.ActionSheetDialog;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import nordaria.image.ImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import nordaria.model6.MessageInfo;
import nordaria.social.SocialApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MenuClickListener so that the adapter itself receives the choice made in the
 * long-press action sheet.
 */
public class MessageRecyclerViewAdapter extends RecyclerView.Adapter implements ActionSheetDialog.MenuClickListener {

    /**
     * Backing list for every row. It is created once and changed in place, so the reference handed
     * out by getMessages stays the same object.
     */
    private List<MessageInfo> messages;
    private Context context;
    /**
     * Adapter position of the last long-pressed row. It is -1 until a row is pressed, and
     * deleteSelected reads it.
     */
    private int selectedPosition;
    /**
     * Message-center type that is passed unchanged to MessageCenterActions when a row or its
     * thumbnail is clicked. It is 0 until setType is called.
     */
    private int type;

    public MessageRecyclerViewAdapter(Context context) {
        this.messages = new ArrayList<>();
        this.selectedPosition = -1;
        this.type = 0;
        this.context = context;
    }

    /**
     * 初始化消息中心类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Replaces the contents only when the list is non-empty. Null or empty input leaves the
     * current rows untouched, so this cannot clear the adapter. It sends no change notification,
     * so the caller must refresh.
     */
    public void setMessages(List<MessageInfo> messages) {
        if (messages != null && messages.size() != 0) {
            this.messages.clear();
            this.messages.addAll(messages);
        }
    }

    /**
     * Returns the live list, not a copy. Anything the caller changes in it changes the adapter's
     * data directly.
     */
    public List<MessageInfo> getMessages() {
        return messages;
    }

    /**
     * 按用户更新关注状态
     */
    public void updateTypes(List<UserMessageInfo> types) {
        // For each incoming entry, the break means only the first message with a matching userId
        // gets the new followState. Later messages from the same user keep their old value, and
        // nothing is redrawn here.
        for (UserMessageInfo tinfo : types) {
            for(MessageInfo info : messages) {
                if (info.userId == tinfo.getUserId()) {
                    info.followState = tinfo.getType();
                    break;
                }
            }
        }
    }

    /**
     * 更新View的关注状态
     */
    public void updateFollowState(long uid, boolean state) {
        // Sets followState to 1 or 0 on the first matching message only, then always posts a
        // redraw, even when no userId matched.
        for(MessageInfo info : messages) {
            if (info.userId == uid) {
                if (state) {
                    info.followState = 1;
                } else {
                    info.followState = 0;
                }
                break;
            }
        }
        notifyDataChanged();
    }

    /**
     * Adds to the end of the list. Null or empty input is ignored, and no change notification is
     * sent.
     */
    public void appendMessages(List<MessageInfo> messages) {
        if (messages != null && messages.size() != 0) {
            this.messages.addAll(messages);
        }
    }


    /**
     * Posts notifyDataSetChanged to the main thread so that the background tasks in followUserAt
     * and unfollowUserAt can request a redraw.
     */
    public void notifyDataChanged() {
        AppGlobals.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MessageRecyclerViewAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the root view's layout attributes from the XML are not
        // resolved against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.message_center_recycler_item, null);
        RecyclerView.ViewHolder holder = new MessageRecyclerViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final MessageInfo info = messages.get(i);
        final MessageRecyclerViewHolder holder = (MessageRecyclerViewHolder) viewHolder;
        // Holders are recycled, so the follow button is hidden and its listener cleared before
        // every bind. Only type 4 shows the button again, through bindFollowButton.
        holder.followButton.setVisibility(View.GONE);
        holder.followButton.setOnClickListener(null);
        // Edits the existing params object in place. For type 4, bindFollowButton later swaps in a
        // new params object anchored between the avatar and the follow button.
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contentParams.addRule(RelativeLayout.LEFT_OF, holder.videoImage.getId());
        contentParams.setMargins(DisplayUtil.dipToPx(context, 10), 0, 0, 0);
        holder.contentLayout.setLayoutParams(contentParams);
        // Types 1, 2, 32, 4096 and 4 fill the user layout; types 8, 16, 64, 512 and 1024 fill the
        // system layout. Any other value skips setActionVisibility, so both layouts keep whatever
        // the recycled view last showed.
        switch (info.businessType) {
            case 1: {
                setActionVisibility(holder, false);
                bindUserInfo(holder, info);
                bindTitle(holder, info);
                break;
            }
            case 2:
            case 32:
            case 4096: {
                setActionVisibility(holder, false);
                bindUserInfo(holder, info);
                bindComment(holder, info);
                break;
            }
            case 4: {
                setActionVisibility(holder, false);
                bindUserInfo(holder, info);
                bindFollowButton(holder, info);
                bindTitle(holder, info);
                break;
            }
            case 8:
            case 16:
            case 64:
            case 512:
            case 1024: {
                setActionVisibility(holder, true);
                bindImage(holder, info);
                bindMentions(holder, info);
                break;
            }
            default:
                break;
        }
        setItemClick(holder);
        setItemLongClick(holder);

        // Hides the divider only under the last row.
        if(i == messages.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMenuClick(int which, String title) {
        // Matches on the title text, so the action sheet must be built with the same delete
        // string, as setItemLongClick does.
        if(context.getString(R.string.delete).equals(title)) {
            deleteSelected();
        }
    }


    /**
     * 设置Item显示的多个信息
     */
    private void setActionVisibility(MessageRecyclerViewHolder holder, boolean showAction) {
        // True shows the system layout and hides the user layout; false does the reverse. Only one
        // of the two is ever visible after this call.
        if(showAction) {
            holder.systemLayout.setVisibility(View.VISIBLE);
            holder.userLayout.setVisibility(View.GONE);
        } else {
            holder.systemLayout.setVisibility(View.GONE);
            holder.userLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定 userid, timestamp, content, video_img, user_header, user_name
     */
    private void bindUserInfo(final MessageRecyclerViewHolder holder, final MessageInfo info) {
        // Loads the avatar with disk and memory caching and 20dp rounded corners, using the
        // default header while loading, for an empty URI and on failure. The listener only
        // restores the default when loading completes with a null bitmap.
        ImageLoader.getInstance().displayImage(info.faceIcon,
                holder.avatarImage,
                new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888)
                        .cacheOnDisk(true).cacheInMemory(true).showImageOnLoading(R.drawable.message_user_header_default).showImageForEmptyUri(R.drawable.message_user_header_default).showImageOnFail(R.drawable.message_user_header_default).considerExifParams(true)
                        .displayer(new RoundedBitmapDisplayer(DisplayUtil.dipToPx(AppGlobals.getContext(), 20))).build(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bmp) {
                        if(bmp == null) {
                            holder.avatarImage.setImageResource(R.drawable.message_user_header_default);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });

        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A userId of 0 is treated as having no profile, so the click does nothing. The
                // name text below uses the same rule.
                if (info.userId != 0) {
                    Analytics.onEvent(context, 32000006, context.getResources().getString(R.string.message_follower_list_click_user));
                    PersonalCenterMainActivity.launch(context, info.userId);
                }
            }
        });

        holder.userNameText.setText(info.nickname);
        holder.userNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.userId != 0) {
                    Analytics.onEvent(context, 32000006, context.getResources().getString(R.string.message_follower_list_click_user));
                    PersonalCenterMainActivity.launch(context, info.userId);

                }
            }
        });


        // Types 2 and 32 put a fixed action phrase in front of timeText; every other type shows
        // timeText alone.
        String content = info.timeText;
        if(info.businessType == 2) {
            content = "评论了你的作品 " + info.timeText;
        } else if(info.businessType == 32) {
            content = "回复了你的评论 " + info.timeText;
        }
        holder.actionTimeText.setText(content);
        // The thumbnail appears only when smallIcon is non-empty; otherwise it is hidden. Clicking
        // it needs network access.
        if (!TextUtils.isEmpty(info.smallIcon)) {
            holder.videoImage.setVisibility(View.VISIBLE);

            holder.videoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isNetAvailable = NetworkUtils.isNetworkAvailable(context);
                    if(!isNetAvailable) {
                        ToastUtil2.show(R.string.personal_center_no_network);
                    } else {
                        // Handles every action with an empty title, not just the first. Titled
                        // actions are mention links, which bindMentions colours and setItemClick
                        // opens.
                        for(MessageInfo.MentionedUser user : info.actions) {
                            if(TextUtils.isEmpty(user.title)) {
                                MessageCenterActions.handleAction(context, user.action, "", true, type);
                            }
                        }
                    }
                }
            });

            ImageLoader.getInstance().displayImage(info.smallIcon, holder.videoImage, ImageOptions.VIDEO_ROUNDED_OPTIONS);
        } else {
            holder.videoImage.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定 follow_button
     */
    private void bindFollowButton(final MessageRecyclerViewHolder holder, final MessageInfo info) {
        // On click: with no network a toast is shown; followState 1 or 2 asks for confirmation
        // before unfollowing; any other state follows at once.
        holder.followButton.setVisibility(View.VISIBLE);
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isNetAvailable = NetworkUtils.isNetworkAvailable(context);
                if(!isNetAvailable) {
                    ToastUtil2.show(R.string.personal_center_no_network);
                    return;
                } else if(info.followState == 1 || info.followState == 2) {
                    showUnfollowDialog(holder);
                } else {
                    followUserAt(holder);
                }
            }
        });
        // States 1 and 2 draw the same followed look. Any other value, including the 0 set after
        // an unfollow, shows the follow icon and text.
        if(info.followState == 1) {
            holder.followButton.setBackgroundResource(R.drawable.bg_message_follow_each_other);
            holder.followIcon.setVisibility(View.GONE);

            holder.followText.setText(R.string.personal_center_already_follow_with_interest);
            holder.followText.setTextColor(AppGlobals.getContext().getResources().getColor(R.color.white));
        } else if(info.followState == 2) {
            holder.followButton.setBackgroundResource(R.drawable.bg_message_follow_each_other);
            holder.followIcon.setVisibility(View.GONE);

            holder.followText.setText(R.string.personal_center_already_follow_with_interest);
            holder.followText.setTextColor(AppGlobals.getContext().getResources().getColor(R.color.white));
        } else {
            holder.followButton.setBackgroundResource(R.drawable.bg_message_follow);
            holder.followIcon.setVisibility(View.VISIBLE);
            holder.followIcon.setImageResource(R.drawable.message_follow);

            holder.followText.setText(R.string.personal_center_follow_with_interest);
            holder.followText.setTextColor(AppGlobals.getContext().getResources().getColor(R.color.white));
        }

        // getLayoutParams has the static type ViewGroup.LayoutParams, so this copy keeps only
        // width and height. The CENTER_VERTICAL and LEFT_OF rules from onBindViewHolder are
        // dropped, and the 12dp margins on both sides replace the 10dp left margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.contentLayout.getLayoutParams());
        params.addRule(RelativeLayout.RIGHT_OF, holder.avatarImage.getId());
        params.addRule(RelativeLayout.LEFT_OF, holder.followButton.getId());
        int margin = DisplayUtil.dipToPx(context, 12);
        params.setMargins(margin, 0, margin, 0);
        holder.contentLayout.setLayoutParams(params);

    }

    /**
     * 绑定 title(only praise and follower message)
     */
    private void bindTitle(MessageRecyclerViewHolder holder, MessageInfo info) {
        // Shows the raw content; types 1 and 4 use this.
        holder.contentText.setText(info.content);
    }

    /**
     * 绑定 comment level messageInfo
     */
    private void bindComment(MessageRecyclerViewHolder holder, MessageInfo info) {
        // Placeholders are swapped for remindUsers before the prefix check, so the check sees the
        // final text.
        String content = CommentTextHelper.replacePlaceholders(info.content, info.remindUsers);
        String prefix = "";
        int index = -1;
        if(info.businessType == 2) {
            prefix = "评论了你的视频：";
            // The prefix is dropped only when the text starts with it, and the first
            // prefix.length() characters are then cut. For example "回复了你：好" becomes "好". Text that
            // is exactly the prefix is kept whole.
            index = content.indexOf(prefix);
        } else if(info.businessType == 32) {
            prefix = "回复了你：";
            index = content.indexOf(prefix);
        }
        // Index is 0 only when the prefix starts the text. For types other than 2 and 32 it stays
        // -1, and the text is shown unchanged.
        if(index == 0) {
            if(content.length() > prefix.length()) {
                content = content.substring(prefix.length());
            }
            holder.contentText.setText(content);
        } else {
            holder.contentText.setText(content);
        }

        //设置点击spannable的颜色
        SpannableStringBuilder builder = CommentTextHelper.toClickableText(content, info.remindUsers);
        if (builder != null) {
            holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.contentText.setText(builder);
        }

    }

    /**
     * 绑定 system level messageInfo
     */
    private void bindImage(final MessageRecyclerViewHolder holder, MessageInfo info) {
        // INVISIBLE keeps the image's space in the layout. The image becomes visible only when
        // loading completes; failure or an empty icon leaves it invisible.
        holder.systemTimeText.setText(info.timeText);
        if (!TextUtils.isEmpty(info.smallIcon)) {
            holder.systemImage.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().displayImage(info.smallIcon, holder.systemImage, ImageOptions.VIDEO_ROUNDED_OPTIONS, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    holder.systemImage.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    holder.systemImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        } else {
            holder.systemImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 绑定 system level messageInfo(if has at)
     */
    private void bindMentions(final MessageRecyclerViewHolder holder, MessageInfo info) {
        // Only actions with a non-empty title count as mentions; untitled actions are the targets
        // of the item click instead.
        List<MessageInfo.MentionedUser> mentions = new ArrayList<>();
        if(info.actions != null) {
            for(MessageInfo.MentionedUser user : info.actions) {
                if(!TextUtils.isEmpty(user.title)) {
                    mentions.add(user);
                }
            }
        }
        holder.systemNameText.setText(info.nickname);
        if(mentions.size() > 0) {
            String content = info.content;
            // Placeholder $i is replaced by the title of the i-th titled action. For example,
            // content "$0 and $1" with titles "X" and "Y" becomes "X and Y". String.replace
            // changes every occurrence of each placeholder.
            for(int i = 0; i < mentions.size(); i++) {
                content = content.replace("$" + i, mentions.get(i).title);
            }
            SpannableString spannable = new SpannableString(content);
            // The whole text is first coloured dark, then the first occurrence of each title is
            // recoloured with the follow colour.
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.message_text_dark_color)),
                    0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            for(MessageInfo.MentionedUser user : mentions) {
                // indexOf finds only the first occurrence. The view text is set inside the loop,
                // once for each title found, each time with the same spannable.
                int index = content.indexOf(user.title);
                if(index != -1) {
                    spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.message_follow_text_color)),
                            index, index + user.title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.systemContentText.setText(spannable);
                }
            }
        } else {
            holder.systemContentText.setText(info.content);
        }
    }



    /**
     * The position is copied on the main thread. The background task checks the range again
     * because the list may have changed since the long press. Only when markMessagesRead succeeds
     * is the message removed on the main thread, and it is removed by object rather than by index,
     * so a shift in positions does not remove a different row.
     */
    private void deleteSelected() {
        final int position = selectedPosition;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(position >= 0 && position < messages.size()) {
                    final MessageInfo info = messages.get(position);
                    boolean result = SocialApi.markMessagesRead("" + info.messageId, info.userId);
                    if(result) {
                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                messages.remove(info);
                                MessageRecyclerViewAdapter.this.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Returns without acting when the holder has no adapter position, for example while a data
     * change is pending layout.
     */
    private void followUserAt(final MessageRecyclerViewHolder holder) {
        // The position is read when the button is clicked, before the task runs.
        final int pos = holder.getAdapterPosition();
        if(pos == RecyclerView.NO_POSITION) {
            return;
        }
        final MessageInfo info = messages.get(pos);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Analytics.onEvent(context, 32000006, context.getResources().getString(R.string.message_follower_list_click_follow));
                boolean result = SocialApi.followUser(AppGlobals.getAppContext(), info.userId + "");
                if(result) {
                    // Success stores 2, while updateFollowState stores 1. bindFollowButton draws
                    // both as followed. The field is written on the worker thread, and the redraw
                    // is posted.
                    info.followState = 2;
                    notifyDataChanged();
                }
            }
        });
    }

    /**
     * Mirrors followUserAt: the position is read now, the network call runs in the background, and
     * success resets followState to 0 so the follow button returns.
     */
    private void unfollowUserAt(final MessageRecyclerViewHolder holder) {
        final int pos = holder.getAdapterPosition();
        if(pos == RecyclerView.NO_POSITION) {
            return;
        }
        final MessageInfo info = messages.get(pos);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean result = SocialApi.unfollowUser(AppGlobals.getAppContext(), info.userId + "");
                if(result) {
                    info.followState = 0;
                    notifyDataChanged();
                }
            }
        });
    }


    /**
     * 设置Item的点击监听
     */
    private void setItemClick(final MessageRecyclerViewHolder holder) {
        // Position and message are captured when the row is bound, not when it is clicked, unlike
        // followUserAt, which reads the position at click time.
        final int position = holder.getAdapterPosition();
        final MessageInfo info = messages.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isNetAvailable = NetworkUtils.isNetworkAvailable(context);
                if(!isNetAvailable) {
                    ToastUtil2.show(R.string.personal_center_no_network);
                    return;
                } else {
                    // Each type logs its own analytics event first. Type 4 then opens the user's
                    // page and returns without running any actions.
                    if(info.businessType == 2 || info.businessType == 32) {
                        Analytics.onEvent(context, 32000006, context.getResources().getString(R.string.message_click_comment));

                    }else if(info.businessType == 1) {
                        Analytics.onEvent(context, 32000006, context.getResources().getString(R.string.message_praise_list_click_item));

                    }else if(info.businessType == 4) {
                        Analytics.onEvent(context, 32000006, context.getResources().getString(R.string.message_follower_list_click_user));

                        PersonalCenterMainActivity.launch(context, info.userId);
                        return;

                    }else if(info.businessType == 4096) {
                        Analytics.onEvent(context, 32000006, context.getResources().getString(R.string.message_click_at_me_item));

                    }else if(info.businessType == 8 || info.businessType == 16 || info.businessType == 64 || info.businessType == 512 || info.businessType == 1024) {
                        Analytics.onEvent(context, 32000006, context.getResources().getString(R.string.message_system_notice_list_click_item));
                    }
                    // Actions are processed in order. Titled ones are opened as links. The first
                    // untitled one is handled as the message action, sets readStatus to 1, redraws
                    // and ends the loop, so any actions after it are skipped.
                    for(MessageInfo.MentionedUser user : info.actions) {
                        if(TextUtils.isEmpty(user.title)) {
                            MessageCenterActions.handleMessageAction(context, user.action, "", type);
                            info.readStatus = 1;
                            notifyDataSetChanged();
                            break;
                        } else {
                            MessageCenterActions.handleLinkAction(context, user.action);
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置Item的长按事件
     */
    private void setItemLongClick(final MessageRecyclerViewHolder holder) {
        // Stores the adapter position at the moment of the press, then shows a one-entry sheet
        // that reports back to this adapter. Returning true consumes the long press.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                selectedPosition = holder.getAdapterPosition();
                new ActionSheetDialog(context, new String[]{context.getString(R.string.delete)}, MessageRecyclerViewAdapter.this, true).show();
                return true;
            }
        });
    }

    /**
     * show the dialog when click the followed button
     */
    private void showUnfollowDialog(final MessageRecyclerViewHolder holder){
        // Builds a confirmation dialog whose cancel button does nothing. The confirm button checks
        // the network again, because it may have dropped since the follow button was clicked.
        String unfollowMessageDes = context.getString(R.string.unfollow_message_desc);
        String unfollowStr = context.getString(R.string.personal_center_more_btn_remove_follower);
        new CommonDialog.AlertDialogBuilder(context).setTitle("").setMessage(unfollowMessageDes)
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton(unfollowStr,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                boolean isNetAvailable = NetworkUtils.isNetworkAvailable(context);
                if(!isNetAvailable) {
                    ToastUtil2.show(R.string.personal_center_no_network);
                } else {
                    // unfollowUserAt reads the holder's adapter position again at this point, so
                    // the row it acts on is the one at confirm time.
                    unfollowUserAt(holder);
                }
            }
        }).create().show();

    }

}
