/*
 * Builds and drives a bottom popup that lists a media item's comments and lets the user write new
 * comments or replies, with @-mentions of followed users. show builds the view once through
 * createView, then reloads the adapter for the current detail's resId; the adapter's load
 * callbacks update the count text and report counts to the PopupCallback. Typed mentions are
 * tracked in atUsers as "@id" to "@nickname" pairs and swapped back to ids in sendComment. Layout
 * changes that move the bottom edge by 200 pixels or more are taken as the soft keyboard opening
 * or closing, which resizes the list, resets or restores the reply hint and sets the keyboard flag
 * that onReplyClick and onAtClick read. show does nothing until setDetail has supplied an item,
 * and the click handlers assume setPresenter has been called.
 */
package nordaria.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.Comment;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemLongClickListener;
import com.dalneno.corelib.rv.OnDataChangeListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.widget.TaggedEditText;
import com.dalneno.videopaper.activity.comment.CommentAdapter;
import com.dalneno.videopaper.activity.comment.DimPopupWindow;
import com.dalneno.videopaper.activity.presenter.CommentCallback;
import com.dalneno.videopaper.activity.presenter.CommentPresenter;
import com.dalneno.videopaper.activity.view.FollowUserListView;

import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.common.ToastUtil2;
import nordaria.dialog.ActionSheetDialog;
import nordaria.event.EventBus;
import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;
import nordaria.model.FollowUser;
import nordaria.stat.CvConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import video.plugin.felink.com.lib_videodetail.R;

public class CommentPopup implements CommentCallback {
	/**
	 * Mode values read by createView, sendComment, setHintText, onAtClick and onCommentLongClick;
	 * only MODE_APP keeps the @ button and the long-press menu, and MODE_PLUGIN_COMMENT_DISABLE
	 * forwards input taps to the host instead of letting the user type.
	 */
	public static final int MODE_PLUGIN_COMMENT_DISABLE = 1;
	public static final int MODE_PLUGIN_COMMENT_ENABLE = 2;
	public static final int MODE_APP = 3;
    
    /**
     * Read while createView runs, so setMode must be called before the first show to affect the
     * button and input setup; later changes only affect the per-call checks.
     */
    public int mode = MODE_APP;
	public ImageView atButton;
    /**
     * Optional context for the long-press ActionSheetDialog; when null, the constructor's context
     * is used.
     */
    private Context appContext;

	protected CommentAdapter adapter;

	private RecyclerView recyclerView;

    private TextView totalCountView;

	private DimPopupWindow popupWindow;

    private LoadStateView loadStateView;

    /**
     * Comment id looked for after each data load; it stays 0 until setPendingComment is called.
     */
    private long pendingCommentId;

    protected MediaItem detail;

    /**
     * A non-null value makes sendComment send a reply; the value is cleared when the keyboard
     * closes unless skipNextAt is set.
     */
    protected Comment replyTarget;

	/**
	 * Keys are "@" plus user id and values "@" plus nickname; entries whose nickname text
	 * disappears from the input are pruned while typing, and all entries are cleared after a send.
	 */
	protected HashMap<String, String> atUsers = new HashMap<String, String>();

    public TaggedEditText commentInput;

    /**
     * Inferred from layout changes, not queried from the input method.
     */
    private boolean softKeyboardShown = false;

    /**
     * Keyboard height in pixels, taken from the first qualifying layout change and kept
     * afterwards; 0 means unknown, and adjustHeight does nothing then.
     */
    private int softHeight = 0;

    private FollowUserListView followUserList;

    /**
     * Set when @ is pressed during a reply, so the next keyboard-hide event keeps replyTarget and
     * the reply hint.
     */
    private boolean skipNextAt = false;

    /**
     * When true, the next load that finds pendingCommentId also opens a reply to that comment; it
     * is reset after one use.
     */
    private boolean scrollPending = false;

    /**
     * getViewParent anchors the popup, and onInputAction receives 0 for input or send taps and 3
     * for @ taps outside MODE_APP. onCommentCountChanged gets the loaded total, or 0 after a
     * successful load finish.
     */
    public interface PopupCallback {
        View getViewParent();
        boolean isLoggedIn();
        boolean canManageComments();
        boolean isOwnComment(long userId);
        void openUserProfile(Context context, long userId);
        void onCommentCountChanged(int type);
        void onInputAction(int action);
        String getSessionId();
    }

    PopupCallback listener;

    public void setMode(int mode) {
        this.mode = mode;
    }

