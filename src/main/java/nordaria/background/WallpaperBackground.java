/*
 * Shows the lock-screen wallpaper through an ImageBackgroundView and picks its source from the
 * background mode in SettingsStore: a custom file, the rotating background from
 * ChangingBackgroundManager, the lock interface's own background, or a bundled default. onCreate
 * builds the view and loads the first image. Screen on and off toggle the visible flag: screen-on
 * may start an online list refresh, and screen-off prepares the next rotating image while the
 * screen is hidden. previous and next swap images on demand, and images that arrive in manager
 * callbacks are posted through uiHandler before they reach the view.
 */
package nordaria.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.baidu.screenlock.background.base.BackgroundBase;
import com.baidu.screenlock.background.viewholder.BackgroundViewHolder;
import com.baidu.screenlock.core.common.model.BackgroundImage;
import com.baidu.screenlock.core.lock.lockcore.manager.ChangingBackgroundManager;
import com.baidu.screenlock.core.lock.lockcore.manager.RefreshCounter;
import com.nd.hilauncherdev.kitset.util.LockFileUtil;
import com.nd.hilauncherdev.kitset.util.LockTelephoneUtil;
import com.nd.hilauncherdev.kitset.util.LockThreadUtil;

import nordaria.config3.StoragePaths;
import nordaria.defaults.DefaultWallpaper;
import nordaria.item.WallpaperItem;
import nordaria.config.SettingsStore;
import nordaria.lockscreen2.LockConfig;
import nordaria.wallpaper.ImageBackgroundView;

public class WallpaperBackground extends BackgroundBase {

    /**
     * Set in onCreate; every loading method dereferences it, so none of them may run before
     * onCreate.
     */
    private ImageBackgroundView wallpaperView;

    /**
     * Bound to the main looper so images delivered in manager callbacks are applied on the UI
     * thread, whatever thread the callback runs on.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts true. refreshChangingBackground's callback drops its result while this is true, so a
     * prepared image is swapped in only while the screen is off.
     */
    private boolean visible = true;

    public WallpaperBackground(Context context, BackgroundViewHolder viewHolder) {
        super(context, viewHolder);
    }

