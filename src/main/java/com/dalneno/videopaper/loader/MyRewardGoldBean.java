/*
 * Holds a reward or income record as public fields, with no parsing of its own, plus small helpers
 * for display. The two StringDataChangeYYM methods keep only the text before the first space of a
 * timestamp-like string. isEnable turns an int flag into a boolean.
 */
package com.dalneno.videopaper.loader;

import android.text.TextUtils;

import nordaria.log.ErrorLogger;

public class MyRewardGoldBean {
    public String resultMessage;
    public String dateString;
    public int Enabled;
    public String resName;
    public String iconUrl;
    public String previewUrl;
    public String resId;
    public String InfoStr;
    public String PublishTime;

    public String ServiceInfo;
    public String encourageList;
    public String originalAwards;
    public String heatAwards;
    public String releaseAwards;
    public String expectedEarnings;
    public String encourageDetail;


    public String BaseAmount;
    public String Amount;
    public String Account;
    public String balance;

    public String CreateTime;
    public String expectIncom;
    public String settleIncome;

    /**
     * Splits CreateTime on spaces and returns the first piece, so "A B" gives "A". Null, empty or
     * space-free input gives "", and so does a leading space, because split then yields an empty
     * first element. Any exception is logged, and "" is returned.
     */
    public String StringDataChangeYYM() {
        String ret = "";
        try {
            if (!TextUtils.isEmpty(CreateTime) && CreateTime.contains(" ")) {
                String[] strS = CreateTime.split(" ");
                ret = strS[0];
            }
        } catch (Exception e){
            ErrorLogger.logException(e);
        }
        return ret;
    }

    /**
     * Applies the same first-piece split to the argument instead of the CreateTime field, with the
     * same "" results.
     */
    public String StringDataChangeYYM(String p) {
        String ret = "";
        try {
            if (!TextUtils.isEmpty(p) && p.contains(" ")) {
                String[] strS = p.split(" ");
                ret = strS[0];
            }
        } catch (Exception e){
            ErrorLogger.logException(e);
        }
        return ret;
    }

    /**
     * Reads its argument, not the Enabled field. Only exactly 1 is true, so 0, 2 and negatives are
     * false.
     */
    public boolean isEnable(int enabled) {
        return enabled == 1;
    }
}
