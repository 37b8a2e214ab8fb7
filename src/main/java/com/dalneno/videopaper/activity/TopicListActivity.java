/*
 * Shows the screen for one topic tag, with two fragment pages in a swipeable pager and matching
 * tabs beneath a collapsing header. It reads the tag id and name from the launching intent and
 * builds the pages for that tag. onCreate must set the layout and bind the views before
 * setupFragments and setupViews run, since setupViews uses both the bound views and the fragment
 * list. Topic details and topic fetches are handed to worker threads through runnables that
 * receive this activity. Clicks on the release, back and share controls are handled in
 * onViewClicked.
 */
package com.dalneno.videopaper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellano.account.login.AccountManager;
import com.dalneno.common.thread.BackgroundExecutor;
import com.dalneno.corelib.base.BaseAppCompatActivity;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.corelib.util.IntentUtils;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;
import com.dalneno.corelib.widget.ReadMoreTextView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.MainPageAdapter;
import com.dalneno.videopaper.fragment.BaseFragment;
import com.dalneno.videopaper.fragment.HottestFragment;
import com.dalneno.videopaper.fragment.NewestFragment;
import com.dalneno.videopaper.model.OptionTagItem;
import com.dalneno.videopaper.model.TopicItem;
import com.dalneno.videopaper.presenter.DataCallback;
import com.dalneno.videopaper.service.plugin.PluginShareHelper;
import com.dalneno.videopaper.widget.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：主题头列表主页
 */
public class TopicListActivity extends BaseAppCompatActivity {

    /**
     * These are the intent extra keys. start writes them and setupFragments reads them back, so
     * both sides must use these constants.
     */
    public static final String EXTRA_TAG_ID = "extra_tag_id";
    public static final String EXTRA_TAG_NAME = "extra_tag_name";

