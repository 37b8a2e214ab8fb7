/*
 * Turns JSON response text into the app's model objects and stores them on an HttpResult. dispatch
 * picks one parser by request id, and each parser reads the body with org.json and either calls
 * setData or appends to data already on the result. The category, theme-page and template parsers
 * share the preview-image rules and the minimum-count lists built by parseTemplates and
 * parseEffects. Parse failures are caught and passed to ErrorLogger instead of being thrown, so
 * callers get no data or partial data.
 */
package nordaria.json;

import android.text.TextUtils;

import com.dalneno.videopaper.activity.effects.EffectInfo;
import com.dalneno.videopaper.activity.vip.ChargeSet;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.util.ItemList;

import nordaria.request4.HttpResult;
import nordaria.log.ErrorLogger;
import nordaria.theme2.TemplateList;
import nordaria.theme2.ThemeCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve any number of requests in turn.
 */
public class JsonParser {
    /** Maps a JSON object onto clazz; malformed input is logged and gives null. */
    public <T> T fromJson(String json, Class<T> clazz) {
        try {
            return com.alibaba.fastjson.JSON.parseObject(json, clazz);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /** 对返回结果进行解析和分发 */
    public void dispatch(HttpResult result, String json, int requestId) {
        // An id with no case leaves the result untouched. The raw HttpResult is passed on
        // unchecked, so the caller's type argument must match what the chosen parser stores.
        switch (requestId) {
            case 4032:
                parseThemes(result, json);
                break;
            case 4151:
                parseCategories(result, json);
                break;
            case 4148:
                parseThemePage(result, json);
                break;
            case 4022:
                parseTemplate(result, json);
                break;
            case 1006:
                parseDownloadUrl(result, json);
                break;
            case 6038:
                parseVipStatus(result, json);
                break;
            case 6039:
                parseVipList(result, json);
                break;
            default:
                break;
        }
    }

    /**
     * Reads one template object. ModuleId is read as a long and narrowed to int, and type comes
     * from TypeId, whereas parseTemplates reads Type and parseThemes reads ResType. effectType
     * comes from ExtInt1, which defaults to 0, through EffectInfo.mapEffectType.
     */
    private void parseTemplate(HttpResult<TemplateBean> result, String json) {
        try {
            TemplateBean item = new TemplateBean();
            JSONObject jitem = new JSONObject(json);
            item.id = (int) jitem.optLong("ModuleId");
            item.type = jitem.optInt("TypeId");
            item.vip = jitem.optInt("VIP") == 1;
            item.name = jitem.optString("Name");
            item.icon = jitem.optString("Icon");
            item.downloadUrl = jitem.optString("DownloadUrl");
            item.iconSource = jitem.optString("IconSource");
            item.hasMusic = jitem.optBoolean("IsMusic");
            item.clientMarker = jitem.optString("ClientMarker");
            item.effectType = EffectInfo.mapEffectType(jitem.optInt("ExtInt1", 0));

            // optString gives an empty string for a missing key, which isEmpty catches. The Imgs
            // step below runs afterwards but changes previewUrl only for static items, so dynamic
            // and multi-layer items keep this value and put the first image in topicPreviewUrl.
            if (item.isDynamic() || item.isMultiLayer()) {
                item.previewUrl = jitem.optString("IconSource");
                // 动态壁纸/多层壁纸的预览图为IconSource，没有时用Icon
                if (TextUtils.isEmpty(item.previewUrl)) {
                    item.previewUrl = item.icon;
                }
            }
            // Example: with Imgs ["a.jpg","b.jpg"], a static item gets previewUrl "a.jpg", and an
            // online item gets topicPreviewUrl "a.jpg" with no previewUrl set here.
            if (jitem.has("Imgs")) {
                JSONArray imgs = jitem.optJSONArray("Imgs");
                if (imgs != null && imgs.length() > 0) {
                    if (item.isStatic()) {
                        // 静态壁纸使用Img作为预览图
                        item.previewUrl = imgs.getString(0);
                    } else if (item.isDynamic() || item.isOnline() || item.isMultiLayer()) {
                        // 动态、多层、在线壁纸使用Img作为专题预览图
                        item.topicPreviewUrl = imgs.getString(0);
                    }
                }
            }
            // Reached only when every earlier step succeeds. Any exception, such as text that is
            // not a JSON object, leaves the result's data unchanged.
            result.setData(item);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** {"DownloadUrl":"","BoughtStatus":0} */
    private void parseDownloadUrl(HttpResult<String> result, String json) {
        try {
            JSONObject jresult = new JSONObject(json);
            // BoughtStatus defaults to -1 when it is absent, so only an explicit 1 yields the URL.
            // For example, {"DownloadUrl":"x","BoughtStatus":0} stores an empty string.
            boolean bought = jresult.optInt("BoughtStatus", -1) == 1;
            if (bought) {
                result.setData(jresult.optString("DownloadUrl", ""));
            } else {
                result.setData("");
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    private void parseVipList(HttpResult<ItemList<ChargeSet>> result, String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray arr = object.optJSONArray("List");
            // Data is set only when List has at least one entry. A missing or empty List leaves
            // the result without data rather than storing an empty ItemList.
            if (arr != null && arr.length() > 0) {
                ItemList<ChargeSet> items = new ItemList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = arr.optJSONObject(i);
                    ChargeSet chargeSet = new ChargeSet();
                    chargeSet.title = item.optString("ResId");
                    chargeSet.desc = item.optString("Title");
                    chargeSet.price = item.optDouble("Price");
                    chargeSet.tip = item.optString("Tip");
                    chargeSet.discountPrice = item.optDouble("DisPrice", 0);
                    // A DisPrice of 0 or a missing one falls back to the full price. Price 30 with
                    // no DisPrice gives discountPrice 30, and Price 30 with DisPrice 18 gives 18.
                    if (chargeSet.discountPrice == 0) {
                        chargeSet.discountPrice = chargeSet.price;
                    }
                    items.add(chargeSet);
                }
                result.setData(items);
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    private void parseVipStatus(HttpResult<VipInfo> result, String json) {
        try {
            JSONObject jitem = new JSONObject(json);
            // Each availability flag is true when its field is 0, and also when the field is
            // missing, because optInt then returns 0.
            VipInfo vipInfo = new VipInfo(
                    jitem.optString("ExpiredTime"),
                    jitem.optInt("IsAvailable") == 0,
                    jitem.optString("SuperVipExpiredTime"),
                    jitem.optInt("SuperVipIsAvailable") == 0
            );
            result.setData(vipInfo);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void parseCategories(HttpResult<ArrayList<ThemeCategory>> result, String json) {
        try {
            JSONObject jentry = new JSONObject(json);
            // The list is created only when absent, so repeated calls on the same result append
            // categories instead of replacing them.
            if (result.getData() == null) {
                result.setData(new ArrayList<>());
            }
            JSONArray jchannels = jentry.optJSONArray("List");
            if (jchannels != null) {
                for (int i = 0; i < jchannels.length(); i++) {
                    // getJSONObject throws on a non-object entry. That ends the loop, but
                    // categories appended before it stay in the result.
                    ThemeCategory channel = parseCategory(jchannels.getJSONObject(i));
                    // parseCategory returns null for categories that fail to parse or have too few
                    // resources, and those are skipped.
                    if (channel != null) {
                        result.getData().add(channel);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private ThemeCategory parseCategory(JSONObject jitem) {
        ThemeCategory channel = null;
        try {
            ThemeCategory parsed = new ThemeCategory();

            JSONArray themes = jitem.optJSONArray("ResList");

            // CataId, CataName and CataType use the throwing getters, so a category missing any of
            // them is logged and returned as null.
            parsed.setId(jitem.getInt("CataId"));
            parsed.setName(jitem.getString("CataName"));
            parsed.setType(jitem.getInt("CataType"));
            // getType is read only after setType, which decides which list gets filled. Example: a
            // ResList of 2 entries makes parseEffects return null, so the category is dropped.
            // Three entries that all fail give an empty list, and that is dropped too.
            if (parsed.getType() == ThemeCategory.ChannelType.TYPE_EFFECT) {
                ArrayList<EffectInfo> values = parseEffects(themes);
                if (values == null || values.isEmpty()) {
                    parsed = null;
                } else {
                    parsed.setEffects(parseEffects(themes));
                }
            } else {
                ArrayList<TemplateBean> values = parseTemplates(themes);
                if (values == null || values.isEmpty()) {
                    parsed = null;
                } else {
                    parsed.setTemplates(values);
                }
            }
            channel = parsed;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return channel;
    }

    /**
     * Reads ThemeList entries using ThemeId, ResType and HasMusic. It sets no effectType and gives
     * only dynamic items the IconSource preview and the topic image, not multi-layer or online
     * items.
     */
    private void parseThemes(HttpResult<TemplateList> result, String json) {
        try {
            JSONObject jentry = new JSONObject(json);
            if (result.getData() == null) {
                result.setData(new TemplateList());
            }
            final JSONArray jthemes = jentry.optJSONArray("ThemeList");
            if (jthemes != null) {
                int count = jthemes.length();
                for (int i = 0; i < count; i++) {
                    final JSONObject jitem = jthemes.optJSONObject(i);
                    // optJSONObject gives null for a non-object entry, and such entries are
                    // skipped.
                    if (jitem != null) {
                        TemplateBean item = new TemplateBean();
                        item.id = jitem.optInt("ThemeId");
                        item.type = jitem.optInt("ResType");
                        item.vip = jitem.optInt("VIP") == 1;
                        item.name = jitem.optString("Name");
                        item.icon = jitem.optString("Icon");
                        item.downloadUrl = jitem.optString("DownloadUrl");
                        item.iconSource = jitem.optString("IconSource");
                        item.hasMusic = jitem.optBoolean("HasMusic");
                        if (item.isDynamic()) {
                            item.previewUrl = jitem.optString("IconSource");
                            // 动态壁纸的预览图为IconSource，没有时用Icon
                            if (TextUtils.isEmpty(item.previewUrl)) {
                                item.previewUrl = item.icon;
                            }
                        }
                        if (jitem.has("Imgs")) {
                            JSONArray imgs = jitem.optJSONArray("Imgs");
                            if (imgs != null && imgs.length() > 0) {
                                if (item.isStatic()) {
                                    // 静态壁纸使用Img作为预览图
                                    item.previewUrl = imgs.getString(0);
                                } else if (item.isDynamic()) {
                                    // 动态壁纸使用Img作为专题预览图
                                    item.topicPreviewUrl = imgs.getString(0);
                                }
                            }
                        }
                        // Items are appended one at a time, so an exception partway through keeps
                        // the items added before it and drops the rest.
                        result.getData().items.add(item);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void parseThemePage(HttpResult<TemplateList> result, String json) {
        try {
            JSONObject jentry = new JSONObject(json);
            if (result.getData() == null) {
                result.setData(new TemplateList());
            }
            // Any non-zero HasNext means another page. A missing one gives false. The flag is
            // overwritten on each call while items keep accumulating.
            result.getData().hasNext = jentry.optInt("HasNext") != 0;
            JSONArray jitems = jentry.optJSONArray("List");
            if (jitems != null) {
                // With a minimum of 0, the size check passes for any non-null array, so themes is
                // never null here.
                ArrayList<TemplateBean> themes = parseTemplates(jitems, 0);
                // Every parsed item on the page is added, however few there are.
                if (themes != null) {
                    result.getData().items.addAll(themes);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** 少于3项时返回null */
    private ArrayList<TemplateBean> parseTemplates(JSONArray jthemes) {
        // Category lists require at least three entries, while parseThemePage passes 0.
        return parseTemplates(jthemes, 3);
    }

    /** Returns null when jthemes is null or holds fewer than minCount entries. */
    private ArrayList<TemplateBean> parseTemplates(JSONArray jthemes, int minCount) {
        ArrayList<TemplateBean> items = null;
        // A null array also returns null. For example, with a minimum of three, two entries give
        // null and three give a list of up to three.
        if (jthemes != null && jthemes.length() >= minCount) {
            items = new ArrayList<>();
            for (int i = 0; i < jthemes.length(); i++) {
                JSONObject jitem = jthemes.optJSONObject(i);
                TemplateBean item = new TemplateBean();
                // Each entry has its own try, so a bad entry, such as a non-object for which
                // optJSONObject gives null, is logged and skipped while the rest are still parsed.
                // The list can therefore be shorter than the array.
                try {
                    item.id = (int) jitem.optLong("ModuleId");
                    item.type = jitem.optInt("Type");
                    item.vip = jitem.optInt("VIP") == 1;
                    item.name = jitem.optString("Name");
                    item.icon = jitem.optString("Icon");
                    item.downloadUrl = jitem.optString("DownloadUrl");
                    item.effectType = EffectInfo.mapEffectType(jitem.optInt("ExtInt1", 0));
                    item.iconSource = jitem.optString("IconSource");
                    item.hasMusic = jitem.optBoolean("HasMusic");

                    if (item.isDynamic() || item.isMultiLayer()) {
                        item.previewUrl = jitem.optString("IconSource");
                        // 动态壁纸/多层壁纸的预览图为IconSource，没有时用Icon
                        if (TextUtils.isEmpty(item.previewUrl)) {
                            item.previewUrl = item.icon;
                        }
                    }
                    if (jitem.has("Imgs")) {
                        JSONArray imgs = jitem.optJSONArray("Imgs");
                        if (imgs != null && imgs.length() > 0) {
                            if (item.isStatic()) {
                                // 静态壁纸使用Img作为预览图
                                item.previewUrl = imgs.getString(0);
                            } else if (item.isDynamic() || item.isOnline() || item.isMultiLayer()) {
                                // 动态、多层、在线壁纸使用Img作为专题预览图
                                item.topicPreviewUrl = imgs.getString(0);
                            }
                        }
                    }
                    items.add(item);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return items;
    }

    /** 少于3项时返回null */
    private ArrayList<EffectInfo> parseEffects(JSONArray jeffects) {
        ArrayList<EffectInfo> items = null;
        // The minimum of three is fixed here, matching parseTemplates(jthemes), so an effect
        // category is dropped when its list has fewer entries.
        if (jeffects != null && jeffects.length() >= 3) {
            items = new ArrayList<>();
            for (int i = 0; i < jeffects.length(); i++) {
                JSONObject jitem = jeffects.optJSONObject(i);
                EffectInfo item = new EffectInfo();
                try {
                    // ModuleId is stored as a decimal string, and a missing id gives "0".
                    item.effectId = String.valueOf(jitem.optLong("ModuleId"));
                    item.vip = jitem.optInt("VIP") == 1;
                    item.name = jitem.optString("Name");
                    item.thumbUrl = jitem.optString("Icon");
                    item.gifUrl = jitem.optString("IconSource");
                    item.sourceUrl = jitem.optString("DownloadUrl");
                    JSONArray jimages = jitem.optJSONArray("Imgs");
                    if (jimages != null) {
                        // Only the first Imgs entry is used. For an empty array optString returns
                        // an empty string instead of throwing.
                        item.videoPath = jimages.optString(0);
                    }
                    item.type = EffectInfo.mapEffectType(jitem.optInt("ExtInt1"));
                    items.add(item);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return items;
    }
}
