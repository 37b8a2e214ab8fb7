package com.dalneno.push;

import com.igexin.sdk.PushService;

/**
 * 个推推送消息通道的服务
 */
public final class FLPushService extends PushService {
}
