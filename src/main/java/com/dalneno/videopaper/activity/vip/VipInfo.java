/*
 * Data holder for the user's VIP and super VIP membership: expiry date strings plus expired flags,
 * which callers negate into the active flags stored in AppPreferences.
 */
package com.dalneno.videopaper.activity.vip;

/**
 *
 * Vip会员信息
 */
public class VipInfo {

    /**
     * Vip会员的过期时间
     */
    public String vipExpireDate;
    /**
     * Vip会员是否过期
     */
    public boolean expired;

    /**
     * 超级Vip会员的过期时间
     */
    public String superVipExpireDate;
    /**
     * 超级会员的是否过期
     */
    public boolean superExpired;

    public VipInfo(String vipExpireDate, boolean expired, String superVipExpireDate, boolean superExpired) {
        this.vipExpireDate = vipExpireDate;
        this.expired = expired;
        this.superVipExpireDate = superVipExpireDate;
        this.superExpired = superExpired;
    }
}
