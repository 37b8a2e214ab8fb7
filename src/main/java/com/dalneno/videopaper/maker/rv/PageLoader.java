/*
 * load produces a page result and deliver applies it; LoadTask calls them in that order.
 */
package com.dalneno.videopaper.maker.rv;

import android.os.Bundle;

import com.dalneno.corelib.net.result.LoadResult;

public interface PageLoader<T> {
    LoadResult<T> load(Bundle args);

    void deliver(LoadResult<T> result);
}
