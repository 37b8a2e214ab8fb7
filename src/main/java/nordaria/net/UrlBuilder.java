package nordaria.net;

import android.content.Context;
import android.net.Uri;

import nordaria.app.AppGlobals;
import nordaria.io.DeviceInfo;

/**
 * Builds the download address of a resource given away at a zero sale: the server hands such a
 * download out only to an identified device, so the device id ("imei") and the app version
 * ("sv") are appended to the query, unless the address carries them already.
 */
public class UrlBuilder {

    public static String buildUrl(String url) {
        Context context = AppGlobals.getContext();
        if (context == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        if (uri.getQueryParameter("imei") == null) {
            builder.appendQueryParameter("imei", DeviceInfo.getUniqueId(context));
        }
        if (uri.getQueryParameter("sv") == null) {
            builder.appendQueryParameter("sv", DeviceInfo.getAppVersionName(context));
        }
        return builder.build().toString();
    }
}
