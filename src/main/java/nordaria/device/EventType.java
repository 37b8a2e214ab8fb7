/*
 * Holds integer event codes in a nested constant interface, for callers that record statistics
 * events; the seven codes are consecutive values.
 */
package nordaria.device;

/**
 * Description: 锁屏统计事件号
 */
public class EventType {

    public interface Event {
        /** 新闻推送显示 */
        int EVENT_ADNEWS_PUSH_DISPLAY = 12000001;
        int Event_ADNEWS_PUSH_OPEN = 12000002;
        int Event_ADNEWS_PUSH_CANCLE = 12000003;
        int Event_ADNEWS_PUSH_KEYBACK = 12000004;
        /** 状态栏推送打开 */
        int EVENT_OPEN_SYSBAR_PUSH = 12000005;
        /** 右屏加载 */
        int RightScreenLoad = 12000006;
        /** 亮屏 */
        int EVENT_SCREEN_ON = 12000007;
    }
}
