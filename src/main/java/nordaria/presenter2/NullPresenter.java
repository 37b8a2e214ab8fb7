/*
 * Comment presenter that does nothing. Every action and load is an empty override, so calls are
 * accepted and ignored without touching the network or the view.
 */
package nordaria.presenter2;

import android.content.Context;

import com.dalneno.corelib.bean.Comment;
import com.dalneno.videopaper.activity.presenter.CommentCallback;
import com.dalneno.videopaper.activity.presenter.CommentPresenter;

public class NullPresenter extends CommentPresenter
{
    public NullPresenter(Context context, CommentCallback mCommentView) {
        super(context, mCommentView);
    }

    @Override
    public void addComment(String resId, String comment,String remindUids,long parentId,long toUid) {

    }

    /**
     * Reports logged out on every call; this class holds no state that could change that.
     */
    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void removeComment(long commentId) {

    }

    @Override
    public void likeComment(String commentId,long uid) {

    }

    @Override
    public void replyToComment(String content,Comment feedCommentItem) {

    }

    @Override
    public void deleteComment(String content,Comment feedCommentItem) {

    }

    @Override
    public void loadComments(Context context) {

    }
}
