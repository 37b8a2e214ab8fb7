/*
 * Contract for the prop panel's data: tags, paged props from cache (loadProps) or network
 * (fetchProps), a used-prop list with a change flag, and download and unpack steps keyed by opId
 * and targetId.
 */
package com.dalneno.videopaper.maker.panel.prop;

import com.faceunity.model.PropItem;
import com.dalneno.corelib.net.result.LoadResult;

import java.util.List;

public interface PropRepository {
    List<PropTag> getTags();

    LoadResult<PropItem> loadProps(int tagId, int pageNum, int pageSize);

    LoadResult<PropItem> fetchProps(int tagId, int pageNum, int pageSize);

    LoadResult<PropItem> getUsedProps();

    void addUsedProp(PropItem prop);

    boolean isUsedChanged();

    void resetUsedChanged();

    String enqueueDownload(int opId, int targetId, String url);

    boolean isPropDownloaded(int opId, int targetId);

    boolean loadPropRule(PropItem prop, int opId, int targetId);
}
