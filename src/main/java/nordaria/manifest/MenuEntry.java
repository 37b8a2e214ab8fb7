/*
 * Reads the classname attribute of a LockerMenu element. On register it loads that class and
 * installs a MenuProviderFactory for it in ComponentRegistry.
 */
package nordaria.manifest;

import android.content.Context;

import nordaria.log.ErrorLogger;
import nordaria.menu.MenuProvider;
import nordaria.menu.MenuProviderFactory;

import org.xmlpull.v1.XmlPullParser;

/**
 * Manifest element (LockerMenu) that names the class providing the lock screen's menu.
 */
public class MenuEntry extends ManifestElement {

    /**
     * 提供菜单的 MenuProvider 类的全名
     */
    private String className;

    @SuppressWarnings("unchecked")
    @Override
    public void register(Context context) {
        try {
            // A null or unknown className throws here, and asSubclass throws when the class is not
            // a MenuProvider. Either way the catch logs it and setMenuFactory is not called.
            Class<?> clazz = Class.forName(className);
            ComponentRegistry.setMenuFactory(new MenuProviderFactory((Class<? extends MenuProvider>) clazz.asSubclass(MenuProvider.class)));
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    public void parseAttributes(Context context, XmlPullParser parser) {
        int atts = parser.getAttributeCount();
        for (int i = 0; i < atts; i++) {
            // The attribute name must match exactly, and if it repeats, the last value wins.
            if (parser.getAttributeName(i).equals("classname")) {
                className = parser.getAttributeValue(i);
            }
        }
    }
}
