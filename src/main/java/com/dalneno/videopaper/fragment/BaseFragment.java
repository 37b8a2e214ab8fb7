package com.dalneno.videopaper.fragment;

import android.app.Fragment;

public class BaseFragment extends Fragment {
    public static final int ACTION_TYPE_DOUBLE_CLICK = 0x01;

    /**
     * 登陆切换Action
     */
    public static final int ACTION_TYPE_LOGIN_CHANGED = 0x02;

    protected int page = 0;
    protected CharSequence title;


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
    }

    public void onPageEnd() {
    }
}
