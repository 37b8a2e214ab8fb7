/*
 * Comment presenter that runs comment actions off the main thread and reports back to the
 * inherited commentView on the main thread. Add and like call CommentApi on a TaskExecutor thread
 * and then post either a count change or an error, tagged 1 for add and 2 for like. Reply and
 * delete first require WallpaperBridge.isVideoPaperEnabled, then send a SocialApi comment action
 * (1 or 2) and post a view callback only on success. isLoggedIn always returns false, and
 * removeComment and loadComments are empty.
 */
package nordaria.presenter2;

import android.content.Context;

import com.dalneno.corelib.bean.Comment;
import com.dalneno.videopaper.activity.presenter.CommentCallback;
import com.dalneno.videopaper.activity.presenter.CommentPresenter;
import com.dalneno.videopaper.plugin.lib.R;

import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.app.AppGlobals;
import nordaria.remote.CommentApi;
import nordaria.remote.SocialApi;
import nordaria.wallpaper2.WallpaperBridge;

public class RemotePresenter extends CommentPresenter
{
    public RemotePresenter(Context context, CommentCallback mCommentView) {
        super(context, mCommentView);
    }

    @Override
    public void addComment(final String resId, final String comment, final String remindUids, final long parentId, final long toUid) {

        // The API call runs on a TaskExecutor thread; only the view callbacks are moved back to
        // the main thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Response2<Long> addRest =
                        CommentApi.addComment(context, resId, comment, remindUids, parentId, toUid);
                // These defaults cover a null response: with no reply, the error callback gets
                // code -11 and an empty message. The code sits in a one-element array because it
                // may be reassigned below, and the posted Runnable can only capture effectively
                // final locals.
                final int[] code = {-11};
                final StringBuffer buffer = new StringBuffer();

                if (addRest != null) {
                    // On success, the count callback is posted and the early return skips the
                    // error post below.
                    if (addRest.getPageInfo().isSuccess()) {

                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                commentView.onCommentCountChanged(1);
                            }
                        });
                        return;
                    } else {
                        // A failed response supplies the code and message from its page info,
                        // replacing -11 and the empty text.
                        code[0] = addRest.getPageInfo().getCode();
                        buffer.append(addRest.getPageInfo().getMessage());
                    }
                }

                // Reached for a null response or a failed one; action tag 1 marks the error as
                // coming from add.
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        commentView.onCommentError(1, code[0], buffer.toString());
                    }
                });
            }
        });
    }

    @Override
    public void likeComment(final String commentId, final long uid) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Same shape as addComment, except the result is a ListResult and the success and
                // error callbacks are tagged 2.
                final ListResult likeResult = CommentApi.deleteComment(context, commentId, uid);
                final int[] code = {-11};
                final StringBuffer buffer = new StringBuffer();

                if (likeResult != null) {
                    if (likeResult.getPageInfo().isSuccess()) {
                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                commentView.onCommentCountChanged(2);
                            }
                        });
                        return;
                    } else {
                        code[0] = likeResult.getPageInfo().getCode();
                        buffer.append(likeResult.getPageInfo().getMessage());
                    }
                }

                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        commentView.onCommentError(2, code[0], buffer.toString());
                    }
                });
            }
        });
    }

    @Override
    public void replyToComment(final String resId, final Comment comment)
    {
        // With video paper disabled, stopVideoPaper is called and nothing is sent.
        if(!WallpaperBridge.isVideoPaperEnabled()){
            WallpaperBridge.stopVideoPaper(context);
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // resId and the comment id are turned into strings with + "", so a null resId is
                // sent as the text "null". A false result posts nothing, leaving the view
                // unchanged.
                if (SocialApi.sendCommentAction(context,resId + "", comment.commentId + "", 1)) {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            commentView.onCommentDeleted(comment);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void deleteComment(final String resId, final Comment comment)
    {
        // Unlike replyToComment, a disabled state only shows the not-logged-in toast, and it uses
        // the global context rather than this presenter's.
        if(!WallpaperBridge.isVideoPaperEnabled()){
            ToastUtil2.show(AppGlobals.getContext().getString(R.string.you_have_not_login));
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Sends action code 2; as with reply, only a true result reaches the view.
                if (SocialApi.sendCommentAction(context,resId + "", comment.commentId + "", 2)) {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            commentView.onCommentAdded(comment);
                        }
                    });
                }
            }
        });
    }

    /**
     * AccountPresenter and ProxyPresenter answer login checks with their own overrides, so this
     * value is not used by them.
     */
    @Override
    public boolean isLoggedIn() {
        return false;
    }

    /**
     * Neither AccountPresenter nor ProxyPresenter forwards removeComment or loadComments here.
     */
    @Override
    public void removeComment(long commentId) {
    }

    @Override
    public void loadComments(Context context) {
    }
}
