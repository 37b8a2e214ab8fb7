/*
 * A PageListener that fetchFollowStatus attaches to its request. It reacts only to page code 8,
 * re-running automatic login off the main thread and then showing a please-retry toast.
 */
package nordaria.api4;

import com.dalneno.adlib.R;

import nordaria.app.AppGlobals;
import nordaria.common.ToastUtil2;
import nordaria.core2.PageListener;
import nordaria.io.AsyncExecutor;
import nordaria.session.LoginHelper;

public class RetryTask extends PageListener {
    @Override
    public void onPageChanged(int page) {
        // Code 8: log in again in the background, then ask the user to retry
        if (page == 8) {
            // The toast is posted to the main thread only after tryAutoLogin returns, since
            // Android UI calls must run there.
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    LoginHelper.tryAutoLogin(AppGlobals.getContext());
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.show(AppGlobals.getContext().getString(R.string.please_retry));
                        }
                    });
                }
            });
        }
    }
}
