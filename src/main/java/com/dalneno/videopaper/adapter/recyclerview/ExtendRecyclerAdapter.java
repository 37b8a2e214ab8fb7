/*
 * Base for video list adapters that mix adverts into loaded pages. loadData preloads adverts for
 * the subclass's placement id, and processResult swaps ad-slot items for advert items before the
 * base adapter handles the result. Show reporting sends one analytics event per view-type pair,
 * plus a show event for the advert found through typePositionMaps, which subclasses fill along
 * with adverts.
 */
package com.dalneno.videopaper.adapter.recyclerview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.ad.AdvertManager;
import com.dalneno.corelib.ad.AdvertReporter;
import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import nordaria.common.CollectionUtils;
import com.dalneno.videopaper.model.AdFeedItem;
import com.dalneno.videopaper.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ExtendRecyclerAdapter<T> extends EnhanceRecyclerAdapter<VideoInfo> {
    protected List<VideoInfo> items = new ArrayList<VideoInfo>();
    /**
     * Each map links a view type to an index into adverts; findPosition uses the first map that
     * holds the view type.
     */
    protected List<Map<Integer, Integer>> typePositionMaps = new ArrayList<Map<Integer, Integer>>();
    protected List<Integer> adPositions = new ArrayList<Integer>();
    /**
     * Starts null; reportAdShow reads it at the index that findPosition returns.
     */
    protected List<AdvertSDKManager.AdvertInfo> adverts = null;

    public ExtendRecyclerAdapter(Context context, int layoutId, boolean needMultiType) {
        super(context, layoutId, needMultiType);
    }

    /**
     * Placement id used both to preload adverts and to fetch one advert for each ad slot.
     */
    public abstract int getPlacementId();

    // 将广告占位项替换为广告数据，无可用广告时丢弃占位项
    private void replaceAdItems(LoadResult<VideoInfo> result) {
        // Only successful, non-empty results are rewritten; others reach the base adapter
        // unchanged.
        if(result != null && result.getStatus().isSuccess()
                && CollectionUtils.isNotEmpty(result.items)) {
            ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
            for(VideoInfo item : result.items) {
                if(item.adSlot) {
                    // A new advert is requested for each slot; an advert without a picture URL
                    // counts as unavailable.
                    AdvertSDKManager.AdvertInfo info = AdvertManager.getInstance(context)
                            .getAdvert(getPlacementId());
                    if(info != null && !TextUtils.isEmpty(info.picUrl)) {
                        list.add(AdFeedItem.fromAdvert(info));
                    }
                } else {
                    list.add(item);
                }
            }
            // Example: the items video, slot, video with no usable advert become video, video, so
            // every item after a dropped slot moves up one position.
            result.items = list;
        }
    }

    /**
     * One flag per view-type pair, so each group's first show sends a single analytics event for
     * this adapter instance.
     */
    private boolean group4Reported = false;
    private boolean group8Reported = false;
    private boolean group18Reported = false;
    private boolean group28Reported = false;
    private boolean group38Reported = false;
    private boolean group48Reported = false;

    @Override
    protected LoadResult<VideoInfo> loadData(Bundle args) {
        // Only preloads adverts for the placement and returns no result of its own.
        AdvertManager.getInstance(context).preload(getPlacementId());
        return null;
    }

    @Override
    protected int processResult(LoadResult<VideoInfo> result, boolean refresh) {
        // The replacement has to run first so that the base adapter stores advert items rather
        // than slot placeholders.
        replaceAdItems(result);
        return super.processResult(result, refresh);
    }

    protected void reportAdShow(int viewtype, int position, int adId, int adSourceId) {
        try {
            // 每组广告类型只上报一次
            if (viewtype == 4 || viewtype == 5) {
                if (!group4Reported) {
                    AnalyticsReporter.onEvent(context, position, "");
                    group4Reported = true;
                }
            } else if (viewtype == 8 || viewtype == 9) {
                if (!group8Reported) {
                    AnalyticsReporter.onEvent(context, position, "");
                    group8Reported = true;
                }
            } else if (viewtype == 18 || viewtype == 19) {
                if (!group18Reported) {
                    AnalyticsReporter.onEvent(context, position, "");
                    group18Reported = true;
                }
            } else if (viewtype == 28 || viewtype == 29) {
                if (!group28Reported) {
                    AnalyticsReporter.onEvent(context, position, "");
                    group28Reported = true;
                }
            } else if (viewtype == 38 || viewtype == 39) {
                if (!group38Reported) {
                    AnalyticsReporter.onEvent(context, position, "");
                    group38Reported = true;
                }
            } else if (viewtype == 48 || viewtype == 49) {
                if (!group48Reported) {
                    AnalyticsReporter.onEvent(context, position, "");
                    group48Reported = true;
                }
            }

            // Runs on each call, whatever the group flags say, whenever the view type maps to an
            // advert index.
            int index = findPosition(viewtype);
            if (index != -1) {
                AdvertSDKManager.AdvertInfo info = adverts.get(index);
                if (info != null) {
                    CvAnalysis.submitShowEvent(AppGlobals.getAppContext(), adId, adSourceId, info.adId, 21);
                    if(!TextUtils.isEmpty(info.picUrl) && !TextUtils.isEmpty(info.clickUrl)) {
                        AdvertReporter.getInstance().reportShow(AppGlobals.getAppContext(), info);
                    } else {
                        AdvertReporter.getInstance().reportShow(AppGlobals.getAppContext(), info);
                    }
                }
            }

        } catch(Exception ex) {
            // Exceptions are printed and swallowed, so reporting does not propagate them to the
            // caller.
            ex.printStackTrace();
        }
    }

    /**
     * Returns the advert index mapped to viewtype in the first map that contains it, or -1 when no
     * map has it or the lookup throws.
     */
    public int findPosition(int viewtype) {
        try {
            if(typePositionMaps != null && typePositionMaps.size() > 0) {
                Integer position = null;
                for (int i = 0; i < typePositionMaps.size(); i++) {
                    position = typePositionMaps.get(i).get(viewtype);
                    if (position != null) {
                        break;
                    }
                }
                if (position != null) {
                    return position.intValue();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Sends the index as a one-based string, so index 0 is sent as "1"; unmapped types send
     * nothing.
     */
    public void reportAdPosition(int viewtype, int adId) {
        int index = findPosition(viewtype);
        if (index != -1) {
            AnalyticsReporter.onEvent(context, adId, "" + (index + 1));
        }
    }

}