	public CommentPopup(Context context, PopupCallback listener) {
        this.context = context;
		this.listener = listener;
	}

    CommentPresenter presenter;

    public void setDetail(MediaItem detail) {
        this.detail = detail;
    }

    public void setPresenter(CommentPresenter presenter) {
        this.presenter = presenter;
    }

    public void setAppContext(Context context) {
        this.appContext = context;
    }

    /**
     * Reloads with the adapter's last arguments, but only while the popup is visible; calls before
     * the first show or after dismissal are ignored.
     */
    public void refreshCount() {
        if (popupWindow != null && popupWindow.isShowing()) {
            if (adapter != null) {
			    adapter.refresh(adapter.getLastArgs());
            }
        }
	}

    private Context context;
	private Context getContext(){
		return context;
	}

	/**
	 * The view is built on the first call only. Every call clears the list and reloads comments
	 * for detail.resId, so a detail set between shows is picked up.
	 */
	public void show(){
        if (detail != null) {

            if (popupWindow == null) {
                createView();
            }

            Analytics.onEvent(getContext(), 11001010,
                    "open");

            if (adapter != null) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
                Bundle bundle = new Bundle();
                bundle.putString("resId", "" + detail.resId);
                adapter.refresh(bundle);
            }
            // Anchored at the bottom of the host's parent view; the window itself fills the
            // screen.
            popupWindow.showAtLocation(listener.getViewParent(), Gravity.BOTTOM, 0, 0);

        }
	}

	public void createView() {

		ViewGroup popupView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.sub_popup_comment, null);

        View sendButton = popupView.findViewById(R.id.btn_comment_send);
        atButton = (ImageView) popupView.findViewById(R.id.btn_comment_at);
        View closeButton = popupView.findViewById(R.id.btn_comment_close);
        totalCountView = (TextView) popupView.findViewById(R.id.tv_comment_total);
        commentInput = (TaggedEditText) popupView.findViewById(R.id.et_comment_input);

        loadStateView = (LoadStateView) popupView.findViewById(R.id.load_state_view_comment);
        loadStateView.setRetryButtonVisibility(View.GONE);
        loadStateView.setBackgroundTransparent();
        loadStateView.setErrorImage(R.drawable.ic_nothing_comment);
        loadStateView.setErrorCause(getContext().getString(R.string.detail_no_comment));
        loadStateView.showState(2);

        View commentList = popupView.findViewById(R.id.box_comment_list);
        int displayWidth = DisplayUtil.getScreenWidth(getContext());
        // The list height is the screen width divided by 1.7648; a 1080-pixel-wide screen gives
        // 611 pixels after truncation. adjustHeight later shrinks and grows this fixed pixel
        // height.
        int heightToShow = (int) (((float) displayWidth) / 1.7648F);

        ViewGroup.LayoutParams lp = commentList.getLayoutParams();
        lp.height = heightToShow;
        commentList.setLayoutParams(lp);

        followUserList = (FollowUserListView) popupView.findViewById(R.id.box_follow_user_list);
        followUserList.setUserItemClickListener(new FollowUserListView.OnUserItemClickListener() {

            @Override
            public void onUserItemClick(FollowUser user) {
                // user is selected, hide it immediately
                followUserList.hide();
                // The chosen user is inserted as a white span "@nickname " with a trailing space.
                SpannableString span = new SpannableString("@" + user.nickName + " ");
                ForegroundColorSpan fcsWhite = new ForegroundColorSpan(Color.parseColor("#ffffff"));

                span.setSpan(fcsWhite, 0, span.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int cursor = commentInput.getSelectionStart();
                Editable text = commentInput.getText();
                int prev = cursor - 1;
                // If the character before the cursor is the @ typed by onAtClick, it is removed
                // first so the mention is not doubled. With "hi @" and the cursor at 4, the @ at 3
                // is deleted and "@Ann " is inserted at 3, giving "hi @Ann ".
                if (cursor > 0 && '@' == text.toString().charAt(prev)) {
                    text.delete(prev, cursor);
                    cursor = prev;
                }
                text.insert(cursor, span);

                // put all at user into the atUsers
                atUsers.put("@" + user.userId, "@" + user.nickName);
            }
        });

        // Followed users are loaded once, when the view is built.
        followUserList.loadUsers();

        popupView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Only the bottom edge is compared: a positive difference means the view grew
                // (keyboard hidden), a negative one that it shrank (keyboard shown). A bottom edge
                // moving from 1920 to 1120 gives -800, so the keyboard is taken as shown.
                int heightDiff = bottom - oldBottom;
                int absDiff = Math.abs(heightDiff);
                // the diff big enough, then this layout change is caused by
                // soft keyboard state change.
                if (absDiff >= 200) {

                    // The height is captured only once, and never on the first layout, where
                    // oldBottom is 0 and the difference would be the whole view height.
                    if (softHeight == 0 && oldBottom > 0) {
                        softHeight = absDiff;
                        followUserList.setSoftHeight(softHeight);
                    }

                    // the soft keyboard was hidden
                    if (heightDiff > 0) {
                        softKeyboardShown = false;
                        // the @ button is clicked, and the soft keyboard is released,
                        if (skipNextAt) {
                            skipNextAt = false;
                            return;
                        }
                        // Otherwise, closing the keyboard abandons any reply in progress.
                        replyTarget = null;
                        setHintText(getContext().getString(R.string.detail_say_something));
                    } else {
                        softKeyboardShown = true;
                        if (replyTarget != null) {
                            setHintText(context.getResources().getString(R.string.video_detail_comment_reply)
                                    + replyTarget.nickName);
                        }
                    }
                    // Both views are resized by softHeight in the direction given by
                    // softKeyboardShown; the follow list only when it is visible.
                    adjustHeight(commentList);

                    if (followUserList.isShowing()) {
                        adjustHeight(followUserList);
                    }
                }
            }
        });

        commentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

                // check if the sendButton state need to be changed
				if (s == null || s.length() < 1) {
					sendButton.setEnabled(false);
				} else {
					sendButton.setEnabled(true);
				}

                // if the input is not end with char @ and if currently the
                // FollowUserListView is displayed, hide it immediately.
                if (s != null && !s.toString().endsWith("@")) {
                    if (followUserList.isShowing()) {
                        followUserList.hide();
                    }
                }

				if (atUsers == null || atUsers.isEmpty()) {
                    return;
                }

                // Removing through the iterator avoids changing atUsers during iteration; only
                // mentions whose "@nickname" still appears somewhere in the text are kept.
                Iterator<Map.Entry<String, String>> iterator = atUsers.entrySet().iterator();
                while (iterator.hasNext()) {
                    String atUserName = iterator.next().getValue();
                    // if this atUser name is not contained by the comment input,
                    // remove the record to ensure the records are updated.
                    if (!s.toString().contains(atUserName)) {
                        iterator.remove();
                    }
                }
			}
		});

        commentInput.setOnSelectionChangedListener(new TaggedEditText.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selEnd, int selStart) {
                if (commentInput.getText().toString().indexOf(selStart) != '@') {
                    if (followUserList.isShowing()) {
                        followUserList.hide();
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        atButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAtClick();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        popupView.findViewById(R.id.comment_float_mark).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});

        recyclerView = (RecyclerView) popupView.findViewById(R.id.recycler_view);
        LinearLayoutManager mgr = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mgr);
        adapter = new CommentAdapter(getContext(), R.layout.item_comment);
        adapter.setResId(listener.getSessionId());
        adapter.setReplyListener(new CommentAdapter.ReplyClickListener() {
            @Override
            public void onReplyClick(long replyTo) {
                listener.openUserProfile(getContext(), replyTo);
            }
        });
        // The lookup is posted to the main thread because it scrolls the RecyclerView.
        adapter.setDataListener(new CommentAdapter.DataLoadListener() {
            @Override
            public void onLoaded() {
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        scrollToCurrentComment();
                    }
                });
            }
        });
        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onLoadMore() {
                if (adapter != null) {
                    adapter.loadMore(adapter.getLastArgs());
                }
            }
        });
        adapter.setOnDataChangeListener(new OnDataChangeListener() {
            @Override
            public void onLoadStart(boolean b) {

            }

            @Override
            public void onLoadFinished(boolean b, boolean success, int i, String message) {
                // A successful finish clears the count text and reports 0; a failure shows only a
                // non-empty message. Either way the state view returns to state 2, the same state
                // createView sets at the start.
                if (success) {
                    totalCountView.setText("");
                    if (listener != null) {
                        listener.onCommentCountChanged(0);
                    }
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil2.show(message);
                    }
                }
                loadStateView.showState(2);
            }

            @Override
            public void onDataLoaded(boolean b, int addCount) {

                // Loaded data replaces the count with the adapter's total and writes it into
                // detail.commentCount, so the host and the stored item agree.
                loadStateView.showState(0);

                totalCountView.setText("" + adapter.getTotalCount());

                detail.commentCount = adapter.getTotalCount();

                if (listener != null) {
                    listener.onCommentCountChanged(detail.commentCount);
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, int id) {
                onReplyClick(position);
            }
        });
        adapter.setOnItemChildClickListener(R.id.iv_comment_avator, new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, int id) {
                // getItem can return null, so the profile opens only for an actual comment.
                Comment comment = adapter.getItem(position);
                if (comment != null) {
                    //switch to user profile page
                    listener.openUserProfile(getContext(), comment.userId);
                }
            }
        });
        adapter.setOnItemChildClickListener(R.id.layout_comment_upvote, new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, int id) {
                Comment comment = adapter.getItem(position);
                if (comment != null) {
                    Log.d("", "isUpvote:" + comment.isUpvote + ",rUserNickName:" + comment.replyUserNickName + "," + comment.upvoteCount);
                    // The current upvote flag picks the presenter call: an upvoted comment goes to
                    // deleteComment, any other to replyToComment, both with the item's resId.
                    if(comment.isUpvote ) {
                        //取消点赞
                        presenter.deleteComment("" + detail.resId , comment);
                    }else {
                        //点赞
                        presenter.replyToComment("" + detail.resId, comment);
                    }
                }
            }
        });
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(ViewGroup parent, View itemView, int position, long id) {
                return onCommentLongClick(position);
            }
        });
        recyclerView.setAdapter(adapter);

		// SOFT_INPUT_ADJUST_RESIZE makes the keyboard shrink popupView, which is what fires the
		// layout listener above.
		popupWindow = new DimPopupWindow.DimPopupBuilder(getContext())
				.anchor(popupView)
				.size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
				.outsideTouchable(true)
				.dismissAlpha(1f)
				.animationStyle(R.style.VideoPaper_Animation_DropDownUp)
				.softInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
				.build();
		
		// Only MODE_APP keeps the @ button.
		if (mode != MODE_APP) {
			atButton.setVisibility(View.GONE);
		}

        // In the comment-disabled plugin mode the input cannot take focus, and a tap reports
        // action 0 to the host instead.
        if (mode == MODE_PLUGIN_COMMENT_DISABLE && null != commentInput) {
            commentInput.setHasClickState(true);
            commentInput.setFocusable(false);
            commentInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( listener != null ){
                        listener.onInputAction(0);
                    }
                }
            });
        }

	}

    /**
     * Needs a fixed pixel height in the layout params, which createView sets for the list. It
     * subtracts softHeight when the keyboard is shown and adds it back when it is hidden, so each
     * show and hide pair returns to the original height.
     */
    private void adjustHeight(View target) {
        if (softHeight > 0) {
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            if (softKeyboardShown) {
                lp.height -= softHeight;
            } else {
                lp.height += softHeight;
            }
            target.setLayoutParams(lp);
        }
    }

    // hide the soft input if it is shown, else open it to reply to the comment.
    private void onReplyClick(int position) {
        // Without a login, presenter.loadComments is called with the context and no reply is
        // started.
        if (!presenter.isLoggedIn()) {
            presenter.loadComments(getContext());
        } else { // when click reply

            // A tap while the keyboard is up only hides it. A tap while it is down sets the reply
            // target, and the layout listener then shows the reply hint as the keyboard opens.
            if (softKeyboardShown) {
                ActivityLauncher.hideKeyboard(commentInput);
            } else {
                // focus to input box for input.
                ActivityLauncher.showKeyboard(commentInput);

                Comment rootComment = adapter.getItem(position);
                if (rootComment != null) {
                    replyTarget = rootComment;
                    setHintText(getContext().getResources().getString(R.string.video_detail_comment_reply)+rootComment.nickName);
                }
            }
        }
    }

    /**
     * Find the position of the pending comment and jump there.
     */
    private void scrollToCurrentComment() {
        // Linear search over the loaded data by comment id; if the pending comment is not loaded,
        // nothing scrolls and scrollPending stays set for a later load.
        List<Comment> data = adapter.getData();
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            Comment comment = data.get(i);
            if (pendingCommentId == comment.commentId) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            if (scrollPending) {
                scrollPending = false;
                onReplyClick(position);
            }
            scrollToPosition(position);
        }
    }

    /**
     * Only stores the target; the scroll and the optional reply happen in scrollToCurrentComment
     * after the next load.
     */
    public void setPendingComment(long commentId, final boolean replyRequired) {
        pendingCommentId = commentId;
        scrollPending = replyRequired;
    }

    private void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Results with this code are expected to carry "user_id" and "user_name" string extras.
     */
    public static final int REQUEST_CODE_COMMENT_SELECT_AT = 1000;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_COMMENT_SELECT_AT == requestCode) {
                if (data != null) {
                    String id = data.getStringExtra("user_id");
                    String name = data.getStringExtra("user_name");
                    // Both extras must be non-empty and the popup visible, or the result is
                    // dropped. The name is inserted at the cursor as plain text, without the
                    // colour span the picker list adds.
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {

                        if (popupWindow == null || !popupWindow.isShowing()) {
                            return;
                        }

                        atUsers.put("@" + id, "@" + name);
                        int cursor = commentInput.getSelectionStart();
                        commentInput.getText().insert(cursor, "@" + name + " ");
                    }
                }
            }
        }
    }

    /**
     * createView must have run first, since popupWindow is only created there.
     */
    public void dismissPopup() {
        popupWindow.dismiss();
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Only MODE_APP opens the item menu; the method returns false in every case.
     */
    public boolean onCommentLongClick(int position) {
        if (mode == MODE_APP) {
            Comment rootComment = adapter.getItem(position);
            if (rootComment != null) {
                showItemMenu(rootComment);
                return false;
            }
        }
        return false;
    }

    public void sendComment() {
        // Checks run in order: the disabled mode forwards action 0 to the host, a presenter
        // without a login goes to loadComments, and text is sent only when the host also reports a
        // login. Empty text sends nothing.
        if (mode == MODE_PLUGIN_COMMENT_DISABLE) {
            if (null != listener) {
                listener.onInputAction(0);
            }
        } else if (!presenter.isLoggedIn()) {
            presenter.loadComments(context);
        } else if (listener.isLoggedIn()) {

            String content = commentInput.getText().toString();
            if (!TextUtils.isEmpty(content)) {

                // -1 marks a top-level comment; for a reply the root id is the target comment's id
                // and the reply id is its author's user id.
                long rootId = -1;
                long replyId = -1;
                // adding reply comment
                if (replyTarget != null) {
                    rootId = replyTarget.commentId;
                    replyId = replyTarget.userId;
                    Analytics.onEvent(getContext(),
                            11001010, "reply");
                } else {
                    // adding new comment
                    Analytics.onEvent(getContext(),
                            11001010, "add");
                }
                Analytics.onEvent(getContext(),
                        20001012, "");

                String idStr = "";
                String key = null;
                String value = null;
                // Each visible "@nickname" is replaced by its "@id" key, and every recorded id
                // joins idStr, separated by commas. With {"@12":"@Ann","@34":"@Bob"} and "hi @Ann
                // @Bob", content becomes "hi @12 @34" and idStr becomes "12,34", in HashMap
                // iteration order.
                for (Map.Entry<String, String> entry : atUsers.entrySet()) {
                    key = entry.getKey();
                    value = entry.getValue();
                    if (content.contains(value)) {
                        content = content.replace(value, key);
                    }
                    idStr = TextUtils.isEmpty(idStr) ? idStr + key.replace("@", "") : idStr + "," + key.replace("@", "");
                }
                // Input, mentions, hint and reply target are reset before the presenter is called,
                // so the screen is cleared whatever the send's outcome.
                atUsers.clear();
                commentInput.setText("");
                setHintText(getContext().getString(R.string.detail_say_something));
                replyTarget = null;

                presenter.addComment("" + detail.resId, content, idStr, rootId, replyId);

                // Any exception from the id conversion or the click report is only logged, so it
                // cannot undo the send above.
                try {
                    int itemId = Integer.valueOf(detail.resId);
                    // The click event is submitted only when both config values are non-zero.
                    if ((CvConfig.VPPRESENTERID != 0) && (CvConfig.CVSOURCEMYPAGE != 0)) {
                        CvAnalysis.submitClickEvent(getContext(), CvConfig.VPPRESENTERID, CvConfig.CVSOURCEMYPAGE, itemId, 21);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    @Override
    public void onCommentCountChanged(int type) {

        // Types 1 to 3 reload the list with its last arguments, and types 1 and 2 also publish
        // event_update_comment_complete. Other values are ignored.
        if (type == 1
                || type == 2
                || type == 3) {
            if (adapter != null) {
                adapter.refresh(adapter.getLastArgs());
            }

            if (type == 1 || type == 2) {
                EventBus.getInstance().publish("event_update_comment_complete", null, false);
            }
        }
    }

    @Override
    public void onCommentAdded(Comment comment) {
        if (comment != null) {


            // Clears the upvote flag, lowers the count but never below 0, and then redraws the
            // whole list.
            comment.isUpvote = false;
            comment.upvoteCount--;
            if( comment.upvoteCount < 0 )
                comment.upvoteCount = 0;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCommentDeleted(Comment comment) {
        if (comment != null) {
            // Sets the upvote flag and raises the count with no upper bound, then redraws the
            // list.
            comment.isUpvote = true;
            comment.upvoteCount++;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCommentError(int action, int errcode, String errmsg) {
        if (!TextUtils.isEmpty(errmsg)) {
            ToastUtil2.show(errmsg);
        }
    }

    private void showItemMenu(Comment comment) {

        if (comment != null) {

            String[] menuNames = null;
            // Delete is offered only when the host can manage comments and the current user owns
            // the comment or the item; in every other case the only entry is report.
            if (listener.canManageComments() && (listener.isOwnComment(comment.userId) || listener.isOwnComment(detail.authorId))) {
                menuNames = new String[]{getContext().getResources().getString(R.string.video_detail_delete)};
            } else {
                menuNames = new String[]{getContext().getResources().getString(R.string.video_detail_report)};
            }

            new ActionSheetDialog(appContext != null ? appContext : getContext(), menuNames, new ActionSheetDialog.MenuClickListener() {

                @Override
                public void onMenuClick(int index, String menuName) {

                    // The chosen entry is matched by its displayed string, not by index, so the
                    // menu and this check must use the same string resources.
                    if (getContext().getResources().getString(R.string.video_detail_report).equals(menuName)) {
                        // report this comment
                        Analytics.onEvent(getContext(), 11001010, "report");
                        Analytics.onEvent(getContext(), 20001012, "");

                        // Report passes the comment id to presenter.removeComment; delete below
                        // passes the item's resId and the comment id to presenter.likeComment.
                        presenter.removeComment(comment.commentId);

                    } else if (getContext().getResources().getString(R.string.video_detail_delete).equals(menuName)) {
                        // delete this comment
                        Analytics.onEvent(getContext(), 11001010, "del");

                        presenter.likeComment("" + detail.resId, comment.commentId);
                    }
                }
            }, true).show();
        }
    }

    /**
     * In MODE_PLUGIN_COMMENT_ENABLE the given hint is replaced at once by the recommend hint, so a
     * caller's hint never shows in that mode. The analytics event fires on every call except in
     * the disabled mode.
     */
    public void setHintText(String hint) {

        commentInput.setHint(hint);

        if (mode != MODE_PLUGIN_COMMENT_DISABLE) {
            Analytics.onEvent(getContext(), 25000104, "");
        }

        if (mode == MODE_PLUGIN_COMMENT_ENABLE) {
            commentInput.setHint(R.string.detail_say_something_recommend);
        }
    }

    /**
     * show the followUserList when the @ is clicked.
     */
    public void onAtClick() {
        // Outside MODE_APP the host gets action 3 and no picker opens; in MODE_APP the call is
        // ignored while the picker is already showing.
        if (mode != MODE_APP) {
            if( null != listener ){
                listener.onInputAction(3);
            }
        } else if (!followUserList.isShowing()) { // don't show the list if it is shown yet.

            if (!presenter.isLoggedIn()) {
                presenter.loadComments(getContext());
            } else if (atUsers != null && atUsers.size() >= 10) {
                ToastUtil2.show(R.string.detail_comment_at_user_exceed);
            } else {
                if (replyTarget != null) {
                    // keep the reply target when the soft keyboard is hidden next time.
                    skipNextAt = true;
                }
                // insert the @ character
                int cursor = commentInput.getSelectionStart();
                // The @ goes in before the picker opens; the picker's click handler deletes it
                // again when it inserts the full mention.
                commentInput.getText().insert(cursor, "@");
                // immediately show the followUserList
                followUserList.show(softKeyboardShown ? true : false);
            }
        }
    }

    /**
     * Waits 500 ms on the main thread before opening the keyboard, and does nothing if the view
     * was never built.
     */
    public void showKeyboardDelayed() {
        AppGlobals.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (commentInput != null) {
                    ActivityLauncher.showKeyboard(commentInput);
                }
            }
        }, 500);
    }

}
