/*
 * Sets the owning helper's tap flags, then returns the base listener's default result.
 */
package com.dalneno.videopaper.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TouchGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final TouchGestureHelper owner;
    
    TouchGestureListener(TouchGestureHelper owner)
    {
        this.owner = owner;
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        owner.doubleTapped = true;
        return super.onDoubleTap(e);
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) 
    {
        // Fires only after the detector rules out a double tap, so a double tap does not also set
        // singleTapped.
        owner.singleTapped  = true;
        return super.onSingleTapConfirmed(e);
    }
}
