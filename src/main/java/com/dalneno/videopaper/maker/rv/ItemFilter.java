/*
 * Decides whether a newly fetched item joins the list, given the items already held.
 */
package com.dalneno.videopaper.maker.rv;

import java.util.List;

public interface ItemFilter<T> {
    boolean accept(List<T> items, T item);
}
