/*
 * Opens TopicListActivity for a tapped tag view. The view's text goes in extra_tag_name and its
 * tag object goes in extra_tag_id.
 */
package com.dalneno.videopaper.widget.video;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.videopaper.activity.TopicListActivity;

class TagClickListener implements View.OnClickListener {
    final VideoDetailView videoDetailView;

    TagClickListener(final VideoDetailView videoDetailView) {
        this.videoDetailView = videoDetailView;
    }

    @Override
    public void onClick(final View v) {
        // Clicks on views that are not TextViews are ignored.
        if (v instanceof TextView) {
            String tagName = ((TextView)v).getText().toString();
            // The view's tag must be set, because toString is called on it directly.
            final String tagId = ((TextView)v).getTag().toString();
            final Intent intent = new Intent();
            intent.setClass(AppGlobals.getAppContext(), TopicListActivity.class);
            intent.putExtra("extra_tag_name", tagName);
            intent.putExtra("extra_tag_id", tagId);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentUtils.startActivity(AppGlobals.getAppContext(), intent);
        }
    }
}
