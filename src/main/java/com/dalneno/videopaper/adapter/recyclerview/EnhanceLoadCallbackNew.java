/*
 * Plays the same role as EnhanceLoadCallback for EnhanceRecyclerAdapterNew. It tracks hasNextPage
 * instead of lastPage, and it passes its own refresh flag, not the adapter's refresh mode, to
 * onLoadFailed.
 */
package com.dalneno.videopaper.adapter.recyclerview;

import android.os.Bundle;

import com.dalneno.corelib.net.result.LoadResult;

class EnhanceLoadCallbackNew implements DataLoader {
    final EnhanceRecyclerAdapterNew adapter;
    final boolean refresh;

    EnhanceLoadCallbackNew(EnhanceRecyclerAdapterNew adapter, boolean refresh) {
        this.adapter = adapter;
        this.refresh = refresh;
    }

    @Override
    public LoadResult load(Bundle args) {
        // An exception in loadData yields null; processResult then decides the code, and the
        // listener report uses the message "unknown".
        LoadResult result = null;
        try {
            result = adapter.loadData(args);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public void onResult(LoadResult result) {
        if (result != null && result.getStatus().isSuccess()
                && result.getPageInfo() != null) {
            // Left unchanged for failed results and for results without page info.
            adapter.hasNextPage = result.getPageInfo().hasNextPage;
        }
        int code = adapter.processResult(result, refresh);
        if (code == 0) {
            if (adapter.loadListener != null && !adapter.suppressCallback) {
                adapter.loadListener.onLoadFailed(refresh, code);
            }
        } else if (adapter.loadListener != null && !adapter.suppressCallback) {
            adapter.loadListener.onLoadReport(adapter.fromNetwork, adapter.isRefreshing(), code, result == null ? "unknown" : result.getStatus().getMessage());
        }
        // Reset after each delivery, whatever the code.
        adapter.fromNetwork = false;
    }
}
