/*
 * ButterKnife binder for MainKuaiShouFragment: bind finds the required pager by id, casts it and
 * stores it in mViewPager, and unbind clears that field.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class MainKuaiShouFragment$$ViewBinder<T extends MainKuaiShouFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.main_kuaishou_viewpaper_home, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.main_kuaishou_viewpaper_home, "field 'mViewPager'");
    }

    @Override
    public void unbind(T target) {
        target.mViewPager = null;
    }
}
