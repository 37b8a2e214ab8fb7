/*
 * Banner for the search screen. On construction it inflates the pager layout, sets auto-scroll to
 * every 3000 ms, routes taps to BannerItemClickListener and starts an advert load through
 * ThreadUtils. LoadBannerRunnable fills the pager and posts the refresh to this view's handler.
 * Auto-scroll runs only while the view is attached to a window.
 */
package com.dalneno.videopaper.search.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.R;

public class SearchBannerView extends LinearLayout {

    Context context;

    /**
     * Bound to the looper of the thread that constructs the view, so posted runnables run on that
     * thread, which is the UI thread when the view is built there.
     */
    Handler handler = new Handler();

    BannerViewPager bannerViewPager;

    public SearchBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SearchBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchBannerView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        bannerViewPager.startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        bannerViewPager.stopAutoScroll();
    }

    private void initView(Context context) {
        this.context = context;

        // Inflated without a parent and added at match-parent size, so the banner fills this
        // layout.
        View container = inflate(context, R.layout.search_banner_view, null);

        LinearLayout.LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(container, containerParams);

        bannerViewPager = (BannerViewPager) container.findViewById(R.id.banner_view_pager);
        bannerViewPager.setAutoScrollEnabled(true);
        bannerViewPager.setInterval(3000);
        bannerViewPager.setOnPageClickListener(new BannerItemClickListener(this));

        loadAds();
    }

    /**
     * load banner ads
     */
    public void loadAds() {
        // Each call queues another LoadBannerRunnable; a load that finds no adverts changes
        // nothing.
        ThreadUtils.execute(new LoadBannerRunnable(this));
    }
}
