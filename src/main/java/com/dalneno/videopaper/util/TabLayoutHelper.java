/*
 * Two static layout helpers. One sums per-character text widths from a Paint, and one makes
 * TabLayout tabs equal width with fixed side margins by reaching into its private tab strip
 * through reflection.
 */
package com.dalneno.videopaper.util;

import android.content.Context;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import nordaria.log.ErrorLogger;

import java.lang.reflect.Field;

/**
 * Tab View 工具类, 计算tab宽度等
 */

public class TabLayoutHelper {
    /**
     * 预先计算字符串在当前字体下的宽度
     */
    public static int measureTextWidth(Paint p, String UCStr) {
        int width = 0;
        // A null or empty string measures 0.
        if (UCStr == null || UCStr.length() <= 0) {
            return width;
        }
        int length = UCStr.length();
        float[] widths = new float[length];
        p.getTextWidths(UCStr, widths);
        // Each character's width is rounded up on its own before summing. For example, widths 3.2
        // and 4.0 give 4 + 4 = 8 rather than 8 for 7.2, so the result can exceed the unrounded
        // total.
        for (int j = 0; j < length; j++) {
            width += (int) Math.ceil(widths[j]);
        }
        return width;
    }

    /**
     * 设置tabLayout的一标签之间外距
     *
     * @param mIntervalLeft   左外距
     * @param mIntervalRight  右外距
     */
    public static void setTabMargins(Context context, TabLayout tabs, int mIntervalLeft, int mIntervalRight) {
        Class<?> c = tabs.getClass();
        Field mTabStrip = null;
        try {
            // The strip is a private field of TabLayout. If the field is absent, the error is
            // reported and the method returns without changing anything.
            mTabStrip = c.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            ErrorLogger.report(e);
        }
        if (mTabStrip == null) {
            return;
        }
        mTabStrip.setAccessible(true);
        LinearLayout tabStrip = null;
        try {
            tabStrip = (LinearLayout) mTabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            ErrorLogger.report(e);
        }
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            // Clearing padding leaves the two margins as the only spacing between tabs.
            tabView.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes each tab take an equal share of the strip after margins,
            // filling its height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = mIntervalLeft;
            params.rightMargin = mIntervalRight;
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }
}
