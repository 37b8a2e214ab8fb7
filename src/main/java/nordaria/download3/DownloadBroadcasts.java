package nordaria.download3;

import android.content.Context;
import android.content.Intent;

import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;

/**
 * Description: 下载状态的广播(本应用内): 任务标识与新状态
 */
public class DownloadBroadcasts {

    public static final String ACTION_DOWNLOAD_STATE_CHANGED = "nordaria.download.STATE_CHANGED";
    public static final String EXTRA_IDENTIFICATION = "identification";
    public static final String EXTRA_STATE = "state";

    /** 下载中的临时文件后缀; 静默下载另用一个, 以免与用户下载的文件混淆 */
    public static String getTempSuffix(boolean silent) {
        return silent ? ".silent.temp" : ".temp";
    }

    public static void sendStateBroadcast(Context context, BaseDownloadInfo info, int state) {
        if (context == null || info == null) {
            return;
        }
        info.setState(state);
        Intent intent = new Intent(ACTION_DOWNLOAD_STATE_CHANGED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_IDENTIFICATION, info.getIdentification());
        intent.putExtra(EXTRA_STATE, state);
        context.sendBroadcast(intent);
    }
}
