/*
 * Panel that shows templates in a four-column grid and slides in and out by animating
 * translationY. init starts a TemplateLoaderImpl, which calls back setData with the built list.
 * setData hands the list to the adapter and posts ShowTemplatesTask, which refreshes the grid and
 * replaces the loading view with the list. Taps on a cell come back through onItemSelected and go
 * on to the OnTemplateSelectedListener. slideIn waits for a layout pass when the view has no
 * height yet, through the pendingSlideIn flag shared with onLayoutChange and slideOut.
 */
package com.dalneno.videopaper.maker.template;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.widget.CustomGridItemDecoration;
import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.template.adapter.TemplateAdapter;
import com.dalneno.videopaper.maker.template.adapter.TemplateItem;

import java.util.List;

/**
 * Panel that lists the templates and slides in and out.
 */
public class TemplateView extends LinearLayout implements View.OnLayoutChangeListener, TemplateAdapter.OnItemSelectedListener, TemplateDataReceiver {

    TemplateAdapter adapter;
    TemplateLoader loader;
    RecyclerView recyclerView;
    View loadingView;
    OnTemplateSelectedListener selectedListener;
    Animator showAnimator;
    Animator hideAnimator;
    /**
     * Stays TYPE_NONE for the XML constructor, so that path builds the short four-item list.
     */
    int templateType = TemplateRepository.TYPE_NONE;
    boolean pendingSlideIn = false;

    public TemplateView(Context context, int type) {
        super(context);
        // type is used as the template type passed to the loader.
        templateType = type;
        init(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        loader = new TemplateLoaderImpl(context, this);

        int horizontalSpace = ScreenUtils.dipToPx(getContext(), 6.0F);

        addView(LayoutInflater.from(context).inflate(R.layout.maker_template_panel, null));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layout = new GridLayoutManager(context, 4);
        CustomGridItemDecoration itemDecoration = new CustomGridItemDecoration();
        itemDecoration.setSpacing(horizontalSpace, 0, horizontalSpace, ScreenUtils.dipToPx(getContext(), 10.0F));
        recyclerView.setLayoutManager(layout);
        recyclerView.addItemDecoration(itemDecoration);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new TemplateAdapter(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setAdapter(adapter);

        int horizontalPadding = getContext().getResources().getDimensionPixelSize(R.dimen.maker_template_padding_h);
        // Cell width is the screen width minus eight horizontal spaces (two per column, four
        // columns) and the padding on both sides, split by four; e.g. with a 1080 px screen, an 18
        // px space and 30 px padding, (1080 - 144 - 60) / 4 = 219, and the height is (int) (219 *
        // 1.46) = 319.
        int spanWidth = (ScreenUtils.getScreenWidth(context) - (horizontalSpace << 1 << 2)
                - (horizontalPadding << 1)) / 4;
        int spanHeight = (int) (spanWidth * 1.46f);
        adapter.setItemSize(spanWidth, spanHeight);

        adapter.setOnItemSelectedListener(this);
        addOnLayoutChangeListener(this);
        // Kept invisible until ShowTemplatesTask reveals it after the data arrives.
        recyclerView.setVisibility(INVISIBLE);
        loadingView = findViewById(R.id.loading);

        // Loading starts last so the adapter and views that setData and ShowTemplatesTask use
        // already exist.
        loader.load("ww", templateType);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void slideIn() {
        // Ending a running hide jumps it to its end value, so the show animation starts from a
        // settled translation.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.end();
        }

        final int height = getHeight();
        if (height > 0) {
            showAnimator = ObjectAnimator.ofFloat(this, "translationY", height, 0f);
            showAnimator.setDuration(500);
            showAnimator.start();
        } else {
            // not laid out yet, slide in once the layout is done
            pendingSlideIn = true;
        }
    }

    public void slideOut(int targetY) {
        // Clearing the flag keeps a later layout pass from sliding the panel back in after it was
        // hidden.
        pendingSlideIn = false;
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.end();
        }

        hideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0f, targetY);
        hideAnimator.setDuration(500);
        hideAnimator.start();
    }

    /**
     * See {@link OnLayoutChangeListener}
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int
                                       oldRight, int oldBottom) {
        if (pendingSlideIn) {
            pendingSlideIn = false;
            showAnimator = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0f);
            showAnimator.setDuration(500);
            showAnimator.start();
        }
    }

    @Override
    public void setData(List<TemplateItem> result) {
        // A null result is dropped, leaving the loading view showing.
        if (result != null) {
            adapter.setItems(result);
            AppGlobals.post(new ShowTemplatesTask(this));
        }
    }

    @Override
    public void onItemSelected(int position) {
        // The int from the adapter is the template id, not the list position.
        if (selectedListener != null) {
            selectedListener.onTemplateSelected(position);
        }
    }

    public void setOnTemplateSelectedListener(OnTemplateSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public interface OnTemplateSelectedListener {
        void onTemplateSelected(int position);
    }
}
