/*
 * Drives a tick counter on a java.util.Timer thread and reports start, tick and finish events to
 * an optional listener. start creates the timer, which ticks every period milliseconds. pause and
 * resume toggle a running flag that each tick checks, and stop cancels the timer. Ticks change the
 * counting state while holding the instance lock, so listener callbacks from ticks run on the
 * timer thread with that lock held.
 */
package com.dalneno.videopaper.audio;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressTimer {

    /**
     * Read only when start schedules a new timer; changing it later affects only the next timer.
     */
    private long period = 10L;
    private int count = 0;
    private int maxCount;
    private int baseCount = 0;
    private boolean running = true;
    private boolean countUp = false;//是否带有时间增加功能
    private boolean firstRun = true;
    private boolean incrementing = true;
    private Timer timer;
    private ProgressTimerListener listener;

    public interface ProgressTimerListener {
        public void onStart();

        public void onTick(int currentCount);

        public void onFinish();
    }

    public ProgressTimer(int period) {
        this.period = period;
    }

    public ProgressTimer(int period, ProgressTimerListener listener) {
        this.period = period;
        this.listener = listener;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public void setCountUp(boolean countUp) {
        this.countUp = countUp;
    }

    public synchronized void start() {
        if (this.timer == null) {
            this.timer = new Timer();
            this.running = true;
            if (this.listener != null) {
                this.listener.onStart();
            }
            // The first tick runs at once (delay 0), and later ticks follow at a fixed rate.
            this.timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    synchronized (ProgressTimer.this) {
                        if (running == false) {
                            return;
                        }
                        if (countUp) {
                            //如果时间增加功能已开启
                            if ((count - baseCount) >= maxCount) {
                                //如果已达到最大的运作时间，则设置为从基数开始重新计算总时间，，
                                count = baseCount;
                                if (listener != null) {
                                    listener.onFinish();
                                    listener.onStart();
                                }
                            }
                            if (incrementing) {
                                count++;
                            }
                            if (listener != null) {
                                listener.onTick(count);
                            }
                        } else {
                            // start() has already called onStart, so the listener gets it twice on
                            // the first run. firstRun is never set back, so a later start skips
                            // this call.
                            if (firstRun) {
                                if (listener != null) {
                                    listener.onStart();
                                }
                                firstRun = false;
                            }
                            if (listener != null) {
                                listener.onTick(count);
                            }
                            // Example with baseCount 0 and maxCount 3: ticks report 0, 1, 2 and 3.
                            // After that, each tick reports 3 and calls onFinish again until pause
                            // or stop.
                            if ((count - baseCount) >= maxCount) {
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            } else {
                                count++;
                            }
                        }
                    }

                }
            }, 0L, this.period);
        } else {
            this.running = true;
        }
    }

    /* 是否正在进行计时 */
    public boolean isRunning() {
        // Checks only for a timer, so a paused timer still counts as running.
        if (this.timer != null) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized void stop() {
        if (this.isRunning()) {
            // count and firstRun are kept, so a later start continues from the current count.
            this.timer.cancel();
            this.timer = null;
        }
    }

    public synchronized void pause() {
        if (this.isRunning()) {
            this.running = false;//发出停止计时的信号
        }
    }

    public synchronized void resume() {
        this.running = true;
        // Resuming restarts counting from baseCount rather than from where pause left it.
        this.count = this.baseCount;
    }

    public void setIncrementing(boolean incrementing) {
        this.incrementing = incrementing;
    }

    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    public synchronized void seekBy(int seekCount) {
        // The offset is relative to baseCount. For example, baseCount 10 with seekCount 5 sets
        // count to 15 before the next tick.
        this.count = this.baseCount + seekCount;
    }

    public void setBaseCount(int baseCount) {
        this.baseCount = baseCount;
    }
}
