/*
 * Adds the product id, app version code and network type as headers to every outgoing request,
 * skipping each header the request already has.
 */
package nordaria.interceptor;

import java.io.IOException;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.NetworkUtils;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description: 每个请求带上产品号、版本号和网络类型(请求里已有的不覆盖)
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Each header is set only when absent, so a value put in by the caller always wins over
        // the default.
        if (request.header("PID") == null) {
            builder.header("PID", String.valueOf(AppConfig.pid));
        }
        // Without an app context only PID is added; the version and network headers are left out.
        if (AppGlobals.getContext() != null) {
            if (request.header("VersionCode") == null) {
                builder.header("VersionCode", String.valueOf(NetworkUtils.getVersionCode(AppGlobals.getContext())));
            }
            if (request.header("NetType") == null) {
                builder.header("NetType", NetworkUtils.getNetworkType(AppGlobals.getContext()));
            }
        }
        return chain.proceed(builder.build());
    }
}
