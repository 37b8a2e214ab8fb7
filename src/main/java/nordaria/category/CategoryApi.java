/*
 * Fetches a category list for a product type and parent category through ContentApi.list, mapping
 * each item to Category by its class name.
 */
package nordaria.category;

import nordaria.api4.ContentApi;
import nordaria.core2.ListResult;

/**
 * Description: 分类接口
 */
public class CategoryApi {

    /**
     * @param productType 产品(如音乐 25)
     * @param parentId    父分类
     */
    public static ListResult<Category> getCategoryList(int productType, int parentId) {
        return ContentApi.list("4111", ContentApi.params("ProductType", productType, "ParentId", parentId),
                ContentApi.bean(Category.class.getName()));
    }
}
