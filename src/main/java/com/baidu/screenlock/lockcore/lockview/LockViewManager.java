/*
 * Shows the lock screen as a full-screen overlay window and removes it again, with one lock view
 * per process. showLock reads the theme type from settings and builds or reuses a CommonLockView.
 * It then attaches that view through the WindowManager using layout params that are built once and
 * kept. removeFromWindow detaches the view, ends the lock activity, resets lock state, reports
 * analytics and counts dismissals. resumeLock and pauseLock forward lifecycle calls to the current
 * view. The manager holds the view, window manager and params as shared state, so callers go
 * through getInstance.
 */
package com.baidu.screenlock.lockcore.lockview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.baidu.screenlock.core.lock.lockcore.manager.LockStateManager;
import com.baidu.screenlock.core.lock.lockcore.manager.RunningTaskUtil;
import com.baidu.screenlock.core.lock.lockcore.manager.SystemKeyReceiver;
import com.baidu.screenlock.core.lock.lockcore.manager.LockStateHelper;
import com.baidu.screenlock.core.lock.lockview.LockType;
import com.baidu.screenlock.floatlock.activity.FloatLockScreenActivity;
import com.baidu.screenlock.lockcore.service.LockManager;
import com.nd.hilauncherdev.kitset.util.LockScreenUtil;

import nordaria.analytics.Analytics;
import nordaria.config3.AppContextHolder;
import nordaria.config.SettingsStore;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;

/**锁屏绘制视图管理
 */
public class LockViewManager {
  
    /**
     * The singleton is created lazily inside the synchronized getInstance, so concurrent first
     * calls still yield one manager.
     */
    private static volatile LockViewManager instance = null;
    
    public static synchronized LockViewManager getInstance() {
        if (null == instance) {
            instance = new LockViewManager();
        }
        return instance;
    }
    
    private LockViewManager() {

    }
    
    /**
     * The window manager and params are created on the first attach and reused for every later
     * one, so flag changes made here persist across shows.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * The current lock view can stay non-null while detached, because removeFromWindow does not
     * release it; a later show of the same type reuses it.
     */
    private CommonLockView lockView;

    /**
     * When set, the next view built by createLockView is resumed right after it is attached.
     */
    private boolean pendingResume = false;
    
