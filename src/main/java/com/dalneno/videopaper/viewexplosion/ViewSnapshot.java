/*
 * Renders a view into a new ARGB_8888 bitmap the size of its current width and height, which the
 * explosion code uses as the picture to break into particles. Allocation is retried once after an
 * OutOfMemoryError, and null is returned if it still fails. Drawing goes through one shared canvas
 * under a lock.
 */
package com.dalneno.videopaper.viewexplosion;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import nordaria.log.ErrorLogger;

/**
 * Utilities to snapshot a {@link android.view.View}
 *
 * 将View转换为图片，用于视图爆炸动画
 */
public class ViewSnapshot {

  private static final float density = Resources.getSystem().getDisplayMetrics().density;

  /**
   * One canvas is shared by every snapshot call; the synchronized block stops two callers from
   * attaching different bitmaps to it at once.
   */
  private static final Canvas scratchCanvas = new Canvas();

  private ViewSnapshot(){

  }

  public static Bitmap snapshot(View view) {
    view.clearFocus();
    // A maxRetry of 1 allows at most two allocation attempts.
    Bitmap bitmap = createBitmapWithRetry(
            view.getWidth(),
            view.getHeight(),
            Bitmap.Config.ARGB_8888,
            1);
    // When both attempts failed, nothing is drawn and null goes back to the caller.
    if(bitmap != null) {
      synchronized (scratchCanvas) {
        Canvas canvas = scratchCanvas;
        canvas.setBitmap(bitmap);
        view.draw(canvas);
        // Detaching the bitmap keeps the shared canvas from holding a reference to it after the
        // call.
        canvas.setBitmap(null);
      }
    }
    return bitmap;
  }

  /**
   * Recurses with maxRetry lowered by one and logs each failure, so maxRetry + 1 attempts are
   * made. For example, with maxRetry 1 the first OutOfMemoryError leads to a call with 0, and a
   * second failure returns null.
   */
  public static Bitmap createBitmapWithRetry(int width, int height,
                                      Bitmap.Config config, int maxRetry) {
    try {
      return Bitmap.createBitmap(width, height, config);
    } catch (OutOfMemoryError e) {
      ErrorLogger.log(e);
      if (maxRetry > 0) {
        return createBitmapWithRetry(width, height, config, maxRetry -1);
      }
      return null;
    }
  }
}
