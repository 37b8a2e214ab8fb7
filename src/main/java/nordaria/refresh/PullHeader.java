/*
 * Pull header contract: state constants 0 to 3, onMove deltas, a readiness check, its View and
 * visible height.
 */
package nordaria.refresh;

import android.view.View;

public interface PullHeader {
    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;


    void onMove(float rawDelta, float delta);

    boolean isReadyToRefresh();

    View getHeaderView();

    int getVisibleHeight();
}
