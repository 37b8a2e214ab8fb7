/*
 * Reports scan statistics to the server. startScanReport and startScanShow parse a string id and
 * hand it to submitScanReport and submitScanShow. Those post to ScanRequester on a TaskExecutor
 * worker, with act type 1 and 2 respectively. A successful scan report posts
 * event_submit_scan_count to the EventBus on the main thread; the show report's result is ignored.
 * The show path also records analytics and increments the stored scan count.
 */
package nordaria.scanreport;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;

import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.event.EventBus;
import nordaria.log.ErrorLogger;
import nordaria.scan.ScanRequester;

/**
 * 上报系列统计
 */
public class ScanStatistics {

    /**
     * 开始上报扫描
     *
     * @param resId
     * @param shareType
     */
    public static void startScanReport(final Context context, final String resId, final String shareType) {
        try {
            // Long.parseLong throws on a null or non-numeric id such as abc; that is logged and
            // nothing is submitted.
            submitScanReport(context, Long.parseLong(resId), shareType);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 分享上报扫描
     *
     * @param resId
     * @param shareType
     */
    public static void submitScanReport(final Context context, final long resId, final String shareType) {
        // When offline, nothing is sent and no event is posted; there is no retry.
        if (!NetworkUtils.isNetworkConnected(context))
            return;

        // 异步向服务端上报
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ScanRequester.reportScan(context, resId, 1, shareType)) {
                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Built on the main thread so EventBus subscribers get it there;
                                // the id goes back as a string, e.g. 42 becomes "42".
                                Bundle bundle = new Bundle();
                                bundle.putString("resId", "" + resId);
                                EventBus.getInstance().postEvent("event_submit_scan_count", bundle);
                            }
                        });
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    /**
     * 开始扫描显示上报
     */
    public static void startScanShow(final Context context, final String resId, final String shareType) {
        try {
            submitScanShow(context, Long.parseLong(resId), shareType);
        } catch (Exception ignored) {
            ErrorLogger.log(ignored);
        }
    }

    /**
     * 扫描显示上报
     */
    public static void submitScanShow(final Context context, final long resId, final String shareType) {
        if (NetworkUtils.isNetworkConnected(context)) {
            // 异步向服务器后台上报扫描显示统计
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ScanRequester.reportScan(context, resId, 2, shareType);
                    } catch (Exception ignored) {
                        ErrorLogger.log(ignored);
                    }
                }
            });
        }

        // These analytics and the counter below run even when offline, since only the server
        // report is inside the connectivity check; the int cast keeps the low 32 bits, so an id of
        // 4294967297 is sent as 1.
        CvAnalysis.submitPageStartEvent(context, 98030001);
        CvAnalysis.submitShowEvent(AppGlobals.getContext(), 98030001, 0, (int) resId, 21);
        CvAnalysis.submitPageEndEvent(context, 98030001);

        Analytics.submitEvent(context, 23180004);
        Analytics.submitEvent(context, 23180005);

        // 扫一扫增加面板次数
        int scanCnt = SettingsStore.getInstance(context).getScanCount();
        SettingsStore.getInstance(context).setScanCount(scanCnt + 1);
    }
}
