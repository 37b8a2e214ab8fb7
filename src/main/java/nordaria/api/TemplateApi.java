package nordaria.api;

import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import nordaria.api4.ContentApi;
import nordaria.core2.ListResult;
import nordaria.tag.TagItem;

/**
 * Description: 制作模板的分类、标签与模板列表
 */
public class TemplateApi {

    public static ListResult<CategoryItem> getCategories() {
        return ContentApi.list("4121", ContentApi.params("ProductType", 42), ContentApi.bean(CategoryItem.class.getName()));
    }

    public static ListResult<TagItem> getTags(int cataId) {
        return ContentApi.list("4122", ContentApi.params("CataId", cataId), ContentApi.bean(TagItem.class.getName()));
    }

    /**
     * @param resType 资源类型(模板为4)
     */
    public static ListResult<TemplateBean> getTemplates(int tagId, int pageIndex, int pageSize, int resType) {
        return ContentApi.list("4123", ContentApi.page(pageIndex, pageSize, "TagId", tagId, "ResType", resType),
                ContentApi.TEMPLATE);
    }
}
