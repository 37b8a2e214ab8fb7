/*
 * Base for the actions a detail page offers on one item of type T. Subclasses supply the menu
 * items for a type and handle permission, share and download. Select, hide-watermark and unlike
 * pass through record(), which keeps the action code and item that getLastAction and getLastItem
 * return.
 */
package nordaria.action;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.List;

import nordaria.intent.IntentHandler;
import nordaria.item.ActionItem;

/**
 * Description: 详情页上对一项内容的操作: 菜单、授权、分享、下载、选用、去水印、取消喜欢.
 * 选用/去水印/取消喜欢在基类里记下最近一次操作, 子类在此之上完成实际处理.
 */
public abstract class ActionHandler<T> extends IntentHandler {

    public static final int ACTION_SELECT = 1;
    public static final int ACTION_HIDE_WATERMARK = 2;
    public static final int ACTION_UNLIKE = 3;

    protected final Context context;
    /**
     * Stays 0 until the first recorded action, since the action codes start at 1.
     */
    private int lastAction;
    private T lastItem;

    public ActionHandler(Context context) {
        this.context = context;
    }

    public abstract List<ActionItem> getItems(int type);

    public abstract boolean onPermission(Context context, boolean permissionSite, int permissionMode, T item);

    public abstract boolean onShare(boolean shareSite, Context context, Handler handler, int shareMode, T item);

    public abstract boolean onDownload(Context context, int downloadQuality, T item);

    /**
     * Records even a null item, replacing the earlier one, and returns false only then; an
     * override of onSelect and the like that skips super leaves the last action unchanged.
     */
    private boolean record(int action, T item) {
        lastAction = action;
        lastItem = item;
        Log.d("ActionHandler", "action " + action + " on " + item);
        return item != null;
    }

    public boolean onSelect(Context context, T item) {
        return record(ACTION_SELECT, item);
    }

    public boolean onHideWatermark(Context context, T item) {
        return record(ACTION_HIDE_WATERMARK, item);
    }

    public boolean onUnlike(Context context, T item) {
        return record(ACTION_UNLIKE, item);
    }

    public int getLastAction() {
        return lastAction;
    }

    public T getLastItem() {
        return lastItem;
    }
}
