/*
 * Lets the user choose a video to publish from two tabs in a ViewPager: tab 0 for local videos and
 * tab 1 for online videos, labelled by the fragments' titles. The starting tab comes from an int
 * extra, which a string extra can override. The extra_edit_next flag is passed on to the
 * local-video fragment as an argument.
 */
package com.dalneno.videopaper.publish.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.fragment.BaseFragment;
import com.dalneno.videopaper.fragment.LocalUploadSelectFragment;
import com.dalneno.videopaper.fragment.OnlineUploadSelectFragment;

/**
 * Choosing the video to publish: a tab of the phone's own videos and a tab of online videos. The
 * tab shown first comes from the start call (0 local, 1 online) or the "extra_tab" extra.
 */
public class PublishSelectActivity extends FragmentActivity {
    public static final String EXTRA_TAB = "extra_tab";
    public static final String EXTRA_TAB_INDEX = "extra_tab_index";
    public static final String TAB_LOCAL = "tab_local";
    public static final String TAB_ONLINE = "tab_online";

    /**
     * tab is the page index stored in EXTRA_TAB_INDEX. The new-task flag is added only when the
     * context is not an Activity, because starting from a non-Activity context needs a task to
     * launch into.
     */
    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, PublishSelectActivity.class);
        intent.putExtra(EXTRA_TAB_INDEX, tab);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as start, with an Activity as the context, so the new-task flag is never added.
     */
    public static void launch(Activity activity, int tab) {
        start(activity, tab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_select);
        findViewById(R.id.publish_select_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final BaseFragment[] pages = new BaseFragment[2];
        LocalUploadSelectFragment local = new LocalUploadSelectFragment();
        Bundle args = new Bundle();
        // The caller's extra_edit_next boolean is copied into the local fragment's arguments. It
        // defaults to false when absent.
        args.putBoolean("extra_edit_next", getIntent().getBooleanExtra("extra_edit_next", false));
        local.setArguments(args);
        pages[0] = local;
        pages[1] = new OnlineUploadSelectFragment();

        ViewPager pager = (ViewPager) findViewById(R.id.publish_select_pager);
        // The pager hands out the two prebuilt fragments by position, and each tab title comes
        // from that fragment's getTitle().
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pages[position].getTitle();
            }
        });
        ((TabLayout) findViewById(R.id.publish_select_tabs)).setupWithViewPager(pager);
        // The int index is read first, and a matching EXTRA_TAB string then overrides it. For
        // example, index 1 with EXTRA_TAB "tab_local" opens tab 0.
        int tab = getIntent().getIntExtra(EXTRA_TAB_INDEX, 0);
        if (TAB_LOCAL.equals(getIntent().getStringExtra(EXTRA_TAB))) {
            tab = 0;
        } else if (TAB_ONLINE.equals(getIntent().getStringExtra(EXTRA_TAB))) {
            tab = 1;
        }
        // Any value other than 1 falls back to the local tab. For example, an index of 5 or -1
        // opens tab 0.
        pager.setCurrentItem(tab == 1 ? 1 : 0);
    }
}
