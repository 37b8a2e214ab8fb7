/*
 * Holds a load-more footer's status, and in convert shows at most one of the subclass's loading,
 * failed and end child views to match it. STATUS_DEFAULT hides all three.
 */
package nordaria.loadmore;

import android.view.View;

/**
 * Description: 列表底部"加载更多"的视图: 按状态显示加载中、加载失败或已到底其中之一
 */
public abstract class BaseLoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int status = STATUS_DEFAULT;

    public abstract int getLayoutResId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    /**
     * Any int is accepted; a value outside the four constants hides all three views, as
     * STATUS_DEFAULT does.
     */
    public void setLoadMoreStatus(int status) {
        this.status = status;
    }

    public int getLoadMoreStatus() {
        return status;
    }

    /** 按当前状态设置footer中三个子视图的可见性 */
    public void convert(View footer) {
        show(footer, getLoadingViewId(), status == STATUS_LOADING);
        show(footer, getLoadFailViewId(), status == STATUS_FAIL);
        show(footer, getLoadEndViewId(), status == STATUS_END);
    }

    private static void show(View footer, int id, boolean visible) {
        // An id not found in the footer is skipped, and hidden views use GONE so they take no
        // space.
        View v = footer.findViewById(id);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
