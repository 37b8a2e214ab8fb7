/*
 * Connects a LoadTask to its EnhanceRecyclerAdapter. LoadTask.runInBackground calls load, which
 * runs the adapter's fetchData. LoadTaskFinisher calls deliver, which applies the result, updates
 * the total and reports the outcome to the adapter's LoadStateListener.
 */
package com.dalneno.videopaper.maker.rv;

import android.os.Bundle;

import com.dalneno.corelib.net.result.LoadResult;

class AdapterPageLoader implements PageLoader {

    final EnhanceRecyclerAdapter adapter;
    final boolean isLoadMore;


    AdapterPageLoader(EnhanceRecyclerAdapter adapter, boolean isLoadMore) {
        this.adapter = adapter;
        this.isLoadMore = isLoadMore;
    }


    @Override
    public LoadResult load(Bundle args) {
        // Any exception from fetchData is printed and becomes a null result, which handleResult
        // reports as error -11.
        LoadResult rst = null;
        try {
            rst = adapter.fetchData(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }


    @Override
    public void deliver(LoadResult result) {
        // The server total is stored before handleResult runs, so updateEndState already sees it
        // for this page.
        if (result != null && result.getStatus().isSuccess() && result.getPaging() != null) {
            adapter.totalCount = result.getPaging().totalRecordNums;
        }

        // An empty page returns -10, so it reaches onLoadError too; isEmpty then tells whether the
        // list still has anything to show.
        int error = adapter.handleResult(result, isLoadMore);
        if (error == 0) {
            if (adapter.loadStateListener != null && !adapter.detached) {
                adapter.loadStateListener.onLoadFinished(adapter.endReached, error);
            }
        } else {
            if (adapter.loadStateListener != null && !adapter.detached) {
                adapter.loadStateListener.onLoadError(adapter.firstLoad, adapter.isEmpty(), error,
                        result == null ? "unknown" : result.getStatus().getMessage());
            }
        }
        // This is cleared after either callback, so firstLoad is true only for the first delivery.
        adapter.firstLoad = false;
    }
}
