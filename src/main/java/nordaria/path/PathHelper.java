package nordaria.path;

import nordaria.io.CryptoUtil;

/**
 * Where a downloaded picture is kept in a cache folder: the file is named by the hash of its
 * address.
 */
public class PathHelper {

    public static String resolveCachedPath(String url, String cacheDir) {
        String dir = cacheDir.endsWith("/") ? cacheDir : cacheDir + "/";
        return dir + CryptoUtil.hash(url);
    }
}
