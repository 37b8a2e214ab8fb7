/*
 * Supplies video durations, single frames and a cover frame from one FrameExtractor, and starts
 * BeautifyEncoder jobs on request. The extractor is created lazily by the first getVideoDuration
 * or hasValidDuration call and reused afterwards. getFrameAt and getCoverFrame return null until
 * one of those calls has built it, so callers must query the duration first. Both temp directories
 * are fixed subfolders of AppPaths.SOURCE_TEMP_IMG_DIR.
 */
package com.dalneno.videopaper.maker.beautify;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.dalneno.corelib.common.AppPaths;
import com.dalneno.videopaper.maker.filmedit.BeautifyEncoder;
import com.dalneno.videopaper.maker.filmedit.FrameExtractor;

public class BeautifyMediaSource implements BeautifyDataSource{

    BeautifyEncoder encoder;
    FrameExtractor frameExtractor;
    Context context;

    public BeautifyMediaSource(Context context){
        this.context = context;
    }

    @Override
    public void startEncoding(int imageWidth, int imageHeight, Handler resultHandler, String
            filePath, String
            jpgDir, long startMs, long endMs, int fps){
        // Each call replaces the stored encoder with a new one and starts it; results go to
        // resultHandler.
        encoder = new BeautifyEncoder(imageWidth, imageHeight, resultHandler,
                filePath, jpgDir, startMs, endMs, fps);
        encoder.start();
    }

    @Override
    public long getVideoDuration(String path) {

        // Once an extractor exists, path is ignored, so later calls report on the first video
        // opened here.
        if(frameExtractor == null){
            try {
                frameExtractor = new FrameExtractor(path);
            }catch (Exception e){
                // A failed open reports zero and leaves the extractor null, so the next call tries
                // again.
                return 0L;
            }
        }

        return Long.valueOf(frameExtractor.getDuration());
    }

    @Override
    public String getBeautifyDir() {
        return AppPaths.SOURCE_TEMP_IMG_DIR + "beautify";
    }

    @Override
    public Bitmap getFrameAt(long frameTime) {
        if(frameExtractor == null) return null;
        return frameExtractor.getFrameAt(frameTime);
    }

    @Override
    public Bitmap getCoverFrame(){
        return frameExtractor == null ? null : frameExtractor.getCoverFrame();
    }

    @Override
    public String getCoverDir() {
        return AppPaths.SOURCE_TEMP_IMG_DIR + "cover";
    }

    @Override
    public boolean hasValidDuration(String path) {
        if(frameExtractor == null) {
            try {
                frameExtractor = new FrameExtractor(path);
            } catch (Exception e) {
                return false;
            }
        }

        // Only a strictly positive duration counts as valid; zero or a failed open gives false.
        return (Integer.valueOf(frameExtractor.getDuration()) > 0);
    }
}
