/*
 * Feeds touch events to a GestureDetector whose listener records double and single taps in
 * doubleTapped and singleTapped.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class TouchGestureHelper 
{
    /**
     * Set to true by TouchGestureListener; nothing in this class resets them.
     */
    boolean doubleTapped = false;
    boolean singleTapped = false;
    
    GestureDetector  detector;
    private VerticalViewPager.PagerListener pagerListener;
    
    public TouchGestureHelper(Context context) 
    {
        detector = new GestureDetector(context, new TouchGestureListener(this));
    }
    
    public void handleTouch(MotionEvent event) 
    {
        detector.onTouchEvent(event);
    }

    public void setPagerListener(VerticalViewPager.PagerListener lis) 
    {
        this.pagerListener  = lis;
    }
}
