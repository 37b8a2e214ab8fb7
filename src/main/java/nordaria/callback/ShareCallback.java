/*
 * An ActionHandler that also carries an int share display type through a plain setter and getter;
 * the type stays 0 until setShareType is called.
 */
package nordaria.callback;

import android.content.Context;

import nordaria.action.ActionHandler;

/**
 * Description: 分享面板的处理者: 在ActionHandler之上记下分享的展示类型(ShareActivity的SHARE_SHOW_TYPE:
 * 0普通, 1主题, 3模板, 4酷相册, 5模板作品集, 6邀请).
 */
public abstract class ShareCallback<T> extends ActionHandler<T> {

    private int shareType;

    public ShareCallback(Context context) {
        super(context);
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getShareType() {
        return shareType;
    }
}
