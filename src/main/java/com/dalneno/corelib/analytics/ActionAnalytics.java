/*
 * Declares the action statistics calls on an int action id: a begin method opens an action and the
 * matching end closes it, tagged pairs adding a tag id and timed pairs a result, time and video
 * id, while reportAction and reportConfiguredAction send one result.
 */
package com.dalneno.corelib.analytics;

import android.content.Context;

/**
 * Reports user actions (begin/end pairs and one-off results) to the action statistics service.
 */
public interface ActionAnalytics {

    void init(Context context);

    void beginAction(Context context, int action);

    void endAction(Context context, int action);

    void beginTaggedAction(Context context, int action, int actionResult, int spendTime, int videoId, int tagId);

    void beginTimedAction(Context context, int action, int actionResult, int spendTime, int videoId);

    void endTaggedAction(Context context, int action, int actionResult, int spendTime, int videoId, int tagId);

    void endTimedAction(Context context, int action, int actionResult, int spendTime, int videoId);

    void reportAction(Context context, int action, int actionResult, int subAction, int spendTime);

    void reportConfiguredAction(Context context, int action, int actionResult, int subAction, int spendTime, int config);
}
