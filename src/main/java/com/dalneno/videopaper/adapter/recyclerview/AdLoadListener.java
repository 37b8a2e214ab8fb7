/*
 * Callbacks an adapter uses to report that a load completed, that it failed with a code, and the
 * load outcome for reporting.
 */
package com.dalneno.videopaper.adapter.recyclerview;

public interface AdLoadListener {

    /** 加载到数据 */
    void onLoadComplete(boolean refresh);

    /** 加载失败 */
    void onLoadFailed(boolean refresh, int code);

    /** 加载结果上报 */
    void onLoadReport(boolean networkSucc, boolean refresh, int code, String failDesc);

}
