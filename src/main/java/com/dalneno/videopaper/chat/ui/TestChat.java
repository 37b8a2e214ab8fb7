/*
 * Shows a one-to-one text chat built on the Hyphenate chat client. onCreate reads the chat
 * partners from the launching Intent and closes the screen when the chat username is missing. It
 * then looks up the conversation, wires the send button and input watcher, and queues a LoadTask.
 * loadMessages turns the stored history into ChatItem rows in the shared messages list. The
 * Activity is registered as a message listener from onResume until onDestroy, and the send button
 * posts the trimmed input as a text message.
 */
package com.dalneno.videopaper.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import nordaria.common.TaskExecutor;
import com.dalneno.videopaper.chat.R;
import com.dalneno.videopaper.chat.adapter.ChatMessageAdapter;
import com.dalneno.videopaper.chat.model.ChatItem;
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

public class TestChat extends Activity implements View.OnClickListener, EMMessageListener{
	public static String EXTRA_CHAT_USERNAME = "chatusername";
	public static String EXTRA_YOUR_USERNAME = "yourusername";
	public static String EXTRA_REAL_NICKNAME = "realnickname";
	public static String EXTRA_MYSELF_AVATAR = "myself_avatar";
	public static String EXTRA_YOURSELF_AVATAR = "yourself_avatar";
    
    private EMMessageListener messageListener;
    
    String chatUsername = null;
    private String yourUsername = null;
    String realNickname = null;
    
    EMConversation conversation = null;
    
    TextView chatListName;
    ListView messageListView;
    ChatMessageAdapter adapter;
    List<ChatItem> messages = new ArrayList<>();
    final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");         
    
    int pageSize = 30;
    private EditText inputEditText;
    TextView sendButton;
    Handler handler = new MessageHandler2(this);
    boolean hasMoreMessages = false;
    
    /**
     * Raw batch from the most recent loadMessages call; null until the first load.
     */
    List<EMMessage> loadedMessages = null;

