/*
 * Holds a platform-coin account, filled from a JSON object string by the one-argument constructor.
 * The no-argument constructor leaves every field unset.
 */
package com.dalneno.corelib.bean;

import nordaria.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台币账户信息
 */
public class CoinInfoBean {

    //平台币/单位
    public String coinUnit;

    //平台币/名称
    public String coinName;

    //平台币账户余额
    public int coinBalance;

    //平台币与真实货币之间的比率
    public double coinRatio;

    public CoinInfoBean() {
    }

    public CoinInfoBean(String json) {
        try {
            // Missing keys give empty strings, a balance of 0 and a ratio of NaN. Malformed JSON
            // leaves the fields at their defaults and is only logged.
            JSONObject jsonObject = new JSONObject(json);
            coinUnit = jsonObject.optString("coinUnit");
            coinName = jsonObject.optString("coinName");
            coinBalance = jsonObject.optInt("coinBalance");
            coinRatio = jsonObject.optDouble("coinRatio");
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }


}
