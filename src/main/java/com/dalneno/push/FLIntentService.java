/*
 * Receives callbacks from the com.igexin push SDK and turns them into app actions. Notification
 * arrival and click, and transmitted payloads, are passed to the PushCallBack stored in
 * FLPushManager. A new client id is cached in PushHelper, and going online binds the logged-in uid
 * as the alias. Command results are matched to readable text and logged. The SDK calls this class
 * because FLPushManager.init registers it, so init must run before any of these callbacks can
 * reach the stored PushCallBack. Logging goes through logDebug, which prints only when PushHelper
 * reports debug mode.
 */
package com.dalneno.push;

import android.content.Context;
import android.util.Log;

import com.vellano.account.login.LoginManager;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

public final class FLIntentService extends GTIntentService {

    /**
     * Log tag used by the handlers here. onReceiveMessageData uses the literal "GTIntentService"
     * instead.
     */
    private final String tag = "FLIntentService";

    /**
     * 通知到达
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
        // A null message or context ends the call silently: nothing is logged and the callback is
        // not called.
        if (message == null || context == null) return;
        // The logged text includes the notification title and content.
        logDebug(tag, "onNotificationMessageArrived -> appid = " + message.getAppid()
                + "\ntaskid = " + message.getTaskId()
                + "\nmessageid = " + message.getMessageId()
                + "\npkg = " + message.getPkgName()
                + "\ncid = " + message.getClientId()
                + "\ntitle = " + message.getTitle()
                + "\ncontent = " + message.getContent());
        // getCallBack throws IllegalStateException when no callback is stored, so before
        // FLPushManager.init this line throws instead of skipping. Once a callback is set, the
        // task id is forwarded.
        if (FLPushManager.Companion.getInstance().getCallBack() != null) {
            FLPushManager.Companion.getInstance().getCallBack().onNotificationArrived(context,
                    message.getTaskId());
        }
    }

    /**
     * 通知点击时回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
        // Same guards as for an arriving notification.
        if (message == null || context == null) return;
        logDebug(tag, "onNotificationMessageClicked -> appid = " + message.getAppid()
                + "\ntaskid = " + message.getTaskId()
                + "\nmessageid = " + message.getMessageId()
                + "\npkg = " + message.getPkgName()
                + "\ncid = " + message.getClientId()
                + "\ntitle = " + message.getTitle()
                + "\ncontent = " + message.getContent());
        // Same rule as for arrival: getCallBack throws before init. Otherwise the task id goes to
        // onNotificationClicked.
        if (FLPushManager.Companion.getInstance().getCallBack() != null) {
            FLPushManager.Companion.getInstance().getCallBack().onNotificationClicked(context,
                    message.getTaskId());
        }
    }

    /**
     * 收到 clientId 时回调
     */
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // A null or empty id is ignored, so an earlier cached id is kept rather than cleared.
        if (clientId != null && clientId.length() != 0) {
            logDebug(tag, "onReceiveClientId -> clientid = " + clientId);
            // This cached value is what FLPushManager.getClientId returns first, before it asks
            // the SDK.
            PushHelper.Companion.setClientId(clientId);
        }
    }

    /**
     * 在线状态返回
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean onlineState) {
        if (context == null) return;
        logDebug(tag, "onReceiveOnlineState -> " + (onlineState ? "online" : "offline"));
        // The alias is bound only when the state is online and the stored uid is positive. For
        // example, uid 1024 becomes alias "1024", while 0 skips binding. getLocalUid is read
        // twice, once for the check and once for the alias.
        if (onlineState && LoginManager.getInstance().getLocalUid(context) > 0) {
            FLPushManager.Companion.getInstance().bindAlias(context, String.valueOf(LoginManager.getInstance().getLocalUid(context)));
        }
    }

    /**
     * 获取 pid 时回调
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        // Only logged; the pid is not stored.
        logDebug(tag, "onReceiveServicePid -> " + pid);
    }

    /**
     * 命令执行结果回调
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        if (cmdMessage == null) return;
        logDebug(tag, "onReceiveCommandResult -> " + cmdMessage);
        // The action value chooses the handler and the cast: 10009 is handled as SetTagCmdMessage,
        // 10010 as BindAliasCmdMessage, 10011 as UnBindAliasCmdMessage and 10006 as
        // FeedbackCmdMessage. Any other action is only logged. The cast needs the SDK to send the
        // matching subclass; otherwise it throws ClassCastException.
        int action = cmdMessage.getAction();
        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) {
            handleBindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            handleUnBindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if (action == 10006) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * 收到消息的处理
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage transmitMessage) {
        if (context == null || transmitMessage == null) return;
        String taskid = transmitMessage.getTaskId();
        String messageid = transmitMessage.getMessageId();
        byte[] payload = transmitMessage.getPayload();
        // Feedback with action id 90001 is sent for every message before the payload is checked,
        // so a message with a null payload is reported too.
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        if (payload != null) {
            // The payload bytes are decoded with StandardCharsets.UTF_8 before being handed to the
            // callback.
            String data = new String(payload, java.nio.charset.StandardCharsets.UTF_8);
            logDebug("GTIntentService", "receiver payload = " + data);
            // As with notifications, getCallBack throws if init has not stored a callback.
            PushCallBack callBack = FLPushManager.Companion.getInstance().getCallBack();
            if (callBack != null) {
                callBack.onTransmitMessage(context, taskid, data);
            }
        } else {
            // A null payload is only logged; the callback is not called.
            logDebug("GTIntentService", "receiver payload = null");
        }
    }

    /**
     * Turns the result code into text through nested checks, each an else branch for one value: 0,
     * 20001 to 20006, and 20008 to 20010. Any other code, such as 20007, keeps the initial text.
     * For example, "20003" fails the 0, 20001 and 20002 checks, then matches 20003 and takes that
     * else branch's text.
     */
    private final void handleSetTagResult(SetTagCmdMessage setTagCmdMessage) {
        String sn = setTagCmdMessage.getSn();
        String code = setTagCmdMessage.getCode();
        String text = "绑定别名失败，未知异常";
        // Integer.valueOf throws NumberFormatException for a null or non-numeric code, and the
        // exception leaves onReceiveCommandResult.
        Integer codeValue = Integer.valueOf(code);
        if (codeValue == null || codeValue != 0) {
            if (codeValue == null || codeValue != 20001) {
                if (codeValue == null || codeValue != 20002) {
                    if (codeValue == null || codeValue != 20003) {
                        if (codeValue == null || codeValue != 20004) {
                            if (codeValue == null || codeValue != 20005) {
                                if (codeValue == null || codeValue != 20006) {
                                    if (codeValue == null || codeValue != 20008) {
                                        if (codeValue == null || codeValue != 20009) {
                                            if (codeValue != null && codeValue == 20010) {
                                                text = "已存 tag 超过限制";
                                            }
                                        } else {
                                            text = "该应用已经在黑名单中,请联系售后支持!";
                                        }
                                    } else {
                                        text = "还未登陆成功";
                                    }
                                } else {
                                    text = "接口调用失败, tag 为空";
                                }
                            } else {
                                text = "设置标签失败，未知异常";
                            }
                        } else {
                            text = "设置标签失败, 服务未初始化成功";
                        }
                    } else {
                        text = "设置标签失败, 标签重复";
                    }
                } else {
                    text = "设置标签失败，频率过快";
                }
            } else {
                text = "接口调用失败, tag数量过大, 最大不能超过200个";
            }
        } else {
            text = "接口调用成功";
        }
        // The result is only logged; nothing is returned or passed to the callback.
        logDebug(this.tag, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Same nesting, but for codes 0 and 30001 to 30008. Any other code keeps the initial text.
     */
    private final void handleBindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();
        String text = "绑定别名失败，未知异常";
        // Throws NumberFormatException on a non-numeric or null code, as in handleSetTagResult.
        Integer codeValue = Integer.valueOf(code);
        if (codeValue == null || codeValue != 0) {
            if (codeValue == null || codeValue != 30001) {
                if (codeValue == null || codeValue != 30002) {
                    if (codeValue == null || codeValue != 30003) {
                        if (codeValue == null || codeValue != 30004) {
                            if (codeValue == null || codeValue != 30005) {
                                if (codeValue == null || codeValue != 30006) {
                                    if (codeValue == null || codeValue != 30007) {
                                        if (codeValue != null && codeValue == 30008) {
                                            text = "绑定别名失败，sn无效";
                                        }
                                    } else {
                                        text = "绑定别名失败，别名无效";
                                    }
                                } else {
                                    text = "绑定别名失败，网络错误";
                                }
                            } else {
                                text = "绑定别名失败，未获取到cid";
                            }
                        } else {
                            text = "绑定别名失败，未知异常";
                        }
                    } else {
                        text = "取消绑定别名失败，请求被过滤";
                    }
                } else {
                    text = "取消绑定别名失败，参数错误";
                }
            } else {
                text = "取消绑定别名失败，请求频次超限";
            }
        } else {
            text = "取消绑定别名成功";
        }
        // The result is only logged.
        logDebug(this.tag, "bindAlias result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Checks the same codes as handleBindAliasResult, 0 and 30001 to 30008, each with its own
     * text. Any other code keeps the initial unknown-error text.
     */
    private final void handleUnBindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();
        String text = "取消绑定别名失败，未知异常";
        // Non-numeric or null codes throw NumberFormatException here as well.
        Integer codeValue = Integer.valueOf(code);
        if (codeValue == null || codeValue != 0) {
            if (codeValue == null || codeValue != 30001) {
                if (codeValue == null || codeValue != 30002) {
                    if (codeValue == null || codeValue != 30003) {
                        if (codeValue == null || codeValue != 30004) {
                            if (codeValue == null || codeValue != 30005) {
                                if (codeValue == null || codeValue != 30006) {
                                    if (codeValue == null || codeValue != 30007) {
                                        if (codeValue != null && codeValue == 30008) {
                                            text = "取消绑定别名失败，sn无效";
                                        }
                                    } else {
                                        text = "取消绑定别名失败，别名无效";
                                    }
                                } else {
                                    text = "取消绑定别名失败，网络错误";
                                }
                            } else {
                                text = "取消绑定别名失败，未获取到cid";
                            }
                        } else {
                            text = "取消绑定别名失败，未知异常";
                        }
                    } else {
                        text = "取消绑定别名失败，请求被过滤";
                    }
                } else {
                    text = "取消绑定别名失败，参数错误";
                }
            } else {
                text = "取消绑定别名失败，请求频次超限";
            }
        } else {
            text = "取消绑定别名成功";
        }
        logDebug(this.tag, "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Reads the feedback fields and logs them. No state changes and no callback.
     */
    private final void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMessage) {
        String appid = feedbackCmdMessage.getAppid();
        String taskid = feedbackCmdMessage.getTaskId();
        String actionid = feedbackCmdMessage.getActionId();
        String result = feedbackCmdMessage.getResult();
        long timestamp = feedbackCmdMessage.getTimeStamp();
        String cid = feedbackCmdMessage.getClientId();
        logDebug(this.tag, "onReceiveCommandResult -> appid = " + appid
                + "\ntaskid = " + taskid + "\nactionid = " + actionid
                + "\nresult = " + result
                + "\ncid = " + cid
                + "\ntimestamp = " + timestamp);
    }

    /**
     * Messages are written at error level, but only while PushHelper.isDebug is true. Otherwise
     * they are dropped.
     */
    private final void logDebug(String tag, String msg) {
        if (PushHelper.Companion.isDebug()) {
            Log.e(tag, msg);
        }
    }
}
