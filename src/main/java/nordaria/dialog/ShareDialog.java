/*
 * Share panel built on ActionSheetDialog. Its rows are the fixed platform names followed by the
 * titles from handler.getItems(0). A tapped row index is routed back to the handler. Indices below
 * the number of SharePlatform values go to handler.onShare with a main-looper Handler; later
 * indices pick an ActionItem by offset and dispatch on its action code. With a null handler the
 * sheet shows only the platform names, and taps do nothing.
 */
package nordaria.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import nordaria.action.ActionHandler;
import nordaria.common.SharePlatform;
import nordaria.item.ActionItem;

/**
 * Description: 详情页的分享面板: 先列出分享平台, 再列出操作项(由ActionHandler提供).
 * 点平台交给 handler.onShare(序号为平台), 点操作项按其动作交给 handler.
 */
public class ShareDialog<T> extends ActionSheetDialog {

    private static final String[] PLATFORM_NAMES = {"微信好友", "朋友圈", "QQ好友", "QQ空间", "新浪微博"};

    public ShareDialog(final Context context, final T item, final ActionHandler<T> handler) {
        super(context, titles(handler), new ItemListener() {
            @Override
            public void onItemClick(int index, String text) {
                if (handler == null) {
                    return;
                }
                SharePlatform[] platforms = SharePlatform.values();
                // For example, with five platform values, index 6 reaches the item list at
                // position 1.
                if (index < platforms.length) {
                    handler.onShare(true, context, new Handler(Looper.getMainLooper()), index, item);
                    return;
                }
                // getItems(0) is called again here, so its list has to keep the same order it had
                // when the titles were built.
                ActionItem action = handler.getItems(0).get(index - platforms.length);
                switch (action.action) {
                    case ActionHandler.ACTION_SELECT:
                        handler.onSelect(context, item);
                        break;
                    case ActionHandler.ACTION_HIDE_WATERMARK:
                        handler.onHideWatermark(context, item);
                        break;
                    case ActionHandler.ACTION_UNLIKE:
                        handler.onUnlike(context, item);
                        break;
                    // Any other action code is passed through to onDownload as is.
                    default:
                        handler.onDownload(context, action.action, item);
                        break;
                }
            }
        }, true);
    }

    private static String[] titles(ActionHandler<?> handler) {
        List<String> titles = new ArrayList<String>();
        for (String name : PLATFORM_NAMES) {
            titles.add(name);
        }
        // A null handler or a null item list leaves only the platform names.
        List<ActionItem> items = handler == null ? null : handler.getItems(0);
        if (items != null) {
            for (ActionItem a : items) {
                titles.add(a.title);
            }
        }
        return titles.toArray(new String[0]);
    }
}
