/*
 * Turns single JSON objects from the theme server into ThemeCategory and PropTag models, returning
 * null for a null object so the fetch loops in ThemeApi skip it. Every field is read with optInt
 * or optString, so a missing key becomes 0 or an empty string instead of throwing.
 */
package com.dalneno.videopaper.maker.theme;

import com.dalneno.videopaper.maker.panel.prop.PropTag;

import org.json.JSONObject;

public class ThemeParser {
    public static ThemeCategory parseCategory(JSONObject io) {
        if (io == null)
            return null;
        ThemeCategory category = new ThemeCategory();
        category.id = io.optInt("");
        category.name = io.optString("Name");
        category.bgColor = io.optString("BgColor", "");
        category.coverUrl = io.optString("CoverUrl");
        return category;
    }

    public static PropTag parseTag(JSONObject io) {
        if (io == null)
            return null;

        PropTag item = new PropTag();
        item.catalogId = io.optInt("CataId");
        item.tagId = io.optInt("TagId");
        item.tagName = io.optString("TagName");
        item.tagDesc = io.optString("TagDesc");

        return item;
    }
}
