/*
 * Turns download-state broadcasts into analytics reports. FileNameBuilder splits the
 * "identification" extra into an info code, a click key and a package name. A report is sent only
 * when there are exactly three parts and the first two are non-empty. The package must also match
 * the currently running package, or the current package must be unknown.
 */
package com.video.dalneno.videopaper.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalneno.corelib.analytics.AnalyticsReporter;

import nordaria.common.ActivityLauncher;
import nordaria.common.FileNameBuilder;

public class PluginPandahomeDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String identification = intent.getStringExtra("identification");
        // A missing "state" extra defaults to 6, which the next check drops, so broadcasts without
        // a state are ignored.
        int state = intent.getIntExtra("state", 6);
        if (!TextUtils.isEmpty(identification)) {
            if (state != 6) {
                String[] strings = FileNameBuilder.parseIdentification(identification);
                if (strings != null && strings.length == 3) {
                    String infoCode = strings[0];
                    String clickKey = strings[1];
                    String packageName = strings[2];
                    if (!TextUtils.isEmpty(infoCode) && !TextUtils.isEmpty(clickKey)) {
                        String currPackageName = ActivityLauncher.getCurrentPackageName(context);
                        if (TextUtils.isEmpty(currPackageName) || currPackageName.equals(packageName)) {
                            // Only states 3, 7 and 8 produce a report (complete, failed,
                            // downloading); any other value falls through with nothing sent.
                            switch (state) {
                                case 3:
                                    AnalyticsReporter.reportDownloadComplete(infoCode, clickKey);
                                    break;
                                case 7:
                                    AnalyticsReporter.reportDownloadFailed(infoCode, clickKey);
                                    break;
                                case 8:
                                    AnalyticsReporter.reportDownloading(infoCode, clickKey);
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }
}
