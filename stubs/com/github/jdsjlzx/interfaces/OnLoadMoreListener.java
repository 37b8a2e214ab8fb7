// Stand-in for LRecyclerView (com.github.jdsjlzx), which is not served: called when a
// LuRecyclerView is scrolled to its end.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
