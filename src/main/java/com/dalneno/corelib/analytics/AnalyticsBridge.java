/*
 * Declares the content-service statistics calls, all on int codes: page start and end keyed by
 * page id, show and click events for a resource at a position with or without a source id, a CPC
 * click with no page id, and a video's played time against its total time.
 */
package com.dalneno.corelib.analytics;

import android.content.Context;

/**
 * Target of CvAnalysis: the page, show, click and play-time statistics of the content service.
 */
public interface AnalyticsBridge {

    void init(Context context);

    void submitPageStartEvent(Context context, int pageId);

    void submitPageEndEvent(Context context, int pageId);

    void submitShowEvent(Context context, int pageId, int positionId, int resId, int resType, int sourceId);

    void submitShowEvent(Context context, int pageId, int positionId, int resId, int resType);

    void submitClickEvent(Context context, int pageId, int positionId, int resId, int resType, int sourceId);

    void submitClickEvent(Context context, int pageId, int positionId, int resId, int resType);

    void submitCpcClickEvent(Context context, int positionId, int resId, int resType, int sourceId);

    void submitVideoPlayTimeEvent(Context context, int pageId, int playTime, int resId, int resType, int totalTime);
}
