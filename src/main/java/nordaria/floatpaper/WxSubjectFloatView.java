/*
 * Shows a WxSubjectView overlay filled with every png, jpg, gif or webp file found under the
 * configured directory. Visibility follows the foreground activity: the layer is shown over
 * FPWXThemeConfigActivity, and otherwise shown or hidden by the PackageFilter passed to
 * onActivityChanged. Becoming visible calls startChecking, which shows the layer and posts
 * checkRunnable after 500 ms; while that post is pending, checkScheduled makes onActivityChanged
 * skip its decisions, and the runnable then re-evaluates the current activity.
 */
package nordaria.floatpaper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPWXThemeConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.PackageFilter;
import com.dalneno.foregroundpaper.mainbundle.views.WxSubjectView;

import nordaria.app.AppGlobals;
import nordaria.layer.BaseLayer;
import nordaria.media2.DeviceUtils;
import nordaria.media2.ScreenMetrics;
import nordaria.media2.TaskRunner;
import nordaria.util.NotchUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WxSubjectFloatView extends BaseLayer<WxSubjectView> {

    /**
     * True from startChecking until checkRunnable runs; stopChecking leaves it unchanged.
     */
    private boolean checkScheduled;

    public WxSubjectFloatView(Context context) {
        super(context, 2097160, 0, 1F);
        contentView = new WxSubjectView(context);
    }

    public void startChecking() {
        show();
        // Removes any earlier pending post, so at most one delayed check is outstanding.
        stopChecking();
        TaskRunner.postDelayed(checkRunnable, 500L);
        checkScheduled = true;
    }

    public void stopChecking() {
        TaskRunner.removeCallbacks(checkRunnable);
    }

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (contentView == null) return;

            // Cleared before calling onActivityChanged, because that call returns early while the
            // flag is set.
            checkScheduled = false;

            Activity activity = AppGlobals.getCurrentActivity();
            if (activity != null) {
                // With a null filter only the theme-activity branch can act, so this check can
                // show the layer but never hide it.
                onActivityChanged(activity.getClass().getName(), null);
            }
        }
    };

    @Override
    protected void applyConfig(PaperConfig config) {
        if (contentView != null && config != null && config.getSrcPath() != null) {
            ArrayList<String> filePaths = new ArrayList<>();
            collectImages(config.getSrcPath(), filePaths);
            // An empty result keeps the images already in the view and only shows a toast.
            if (!filePaths.isEmpty()) {
                contentView.setImagePaths(filePaths);
            } else {
                Toast.makeText(contentView.getContext(), R.string.fp_select_album_subject_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Walks subdirectories depth first and appends absolute paths in the order listFiles returns
     * them; a missing directory adds nothing.
     */
    public void collectImages(String directory, List<String> filePaths) {
        File file = new File(directory);
        if (file.exists()) {
            File[] files = file.listFiles();
            // listFiles returns null for a non-directory or an I/O error, and both cases are
            // skipped.
            if (files != null && files.length != 0) {
                for (File file1 : files) {
                    if (file1.isDirectory()) {
                        collectImages(file1.getAbsolutePath(), filePaths);
                    } else {
                        // Lowercased so that extensions such as .PNG or .Jpg also match.
                        String name = file1.getName().toLowerCase();;
                        if (name.endsWith(".png") || name.endsWith(".jpg")
                                || name.endsWith(".gif") || name.endsWith(".webp")) {
                            filePaths.add(file1.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getAvailableHeight() {
        // On Vivo devices with a notch, a fixed top inset is taken off: at density 3, 27 dp is 81
        // px, so a 2340 px screen leaves 2259.
        if (DeviceUtils.isVivo()) {
            if (NotchUtil.hasVivoNotch(AppGlobals.getAppContext(), 32)) {
                int topPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, contentView.getResources().getDisplayMetrics());
                return getScreenHeight() - topPx;
            } else if (NotchUtil.hasVivoNotch(AppGlobals.getAppContext(), 8)) {
                int topPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, contentView.getResources().getDisplayMetrics());
                return getScreenHeight() - topPx;
            } else {
                return getScreenHeight();
            }
        } else {
            return getScreenHeight();
        }
    }

    public int getScreenHeight() {
        Context context = AppGlobals.getAppContext();
        // On API 17 and later the default display's metrics are used; with no WindowManager or on
        // older versions ScreenMetrics supplies the height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                display.getMetrics(metrics);
                return metrics.heightPixels;
            }
        }
        return ScreenMetrics.getScreenHeight(context);
    }

    @Override
    public void onActivityChanged(String activityName, PackageFilter paperFilter) {
        super.onActivityChanged(activityName, paperFilter);

        // A pending delayed check suppresses every show and hide decision until it runs.
        if (contentView == null || checkScheduled) {
            return;
        }

        if (isWxThemeActivity(activityName)) {
            show();
        } else {
            // With no filter the layer keeps its current visibility.
            if (paperFilter != null) {
                Activity activity = AppGlobals.getCurrentActivity();
                // When the name is the current activity's class, the filter is asked about that
                // activity's package; otherwise the name is passed as it is.
                if (paperFilter.isAllowedForWxTheme(activity != null && activityName != null && activityName.equals(activity.getClass().getName()) ? activity.getPackageName() : activityName)) {
                    show();
                } else {
                    hide();
                }
            }
        }
    }

    private boolean isWxThemeActivity(String activityName) {
        if (activityName == null) {
            return false;
        }

        if (activityName.equals(FPWXThemeConfigActivity.class.getName())) {
            return true;
        }

        // A package name equal to this app's counts only while the current activity is the theme
        // config activity.
        if (activityName.equals(AppGlobals.getAppContext().getPackageName())) {
            Activity activity = AppGlobals.getCurrentActivity();
            if (activity != null && activity.getClass().getName().equals(FPWXThemeConfigActivity.class.getName())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            startChecking();
        } else {
            // Hiding re-evaluates the current activity, which can show the layer again over the
            // theme config activity.
            Activity activity = AppGlobals.getCurrentActivity();
            if (activity != null) {
                onActivityChanged(activity.getClass().getName(), null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending delayed check when the layer pauses.
        stopChecking();
    }
}
