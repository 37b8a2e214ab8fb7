/*
 * Comment presenter that forwards add, like, reply and delete to an internal RemotePresenter built
 * from the same context and view. Login state and the remaining actions go through
 * WallpaperBridge. isLoggedIn mirrors isVideoPaperEnabled, and removeComment either calls
 * stopVideoPaper or opens the report screen. loadComments shows a no-network toast or calls
 * stopVideoPaper.
 */
package nordaria.presenter2;

import android.content.Context;

import com.dalneno.corelib.bean.Comment;
import com.dalneno.videopaper.activity.presenter.CommentCallback;
import com.dalneno.videopaper.activity.presenter.CommentPresenter;
import com.dalneno.videopaper.plugin.lib.R;

import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.reflect.AppReflectBridge;
import nordaria.wallpaper2.WallpaperBridge;

public class AccountPresenter extends CommentPresenter
{

    /**
     * Receives all four action calls; it shares this presenter's view, so its main-thread
     * callbacks reach the same screen.
     */
    RemotePresenter mRemotePresenter;
    public AccountPresenter(Context context, CommentCallback mCommentView) {
        super(context, mCommentView);
        mRemotePresenter = new RemotePresenter(context,mCommentView);
    }

    @Override
    public void loadComments(final Context context) {
        // When offline, only the toast is shown and WallpaperBridge is not touched.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil2.show(context.getString(R.string.personal_center_no_network));
        } else {
            WallpaperBridge.stopVideoPaper(context);
        }
    }

    @Override
    public boolean isLoggedIn() {
        return WallpaperBridge.isVideoPaperEnabled();
    }

    /**
     * When video paper is disabled, stopVideoPaper is called and no report screen opens. Otherwise
     * the report activity starts for this comment id with type 8.
     */
    @Override
    public void removeComment(long commentId) {
        if(!WallpaperBridge.isVideoPaperEnabled()){
            WallpaperBridge.stopVideoPaper(context);
            return;
        }
        AppReflectBridge.startReportActivityWithType(context,commentId,8);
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
}
