/*
 * Holds one IBackground with its key and forwards lifecycle and navigation events to it, ignoring
 * every call while none is bound. enabled is a static flag shared by all instances, and bind
 * resets it to false.
 */
package nordaria.wallpaper;

import com.baidu.screenlock.background.base.IBackground;

public class BackgroundDelegate {

    private IBackground background;
    private static boolean enabled = false;
    private String backgroundKey;

    public String getBackgroundKey() {
        return this.backgroundKey;
    }

    /**
     * Clearing the reference makes onDestroy run at most once per bound background. Later events
     * are ignored until bind is called again.
     */
    public void destroy() {
        if (this.background != null) {
            this.background.onDestroy();
            this.background = null;
        }
    }

    /**
     * Does not call onDestroy on a previously bound background; it only replaces the reference.
     */
    public void bind(IBackground background, String key) {
        this.background = background;
        this.backgroundKey = key;
        // The flag is static, so this reset affects every delegate, not just this one.
        enabled = false;
    }

    public void release() {
        destroy();
    }

    public void screenOn() {
        if (this.background != null) {
            this.background.onScreenOn();
        }
    }

    public void screenOff() {
        if (this.background != null) {
            this.background.onScreenOff();
        }
    }

    public void showPrevious() {
        if (this.background != null) {
            this.background.previous();
        }
    }

    public void showNext() {
        if (this.background != null) {
            this.background.next();
        }
    }

    public void create() {
        if (this.background != null) {
            this.background.onCreate();
        }
    }

    public void unlock() {
        if (this.background != null) {
            this.background.onUnLock();
        }
    }

    public void setLocked(boolean locked) {
        if (this.background != null) {
                this.background.onLock(locked);
        }
    }
    public static boolean isEnabled(){
           return enabled;
    }
    public static void setEnabled(boolean enable){
           enabled=enable;
    }
}
