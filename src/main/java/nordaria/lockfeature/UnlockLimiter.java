/*
 * Records each unlock in the shared settings store, saving the current time under the time key and
 * increasing the stored show count by one, which starts from 0 when nothing is stored yet.
 */
package nordaria.lockfeature;

import android.content.Context;

import nordaria.config.SettingsStore;

public class UnlockLimiter {

    // 时间
    private static String timeLimitKey = "key_time_limite";
    // 显示的个数
    private static String showLimitKey = "key_show_limite";
    private static String dayKey = "KEY_TIME_DAY";

    public static int lockCount = 0;

    public static int showCount = 0;


    /**
     * 记录解锁
     */
    public static void recordUnlock(Context context) {
        SettingsStore.getInstance(context).putLong(timeLimitKey, System.currentTimeMillis());
        long showNum = SettingsStore.getInstance(context).getLong(showLimitKey, 0L);
        // 增加显示计数
        SettingsStore.getInstance(context).putLong(showLimitKey, ++showNum);
    }

}
