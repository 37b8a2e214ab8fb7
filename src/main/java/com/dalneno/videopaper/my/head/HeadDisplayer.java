package com.dalneno.videopaper.my.head;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.my.FollowInfoListener;

/**
 * Fills the "my" tab's head (MineHead) for one kind of user: logged out, logged in, or VIP. The
 * head's views are bound from rootView; MineHead routes the head's taps to the on...Click methods.
 */
public abstract class HeadDisplayer implements FollowInfoListener {

    protected final View rootView;

    public HeadDisplayer(View rootView) {
        this.rootView = rootView;
        ButterKnife.bind(this, rootView);
    }

    /**
     * Sets every view of the head for this kind of user.
     */
    public abstract void refresh();

    public abstract void onSettingsClick();

    public abstract void onAvatarClick();

    public abstract void onFollowerCountClick();

    public abstract void onFollowCountClick();

    public abstract void onVipClick();
}
