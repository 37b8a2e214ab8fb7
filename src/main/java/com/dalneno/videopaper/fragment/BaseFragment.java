package com.dalneno.videopaper.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    public static final int ACTION_TYPE_DOUBLE_CLICK = 0x01;

    /**
     * 登陆切换Action
     */
    public static final int ACTION_TYPE_LOGIN_CHANGED = 0x02;

    protected int page = 0;
    protected CharSequence title;
    /**
     * Page a list tab asks for next; tabs set it from their adapter's page.
     */
    protected int nextPageIndex = 1;


    public void onAction(int type, String extras) {

    }

    public CharSequence getTitle() {
        return title;
    }

    public BaseFragment setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public void onPageStart() {
        loadAd();
    }

    /**
     * Tabs that carry ads request them here, when their page starts; a tab without ads has none.
     */
    public void loadAd() {
    }

    public void onPageEnd() {
    }

    /**
     * Pull-to-refresh from the host's shared SwipeRefreshLayout; list tabs reload their first page.
     */
    public void onRefresh() {
    }
}
