/*
 * Comment presenter that forwards add, like, reply and delete to an internal RemotePresenter built
 * with the same context and view. It differs from AccountPresenter in two places. removeComment
 * does nothing, and loadComments calls WallpaperBridge.applyIfConnected with no network check.
 * isLoggedIn reflects WallpaperBridge.isVideoPaperEnabled.
 */
package nordaria.presenter2;

import android.content.Context;

import com.dalneno.corelib.bean.Comment;
import com.dalneno.videopaper.activity.presenter.CommentCallback;
import com.dalneno.videopaper.activity.presenter.CommentPresenter;

import nordaria.wallpaper2.WallpaperBridge;

public class ProxyPresenter extends CommentPresenter
{

    RemotePresenter mRemotePresenter;

    public ProxyPresenter(Context context, CommentCallback mCommentView) {
        super(context, mCommentView);
        mRemotePresenter = new RemotePresenter(context,mCommentView);
    }

    @Override
    public boolean isLoggedIn() {
        return WallpaperBridge.isVideoPaperEnabled();
    }

    /**
     * Ignored here; AccountPresenter is the variant that opens the report screen.
     */
    @Override
    public void removeComment(long commentId) {

    }

    @Override
    public void addComment(String resId, String comment,String remindUids,long parentId,long toUid) {
        mRemotePresenter.addComment(resId,comment,remindUids,parentId,toUid);
    }

    @Override
    public void likeComment(String comment_id,long uid) {
        mRemotePresenter.likeComment(comment_id,uid);
    }

    @Override
    public void replyToComment(String comment_id,Comment comment) {
        mRemotePresenter.replyToComment(comment_id,comment);
    }

    @Override
    public void deleteComment(String comment_id,Comment comment) {
        mRemotePresenter.deleteComment(comment_id,comment);
    }

    @Override
    public void loadComments(Context context) {
        WallpaperBridge.applyIfConnected(context);
    }
}
