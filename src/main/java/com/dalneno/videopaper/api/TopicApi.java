package com.dalneno.videopaper.api;

import com.dalneno.videopaper.model.OptionTagItem;

import nordaria.api4.ContentApi;
import nordaria.api4.ContentApi.ItemParser;
import nordaria.core2.ListResult;

import org.json.JSONObject;

/**
 * Topic details from the server.
 */
public class TopicApi {

    /**
     * The topic topicId (its name, description, period and counters), or null when the server
     * gives none.
     */
    public static OptionTagItem getTopicInfo(String topicId) {
        ListResult<OptionTagItem> result = ContentApi.list("4061", ContentApi.params("TopicId", topicId),
                new ItemParser() {
                    @Override
                    public Object parse(JSONObject json) {
                        return OptionTagItem.fromJson(json);
                    }
                });
        if (result == null || result.items.isEmpty()) {
            return null;
        }
        return result.items.get(0);
    }
}
