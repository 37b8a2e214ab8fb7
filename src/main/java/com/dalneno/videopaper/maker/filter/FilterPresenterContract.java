/*
 * The single request the panel makes of its presenter: load the filter list.
 */
package com.dalneno.videopaper.maker.filter;

public interface FilterPresenterContract {

    void requestFilters(String params);
}
