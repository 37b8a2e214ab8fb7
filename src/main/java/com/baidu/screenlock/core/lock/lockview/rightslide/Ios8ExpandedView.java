/*
 * Shows a web page in the lock screen's right-hand expanded slot, loaded lazily the first time the
 * pager settles on this view. onLock resets the load state and drops any WebView. It hides the
 * view unless PushManager2 has a right-screen push with a non-blank URL, which then replaces both
 * rotation entries. onPageEndMoving loads either a push URL delivered through the EventBus
 * receiver or the next entry of urls, reporting page-start and show analytics, and reports page
 * end once when the user moves away. Every load builds a fresh LockWebView inside webContainer,
 * and onKeyBack walks its history before releasing the key.
 */
package com.baidu.screenlock.core.lock.lockview.rightslide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.com.nd.s.R;

import com.baidu.passwordlock.util.navigation.NavigationBarUtil;
import com.baidu.screenlock.LockAPI;
import com.baidu.screenlock.core.common.pushmsg.PushInfo;
import com.baidu.screenlock.core.common.pushmsg.PushManager2;
import com.baidu.screenlock.core.lock.lockview.LockType;
import com.baidu.screenlock.core.lock.lockview.LockWebView;
import com.baidu.screenlock.core.lock.lockview.base.BaseLockChildView;
import com.nd.hilauncherdev.kitset.util.LockStringUtil;
import com.nd.hilauncherdev.kitset.util.LockTelephoneUtil;

import nordaria.analytics.Analytics;
import nordaria.analytics.DailyChecker;
import nordaria.config.SettingsStore;
import nordaria.device.EventReporter;
import nordaria.device.EventType;
import nordaria.event2.EventBus;
import nordaria.event2.ExpandViewAction;
import nordaria.log.ErrorLogger;
import nordaria.netparams.NetOptCommonApi;
import com.baidu.screenlock.lockcore.service.LockManager;

public class Ios8ExpandedView extends BaseLockChildView {

    private final String tag = Ios8ExpandedView.class.getSimpleName();

    WebView webView;


    View layoutView;
    FrameLayout webContainer;
    /**
     * Limits onPageEndMoving to one load per visit; onLock, onEventReceived and onKeyBack clear it
     * to force a reload on the next settle.
     */
    boolean urlLoaded = false;
    /**
     * True only while this view is the settled page; onKeyBack acts on the WebView or the push
     * state only in that case.
     */
    boolean isCurrentPage = false;
    /**
     * Copied from the event's dismiss delay; the value 1 makes onKeyBack load a fixed URL after
     * leaving a push page.
     */
    int pushType = 0;


    /**
     * Both paddings are stored so that either setter can reapply setPadding without losing the
     * other side.
     */
    int statusBarHeight = 0;
    int bottomPadding = 0;

    private ProgressBar progressBar;
    private View progressBarLayout;

    /**
     * Makes submitPageEnd fire once per load; each new load in onPageEndMoving sets it back to
     * false.
     */
    private boolean urlReported = false;
    private boolean shown = false;

    /**
     * Static, so the rotation position is shared by all instances and survives the view being
     * recreated.
     */
    private static int urlIndex = 0;
    /**
     * Rotation list; onLock may overwrite both entries with the push URL, after which every
     * rotation step yields that one URL.
     */
    private String[] urls = {
            "http://url.shortlink.example/tc58.ashx?code=UbeEra",
            "http://url.shortlink.example/tc58.ashx?code=MNNZj2"
    };

    /**
     * Empty means the next load rotates through urls; set by onEventReceived and cleared by onLock
     * and onKeyBack.
     */
    private String pushUrl = "";

    public Ios8ExpandedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public Ios8ExpandedView(Context context) {
        this(context, null);
    }


    private void initialize() {
        setupLayout();
    }

