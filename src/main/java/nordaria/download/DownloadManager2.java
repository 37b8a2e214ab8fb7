package nordaria.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.ServerUrls;
import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.core2.RequestParams;
import nordaria.http.HttpClient;
import nordaria.io.AsyncExecutor;
import nordaria.log.ErrorLogger;

/**
 * Description: 线上配置(按名称, 如 VPBaseConfiguration)的拉取与本地保存; 以及启动时的后台下载任务
 */
public class DownloadManager2 {

    /** 一份配置: 名称与json内容 */
    public static class Config {
        public String name;
        public String content;
        /** 同 content */
        public String json;
        public long updateTime;
    }

    private static final String PREFS = "online_config";
    private static final DownloadManager2 INSTANCE = new DownloadManager2();

    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getConfigUrl(String name) {
        return ServerUrls.getBaseUrl() + "action/config/" + name;
    }

    /**
     * 从服务端拉取一份配置并保存; force为false时已有本地配置就不再拉取
     *
     * @return 是否得到新配置
     */
    public boolean refresh(Context context, String name, boolean force) {
        if (!force && getConfig(name) != null) {
            return false;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("Name", name);
            String body = params.toString();
            HashMap<String, String> headers = new HashMap<String, String>();
            RequestParams.addParams(headers, body);
            HttpResponse response = new HttpRequest(getConfigUrl(name)).execute(headers, body);
            if (response.isSuccess() && !TextUtils.isEmpty(response.getContent())) {
                save(context, name, response.getContent());
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public void save(Context context, String name, String content) {
        prefs(context).edit().putString(name, content)
                .putLong(name + "_time", System.currentTimeMillis()).apply();
    }

    /**
     * @return 本地保存的配置, 没有时为null
     */
    public Config getConfig(String name) {
        Context context = AppGlobals.getContext();
        if (context == null) {
            return null;
        }
        String content = prefs(context).getString(name, null);
        if (content == null) {
            return null;
        }
        Config config = new Config();
        config.name = name;
        config.content = content;
        config.json = content;
        config.updateTime = prefs(context).getLong(name + "_time", 0L);
        return config;
    }

    public Config get(String name) {
        return getConfig(name);
    }

    /**
     * 后台下载请求的地址到下载目录
     */
    public void start(final Context context, final Request2 request) {
        if (request == null || TextUtils.isEmpty(request.url)) {
            return;
        }
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String name = Integer.toHexString(request.url.hashCode());
                String path = AppConfig.getDownloadPath() + name;
                File tmp = new File(path + ".tmp");
                if (HttpClient.download(request.url, tmp.getAbsolutePath()) >= 0) {
                    tmp.renameTo(new File(path));
                } else {
                    tmp.delete();
                }
            }
        });
    }
}
