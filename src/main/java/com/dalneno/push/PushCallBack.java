/*
 * Receives push events forwarded by FLIntentService: notification arrival and click with their
 * task id, and transmitted payloads decoded as UTF-8 text.
 */
package com.dalneno.push;

import android.content.Context;

public interface PushCallBack {
    /**
     * 通知消息监听
     */
    void onNotificationArrived(Context context, String taskId);

    /**
     * 通知消息点击处理
     */
    void onNotificationClicked(Context context, String taskId);

    /**
     * 透传消息监听
     */
    void onTransmitMessage(Context context, String taskId, String content);
}
