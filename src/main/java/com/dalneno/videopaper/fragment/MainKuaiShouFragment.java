/*
 * Shows content fragments supplied by the ad SDK in a ViewPager. initView binds the pager, then
 * asks a NordaRia instance to show content alliance. Each fragment handed to the listener is
 * appended to the fragments list, and the pager receives a new CommonPagerAdapter over the whole
 * list. onDestroyView calls NordaRia.onDestroy, and initData does nothing.
 */
package com.dalneno.videopaper.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.NordaRia;
import com.dalneno.adSdk.adListener.ContentAllianceListener;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.CommonPagerAdapter;

import nordaria.log.ErrorLogger;
import nordaria.presenter3.MainKuaiShouPresenter;

import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

public class MainKuaiShouFragment extends video.plugin.felink.com.lib_core_extend.mvp.BaseFragment {

    private NordaRia nordaRia;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected MainKuaiShouPresenter buildPresenter() {
        return new MainKuaiShouPresenter(getActivity());
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.main_kuaishou_fragment, null);
    }

    @Bind(R.id.main_kuaishou_viewpaper_home)
    ViewPager mViewPager;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initView(ViewGroup view) {
        ButterKnife.bind(this, view);
        // The list is a field that outlives the view, so it is emptied before a recreated view
        // collects fragments again.
        fragments.clear();
        mViewPager.setOffscreenPageLimit(1);
        ContentAllianceListener contentAllianceListener
                = new ContentAllianceListener() {
            @Override
            public void onGetContentFragment(Fragment fragment) {
                // Errors while adding the fragment or building the adapter are logged, not thrown
                // back into the SDK callback.
                try {
                    fragments.add(fragment);
                    // A fresh adapter over the full list is set on each delivery, so the pager
                    // shows every fragment received so far.
                    CommonPagerAdapter pagerAdapter = new CommonPagerAdapter(getChildFragmentManager(), fragments);
                    mViewPager.setAdapter(pagerAdapter);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onAdFailed(String reason) {
            }
        };
        AdSetting adSetting = new AdSetting.Builder("YOUR_AD_ID").setContext(getContext()).build();
        // One NordaRia per fragment instance, reused across view recreations.
        if (nordaRia == null) {
            nordaRia = new NordaRia();
        }
        nordaRia.showContentAlliance(adSetting, contentAllianceListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The SDK object is told to release its resources each time the view is torn down.
        if (nordaRia != null) {
            nordaRia.onDestroy();
        }
    }

    @Override
    protected void initData() {

    }
}
