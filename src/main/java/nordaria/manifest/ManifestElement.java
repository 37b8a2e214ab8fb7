package nordaria.manifest;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

/**
 * Subclasses need a public no-argument constructor; ManifestParser calls parseAttributes and then
 * register on each instance.
 */
public abstract class ManifestElement {

    /**
     * 通过 parsers 获得当前 element 的属性
     * @param context
     * @param parsers
     */
    public abstract void parseAttributes(Context context, XmlPullParser parsers);

    /**
     * 注册本个 ManifestElement
     */
    public abstract void register(Context context);
}
