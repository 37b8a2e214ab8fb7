/*
 * Returns what EntityFetcher yields for the URL when fetch is given null, or null on failure.
 */
package nordaria.https;

import org.apache.http.HttpEntity;

import nordaria.io.EntityFetcher;

/**
 * Description: 以GET取https地址的内容, 见EntityFetcher
 */
public class HttpsUtil {

    /**
     * @return 响应内容(带Content-Type), 失败为null
     */
    public static HttpEntity getEntity(String url) {
        return new EntityFetcher(url).fetch(null);
    }
}
