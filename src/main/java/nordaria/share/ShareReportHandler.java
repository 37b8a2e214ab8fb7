/*
 * Serves the share panel for MediaItem content. onShare turns the chosen platform index and the
 * item's fields into an explicit intent for ShareActivity and starts it. getItems adds the panel's
 * two detail actions, sharing is allowed only while the network is up, and downloads and incoming
 * intents are not handled here.
 */
package nordaria.share;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dalneno.corelib.R;
import com.dalneno.corelib.bean.MediaItem;

import java.util.ArrayList;
import java.util.List;

import nordaria.callback.ShareCallback;
import nordaria.common.NetworkUtils;
import nordaria.item.ActionItem;
import nordaria.log.ErrorLogger;

/**
 * Description: 分享面板里点了平台后的处理: 把内容(MediaItem的标题/描述、封面、id、作者)交给ShareActivity,
 * 由它调起对应平台的SDK. 平台序号按SharePlatform的顺序(微信好友、朋友圈、QQ好友、QQ空间、微博),
 * 对应ShareActivity的分享类型1到5. 平台之后是详情页的操作项: 下载视频、保存到相册(DetailDelegate处理).
 */
public class ShareReportHandler<T> extends ShareCallback<T> {

    public ShareReportHandler(Context context) {
        super(context);
    }

    @Override
    public List<ActionItem> getItems(int type) {
        List<ActionItem> items = new ArrayList<ActionItem>();
        // The type argument is ignored: every type gets the same two items, each with 0 as its
        // third argument.
        items.add(new ActionItem(ACTION_SELECT, context.getString(R.string.share_action_download), 0));
        items.add(new ActionItem(ACTION_HIDE_WATERMARK, context.getString(R.string.share_action_save_to_album), 0));
        return items;
    }

    @Override
    public boolean onPermission(Context context, boolean permissionSite, int permissionMode, T item) {
        // Only the network state decides this. The other arguments are unused.
        return NetworkUtils.isNetworkAvailable(context);
    }

    @Override
    public boolean onShare(boolean shareSite, Context context, Handler handler, int shareMode, T item) {
        // Any other item type is refused without starting anything.
        if (!(item instanceof MediaItem)) {
            return false;
        }
        MediaItem media = (MediaItem) item;
        try {
            // ShareActivity is named by class name (as ShareHelper does), so that this handler does
            // not link the share SDKs.
            Intent intent = new Intent();
            intent.setClassName(context, "com.dalneno.videopaper.activity.ShareActivity");
            // The panel index is 0-based, so shareMode 2 sends SHARE_TYPE 3.
            intent.putExtra("SHARE_TYPE", shareMode + 1);
            intent.putExtra("SHARE_SHOW_TYPE", getShareType());
            // Each extra falls back when its first choice is null: title then description,
            // thumbUrl then imageUrl, resId then id.
            intent.putExtra("SHARE_DESC", media.title != null ? media.title : media.description);
            intent.putExtra("SHARE_PREVIEW", media.thumbUrl != null ? media.thumbUrl : media.imageUrl);
            intent.putExtra("SHARE_VIDEO_ID", media.resId != null ? media.resId : media.id);
            intent.putExtra("SHARE_VIDEO_USER_NAME", media.userName);
            // Starting an activity from a context that is not an Activity without
            // FLAG_ACTIVITY_NEW_TASK throws, so the flag is added only in that case.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    @Override
    public boolean onDownload(Context context, int downloadQuality, T item) {
        return false;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Every intent is marked consumed, whatever it carries.
        setConsumed(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
