/*
 * Paces a loop to a fixed frame interval on an absolute schedule measured from the first call, so
 * one slow frame does not shift the later ones.
 */
package nordaria.compose;

import nordaria.log.ErrorLogger;

public class FrameTimer {
    private static final String TAG = FrameTimer.class.getSimpleName();
    private long frameIntervalNs = 33333333L; // about 30 fps
    private long startNanos;
    private int frameCount;
  
	private static long debugTotalNs = 0L;
    private static long debugCount = 0L;
    private static int debugFrames = 0;
    
    public void setFrameInterval(long  intervalNs) {
    	this.frameIntervalNs = intervalNs;
    }
    
	public void waitForNextFrame() {
        try {
            // Restarts the schedule on first use and after 600000 frames.
            if (frameCount == 0 || frameCount > 600000) {
                startNanos = System.nanoTime();
                frameCount = 0;
            }
            
            // Target time of frame n minus the elapsed time; frame 3 at 90 ms elapsed sleeps about
            // 10 ms, and a late frame does not sleep.
            long diff = frameIntervalNs*frameCount++ - (System.nanoTime() - startNanos);
            if (diff > 0) {
                Thread.sleep(diff / 1000000L, (int)(diff % 1000000L));
            }
		} catch (InterruptedException e) {
			ErrorLogger.log(e);
			
		}
	}

	public void reset() {
		startNanos = 0L;
		frameCount = 0;
	}
}
