/*
 * Turns a list of advert infos into JSON array text and back again. encode writes one object per
 * non-null entry through the ad SDK's toExtra. parse rebuilds entries from six keys and returns a
 * new list, never null.
 */
package com.dalneno.corelib.webview;

import android.text.TextUtils;

import com.dian91.ad.AdvertSDKManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adverts carried in an intent extra as a JSON array (the detail screen gets the adverts of the
 * list it was opened from): encode writes them, parse reads them back.
 */
public class AdvertInfoCodec {

    public static String encode(List<AdvertSDKManager.AdvertInfo> adverts) {
        JSONArray array = new JSONArray();
        // A null list encodes as the empty array "[]", and a null entry is skipped rather than
        // written.
        if (adverts != null) {
            for (AdvertSDKManager.AdvertInfo info : adverts) {
                if (info == null) {
                    continue;
                }
                // An entry whose extra text fails to parse is dropped, and the other entries are
                // still written.
                try {
                    array.put(new JSONObject(AdvertSDKManager.toExtra(info)));
                } catch (JSONException e) {
                    // toExtra always writes an object
                }
            }
        }
        return array.toString();
    }

    public static List<AdvertSDKManager.AdvertInfo> parse(String text) {
        List<AdvertSDKManager.AdvertInfo> result = new ArrayList<>();
        // Null or "" gives an empty list.
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        try {
            // Malformed text throws here, before any entry is added, so the catch below returns an
            // empty list.
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // An element that is not an object, such as the 3 in [{"id":5},3], is skipped.
                if (o == null) {
                    continue;
                }
                AdvertSDKManager.AdvertInfo info = new AdvertSDKManager.AdvertInfo();
                // Only these six keys are read back, and any other key is ignored. A missing key
                // gives 0 or "", so [{"id":5}] yields one info with id 5 and all texts empty.
                info.id = o.optInt("id");
                info.title = o.optString("title");
                info.name = o.optString("name");
                info.linkUrl = o.optString("linkUrl");
                info.picUrl = o.optString("picUrl");
                info.pkgName = o.optString("pkgName");
                result.add(info);
            }
        } catch (JSONException e) {
            return result;
        }
        return result;
    }
}
