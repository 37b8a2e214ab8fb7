/*
 * Receives the native load result started by BaiduAdapter.loadFeedAds and hands the host either a
 * list of FeedAdItem objects or a failure message. One NativeReportListener is shared by all items
 * of a batch, so their click and show reports use this load's tracking URLs with each item's own
 * index.
 */
package nordaria.nativead;

import android.content.Context;

import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.adSdk.request.RequestResult.SdkAdItem;

import nordaria.ad.NativeAdData;
import nordaria.ad.NativeAdError;
import nordaria.ad.NativeAdLoader;

import java.util.ArrayList;
import java.util.List;

public class NativeLoadListener implements NativeAdLoader.NativeAdCallback {
    OnNativeAdLoadListener listener;
    SdkAdItem item;
    Context context;
    BaiduAdapter adapter;

    public NativeLoadListener(BaiduAdapter adapter, OnNativeAdLoadListener listener, Context context, SdkAdItem item) {
        this.adapter = adapter;
        this.listener = listener;
        this.context = context;
        this.item = item;
    }

    @Override
    public void onNativeLoad(List<NativeAdData> ads) {
        // Traced: three ads report fill once with count 3 and become items with indexes 1, 2 and
        // 3. A null or empty list goes to onAdLoadFail instead, with no fill report.
        if ((ads != null) && !ads.isEmpty()) {
            adapter.notifyRequestOkIndexed(adapter, this.context, this.item.filtrackUrls, ads.size());
            ArrayList adItems = new ArrayList<>();
            if ((ads != null) && (ads.size() > 0)) {
                NativeAdItem.ReportListener reportListener = new NativeReportListener(this);
                int index = 1;
                for (NativeAdData data : ads) {
                    FeedAdItem item = new FeedAdItem(data, index++);
                    item.setReportListener(reportListener);
                    adItems.add(item);
                    // Only video items (type 3) get the adapter's view pool, which stays null if
                    // none was set on the adapter.
                    if (item.getAdType() == 3) {
                        item.setViewPool(adapter.getViewPool());
                    }
                }
            }

            this.listener.onAdLoad(adItems);
        } else {

            this.listener.onAdLoadFail("Baidu AD load fail ad is null!");
        }

    }

    @Override
    public void onNativeFail(NativeAdError error) {

        this.listener.onAdLoadFail(error.toString());
    }
}
