package com.dalneno.videopaper.search.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen's banner pager: pages that scroll by themselves every interval ms while no
 * finger is on them, optionally in a loop. For a loop the pages are laid out as
 * [last, 1..n, first], and landing on an end copy jumps back to the real page.
 */
public class BannerViewPager extends FrameLayout {

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    final ViewPager viewPager;
    final Handler handler = new Handler(Looper.getMainLooper());
    int interval = 3000;
    int currentPosition = 0;
    boolean userTouching = false;

    private boolean autoScrollEnabled = false;
    private boolean canLoop = false;
    private final List<Object> items = new ArrayList<>();
    private final List<Object> pages = new ArrayList<>();
    private BannerPagerAdapter<Object> adapter;
    private OnPageClickListener pageClickListener;
    private final AutoScrollRunnable autoScroll = new AutoScrollRunnable(this);

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        viewPager.setOnTouchListener(new PageTouchListener(this));
    }

    public void setAutoScrollEnabled(boolean enabled) {
        autoScrollEnabled = enabled;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
    }

    /**
     * The items shown, without the loop's end copies.
     */
    public List getItems() {
        return items;
    }

    @SuppressWarnings("unchecked")
    public void setPages(List data, HolderFactory holderFactory) {
        items.clear();
        pages.clear();
        if (data != null) {
            items.addAll(data);
        }
        boolean loop = canLoop && items.size() > 1;
        if (loop) {
            pages.add(items.get(items.size() - 1));
            pages.addAll(items);
            pages.add(items.get(0));
        } else {
            pages.addAll(items);
        }
        adapter = new BannerPagerAdapter<Object>(pages, this, holderFactory);
        adapter.setLooping(loop);
        currentPosition = loop ? 1 : 0;
    }

    /**
     * Shows the pages set last, from the first real page.
     */
    public void refreshPages() {
        if (adapter == null) {
            return;
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition, false);
        startAutoScroll();
    }

    public void startAutoScroll() {
        handler.removeCallbacks(autoScroll);
        if (autoScrollEnabled && !userTouching && items.size() > 1) {
            handler.postDelayed(autoScroll, interval);
        }
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(autoScroll);
    }

    /**
     * Keeps currentPosition on a real page: an end copy of the loop stands for the page it copies.
     */
    void onPageSelected(int position) {
        currentPosition = position;
        if (adapter == null || pages.size() <= items.size()) {
            return;
        }
        if (position == 0) {
            currentPosition = items.size();
        } else if (position == pages.size() - 1) {
            currentPosition = 1;
        }
    }

    /**
     * A tap on adapter page position, reported with the index of the item it shows.
     */
    void dispatchPageClick(int position) {
        if (pageClickListener == null || items.isEmpty()) {
            return;
        }
        int index = position;
        if (pages.size() > items.size()) {
            index = (position - 1 + items.size()) % items.size();
        }
        pageClickListener.onPageClick(index);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
