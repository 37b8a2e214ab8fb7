package com.dalneno.push;

import com.igexin.sdk.PushService;

import nordaria.vf.i;

/**
 * 个推推送消息通道的服务
 */
@i
public final class FLPushService extends PushService {
}
