/*
 * Supplies the filter items for the panel; FilterPresenter calls it on a background thread.
 */
package com.dalneno.videopaper.maker.filter;

import com.dalneno.videopaper.maker.filter.adapter.FilterItem;

import java.util.List;

public interface FilterListSource {

    List<FilterItem> load(String params);
}
