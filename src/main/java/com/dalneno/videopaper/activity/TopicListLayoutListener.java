/*
 * Sizes the topic screen's header once, after a layout pass, when real view heights are known. The
 * toolbar becomes the tab bar height plus the toolbar content height plus 15 dp, with 25 dp of top
 * padding on KitKat and later. The tab placeholder becomes the tab bar height plus 5 dp, and the
 * detail block is pushed down by half the toolbar content height.
 */
package com.dalneno.videopaper.activity;

import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalneno.corelib.util.ScreenUtils;

class TopicListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TopicListActivity topicListActivity;

    TopicListLayoutListener(TopicListActivity topicListActivity) {
        this.topicListActivity = topicListActivity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the layout changes made below do not run this listener again.
        topicListActivity.mTabLayout.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
        int tabLayoutHeight = topicListActivity.mTabLayout.getHeight();
        int toolbarContentHeight = topicListActivity.toolbarContentRl.getHeight();
        // Example: a 120 px tab bar and 150 px of content, with 15 dp at density 3 (45 px), give
        // 315 px.
        int toolbarRlHeight = tabLayoutHeight + toolbarContentHeight + ScreenUtils.dipToPx(topicListActivity.getApplicationContext(), 15);

        // set toolbarRlHeight
        Toolbar.LayoutParams toolbarRLLP = (Toolbar.LayoutParams) topicListActivity.toolbarRl.getLayoutParams();

        toolbarRLLP.height = toolbarRlHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The padding sits inside the fixed height set above, so it takes space from the
            // toolbar's content instead of making the toolbar taller.
            topicListActivity.toolbarRl.setPadding(0,ScreenUtils.dipToPx(topicListActivity.getApplicationContext(), 25),0,0);
        }

        topicListActivity.toolbarRl.setLayoutParams(toolbarRLLP);

        topicListActivity.topicDetailRl.getHeight();

        // set mTabLayoutTv height
        LinearLayout.LayoutParams coordinatorlp = (LinearLayout.LayoutParams) topicListActivity.mTabLayoutTv.getLayoutParams();
        coordinatorlp.height = tabLayoutHeight + ScreenUtils.dipToPx(topicListActivity.getApplicationContext(), 5);
        topicListActivity.mTabLayoutTv.setLayoutParams(coordinatorlp);

        // set topicDetailLL position
        RelativeLayout.LayoutParams topicDetailLLLP = (RelativeLayout.LayoutParams) topicListActivity.topicDetailLL.getLayoutParams();
        // Example: 150 px of toolbar content gives a top margin of 75 px.
        topicDetailLLLP.topMargin = toolbarContentHeight / 2;
        topicDetailLLLP.addRule(RelativeLayout.RIGHT_OF);
        topicListActivity.topicDetailLL.setLayoutParams(topicDetailLLLP);
    }
}
