package com.dalneno.videopaper.maker.videolib;

import android.content.Context;

import com.dalneno.videopaper.maker.videolib.processor.PreviewProcessor;

import nordaria.filtercatalog.FilterCatalog;
import nordaria.gpufilter.GpuFilter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The editor's filter engine: one catalog filter (by type) or one adjustable filter (by name) at a
 * time, and a level per filter name. Levels not set read as 1.
 */
public class FilterManager implements PreviewProcessor {

    final Context context;
    final FilterCatalog catalog = new FilterCatalog();
    final HashMap<String, Float> levels = new HashMap<>();
    FilterCatalog.FilterType filterType = FilterCatalog.FilterType.filter_ori;
    String adjustFilter;

    public FilterManager(Context context) {
        this.context = context;
        catalog.initFilters();
    }

    /**
     * True while no catalog filter and no adjustable filter is applied.
     */
    public boolean isOriginal() {
        return filterType == FilterCatalog.FilterType.filter_ori && adjustFilter == null;
    }

    /** Names the applied filter: the adjustable filter's name, else the catalog type's name. */
    public String getAppliedFilterKey() {
        return adjustFilter != null ? adjustFilter : filterType.name();
    }

    /** A GL pass for the applied filter; null while none is applied. */
    public GpuFilter createFilter() {
        if (adjustFilter != null) {
            FilterCatalog.FilterInfo info = catalog.findInfoByKey(adjustFilter);
            return info == null ? null : catalog.createFilter(info.filterType);
        }
        return catalog.createFilter(filterType);
    }

    public FilterCatalog.FilterType getFilterType() {
        return filterType;
    }

    @Override
    public void setFilterType(FilterCatalog.FilterType type) {
        this.filterType = type;
        this.adjustFilter = null;
    }

    @Override
    public void applyFilter(String filter) {
        this.adjustFilter = filter;
        this.filterType = FilterCatalog.FilterType.filter_ori;
    }

    /**
     * Stores the level of a filter; an adjustable one also becomes the applied filter.
     */
    public void setFilter(String filter, float value, boolean isAdjust) {
        if (filter == null) {
            return;
        }
        levels.put(filter, value);
        if (isAdjust) {
            applyFilter(filter);
        }
    }

    public float getFilterValue(String filter) {
        Float value = filter == null ? null : levels.get(filter);
        return value != null ? value : 1.0f;
    }

    @Override
    public float getFilterLevel(String filter) {
        return getFilterValue(filter);
    }

    @Override
    public void setFilterLevel(String filter, float level, boolean isAdjust) {
        setFilter(filter, level, isAdjust);
    }

    @Override
    public ArrayList<FilterCatalog.FilterInfo> getFilters() {
        return catalog.getFilters();
    }

    @Override
    public FilterCatalog.FilterInfo findFilter(String filter) {
        return catalog.findInfoByKey(filter);
    }
}
