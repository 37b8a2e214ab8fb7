/*
 * Describes a topic and converts four of its fields to and from JSON. toJson writes the icon URL,
 * the id and the URL-encoded name and description; fromJson reads those keys back and URL-decodes
 * the two text fields. Only these four survive a round trip, while times, cover, counts and the
 * other fields stay at their defaults.
 */
package com.dalneno.corelib.bean;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

import nordaria.log.ErrorLogger;

public class TopicInfo {

    /**
     * 专题id
     */
    public int topicId;

    /**
     * 专题名称
     */
    public String topicName;


    /**
     * 专题描述
     */
    public String topicDesc;


    public String startTime;

    public String endTime;

    /**
     * 专题图标
     */
    public String iconUrl;

    public String coverUrl;

    public String tag;

    public String remark;

    public String color;

    public int flags;

    public String sort;

    public String status;

    public int order;

    public int count;

    public String subTitle;

    public int playNum;


    /**
     * A null name or description is written as an empty string. Encoding turns "a b" into "a+b",
     * which fromJson decodes back; any failure is logged and the JSON built so far is returned.
     */
    public static JSONObject toJson(TopicInfo topic) {
        JSONObject json = new JSONObject();
        try {
            json.put("IconUrl", topic.iconUrl);

            String topicName = "";
            if (topic.topicName != null) {
                topicName = URLEncoder.encode(topic.topicName, "UTF-8");

            }
            json.put("TopicName", topicName);

            json.put("TopicId", topic.topicId);

            String topicDesc = "";
            if (topic.topicDesc != null) {
                topicDesc = URLEncoder.encode(topic.topicDesc, "UTF-8");

            }
            json.put("TopicDesc", topicDesc);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return json;
    }

    /**
     * Missing keys give 0 or empty strings. Each text field is decoded on its own, so a malformed
     * escape such as "%zz" is logged and leaves only that field still encoded.
     */
    public static TopicInfo fromJson(JSONObject jobj) {
        TopicInfo info = new TopicInfo();
        try {
            info.topicId = jobj.optInt("TopicId");
            info.topicName = jobj.optString("TopicName");
            info.iconUrl = jobj.optString("IconUrl");
            info.topicDesc = jobj.optString("TopicDesc");

            if (!TextUtils.isEmpty(info.topicName)) {
                try {
                    info.topicName = URLDecoder.decode(info.topicName, "UTF-8");
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

            }

            if (!TextUtils.isEmpty(info.topicDesc)) {
                try {
                    info.topicDesc = URLDecoder.decode(info.topicDesc, "UTF-8");
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return info;
    }
}
