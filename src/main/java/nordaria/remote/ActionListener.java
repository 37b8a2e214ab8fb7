/*
 * Page listener that reacts only to page 8: it resumes the video wallpaper for the global context
 * through AsyncExecutor.execute instead of running it inline, and ignores every other page.
 */
package nordaria.remote;

import nordaria.app.AppGlobals;
import nordaria.core2.PageListener;
import nordaria.io.AsyncExecutor;
import nordaria.wallpaper2.WallpaperBridge;

public class ActionListener extends PageListener {

    @Override
    public void onPageChanged(int i) {
        if (i == 8) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    WallpaperBridge.resumeVideoPaper(AppGlobals.getContext());
                }
            });
        }
    }
}
