/*
 * Public entry point in which each method forwards its arguments to the static method of the same
 * name in ForegroundPaperController and returns its result. The one exception is
 * applyPaperWithCallback, which reaches applyPaperInternal directly so that a caller can supply a
 * session and a completion callback.
 */
package com.dalneno.foregroundpaper;

import android.app.Activity;

import nordaria.preset.PaperSession;

import java.util.List;

public class ForegroundPaperFacade {

    /**
     * 应用壁纸
     *
     * @param paperFolder 效果解压目录
     */
    public static void applyPaper(Activity activity, String paperId, String paperFolder, int paperType) {
        // The controller sets isSafe to true here, so type 301 opens the configuration screen.
        ForegroundPaperController.applyPaper(activity, paperId, paperFolder, paperType);
    }

    /**
     * 应用壁纸
     *
     * @param isSafe 类型301时为true则打开配置页，否则直接应用
     */
    public static void applyPaperWithFlag(Activity activity, String paperId, String paperFolder, int paperType, boolean isSafe) {
        ForegroundPaperController.applyPaperWithFlag(activity, paperId, paperFolder, paperType, isSafe);
    }

    /**
     * 应用壁纸，完成后回调
     */
    public static void applyPaperWithCallback(Activity activity, String paperId, String paperFolder, int paperType, PaperSession session, PaperCallback callback) {
        // isSafe is fixed to false, so type 301 applies the theme directly. The callback fires
        // only for types 401-403, and only after a successful apply. Both the session and the
        // callback survive a permission-dialog retry.
        ForegroundPaperController.applyPaperInternal(activity, paperId, paperFolder, paperType, false, session, callback);
    }

    /**
     * 应用最近使用壁纸
     */
    public static void applyRecentPaper(String paperId, int paperType) {
        // Disables the session that the type maps to, and drops the cached effect in the 131072
        // group.
        ForegroundPaperController.applyRecentPaper(paperId, paperType);
    }

    /**
     * 最后应用是否成功
     */
    public static boolean isPaperSet(String paperId, int paperType) {
        return ForegroundPaperController.isPaperSet(paperId, paperType);
    }

    /**
     * 获取当前图层效果ID
     */
    public static List<Integer> getPaperIds() {
        return ForegroundPaperController.getPaperIds();
    }

    /**
     * 重置壁纸
     */
    public static void resetPaper() {
        ForegroundPaperController.resetPaper();
    }

    /**
     * 打开壁纸配置页
     */
    public static void openConfigActivity(Activity activity, int paperType) {
        ForegroundPaperController.openConfigActivity(activity, paperType);
    }

    /**
     * 是否有后台配置文件
     */
    public static boolean hasBackgroundConfig() {
        return ForegroundPaperController.hasBackgroundConfig();
    }

    /**
     * 获取上次保存配置的ID
     */
    public static long getLastBackgroundConfigId() {
        return ForegroundPaperController.getLastBackgroundConfigId();
    }

    /**
     * 是否有微信配置文件
     */
    public static boolean hasWXThemeConfig() {
        return ForegroundPaperController.hasWXThemeConfig();
    }

    /**
     * 获取上次保存配置的ID
     */
    public static long getLastWXThemeConfigId() {
        return ForegroundPaperController.getLastWXThemeConfigId();
    }

    /**
     * 是否有前景配置文件
     */
    public static boolean hasForegroundConfig() {
        return ForegroundPaperController.hasForegroundConfig();
    }

    /**
     * 获取上次保存配置的ID
     */
    public static long getLastForegroundConfigId() {
        return ForegroundPaperController.getLastForegroundConfigId();
    }

    /**
     * 是否有应用效果文件
     */
    public static boolean hasPapers() {
        return ForegroundPaperController.hasPapers();
    }
}
