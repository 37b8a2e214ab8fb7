package nordaria.nativead;

import android.content.Context;

import com.dalneno.adSdk.request.RequestResult.SdkAdItem;

import java.util.ArrayList;

import nordaria.adloader.AdItemBase;

/**
 * The Tuia interactive-ad network, registered last and only when AdDebugConfig enables it. The
 * network is not part of this build: it takes the outside-network configs left over and every
 * format fails at once.
 */
public class TuiaAd extends AdItemBase {

    @Override
    public boolean isThisTypeAd(Object config) {
        return config instanceof SdkAdItem;
    }

    @Override
    public boolean checkPermission(Context context) {
        return true;
    }

    @Override
    public ArrayList<String> getAdFillUrls(Object config) {
        return ((SdkAdItem) config).filtrackUrls;
    }

    @Override
    public ArrayList<String> getAdShowUrls(Object config) {
        return ((SdkAdItem) config).imptrackUrls;
    }
}
