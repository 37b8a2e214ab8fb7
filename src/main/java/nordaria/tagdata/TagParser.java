package nordaria.tagdata;

import org.json.JSONObject;

import nordaria.tag.TagItem;

/**
 * Reads one tag from its JSON form (the server's and the tag cache's): CataId, TagId, TagName,
 * TagDesc.
 */
public class TagParser {

    /** The tag, or null when there is no object. */
    public static TagItem parseTag(JSONObject json) {
        if (json == null) {
            return null;
        }
        TagItem item = new TagItem();
        item.cataId = json.optInt("CataId");
        item.tagId = json.optInt("TagId");
        item.tagName = json.optString("TagName");
        item.tagDesc = json.optString("TagDesc");
        return item;
    }
}
