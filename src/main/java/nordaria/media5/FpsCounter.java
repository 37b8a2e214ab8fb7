/*
 * Estimates frames per second in one of two modes chosen by constructor: counting onFrame() calls
 * against wall-clock time since the first call, or, with a fixed frame duration in microseconds,
 * converting the latest media time passed to setMediaTime() into a frame count. logFps() picks the
 * mode and logs at most once per interval.
 */
package nordaria.media5;

import android.util.Log;

public class FpsCounter {
    long startTime = -1;
    int frameCount = 0;

    long fpsStartTime = -1;
    long mediaTime = 0;

    float frameDuration = 1000000.f / 24.f; //微秒为单位
    int fixedRate = 0;

    long lastLogTime = 0;

    public FpsCounter(){}

    public FpsCounter(float frameDuration){
        this.frameDuration = frameDuration;
        this.fixedRate = 1;
    }

    public void onFrame(){
        if(startTime < 0){
            startTime = System.currentTimeMillis();
        }

        frameCount++;
    }

    public void setMediaTime(long mediaTime){
        if(fpsStartTime < 0){
            fpsStartTime = System.currentTimeMillis();
        }
        this.mediaTime = mediaTime;
    }

    public float calcFpsByFrameCount(){
        long now = System.currentTimeMillis();
        long duration = now - startTime;
        if(duration == 0 || frameCount == 0) return 0;

        float avgDuration = duration/frameCount;
        return 1000/avgDuration;
    }

    public float calcFpsByMediaTime(){
        long now = System.currentTimeMillis();
        long duration = now - fpsStartTime;
        if(duration == 0) return 0;
        float fFrameCount = mediaTime / frameDuration;
        if(fFrameCount == 0) return 0;

        // Overwrites frameCount with the rounded estimate so logFps reports it; 2,000,000 µs of
        // media at the default 24 fps gives 48 frames, and over 2000 ms that is 24 fps.
        frameCount = (int)(0.5f + fFrameCount);
        float avgDuration = duration/fFrameCount;
        return 1000/avgDuration;
    }

    public void logFps(String tag, String prefix, long logInterval){
        long now = System.currentTimeMillis();
        if(now - lastLogTime > logInterval) {
            lastLogTime = now;
            Log.e(tag, prefix + "fps:" + (fixedRate == 0 ? calcFpsByFrameCount() : calcFpsByMediaTime())+" frameCount:"+frameCount);
        }
    }
}
