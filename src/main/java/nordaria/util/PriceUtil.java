/*
 * Price helpers: free checks for two model types, and formatting of a price in cents as text.
 */
package nordaria.util;

import com.dalneno.foregroundpaper.mainbundle.model.DiscountModel;
import com.dalneno.foregroundpaper.mainbundle.model.GeneralResource;
import com.dalneno.foregroundpaper.mainbundle.model.combined.CombinedModel;

import java.text.DecimalFormat;

/**
 * 计算价格的工具类
 */
public class PriceUtil {
    public static boolean isFree(GeneralResource res) {
        return res.getFree() == 1 || DiscountModel.isZeroSale(res.getDisCountInfo());
    }

    public static boolean isFree(CombinedModel combinedModel) {
        return combinedModel.getFree() == 1;
    }

    public static String formatPrice(double priceInCent) {
        // Divides by 100 and keeps two decimals after a fixed prefix character: 1999 gives 19.99
        // and 5 gives 0.05.
        return "\uFFE5" + new DecimalFormat("#0.00").format(priceInCent * 1.0d / 100);
    }
}
