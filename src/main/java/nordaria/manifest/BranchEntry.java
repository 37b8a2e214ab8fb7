package nordaria.manifest;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

/**
 * Manifest element (LockerBranch) that names the product branch the lock screen is built for.
 */
public class BranchEntry extends ManifestElement {

    private static String currentBranch;

    private String name;

    /** The branch named by the last registered LockerBranch element; null when there was none. */
    public static String getCurrentBranch() {
        return currentBranch;
    }

    @Override
    public void register(Context context) {
        if (name != null && name.length() > 0) {
            currentBranch = name;
        }
    }

    @Override
    public void parseAttributes(Context context, XmlPullParser parser) {
        int atts = parser.getAttributeCount();
        for (int i = 0; i < atts; i++) {
            if (parser.getAttributeName(i).equals("name")) {
                name = parser.getAttributeValue(i);
            }
        }
    }
}
