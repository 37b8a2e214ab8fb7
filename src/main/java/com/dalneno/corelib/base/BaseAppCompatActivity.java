package com.dalneno.corelib.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.util.StatusBarUtil;

/**
 * Every setContentView overload reapplies the transparent status bar, so content set by any route
 * gets it.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Applied after super.setContentView, so the content view already exists when the bar is
        // adjusted.
        applyStatusBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyStatusBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyStatusBar();
    }

    /**
     * A subclass that gives a status bar colour (getStatusBarColor or getThemeColor) or returns
     * true from isStatusBarColorEnabled / isStatusBarTinted gets its status bar in that colour; the
     * others get a transparent bar over their content.
     */
    private void applyStatusBar() {
        int color = getStatusBarColor();
        if (color != 0 || isStatusBarColorEnabled() || isStatusBarTinted() || isStatusBarColored()
                || isStatusBarTintEnabled() || isTitleEnabled() || isThemeColorEnabled() || useThemeColor()
                || isNavigationEnabled()) {
            StatusBarUtil.with(this).setColor(color).setDarkFont(isLightStatusBar()).apply();
        } else {
            StatusBarUtil.with(this).setTransparent(true).setDarkFont(isLightStatusBar()).apply();
        }
    }

    /** Makes the toolbar this screen's action bar. */
    public void setSupportToolbar(android.support.v7.widget.Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public boolean isStatusBarColorEnabled() {
        return false;
    }

    public boolean isStatusBarTinted() {
        return false;
    }

    /** Other names of the same hooks, as subclasses override them. */
    public boolean isStatusBarColored() {
        return false;
    }

    public boolean isStatusBarTintEnabled() {
        return false;
    }

    public boolean isTitleEnabled() {
        return false;
    }

    public boolean isThemeColorEnabled() {
        return false;
    }

    public boolean useThemeColor() {
        return false;
    }

    public boolean isNavigationEnabled() {
        return false;
    }

    /** The status bar colour of a tinted bar; by default the theme colour (none: 0). */
    public int getStatusBarColor() {
        return getThemeColor();
    }

    public int getThemeColor() {
        return getPrimaryColor();
    }

    /** Another name of the theme colour hook, as some subclasses override it. */
    public int getPrimaryColor() {
        return 0;
    }

    /** True for a light status bar background, which needs dark status icons. */
    public boolean isLightStatusBar() {
        return isStatusBarLight();
    }

    public boolean isStatusBarLight() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page id as BaseActivity, so both base classes report as one page. Keep the
        // start and end ids identical.
        CvAnalysis.submitPageStartEvent(this, 98030017);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CvAnalysis.submitPageEndEvent(this, 98030017);
    }
}
