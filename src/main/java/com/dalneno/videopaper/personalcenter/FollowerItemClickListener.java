/*
 * Opens the personal center page for the tapped follower. It takes the item at the clicked
 * position from the activity's adapter and starts PersonalCenterMainActivity with that item's
 * videoId under the uid extra.
 */
package com.dalneno.videopaper.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalneno.videopaper.event.model.VideoDetail;

class FollowerItemClickListener implements AdapterView.OnItemClickListener {

    final FollowerListActivity activity;

    FollowerItemClickListener(FollowerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's list directly, since getItem returns
        // items.get(position).
        VideoDetail info = (VideoDetail) activity.adapter.getItem(position);
        Intent intent = new Intent(activity, PersonalCenterMainActivity.class);
        intent.putExtra("uid", info.videoId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

}
