/*
 * Sets a cached video as the live wallpaper. startVideoPlay looks up a local file for the video;
 * if it finds one, it registers a WallpaperItem with PluginHelper and applies the file on the main
 * thread, and otherwise it opens the live wallpaper chooser with the remote URL. playFromList
 * walks a list from its last entry toward the first and plays the first item whose cached file
 * passes VideoFileChecker.
 */
package com.dalneno.videopaper.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.service.plugin.PluginHelper;

import nordaria.app.AppGlobals;
import nordaria.common.FileUtil;
import nordaria.log.ErrorLogger;
import nordaria.media.VideoFileChecker;
import nordaria.media3.VideoCache;
import nordaria.router.ActionRouter;

import java.util.List;

public class WallpaperApplier {

    public static void startVideoPlay(final Context context, final String videoUrl, final String videoThumb, final String videoId, final String userId, final String identifier, final String videoMd5, final long videoLength, final String videoTitle) {

        final String localPath = VideoCache.findExistingFile(videoId, identifier, videoUrl);

        // A path that is non-empty but whose file is gone also leads to the chooser.
        if(!TextUtils.isEmpty(localPath) && FileUtil.fileExists(localPath)){

            final WallpaperItem item = WallpaperItem.createVideo("" +videoId, ""+userId, videoThumb, videoUrl, identifier, videoMd5, videoLength, videoTitle);

            AppGlobals.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                	PluginHelper.setCurrentVideo(item);
                    ActionRouter.applyWallpaperWithId(context, localPath, "" + videoId);
                }
            });

        }else{
            ActionRouter.openLiveWallpaperChooserWithId(context, videoUrl, videoThumb);
        }
    }

    public static void playFromList(Context context, List<WallpaperItem> datas){

        if(datas != null && datas.size() > 0){

            try{
                // The walk starts at the last entry. If it throws, it is retried once from index
                // 0, which tries only the first item.
                int last = datas.size()-1;
                playFromIndex(context, datas, last);

            }catch (Exception ex){

                ErrorLogger.log(ex);

                playFromIndex(context, datas, 0);
            }
        }
    }

    public static void playFromIndex(Context context, List<WallpaperItem> datas, int index){
        // Null items and items without a valid cached video are skipped. The loop returns after
        // the first successful start and moves on to earlier items only if startVideoPlay throws.
        // An index outside the list throws to the caller.
        for (int i = index; i >= 0; i--){

            WallpaperItem item = datas.get(i);

            if(item!=null){

                if(VideoCache.hasAnyFile(item.videoId, item.identifier, item.videoUrl)){

                    String path = VideoCache.findExistingFile(item.videoId, item.identifier, item.videoUrl);

                    if(VideoFileChecker.isVideoFile(path)){

                        try {
                            startVideoPlay(context, item.videoUrl, item.videoThumb, "" + item.videoId, "" + item.userId, item.identifier, item.videoMd5, item.videoLenght, item.videoTitle);
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                            continue;
                        }
                        return;
                    }
                }
            }
        }
    }

}
