package com.dalneno.corelib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A download's percentage as a filling ring (see RoundProgressBar).
 */
public class CirclePercentView extends RoundProgressBar {

    public CirclePercentView(Context context) {
        super(context);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
