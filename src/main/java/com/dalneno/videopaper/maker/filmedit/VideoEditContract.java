/*
 * Operations the edit screen asks of its presenter: the minimum cut length, fitting the video into
 * its view, starting a cut, the thumbnail directory, and ending the session.
 */
package com.dalneno.videopaper.maker.filmedit;

import android.graphics.Rect;

public interface VideoEditContract {

    long getMinDuration();

    Rect computeCropRect(int videoW, int videoH, int videoViewWidth, int videoViewHeight);

    void cutVideo(int aspectRatio, String path, long startTime, long endTime, int width);

    String getTempDir();

    void finishEditing(boolean cancel);
}
