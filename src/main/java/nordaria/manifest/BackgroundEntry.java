/*
 * Represents one LockerBackground manifest element. parseAttributes reads the name and classname
 * attributes, and register then loads the named class by reflection, wraps it in a
 * ReflectiveBackgroundCreator and stores it in ComponentRegistry under that name. The parser calls
 * the two methods in that order, so register depends on the fields that parseAttributes sets.
 */
package nordaria.manifest;

import android.content.Context;
import android.util.Log;

import nordaria.background.ReflectiveBackgroundCreator;
import nordaria.log.ErrorLogger;

import org.xmlpull.v1.XmlPullParser;

public class BackgroundEntry extends ManifestElement {

    public static final String XmlTag = "LockerBackground";
    /**
     * 注册在 ComponentRegistry 中的 uniqueName
     */
    private String registryName;

    /**
     * 用于创建 ReflectiveBackgroundCreator 的类的全名
     */
    private String className;

    @Override
    public void register(Context context) {
        Log.d("DEVLOG", "register:" + registryName + " class:" + className);
        try {
            // A class that cannot be loaded, or a null className when the attribute was absent,
            // ends in the catch, and nothing is registered.
            Class clazz = Class.forName(className);
            ReflectiveBackgroundCreator creator = new ReflectiveBackgroundCreator(clazz);
            ComponentRegistry.registerListener(registryName, creator);
        } catch (Exception e)
		{
		    ErrorLogger.logError(e);
		}
    }

    @Override
    public void parseAttributes(Context context, XmlPullParser parser) {
        int atts = parser.getAttributeCount();
        for (int i = 0; i < atts; i++) {
            String attName = parser.getAttributeName(i);
            String attValue = parser.getAttributeValue(i);
            if (attName.equals("name")) {
                registryName = attValue;
            } else if (attName.equals("classname")) {
                className = attValue;
            }
        }
    }
}