    /**
     * Builds the params only once: the window type, translucent format and flags are ORed
     * together, and the window is pinned top-left at full width and height.
     */
    private void initLayoutParams(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            setWindowType(context);
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | layoutParams.flags;
    		layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | layoutParams.flags;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | layoutParams.flags;
            }
    		// The full-screen setting is read only when the params are first built, so changing it
    		// later has no effect on this window.
    		int fullScreen = 0;
    		if(SettingsStore.getInstance(context).isFullScreenEnabled()) {
    			fullScreen = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_FULLSCREEN;
    		} else {
    			fullScreen = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
    		}
    		layoutParams.flags = fullScreen | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | layoutParams.flags;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
            layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
        }
    }
    
    /**
     * API 26 and later must use the application-overlay type, while older releases use the phone
     * type, or the toast type when float lock is available.
     */
    private void setWindowType(Context context) {
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
          layoutParams.type     = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
      } else {
          layoutParams.type     = WindowManager.LayoutParams.TYPE_PHONE;
          if (LockManager.isFloatLockAvailable(context)) {
              Log.e("AutoWakeupCheck", "isUseLockToastType");
              layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
          }
      }
    }

    /**
     * Refreshes a visible attached view; an attached but hidden view is detached instead, though
     * it is kept for reuse.
     */
    public void refreshView() {
        if (lockView != null && isAttached(lockView)) {
            if (lockView.getVisibility() == View.VISIBLE) {
                lockView.refresh();
            } else {
                removeFromWindow(lockView);
            }
        }
    }

    public void updateItems(ArrayList<RunningTaskUtil.RunningTaskInfo> items, boolean force) {
        if (lockView != null && isAttached(lockView)) {
            lockView.updateItems(items, force);
        }
    }
    
    public void dismiss() {
        removeLockView();
    }

    /**
     * Detaches before releasing, so the dismissal bookkeeping in removeFromWindow runs while the
     * view still exists.
     */
    public void removeLockView() {
        removeFromWindow(lockView);
        if (lockView != null) {
            lockView.release();
            lockView = null;
        }
    }
    
    public boolean isViewAttached() {
        return isAttached(lockView);
    }
    
    private boolean isAttached(View view) {
        if (view != null) {
            if (view.getParent() != null) {
                return true;
            }
        }
        return false;
    }
    
	public void show(Context context, boolean isFull) {
		context = context.getApplicationContext();
        showLock(context, isFull);    
	}
	
    private void showLock(Context context, boolean isFullScreen) {
        // An already attached view is only made visible again; the theme is not reloaded.
        if (isViewAttached()) {
            if (isAttached(lockView)) {
                if (lockView.getVisibility() != View.VISIBLE) {
                    lockView.setVisibility(View.VISIBLE);
                    lockView.setFullScreen(isFullScreen);
                }
            }
        } else {
            int type = SettingsStore.getInstance(context).getInt("themeSkinType", 1);
            LockType lockType = LockType.fromValue(type);
            // The params keep the window type from their first build, so it is recomputed here in
            // case float-lock availability has changed since then.
            if (layoutParams != null) {
                setWindowType(context);
            }
            switch(lockType) {
                case LOCKTYPE_DEFAULT:
                    createLockView(context, lockType, null, isFullScreen, false);
                    break;
                case LOCKTYPE_CHARACTER:
                case LOCKTYPE_CHARICON:
                case LOCKTYPE_IOS8:
                case LOCKTYPE_PICFLOW:
                case LOCKTYPE_DIY:
                case LOCKTYPE_DIY_UP_SLIDE:
                case LOCKTYPE_MONEY_LOCK:
                    String aptPath = LockManager.resolveThemePath(context, SettingsStore.getInstance(context).getString("aptFilePath", ""));
                    createLockView(context, lockType, aptPath, isFullScreen, false);
                    break;
                // An unknown type creates no view, but the flags below are still reset and key
                // handling is enabled.
                default:
                    break;
            }
            pendingResume = false;
            SystemKeyReceiver.setEnabled(true);
        }
    }
    
    /**
     * Only matters on devices with a navigation bar. Full screen lets the window extend past the
     * screen limits, with a height of real height plus bar height; for example, 1920 plus 144
     * gives 2064.
     */
    private void setFullScreenFlag(Context context, boolean fullScreen) {
		if(ScreenUtil.Nav.hasNavBar(context)) {
			if(fullScreen) {
				layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
				layoutParams.height = LockScreenUtil.getSreenRealHeight(context) + ScreenUtil.Nav.getNavBarHeight(context);
			} else {
				layoutParams.flags ^= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
				layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
			}
		}
    }
    
    /**
     * Releases the old view when the type differs. A new view is built when none exists, the type
     * differs, or skipSameType is true; otherwise the existing view is reinitialised and reused.
     */
    private void createLockView(Context context, LockType lockType, String aptPath, boolean isFullScreen, boolean skipSameType) {
        if (lockView != null && lockType != lockView.getLockType()) {
            lockView.release();
        }
        if (skipSameType || lockView == null || lockType != lockView.getLockType()) {
            lockView = new CommonLockView(context, lockType) {
        		@Override
        		public void onDismiss() {
        			// Dismissing from inside the view only detaches it and leaves the instance for
        			// reuse.
        			removeFromWindow(lockView);
        		}
            };
        }
        
        if (lockView != null) {
            // The view is initialised, themed and marked shown before it is attached to the
            // window.
            lockView.init();
            lockView.loadTheme(aptPath, true);
            lockView.onShown();
            lockView.setVisibility(View.VISIBLE);
            lockView.setFullScreen(isFullScreen);
            addView(lockView);
            if (pendingResume) {
                pendingResume = false;
                lockView.resume();
            }
        }
    }
       
    private void addView(View view) {
        addViewToWindow(view, true);  
    }

    /**
     * 判断当前设备是否为VIVO设备
     * true：	VIVO设备
     * false：	非VIVO设备
     * @return
     */
    public static boolean isVivoDevice() {
        return android.os.Build.MANUFACTURER.toLowerCase().contains("vivo");
    }

    /**
     * addView always passes true here, so a navigation-bar device always gets the extended height.
     * Lock-attached state is reported before the window add is tried.
     */
    private void addViewToWindow(View view, boolean fullScreen) {
        if (view != null && view.getParent() == null) {
            try {
                LockStateManager.onLockAttached(view.getContext());
                initLayoutParams(view.getContext());
                setFullScreenFlag(view.getContext(), fullScreen);
                windowManager.addView(view, layoutParams);
            } catch (Exception e) {
				ErrorLogger.logError(e);
				
                // On vivo devices a failed add is retried with the toast window type. This type
                // stays in the params until showLock recomputes it.
                if (isVivoDevice()) {
					try {
						layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
						windowManager.addView(view, layoutParams);
					} catch (Exception ee) {
						ErrorLogger.logError(ee);
						try {
							// If the add fails for good, the view is removed in case it was partly
							// attached, and every error is logged.
							windowManager.removeView(view);
						} catch (Exception removeE) {
							ErrorLogger.logError(removeE);
						}
					}
				} else {
					try {
						windowManager.removeView(view);
					} catch (Exception removeE) {
						ErrorLogger.logError(removeE);
					}
				}
            }
        }
    }
    
    /**
     * Only acts when the view is really attached, so repeated calls do nothing.
     */
    private void removeFromWindow(View view) {
        if (windowManager != null && view != null && view.getParent() != null) {
            try {
                LockStateManager.onLockDetached(view.getContext());
                SystemKeyReceiver.setEnabled(false);
                windowManager.removeView(view);
            } catch (Exception e) {
            ErrorLogger.logError(e);
            }
            // Cleanup and analytics run even if removeView throws.
            FloatLockScreenActivity.finishLock();
            LockStateHelper.reset();
        	Analytics.submitClick(view.getContext().getApplicationContext(), Analytics.codeLockShow, Analytics.codeMainPage, Analytics.codeSearchView);
        	Analytics.submitPageEnd(view.getContext().getApplicationContext(), Analytics.codeLockShow);
        	// The dismissal counter goes up by one on each detach until it reaches 70, then stays
        	// there.
        	int count = SettingsStore.getInstance(AppContextHolder.getContext()).getDismissCount();
        	if(count < 70) {
        		count++;
        		SettingsStore.getInstance(AppContextHolder.getContext()).setDismissCount(count);
        	}
        }
    }
    
    /**
     * Only resumes a view that is attached.
     */
    public void resumeLock() {
        if (isViewAttached()) {
            if (lockView != null) {
                pendingResume = false;
                lockView.resume();
            } else {
                pendingResume = true;
            }
        }
    }
    /**
     * Pauses the current view whether or not it is attached.
     */
    public void pauseLock() {
        if (lockView != null) {
            lockView.pause();
        }
    }
    
    public void destroy() {
        removeLockView();
    }
}
