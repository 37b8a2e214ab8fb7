/*
 * Holds process-wide static lookups shared by manifest elements and menu code: a map from unique
 * name to BackgroundCreator, and a single MenuProviderFactory slot. Entries live as long as the
 * class and are never removed.
 */
package nordaria.manifest;

import android.text.TextUtils;

import nordaria.factory.BackgroundFactory.BackgroundCreator;
import nordaria.menu.MenuProviderFactory;

import java.util.HashMap;

/**
 * 组件 Registry
 */
public class ComponentRegistry {

    private static HashMap<String, BackgroundCreator> listeners = new HashMap<String, BackgroundCreator>();

    /**
     * 注册 BackgroundCreator
     * @param uniqueName 唯一名称
     * @param listener  listener
     */
    public static void registerListener(String uniqueName, BackgroundCreator listener) {
        // Null or empty names and null creators are dropped silently; a repeated name replaces the
        // earlier creator.
        if (uniqueName != null && !uniqueName.equals("") && listener != null) {
            listeners.put(uniqueName, listener);
        }
    }

    /**
     * 获得 BackgroundCreator
     * @param uniqueName 唯一的名称
     *
     * @return 已注册的 BackgroundCreator, 没有则为 null
     */
    public static BackgroundCreator getListener(String uniqueName) {

        return TextUtils.isEmpty(uniqueName) ? null : listeners.get(uniqueName);
    }

    private static MenuProviderFactory menuFactory;

    public static MenuProviderFactory getMenuFactory() {
        return menuFactory;
    }

    public static void setMenuFactory(MenuProviderFactory menuFactory) {
        ComponentRegistry.menuFactory = menuFactory;
    }
}
