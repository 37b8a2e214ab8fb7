/*
 * Exposes AppConfig.pid as the product type, read once when the class is initialised.
 */
package nordaria.config;

/**
 * Description: 产品类型(商品入口按它区分)
 */
public class ProductConfig {

    public static final int productType = nordaria.app.AppConfig.pid;
}
