/*
 * Converts a topic to and from the server's JSON. toJson writes every field under a capitalised
 * key, and fromJson reads those keys back, also accepting the Topic-prefixed keys (TopicId,
 * TopicName, TopicDesc) as fallbacks and filling absent fields with defaults.
 */
package com.dalneno.videopaper.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A topic (tag) a video can be published under, with its activity period and counters. id -1
 * stands for "no topic".
 */
public class OptionTagItem implements Serializable {
    /**
     * fromJson also leaves -1 here when neither Id nor TopicId holds a number.
     */
    public int id = -1;
    public String name;
    public String desc;
    public String description;
    public String startTime;
    public String endTime;
    public long joinCount;
    public long playCount;
    public String coverUrl;
    /** The topic's cover picture. */
    public String picUrl;

    /**
     * A null item gives an empty object, not null, so the result can be put into a request without
     * a check.
     */
    public static JSONObject toJson(OptionTagItem item) {
        JSONObject json = new JSONObject();
        if (item == null) {
            return json;
        }
        try {
            // A null string field leaves its key out, because JSONObject.put with a null value
            // removes the mapping; fromJson then falls back to its defaults for that key.
            json.put("Id", item.id);
            json.put("Name", item.name);
            json.put("Desc", item.desc);
            json.put("Description", item.description);
            json.put("StartTime", item.startTime);
            json.put("EndTime", item.endTime);
            json.put("JoinCount", item.joinCount);
            json.put("PlayCount", item.playCount);
            json.put("CoverUrl", item.coverUrl);
            json.put("PicUrl", item.picUrl);
        } catch (Exception e) {
            // JSONObject.put only fails on non-finite numbers
        }
        return json;
    }

    /**
     * null for a null object.
     */
    public static OptionTagItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        OptionTagItem item = new OptionTagItem();
        // The inner optInt is the default of the outer one, so Id wins and TopicId is read only
        // when Id is absent or not a number; e.g. {"TopicId": 7} gives 7 and an empty object gives
        // -1.
        item.id = json.optInt("Id", json.optInt("TopicId", -1));
        item.name = json.optString("Name", json.optString("TopicName", null));
        item.desc = json.optString("Desc", json.optString("TopicDesc", null));
        // Falls back to desc, which is already resolved from Desc or TopicDesc, so an object with
        // only TopicDesc fills both fields.
        item.description = json.optString("Description", item.desc);
        item.startTime = json.optString("StartTime", null);
        item.endTime = json.optString("EndTime", null);
        item.joinCount = json.optLong("JoinCount", 0);
        item.playCount = json.optLong("PlayCount", 0);
        item.coverUrl = json.optString("CoverUrl", null);
        // Falls back to coverUrl, so an object with only CoverUrl still yields a picture.
        item.picUrl = json.optString("PicUrl", item.coverUrl);
        return item;
    }
}
