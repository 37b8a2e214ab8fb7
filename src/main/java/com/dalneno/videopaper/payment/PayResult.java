package com.dalneno.videopaper.payment;

import com.dalneno.foregroundpaper.mainbundle.model.DownloadInfo;

import java.util.List;

/**
 * The purchase record the content server returns for one resource (ContentApi.fetchPurchaseInfo).
 */
public class PayResult {
    public long resId;
    public String orderId;
    /** 1 when the current account has bought the resource */
    public int buyState;
    /** the download address the server hands out once the resource is bought (or free for VIP) */
    public String downloadUrl;
    /** for a package: the download address of each bought item, matched by resource id */
    public List<DownloadInfo> downloadInfos;

    /**
     * Bought: buyState 1 or a download address handed out, the same rule PaymentManager uses.
     */
    public boolean isPaid() {
        return buyState == 1 || (downloadUrl != null && downloadUrl.length() > 0);
    }
}
