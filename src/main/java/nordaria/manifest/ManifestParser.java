/*
 * Reads the LockerManifest.xml asset with an XML pull parser. For each start tag whose name is a
 * key of the tag map, it builds that element class through its public no-argument constructor,
 * lets it read its attributes and registers it at once. Registration therefore happens in document
 * order during parsing, and a reflection failure for one element is logged and skipped. An I/O or
 * parse error ends the whole load, and the asset stream is closed in finally in every case.
 */
package nordaria.manifest;

import android.content.Context;

import nordaria.log.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ManifestParser {

    /**
     * 加载并解析 LockerManifest.xml
     * @param context 上下文
     */
    public static void loadManifest(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("LockerManifest.xml");

            XmlPullParserFactory pullParserFactory;
            pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
           	parser.setInput(inputStream, "utf-8");

        	int eventType = parser.getEventType();
        	// Any tag not in the map is passed over, but its children are still visited because
        	// the loop walks every event.
        	HashMap<String, Class<? extends ManifestElement>> classMap = getElementClasses();
        	while (eventType != XmlPullParser.END_DOCUMENT) {
        		switch (eventType) {
        		case XmlPullParser.START_DOCUMENT:
        			System.out.println("First we get START_DOCUMENT event");
        			break;
        		case XmlPullParser.START_TAG:
        			String tagName = parser.getName();
        			if (classMap.containsKey(tagName)) {
        			    Class<? extends ManifestElement> elementClass = classMap.get(tagName);
        			    try {
        			        Constructor<? extends ManifestElement> constructor = elementClass.getConstructor();
        			        ManifestElement element = constructor.newInstance();
        			        // 解析本 element 的属性并立即注册本个 element
                            element.parseAttributes(context, parser);
                            element.register(context);
        			    } catch (NoSuchMethodException e) {
                            ErrorLogger.logError(e);
                        } catch (InstantiationException e) {
                            ErrorLogger.logError(e);
                        } catch (IllegalAccessException e) {
                            ErrorLogger.logError(e);
                        } catch (InvocationTargetException e) {
                            ErrorLogger.logError(e);
                        }
        			}

        			break;
        		}
        		eventType = parser.next();
        	}
        } catch (IOException e) {
            ErrorLogger.logError(e);
        } catch (XmlPullParserException e) {
            ErrorLogger.logError(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ErrorLogger.logError(e);
                }
            }
        }
    }

    /**
     * 获得标签与 ManifestElement 的对应关系
     * @return map 非空
     */
    public static HashMap<String ,Class<? extends ManifestElement>> getElementClasses() {
        HashMap<String ,Class<? extends ManifestElement>> map = new HashMap<String, Class<? extends ManifestElement>>();

        // Each XML tag name maps to the ManifestElement subclass created for it; a tag is
        // recognized only if it has an entry here.
        map.put(BackgroundEntry.XmlTag, BackgroundEntry.class);
        map.put("LockerMenu", MenuEntry.class);
        map.put("LockerBranch", BranchEntry.class);

        return map;
    }
}
