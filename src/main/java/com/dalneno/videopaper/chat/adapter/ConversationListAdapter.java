/*
 * Binds one Conversation per row of item_conversation_list. Time and name are set as text, and the
 * avatar is loaded through Glide with an AvatarTransformation. The content is run through
 * EmojiManager.getEmojiText before display. Holder creation, item count and click listeners come
 * from BaseRecyclerViewAdapter, which calls bindItem for each bound row.
 */
package com.dalneno.videopaper.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dalneno.videopaper.chat.R;
import com.dalneno.videopaper.chat.emoji.EmojiManager;
import com.dalneno.videopaper.chat.model.Conversation;
import com.dalneno.videopaper.chat.model.ItemViewHolder;
import com.dalneno.videopaper.chat.view.transform.AvatarTransformation;

import java.util.List;

public class ConversationListAdapter extends BaseRecyclerViewAdapter {

    private Context context;

    public ConversationListAdapter(Context context, List items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.item_conversation_list;
    }

    @Override
    public final void bindItem(ItemViewHolder holder, int position) {

        // Every element of items must be a Conversation, or this cast throws ClassCastException.
        Conversation conversation = (Conversation) items.get(position);
        TextView timeTv = holder.getTextView(R.id.conversation_time_iv);
        TextView messageTv = holder.getTextView(R.id.conversation_message_iv);
        TextView nameTv = holder.getTextView(R.id.conversation_name_iv);
        ImageView img = (ImageView) holder.getView(R.id.conversation_head_iv);

        timeTv.setText(conversation.getTime());
        nameTv.setText(conversation.getName());
        Glide.with(context).load(conversation.getAvatar()).transform(new BitmapTransformation[]{new AvatarTransformation(context)}).into(img);

        // Null or empty content clears the text explicitly. Without this, a recycled row would
        // keep the previous conversation's message.
        if (!TextUtils.isEmpty(conversation.getContent())) {
            messageTv.setText(EmojiManager.getInstance().getEmojiText(context, conversation.getContent()));
        } else {
            messageTv.setText("");
        }
    }
}
