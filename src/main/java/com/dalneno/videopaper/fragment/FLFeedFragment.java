/*
 * Shows a feed screen by holding one FeedFragment object and passing this fragment's lifecycle
 * calls straight through to it, so the inner object builds the view. Each time the page becomes
 * visible, the feed SDK's YLUser login state is brought in line with LoginManager through
 * TaskExecutor. Page starts also send an analytics event.
 */
package com.dalneno.videopaper.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.draralio.sdk.ui.feed.FeedFragment;
import com.draralio.sdk.user.YLUser;

import nordaria.app.AppGlobals;
import nordaria.common.TaskExecutor;
import nordaria.log.ErrorLogger;
import nordaria.resource.ResourceInfo;

public class FLFeedFragment extends BaseFragment {

    /**
     * Created with the field so that every forwarded call below has a target, including onAttach,
     * the first one.
     */
    private FeedFragment feedFragment = new FeedFragment();

    /**
     * Makes YLUser match LoginManager in three cases. A LoginManager user while YLUser is logged
     * out leads to a YLUser login with that user's fields. No LoginManager user while YLUser is
     * logged in leads to a logout. Matching states change nothing.
     */
    public void syncLoginState() {
        try {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (LoginManager.getInstance().hasUserInfo()) {
                        if (!YLUser.getInstance().isLogin()) {
                            ResourceInfo resourceInfo = LoginManager.getInstance().getUserInfo();
                            // createTime is passed in its decimal text form, built by string
                            // concatenation.
                            YLUser.getInstance().login(resourceInfo.name, resourceInfo.version,
                                    resourceInfo.downloadUrl, resourceInfo.createTime + "");

                            Log.d("FeedLogin", "logged in: " + YLUser.getInstance().isLogin());
                        }
                    } else {
                        if (YLUser.getInstance().isLogin()) {
                            YLUser.getInstance().logout();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Failures raised while handing the task to TaskExecutor are logged rather than thrown
            // to the caller.
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        feedFragment.onAttach(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The inner feed gets the hint first. Only then does a visible page trigger login syncing,
        // and a hidden page leaves login state alone.
        feedFragment.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            syncLoginState();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inner FeedFragment inflates and returns the whole view, and this fragment adds
        // nothing of its own.
        return feedFragment.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        feedFragment.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPageStart() {
        super.onPageStart();

        // Sent on every page start; onPageEnd below sends nothing extra.
        Analytics.submitEvent(AppGlobals.getContext(), 32600006);
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
    }

    @Override
    public void onPause() {
        super.onPause();
        feedFragment.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        feedFragment.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        feedFragment.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        feedFragment.onHiddenChanged(hidden);
    }
}
