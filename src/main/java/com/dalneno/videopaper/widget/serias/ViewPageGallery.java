/*
 * Pages its children horizontally: each child is laid out one container width wide, side by side,
 * and the container scrolls between them. A drag scrolls with the finger within a half-page
 * overscroll limit, and on release a fast flick moves one page while a slow release snaps to the
 * nearest page, both animated by a Scroller. computeScroll advances that animation and reports the
 * settled page to the listener; the first draw also jumps to initialPage and reports it.
 * currentPage is shared by the touch handling, the scroll methods and computeScroll.
 */
package com.dalneno.videopaper.widget.serias;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ViewPageGallery
	extends
		ViewGroup implements View.OnClickListener {

	private VelocityTracker velocityTracker;
	/**
	 * Applied once, on the first draw, so it has to be set before the view is first drawn.
	 */
	private int initialPage = 0;

	int currentPage = 0;
	private Scroller scroller;
	
	/**
	 * During a move this holds the X of the previous event, so each move scrolls by the step since
	 * the last event.
	 */
	private float downX;
	private float downY;

	private ViewGroup parentView;

	public GalleryViewListener listener;

	private boolean firstDraw = true;
	
	public ViewPageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewPageGallery(Context con) {
		super(con);
		init(con);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (parentView != null) {
			parentView.requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}

	private void init(Context con) {
		scroller = new Scroller(con);

		this.setBackgroundColor(0xffffff);

		// A click listener makes the view clickable, so super.onTouchEvent consumes the gesture
		// and MOVE and UP events keep arriving.
		this.setOnClickListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();

		int left = 0;
		int width = r - l;
		for (int i = 0; i < childCount; i++) {
			View childview = getChildAt(i);
			left = i * width;

			childview.layout(left, t, left + width, b);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View.MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View childview = getChildAt(i);
			childview.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (null != parentView) {
			parentView.requestDisallowInterceptTouchEvent(true);
		}

		// Obtained lazily per gesture and recycled on ACTION_UP.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		int action = event.getAction();
		float currentX = event.getX();
		float currentY = event.getY();
		int preScrollX = 0;
		int currentScrollX = 0;
		switch (action) {
			case MotionEvent.ACTION_DOWN :
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				downX = currentX;
				downY = currentY;
				break;

			case MotionEvent.ACTION_MOVE :
				int deltaX = (int) (downX - currentX);
				downX = currentX;
				downY = currentY;
				// Clamps overscroll to half a width at the left, and at the right to half a page
				// past the last child minus 2 px; with width 1000 and 3 children scrollX stops at
				// 2498.
				if (getScrollX() + deltaX < -getWidth() / 2) {
					deltaX = -getWidth() / 2 - getScrollX();
				} else if (getScrollX() + deltaX
						+ getWidth() > getWidth() * getChildCount() + getWidth() / 2 - 2) {
					deltaX = (getWidth() * getChildCount() + getWidth() / 2 - 2)
							- (getScrollX() + getWidth());
				}
				scrollBy(deltaX, 0);
				break;

			case MotionEvent.ACTION_UP :
				preScrollX = getScrollX();
				final VelocityTracker tracker = velocityTracker;
				// Velocity is in pixels per second; a flick faster than 600 moves one page if
				// there is a page in that direction.
				tracker.computeCurrentVelocity(1000);
				int initialVelocityX = (int) tracker.getXVelocity();
				if (initialVelocityX > 600 && currentPage > 0) {

					scrollToPrevious();
				} else if (initialVelocityX < -600
						&& currentPage < getChildCount() - 1) {
					scrollToNext();
				} else {
					// Rounds to the nearest page: with width 1000, scrollX 1499 snaps to page 1
					// and 1500 to page 2.
					currentScrollX = (getScrollX() + (getWidth() / 2))
							/ getWidth();
					int newX = currentScrollX * getWidth();
					currentPage = currentScrollX;
					scroller.startScroll(preScrollX, 0, newX - preScrollX, 0);
					invalidate();
				}
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;

			default :
				break;
		}

		// Returns the superclass result, which for this clickable view keeps the gesture coming
		// here.
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// The first draw is the first point where getWidth() is known, so the jump to initialPage
		// happens here without animation.
		if(firstDraw){
			firstDraw = false;
			int targetPage = initialPage;

			int preScrollX = getWidth() * targetPage;
			scrollTo(preScrollX, 0);
			currentPage = targetPage;
			if(listener != null) {
				listener.onPageSelected(currentPage);
			} 
		}
	}

	 
	/**
	 * Clamps to the last child; since size equals getWidth(), destX reduces to currentPage *
	 * width, e.g. page 2 at width 1000 scrolls to 2000.
	 */
	public final void scrollToNext() {
		int size = getWidth();
		currentPage = currentPage + 1 < 0 ? 0 : currentPage + 1;

		if (currentPage >= getChildCount())
			currentPage = getChildCount() - 1;

		int destX = currentPage * size + size / 2 - getWidth() / 2;
	 
		scroller.startScroll(getScrollX(), 0,
				-(getScrollX() - destX), 0);
		invalidate();
 
	}

	/**
	 * Floors the page at 0 and animates to currentPage * width like scrollToNext.
	 */
	public final void scrollToPrevious() {
		int size = getWidth();
		currentPage = currentPage - 1 < 0 ? 0 : currentPage - 1;

		if (currentPage >= getChildCount())
			currentPage = getChildCount() - 1;

		 
		int destX = currentPage * size + size / 2 - getWidth() / 2;
		scroller.startScroll(getScrollX(), 0,
				-(getScrollX() - destX), 0);

		invalidate();
	 
	}
	
	public final void setInitialPage(int initialPage) {
		this.initialPage = initialPage;
	}
	
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			if (scroller.isFinished() && listener != null) {
				 listener.onPageSelected(currentPage); 
			}
		}
	}

	@Override
	public void onClick(View v) {
	}
}
