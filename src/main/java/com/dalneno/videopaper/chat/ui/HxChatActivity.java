/*
 * One-to-one chat screen built on the Hyphenate EMClient SDK. onCreate reads both usernames, the
 * nickname and the avatars from the Intent, and finishes if either username is empty. It then
 * wires the views and helper listeners, checks the blacklist and starts LoadHistoryTask on
 * TaskExecutor. loadMessages turns text messages stored in the local conversation into chatItems,
 * and initAdapter hands that list once to a ChatMessageAdapter on the ListView. Incoming messages
 * reach onMessageReceived only between onResume and onPause and are forwarded to the Handler;
 * sending starts in onClick and reports through SendCallback.
 */
package com.dalneno.videopaper.chat.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nordaria.common.TaskExecutor;
import nordaria.common.DisplayUtil;
import com.dalneno.videopaper.chat.R;
import com.dalneno.videopaper.chat.adapter.ChatMessageAdapter;
import com.dalneno.videopaper.chat.model.ChatItem;
import com.dalneno.videopaper.chat.view.ChatMoreDialog;
import com.dalneno.videopaper.chat.view.FaceRelativeLayout;
import com.dalneno.videopaper.chat.view.VerticalSwipeRefreshLayout;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HxChatActivity extends Activity implements View.OnClickListener, EMMessageListener {

    /**
     * These are the Intent extra keys read in onCreate. The two username extras are required. For
     * a missing avatar extra, getStringExtra returns null and overwrites the "" default.
     */
    public static String chatUsernameExtra = "chatusername";
    public static String yourUsernameExtra = "yourusername";
    public static String realNicknameExtra = "realnickname";
    public static String myselfAvatarExtra = "myself_avatar";
    public static String yourselfAvatarExtra = "yourself_avatar";

    /**
     * chatUsername is compared with each message's sender to mark it as sent from this side.
     * yourUsername is the peer: it is the conversation id, the send target and the filter for
     * incoming messages.
     */
    String chatUsername = null;
    String yourUsername = null;
    private String realNickname = null;

    VerticalSwipeRefreshLayout refreshLayout;
    ListView messageList;
    List chatItems = new ArrayList();
    ChatMessageAdapter messageAdapter;

    String myselfAvatar = "";
    String yourselfAvatar = "";


    private TextView titleView;
    private ImageView backButton;
    TextView sendButton;
    private EditText contentInput;
    private ImageView moreButton;
    private RelativeLayout titleBar;
    RelativeLayout rootLayout;
    LinearLayout bottomLayout;

    int pageSize = 30;
    final DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    boolean isBlacklisted = false;
    boolean hasMore = true;
    int pendingCount = 0;
    int pendingPosition = 0;
    private EMMessageListener messageListener;
    Handler handler = new MessageHandler(this);
    /**
     * Set by loadMessages when a read returns fewer messages than requested.
     */
    boolean noMoreHistory = false;
    List<EMMessage> loadedMessages = null;

    /**
     * Loads up to {@code count} messages of the conversation from the local database.
     * Without an anchor the newest messages are appended; with one, the messages
     * before it are inserted at the top.
     */
    static void loadMessages(HxChatActivity activity, ChatItem anchor, int count, LoadCallback callback) {
        // A null conversation means there is no local history for the peer. In that case nothing
        // is loaded and the callback is not called.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(activity.yourUsername);
        if (conversation != null) {
            if (anchor == null) {
                if (conversation.getLastMessage() != null) {
                    // The page is read starting from the last message's id, and the last message
                    // is then appended at the end. A first page can therefore hold up to count + 1
                    // entries, for example 31 for count 30.
                    activity.loadedMessages = conversation.loadMoreMsgFromDB(conversation.getLastMessage().getMsgId(), count);
                    activity.loadedMessages.add(conversation.getLastMessage());
                }
            } else {
                activity.loadedMessages = conversation.loadMoreMsgFromDB(anchor.getMsgId(), count);
            }
            // A short read marks the end of history. The appended last message counts toward the
            // size: 29 read messages plus the last one gives 30, which does not set the flag for
            // count 30.
            if (activity.loadedMessages != null && activity.loadedMessages.size() < count) {
                activity.noMoreHistory = true;
            }
            if (anchor == null) {
                if (activity.loadedMessages != null && activity.loadedMessages.size() > 0) {
                    for (int i = 0; i < activity.loadedMessages.size(); i++) {
                        ChatItem item = new ChatItem();
                        EMMessage message = activity.loadedMessages.get(i);
                        String msgId = message.getMsgId();
                        long msgTime = message.getMsgTime();
                        // Only text bodies become ChatItems and other message kinds are skipped,
                        // so chatItems can gain fewer entries than loadedMessages holds.
                        if (!(message.getBody() instanceof EMTextMessageBody)) {
                            continue;
                        }
                        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                        // Messages from chatUsername get type 1 with the text as sent content. Any
                        // other sender gets type 2 with received content.
                        if (message.getFrom().equals(activity.chatUsername)) {
                            item.setType(1);
                            item.setSentContent(body.getMessage());
                        } else {
                            item.setType(2);
                            item.setReceivedContent(body.getMessage());
                        }
                        item.setMsgId(msgId);
                        item.setTime(activity.timeFormat.format(new Date(msgTime)));
                        activity.chatItems.add(item);
                    }
                }
            } else if (activity.loadedMessages != null && activity.loadedMessages.size() > 0) {
                // An older page is walked from its end, and each item is inserted at index 0. This
                // keeps the loaded order above the existing rows: loaded [a, b, c] inserts c, then
                // b, then a, giving [a, b, c, existing...].
                for (int i = activity.loadedMessages.size() - 1; i >= 0; i--) {
                    ChatItem item = new ChatItem();
                    EMMessage message = activity.loadedMessages.get(i);
                    String msgId = message.getMsgId();
                    long msgTime = message.getMsgTime();
                    if (!(message.getBody() instanceof EMTextMessageBody)) {
                        continue;
                    }
                    EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                    if (message.getFrom().equals(activity.chatUsername)) {
                        item.setType(1);
                        item.setSentContent(body.getMessage());
                    } else {
                        item.setType(2);
                        item.setReceivedContent(body.getMessage());
                    }
                    item.setMsgId(msgId);
                    item.setTime(activity.timeFormat.format(new Date(msgTime)));
                    activity.chatItems.add(0, item);
                }
            }
            // The callback runs synchronously on whichever thread called loadMessages.
            if (callback != null) {
                callback.onLoaded();
            }
        }
    }

    static boolean clearHasMore(HxChatActivity activity, boolean value) {
        activity.hasMore = false;
        return false;
    }

    static void initAdapter(HxChatActivity activity) {
        // The adapter is created only once and shares the chatItems list by reference. Later loads
        // only need to notify the existing adapter, which gets the peer's avatar first and this
        // side's second.
        if (activity.messageAdapter == null) {
            activity.messageAdapter = new ChatMessageAdapter(activity, activity.chatItems);
            activity.messageAdapter.setAvatars(activity.yourselfAvatar, activity.myselfAvatar);
            activity.messageList.setAdapter(activity.messageAdapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_private);

        if (getIntent() != null) {
            this.chatUsername = getIntent().getStringExtra(chatUsernameExtra);
            this.yourUsername = getIntent().getStringExtra(yourUsernameExtra);
            this.realNickname = getIntent().getStringExtra(realNicknameExtra);
            this.myselfAvatar = getIntent().getStringExtra(myselfAvatarExtra);
            this.yourselfAvatar = getIntent().getStringExtra(yourselfAvatarExtra);

            if (TextUtils.isEmpty(chatUsername) || TextUtils.isEmpty(yourUsername)) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }

        messageListener = this;

        this.titleView = (TextView) findViewById(R.id.chat_list_name);
        this.contentInput = (EditText) findViewById(R.id.chat_content);
        this.sendButton = (TextView) findViewById(R.id.chat_send_btn);
        this.backButton = (ImageView) findViewById(R.id.common_back_iv);
        this.messageList = (ListView) findViewById(R.id.chat_listview);
        this.titleBar = (RelativeLayout) findViewById(R.id.chat_titlbar);
        this.moreButton = (ImageView) findViewById(R.id.chat_more_btn);
        this.rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        this.bottomLayout = (LinearLayout) findViewById(R.id.bottom_ll);
        this.refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.chat_refreshlaout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.download_state_progress_color));

        // From KitKat on, the title bar's top margin is set to the status bar height so the bar
        // starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            ((RelativeLayout.LayoutParams) titleBar.getLayoutParams()).topMargin = statusBarHeight;
        }

        titleView.setText(realNickname);
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        contentInput.addTextChangedListener(new InputWatcher(this));
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));

        // The chat counts as blacklisted if the peer's name appears in the SDK blacklist. onClick
        // passes this flag to ChatMoreDialog.
        List<String> blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
        if (blackList != null && blackList.size() > 0) {
            for (String username : blackList) {
                if (yourUsername.equals(username)) {
                    isBlacklisted = true;
                }
            }
        }
        // History loading starts only after every view and listener above is set up.
        TaskExecutor.execute(new LoadHistoryTask(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added in onResume and removed in onPause, so this activity receives no
        // messages while it is not in the foreground.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        if (null != messages && messages.size() > 0) {
            for (EMMessage message : messages) {
                // Only messages from the peer are forwarded. Each becomes a Handler message with
                // what 0 and the EMMessage as obj, which moves handling to the thread the Handler
                // was created on.
                if(message.getFrom().equals(yourUsername)){
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = message;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageRead(List<EMMessage> list) {

    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {

    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {

    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回健需要做的事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FaceRelativeLayout mFaceRelativeLayout = (FaceRelativeLayout) this.findViewById(R.id.FaceRelativeLayout);
            // The back key first closes the face panel and consumes the event. Default back
            // handling runs only when hideFacePanel reports there was nothing to hide.
            boolean hideFaceViewFlag = mFaceRelativeLayout.hideFacePanel();
            if (hideFaceViewFlag) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == this.sendButton) {
            // Trimmed input that is empty sends nothing and only posts a scroll to the bottom.
            String content = contentInput.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                // do send msg
                this.contentInput.setText("");
                // The input box is cleared before sending. The typed text travels to SendCallback
                // together with the activity, so the send result can be reported with the message
                // content.
                EMMessage message = EMMessage.createTxtSendMessage(content, yourUsername);
                // send message
                message.setMessageStatusCallback(new SendCallback(this, content));
                EMClient.getInstance().chatManager().sendMessage(message);
            } else {
                handler.post(new ScrollToBottomTask(this));
            }

        } else if (v == backButton) {
            this.finish();
        } else if (v == moreButton) {
            ChatMoreDialog d = new ChatMoreDialog(this);
            d.show();
            // The blacklist state is set on the dialog after show(), and each chosen action goes
            // to MoreDialogListener.
            d.setBlacklisted(isBlacklisted);
            d.setOnActionListener(new MoreDialogListener(this));
        }
    }
}
