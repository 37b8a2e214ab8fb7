/*
 * Turns an int value into text according to a type code and puts it in a TextView. Screen types
 * treat the value as a percent of the screen's width or height and show the resulting pixel count.
 * The percentage and loop-interval types append a unit. setTypedText also shows or hides the view,
 * while updateTypedText changes only the text.
 */
package nordaria.util;

import android.view.View;
import android.widget.TextView;

import nordaria.app.AppGlobals;
import nordaria.media2.ScreenMetrics;

/**
 * This is used to format textview texts by type
 */
public class TextTypeFormatter {
    public static final int TYPE_HIDDEN = 0;
    public static final int TYPE_SCREEN_WIDTH = 1;
    public static final int TYPE_SCREEN_HEIGHT = 2;
    public static final int TYPE_SCREEN_LEFT = 3;
    public static final int TYPE_SCREEN_TOP = 4;
    public static final int TYPE_SCREEN_RIGHT = 5;
    public static final int TYPE_SCREEN_BOTTOM = 6;
    public static final int TYPE_PERCENTAGE = 7;
    public static final int TYPE_LOOP_INTERVAL = 17;


    public static void setTypedText(TextView textView, int type, int value) {
        if (textView != null) {
            if (type != TYPE_HIDDEN) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(formatByType(type, value));
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Leaves visibility alone. For TYPE_HIDDEN it also leaves the existing text in place.
     */
    public static void updateTypedText(TextView textView, int type, int value) {
        if (textView != null) {
            if (type != TYPE_HIDDEN) {
                textView.setText(formatByType(type, value));
            }
        }
    }

    private static String formatByType(int type, int value) {
        String text = "";
        // A code with no case here, such as 8, gives an empty string.
        switch (type) {
            case TYPE_HIDDEN:
                text = "";
                break;
            case TYPE_SCREEN_WIDTH:
                text = formatWidthPercent(value);
                break;
            case TYPE_PERCENTAGE:
                text = value + "%";
                break;
            case TYPE_SCREEN_LEFT:
                text = formatWidthPercent(value);
                break;
            case TYPE_SCREEN_HEIGHT:
                text = formatHeightPercent(value);
                break;
            case TYPE_SCREEN_TOP:
                text = formatHeightPercent(value);
                break;
            case TYPE_SCREEN_RIGHT:
                // Right and bottom count from the far edge. With a 1080-pixel width, a value of 25
                // gives 100 - 25 = 75, and 75% of 1080 is 810.
                text = formatWidthPercent(100 - value);
                break;
            case TYPE_SCREEN_BOTTOM:
                text = formatHeightPercent(100 - value);
                break;
            case TYPE_LOOP_INTERVAL:
                // A value of 5 shows as 5s.
                text = value + "s";
                break;
        }
        return text;
    }

    private static String formatWidthPercent(int percent) {
        // The cast truncates: 1080 * 33 / 100 = 356.4 shows as 356.
        return "" + (int) (ScreenMetrics.getScreenWidth(AppGlobals.getAppContext())
                * percent * 1.0d / 100);
    }

    private static String formatHeightPercent(int percent) {
        return "" + (int) (ScreenMetrics.getScreenHeight(AppGlobals.getAppContext())
                * percent * 1.0d / 100);
    }
}
