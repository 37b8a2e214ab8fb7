package video.plugin.felink.com.lib_core_extend.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A tab strip over a {@link TabLayout}: tabs are added by title, selected by index, can show a
 * flag image beside their title, and can be sized so a given number of tabs fills the width.
 */
public class EnhanceTabLayout extends FrameLayout {

    private TabLayout tabLayout;
    private float visibleItemCount;

    public EnhanceTabLayout(Context context) {
        this(context, null);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabLayout = new TabLayout(context);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public void addTab(String title) {
        tabLayout.addTab(tabLayout.newTab().setText(title));
        applyVisibleItemCount();
    }

    public void selectTab(int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    /** Selecting a tab turns the pager to its page (the pager's own swipes are for the caller to follow). */
    public void setupWithViewPager(ViewPager viewPager) {
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.addOnTabSelectedListener(listener);
    }

    /**
     * Shows the flag image (0: none) to the right of the tab's title, padding pixels away.
     */
    public void setTabFlag(int index, int flagRes, int padding) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab == null) {
            return;
        }
        if (tab.getCustomView() == null) {
            android.widget.TextView title = new android.widget.TextView(getContext());
            title.setText(tab.getText());
            tab.setCustomView(title);
        }
        android.widget.TextView title = (android.widget.TextView) tab.getCustomView();
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, flagRes, 0);
        title.setCompoundDrawablePadding(padding);
    }

    /** Gives the tab at index this title colour while it is not selected (its selected colour stays). */
    public void setUnSelectColor(int index, int color) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab == null) {
            return;
        }
        if (tab.getCustomView() == null) {
            android.widget.TextView title = new android.widget.TextView(getContext());
            title.setText(tab.getText());
            tab.setCustomView(title);
        }
        android.widget.TextView title = (android.widget.TextView) tab.getCustomView();
        android.content.res.ColorStateList colors = tabLayout.getTabTextColors();
        int selected = colors == null ? color
                : colors.getColorForState(new int[]{android.R.attr.state_selected}, color);
        title.setTextColor(new android.content.res.ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selected, color}));
    }

    /** Sizes the tabs so that count of them (5.5: five and a half) fill the width. */
    public void setVisibleItemCount(float count) {
        visibleItemCount = count;
        applyVisibleItemCount();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyVisibleItemCount();
    }

    private void applyVisibleItemCount() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        if (visibleItemCount <= 0) {
            return;
        }
        View strip = tabLayout.getChildAt(0);
        if (strip instanceof ViewGroup) {
            ViewGroup tabs = (ViewGroup) strip;
            for (int i = 0; i < tabs.getChildCount(); i++) {
                tabs.getChildAt(i).setMinimumWidth((int) (width / visibleItemCount));
            }
        }
    }
}
