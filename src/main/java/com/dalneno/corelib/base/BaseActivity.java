/*
 * Base activity that brackets each visible span of a page with analytics events, starting on
 * resume and ending on pause, and hides the soft keyboard when destroyed. Every setContentView
 * overload calls super first and then may tint the status bar. Subclasses opt into tinting by
 * overriding shouldTintStatusBar.
 */
package com.dalneno.corelib.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.R;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;

import nordaria.common.InputMethodUtil;
import com.dalneno.corelib.util.StatusBarUtil;

public class BaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        // The same numeric id goes to the end event in onPause, so the two calls pair up around
        // one visible span.
        CvAnalysis.submitPageStartEvent(this, 98030017);
        Analytics.onPageResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodUtil.hideKeyboard(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CvAnalysis.submitPageEndEvent(this, 98030017);
        Analytics.onPagePause(this);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyStatusBarColor();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyStatusBarColor();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyStatusBarColor();
    }

    /**
     * Hook checked after each setContentView; returning true tints the bar with colorPrimary.
     */
    public boolean shouldTintStatusBar() {
        return false;
    }

    private void applyStatusBarColor() {
        if (shouldTintStatusBar()) {
            setStatusBarColor(R.color.colorPrimary);
        }
    }

    /**
     * Can also be called directly with any color resource; each call also turns on
     * fitsSystemWindows and automatic dark mode.
     */
    public void setStatusBarColor(int colorRes) {
        StatusBarUtil.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(getResources().getColor(colorRes))
                .autoDarkMode(true)
                .apply();
    }

}
