/*
 * Fetches wallpaper details for a list of ids on whatever thread runs it, then posts the outcome
 * through AppGlobals.post.
 */
package com.dalneno.videopaper.util;

import android.content.Context;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.event.FollowerRepository;
import com.dalneno.videopaper.event.model.Wallpaper;
import com.dalneno.videopaper.presenter.LoadCallback;

import java.util.List;

//加载资源
final class ResourceLoadTask implements Runnable {

    final Context context;
    /**
     * Raw list; ResourceLoader fills it with one Long id.
     */
    final List ids;
    final LoadCallback callback;

    ResourceLoadTask(Context _context, List _ids, LoadCallback _callback) {
        context = _context;
        ids = _ids;
        callback = _callback;
    }

    @Override
    public void run() {
        LoadResult<Wallpaper> loadResult = FollowerRepository.loadVideoDetails(context, ids);
        // The result, even a null one, goes to ResourceLoadResultTask, which picks the callback
        // method.
        AppGlobals.post(new ResourceLoadResultTask(this, loadResult));
    }

}
