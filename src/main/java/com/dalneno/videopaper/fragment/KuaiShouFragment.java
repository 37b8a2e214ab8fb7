/*
 * Hosts a ViewPager filled with content fragments that the NordaRia SDK delivers. onCreateView
 * binds the pager and empties fragmentList. loadAd starts at most one SDK request per view. Each
 * fragment the listener receives is appended to fragmentList, and the pager gets a new
 * CommonPagerAdapter over the whole list. onDestroyView releases the SDK object and nulls it, so
 * loadAd can request again once a new view exists.
 */
package com.dalneno.videopaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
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

import java.util.ArrayList;
import java.util.List;

public class KuaiShouFragment extends BaseFragment {

    @Bind(R.id.kuaishou_viewpaper_home)
    ViewPager mViewPager;
    private List<Fragment> fragmentList = new ArrayList<>();

    private NordaRia nordaRia;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kuaishou_fragment, null);
        ButterKnife.bind(this, view);
        initViewPager();
        return view;
    }

    private void initViewPager() {
        // The fragment instance and its list outlive a destroyed view, so fragments from the
        // previous view's request are dropped here before new ones arrive.
        fragmentList.clear();
        // Keeps one page on each side of the current page alive, not more.
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (nordaRia != null) {
            nordaRia.onDestroy();
            nordaRia = null;
        }
    }

    @Override
    public void loadAd() {
        super.loadAd();
        // nordaRia is set back to null only when the view is destroyed, so the SDK request is
        // issued at most once per view.
        if (nordaRia == null) {
            ContentAllianceListener listener = new ContentAllianceListener() {
                @Override
                public void onGetContentFragment(Fragment fragment) {
                    try {
                        fragmentList.add(fragment);
                        // A new adapter over the full list is built on every delivery rather than
                        // notifying the old one; any exception from this is logged and not
                        // rethrown.
                        CommonPagerAdapter adapter = new CommonPagerAdapter(getChildFragmentManager(), fragmentList);
                        mViewPager.setAdapter(adapter);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

                @Override
                public void onAdFailed(String msg) {

                }
            };
            AdSetting settings = new AdSetting.Builder("101494")
                    .setContext(this.getContext())
                    .build();

            nordaRia = new NordaRia();
            nordaRia.showContentAlliance(settings, listener);
        }
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
    }

}
