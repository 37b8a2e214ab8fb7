/*
 * OkHttp interceptor that copies each outgoing request, adds Language and Country headers, logs a
 * line and passes the copy down the chain. The language value is the default locale joined as
 * language_country. The country value comes from the public static getCountryCode, which other
 * code can also call. Both values are recomputed on every request, so a locale change shows up on
 * the next call.
 */
package nordaria.remote;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import nordaria.app.AppGlobals;
import nordaria.reflect.ReflectHelper;
import nordaria.common.ChannelInfo;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import nordaria.log.ErrorLogger;

import java.io.IOException;
import java.util.Locale;

public class LanguageInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // Request.Builder.header replaces any Language value already on the request instead of
        // adding a second one, and an empty string is sent when the locale lacks a language or a
        // country.
        builder.header("Language", getLanguageTag());
        builder.header("Country", getCountryCode());
        Log.e("devlog", "plugin http interceptor：");
        return chain.proceed(builder.build());
    }

    /**
     * 如果有语言和国家代码，用下划线连接返回，如“en_US”；否则返回空字符串。
     */
    private String getLanguageTag() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            return language + "_" + country;
        } else {
            return "";
        }
    }

    public static String getCountryCode() {
        String countryCode = "";
        boolean isMain = ChannelInfo.isMainEdition();
        if (isMain) {
            //如果是主版，国家代码始终是"CN"
            countryCode = "CN";
        } else {
            try {
                // Non-main editions call getCountryCode on the named class by reflection, passing
                // the app context and its class loader. Any failure, such as a missing class or a
                // cast error, is logged and leaves countryCode empty.
                countryCode = (String) ReflectHelper
                        .forName("com.nd.hilauncherdev.kitset.util.PluginReflectUtil", AppGlobals.getAppContext().getClassLoader())
                        .invoke("getCountryCode", new Object[]{AppGlobals.getAppContext()}).get();
                Log.e("devlog", "plugin code:" + countryCode);
            } catch (Exception e) {
                ErrorLogger.log(e);
                Log.e("devlog", String.valueOf(e.getMessage()));
            }
            // A null or empty result from the plugin falls back to the default locale's country,
            // which can itself be empty, so the header may still be blank.
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = Locale.getDefault().getCountry();
            }
        }
        return countryCode;
    }

}
