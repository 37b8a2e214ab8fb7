package com.dalneno.videopaper.maker.filmedit;

import android.graphics.Rect;

public interface VideoEditContract {

    long getMinDuration();

    Rect computeCropRect(int w1, int h1, int w2, int h2);

    void cutVideo(int aspectRatio, String path, long startTime, long endTime, int width);

    String getTempDir();

    void finishEditing(boolean cancel);
}
