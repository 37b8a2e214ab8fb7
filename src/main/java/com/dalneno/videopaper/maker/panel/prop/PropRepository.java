package com.dalneno.videopaper.maker.panel.prop;

import com.faceunity.a.a_2;
import com.dalneno.corelib.net.result.LoadResult;

import java.util.List;

public interface PropRepository {
    List<PropTag> getTags();

    /**
     * Reads only the local cache. fetchProps goes to the network and refreshes that cache.
     */
    LoadResult<a_2> loadProps(int tagId, int pageNum, int pageSize);

    LoadResult<a_2> fetchProps(int tagId, int pageNum, int pageSize);

    LoadResult<a_2> getUsedProps();

    void addUsedProp(a_2 prop);

    boolean isUsedChanged();

    void resetUsedChanged();

    String enqueueDownload(int opId, int targetId, String url);

    boolean isPropDownloaded(int opId, int targetId);

    boolean loadPropRule(a_2 prop, int opId, int targetId);
}