    // Loads up to count messages of the conversation from the local database into the item list
    static void loadMessages(TestChat chat, ChatItem anchor, int count, LoadCallback callback) {
        int index = 0;
        // getConversation can return null when no conversation exists yet, and in that case
        // nothing is loaded and the callback is not called.
        if (chat.conversation != null) {
            if (true) {
                // The batch is read starting from the conversation's last message, so a
                // conversation with no messages yields an empty batch.
                if (chat.conversation.getLastMessage() == null) {
                    chat.loadedMessages = new ArrayList<>();
                } else {
                // The database read returns up to count messages older than the last message, and
                // the last message is then appended after them, so the batch can hold count + 1
                // entries.
                chat.loadedMessages = chat.conversation.loadMoreMsgFromDB(chat.conversation.getLastMessage().getMsgId(), count);
                chat.loadedMessages.add(chat.conversation.getLastMessage());
                }
            } else {
                chat.loadedMessages = chat.conversation.loadMoreMsgFromDB(((ChatItem) null).getMsgId(), count);
            }
            if (chat.loadedMessages != null && chat.loadedMessages.size() < count) {
                chat.hasMoreMessages = true;
            }
            if (true) {
                for (; index < chat.loadedMessages.size(); index++) {
                    ChatItem item = new ChatItem();
                    EMMessage message = chat.loadedMessages.get(index);
                    String msgId = message.getMsgId();
                    long msgTime = message.getMsgTime();
                    // Only messages with a text body are shown; any other body type is
                    // skipped.
                    if (!(message.getBody() instanceof EMTextMessageBody)) {
                        continue;
                    }
                    EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                    // Direction is decided by comparing the sender with chatUsername: a match
                    // becomes type 1 with sent content, anything else type 2 with received
                    // content.
                    if (message.getFrom().equals(chat.chatUsername)) {
                        item.setType(1);
                        item.setSentContent(body.getMessage());
                    } else {
                        item.setType(2);
                        item.setReceivedContent(body.getMessage());
                    }
                    item.setMsgId(msgId);
                    // Each row's time uses the shared year-month-day, 24-hour pattern.
                    item.setTime(chat.dateFormat.format(new Date(msgTime)));
                    // Rows keep the order of the batch, so the appended last message ends up as
                    // the final row.
                    chat.messages.add(item);
                }
            } else {
                for (int i = chat.loadedMessages.size() - 1; i >= 0; i--) {
                    ChatItem item = new ChatItem();
                    EMMessage message = chat.loadedMessages.get(i);
                    String msgId = message.getMsgId();
                    long msgTime = message.getMsgTime();
                    EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                    if (message.getFrom().equals(chat.chatUsername)) {
                        item.setType(1);
                        item.setSentContent(body.getMessage());
                    } else {
                        item.setType(2);
                        item.setReceivedContent(body.getMessage());
                    }
                    item.setMsgId(msgId);
                    item.setTime(chat.dateFormat.format(new Date(msgTime)));
                    chat.messages.add(0, item);
                }
            }
            // The callback runs on the same thread that called loadMessages, only after every row
            // has been added.
            if (callback != null) {
                callback.onLoaded();
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_chat_private);
    	// Without an Intent or with an empty chat username the Activity finishes and returns
    	// before any view or listener is set up.
    	if (getIntent() != null) {
    		chatUsername = getIntent().getStringExtra(EXTRA_CHAT_USERNAME);
    		yourUsername = getIntent().getStringExtra(EXTRA_YOUR_USERNAME);
    		realNickname = getIntent().getStringExtra(EXTRA_REAL_NICKNAME);
    		if (TextUtils.isEmpty(chatUsername)) {
    			finish();
    			return;
    		}
    	} else {
    		finish();
    		return;
    	}
    	// The same reference is passed to addMessageListener and removeMessageListener so the
    	// removal matches the registration.
    	messageListener = this;
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    	// The conversation is keyed by yourUsername, while chatUsername is used only to decide
    	// message direction.
    	conversation = EMClient.getInstance().chatManager().getConversation(yourUsername);
    	
    	chatListName = (TextView)findViewById(R.id.chat_list_name);
    	inputEditText = (EditText)findViewById(R.id.chat_content);
    	sendButton = (TextView)findViewById(R.id.chat_send_btn);
    	messageListView = (ListView)findViewById(R.id.chat_listview);
    	
    	sendButton.setOnClickListener(this);
    	inputEditText.addTextChangedListener(new InputTextWatcher(this));
    	// The initial history load is queued only after the views and listeners exist.
    	TaskExecutor.execute(new LoadTask(this));
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

	@Override
	public void onMessageReceived(List<EMMessage> msgs) {
		// Incoming messages are only logged; the list is not updated here.
		Log.e("====", "====onMessageReceived");
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> msgs) {
		
	}

	@Override
	public void onMessageRead(List<EMMessage> msgs) {
		
	}

	@Override
	public void onMessageDelivered(List<EMMessage> msgs) {
		
	}

	@Override
	public void onMessageRecalled(List<EMMessage> msgs) {
		
	}

	@Override
	public void onMessageChanged(EMMessage msg, Object change) {
		
	}
	
	@Override
	public void onClick(View v) {
		if (v == sendButton) {
			String content = inputEditText.getText().toString().trim();
			// The message is addressed to yourUsername, the same id the conversation was opened
			// with.
			EMMessage msg = EMMessage.createTxtSendMessage(content, yourUsername);
			inputEditText.setText("");
			if (msg != null) {
				// The status callback is attached before sendMessage so it receives the updates
				// for this send, and it is given the sent text.
				msg.setMessageStatusCallback(new SendStatusCallback(this, content));
				EMClient.getInstance().chatManager().sendMessage(msg);
			}
		}
	}
}
