/*
 * Part of the content server stand-in (see ContentServer): the update request
 * (/action.ashx/commonaction/16), answered with the first object of the data folder's
 * `updates` kind as it is stored: Enabled (1: an offer), the Atlas patch's NewClientVer,
 * DownloadUrl, ConfigUrl, and the soft update's versionName, versionCode, downloadUrl, logging,
 * isForced (bound by name, without case: one DownloadUrl serves both). Without one the answer is
 * an empty object (no offer).
 */
package videopaperserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class UpdateHandlers {
    public static void register(ContentServer server) {
        server.route("/action.ashx/commonaction/16", r -> {
            List<JSONObject> updates = server.data.list("updates");
            return ContentServer.Response.ok(updates.isEmpty() ? "{}" : updates.get(0).toJSONString());
        });
    }
}
