/*
 * Creates and attaches a Baidu banner when BaiduAdapter.showBannerAd posts it to a container's
 * thread. It stores the new AdView in the adapter, where onDestroy can reach it. It passes itself
 * to BannerViewListener, which reads the adapter, context, listener and container fields from it.
 */
package nordaria.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.request.RequestResult.SdkAdItem;

public class BannerLoader implements Runnable {
    final BaiduAdapter adapter;
    final Object        adItem;
    final Context context;
    final BannerAdListener listener;
    final ViewGroup container;

    public BannerLoader(BaiduAdapter adapter, Object sdItem, Context context,
                        BannerAdListener bannerListener, ViewGroup bannerContainer) {
        this.adapter = adapter;
        this.adItem = sdItem;
        this.context = context;
        this.listener = bannerListener;
        this.container = bannerContainer;
    }

    @Override
    public void run() {
        final SdkAdItem item = (SdkAdItem)adItem;
        AdSettings.setKey(new String[]{"baidu", "中国"});
        String baiduADID = item.adPid;
        AdView.setAppSid(context, item.appId);
        // Each run replaces the adapter's stored banner, and the listener is attached before the
        // view goes into the layout.
        adapter.setBannerView(new AdView(context, baiduADID));
        adapter.getBannerView().setListener(new BannerViewListener(this, item));
        adapter.notifyRequest(adapter, context, item.reqtrackUrls);
        // Clears the container first, so this banner is its only child.
        container.removeAllViews();
        container.addView(adapter.getBannerView(), BaiduAdapter.getBannerLayoutParams(adapter, context, 20, 3));
    }

}