    /**
     * The listener is set before loadWallpaper, so the very first bitmap shown also reaches
     * notifyBackgroundChange.
     */
    @Override
    public void onCreate() {
        ImageBackgroundView imageBackgroundView = new ImageBackgroundView(getContext());
        this.wallpaperView = imageBackgroundView;
        imageBackgroundView.setListener(new ImageBackgroundView.OnBitmapLoadedListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                notifyBackgroundChange(bitmap);
            }
        });
        // The content view must exist before loading, because showBitmap writes into the ImageView
        // that createView makes.
        setContentView(this.wallpaperView.createView());
        loadWallpaper();
    }

    /**
     * Marks the background visible first, so a prepare result that arrives from an earlier
     * screen-off is discarded.
     */
    public void onScreenOn() {
        setVisible(true);
        scheduleWallpaperUpdate();
    }

    /**
     * Clears visible before preparing, so the callback from refreshChangingBackground applies its
     * image while the screen is dark.
     */
    public void onScreenOff() {
        setVisible(false);
        refreshChangingBackground();
    }

    /**
     * A null image is ignored and the current picture stays.
     */
    public void setLockBackgroundImage(BackgroundImage background) {
        if (background != null) {
            wallpaperView.loadImage(background);
        }
    }

    /**
     * Acts only in changing-background mode. It clears any pending item and asks preloadBackground
     * for one, then on the UI thread shows its bitmap and calls applyPending. Items whose icon is
     * not a BitmapDrawable are ignored.
     */
    public void previous() {
        String changingBackgroundMode = "settings_changing_background";
        if (SettingsStore.getInstance(getContext()).getBackgroundMode().equals(changingBackgroundMode)) {
            ChangingBackgroundManager.getInstance().clearPending();
            com.baidu.screenlock.core.lock.lockcore.manager.ChangingBackgroundManager.getInstance().preloadBackground(getContext(), new com.baidu.screenlock.core.lock.lockcore.manager.ChangingBackgroundManager.Callback2() {
                @Override
                public void onResult(final WallpaperItem item) {
                    if (item.icon != null
                            && item.icon instanceof BitmapDrawable) {
                        uiHandler.post(new Runnable() {
                            public void run() {
                                setLockBackgroundImage(new BackgroundImage(
                                        ((BitmapDrawable) item.icon).getBitmap()));
                                ChangingBackgroundManager.getInstance().applyPending(getContext());
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Same flow as previous but through prepareBackground with true. Here the image is shown
     * before applyPending, while refreshChangingBackground calls applyPending first.
     */
    public void next() {
        String changingBackgroundMode = "settings_changing_background";
        if (SettingsStore.getInstance(getContext()).getBackgroundMode().equals(changingBackgroundMode)) {
            ChangingBackgroundManager.getInstance().clearPending();
            com.baidu.screenlock.core.lock.lockcore.manager.ChangingBackgroundManager.getInstance().prepareBackground(getContext(), true, new com.baidu.screenlock.core.lock.lockcore.manager.ChangingBackgroundManager.Callback2() {
                @Override
                public void onResult(final WallpaperItem item) {
                    if (item.icon != null
                            && item.icon instanceof BitmapDrawable) {
                        uiHandler.post(new Runnable() {
                            public void run() {
                                setLockBackgroundImage(new BackgroundImage(
                                        ((BitmapDrawable) item.icon).getBitmap()));
                                ChangingBackgroundManager.getInstance().applyPending(getContext());
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Chooses the image by mode and falls back to DefaultWallpaper.loadBitmap(context, 1) whenever
     * the chosen source yields nothing.
     */
    public void loadWallpaper() {
        String backgroundMode = SettingsStore.getInstance(getContext()).getBackgroundMode();
        // Custom mode is honoured only if this file exists. Otherwise no other branch matches,
        // control reaches the final else, and the default is shown.
        String customWallpaperPath = StoragePaths.DIR_DEFAULT + "wallpaper.jpg";
        BackgroundImage wallpaperModel;
        if (backgroundMode.equals("settings_custom_wallpaper_background") && LockFileUtil.isFileExits(customWallpaperPath)) {
            wallpaperModel = new BackgroundImage(customWallpaperPath);
            // LockConfig.unlockEnabled is read for this one load, then reset to false so later
            // loads do not see it.
            wallpaperView.loadImageOrCache(wallpaperModel, LockConfig.unlockEnabled);
            LockConfig.unlockEnabled = false;
        } else if (backgroundMode.equals("settings_changing_background")) {
            // getBackground can return an item directly and can also report one through the
            // callback. Both paths show an image, using the default when the item is null or not a
            // BitmapDrawable.
            WallpaperItem sysBg = ChangingBackgroundManager.getInstance().getBackground(getContext(), new ChangingBackgroundManager.Callback2() {
                @Override
                public void onResult(WallpaperItem item) {
                    BackgroundImage model;
                    if (item != null && item.icon instanceof BitmapDrawable) {
                        model = new BackgroundImage(((BitmapDrawable) item.icon).getBitmap());
                    } else {
                        Bitmap bitmap = DefaultWallpaper.loadBitmap(getContext(), 1);
                        model = new BackgroundImage(bitmap);
                    }
                    setLockBackgroundImage(model);
                }
            });
            if (sysBg != null && sysBg.icon instanceof BitmapDrawable) {
                wallpaperModel = new BackgroundImage(((BitmapDrawable) sysBg.icon).getBitmap());
            } else {
                Bitmap bitmap = DefaultWallpaper.loadBitmap(getContext(), 1);
                wallpaperModel = new BackgroundImage(bitmap);
            }
            setLockBackgroundImage(wallpaperModel);
        } else if (backgroundMode.equals("settings_lock_background")) {
            // Uses the lock interface's background, or the default when it returns null.
            Bitmap bitmap = getLockInterface().getLockBackground();
            if (bitmap == null) {
                bitmap = DefaultWallpaper.loadBitmap(getContext(), 1);
            }
            setLockBackgroundImage(new BackgroundImage(bitmap));
        } else {
            Bitmap bitmap = DefaultWallpaper.loadBitmap(getContext(), 1);
            setLockBackgroundImage(new BackgroundImage(bitmap));
        }
    }

    /**
     * Returns early unless the manager allows playback and the lock interface allows changes. In
     * changing mode the prepared item is applied only while the screen is hidden.
     */
    public void refreshChangingBackground() {
        com.baidu.screenlock.core.lock.lockcore.manager.ChangingBackgroundManager instance = ChangingBackgroundManager.getInstance();
        if (!instance.isPlayEnabled(getContext()) || !getLockInterface().canChangeBackground()) {
            return;
        }
        if (SettingsStore.getInstance(getContext()).getBackgroundMode().equals("settings_changing_background")) {
            ChangingBackgroundManager.getInstance().prepareBackground(getContext(), false, new ChangingBackgroundManager.Callback2() {
                public void onResult(final WallpaperItem item) {
                    if (visible) {
                        return;
                    }
                    if (item != null && item.icon != null
                            && (item.icon instanceof BitmapDrawable)) {
                        uiHandler.post(new Runnable() {
                            public void run() {
                                ChangingBackgroundManager.getInstance().applyPending(getContext());
                                setLockBackgroundImage(new BackgroundImage(
                                        ((BitmapDrawable) item.icon).getBitmap()));
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Read asynchronously by the refreshChangingBackground callback.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Starts refreshList only when a lock interface exists and allows changes, the mode is
     * changing-background, canRefreshOnline is true, Wi-Fi is on and the manager is not throttled.
     */
    public void scheduleWallpaperUpdate() {
        com.baidu.screenlock.core.lock.lockview.base.LockInterface lockInterface = getLockInterface();
        if (lockInterface == null) {
            return;
        }
        String backgroundMode = SettingsStore.getInstance(getContext()).getBackgroundMode();
        boolean enablePlay = ChangingBackgroundManager.getInstance().canRefreshOnline(getContext());
        if (lockInterface.canChangeBackground() && "settings_changing_background"
                .equals(backgroundMode) && enablePlay) {
            boolean hasWifi = LockTelephoneUtil.isWifiEnable(getContext());
            if (hasWifi && !ChangingBackgroundManager.isThrottled()) {
                // && binds tighter than ||, so this reads (count < 10 and 30 minutes, i.e.
                // 1,800,000 ms, have passed) or isRefreshDue. With a count of 12, only
                // isRefreshDue can start a refresh.
                if (RefreshCounter.getCount() < 10
                        && ChangingBackgroundManager.isTimeExpired(getContext(),
                        30 * 60 * 1000L)
                        || ChangingBackgroundManager.isRefreshDue(getContext())) {
                    // The list refresh runs off the calling thread through
                    // LockThreadUtil.executeMore.
                    LockThreadUtil.executeMore(new Runnable() {
                        public void run() {
                            ChangingBackgroundManager.getInstance().refreshList(getContext(), true);
                        }
                    });
                }
            }
        }
    }
}
