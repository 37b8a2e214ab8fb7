package nordaria.nativead;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import nordaria.adloader.AdItemBase;

/**
 * Debug builds only (AdDebugConfig.debugPlatformEnabled): the last platform in the list. It takes
 * whatever config no other platform took and logs it, so a developer sees which configs went
 * unserved; the format then fails as unsupported.
 */
public class DebugPlatformHandler extends AdItemBase {

    @Override
    public boolean isThisTypeAd(Object config) {
        Log.d("DebugPlatformHandler", "unserved ad config: " + config);
        return config != null;
    }

    @Override
    public boolean checkPermission(Context context) {
        return true;
    }

    @Override
    public ArrayList<String> getAdFillUrls(Object config) {
        return new ArrayList<String>();
    }

    @Override
    public ArrayList<String> getAdShowUrls(Object config) {
        return new ArrayList<String>();
    }
}
