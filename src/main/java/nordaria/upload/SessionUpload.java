/*
 * Builds the body of a session upload: the shared header from Uploader plus a "session" object.
 * The time is taken in the constructor, so the body reports when the object was made, not when it
 * was sent. The recall flag stays false until setRecall is called.
 */
package nordaria.upload;

import android.content.Context;

import org.json.JSONObject;

import nordaria.core3.AnalyticsConfig;
import nordaria.core3.EnvUtils;

/**
 * Description: 一次会话(启动)的上报内容: 时间, 用户, 网络, 是否召回
 */
public class SessionUpload {

    private final Context context;
    private final long millis;
    private boolean recall;

    public SessionUpload(Context context) {
        this.context = context;
        this.millis = System.currentTimeMillis();
    }

    public void setRecall(boolean recall) {
        this.recall = recall;
    }

    public JSONObject toJson() throws Exception {
        JSONObject body = Uploader.buildHeader(context);
        JSONObject session = new JSONObject();
        session.put("millis", millis);
        session.put("uid", AnalyticsConfig.userId == null ? "" : AnalyticsConfig.userId);
        session.put("netmode", EnvUtils.getNetMode());
        // Recall is sent as the number 1 or 0, not as a JSON boolean.
        session.put("recall", recall ? 1 : 0);
        body.put("session", session);
        return body;
    }
}
