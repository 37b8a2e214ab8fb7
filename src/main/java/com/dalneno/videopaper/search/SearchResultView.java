/*
 * Holds the search result tabs in a ViewPager over four prebuilt page views: all results,
 * QQ/WeChat wallpapers, templates and users. search stores the trimmed keyword in the static
 * keyword field before reloading every page, because the pages read it when they load. The
 * all-results page reports "more" clicks back here through SearchMultiCallback, and each click
 * switches to the matching tab. Follow changes and ad pause/resume are passed on to the pages that
 * show them.
 */
package com.dalneno.videopaper.search;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.search.multi.SearchMultiCallback;
import com.dalneno.videopaper.search.multi.SearchMultiView2;
import com.dalneno.videopaper.search.searchresult.SearchQQWechatResultView;
import com.dalneno.videopaper.search.searchresult.SearchTemplateResultView;
import com.dalneno.videopaper.search.searchresult.SearchUsersResultView;

import java.util.ArrayList;
import java.util.List;

/**
 * The result area of the search screen: tabs for all results, QQ/WeChat wallpapers, templates and
 * users. Topics, static wallpapers and videos have no list of their own here; their "more" links
 * keep the all-results tab. The keyword searched last is kept in {@link #keyword}; the result lists read it when they
 * load.
 */
public class SearchResultView extends LinearLayout implements SearchMultiCallback {

    /**
     * Keyword of the current search, read by every result list's request.
     */
    public static String keyword = "";

    /**
     * These indices must match the order of the addPage calls in initView, because the adapter
     * serves pages by list position.
     */
    private static final int PAGE_MULTI = 0;
    private static final int PAGE_QQ_WECHAT = 1;
    private static final int PAGE_TEMPLATE = 2;
    private static final int PAGE_USER = 3;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SearchMultiView2 multiView;
    private SearchQQWechatResultView qqWechatView;
    private SearchTemplateResultView templateView;
    private SearchUsersResultView usersView;
    /**
     * pages and titles are parallel lists filled together by addPage, so the same index gives a
     * page and its tab title.
     */
    private final List<View> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public SearchResultView(Context context) {
        super(context);
        initView(context);
    }

    public SearchResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.search_result_view, this);
        tabLayout = (TabLayout) findViewById(R.id.search_result_tabs);
        viewPager = (ViewPager) findViewById(R.id.search_result_pager);

        // The all-results page gets this view as its callback, so its "more" links can switch tabs
        // here.
        multiView = new SearchMultiView2(context);
        multiView.setSearchMultiView(this);
        qqWechatView = new SearchQQWechatResultView(context);
        templateView = new SearchTemplateResultView(context);
        usersView = new SearchUsersResultView(context);

        addPage(multiView, context.getString(R.string.search_tab_multi));
        addPage(qqWechatView, context.getString(R.string.search_tab_qq_wechat));
        addPage(templateView, context.getString(R.string.search_tab_template));
        addPage(usersView, context.getString(R.string.search_tab_user));

        // A limit of size minus one (3 for four pages) keeps every page attached, so swiping never
        // removes a page and its loaded list.
        viewPager.setOffscreenPageLimit(pages.size() - 1);
        // The adapter serves the prebuilt views instead of creating new ones. destroyItem only
        // detaches a view from the container, and the view stays in pages for reuse.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Each page fills the pager, and its title is added at the same index as the page.
     */
    private void addPage(View page, String title) {
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pages.add(page);
        titles.add(title);
    }

    /**
     * Stores the keyword, reloads every tab and goes back to the all-results tab.
     */
    public void search(String key) {
        // The keyword is stored before any reload, because the lists read it during their
        // requests. A null key becomes "", and surrounding spaces are trimmed, so "  cat " becomes
        // "cat".
        keyword = key == null ? "" : key.trim();
        multiView.reload();
        qqWechatView.onRetryReloadAdapter();
        templateView.onRetry();
        usersView.reload();
        // Every search returns to the all-results tab, whichever tab was showing before.
        viewPager.setCurrentItem(PAGE_MULTI);
    }

    /**
     * A follow state changed elsewhere (profile screen, follow button): both user lists show it.
     */
    public void setRefreshView(long uid, boolean isFollow) {
        // Only the all-results and users pages receive the change, because they are the two pages
        // that list users.
        multiView.updateFollowState(uid, isFollow);
        usersView.setRefreshView(uid, isFollow);
    }

    /**
     * Only the all-results page is told about pause and resume, and it passes them on to its ad.
     */
    public void pause() {
        multiView.pauseAd();
    }

    public void resume() {
        multiView.resumeAd();
    }

    @Override
    public void onMoreUsersClick() {
        viewPager.setCurrentItem(PAGE_USER);
    }

    /**
     * Topics have no tab of their own, so this keeps the all-results tab.
     */
    @Override
    public void onMoreTopicsClick() {
        viewPager.setCurrentItem(PAGE_MULTI);
    }

    @Override
    public void onMoreTemplatesClick() {
        viewPager.setCurrentItem(PAGE_TEMPLATE);
    }

    @Override
    public void onMoreWallpapersClick() {
        // Static wallpapers have no tab of their own, so this keeps the all-results tab.
        viewPager.setCurrentItem(PAGE_MULTI);
    }

    @Override
    public void onMoreQqWechatWallpapersClick() {
        viewPager.setCurrentItem(PAGE_QQ_WECHAT);
    }

    @Override
    public void onMoreVideosClick() {
        // Videos have no tab of their own, so this keeps the all-results tab.
        viewPager.setCurrentItem(PAGE_MULTI);
    }
}
