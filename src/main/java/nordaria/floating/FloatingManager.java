/*
 * Shows and removes a small semi-transparent square pinned to the right edge over other apps;
 * tapping it calls LockManager.showLock. One process-wide instance holds the application context
 * and the added view. start adds the view only when it is not already attached and, on API 23 and
 * later, only when overlay permission is granted. stop removes it, and isShowing reads attachment
 * from the view's parent, so calling either one twice is harmless.
 */
package nordaria.floating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.baidu.screenlock.lockcore.service.LockManager;

import nordaria.log.ErrorLogger;

/**
 * The lock service's floating entry: a small dot over other apps that brings up the lock screen
 * when tapped. It is shown only with the overlay permission.
 */
public class FloatingManager {

    private static FloatingManager instance;

    private final Context context;
    private View floatView;

    private FloatingManager(Context context) {
        // The application context is kept so that the singleton does not hold an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized FloatingManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingManager(context);
        }
        return instance;
    }

    public boolean isShowing() {
        // A view removed from the window manager has no parent, so this also reports false once
        // the overlay has been taken down.
        return floatView != null && floatView.getParent() != null;
    }

    public void start() {
        if (isShowing()) {
            return;
        }
        // Without overlay permission the method returns without logging or asking, so the caller
        // sees isShowing stay false.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            return;
        }
        try {
            View view = new View(context);
            view.setBackgroundColor(Color.argb(128, 0, 0, 0));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LockManager.showLock(context);
                }
            });
            // A 40 dp square converted to pixels, for example 120 px at density 3.0.
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            // API 26 and later require TYPE_APPLICATION_OVERLAY for windows over other apps, so
            // older releases use TYPE_PHONE; FLAG_NOT_FOCUSABLE leaves key input with the app
            // underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.addView(view, params);
            // The field is set only after addView succeeds, so a failed add leaves isShowing false
            // and a later start can try again.
            floatView = view;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void stop() {
        if (!isShowing()) {
            return;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(floatView);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // The field is cleared even if removeView threw, so the next start builds and adds a new
        // view.
        floatView = null;
    }
}
