/*
 * Delivers a ResourceLoadTask's load result to that task's callback as either a failure or the
 * loaded items.
 */
package com.dalneno.videopaper.util;

import com.dalneno.corelib.net.result.LoadResult;

class ResourceLoadResultTask implements Runnable {
    final ResourceLoadTask outerTask;
    final LoadResult result;

    ResourceLoadResultTask(ResourceLoadTask outerTask, LoadResult result) {
        this.outerTask = outerTask;
        this.result = result;
    }

    /**
     * Failure covers a null result, a null or unsuccessful status, and null or empty items.
     */
    @Override
    public void run() {

        //加载异常
        if (result == null || result.getStatus() == null || !result.getStatus().isSuccess() || result.items == null || result.items.size() <= 0) {
            outerTask.callback.onLoadFailed();
        } else {
            outerTask.callback.onVideosLoaded(result.items);
        }
    }
}
