package com.baidu.screenlock.lockcore.lockview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.screenlock.core.lock.lockcore.manager.RunningTaskUtil;
import com.baidu.screenlock.core.lock.lockview.LockType;

import cn.com.nd.s.R;

import nordaria.config.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The lock screen shown in the window: the theme's background, a clock and date, the recent apps
 * line, and a swipe up that unlocks (onDismiss).
 */
public abstract class CommonLockView extends FrameLayout {

    /** Theme files holding the background, looked up in this order under the theme folder. */
    private static final String[] BACKGROUND_FILES = {
            "/res/drawable/panda_lock_main_background.b",
            "/res/drawable/panda_lock_main_background.a",
            "/screenlock/lock_bg.jpg",
            "/screenlock/lock_bg.png"
    };

    private final LockType lockType;
    private ImageView backgroundView;
    private TextView timeView;
    private TextView dateView;
    private TextView itemsView;
    private Bitmap background;
    private boolean running = false;
    private float downY;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            refresh();
            if (running) {
                postDelayed(this, 1000L * (60 - (System.currentTimeMillis() / 1000L) % 60));
            }
        }
    };

    public CommonLockView(Context context, LockType lockType) {
        super(context);
        this.lockType = lockType;
    }

    public LockType getLockType() {
        return lockType;
    }

    /** Called when the user unlocks. */
    public abstract void onDismiss();

    /** Builds the view's parts; a second call rebuilds them. */
    public void init() {
        removeAllViews();
        setBackgroundColor(Color.BLACK);
        backgroundView = new ImageView(getContext());
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int top = (int) (96 * getResources().getDisplayMetrics().density);
        column.setPadding(0, top, 0, 0);
        timeView = newText(64);
        dateView = newText(16);
        itemsView = newText(12);
        column.addView(timeView);
        column.addView(dateView);
        column.addView(itemsView);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        TextView hint = newText(14);
        hint.setText(R.string.lock_swipe_up_to_unlock);
        int bottom = (int) (48 * getResources().getDisplayMetrics().density);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        hintParams.bottomMargin = bottom;
        addView(hint, hintParams);
        refresh();
    }

    private TextView newText(int sp) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(sp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Shows the theme's background from the theme folder; without a folder or a background file
     * the picture chosen for the lock is shown, else the plain background stays.
     */
    public void loadTheme(String aptPath, boolean clearOld) {
        if (clearOld) {
            setBackgroundBitmap(null);
        }
        if (TextUtils.isEmpty(aptPath)) {
            loadChosenBackground();
            return;
        }
        String base = aptPath.endsWith("/") ? aptPath.substring(0, aptPath.length() - 1) : aptPath;
        for (String name : BACKGROUND_FILES) {
            File f = new File(base + name);
            if (f.isFile()) {
                Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                if (bitmap != null) {
                    setBackgroundBitmap(bitmap);
                    return;
                }
            }
        }
        loadChosenBackground();
    }

    /**
     * The lock's chosen background (the bundle {"id", "path", "thumb"} stored with it): its
     * picture, or a video's thumb.
     */
    private void loadChosenBackground() {
        try {
            JSONObject bundle = new JSONObject(SettingsStore.getInstance(getContext()).getCustomBackgroundBundle());
            Bitmap bitmap = BitmapFactory.decodeFile(bundle.optString("thumb"));
            if (bitmap != null) {
                setBackgroundBitmap(bitmap);
            }
        } catch (JSONException e) {
            // nothing chosen
        }
    }

    private void setBackgroundBitmap(Bitmap bitmap) {
        if (backgroundView != null) {
            backgroundView.setImageBitmap(bitmap);
        }
        if (background != null && background != bitmap && !background.isRecycled()) {
            background.recycle();
        }
        background = bitmap;
    }

    public void onShown() {
        refresh();
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /** Updates the clock and date. */
    public void refresh() {
        if (timeView == null) {
            return;
        }
        long now = System.currentTimeMillis();
        boolean is24 = DateFormat.is24HourFormat(getContext());
        timeView.setText(DateFormat.format(is24 ? "HH:mm" : "h:mm", now));
        dateView.setText(DateFormat.format("EEEE, MMMM d", now));
    }

    /**
     * Shows the labels of the recently used apps (other than this one); null clears the line.
     */
    public void updateItems(ArrayList<RunningTaskUtil.RunningTaskInfo> items, boolean force) {
        if (itemsView == null) {
            return;
        }
        if (items == null) {
            itemsView.setText("");
            return;
        }
        StringBuilder line = new StringBuilder();
        PackageManager pm = getContext().getPackageManager();
        for (RunningTaskUtil.RunningTaskInfo info : items) {
            String pkg = info.getPackageName();
            if (pkg == null || pkg.equals(getContext().getPackageName())) {
                continue;
            }
            CharSequence label = pkg;
            try {
                ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
                label = pm.getApplicationLabel(ai);
            } catch (PackageManager.NameNotFoundException e) {
                // keeps the package name
            }
            if (line.length() > 0) {
                line.append("  ");
            }
            line.append(label);
        }
        if (force || line.length() > 0 || items.isEmpty()) {
            itemsView.setText(line);
        }
    }

    /** Starts the clock: it is refreshed now and at each full minute. */
    public void resume() {
        running = true;
        removeCallbacks(ticker);
        ticker.run();
    }

    public void pause() {
        running = false;
        removeCallbacks(ticker);
    }

    /** Stops the clock and frees the parts and the background bitmap. */
    public void release() {
        pause();
        setBackgroundBitmap(null);
        removeAllViews();
        backgroundView = null;
        timeView = null;
        dateView = null;
        itemsView = null;
    }

    /** A swipe up over a quarter of the view's height unlocks. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (downY - event.getY() > getHeight() / 4f) {
                    onDismiss();
                }
                return true;
            default:
                return true;
        }
    }
}
