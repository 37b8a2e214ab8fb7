package com.dalneno.videopaper.data;

/**
 * The withdrawal (提现) state of the user's reward gold (fastjson bean): the QQ account it goes to,
 * whether withdrawing is open (status), the base amount withdrawals are multiples of, and after a
 * request, the server's result tip or its message when the request was refused.
 */
public class PutForwardInfo {
    /** status while withdrawing is open */
    public static final int STATUS_ENABLED = 1;

    public String qq;
    public int status;
    public String baseAmount;
    public String resultTip;
    public String message;

    public boolean isEnabled(int status) {
        return status == STATUS_ENABLED;
    }
}
