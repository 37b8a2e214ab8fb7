/*
 * Shows the server templates in a four-column grid and hands a picked one to a listener. Loading
 * runs in a chain: loadTags asks the presenter, the presenter calls setTagData from a worker
 * thread, and that starts loadTemplates on TaskExecutor, which fetches the cached page and then
 * the server page. Each page goes to showTemplates, which is posted to the main thread and
 * rebuilds the templates list with the original entry first. A click comes back through
 * onItemSelected. It either starts a download or reaches onTemplateReady, which calls the listener
 * on the main thread.
 */
package com.dalneno.videopaper.maker.template;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.widget.CustomGridItemDecoration;
import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.template.adapter.TemplateAdapter;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.maker.template.adapter.TemplateItem;

import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.tag.TagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The server template panel: loads the tags through its presenter, then the first tag's templates,
 * and hands a picked template on once it is downloaded. Slides in and out like TemplateView.
 */
public class TemplateView2 extends LinearLayout implements TemplateAdapter.OnItemSelectedListener {

    static final int PAGE_SIZE = 40;

    TemplateManager manager;
    TemplateAdapter adapter;
    RecyclerView recyclerView;
    View loadingView;
    OnTemplateSelectedListener selectedListener;
    Animator showAnimator;
    Animator hideAnimator;
    /**
     * Fixed for this instance and passed to both the cached and the server template loads.
     */
    final int cataType;
    int mode;
    /**
     * -1 means no template is waiting to be picked; showTemplates resets it after a match so the
     * pick happens once.
     */
    int defaultSelectedId = -1;
    /**
     * Replaced as a whole in setTagData; only the first tag's templates are ever loaded.
     */
    List<TagItem> tags = new ArrayList<>();
    /** Position 0 is the "original" entry; the server templates follow. */
    final List<TemplateBean> templates = new ArrayList<>();

    public TemplateView2(Context context, int cataType, int mode) {
        super(context);
        this.cataType = cataType;
        this.mode = mode;
        // The presenter holds this view and calls back setTagData and onTemplateReady.
        manager = new TemplatePresenter(context, this);

        // Inflated with a null parent, so the layout_ attributes of the XML root are ignored.
        addView(LayoutInflater.from(context).inflate(R.layout.maker_template_panel, null));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        loadingView = findViewById(R.id.loading);
        int space = ScreenUtils.dipToPx(context, 6.0F);
        CustomGridItemDecoration itemDecoration = new CustomGridItemDecoration();
        itemDecoration.setSpacing(space, 0, space, ScreenUtils.dipToPx(context, 10.0F));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new TemplateAdapter(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.maker_template_padding_h);
        // Takes away four gaps of space on each side of every column, plus padding on both sides.
        // With a 1080 px screen, space 18 and padding 30, this gives (1080 - 144 - 60) / 4 = 219.
        int spanWidth = (ScreenUtils.getScreenWidth(context) - (space << 1 << 2) - (padding << 1)) / 4;
        // The height is 1.46 times the width, so 219 gives 319.
        adapter.setItemSize(spanWidth, (int) (spanWidth * 1.46f));
        adapter.setOnItemSelectedListener(this);
        recyclerView.setAdapter(adapter);
    }

    /** Another mode lists other templates, so the loaded page is dropped and loaded again. */
    public void setMode(int mode) {
        // Setting the same mode keeps the loaded list.
        if (this.mode != mode) {
            this.mode = mode;
            templates.clear();
        }
    }

    /** The template with this server id is handed on once the templates arrive. */
    public void setDefaultSelected(int templateId) {
        defaultSelectedId = templateId;
    }

    public void loadTags() {
        loadingView.setVisibility(VISIBLE);
        manager.loadTags("template_tags", 1);
    }

    /** Called by the presenter on its worker thread; null when no tag could be loaded. */
    public void setTagData(final List<TagItem> data) {
        // Posted because the presenter calls this off the main thread; tags is only read on the
        // main thread after this.
        AppGlobals.post(new Runnable() {
            @Override
            public void run() {
                // Null becomes an empty list, so getTagSize and loadTemplates need no null check.
                tags = data == null ? new ArrayList<TagItem>() : data;
                // With no tags, only the spinner is hidden and no templates are loaded.
                if (tags.isEmpty()) {
                    loadingView.setVisibility(GONE);
                } else {
                    loadTemplates();
                }
            }
        });
    }

    public int getTagSize() {
        return tags.size();
    }

    public int getTemplateCount() {
        return templates.size();
    }

