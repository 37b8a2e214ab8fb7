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
        StatusBarUtil.with(this).setTransparent(true).apply();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        StatusBarUtil.with(this).setTransparent(true).apply();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        StatusBarUtil.with(this).setTransparent(true).apply();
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
