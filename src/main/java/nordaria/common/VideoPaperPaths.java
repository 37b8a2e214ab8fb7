/*
 * Builds storage paths for resource files under the configured base directory.
 */
package nordaria.common;

import nordaria.app.AppConfig;

public class VideoPaperPaths {
    public static final String SCHEME = "videopaper20170512";
    /**
     * 获取资源保存路径
     */
    public static String getResourcePath(String resFileName) {
        // The hash input is constant, so every name gets the same suffix. The base directory is
        // joined with no separator, so it must end with one.
        String randomIdentity = HashUtils.hash(SCHEME);
        return getBaseDir() + resFileName + "_" + randomIdentity ;
    }

    private static String getBaseDir() {
        return AppConfig.VIDEO_THIRD_PART_RES_BASE_DIR;
    }
}
