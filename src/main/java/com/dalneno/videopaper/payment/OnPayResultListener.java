package com.dalneno.videopaper.payment;

/**
 * 支付回调
 */
public interface OnPayResultListener {
    /**
     * 支付结果
     * @param result
     */
    void onPayResult(PayResult result);
}
