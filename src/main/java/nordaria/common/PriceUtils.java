/*
 * Rounds half-up to two decimals through the decimal string, so 2.675 becomes 2.68 and not 2.67.
 */
package nordaria.common;

import java.math.BigDecimal;

/**
 * Description: 价格保留两位小数
 */
public class PriceUtils {

    public static double round(double price) {
        return new BigDecimal(Double.toString(price)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
