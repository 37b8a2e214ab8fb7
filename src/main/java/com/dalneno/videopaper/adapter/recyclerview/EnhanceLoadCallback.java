/*
 * Adapts the package's EnhanceRecyclerAdapter to DataLoader. load runs the adapter's loadData on
 * the worker thread. onResult updates paging state, lets the adapter process the result, and then
 * notifies the adapter's listener unless callbacks are suppressed.
 */
package com.dalneno.videopaper.adapter.recyclerview;

import android.os.Bundle;

import com.dalneno.corelib.net.result.LoadResult;

class EnhanceLoadCallback implements DataLoader {
    final EnhanceRecyclerAdapter adapter;
    final boolean refresh;
    EnhanceLoadCallback(EnhanceRecyclerAdapter adapter, boolean refresh) {
        this.adapter = adapter;
        this.refresh = refresh;
    }

    @Override
    public LoadResult load(Bundle args) {
        // Any exception from loadData becomes a null result, and onResult still passes that null
        // to processResult.
        LoadResult result = null;
        try {
            result = adapter.loadData(args);
        }catch(Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public void onResult(LoadResult result) {
        if(result != null && result.getStatus().isSuccess()
                && result.getPageInfo() != null) {
            // lastPage changes only for successful results that carry page info.
            adapter.lastPage = result.getPageInfo().lastPage;
        }
        int code = adapter.processResult(result, refresh);
        if(code == 0) {
            if (adapter.loadListener != null && !adapter.suppressCallback) {
                adapter.loadListener.onLoadFailed(adapter.refreshMode,code);
            }
        } else {
            if (adapter.loadListener != null && !adapter.suppressCallback) {
                adapter.loadListener.onLoadReport(adapter.fromNetwork, adapter.isRefreshing(),code, result == null ? "unknown" : result.getStatus().getMessage());
            }
        }
        // Cleared after each result, so the next load starts without the network flag.
        adapter.fromNetwork = false;
    }

}
