/*
 * Cuts a time range out of the presenter's current output video into a new file in the presenter's
 * temp directory. The input is read from owner.outputPath, and the new target path is written to
 * owner.sourcePath before ConvertHelper.convertWithRange is called with startMs, endMs and the
 * presenter itself.
 */
package com.dalneno.videopaper.maker.filmedit;

import com.dalneno.videopaper.maker.util.ConvertHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

class ExportRunnable implements Runnable {

    final VideoEditPresenter owner;
    final int index;
    final long startMs;
    final long endMs;

    ExportRunnable(VideoEditPresenter presenter, int index, long startMs, long endMs) {
        this.owner = presenter;
        this.index = index;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    @Override
    public void run() {
        String inputPath = owner.outputPath;

        SimpleDateFormat formatter = new SimpleDateFormat("");
        long cur = System.currentTimeMillis();
        Date date = new Date(cur);

        String lastName = formatter.format(date);

        lastName += "";

        // The target name comes from the current time, so each run writes to a fresh file; the
        // presenter already holds this path when the conversion starts.
        owner.sourcePath = owner.ensureTempDir()
                + lastName
                + "";
        ConvertHelper.convertWithRange(owner.context, owner.escapeSpaces(inputPath), owner.sourcePath, startMs, endMs, owner);
    }
}
