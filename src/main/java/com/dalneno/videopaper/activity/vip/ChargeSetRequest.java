/*
 * Request for the recharge package list, sent to ServerUrls.USER_INFO_UPDATE_URL and typed to an
 * ItemList of ChargeSet.
 */
package com.dalneno.videopaper.activity.vip;

import com.dalneno.videopaper.util.ItemList;

import nordaria.common.ServerUrls;
import nordaria.request3.BaseRequest;

/**
 *
 * 获取充值套餐的请求
 */
public class ChargeSetRequest extends BaseRequest<ItemList<ChargeSet>> {

    public ChargeSetRequest() {
        super(ServerUrls.USER_INFO_UPDATE_URL);
    }
}
