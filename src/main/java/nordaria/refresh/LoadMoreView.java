/*
 * Footer contract with loading, error and no-more states, exposing its View.
 */
package nordaria.refresh;

import android.view.View;

public interface LoadMoreView {

    void showLoading();

    void hideLoading();

    void showError();

    void showNoMore();

    View getFootView();
}
