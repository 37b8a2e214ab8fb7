/*
 * A full-screen, non-touchable overlay window that hosts paper layers built from a list of
 * PaperConfig and shows or hides them as the foreground app changes. setConfigs stores the
 * configs, creates or reuses layers keyed by layer key, binds each config to its layer, adds this
 * view to the window manager once and resumes the ForegroundAppMonitor. Each foreground change
 * re-runs the PackageFilter check, moves the window off-screen when the app is not allowed or the
 * screen is landscape, and forwards the package to every layer. The filter, the config list and
 * the layer map are static, so every instance shares them and the static stamp and dispatch
 * helpers can reach them.
 */
package com.dalneno.foregroundpaper.mainbundle.paperfloat;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.views.effect.JsonAnimationView;

import nordaria.factory2.LayerFactory;
import nordaria.foreground.ForegroundAppMonitor;
import nordaria.foreground.ToastUtil2;
import nordaria.layer.BaseLayer;
import nordaria.touchlayer.TouchLayer;
import nordaria.setting.AppSettings;
import nordaria.util.NotchUtil;
import nordaria.window.WindowManagerHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PaperFloatView extends FrameLayout implements ForegroundAppMonitor.ForegroundChangeListener {
    /**
     * Replaced by each new instance in initialize; the static dispatchAction passes it on to the
     * layers.
     */
    private static PackageFilter pkgFilter;
    /**
     * Holds the last list applied by setConfigs; setConfigs(null, ...) re-applies it and release
     * clears it.
     */
    private static List<PaperConfig> configs = null;

    //内含多个layer
    private static SparseArray<BaseLayer> layers = new SparseArray<>();
    /**
     * Created on the first showFireworks call and kept as a child so it can be replayed.
     */
    private JsonAnimationView fireworksView;

    private ForegroundAppMonitor lifecycleHelper;
    private WallpaperManager wallpaperManager;
    private WindowManager.LayoutParams layoutParams;

    private WindowManagerHelper windowHelper;

    private OnLayoutChangeListener layoutListener;

    /**
     * Holds the result of the general isAllowed check for the current foreground package; together
     * with portrait and attached it decides in updateLayoutParams whether the window is on-screen.
     */
    private boolean allowed = true; //用于前台应用白名单设置
    private boolean portrait = true;
    private boolean attached = false;

    /**
     * The screen size is read once at construction and is used both for the off-screen offset and
     * for the drag clamp.
     */
    int screenWidth;
    int screenHeight;

    public PaperFloatView(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        screenWidth = (int) NotchUtil.getScreenWidth();
        screenHeight = (int) NotchUtil.getScreenHeight();
        windowHelper = WindowManagerHelper.getInstance(context);
        wallpaperManager = WallpaperManager.getInstance(context);
        layoutParams = createBaseParams();
        pkgFilter = new PackageFilter();
        lifecycleHelper = new ForegroundAppMonitor(this);
    }

    /**
     * The flags make the window ignore touch and focus so that input reaches the app beneath,
     * while MATCH_PARENT size and LEFT|TOP gravity cover the screen from the origin.
     * TYPE_APPLICATION_OVERLAY is used from Android O onward and TYPE_PHONE before that.
     */
    private final WindowManager.LayoutParams createBaseParams() {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.format = PixelFormat.RGBA_8888;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }


    public boolean isAttached() {
        return attached;
    }

    /**
     * Passing null re-applies the stored configs with index -1, which rebinds every layer. The
     * attached flag keeps the view from being added twice, and it becomes true only if addView
     * reports success. The layout params are then updated so that the current allowed and portrait
     * state takes effect.
     */
    public void setConfigs(List<PaperConfig> items, int editIndex) {
        if (items == null) {
            applyConfigs(configs, -1);
        } else {
            applyConfigs(items, editIndex);
        }

        WindowManager.LayoutParams params = layoutParams;
        if (!attached && windowHelper.addView(this, params)) {
            attached = true;
        }

        updateLayoutParams();

        lifecycleHelper.resume();
    }

    /**
     * The steps run in this order: configs are cleared, the monitor is paused so no further
     * foreground callbacks arrive, the layout listener is removed, and then every window and layer
     * is released.
     */
    public void release() {
        configs = null;
        lifecycleHelper.pause();
        if (layoutListener != null) {
            removeOnLayoutChangeListener(layoutListener);
            layoutListener = null;
        }
        releaseLayers();
    }

    /**
     * Removes this view's window first, then removes each layer's own window (if it has one)
     * before calling release on that layer; the shared map ends up empty.
     */
    private void releaseLayers() {
        if (windowHelper.removeView(this)) {
            attached = false;
        }

        if (layers != null) {
            SparseArray<BaseLayer> layers = PaperFloatView.layers;
            BaseLayer tmp;
            for (int i = 0; i < layers.size(); i++) {
                tmp = layers.valueAt(i);
                if (tmp != null) {
                    if (tmp.isWindowLayer() && tmp.getView() != null) {
                        windowHelper.removeView(tmp.getView());
                    }
                    tmp.release();
                }
            }
            layers.clear();
        }
    }

    /**
     * Null configs change nothing. Otherwise the list becomes the stored configs, layers are
     * created or reused, the configs are bound and the orientation listener is registered again.
     */
    private void applyConfigs(List<PaperConfig> configs, int editIndex) {
        if (configs != null) {
            PaperFloatView.configs = configs;
            createLayers(layers, configs);
            applyConfigAt(layers, configs, editIndex);
            addLayoutListener();
        }
    }

    /**
     * Hiding moves the window instead of removing it, so the layers keep running. Example: a
     * screenHeight of 2340 puts the window at x = y = 4680, past every screen edge. Nothing
     * happens until the window is attached.
     */
    private void updateLayoutParams() {
        WindowManager.LayoutParams params = layoutParams;
        if (attached && params != null) {
            if (allowed && portrait) {
                params.x = 0;
                params.y = 0;
            } else {
                params.x = screenHeight + screenHeight;
                params.y = params.x;
            }

            windowHelper.updateView(this, params);
        }
    }

    /**
     * A negative index binds every config with its layer inactive. An index within the list binds
     * only that entry and marks it active, where the index is a position in the list. An index at
     * or beyond the size, such as Integer.MAX_VALUE, binds nothing.
     */
    private void applyConfigAt(SparseArray<BaseLayer> sparseArray, List<PaperConfig> configs, int editIndex) {
        if (editIndex < 0) {
            for (PaperConfig config : configs) {
                if (config != null) {
                    bindLayer(sparseArray.get(config.getLayerKey()), config, false);
                }
            }
        } else if (editIndex < configs.size()) {
            //从全局Configs取，index是list的index，非type序号
            PaperConfig config = configs.get(editIndex);
            if (config != null) {
                bindLayer(sparseArray.get(config.getLayerKey()), config, true);
            }
        }
    }

    /**
     * Either argument being null makes this a no-op, for example when the map holds no layer for a
     * config's key.
     */
    private void bindLayer(BaseLayer layer, PaperConfig config, boolean active) {
        if (layer != null && config != null) {
            layer.setConfig(config);
            layer.setActive(active);
        }
    }

    /**
     * Stale layers are dropped first so the map can be reused across config changes. For each
     * config the layer is looked up by getLayerKey and created by LayerFactory if absent, and a
     * config that yields no layer is skipped. Window layers get their own centered, wrap-content
     * overlay window, added only while the view has no parent so that repeated calls don't add it
     * twice; other layers attach into this view at the config's list position.
     */
    private void createLayers(SparseArray<BaseLayer> sparseArray, List<PaperConfig> configs) {
        if (null == configs || configs.size() == 0) {
            return;
        }
        removeUnusedLayers(sparseArray, configs);
        BaseLayer layer;
        for (PaperConfig config : configs) {
            if (null == config) {
                continue;
            }

            layer = sparseArray.get(config.getLayerKey());
            if (null == layer) {
                layer = LayerFactory.createLayer(config, this);
                sparseArray.put(config.getLayerKey(), layer);
            }

            if (null == layer) {
                continue;
            }

            if (layer.isWindowLayer()) {
                if (layer.getView() != null) {
                    if (layer.getView().getParent() == null) {
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        // There is no FLAG_NOT_TOUCHABLE here, unlike the main window, so these
                        // layer windows receive touches, which the drag listener needs.
                        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                        params.gravity = Gravity.CENTER;
                        params.format = PixelFormat.TRANSPARENT;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        } else {
                            params.type = WindowManager.LayoutParams.TYPE_PHONE;
                        }
                        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        windowHelper.addView(layer.getView(), params);
                        // Only a TouchLayer becomes draggable; floatParams keeps the most recent
                        // such window's params, and those are what the drag listener moves.
                        if (layer instanceof TouchLayer) {
                            floatParams = params;
                            layer.getView().setOnTouchListener(dragListener);
                        }
                    }
                }

            } else {
                layer.attach(this, configs.indexOf(config));
            }
        }


    }

    // window params of the draggable layer
    private WindowManager.LayoutParams floatParams;
    // moves the draggable layer's window with the finger, kept within the screen bounds
    private OnTouchListener dragListener = new OnTouchListener() {
        // The pointer position and the window offset are captured at ACTION_DOWN, and each move is
        // measured from them, so the window follows the finger without drift.
        private int downRawX;
        private int downRawY;
        private int startX;
        private int startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (floatParams != null) {
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                switch (event.getAction()) {
                    //手指按下
                    case MotionEvent.ACTION_DOWN:
                        downRawX = rawX;
                        downRawY = rawY;
                        startX = floatParams.x;
                        startY = floatParams.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //获得手指按下位置偏移量
                        int offsetX = rawX - downRawX;
                        int offsetY = rawY - downRawY;
                        //获得控件原始位置
                        // The window's gravity is centered, so x and y are turned into edge
                        // positions here and back into center offsets below.
                        int originLeft = startX + (screenWidth - v.getWidth()) / 2;
                        int originTop = startY + (screenHeight - v.getHeight()) / 2;
                        //计算出控件新位置
                        int newLeft = offsetX + originLeft;
                        int newTop = offsetY + originTop;
                        // Left and top stop at the screen edge. Right and bottom are clamped only
                        // when the view is smaller than the screen. Example: width 1080 and view
                        // 300 turn newLeft 900 into 780, and newLeft -700 becomes 0.
                        int minX = 0;
                        int minY = 0;
                        if (newLeft >= minX) {
                            if (newLeft + v.getWidth() > screenWidth && v.getWidth() < screenWidth) {
                                newLeft = screenWidth - v.getWidth();
                            }
                        } else {
                            newLeft = minX;
                        }
                        if (newTop >= minY) {
                            if (newTop + v.getHeight() > screenHeight && v.getHeight() < screenHeight) {
                                newTop = screenHeight - v.getHeight();
                            }
                        } else {
                            newTop = minY;
                        }
                        floatParams.x = newLeft - (screenWidth - v.getWidth()) / 2;
                        floatParams.y = newTop - (screenHeight - v.getHeight()) / 2;
                        windowHelper.updateView(v, floatParams);
                        break;
                    default:
                        break;
                }
            }
            // Returning false leaves the events unconsumed, so the layer view still receives them.
            return false;
        }
    };

    /**
     * A layer survives only if some config has both its layer key and its sub type, joined as
     * "key_subType". Example: a config with the same key but a new sub type removes the old layer
     * here, and createLayers then builds a new one under that key.
     */
    private void removeUnusedLayers(SparseArray<BaseLayer> sparseArray, List<PaperConfig> configs) {
        if (sparseArray == null || sparseArray.size() == 0 || configs == null || configs.size() == 0) {
            return;
        }
        Set<String> keySet = new HashSet<>();
        for (PaperConfig config : configs) {
            if (config != null) {
                keySet.add(config.getLayerKey() + "_" + config.getSubType());
            }
        }

        //切换配置 清理不使用的 LAYER
        int index;
        BaseLayer layer;
        // Walking from the end keeps removeAt from shifting entries that have not been visited
        // yet.
        for (index = sparseArray.size() - 1; index >= 0; index--) {
            layer = sparseArray.valueAt(index);
            if (layer != null && !keySet.contains(layer.getLayerKey() + "_" + layer.getSubType())) {
                if (layer.isWindowLayer()) {
                    if (layer.getView() != null) {
                        windowHelper.removeView(layer.getView());
                    }
                }
                layer.release();
                sparseArray.removeAt(index);
            }
        }
    }

    /**
     * These setters forward to the shared filter, so the new lists apply on the next foreground
     * change.
     */
    public void setWhitePkgSet(List<String> pkgs) {
        pkgFilter.setWhitePkgs(pkgs);
    }

    public void setBlackPkgSet(List<String> pkgs) {
        pkgFilter.setBlackPkgs(pkgs);
    }

    public void setWhitePkgSetForBackground(List<String> pkgs) {
        pkgFilter.setWhitePkgsForBackground(pkgs);
    }

    public void setBlackPkgSetForBackground(List<String> pkgs) {
        pkgFilter.setBlackPkgsForBackground(pkgs);
    }

    public void setWhitePkgSetForWxTheme(List<String> pkgs) {
        pkgFilter.setWhitePkgsForWxTheme(pkgs);
    }

    public void setWhitePkgSetForForeground(List<String> pkgs) {
        pkgFilter.setWhitePkgsForForeground(pkgs);
    }

    /**
     * Uses only the general whitelist and blacklist; layers receive the filter through
     * dispatchAction and apply their own checks. Daily stamps are checked only while the current
     * app is allowed.
     */
    private void refreshVisibility() {
        String pkg = lifecycleHelper.getCurrentPackage();
        allowed = pkgFilter.isAllowed(pkg);
        updateLayoutParams();
        if (allowed) {
            checkDailyStamps();
        }
    }

    /**
     * Resets the background timestamp to 0 only when the first config is a background layer with
     * getCvResType() above 0; updateBackgroundStamp treats 0 as never set.
     */
    public static void clearBackgroundStamp() {
        if (configs != null && !configs.isEmpty()) {
            PaperConfig config = configs.get(0);
            if (null != config && config.isBackgroundLayer() && config.getCvResType() > 0) {
                AppSettings.setSettingBackgroundTimestamp(0);
            }
        }
    }

    public static void checkDailyStamps() {
        if (configs != null && !configs.isEmpty()) {
            updateBackgroundStamp();
            updateDailyStamp();
        }
    }

    /**
     * Callers must make sure configs is non-null and non-empty, as checkDailyStamps does. The
     * stamp is written only when unset or on a later day, so it holds the first check of each day.
     */
    public static void updateBackgroundStamp() {
        PaperConfig config = configs.get(0);
        if (null != config && config.isBackgroundLayer() && config.getCvResType() > 0) {
            final long lastRequestTime = AppSettings.getSettingBackgroundTimestamp();
            long curRequestTime = System.currentTimeMillis();
            if (lastRequestTime == 0 || isNewDay(lastRequestTime, curRequestTime)) {
                AppSettings.setSettingBackgroundTimestamp(curRequestTime);
            }
        }
    }

    /**
     * Applies the same rule as updateBackgroundStamp to the package-update time, but without any
     * condition on the configs.
     */
    public static void updateDailyStamp() {
        final long lastCheckPkgTime = AppSettings.getFloatUpdatePkgTime();
        long cur = System.currentTimeMillis();
        if (lastCheckPkgTime == 0 || isNewDay(lastCheckPkgTime, cur)) {
            AppSettings.setFloatUpdatePkgTime(cur);
            for (PaperConfig config : configs) {
            }
        }
    }

    // true when curTime falls on a later day (whole days since the epoch) than lastime
    private static boolean isNewDay(long lastime, long curTime) {
        // Both times are floored to a multiple of 24 hours, which is UTC midnight, so the
        // difference is always a whole number of days. Example: 23:59 UTC and 00:01 UTC the next
        // day give 1.0 and true although they are two minutes apart; a current time earlier than
        // the last one gives a negative value and false.
        long firstDay = lastime - lastime % (24 * 3600 * 1000);
        long secondDay = curTime - curTime % (24 * 3600 * 1000);
        double days = (secondDay - firstDay) * 1.0 / (24 * 3600 * 1000);
        return days >= 1.0;
    }

    //==============前台管理 for foreground===============================================================================================================================

    @Override
    public void onForegroundChanged(ForegroundAppMonitor anchor, String pkg) {
        // The filter check runs before the dispatch, so the window position is already updated
        // when the layers react to the new package.
        refreshVisibility();
        dispatchAction(pkg);
    }

    //=========================横竖屏检测===============================================================================================================================
    private final void addLayoutListener() {
        // Any previous listener is removed first, so repeated applyConfigs calls leave exactly one
        // registered.
        if (layoutListener != null) {
            removeOnLayoutChangeListener(layoutListener);
            layoutListener = null;
        }
        layoutListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                checkOrientation();
            }
        };
        addOnLayoutChangeListener(layoutListener);
    }

    /**
     * A square display counts as portrait. The landscape toast shows only while
     * AppSettings.isHorizontalToastShown() returns true, and that flag is then set to false so the
     * toast appears once. updateLayoutParams then hides the window in landscape.
     */
    private void checkOrientation() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        portrait = metrics.widthPixels <= metrics.heightPixels;
        if (!portrait && allowed && attached && AppSettings.isHorizontalToastShown()) {
            AppSettings.setHorizontalToastShown(false);
            ToastUtil2.showLongRes(R.string.fp_not_support_horizontal_foreground_paper);
        }
        updateLayoutParams();
    }

    //=========================生命周期相关===============================================================================================================================

    public void pause() {
        // Pauses every layer, then stops foreground monitoring; resume runs the same two steps in
        // the same order.
        BaseLayer layer;
        for (int i = 0; i < layers.size(); i++) {
            layer = layers.valueAt(i);
            if (null != layer) {
                layer.pause();
            }
        }
        lifecycleHelper.pause();
    }

    public void resume() {
        BaseLayer layer;
        for (int i = 0; i < layers.size(); i++) {
            layer = layers.valueAt(i);
            if (null != layer) {
                layer.resume();
            }
        }
        lifecycleHelper.resume();
    }

    /**
     * Each layer receives the package together with the shared filter and decides for itself which
     * check applies.
     */
    public static void dispatchAction(String pkgName) {
        if (null != layers) {
            BaseLayer layer;
            for (int i = 0; i < layers.size(); i++) {
                layer = layers.valueAt(i);
                if (null != layer) {
                    layer.dispatchAction(pkgName, pkgFilter);
                }
            }
        }
    }

    /**
     * The view and its animation asset are created only once, and later calls just replay the
     * animation.
     */
    public void showFireworks() {
        if (fireworksView == null) {
            fireworksView = new JsonAnimationView(getContext());
            addView(fireworksView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fireworksView.loadAnimation("lottie/fireworks.json", null);
        }
        fireworksView.playAnimation();
    }

}
