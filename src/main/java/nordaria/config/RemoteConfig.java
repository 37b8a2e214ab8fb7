/*
 * Singleton whose getValue forwards the name and the refresh flag to OnlineConfig.get, so it can
 * return null and must not refresh on the main thread.
 */
package nordaria.config;

/**
 * Description: 读取一份线上配置的内容, 同OnlineConfig
 */
public class RemoteConfig {

    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getValue(String name, boolean refresh) {
        return OnlineConfig.getInstance().get(name, refresh);
    }
}
