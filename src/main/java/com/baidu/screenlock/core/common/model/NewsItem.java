package com.baidu.screenlock.core.common.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A news ad pushed to the lock screen and the status bar: its id, title, icon, the page it
 * opens (target), extra data for reports, and how often it may be shown.
 */
public class NewsItem implements Serializable {
    public String id;
    public String title;
    public String iconUrl;
    public String target;
    public String extra;
    public int maxCount;

    /** The item in the JSON text, or null when the text is no JSON object. */
    public static NewsItem parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            NewsItem item = new NewsItem();
            item.id = obj.optString("id");
            item.title = obj.optString("title");
            item.iconUrl = obj.optString("iconUrl");
            item.target = obj.optString("target");
            item.extra = obj.optString("extra");
            item.maxCount = obj.optInt("maxCount");
            return item;
        } catch (Exception e) {
            return null;
        }
    }
}
