/*
 * A thin facade whose four methods pass straight to ToastUtil2. Empty-text skipping and
 * main-thread posting therefore come from there.
 */
package nordaria.common;

import android.content.Context;

/**
 * Description: 显示一条短提示
 */
public class ToastUtil {

    public static void show(String msg) {
        ToastUtil2.show(msg);
    }

    public static void show(Context context, int resId) {
        ToastUtil2.show(context, resId);
    }

    public static void showText(Context context, String msg) {
        ToastUtil2.showText(context, msg);
    }

    public static void showToast(Context context, String msg) {
        ToastUtil2.showToast(context, msg);
    }
}
