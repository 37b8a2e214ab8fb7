/*
 * Callback interface with a single no-argument onRefresh method.
 */
package nordaria.refresh;

public interface OnRefreshListener {

    void onRefresh();

}
