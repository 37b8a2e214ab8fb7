package com.dalneno.videopaper.api;

import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.model.AccessFlags;
import com.dalneno.videopaper.model.TopicItem;

import nordaria.api4.BusinessApi;
import nordaria.core2.ListResult;

/**
 * Asks the server which of the given users carry a power type (8: muted).
 */
public class TopicItemApi {

    /**
     * @param uids user ids, comma separated
     */
    public static LoadResult<TopicItem> query(int powerType, String uids) {
        ListResult<AccessFlags> flags = BusinessApi.queryPowerUsers(powerType, uids);
        LoadResult<TopicItem> result = new LoadResult<TopicItem>();
        if (flags == null) {
            return result;
        }
        result.setResponse(flags.getPageInfo());
        for (AccessFlags item : flags.items) {
            result.items.add(new TopicItem(item));
        }
        return result;
    }
}