    /**
     * Padding is applied before inflation. If initViews throws, the failure is logged and
     * webContainer stays null, so a later loadUrl ends in its own catch and logs the failed load.
     */
    private void setupLayout() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyStatusBarPadding();
        try {
            initViews();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void initViews() {
        layoutView = inflate(getContext(), R.layout.layout_expandedview_webview_ios8, null);
        addView(layoutView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layoutView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        progressBarLayout = layoutView.findViewById(R.id.web_progress_bar_fl);
        progressBar = (ProgressBar) layoutView.findViewById(R.id.web_progress_bar);
        webContainer = (FrameLayout) layoutView.findViewById(R.id.webviewLayout);
    }

    /**
     * Builds a new LockWebView on each call. The chrome client reveals layoutView on the first
     * progress above 0 and shows the bar below 100: progress 40 shows the bar at 40, and progress
     * 100 hides both the bar and its frame.
     */
    private WebView getWebView() {
        LockWebView web = new LockWebView(getContext());
        web.setCheckPassword(true); //检查密码
        web.setChildCallback(getCallback());
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress > 0 && layoutView != null) {
                    if (layoutView.getVisibility() != View.VISIBLE) {
                        layoutView.setVisibility(View.VISIBLE);
                    }
                }
                progressBar.setProgress(progress);
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                    progressBarLayout.setVisibility(View.GONE);
                } else {
                    progressBarLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        return web;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Runs on each lock. It clears the load state so the next settle on this page reloads, and
     * destroys the old WebView. A push whose URL is null or only whitespace leaves the view
     * INVISIBLE, and urls keeps its previous entries.
     */
    @Override
    public void onLock(boolean isLock) {
        urlLoaded = false;
        isCurrentPage = false;
        pushUrl = "";
        releaseWebView();
        PushInfo pushInfo = PushManager2.getFirstPushInfo(getContext(), PushManager2.PushPosition.RIGHT_SCREEN_VIEW);
        if (pushInfo == null || pushInfo.getUrl() == null || pushInfo.getUrl().trim().equals("")) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            if(urls != null){
                urls[0] = pushInfo.getUrl();
                urls[1] = pushInfo.getUrl();
            }
        }
    }

    @Override
    public void onUnLock(boolean isThis) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onScreenOff() {
    }

    @Override
    public void onPageSliding(int index, int type) {
    }

    /**
     * A null url is ignored. Otherwise the current WebView is destroyed and a new one is created,
     * so back history never carries over between loads. URLs containing "shortlink" get a deviceid
     * query parameter from LockTelephoneUtil.getIMEI, with a fixed fallback when that returns
     * null.
     */
    private void loadUrl(String url) {
        if (url != null) {
            try {
                releaseWebView();
                if (webContainer != null && webView == null) {
                    webView = getWebView();
                    webContainer.addView(webView);
                }
                StringBuffer sb = new StringBuffer(url);
                if (url.contains("shortlink")) {
                    String deviceid = LockTelephoneUtil.getIMEI(getContext());
                    if (deviceid == null) deviceid = "91";
                    NetOptCommonApi.appendParam(sb, "deviceid", deviceid);
                }
                webView.loadUrl(sb.toString());
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Called with the view the pager settled on. Arriving here without a loaded URL starts a load;
     * leaving after a load submits the page-end event once.
     */
    @Override
    public void onPageEndMoving(View view, int index) {
        isCurrentPage = this == view;
        if (this == view && !urlLoaded) {
            shown = true;
            urlReported = false;
            // Fallback kept if picking the URL below throws.
            String url = "http://url.shortlink.example/tc58.ashx?code=UbeEra";
            try {
                if (LockStringUtil.isEmpty(pushUrl)) {
                    pushType = 0;
                    // With two entries the index goes from 0 to 1, then from 1 back to 0, so
                    // successive loads without a push alternate between the URLs.
                    url = urls[urlIndex];
                    urlIndex = ++urlIndex % urls.length;
                } else url = pushUrl;
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            loadUrl(url);
            urlLoaded = true;
            Analytics.submitPageStart(getContext().getApplicationContext(), Analytics.codeLockClick);
            // submitPageStart is sent in all cases, but the daily event and the show analytics are
            // sent only when a network is available.
            if (LockTelephoneUtil.isNetworkAvailable(getContext())) {
                DailyChecker.getInstance(getContext()).onEvent(getContext(), 31060210);
                Analytics.submitShow(getContext().getApplicationContext(), Analytics.codeLockClick, 91,Analytics.codeBannerClick);
            }

            // The event label is the lock config package name, with "-pwd" appended when
            // LockManager reports the locker as active.
            String suffix = "";
            if (LockManager.isLockerActive(getContext())) suffix = "-pwd";
            EventReporter.report(getContext(), EventType.Event.RightScreenLoad, LockAPI.getLockCfgPackageName(getContext()) + suffix);
        }
        // urlReported was reset by the load branch, so this fires for the first move away after
        // each load.
        if (this != view && urlLoaded && !urlReported) {
            urlReported = true;
            Analytics.submitPageEnd(getContext().getApplicationContext(), Analytics.codeLockClick);
        }
    }

    /**
     * Uses the given height only when hasStatusBar is true, otherwise 0, and reapplies the stored
     * bottomPadding so the navigation bar padding is kept.
     */
    @Override
    public void setStatusBarHeight(int statusBarHeight, boolean hasStatusBar) {
        if (hasStatusBar) {
            this.statusBarHeight = statusBarHeight;
        } else {
            this.statusBarHeight = 0;
        }
        setPadding(getPaddingLeft(), this.statusBarHeight, getPaddingRight(), bottomPadding);
    }

    @Override
    public void reset() {

    }

    /**
     * Returns true when the key is handled. WebView history is tried first. Next, with a pending
     * pushUrl on the current page, the push is dropped and urlLoaded is cleared so the next settle
     * rotates again. When pushType is 1, a fixed URL is loaded at once and the key event is
     * reported instead. In every other case the method returns false so the caller handles back.
     */
    @Override
    public boolean onKeyBack() {
        boolean consumed = true;
        if (isCurrentPage && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (isCurrentPage && !LockStringUtil.isEmpty(pushUrl)) {
                pushUrl = "";
                urlLoaded = false;
                if (pushType == 1) {
                    urlLoaded = true;
                    loadUrl("http://url.shortlink.example/AVbqei");
                    EventReporter.report(getContext(), EventType.Event.Event_ADNEWS_PUSH_KEYBACK, LockAPI.getLockCfgPackageName(getContext()));
                    return consumed;
                }
            }
            consumed = false;
        }
        return consumed;
    }

    @Override
    public void setRootView(ViewGroup mRootView) {
    }

    // Adds bottom padding for the navigation bar, except on the none, default and iOS8 themes.
    private void applyStatusBarPadding() {
        // Any other LockType, LOCKTYPE_DIY included, keeps applyPadding true.
        boolean applyPadding = true;
        LockType type = LockType.fromValue(SettingsStore.getInstance(getContext()).getInt("themeSkinType", 1));
        switch (type){
            case LOCKTYPE_IOS8:
            case LOCKTYPE_DEFAULT:
                applyPadding = false;
                break;
        }

        // Called from the constructor, so statusBarHeight is still 0 here; setStatusBarHeight
        // later sets the top and reuses this bottomPadding. Padding is set only for a positive
        // reported height.
        if(NavigationBarUtil.hasNavigationBar(getContext()) &&  applyPadding){
            bottomPadding = NavigationBarUtil.getNavigationBarHeight(getContext());
            if(bottomPadding > 0){
                setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), bottomPadding);
            }
        }
    }

    /**
     * Detaches and destroys the WebView and nulls the field so that loadUrl creates a new one;
     * does nothing while layoutView has not been inflated.
     */
    private void releaseWebView() {
        try{
            if (webView != null && layoutView != null) {
                webContainer.removeView(webView);
                webView.destroy();
                webView = null;
            }
        }catch (Exception e){
            ErrorLogger.log(e);
        }

    }

    /**
     * Reads an ExpandViewAction from the "extra_eventbus_event" extra; a missing or wrongly typed
     * extra ends in either a null action or a logged exception.
     */
    public BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ExpandViewAction action = (ExpandViewAction) intent.getSerializableExtra("extra_eventbus_event");
                onEventReceived(action);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    };

    /**
     * Only actions at position 3 apply: the text becomes pushUrl and the dismiss delay becomes
     * pushType. Clearing urlLoaded makes the next settle on this page load the push URL instead of
     * rotating.
     */
    public void onEventReceived(ExpandViewAction action) {
        if (action != null && action.getPosition() == 3) {
            urlLoaded = false;
            pushUrl = action.getText();
            pushType = action.getDismissDelay();
        }
    }

    /**
     * Registration follows attach and detach, so pushes arrive only while the view is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.registerReceiver(getContext(), eventReceiver, new ExpandViewAction(), 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregisterReceiver(getContext(), eventReceiver);
    }
}
