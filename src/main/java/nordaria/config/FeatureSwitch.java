/*
 * Each switch reads its toggle_* key as a boolean from the AppPreferences singleton's preferences,
 * so a missing key counts as on. Nothing in this class writes these keys.
 */
package nordaria.config;

import android.content.Context;

import com.dalneno.videopaper.base.AppPreferences;

/**
 * Description: 拍摄功能开关, 由线上配置写入(键 toggle_*), 默认打开
 */
public class FeatureSwitch {

    private static boolean isOn(Context context, String key) {
        return AppPreferences.getInstance().getPreferences().getBoolean(key, true);
    }

    public static boolean isTemplateEnabled(Context context) {
        return isOn(context, "toggle_record_template");
    }

    public static boolean isMusicEnabled(Context context) {
        return isOn(context, "toggle_record_music");
    }

    public static boolean isVolumeControlEnabled(Context context) {
        return isOn(context, "toggle_volume_control");
    }
}
