// Stand-in for the Baidu native ad SDK, under the names the project code uses (nordaria.ad); not served, it has no ads.
package nordaria.ad;

import android.content.Context;

import java.util.List;

public class NativeAdLoader {

    public interface NativeAdCallback {
        void onNativeLoad(List<NativeAdData> ads);

        void onNativeFail(NativeAdError error);
    }

    private final String adPlaceId;
    private final NativeAdCallback callback;

    public NativeAdLoader(Context context, String adPlaceId, NativeAdCallback callback) {
        this.adPlaceId = adPlaceId;
        this.callback = callback;
    }

    /** There are no ads: the callback hears the failure at once. */
    public void load(NativeAdRequest request) {
        callback.onNativeFail(new NativeAdError("no ad for " + adPlaceId));
    }
}
