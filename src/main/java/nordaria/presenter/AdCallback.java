/*
 * Events a presenter reports while loading, showing and closing a video ad.
 */
package nordaria.presenter;

public interface AdCallback {
    void onLoadSuccess();

    void onAdReady();

    void onLoadFailed(int code, String message);

    void onAdShow();

    void onAdClose(boolean completed, String message, float amount);

    void onShowFail(String message);

    void onAdClick();
}
