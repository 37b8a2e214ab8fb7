/*
 * Answers two yes-or-no business questions: whether ads are hidden for a user with VIP access, and
 * whether the online pay config asks for direct payment. getPayConfig fetches the config string
 * that isDirectPay then parses.
 */
package nordaria.helper;

import android.text.TextUtils;

import com.dalneno.videopaper.base.AppPreferences;

import org.json.JSONObject;

import nordaria.config.OnlineConfig;
import nordaria.log.ErrorLogger;

/**
 * Description: 业务开关: 会员不看广告; 线上支付配置(是否直接付款)
 */
public class BizHelper {

    public static final String PAY_CONFIG_NAME = "VideoPaperPayConfig";

    /** 有会员权限时不展示广告 */
    public static boolean isAdDisabled() {
        return AppPreferences.getInstance().hasVipAccess();
    }

    /** @return 线上支付配置(json), 没有时为null */
    public static String getPayConfig() {
        return OnlineConfig.getInstance().get(PAY_CONFIG_NAME, false);
    }

    /** 配置中 directPay 为1时直接付款, 不弹出支付方式选择 */
    public static boolean isDirectPay(String payConfig) {
        if (TextUtils.isEmpty(payConfig)) {
            return false;
        }
        try {
            // {"directPay":1} gives true; a missing key reads as 0 and gives false, and malformed
            // JSON is logged and gives false.
            return new JSONObject(payConfig).optInt("directPay", 0) == 1;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }
}
