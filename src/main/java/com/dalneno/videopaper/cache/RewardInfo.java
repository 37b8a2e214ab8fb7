package com.dalneno.videopaper.cache;

/**
 * The user's reward gold (悬赏金币) account, as the server returns it (fastjson bean): the balance
 * that can be withdrawn, the settled income and the income still expected. The amounts are text as
 * the server formats them; balance must parse as a number.
 */
public class RewardInfo {
    /** 可提现余额 */
    public String balance;
    /** 已结算收入 */
    public String settleIncome;
    /** 预计收入 */
    public String expectIncome;
}
