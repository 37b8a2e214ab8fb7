/*
 * Base activity for the paper screens. It locks portrait orientation, reads an optional title from
 * the launching intent's Title extra, and binds that title to a TitleSetter view once content is
 * set. Every setContentView variant looks up the toolbar through getToolbarId after setting
 * content, so a title set before or after that point reaches the view. The fragment helpers act
 * only on fragments not yet added and commit with state loss allowed.
 */
package com.dalneno.foregroundpaper.common.activity.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.common.view.toolbar.TitleSetter;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public abstract class FLBaseActivity extends BaseAppCompatActivity {

    public static final String INTENT_KEY_TITLE = "Title";

    protected TitleSetter toolbar;
    protected CharSequence title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only stored here; initToolbar pushes it to the toolbar once content is set. An absent
        // extra leaves it null, so no title is set.
        title = getIntent().getStringExtra(INTENT_KEY_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        onContentSet();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentSet();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onContentSet();
    }

    private void onContentSet() {
        initToolbar();
    }

    private void initToolbar() {
        // The cast takes the view found by getToolbarId to be a TitleSetter. A layout without that
        // view leaves toolbar null, and setTitle then only stores the text.
        toolbar = (TitleSetter) findViewById(getToolbarId());
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The text is stored even when there is no toolbar, so that a later setContentView can
        // still apply it.
        this.title = title;
        if (null != toolbar) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Stores the resolved string for later reuse, but hands the resource id itself to the
        // toolbar.
        this.title = getString(titleId);
        if (null != toolbar) {
            toolbar.setTitle(titleId);
        }
    }

    public TitleSetter getToolbar() {
        return toolbar;
    }

    protected void addFragment(@IdRes int id, Fragment fragment) {
        // A null or already added fragment is skipped, and a destroyed manager ends the call.
        // commitAllowingStateLoss lets the commit go through after state is saved, but the change
        // may be lost if the activity is restored.
        if (null != fragment && !fragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (null == fragmentManager || fragmentManager.isDestroyed()) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(id, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    protected void replaceFragment(@IdRes int id, Fragment fragment) {
        // Same guards as addFragment; replace first removes any fragments already in the
        // container.
        if (null != fragment && !fragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (null == fragmentManager || fragmentManager.isDestroyed()) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(id, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Id of the TitleSetter view in the layout; the paper screens' layouts use fp_toolbar.
     */
    protected int getToolbarId() {
        return R.id.fp_toolbar;
    }
}
