/*
 * getTags fetches the categories, takes only the first, and fetches its tags. A non-empty tag list
 * is returned as is and, while saved is false, written to tag_cache.josn under
 * AppConfig.getBaseDir() plus "prop/". An empty category or tag list falls back to readCache,
 * which returns an empty list rather than null when nothing parses. saved belongs to the instance,
 * so each new TagCache writes the file again on its first hit.
 */
package nordaria.tag;

import android.content.Context;

import nordaria.common.FileUtil;
import nordaria.app.AppConfig;
import nordaria.core2.ListResult;
import nordaria.log.ErrorLogger;
import nordaria.api.CategoryItem;
import nordaria.tagdata.TagParser;
import nordaria.api.TemplateApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the tags of the first category from TemplateApi. The first non-empty result is written
 * once to a JSON file under cacheDir, and that file is read back whenever the repository returns
 * nothing.
 */
public class TagCache implements TagProvider {
    Context context = null;
    String cacheDir;
    private String makerKey = "maker_fu";
    /**
     * Set after a successful write, so later hits within this instance skip writing.
     */
    boolean saved = false;
    boolean ready = false;
    int tagLimit = 2;
    boolean busy = false;

    public TagCache(Context context) {
        this.context = context;
        cacheDir = AppConfig.getBaseDir() + "prop/";
    }

    @Override
    public List<TagItem> getTags() {
        ArrayList finalItems = null;
        ListResult result = TemplateApi.getCategories();
        ListResult tagResult = null;
        if (result != null && result.items != null && result.items.size() > 0) {
            // Only the first category is used; the rest are ignored.
            CategoryItem category = (CategoryItem) result.items.get(0);
            tagResult = TemplateApi.getTags(category.cataId);
            if (tagResult.items != null && tagResult.items.size() > 0) {
                finalItems = tagResult.items;
                if (!saved) {
                    writeCache(finalItems);
                }
            } else {
                finalItems = readCache(cacheDir + "tag_cache.josn");
            }
        } else {
            finalItems = readCache(cacheDir + "tag_cache.josn");
        }
        return finalItems;
    }

    private void writeCache(ArrayList<TagItem> finalItems) {
        try {
            String path = cacheDir + "tag_cache.josn";
            if (finalItems != null && finalItems.size() > 0) {
                JSONObject obj = new JSONObject();
                JSONArray array = new JSONArray();
                for (int i = 0; i < finalItems.size(); i++) {
                    TagItem item = finalItems.get(i);
                    JSONObject jsonObject = new JSONObject();
                    // readCache hands each of these objects to TagParser.parseTag, so the keys
                    // written here are what it has to read back.
                    jsonObject.put("CataId", item.cataId);
                    jsonObject.put("TagId", item.tagId);
                    jsonObject.put("TagName", item.tagName);
                    jsonObject.put("TagDesc", item.tagDesc);
                    array.put(jsonObject);
                }
                obj.put("TagList", array);
                FileUtil.writeFile(path, obj.toString(), false);
                saved = true;
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
            // Left false after a JSON error so the next successful fetch tries the write again.
            saved = false;
        }
    }

    private ArrayList<TagItem> readCache(String path) {
        String content = FileUtil.readFile(path);
        ArrayList<TagItem> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(content);
            JSONArray para = json.optJSONArray("TagList");
            if (para != null && para.length() > 0) {
                int count = para.length();
                for (int i = 0; i < count; i++) {
                    TagItem item = TagParser.parseTag(para.optJSONObject(i));
                    // Entries that TagParser returns as null are skipped rather than ending the
                    // read.
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
            // Cleared on a parse error so a partly read list is never returned.
            list.clear();
        }
        return list;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void reset() {
        ready = false;
    }
}
