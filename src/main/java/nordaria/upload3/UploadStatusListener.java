/*
 * Reacts to status changes on a request: status 8 hands an automatic login to TaskExecutor instead
 * of running it inline, and every other status is ignored.
 */
package nordaria.upload3;

import nordaria.app.AppGlobals;
import nordaria.common.TaskExecutor;
import nordaria.core2.PageListener;
import nordaria.session.LoginHelper;

public class UploadStatusListener extends PageListener {
    @Override
    public void onPageChanged(int statusCode) {
        if (statusCode == 8) {
            //重新登录
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    LoginHelper.tryAutoLogin(AppGlobals.getContext());
                }
            });
        }
    }
}
