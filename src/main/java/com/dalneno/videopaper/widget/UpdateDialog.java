package com.dalneno.videopaper.widget;

import android.content.Context;

/**
 * The main screen's upgrade dialog: the upgrade popup (change log, upgrade and close buttons,
 * forced upgrades not cancelable), under the name the main screen uses.
 */
public class UpdateDialog extends UpgradePopup {

    public interface UpdateListener extends UpgradePopup.UpgradeListener {
    }

    public UpdateDialog(Context context) {
        super(context);
    }
}
