/*
 * Implements ActionAnalytics by forwarding each call to the static AnalyticsSender method of the
 * same name with the same arguments. init picks one of two sender initialisation routines from
 * AppGlobals.isEnabled(), passing the configured app id and the channel read from the context. The
 * four tagged and timed begin/end methods drop any call whose spendTime is zero, while
 * beginAction, endAction and the two report methods always forward.
 */
package nordaria.analytics5;

import android.content.Context;

import com.dalneno.corelib.analytics.ActionAnalytics;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.ChannelInfo;
import nordaria.report.AnalyticsSender;

public class AnalyticsDelegate implements ActionAnalytics {
    @Override
    public void init(Context context) {
        // The flag is read each time init runs, so the path taken follows its value at that
        // moment; both paths receive identical arguments.
        if (AppGlobals.isEnabled()) {
            AnalyticsSender.initAlternative(context, AppConfig.appId, ChannelInfo.getChannel(context));
        } else {
            AnalyticsSender.init(context, AppConfig.appId, ChannelInfo.getChannel(context));
        }
    }

    @Override
    public void beginAction(Context context, int action) {
        AnalyticsSender.beginAction(context, action);
    }

    @Override
    public void endAction(Context context, int action) {
        AnalyticsSender.endAction(context, action);
    }

    @Override
    public void beginTaggedAction(Context context, int action, int actionResult, int spendTime, int videoId, int tagId) {
        // A spendTime of 0 sends nothing at all; any other value, negative included, is passed on
        // unchanged, e.g. 1200 reaches AnalyticsSender as 1200.
        if (spendTime != 0) {
            AnalyticsSender.beginTaggedAction(context, action, actionResult, spendTime, videoId, tagId);
        }
    }

    @Override
    public void beginTimedAction(Context context, int action, int actionResult, int spendTime, int videoId) {
        // Same zero filter as the tagged variant, without the tag id.
        if (spendTime != 0) {
            AnalyticsSender.beginTimedAction(context, action, actionResult, spendTime, videoId);
        }
    }

    @Override
    public void endTaggedAction(Context context, int action, int actionResult, int spendTime, int videoId, int tagId) {
        if (spendTime != 0) {
            AnalyticsSender.endTaggedAction(context, action, actionResult, spendTime, videoId, tagId);
        }
    }

    @Override
    public void endTimedAction(Context context, int action, int actionResult, int spendTime, int videoId) {
        if (spendTime != 0) {
            AnalyticsSender.endTimedAction(context, action, actionResult, spendTime, videoId);
        }
    }

    @Override
    public void reportAction(Context context, int action, int actionResult, int subAction, int spendTime) {
        // Unlike the timed and tagged variants, reports are forwarded even when spendTime is zero.
        AnalyticsSender.reportAction(context, action, actionResult, subAction, spendTime);
    }

    @Override
    public void reportConfiguredAction(Context context, int action, int actionResult, int subAction, int spendTime, int config) {
        AnalyticsSender.reportConfiguredAction(context, action, actionResult, subAction, spendTime, config);
    }
}
