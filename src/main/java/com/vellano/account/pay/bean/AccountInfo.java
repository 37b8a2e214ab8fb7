package com.vellano.account.pay.bean;

/**
 * The payment account of the signed-in user: the coin balance and how the coin is called and
 * valued (PaymentCore.loadAccountInfo).
 */
public class AccountInfo {
    /** unit word of the coin, e.g. "个" */
    public String coinUnit;
    public String coinName;
    public long coinBalance;
    /** coins per yuan */
    public int coinRatio;
}
