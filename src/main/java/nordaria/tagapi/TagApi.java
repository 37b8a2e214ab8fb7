package nordaria.tagapi;

import org.json.JSONObject;

import nordaria.api4.ContentApi;
import nordaria.core2.ListResult;
import nordaria.tag.TagItem;
import nordaria.tagdata.TagParser;

/**
 * The tags under a category, read from the content server (the tag action 4068) as TagItem.
 */
public class TagApi {

    private static final ContentApi.ItemParser TAG_ITEM = new ContentApi.ItemParser() {
        @Override
        public Object parse(JSONObject json) {
            return TagParser.parseTag(json);
        }
    };

    /**
     * The second-level tags of category cateId, of the product type cateType.
     */
    public static ListResult<TagItem> fetchSubTags(int cateType, int cateId) {
        return ContentApi.list("4068", ContentApi.params("ProductType", cateType, "ParentId", cateId), TAG_ITEM);
    }
}
