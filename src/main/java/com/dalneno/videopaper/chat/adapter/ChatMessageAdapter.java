/*
 * Turns a list of ChatItem objects into rows of two layouts, chosen by whether the item was sent.
 * Each row shows its time, its text with emoji rendered by EmojiManager, and a rounded head image
 * loaded by Universal Image Loader. The list is held by reference, so its owner adds messages and
 * then calls notifyDataSetChanged. setAvatars provides the two head image URLs and redraws every
 * row. Every element must be a ChatItem, since each read casts it.
 */
package com.dalneno.videopaper.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dalneno.videopaper.chat.R;
import com.dalneno.videopaper.chat.emoji.EmojiManager;
import com.dalneno.videopaper.chat.model.ChatItem;

import java.util.List;

/**
 * Rows of the private chat: received messages on the left with the other user's head image, sent
 * ones on the right with the user's own.
 */
public class ChatMessageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is held by reference, not copied, so changes to it show up after the next
     * notifyDataSetChanged.
     */
    private final List items;
    private String yourAvatar;
    private String myAvatar;
    private final DisplayImageOptions avatarOptions;

    public ChatMessageAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        // The same default head image is used while loading, for an empty URL and on failure. A
        // recycled row therefore never shows another row's head image, and rows show the default
        // until setAvatars is called. The corner radius is 20 dp in pixels, for example 40 px at
        // density 2.0.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_user_header_default)
                .showImageForEmptyUri(R.drawable.message_user_header_default)
                .showImageOnFail(R.drawable.message_user_header_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer((int) (20 * context.getResources().getDisplayMetrics().density)))
                .build();
    }

    public void setAvatars(String yourAvatar, String myAvatar) {
        this.yourAvatar = yourAvatar;
        this.myAvatar = myAvatar;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make ListView hand back only a recycled row of the same layout.
        // getItemViewType must make the same sent test as getView, or a received row's layout
        // could be reused for a sent message.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is sent and 1 is everything else, so any type other than TYPE_SENT is shown as
        // received.
        return ((ChatItem) items.get(position)).getType() == ChatItem.TYPE_SENT ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatItem item = (ChatItem) items.get(position);
        boolean sent = item.getType() == ChatItem.TYPE_SENT;
        if (convertView == null) {
            // Inflated only when no row can be recycled. The child views are looked up again on
            // every call, since nothing is cached on the row.
            convertView = LayoutInflater.from(context).inflate(sent ? R.layout.item_chat_sent : R.layout.item_chat_received, parent, false);
        }
        TextView timeView = (TextView) convertView.findViewById(R.id.chat_item_time);
        TextView contentView = (TextView) convertView.findViewById(R.id.chat_item_content);
        ImageView avatarView = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
        timeView.setText(item.getTime());
        String content = sent ? item.getSentContent() : item.getReceivedContent();
        // A null message is shown as an empty row rather than being passed on to EmojiManager.
        contentView.setText(content == null ? "" : EmojiManager.getInstance().getEmojiText(context, content));
        ImageLoader.getInstance().displayImage(sent ? myAvatar : yourAvatar, avatarView, avatarOptions);
        return convertView;
    }
}
