/*
 * Makes the status bar transparent whenever content is set. Each of the three setContentView
 * overloads here calls the superclass first and then applies StatusBarUtil, so the view hierarchy
 * already exists when the style is applied. A subclass gets this behaviour just by calling
 * setContentView.
 */
package com.dalneno.videopaper.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.util.StatusBarUtil;

/**
 * 基类活动
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        StatusBarUtil.with(this).transparent(true).apply();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        StatusBarUtil.with(this).transparent(true).apply();

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        StatusBarUtil.with(this).transparent(true).apply();
    }


}
