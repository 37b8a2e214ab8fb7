/*
 * Click handler for a row's follow button that asks for confirmation before unfollowing. It builds
 * an alert dialog whose message formats the row item's coverUrl into the cancel tips. The confirm
 * button gets FollowerCancelConfirmListener wrapping this listener, through which the cancel task
 * reaches the adapter and the item. The cancel button gets FollowerCancelDismissListener.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.View;

import com.dalneno.corelib.widget.AlertDialogBuilder;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.event.model.VideoDetail;

//进行取消关注
class FollowerFollowClickListener implements View.OnClickListener {

    final FollowerListAdapter adapter;
    final VideoDetail info;

    FollowerFollowClickListener(FollowerListAdapter adapter, VideoDetail info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        AlertDialogBuilder builder = new AlertDialogBuilder(adapter.context);
        String tips = String.format(adapter.context.getString(R.string.personal_center_follow_with_interest_cancel_tips), info.coverUrl);
        builder.setTitle(R.string.soft_update_dialog_title);
        builder.setMessage(tips);
        builder.setPositiveButton(R.string.personal_setting_info_ok, new FollowerCancelConfirmListener(this));
        builder.setNegativeButton(R.string.personal_setting_info_cancel, new FollowerCancelDismissListener(this));
        builder.create().show();
    }

}
