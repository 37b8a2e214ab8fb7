package com.dalneno.videopaper.activity;

import android.content.Context;

import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.videocache.PlaylistCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the played (cached) copy of a wallpaper-list video to the place its download would have
 * gone, so the list has the file although it was never downloaded.
 */
class CachedWallpaperTask implements Runnable {
    final Context context;
    final VideoInfo video;
    final String cachePath;

    CachedWallpaperTask(Context context, VideoInfo video, String cachePath) {
        this.context = context;
        this.video = video;
        this.cachePath = cachePath;
    }

    @Override
    public void run() {
        String target = PlaylistCache.getInstance().getCachedPath(video.videoUrl);
        if (target == null) return;
        File out = new File(target);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(cachePath); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
        } catch (Exception e) {
            e.printStackTrace();
            out.delete();
        }
    }
}