    /**
     * Packs the id and name into the intent as extras. A null or empty topicId makes the activity
     * finish right away in setupFragments.
     */
    public static void start(Context context, String topicId, String topicName) {
        Intent intent = new Intent(context, TopicListActivity.class);
        intent.putExtra(EXTRA_TAG_ID, topicId);
        intent.putExtra(EXTRA_TAG_NAME, topicName);
        IntentUtils.startActivity(context, intent);
    }

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_content_rl)
    RelativeLayout toolbarContentRl;
    @Bind(R.id.enhance_tab_layout)
    EnhanceTabLayout mTabLayout;
    @Bind(R.id.topic_tablayout_tv)
    TextView mTabLayoutTv;
    @Bind(R.id.viewpaper_home)
    ViewPager mViewPager;
    @Bind(R.id.activity_topic_release)
    ImageView releaseIv;
    @Bind(R.id.appbar)
    AppBarLayout appBarLayout;
    @Bind(R.id.collapsingtoolbarlayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @Bind(R.id.toolbar_rl)
    RelativeLayout toolbarRl;
    @Bind(R.id.toolbar_share)
    ImageView toolbarShare;
    @Bind(R.id.toolbar_back)
    ImageView toolbarBack;
    @Bind(R.id.picurl)
    ImageView picUrlIv;
    @Bind(R.id.picurl_flag)
    ImageView picurlFlag;
    @Bind(R.id.topic_title)
    TextView topic_title;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.res_user_num)
    TextView resUserNum;
    @Bind(R.id.play_num)
    TextView playNum;

    @Bind(R.id.topic_des)
    ReadMoreTextView topicDesc;

    @Bind(R.id.topic_detail_rl)
    RelativeLayout topicDetailRl;

    @Bind(R.id.topic_detail_ll)
    LinearLayout topicDetailLL;

    @Bind(R.id.toolbar_back_rl)
    RelativeLayout topicBackRl;
    @Bind(R.id.toolbar_share_rl)
    RelativeLayout topicShareRl;

    /**
     * The order of this list sets both tab and pager order: index 0 is the hottest page and index
     * 1 is the newest.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Nothing in this class assigns shareInfo. While it is null, the share click does nothing.
     */
    OptionTagItem shareInfo;

    String tagId;
    String tagName;
    /**
     * Blocks overlapping topic requests. It is volatile, so a write made on another thread is seen
     * by the UI thread.
     */
    volatile boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        // Binding must follow setContentView, because the binder looks up each id in the inflated
        // layout and throws if one is missing.
        ButterKnife.bind(this);
        setupFragments();
        // This still runs when setupFragments has finished the activity for a missing tag id. In
        // that case the fragment list is empty, so no tabs are added and the pager has no pages.
        setupViews();
    }

    private void setupFragments() {
        Intent intent = getIntent();
        tagName = intent.getStringExtra(EXTRA_TAG_NAME);
        tagId = intent.getStringExtra(EXTRA_TAG_ID);
        // Without a tag id there is nothing to show, so the activity closes. finish does not stop
        // onCreate, which still goes on to call setupViews.
        if (TextUtils.isEmpty(tagId)) {
            finish();
            return;
        }
        // The list is cleared first so a repeat call does not duplicate the pages.
        fragments.clear();
        HottestFragment hottestFragment = new HottestFragment(tagId, 1);
        hottestFragment.setTitle("最热");
        NewestFragment newestFragment = new NewestFragment(tagId, 1);
        newestFragment.setTitle("最新");
        fragments.add(hottestFragment);
        fragments.add(newestFragment);
        // Detail loading starts only after the pages exist, and only when the tag id is non-empty.
        loadTopicDetail(tagId);
    }

    private void setupViews() {
        ToolbarHelper.setTitle(toolbar, tagName);
        appBarLayout.addOnOffsetChangedListener(new TopicListAppBarOffsetListener(this));
        toolbarTitle.setVisibility(View.GONE);
        // With two pages and a limit of 2, neither fragment is destroyed while the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new TopicListPageChangeListener(this));
        releaseIv.setVisibility(View.GONE);
        /**
         * 动态适配TabLayout标签
         */
        int cnt = fragments.size();
        // Adds one tab per fragment, labelled with the title set in setupFragments, so tab i
        // always matches page i.
        for (int i = 0; i < cnt; i++) {
            BaseFragment fragment = fragments.get(i);
            mTabLayout.addTab(fragment.getTitle().toString());
        }
        MainPageAdapter adapter = new MainPageAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // Lets the inner TabLayout follow pager swipes and scroll offsets. The next line links the
        // wrapper itself to the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout.getTabLayout()));
        mTabLayout.setupWithViewPager(mViewPager);
        // The screen opens on the hottest page, index 0.
        mTabLayout.selectTab(0);
        mTabLayout.addOnTabSelectedListener(new TopicListTabSelectedListener(this));
        // A global layout listener is called on every layout pass of the tab bar, not only the
        // first, unless it removes itself.
        mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new TopicListLayoutListener(this));
    }

    /**
     * One handler covers three ids. The switch picks the action from the clicked view's id, and
     * any other id passes through with no effect.
     */
    @OnClick({R.id.toolbar_share_rl, R.id.activity_topic_release, R.id.toolbar_back_rl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_topic_release:
                // Release goes through requestTopic, so a tap while a fetch is in flight is
                // ignored.
                requestTopic(new TopicListLoginCallback(this));
                break;
            case R.id.toolbar_back_rl:
                // If onBackPressed throws, the error is printed and the activity is finished
                // directly, so the back control still leaves the screen.
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                break;
            case R.id.toolbar_share_rl:
                if (shareInfo != null) {
                    try {
                        // Any exception from reading the account id or from sharing is printed and
                        // swallowed, and the user stays on the screen.
                        String accountId = AccountManager.getInstance().getAccountId();
                        // shareInfo.id + "" passes the id to the share call in its string form.
                        PluginShareHelper.share(getApplicationContext(), 1, shareInfo.name, shareInfo.desc, accountId, shareInfo.id + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Does nothing if the callback is null or loading is already true. Otherwise it sets loading,
     * calls onStart on the calling thread before any work begins, and then hands the fetch to a
     * worker thread. This class only ever sets loading to true and never resets it.
     */
    public void requestTopic(DataCallback<TopicItem> callback) {
        if (callback != null && !loading) {
            loading = true;
            callback.onStart();
            ThreadUtils.execute(new TopicListFetchRunnable(this, callback));
        }
    }

    /**
     * The detail load runs on a worker thread through ThreadUtils, and the runnable receives this
     * activity and the tag id.
     */
    private void loadTopicDetail(String tagId) {
        ThreadUtils.execute(new TopicListLoadRunnable(this, tagId));
    }

    /**
     * Queues user-info work on BackgroundExecutor, a different executor from the ThreadUtils one
     * used for the fetch and detail loads.
     */
    final void refreshData() {
        BackgroundExecutor.execute(new TopicListUserInfoRunnable(this));
    }
}
