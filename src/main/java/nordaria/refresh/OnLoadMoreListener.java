/*
 * Callback interface with a single no-argument onLoadMore method.
 */
package nordaria.refresh;

public interface OnLoadMoreListener {

    void onLoadMore();
}
