/*
 * Configures an Activity's status bar and whether its content lays out beneath it. with(activity)
 * creates a fresh builder, the setters record options, and apply() writes them to the window and
 * to the first content child, so apply must run after setContentView. The static helpers act on a
 * Window directly: four differently named helpers all call applyImmersive, and setupWindow makes
 * the window fullscreen and keeps the screen on.
 */
package nordaria.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Description: 状态栏/全屏的窗口设置
 */
public class WindowHelper {

    private final Activity activity;
    private boolean fitsSystemWindows;
    /**
     * With no setters called, apply() makes the content extend under a transparent status bar.
     */
    private int statusBarColor = Color.TRANSPARENT;

    private WindowHelper(Activity activity) {
        this.activity = activity;
    }

    public static WindowHelper with(Activity activity) {
        return new WindowHelper(activity);
    }

    /** 是否延伸到状态栏下(透明状态栏) */
    public WindowHelper setEnabled(boolean enabled) {
        // The flag is inverted: enabling means content draws under the status bar. It shares the
        // field with setFitsSystemWindows, so whichever of the two is called last wins.
        this.fitsSystemWindows = !enabled;
        return this;
    }

    public WindowHelper setFitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    public WindowHelper setStatusBarColor(int color) {
        this.statusBarColor = color;
        return this;
    }

    /** 设置状态栏颜色, 内容是否避开状态栏 */
    public void apply() {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect when the translucent flag is off and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is on.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (!fitsSystemWindows) {
                View decor = window.getDecorView();
                // The layout flags are ORed in, so visibility flags already set on the decor view
                // are kept.
                decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
        // This part runs on every API level; below Lollipop it is the only part that applies and
        // the color is ignored. If the content view has no child yet, nothing is changed.
        ViewGroup content = (ViewGroup) window.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
    }

    /** 内容延伸到状态栏下, 状态栏透明 */
    public static void applyImmersive(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Replaces the whole visibility value rather than ORing into it, so any other flags
            // set earlier are cleared.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no status bar color API, so the translucent flag is its only way to draw
            // under the bar; older versions are left unchanged.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setTransparentStatusBar(Window window) {
        applyImmersive(window);
    }

    public static void setTranslucentStatusBar(Window window) {
        applyImmersive(window);
    }

    public static void setStatusBarTransparent(Window window) {
        applyImmersive(window);
    }

    public static void setup(Window window) {
        applyImmersive(window);
    }

    /** 全屏并保持常亮(预览界面) */
    public static void setupWindow(Window window) {
        // FLAG_FULLSCREEN hides the status bar, and the screen stays on while this window is
        // visible.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtil.getStatusBarHeight(context);
    }
}
