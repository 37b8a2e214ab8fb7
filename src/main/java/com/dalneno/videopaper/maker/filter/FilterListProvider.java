/*
 * Builds the panel's filter items: one item per filter the PreviewProcessor reports, copied field
 * by field, followed by ten fixed face-beauty looks when face beauty is enabled. The fixed looks
 * are built once and kept in a field, so later loads reuse the same FilterItem instances.
 */
package com.dalneno.videopaper.maker.filter;

import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.filter.adapter.FilterItem;
import nordaria.filtercatalog.FilterCatalog;
import com.dalneno.videopaper.maker.videolib.FaceBeautyProcessor;
import com.dalneno.videopaper.maker.videolib.processor.PreviewProcessor;

import java.util.ArrayList;
import java.util.List;

public class FilterListProvider implements FilterListSource {

    public static final String faceUnityOriginFilter = "origin";
    PreviewProcessor filterEngine;
    /**
     * Cache for the face-beauty looks; filled on first use and emptied whenever face beauty is
     * found to be disabled.
     */
    ArrayList<FilterItem> filters = new ArrayList();

    public FilterListProvider(PreviewProcessor engine) {
        this.filterEngine = engine;
    }

    /**
     * Engine filters come first, in engine order, and the fixed looks follow: with 12 engine
     * filters and beauty enabled the result holds 22 items.
     */
    @Override
    public List<FilterItem> load(String params) {
        ArrayList<FilterItem> result = new ArrayList();
        // This local list shadows the cached field of the same name.
        ArrayList<FilterCatalog.FilterInfo> filters = this.filterEngine.getFilters();
        for (int i = 0; i < filters.size(); i++) {
            FilterCatalog.FilterInfo filterInfo = filters.get(i);
            FilterItem item = new FilterItem();
            item.name = filterInfo.key;
            item.type = filterInfo.filterType;
            item.iconRes = filterInfo.iconResId;
            item.nameRes = filterInfo.nameResId;
            item.adjustable = filterInfo.adjustable;
            result.add(item);
        }
        result.addAll(this.buildDefaultFilters());
        return result;
    }

    /**
     * Handles three cases: with beauty disabled the cache is cleared and returned empty; with
     * beauty enabled and a filled cache it is returned as is; with beauty enabled and an empty
     * cache the ten looks are added first. load copies the entries with addAll, so a later clear
     * does not empty a list that load has already returned.
     */
    private ArrayList<FilterItem> buildDefaultFilters() {
        if (!FaceBeautyProcessor.isFaceBeautyEnabled()) {
            this.filters.clear();
        } else if (this.filters.size() > 0) {
            return this.filters;
        } else {
            this.filters.add(new FilterItem("ziran", R.drawable.ziran, R.string.ziran, true));
            this.filters.add(new FilterItem("delta", R.drawable.delta, R.string.delta, true));
            this.filters.add(new FilterItem("electric", R.drawable.electric, R.string.electric, true));
            this.filters.add(new FilterItem("slowlived", R.drawable.slowlived, R.string.slowlived, true));
            this.filters.add(new FilterItem("tokyo", R.drawable.tokyo, R.string.tokyo, true));
            this.filters.add(new FilterItem("warm", R.drawable.warm, R.string.warm, true));
            this.filters.add(new FilterItem("danya", R.drawable.danya, R.string.danya, true));
            this.filters.add(new FilterItem("fennen", R.drawable.fennen, R.string.fennen, true));
            this.filters.add(new FilterItem("qingxin", R.drawable.qingxin, R.string.qingxin, true));
            this.filters.add(new FilterItem("hongrun", R.drawable.hongrun, R.string.hongrun, true));
        }
        return this.filters;
    }
}
