/*
 * Builds the native ad loader for this package; the switch constant is 3, so createLoader returns
 * a new MtgNativeLoader bound to the given context on every call.
 */
package nordaria.loader;

import android.content.Context;

public class AdLoaderFactory {
    public static AdLoader createLoader(Context context) {
        AdLoader loader = null;
        // The supply platform is fixed: 1 and 2 select Facebook, 3 selects MTG.
        switch (3) {
            case 1:
            case 2:
                loader = new FacebookNativeLoader(context);
                break;
            case 3:
                loader = new MtgNativeLoader(context);
                break;
            default:
                break;
        }
        return loader;
    }
}
