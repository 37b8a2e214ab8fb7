/*
 * Receives the outcome of a native ad load: a list of ads, an error code, or a click.
 */
package com.dalneno.adsdk;

import java.util.List;

public interface AdLoadListener {

    void onLoadSuccess(List<NativeAdWrapper> list);

    void onLoadFailed(int errorCode);

    void onAdClicked();
}
