package com.dalneno.videopaper.payment;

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

    /**
     * Bought: buyState 1 or a download address handed out, the same rule PaymentManager uses.
     */
    public boolean isPaid() {
        return buyState == 1 || (downloadUrl != null && downloadUrl.length() > 0);
    }
}
