/*
 * Static wrapper around one JsonParser created when the class loads. fromJson returns null itself
 * only if that parser is null.
 */
package com.dalneno.adsdk;

import nordaria.json.JsonParser;

public class JsonUtils {
    private static JsonParser jsonParser = null;

    static {
        if (jsonParser == null) {
            jsonParser = new JsonParser();
        }
    }

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (jsonParser != null) {
            return jsonParser.fromJson(json, clazz);
        }

        return null;
    }
}
