/*
 * Returns the host part of ServerUrls.getBaseUrl(); when the URL has no host, the result is an
 * empty string instead of null.
 */
package nordaria.config2;

import android.net.Uri;

import nordaria.common.ServerUrls;

/**
 * Description: 统计与性能上报的域名: 与服务端根地址同一主机
 */
public class ApmConfig {

    public static String getDomain() {
        String host = Uri.parse(ServerUrls.getBaseUrl()).getHost();
        return host == null ? "" : host;
    }
}
