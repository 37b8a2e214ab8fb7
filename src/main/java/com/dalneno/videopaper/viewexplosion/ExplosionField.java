package com.dalneno.videopaper.viewexplosion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import nordaria.grid.GridBuilder;

/**
 * Explosion field added to an activity
 */
public class ExplosionField extends View {

  private GridBuilder particleFactory;

  private ArrayList<ExplosionAnimator> particles;

  /**
   * Maps each source view to its running animator, or to null while it shakes, so explode() can
   * skip a view that is already bursting. Entries are removed when the animator ends.
   */
  private HashMap<View, ExplosionAnimator> particlesByView;

  private OnClickListener clickListener;

  public ExplosionField(Context context, GridBuilder particlesSplitter) {
    super(context);
    initialize(particlesSplitter);
  }

  public ExplosionField(Context context, AttributeSet attrs,
      GridBuilder particlesSplitter) {
    super(context, attrs);
    initialize(particlesSplitter);
  }

  /**
   * The context must be an Activity. The cast here and in addToActivity throws ClassCastException
   * otherwise. The field adds itself full-size over the content view.
   */
  private void initialize(GridBuilder particlesSplitter) {
    particles = new ArrayList<ExplosionAnimator>();
    particlesByView = new HashMap<>();
    particleFactory = particlesSplitter;
    addToActivity((Activity) getContext());
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    for (ExplosionAnimator particle : particles) {
      particle.drawPieces(canvas);
    }
  }

  /**
   * blow up the view
   *
   * @param view element you want to hidden on blow up
   */
  public void explode(final View view) {
    // Ignore a view that is already exploding, hidden or fully transparent. This also stops a
    // second tap during the burst from restarting it.
    if(particlesByView.containsKey(view) && (particlesByView.get(view) == null || particlesByView.get(view).isStarted())) return;
    if(!(view.getVisibility() == VISIBLE && view.getAlpha() != 0)) return;

    Rect rawBounds = new Rect();
    view.getGlobalVisibleRect(rawBounds);

    // convert the global rect into this field's coordinates; only the y axis is shifted
    int parentViewTop = ((ViewGroup) getParent()).getTop();
    Rect visibilityRect = new Rect();
    ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibilityRect);
    int offsetTop = visibilityRect.top;
    // Worked example: a global top of 300 with the parent at top 0 and a visible frame starting at
    // 72 gives 228 in field coordinates.
    rawBounds.offset(0, -parentViewTop - offsetTop);

    // A view that is off-screen or clipped away has an empty visible rect, so there is nothing to
    // burst.
    if(rawBounds.width() == 0 || rawBounds.height() == 0){
      return;
    }
    // 150 ms of jitter before the particles launch. Each frame offsets the view by up to ±2.5% of
    // its size, so a 200 px wide view moves at most ±5 px.
    final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f,1f).setDuration(150);
    final Rect rect = rawBounds;
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      Random rand = new Random();
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        view.setTranslationX((rand.nextFloat() - 0.5f) * view.getWidth() * 0.05f);
        view.setTranslationY((rand.nextFloat() - 0.5f) * view.getHeight() * 0.05f);
      }
    });
    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The particles use the bounds captured before the shake, not the jittered position.
        launchParticles(view, rect);
      }
    });
    particlesByView.put(view, null);
    valueAnimator.start();

  }

  private void launchParticles(final View view, Rect bounds) {
    ExplosionAnimator animator = new ExplosionAnimator(this, ViewSnapshot.snapshot(view), bounds, particleFactory);
    particles.add(animator);
    particlesByView.put(view, animator);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        // shrink and fade the source view out as the particles start
        view.animate().setDuration(150).scaleX(0).scaleY(0).alpha(0).start();
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // The animation here is the ExplosionAnimator added above, so this drops it from the draw
        // list.
        particles.remove(animation);
        particlesByView.remove(view);
      }
    });
    animator.start();
  }

  /**
   * Put an explosion field to your {@link Activity}.
   *
   */
  private void addToActivity(Activity activity) {
    final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
    contentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * make the view clickable with the given listener
   *
   * @param view element to bind the listener to
   */
  public void bindExplodeOnClick(View view,OnClickListener clickListener) {
    // This installs the caller's listener, not the shared one from getOnClickListener.
    view.setClickable(true);
    view.setOnClickListener(clickListener);
  }

  /**
   * Lazily creates one listener shared by all bound views. It explodes whichever view was clicked.
   */
  private OnClickListener getOnClickListener() {
    if (clickListener == null) {
      clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
          explode(v);
        }
      };
    }
    return clickListener;
  }
}
