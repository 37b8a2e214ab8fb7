/*
 * Holds one topic and the media items parsed from its JSON. parseTopic reads the topic id and
 * title first, then turns each resource entry into an item stamped with that parent id and title
 * and appends it to resources.
 */
package com.dalneno.corelib.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import nordaria.log.ErrorLogger;
import nordaria.common.CollectionUtils;

/**
 * 该模型类用于保存当前专题以及专题下的可用资源
 */
public class TopicGroup extends MediaItem {


    public int topicId;
    public String title;


    public List<MediaItem> resources = new ArrayList<>();


    /**
     * Appends to resources instead of replacing it, so a second call on the same object duplicates
     * entries; a missing or non-array LstVideoResource leaves the list as it was.
     */
    public void parseTopic(JSONObject topic) {
        topicId = topic.optInt("TopicId");
        title = topic.optString("Title");

        JSONArray resourceArr = topic.optJSONArray("LstVideoResource");
        if (resourceArr != null) {
            for (int i = 0; i < resourceArr.length(); i++) {
                try {
                    // getJSONObject throws for an element that is not an object; the catch logs it
                    // and the loop goes on with the next element.
                    JSONObject jsonObj = resourceArr.getJSONObject(i);

                    MediaItem item = new TopicGroup();
                    // A missing ResId reads as 0 through optLong, giving the id string "0".
                    item.resId = String.valueOf(jsonObj.optLong("ResId"));
                    item.resName = jsonObj.optString("ResName");

                    item.gifUrl = jsonObj.optString("IconUrl");
                    item.gifIconUrl = jsonObj.optString("GifIconUrl");

                    item.isTopicExample = jsonObj.optInt("IsTopicExample");

                    //专题数据
                    item.parentTopicId = this.topicId;
                    item.parentTopicTitle = this.title;
                    resources.add(item);
                } catch (JSONException ex) {
                    ErrorLogger.log(ex);
                }

            }
        }
    }

    public boolean hasResources() {
        return CollectionUtils.isNotNull(resources) && resources.size() > 0;
    }

}
