/*
 * Picks the lock-screen background. For the key settings_custom_background it uses the creator
 * registered in ComponentRegistry under the stored custom background name. Every other key, and
 * any failure on that path, gives a WallpaperBackground.
 */
package nordaria.factory;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.screenlock.background.base.BackgroundBase;
import com.baidu.screenlock.background.viewholder.BackgroundViewHolder;

import nordaria.background.WallpaperBackground;
import nordaria.config.SettingsStore;
import nordaria.manifest.ComponentRegistry;

/**
 * 背景生产工厂
 *
 */
public class BackgroundFactory {

    /**
     * ReflectiveBackgroundCreator implements this. A null return is allowed and means the default
     * is used.
     */
    public interface BackgroundCreator {
        BackgroundBase create(Context context, BackgroundViewHolder holder);
    }

    public static BackgroundBase createFor(Context context, String key, BackgroundViewHolder holder) {
        if (!TextUtils.isEmpty(key) && key.equals("settings_custom_background")) {
            String backgroundName = SettingsStore.getInstance(context).getCustomBackgroundName();
            BackgroundBase background = null;
            if (!TextUtils.isEmpty(backgroundName)) {
                BackgroundCreator creator = ComponentRegistry.getListener(backgroundName);
                if (creator != null) {
                    background = creator.create(context, holder);
                }
            }
            // Covers an empty stored name, no registered creator, and a creator that returned
            // null.
            if (background == null) {
                return createDefault(context, holder);
            }
            return background;
        }
        return createDefault(context, holder);
    }

    private static BackgroundBase createDefault(Context context, BackgroundViewHolder holder){
        return new WallpaperBackground(context,holder);
    }
}
