/*
 * Binds the views of the topic list screen to the activity's fields. bind looks up each of 22
 * views by resource id in the given source, casts it to the field's declared type and stores it on
 * the target. It also attaches a click listener to three of those views. unbind clears the same 22
 * fields. bind needs the layout to be inflated first, and unbind lets the activity drop its view
 * references at teardown.
 */
package com.dalneno.videopaper.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;
import com.dalneno.corelib.widget.ReadMoreTextView;
import com.dalneno.videopaper.R;

/**
 * The class is generic over T, so it also binds subclasses of the activity. Every field it writes
 * must be non-private on the target, because it assigns them directly.
 */
public class TopicListActivity$$ViewBinder<T extends com.dalneno.videopaper.activity.TopicListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // One local is reused for every lookup. Each view is found first and only then cast, so a
        // missing id and a wrong type fail at different steps.
        View view;
        // findRequiredView throws if the id is not in source and quotes the description string.
        // Every view here must therefore exist in the layout. castView then fails with the same
        // description if the view is not of the expected type.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_content_rl, "field 'toolbarContentRl'");
        target.toolbarContentRl = (RelativeLayout) finder.castView(view, R.id.toolbar_content_rl, "field 'toolbarContentRl'");
        view = finder.findRequiredView(source, R.id.enhance_tab_layout, "field 'mTabLayout'");
        target.mTabLayout = (EnhanceTabLayout) finder.castView(view, R.id.enhance_tab_layout, "field 'mTabLayout'");
        view = finder.findRequiredView(source, R.id.topic_tablayout_tv, "field 'mTabLayoutTv'");
        target.mTabLayoutTv = (TextView) finder.castView(view, R.id.topic_tablayout_tv, "field 'mTabLayoutTv'");
        view = finder.findRequiredView(source, R.id.viewpaper_home, "field 'mViewPager'");
        target.mViewPager = (ViewPager) finder.castView(view, R.id.viewpaper_home, "field 'mViewPager'");
        // This description names both a field and a click method because the view serves both. The
        // cast result goes into the field, and the uncast view receives the listener.
        view = finder.findRequiredView(source, R.id.activity_topic_release, "field 'releaseIv' and method 'onViewClicked'");
        target.releaseIv = (ImageView) finder.castView(view, R.id.activity_topic_release, "field 'releaseIv'");
        // The listener is built with this binder and the target. Click handling is delegated to
        // that object rather than written inline here.
        view.setOnClickListener(new TopicListBinderClickListener(this,target));
        view = finder.findRequiredView(source, R.id.appbar, "field 'appBarLayout'");
        target.appBarLayout = (AppBarLayout) finder.castView(view, R.id.appbar, "field 'appBarLayout'");
        view = finder.findRequiredView(source, R.id.collapsingtoolbarlayout, "field 'collapsingToolbarLayout'");
        target.collapsingToolbarLayout = (CollapsingToolbarLayout) finder.castView(view, R.id.collapsingtoolbarlayout, "field 'collapsingToolbarLayout'");
        view = finder.findRequiredView(source, R.id.toolbar_rl, "field 'toolbarRl'");
        target.toolbarRl = (RelativeLayout) finder.castView(view, R.id.toolbar_rl, "field 'toolbarRl'");
        view = finder.findRequiredView(source, R.id.toolbar_share, "field 'toolbarShare'");
        target.toolbarShare = (ImageView) finder.castView(view, R.id.toolbar_share, "field 'toolbarShare'");
        view = finder.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack'");
        target.toolbarBack = (ImageView) finder.castView(view, R.id.toolbar_back, "field 'toolbarBack'");
        view = finder.findRequiredView(source, R.id.picurl, "field 'picUrlIv'");
        target.picUrlIv = (ImageView) finder.castView(view, R.id.picurl, "field 'picUrlIv'");
        view = finder.findRequiredView(source, R.id.picurl_flag, "field 'picurlFlag'");
        target.picurlFlag = (ImageView) finder.castView(view, R.id.picurl_flag, "field 'picurlFlag'");
        view = finder.findRequiredView(source, R.id.topic_title, "field 'topic_title'");
        target.topic_title = (TextView) finder.castView(view, R.id.topic_title, "field 'topic_title'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
        view = finder.findRequiredView(source, R.id.res_user_num, "field 'resUserNum'");
        target.resUserNum = (TextView) finder.castView(view, R.id.res_user_num, "field 'resUserNum'");
        view = finder.findRequiredView(source, R.id.play_num, "field 'playNum'");
        target.playNum = (TextView) finder.castView(view, R.id.play_num, "field 'playNum'");
        view = finder.findRequiredView(source, R.id.topic_des, "field 'topicDesc'");
        // The cast is to the custom ReadMoreTextView, so the layout element with this id must be
        // that class or a subclass of it.
        target.topicDesc = (ReadMoreTextView) finder.castView(view, R.id.topic_des, "field 'topicDesc'");
        view = finder.findRequiredView(source, R.id.topic_detail_rl, "field 'topicDetailRl'");
        target.topicDetailRl = (RelativeLayout) finder.castView(view, R.id.topic_detail_rl, "field 'topicDetailRl'");
        view = finder.findRequiredView(source, R.id.topic_detail_ll, "field 'topicDetailLL'");
        target.topicDetailLL = (LinearLayout) finder.castView(view, R.id.topic_detail_ll, "field 'topicDetailLL'");
        // This is the same pattern as the release button: one lookup feeds both the field and a
        // click listener.
        view = finder.findRequiredView(source, R.id.toolbar_back_rl, "field 'topicBackRl' and method 'onViewClicked'");
        target.topicBackRl = (RelativeLayout) finder.castView(view, R.id.toolbar_back_rl, "field 'topicBackRl'");
        view.setOnClickListener(new TopicListShareClickListener(this,target));
        view = finder.findRequiredView(source, R.id.toolbar_share_rl, "field 'topicShareRl' and method 'onViewClicked'");
        target.topicShareRl = (RelativeLayout) finder.castView(view, R.id.toolbar_share_rl, "field 'topicShareRl'");
        view.setOnClickListener(new TopicListBackClickListener(this,target));
    }

    /**
     * Each of the 22 fields set in bind goes back to null, in the same order, so the target no
     * longer holds views after teardown. The click listeners set in bind stay on the views
     * themselves. Any field added to bind needs a matching line here.
     */
    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.toolbarContentRl = null;
        target.mTabLayout = null;
        target.mTabLayoutTv = null;
        target.mViewPager = null;
        target.releaseIv = null;
        target.appBarLayout = null;
        target.collapsingToolbarLayout = null;
        target.toolbarRl = null;
        target.toolbarShare = null;
        target.toolbarBack = null;
        target.picUrlIv = null;
        target.picurlFlag = null;
        target.topic_title = null;
        target.toolbarTitle = null;
        target.resUserNum = null;
        target.playNum = null;
        target.topicDesc = null;
        target.topicDetailRl = null;
        target.topicDetailLL = null;
        target.topicBackRl = null;
        target.topicShareRl = null;
    }
}
