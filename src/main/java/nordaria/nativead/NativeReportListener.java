/*
 * Routes click and show reports from feed items through BaiduAdapter's static helpers, using the
 * adapter and tracking URLs of the NativeLoadListener that made the batch.
 */
package nordaria.nativead;

import android.content.Context;
import android.graphics.Point;

import com.dalneno.adSdk.adPlatform.NativeAdItem;

public class NativeReportListener implements NativeAdItem.ReportListener {
    NativeLoadListener loadListener;

    public NativeReportListener(NativeLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void nativeAdOnClicked(Context context, int adIndex, float[] xy) {
        // The cast to int truncates the touch coordinates, so a press at 12.7, 40.2 is reported as
        // (12, 40).
        BaiduAdapter.notifyClick(loadListener.adapter, context, loadListener.item.ctrackUrls, adIndex, new Point((int) xy[0],(int)xy[1]));
    }

    @Override
    public void nativeAdReportOnShow(Context context, int adIndex) {
        BaiduAdapter.notifyShow(loadListener.adapter, context, loadListener.item.imptrackUrls, adIndex);
    }
}
