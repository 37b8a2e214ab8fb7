/*
 * Re-exports ResourceType.GENERAL_RECOMMEND under the commodity entry types.
 */
package nordaria.commodity;

import nordaria.constant.ResourceType;

/**
 * Description: 商品入口的类型
 */
public class CommodityTypes {

    public static final int GENERAL_RECOMMEND = ResourceType.GENERAL_RECOMMEND;
}
