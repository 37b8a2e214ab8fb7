/*
 * Screen for picking music. onCreate binds the views and passes the caller's video length on as
 * the longest time that can be selected. It then sets up the toolbar and the original-music
 * shortcuts, and starts loading categories. Two local categories are placed ahead of those fetched
 * on a background task. When the fetch returns items, one AudioListFragment is made per category,
 * and the tabs and pager are built on the main thread through the handler. A pick that comes back
 * for request code 2 is passed on to this screen's caller, while the cancel menu item returns an
 * empty path instead.
 */
package com.dalneno.videopaper.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.widget.ToolbarUtils;

import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.category.Category;
import nordaria.category.CategoryApi;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.log.ErrorLogger;
import com.dalneno.corelib.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

public class AudioMainActivity extends BaseAppCompatActivity {

    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.toolbar_separator)
    View toolbarSeparator;
    @Bind(R.id.music_original_layout)
    View layoutMusicOriginal;
    @Bind(R.id.iv_music_original_hot)
    View tvMusicOriginalHot;
    @Bind(R.id.iv_music_original_collect)
    View tvMusicOriginalCollect;
    @Bind(R.id.music_tab_layout)
    EnhanceTabLayout tabLayout;
    @Bind(R.id.music_view_pager)
    ViewPager viewPager;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private Context context;
    /**
     * Created while the activity is constructed, on the main thread, so the Runnables posted to it
     * run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * The two local entries come first, followed by the fetched ones. Tab i, pager page i and
     * fragment i all refer to category i.
     */
    private List<Category> categories;
    private List<Fragment> fragments;
    /**
     * Set in setupToolbar. It controls whether the cancel menu is shown and which tab starts
     * selected.
     */
    private boolean hasSelectedMusic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_main);
        ButterKnife.bind(this);
        Analytics.onEvent(this, 25280021);
        context = this;

        long max = 0;
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is in milliseconds. For example, 15500 becomes 15500 / 1000 + 1 = 16
            // seconds. A missing or zero value stays 0.
            max = intent.getLongExtra("VideoLength", 0);
            if (max > 0) {
                // 毫秒转为秒, 再增加一秒
                max = max / 1000 + 1;
            }

        }
        // 按视频长度设置最大可选时长
        AudioManager2.getInstance().setMaxCount((int) max);

        // Must come before loadCategories, because it sets hasSelectedMusic, which setupTabs reads
        // later.
        setupToolbar();



        loadCategories();
    }

    @Override
    public int getThemeColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean useThemeColor() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The cancel item is offered only when a stored audio path already exists.
        if (hasSelectedMusic) {
            getMenuInflater().inflate(R.menu.music_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clears the stored path and returns RESULT_OK with an empty path and zero times. If the
        // stored path is already empty, nothing happens and the screen stays open.
        if (item.getItemId() == R.id.menu_music_cancel) {
            String audioPath = SettingsStore.getInstance(context).getSelectedAudioPath();
            if (!TextUtils.isEmpty(audioPath)) {
                SettingsStore.getInstance(context).setSelectedAudioPath("");
                ToastUtils.makeText(context, R.string.music_cancel_use_music, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("AudioPath", "");
                intent.putExtra("BeginTime", 0);
                intent.putExtra("EndTime", 0);
                this.setResult(RESULT_OK, intent);
                this.finish();
            }
        }
        return true;
    }

    private void setupToolbar() {
        String title = getResources().getString(R.string.music_select_music);
        // A non-empty stored path means the user is replacing music, not choosing it for the first
        // time, so the title changes.
        String audioPath = SettingsStore.getInstance(context).getSelectedAudioPath();
        if (!TextUtils.isEmpty(audioPath)) {
            hasSelectedMusic = true;
            title = getResources().getString(R.string.music_change_music);
        }
        ToolbarUtils.setToolbarTitle(toolbar, title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.music_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarSeparator.setVisibility(View.GONE);

        // The original-music shortcuts are shown only when the preference allows them.
        if (AppPreferences.getInstance().isOriginalMusicEnabled()) {
            layoutMusicOriginal.setVisibility(View.VISIBLE);
        } else {
            layoutMusicOriginal.setVisibility(View.GONE);
        }
        tvMusicOriginalHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEventWithLabel(AppGlobals.getContext(), 32900003, R.string.publish_preview_music_lib_click_original_hot);
                // Argument 0 opens the hot ranking. The collect listener below passes 1.
                AudioRankListActivity.start(AudioMainActivity.this, 0);
            }
        });
        tvMusicOriginalCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEventWithLabel(AppGlobals.getContext(), 32900003, R.string.publish_preview_music_lib_click_original_collect);
                AudioRankListActivity.start(AudioMainActivity.this, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2 is handled. On RESULT_OK, each extra is copied into a new result,
        // and this screen finishes so the pick goes straight back to its caller. Missing int
        // extras become 0.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    int audioId = data.getIntExtra("AudioId", 0);
                    String audioTitle = data.getStringExtra("AudioName");
                    String audioPath = data.getStringExtra("AudioPath");
                    int beginTime = data.getIntExtra("BeginTime", 0);
                    int endTime = data.getIntExtra("EndTime", 0);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("AudioId", audioId);
                    resultIntent.putExtra("AudioPath", audioPath);
                    resultIntent.putExtra("BeginTime", beginTime);
                    resultIntent.putExtra("EndTime", endTime);
                    resultIntent.putExtra("AudioName", audioTitle);
                    this.setResult(RESULT_OK, resultIntent);
                    this.finish();
                }

                break;
        }
    }

    /**
     * 加载分类信息
     */
    private void loadCategories() {
        // The old list is cleared and then replaced, so each call starts again from the two local
        // entries.
        if (categories != null && categories.size() > 0) {
            categories.clear();
        }

        categories = new ArrayList<>();

        // 头两个默认分类: 我的, 推荐
        Category myCollect = new Category();
        // The negative ids -1 and -2 mark the two local entries. They are passed to their
        // fragments as extra_cate_id, just like fetched ids.
        myCollect.id = -1;
        myCollect.name = getResources().getString(R.string.music_my);
        categories.add(myCollect);

        Category categoryHot = new Category();
        categoryHot.id = -2;
        categoryHot.name = getResources().getString(R.string.music_recommend);
        categories.add(categoryHot);

        // The network fetch runs off the main thread. It uses the same 25 and 64001 that
        // createFragments passes as the category type and resource type.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                ListResult<Category> tmpCategories = CategoryApi.getCategoryList(25,
                        64001);
                // When the result is null or empty, no fragments are built and no tabs are set up.
                if (tmpCategories != null && tmpCategories.items != null &&
                        tmpCategories.items.size() > 0) {
                    categories.addAll(tmpCategories.items);

                    // create fragments

                    createFragments();


                    // Building the tabs and pager changes views, so it is posted to the
                    // main-thread handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setupTabs();
                        }
                    });
                }

            }
        });


    }

    /**
     * Makes one fragment per category, in the same order, so pager position i matches tab i.
     */
    private void createFragments() {
        if (fragments != null && fragments.size() > 0) {
            fragments.clear();
        }

        fragments = new ArrayList<>();

        for (int i = 0; i < categories.size(); i++) {
            Category musicCategory = categories.get(i);

            AudioListFragment fragment = new AudioListFragment();

            Bundle args = new Bundle();
            args.putInt("extra_cate_id", musicCategory.id);
            args.putInt("extra_cate_type", 25);
            args.putInt("extra_res_type", 64001);
            args.putString("extra_cate_name", musicCategory.name);
            fragment.setArguments(args);

            fragments.add(fragment);
        }
    }

    private void setupTabs() {
        // With six or more categories, the tab strip is set to show 5.5 items at once.
        if (categories.size() > 5) {
            tabLayout.setVisibleItemCount(5.5f);
        }

        // category 的tab增加
        for (int i = 0; i < categories.size(); i++) {
            Category musicCategory = categories.get(i);
            tabLayout.addTab(musicCategory.name);
        }

        // A limit equal to the category count keeps every page alive once it is created, so
        // switching tabs does not rebuild the lists.
        viewPager.setOffscreenPageLimit(categories.size());

        FragmentManager fm = getSupportFragmentManager();
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.setupWithViewPager(viewPager);

        // With music already selected, tab 0 ("my") is shown first. Otherwise tab 1 ("recommend")
        // is shown. setupTabs runs only after fetched items were added to the two local ones, so
        // the size check always passes here.
        if (hasSelectedMusic) {
            tabLayout.selectTab(0);
        } else if (categories.size() > 1) {
            tabLayout.selectTab(1);
        }
    }

    /**
     * 选中指定的tab
     *
     * @param tabIndex tab的位置
     */
    public void selectTab(int tabIndex) {
        // Any exception from the tab layout is logged instead of being thrown, so a caller can
        // pass any index without checking it first.
        try {
            if (this.tabLayout != null) {
                this.tabLayout.selectTab(tabIndex);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
