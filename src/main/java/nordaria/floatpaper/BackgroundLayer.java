/*
 * Base for background layers. It places and fades the content view from a PaperConfig, and sets
 * visibility as the current activity or the pause state changes. Visibility is decided first by a
 * config-activity check, then by PackageFilter.isAllowedForBackground. Subclasses supply content
 * through loadContent and size through getLayerWidth.
 */
package nordaria.floatpaper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPBackgroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.PackageFilter;

import nordaria.app.AppGlobals;
import nordaria.layer.BaseLayer;

import java.io.IOException;

/**
 * 背景层级，支持多数据类型，比如ImageView，VideoView
 * 层级包含移动与透明度逻辑
 */
public class BackgroundLayer<T extends View> extends BaseLayer<T> {
    public BackgroundLayer(Context context, int type, int subType, float maxAlpha) {
        super(context, type, subType, maxAlpha);
    }

    @Override
    protected void loadContent(PaperConfig info) throws IOException {

    }

    @Override
    protected void applyConfig(PaperConfig info) {
        //设置坐标
        float x = -(getLayerWidth() * info.getLeftPercent());
        contentView.setX(x);
        contentView.setY(getLayerHeight() * info.getTopPercent());
        //设置透明度
        contentView.setAlpha(info.getAlphaPercent() * maxAlpha);
    }

    /**
     * 使用方法同前景
     */
    @Override
    public void onActivityChanged(String activityName, PackageFilter filter) {
        super.onActivityChanged(activityName, filter);
        if (contentView != null) {
            // The background config activity shows the layer whatever the filter says.
            if (isBackgroundConfigActivity(activityName)) {
                // 在背景配置模式
                show();
            } else {
                // With no filter, any other activity leaves the current visibility as it is.
                if (filter == null) {
                    return;
                }

                // If activityName is the class name of the current activity, the filter gets that
                // activity's package name instead. Any other value, such as a package name, is
                // passed unchanged.
                Activity curActivity = AppGlobals.getCurrentActivity();
                // 过滤软件
                if (filter.isAllowedForBackground(curActivity != null
                        && activityName != null && activityName.equals(curActivity.getClass().getName())
                        ? curActivity.getPackageName()
                        : activityName)) {
                    show();
                } else {
                    hide();
                }
            }
        }
    }

    /**
     * 是否处于背景配置模式
     */
    private boolean isBackgroundConfigActivity(String activityName) {
        if (activityName != null) {
            if (activityName.equals(FPBackgroundConfigActivity.class.getName())) {
                return true;
            }

            // A name equal to this app's package name counts as config mode only when the activity
            // now shown is FPBackgroundConfigActivity.
            if (activityName.equals(AppGlobals.getAppContext().getPackageName())) {
                // 悬浮窗需要获取当前显示的activity
                Activity curActivity = AppGlobals.getCurrentActivity();
                return curActivity != null
                        && curActivity.getClass().getName().equals(FPBackgroundConfigActivity.class.getName());
            }
        }

        return false;
    }

    @Override
    public void onPauseChanged(boolean pause) {
        // Pausing shows the layer. Resuming re-runs onActivityChanged with a null filter, which
        // shows it for the config activity and otherwise leaves visibility unchanged.
        if (pause) {
            show();
        } else {
            // 同 ForegroundLayer
            Activity curActivity = AppGlobals.getCurrentActivity();
            if (curActivity != null) {
                onActivityChanged(curActivity.getClass().getName(), null);
            }
        }
    }
}
