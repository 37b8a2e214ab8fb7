/*
 * Singleton that returns a named online config's content from DownloadManager2. With refresh set,
 * it first has DownloadManager2 fetch that config, which must run off the main thread. The result
 * is null when no config of that name is held.
 */
package nordaria.config;

import nordaria.app.AppGlobals;
import nordaria.download.DownloadManager2;

/**
 * Description: 读取一份线上配置的内容
 */
public class OnlineConfig {

    private static final OnlineConfig INSTANCE = new OnlineConfig();

    public static OnlineConfig getInstance() {
        return INSTANCE;
    }

    /**
     * @param refresh 先从服务端拉取(须在后台线程)
     * @return 配置内容, 没有时为null
     */
    public String get(String name, boolean refresh) {
        // The refresh uses AppGlobals.getContext() and passes true. The config is then read
        // whether or not the refresh brought anything new.
        if (refresh) {
            DownloadManager2.getInstance().refresh(AppGlobals.getContext(), name, true);
        }
        DownloadManager2.Config config = DownloadManager2.getInstance().getConfig(name);
        return config == null ? null : config.content;
    }
}
