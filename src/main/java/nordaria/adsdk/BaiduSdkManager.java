package nordaria.adsdk;

import android.content.Context;

/**
 * Description: 百度广告的应用号, 在请求激励视频前设置
 */
public class BaiduSdkManager {

    private static BaiduSdkManager instance;
    private String appSid;

    public static synchronized BaiduSdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new BaiduSdkManager();
        }
        return instance;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public String getAppSid() {
        return appSid;
    }
}
