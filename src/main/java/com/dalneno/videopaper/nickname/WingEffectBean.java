package com.dalneno.videopaper.nickname;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A downloadable nickname wing effect: its archive address, and once unpacked the rule read from
 * the archive's "rule" file.
 */
public class WingEffectBean {
    public int id;
    public String name;
    public boolean vip;
    public String downloadUrl;
    /** the parsed "rule" file of the unpacked archive; null until loaded */
    public JSONObject rule;

    /**
     * Reads the rule text into the bean; a text that is not a JSON object throws.
     */
    public static void parseRule(String json, WingEffectBean bean) throws JSONException {
        bean.rule = new JSONObject(json);
    }
}