    /** Loads the first tag's templates, the cached page first, then the server's. */
    public void loadTemplates() {
        // Guards the get(0) below.
        if (tags.isEmpty()) {
            return;
        }
        final int tagId = tags.get(0).tagId;
        loadingView.setVisibility(VISIBLE);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The cached page is shown first so the grid fills at once; a non-empty server
                // page then replaces it.
                ListResult<TemplateBean> cached = manager.loadCachedTemplates(cataType, tagId, 1);
                if (cached != null && cached.items != null && !cached.items.isEmpty()) {
                    showTemplates(cached.items);
                }
                ListResult<TemplateBean> result = manager.loadTemplates(cataType, tagId, 1, PAGE_SIZE);
                if (result != null && result.items != null && !result.items.isEmpty()) {
                    showTemplates(result.items);
                } else if (cached == null || cached.items == null || cached.items.isEmpty()) {
                    showTemplates(new ArrayList<TemplateBean>());
                }
            }
        });
    }

    private void showTemplates(final List<TemplateBean> beans) {
        AppGlobals.post(new Runnable() {
            @Override
            public void run() {
                // Cleared and rebuilt on each call, so the server page replaces the cached one and
                // is not added after it.
                templates.clear();
                TemplateBean original = new TemplateBean();
                original.isOriginal = true;
                templates.add(original);
                templates.addAll(beans);
                List<TemplateItem> items = new ArrayList<>();
                TemplateBean defaultBean = null;
                for (int i = 0; i < templates.size(); i++) {
                    TemplateItem item = new TemplateItem();
                    // the adapter reports this id back on a click
                    item.id = i;
                    item.type = templates.get(i).type;
                    item.path = templates.get(i).localPath;
                    items.add(item);
                    // Starts at 1 to skip the original entry, whose resId this code never sets.
                    if (i > 0 && templates.get(i).resId == defaultSelectedId) {
                        defaultBean = templates.get(i);
                    }
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                if (defaultBean != null) {
                    // Cleared first so a later page does not pick the template again. If the
                    // cached page holds id 7, it is picked there and the server page that follows
                    // is not.
                    defaultSelectedId = -1;
                    // Goes through the same path as a click, so a template that is not downloaded
                    // starts its download.
                    onItemSelected(templates.indexOf(defaultBean));
                }
            }
        });
    }

    /**
     * A template that is not on disk yet starts its download; a later pick of it, once it is
     * there, prepares it and hands it on.
     */
    @Override
    public void onItemSelected(final int position) {
        // Ignores positions outside the current list, such as a click that arrives after a shorter
        // page replaced it.
        if (position < 0 || position >= templates.size()) {
            return;
        }
        final TemplateBean bean = templates.get(position);
        if (bean.isOriginal) {
            onTemplateReady(bean);
            return;
        }
        // Starts the download and returns; nothing here is handed on for this pick.
        if (!manager.isTemplateReady(bean)) {
            manager.startDownload(bean);
            return;
        }
        // The presenter call runs on a TaskExecutor thread; onTemplateReady posts the hand-off
        // back to the main thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                manager.deleteTemplate(bean);
                onTemplateReady(bean);
            }
        });
    }

    /** Called by the presenter, also on its worker thread, when a template can be used. */
    public void onTemplateReady(final TemplateBean bean) {
        // Posted so the listener always runs on the main thread, whoever calls this; a null bean
        // or a missing listener is dropped.
        AppGlobals.post(new Runnable() {
            @Override
            public void run() {
                if (selectedListener != null && bean != null) {
                    selectedListener.onTemplateSelected(bean);
                }
            }
        });
    }

    public void show() {
        // Ending a running hide jumps it to its final value before the show starts again from the
        // full height.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.end();
        }
        setVisibility(VISIBLE);
        // Starts shifted down by its own height and slides up to its resting place.
        showAnimator = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0f);
        showAnimator.setDuration(500);
        showAnimator.start();
    }

    public void hide(int targetY) {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.end();
        }
        // Leaves the view VISIBLE, only moved down to targetY.
        hideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0f, targetY);
        hideAnimator.setDuration(500);
        hideAnimator.start();
    }

    /** Ends the animations and drops the listener, so no pick arrives after the screen is gone. */
    public void release() {
        // cancel, unlike end, leaves the translation where the animation stopped.
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        selectedListener = null;
    }

    public void setOnTemplateSelectedListener(OnTemplateSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public interface OnTemplateSelectedListener {
        void onTemplateSelected(TemplateBean bean);
    }
}
