/*
 * Shows DIY templates of one type in a three-column grid and pages them in through
 * DiyTemplateListPresenter. initData asks for the first page. After that, the scroll listener asks
 * for the next page whenever the list is dragged to its bottom. loadNextPage sends a page number
 * and a fresh tag. The presenter answers through showTemplates or onLoadFailed, which append to
 * the shared templates list and clear the loading flag. The adapter binds from that same list, and
 * a tap hands a copy of it, with the paging state, to the maker.
 */
package com.dalneno.videopaper.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.videopaper.activity.DiyTemplateTagListActivity;
import com.dalneno.videopaper.activity.diymake.DiyMakeActivity;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.common.DisplayUtil;
import nordaria.common.ToastUtil2;
import nordaria.presenter3.DiyTemplateListPresenter;
import nordaria.subscriber.LoadError;
import nordaria.theme2.TemplateList;

import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.mvp.BaseFragment;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

/**
 * A three-column list of DIY templates of one type (static, dynamic, cool album, or the
 * recommended mix for an empty type), loaded ten a page as the list reaches its end. A tap opens
 * the template maker on that template with the loaded ones around it.
 */
public class DiyTemplateListFragment extends BaseFragment {

    private static final int COLUMNS = 3;

    private RecyclerView recyclerView;
    /**
     * Every loaded template in page order; the adapter and openTemplate read it, and showTemplates
     * appends to it.
     */
    private final List<TemplateBean> templates = new ArrayList<>();
    private final TemplateListAdapter adapter = new TemplateListAdapter();
    private String type = "";
    /**
     * Number of pages loaded so far; a request asks for pageIndex + 1, so the first request is
     * page 1.
     */
    private int pageIndex = 0;
    /**
     * Cleared when an answer reports no more pages or comes back null; after that no page is
     * requested.
     */
    private boolean hasNext = true;
    /**
     * True while a request is out, so scrolling cannot send a second request for the same page.
     */
    private boolean loading = false;
    /**
     * Counts requests; an answer for an older request (tag) is dropped.
     */
    private int requestTag = 0;

    @Override
    protected BasePresenter createPresenter() {
        return new DiyTemplateListPresenter();
    }

    @Override
    protected View createContentView() {
        FrameLayout root = new FrameLayout(getActivity());
        recyclerView = new RecyclerView(getActivity());
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    protected void initView(ViewGroup contentView) {
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString(DiyTemplateTagListActivity.EXTRA_TYPE, "");
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), COLUMNS));
        // 5 dp of spacing, split evenly across the three columns.
        recyclerView.addItemDecoration(new EvenItemDecoration(DisplayUtil.dipToPx(getActivity(), 5.0F), COLUMNS));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy > 0 limits this to downward scrolls; canScrollVertically(1) false means the
                // last row is fully shown.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    protected void initData() {
        loadNextPage();
    }

    private void loadNextPage() {
        // Nothing is sent while a request is out, after the last page, or without a presenter; the
        // next scroll to the bottom tries again.
        if (loading || !hasNext || presenter == null) {
            return;
        }
        // The tag is incremented before sending, so the matching answer carries the newest value.
        loading = true;
        ((DiyTemplateListPresenter) presenter).loadTemplates(getActivity(), type, pageIndex + 1, ++requestTag);
    }

    public void showTemplates(TemplateList templateList, int tag) {
        // An answer whose tag is not the latest is stale and is dropped, leaving the loading flag
        // to the newer request.
        if (tag != requestTag) {
            return;
        }
        loading = false;
        // A null answer ends paging but adds nothing to the list.
        if (templateList == null) {
            hasNext = false;
            return;
        }
        // pageIndex rises even when the page holds no items, so the next request moves on.
        pageIndex++;
        hasNext = templateList.hasNext;
        if (templateList.items != null) {
            templates.addAll(templateList.items);
        }
        adapter.notifyDataSetChanged();
    }

    public void onLoadFailed(LoadError error) {
        // There is no tag check here: any failure frees the next request, and hasNext stays true,
        // so the next scroll to the bottom retries the same page.
        loading = false;
        if (getActivity() != null && error != null && !TextUtils.isEmpty(error.message)) {
            ToastUtil2.show(getActivity(), error.message);
        }
    }

    private void openTemplate(int position) {
        TemplateBean template = templates.get(position);
        // A copy of the list is passed, so pages loaded here later do not change the list the
        // maker holds.
        DiyMakeActivity.startWithTemplates(getActivity(), String.valueOf(template.id), pageIndex,
                hasNext, new ArrayList<>(templates), "", "", 10);
    }

    private class TemplateListAdapter extends RecyclerView.Adapter<TemplateHolder> {
        @Override
        public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout item = new LinearLayout(parent.getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            ImageView cover = new ImageView(parent.getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Cell width is a third of the list width once the list is laid out, else 110 dp. The
            // cover is 16:9 portrait: a 360 px width gives a 640 px height.
            int width = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS
                    : DisplayUtil.dipToPx(parent.getContext(), 110.0F);
            item.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 16 / 9));
            TextView name = new TextView(parent.getContext());
            name.setSingleLine(true);
            item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new TemplateHolder(item, cover, name);
        }

        @Override
        public void onBindViewHolder(final TemplateHolder holder, int position) {
            TemplateBean template = templates.get(position);
            // The name falls back to the title, and the cover to the icon URL, when the first
            // value is empty.
            holder.name.setText(!TextUtils.isEmpty(template.name) ? template.name : template.title);
            String cover = !TextUtils.isEmpty(template.thumbUrl) ? template.thumbUrl : template.iconUrl;
            ImageLoader.getInstance().displayImage(cover, holder.cover);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // right after items shift; NO_POSITION means the holder is being removed.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        openTemplate(pos);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return templates.size();
        }
    }

    static class TemplateHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        TemplateHolder(View itemView, ImageView cover, TextView name) {
            super(itemView);
            this.cover = cover;
            this.name = name;
        }
    }

    /**
     * Equal gaps in a grid: spacing between cells and at the edges, split so every column gets the
     * same width.
     */
    public static class EvenItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;
        private final int spanCount;

        public EvenItemDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Views being removed report NO_POSITION and get no offset; the spanCount check guards
            // the modulo below.
            if (position == RecyclerView.NO_POSITION || spanCount <= 0) {
                return;
            }
            int column = position % spanCount;
            // Example with spacing 15 and 3 columns: column 0 gets left 15 and right 5, column 1
            // gets 10 and 10, column 2 gets 5 and 15. Every cell loses 20 px of width, and each
            // gap between cells is 5 + 10 = 15, the same as the outer edges. Integer division can
            // shift a pixel when spacing is not a multiple of the column count.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top gap, and every row gets a bottom one, so rows sit one
            // spacing apart.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        }
    }
}
