/*
 * Handles taps on category tag items. It reads the tapped item from the owning CateFragment's
 * adapter, records the tab change, and opens TagSubListActivity with the item's tag ids, its name
 * and a tag type chosen by position.
 */
package com.dalneno.videopaper.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.videopaper.activity.TagSubListActivity;
import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;
import com.dalneno.videopaper.model.ItemInfo;

class CateTagClickListener implements OnItemClickCallback {

    final CateFragment cateFragment;

    CateTagClickListener(CateFragment cateFragment) {
        this.cateFragment = cateFragment;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, int viewType) {
        // A null item at this position makes the tap do nothing, not even tracking.
        ItemInfo info = cateFragment.cateAdapter.getItem(position);
        if (null != info) {
            cateFragment.trackTabChange(position);
            Intent intent = new Intent();
            intent.setClass(AppGlobals.getAppContext(), TagSubListActivity.class);
            intent.putExtra("extra_tag_ids", info.getTagIds());
            intent.putExtra("extra_tag_name", info.name);
            intent.putExtra("extra_tag_type", cateFragment.getTagsType(position));
            // Required because the activity is started from the application context rather than
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentUtils.startActivity(AppGlobals.getAppContext(), intent);
        }
    }
}
