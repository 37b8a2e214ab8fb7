/*
 * Relays Baidu banner callbacks to the BannerAdListener held by the BannerLoader that created it,
 * and reports click and fill URLs through that loader's adapter. Closing hides the container and
 * does not notify the listener.
 */
package nordaria.nativead;

import android.graphics.Point;
import android.util.Log;
import android.view.View;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.dalneno.adSdk.request.RequestResult.SdkAdItem;

import org.json.JSONObject;

public class BannerViewListener implements AdViewListener {
    SdkAdItem item;
    BannerLoader loader;
    public BannerViewListener(BannerLoader loader, SdkAdItem item) {
        this.loader = loader;
        this.item = item;
    }


    @Override
    public void onAdClick(JSONObject info) {
        loader.listener.onAdClick();
        // The callback's info carries no touch point here, so the click is reported at (0, 0).
        loader.adapter.reportOnClick(loader.context, item.ctrackUrls, new Point(0, 0));
    }

    @Override
    public void onAdClose(JSONObject info) {
        Log.e("xxx", "onAdClose " );
        loader.container.setVisibility(View.GONE);
    }

    @Override
    public void onAdFailed(String reason) {
        Log.e("xxx", "baidu banner ad fail " + reason);
        loader.listener.onAdFailed(reason);
    }

    @Override
    public void onAdReady(AdView adView) {
        // Fill is reported when the banner is ready, then the listener gets onAdPresent.
        loader.adapter.notifyBannerRequestOk(loader.adapter, loader.context, item.filtrackUrls);
        loader.listener.onAdPresent();
    }

    @Override
    public void onAdShow(JSONObject json) {
        // Marks the adapter's banner as shown on the first show callback; later ones change
        // nothing.
        if(!loader.adapter.isBannerShown()) {
            loader.adapter.setBannerShown(true);
        }
    }

    @Override
    public void onAdSwitch() {
    }
}
