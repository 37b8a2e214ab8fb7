/*
 * Runs on the adapter's handler after a successful unfollow. It shows the cancel-success toast,
 * then removes the row's item from the adapter, which refreshes the list.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;

class FollowerCancelSuccessTask implements Runnable {

    final FollowerCancelTask parent;

    FollowerCancelSuccessTask(FollowerCancelTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ToastUtils.showToast(parent.owner.followClickListener.adapter.context, R.string.personal_center_follow_with_interest_cancel_success_tips);
        parent.owner.followClickListener.adapter.removeItem(parent.owner.followClickListener.info);
    }

}
