/*
 * Posted to the main thread when the profile belongs to the signed-in user; it has AvatarSaver
 * load the avatar into both the large and the small icon views.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.personalcenter.util.AvatarSaver;

class LoadIconRunnable implements Runnable {
    final LoadUserRunnable owner;

    LoadIconRunnable(LoadUserRunnable instance) {
        owner = instance;
    }

    @Override
    public void run() {
        AvatarSaver.load(AppGlobals.getAppContext(), owner.activity.userIcon);
        AvatarSaver.load(AppGlobals.getAppContext(), owner.activity.userIconSmall);
    }
}
