/*
 * Builds a placeholder view; a non-null result stops PagingRecyclerView from loading.
 */
package com.dalneno.foregroundpaper.common.view.pagingrecyclerview;

import android.view.View;
import android.view.ViewGroup;

public interface NotLoginViewCreator {
    View createNotLoginView(ViewGroup parent);
}
