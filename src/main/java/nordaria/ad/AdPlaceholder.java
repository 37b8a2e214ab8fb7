package nordaria.ad;

import com.dalneno.adSdk.adPlatform.NativeAdItem;

/**
 * A slot for an ad in a list of videos: it holds the native ad once one was taken from the loader,
 * and stays empty while none is at hand.
 */
public class AdPlaceholder {
    public NativeAdItem nativeAdItem;
}
