/*
 * Contract for loaders that fetch ads for a request and report results to a listener.
 */
package nordaria.loader;

import android.support.annotation.NonNull;

import com.dalneno.adsdk.AdLoadListener;

public interface AdLoader {
    void load(@NonNull AdRequest2 request, @NonNull AdLoadListener listener);
}
