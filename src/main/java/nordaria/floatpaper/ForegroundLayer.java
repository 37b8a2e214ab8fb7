/*
 * Base for foreground layers. It applies position and opacity from a PaperConfig to the content
 * view, and shows or hides the view as the current activity or the pause state changes. The
 * foreground config activity always shows it, and other activities go through
 * PackageFilter.isAllowedForForeground. Subclasses provide content through loadContent and width
 * through getLayerWidth.
 */
package nordaria.floatpaper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPForegroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.PackageFilter;

import nordaria.app.AppGlobals;
import nordaria.layer.BaseLayer;

import java.io.IOException;

/**
 * 基础前景层级，支持多数据类型，比如ImageView，VideoView
 * 层级包含移动与透明度逻辑
 */
public class ForegroundLayer<T extends View> extends BaseLayer<T> {
    public ForegroundLayer(Context context, int type, int subType, float maxAlpha) {
        super(context, type, subType, maxAlpha);
    }

    @Override
    protected void loadContent(PaperConfig info) throws IOException {

    }

    @Override
    protected void applyConfig(PaperConfig info) {
        //移动坐标
        float x = -(getLayerWidth() * info.getLeftPercent());
        contentView.setX(x);
        contentView.setY(getLayerHeight() * info.getTopPercent());
        //设置透明度
        contentView.setAlpha(info.getAlphaPercent() * maxAlpha);
    }

    @Override
    public void onActivityChanged(String activityName, PackageFilter filter) {
        super.onActivityChanged(activityName, filter);
        if (contentView != null) {
            // While the foreground config activity is in front, the layer is shown without
            // consulting the filter.
            if (isForegroundConfigActivity(activityName)) {
                // 在前景配置模式
                show();
            } else {
                // A null filter, as passed from onPauseChanged, leaves a non-config activity's
                // visibility unchanged.
                if (filter == null) {
                    return;
                }

                // The filter is given the package name when activityName matches the current
                // activity's class; otherwise it gets activityName as received.
                Activity curActivity = AppGlobals.getCurrentActivity();
                // 过滤软件,如果当前activity名字与curActivity名字相同，则替换为getPackageName
                if (filter.isAllowedForForeground(curActivity != null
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
     * 是否处于前景配置模式
     */
    private boolean isForegroundConfigActivity(String activityName) {
        if (activityName != null) {
            if (activityName.equals(FPForegroundConfigActivity.class.getName())) {
                return true;
            }

            // When the caller passes this app's own package name, the check falls back to the
            // activity now shown and compares it with FPForegroundConfigActivity.
            if (activityName.equals(AppGlobals.getAppContext().getPackageName())) {
                //悬浮窗需要获取当前显示的activity
                Activity curActivity = AppGlobals.getCurrentActivity();
                return curActivity != null
                        && curActivity.getClass().getName().equals(FPForegroundConfigActivity.class.getName());
            }
        }

        return false;
    }

    @Override
    public void onPauseChanged(boolean pause) {
        if (pause) {
            // A pause forces the layer visible. On unpause, a null-filter re-check can only show
            // it again for the config activity; in every other case the visibility from the pause
            // stays.
            show();
        } else {
            Activity curActivity = AppGlobals.getCurrentActivity();
            if (curActivity != null) {
                //按照当前界面来工作
                onActivityChanged(curActivity.getClass().getName(), null);
            }
        }
    }
}
