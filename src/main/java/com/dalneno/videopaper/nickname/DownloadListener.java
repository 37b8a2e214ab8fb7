package com.dalneno.videopaper.nickname;

/**
 * Progress and outcome of a WingEffectDownloader download.
 */
public interface DownloadListener {
    void onStart(String tag);

    void onProgress(long total, long current, String tag);

    void onSuccess(WingEffectBean bean);

    /** the archive is there but its rule could not be loaded: code 1 to 4 as loadRule gives, -1 no bean */
    void onFailure(WingEffectBean bean, int code);

    void onError(WingEffectBean bean, Exception e);
}
