package com.dalneno.videopaper.viewexplosion;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import nordaria.grid.GridBuilder;
import nordaria.particle.Particle;

/**
 * Does the actual animation from a view to nothing
 */
public class ExplosionAnimator extends ValueAnimator {

  /**
   * Length of the particle phase in milliseconds.
   */
  public static final int DEFAULT_DURATION = 1024;

  private Particle[][] pieces; // particles
  private GridBuilder factory;
  private Paint paint;
  private View view;

  /**
   * @param view the parent view
   * @param drawable the view snapshot
   * @param bounds layout bounds of the view
   * @param particlesSplitter particle factory
   */
  public ExplosionAnimator(View view,
      Bitmap drawable, Rect bounds, GridBuilder particlesSplitter) {
    factory = particlesSplitter;
    paint = new Paint();
    this.view = view;
    // The animated value runs from 0 to 1 and is passed to every particle as its progress.
    setFloatValues(0f, 1f);
    setDuration(DEFAULT_DURATION);
    //将view快照增加粒子渲染
    pieces = factory.build(drawable, bounds);
  }

  public void drawPieces(Canvas canvas) {
    // isStarted is false before start and after end, so nothing is drawn outside the animation.
    if (!isStarted()) return;
    for (Particle[] pieceArray : pieces) {
      for (Particle piece : pieceArray) {
        piece.render(canvas, paint, (Float) getAnimatedValue());
      }
    }
    // Invalidating the host each frame keeps onDraw, and so this method, running while the
    // animator is started.
    view.invalidate();
  }

  /**
   * start the animation and schedule a layout update
   */
  @Override public void start() {
    super.start();
    // The first invalidate schedules the first drawPieces call.
    view.invalidate();
  }
}
