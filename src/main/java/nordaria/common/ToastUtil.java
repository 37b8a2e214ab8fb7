package nordaria.common;

/**
 * Description: 显示一条短提示
 */
public class ToastUtil {

    public static void show(String msg) {
        ToastUtil2.show(msg);
    }
}
