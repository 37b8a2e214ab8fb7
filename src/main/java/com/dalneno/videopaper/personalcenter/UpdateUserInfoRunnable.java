/*
 * Main-thread step posted by LoadUserRunnable. It copies the loaded account's nickname into both
 * name views, picks the sex icon and sets the signature; with no account it changes nothing.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.videopaper.R;

class UpdateUserInfoRunnable implements Runnable {
    final LoadUserRunnable owner;

    UpdateUserInfoRunnable(LoadUserRunnable instance) {
        owner = instance;
    }

    @Override
    public void run() {
        if (owner.activity.accountInfo != null) {
            owner.activity.userName.setText(owner.activity.accountInfo.nickName);
            owner.activity.userNameSmall.setText(owner.activity.accountInfo.nickName);
            // Only sex 1 gets the man icon; every other value, including 0, shows the woman icon.
            if (owner.activity.accountInfo.sex == 1) {
                owner.activity.userSex.setImageResource(R.drawable.follow_man_logo);
            } else {
                owner.activity.userSex.setImageResource(R.drawable.follow_woman_logo);
            }
            owner.activity.userSign.setText(owner.activity.accountInfo.signature);
        }
    }
}
