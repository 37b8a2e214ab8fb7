/*
 * Runs one crop off the calling thread by turning the stored offset and size into a Rect and
 * handing it to ConvertHelper, with the presenter as both output-path source and convert callback.
 */
package com.dalneno.videopaper.publish.presenter;

import android.graphics.Rect;

import com.dalneno.videopaper.maker.util.ConvertHelper;

class CropRunnable implements Runnable {

    final VideoCropPresenter owner;
    final int left;
    final int top;
    final int width;
    final int height;
    final String path;


    CropRunnable(VideoCropPresenter owner, int left, int top, int width, int height, String path) {
        this.owner = owner;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.path = path;
    }

    @Override
    public void run() {
        // Rect takes right and bottom edges, so left 10 with width 100 gives right 110.
        Rect rect = new Rect(left, top, left + width, top + height);
        // outputPath is read from the presenter when run() executes, not when the task is built.
        ConvertHelper.convertWithRect(owner.context, path, owner.outputPath, rect, owner);
    }
}
