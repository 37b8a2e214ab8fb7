package com.dalneno.corelib.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dalneno.corelib.R;

/**
 * Sets up an activity's status bar: its colour, a transparent or translucent bar with the content
 * laid out behind it, dark status icons, and a title bar pushed below the bar by its height.
 * Usage: StatusBarUtil.with(activity).setTransparent(true).setToolbar(toolbar).apply().
 */
public class StatusBarUtil {

    private final Activity activity;
    private View titleBar;
    private boolean transparent;
    private boolean translucentStatus;
    private boolean translucentNavigation;
    private boolean immersive;
    private boolean darkFont;
    private Boolean fitsSystemWindows;
    private Integer statusBarColor;

    private StatusBarUtil(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtil with(Activity activity) {
        return new StatusBarUtil(activity);
    }

    /** The bar (toolbar or header) that gets top padding equal to the status bar height. */
    public StatusBarUtil setToolbar(View view) {
        this.titleBar = view;
        return this;
    }

    public StatusBarUtil toolbar(View view) {
        return setToolbar(view);
    }

    public StatusBarUtil titleBar(View view) {
        return setToolbar(view);
    }

    public StatusBarUtil setView(View view) {
        return setToolbar(view);
    }

    /** A fully transparent status bar with the content drawn behind it. */
    public StatusBarUtil setTransparent(boolean transparent) {
        this.transparent = transparent;
        return this;
    }

    public StatusBarUtil transparent(boolean transparent) {
        return setTransparent(transparent);
    }

    public StatusBarUtil transparentStatusBar(boolean transparent) {
        return setTransparent(transparent);
    }

    public StatusBarUtil setTranslucent(boolean translucent) {
        this.translucentStatus = translucent;
        return this;
    }

    public StatusBarUtil setTranslucentStatus(boolean translucent) {
        return setTranslucent(translucent);
    }

    public StatusBarUtil setTranslucentNavigation(boolean translucent) {
        this.translucentNavigation = translucent;
        return this;
    }

    /** Lays the content out behind the status bar, keeping the bar itself. */
    public StatusBarUtil immersive(boolean immersive) {
        this.immersive = immersive;
        return this;
    }

    public StatusBarUtil enable(boolean enable) {
        return immersive(enable);
    }

    public StatusBarUtil setDarkFont(boolean dark) {
        this.darkFont = dark;
        return this;
    }

    public StatusBarUtil setDark(boolean dark) {
        return setDarkFont(dark);
    }

    public StatusBarUtil autoDarkMode(boolean dark) {
        return setDarkFont(dark);
    }

    public StatusBarUtil setFitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    public StatusBarUtil setFitsStatusBar(boolean fits) {
        return setFitsSystemWindows(fits);
    }

    public StatusBarUtil fitsSystemWindows(boolean fits) {
        return setFitsSystemWindows(fits);
    }

    public StatusBarUtil setColor(int color) {
        this.statusBarColor = color;
        return this;
    }

    public StatusBarUtil statusBarColor(int color) {
        return setColor(color);
    }

    public void apply() {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        boolean behind = transparent || immersive || translucentStatus;
        if (translucentStatus) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (translucentNavigation) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (transparent || statusBarColor != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(statusBarColor != null ? statusBarColor : Color.TRANSPARENT);
            }
            if (behind) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);

        if (fitsSystemWindows != null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
            }
        }
        if (titleBar != null && behind && !Boolean.TRUE.equals(fitsSystemWindows)) {
            int height = getStatusBarHeight(activity);
            Object done = titleBar.getTag(R.id.status_bar_padding_applied);
            if (done == null) {
                titleBar.setTag(R.id.status_bar_padding_applied, Boolean.TRUE);
                ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
                if (lp != null && lp.height > 0) {
                    lp.height += height;
                    titleBar.setLayoutParams(lp);
                }
                titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
                        titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            }
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
