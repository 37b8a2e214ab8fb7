/*
 * Job entry point that starts the float service through PaperFloatLauncher each time the scheduled
 * job runs.
 */
package com.dalneno.foregroundpaper.mainbundle.paperfloat;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

/**
 * 拉活技术核心类
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KeepAliveService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        PaperFloatLauncher.startService(this);
        // Returning false tells JobScheduler the work is already done, so no jobFinished call
        // follows.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
