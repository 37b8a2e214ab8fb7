package com.dalneno.videopaper.maker.videolib.processor;

import nordaria.filtercatalog.FilterCatalog;

import java.util.ArrayList;

/**
 * The filter engine the filter panel drives: catalog filters by type, adjustable filters by name,
 * and a level per filter.
 */
public interface PreviewProcessor {

    ArrayList<FilterCatalog.FilterInfo> getFilters();

    FilterCatalog.FilterInfo findFilter(String filter);

    void setFilterType(FilterCatalog.FilterType type);

    void applyFilter(String filter);

    float getFilterLevel(String filter);

    void setFilterLevel(String filter, float level, boolean isAdjust);
}
