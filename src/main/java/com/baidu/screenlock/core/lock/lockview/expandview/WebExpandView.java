/*
 * Lock page that shows a web page, loaded the first time the page becomes current after a URL has
 * been set with setLoadUrl. onPageEndMoving triggers the load. onLock destroys the web view and
 * clears the loaded flag, so the next visit loads again. While loading, the chrome client reveals
 * the content and drives the progress bar. The back key steps back through web history when this
 * page is current.
 */
package com.baidu.screenlock.core.lock.lockview.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.com.nd.s.R;

import com.baidu.screenlock.core.lock.lockview.LockWebView;
import com.baidu.screenlock.core.lock.lockview.base.BaseLockChildView;
import com.baidu.screenlock.core.lock.lockview.rightslide.Ios8ExpandedView;
import com.nd.hilauncherdev.kitset.util.LockTelephoneUtil;

import nordaria.log.ErrorLogger;
import nordaria.netparams.NetOptCommonApi;

public class WebExpandView extends BaseLockChildView {
    
    private final String className = Ios8ExpandedView.class.getSimpleName();

    View contentView;
    
    FrameLayout webContainer;
    
    WebView webView;

    private ProgressBar progressBar;

    private View progressBarContainer;
    
    public boolean loaded = false;

    /**
     * Updated on each page change and read by onKeyBack, so the back key only affects web history
     * while this page is shown.
     */
    boolean isCurrentPage = false;
    
    private String url;
    
    /**
     * Top padding applied by setStatusBarHeight.
     */
    int statusBarTop = 0;

    int statusBarBottom = 0;

    boolean leftPage = false;
    
    public WebExpandView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }
    
    public WebExpandView(Context context) {
        this(context, null);
    }
    
    private void init() {
        setupViews();
    }
    
    private void setupViews() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setupPlaceholder();
        try {
            inflateContent();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
    
    private void inflateContent() {
        
        contentView = inflate(getContext(), R.layout.layout_expandedview_webview_ios8, null);
        addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        progressBarContainer = contentView.findViewById(R.id.web_progress_bar_fl);
        progressBar = (ProgressBar) contentView.findViewById(R.id.web_progress_bar);
        webContainer = (FrameLayout) contentView.findViewById(R.id.webviewLayout);
    }

    private void loadPage(String url) {
        try {
            if (url == null) {
                return;
            }
            // Any existing web view is removed and destroyed first, so each load starts with a new
            // one.
            destroyWebView();
            if (webContainer != null) {
                if (webView == null) {
                    webView = createWebView();
                    webContainer.addView(webView);
                }
            }
            // The device id parameter is the IMEI when one is available, otherwise a fixed
            // fallback string. It is appended to the URL before loading.
            String imei = LockTelephoneUtil.getIMEI(getContext());
            String deviceid = "91";
            if (imei != null) {
                deviceid = imei;
            }
            StringBuffer append = new StringBuffer(url);
            NetOptCommonApi.appendParam(append, "deviceid", deviceid);
            webView.loadUrl(append.toString());
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
    
    private WebView createWebView() {
        LockWebView lockWebView = new LockWebView(this.getContext());
        lockWebView.setCheckPassword(true);
        lockWebView.setChildCallback(getCallback());
        lockWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView progressWebView, int newProgress) {
                // Content is shown at the first progress above 0. The bar
                // and its container hide at 100 and show again below it.
                if ((newProgress > 0) && (contentView != null) && (contentView.getVisibility() != View.VISIBLE)) {
                    contentView.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                    progressBarContainer.setVisibility(View.GONE);
                } else {
                    progressBarContainer.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        return lockWebView;
    }
    
    @Override
    public void setRootView(ViewGroup viewGroup) {
    }

    public void setLoadUrl(String url){
        this.url = url;
    }
    
    @Override
    public void onPageEndMoving(View relateView, int index) {
        
        // With no URL, or only whitespace, the page change is ignored entirely, including the
        // current-page flag.
        if (this.url == null || this.url.trim().equals("") ) {
            return;
        }
        
        isCurrentPage = (this == relateView);
        
        if (this == relateView){
            // Loads once per lock cycle, because loaded stays true until onLock clears it.
            if (!loaded){
                // 加载数据
                leftPage = false;
                loadPage(url);
                loaded = true;
            }
        } else if (this != relateView) {
            // Records that the user moved off the page after it loaded; the next load clears it.
            if (loaded && !leftPage){
                leftPage = true;
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }
    
    @Override
    public boolean onKeyBack() {
        boolean result = false;
        // 如果网页是可以后退的，则直接返回上一页
        if (isCurrentPage && webView != null) {
            // Consumes the back key only when there is web history; otherwise returning false lets
            // the caller handle it.
            if (webView.canGoBack()) {
                webView.goBack();
                result = true;
            }
        }
        return result;
    }
    
    @Override
    public void onLock(boolean animate) {
        // Locking drops the page, so it loads again the next time this page becomes current.
        loaded = false;
        isCurrentPage = false;
        destroyWebView();
    }
    
    @Override
    public void setStatusBarHeight(int statusBarHeight, boolean transparentStatusBar) {
        // A transparent status bar overlaps the content, so its height becomes the top padding;
        // otherwise the top padding is 0. The bottom padding keeps statusBarBottom.
        if (transparentStatusBar) {
            this.statusBarTop = statusBarHeight;
        } else {
            this.statusBarTop = 0;
        }
        setPadding(getPaddingLeft(), statusBarTop, getPaddingRight(), statusBarBottom);
    }
    
    @Override
    public void reset() {
    }
    
    private void setupPlaceholder() {
    }
    
    private void destroyWebView() {
        try {
            if (webView != null && contentView != null) {
                // The web view is removed from its container before destroy, and the field is set
                // to null so that loadPage creates a new one.
                webContainer.removeView(webView);
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
    
}
