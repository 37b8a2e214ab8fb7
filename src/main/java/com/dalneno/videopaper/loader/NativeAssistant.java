/*
 * Converts wallpaper media records between JSONObject and MediaItem, validates a downloaded
 * wallpaper, and encrypts or decrypts config strings. jsonToBean and beanToJson use the same key
 * names, but reading URL-decodes the title and writing always stores resType 3. verifyBean checks
 * the required fields first and calls validateFileChecksum last, so a file is hashed only when
 * every field check passes. encryptConfig and decryptConfig use the same CryptoUtil key and IV, so
 * text from one is meant to be read back by the other.
 */
package com.dalneno.videopaper.loader;

import android.text.TextUtils;
import android.util.Log;

import com.dalneno.corelib.bean.MediaItem;

import nordaria.io.CryptoUtil;
import nordaria.common.HashUtils;
import nordaria.common.FileUtil;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAssistant {
    /**
     * Compares strings exactly with equals, so letter case must match HashUtils' output. A null
     * md5 fails the check, and so does an empty hash from an unreadable file.
     */
    public static boolean validateFileChecksum(String md5, File file) {
        String fileMd5 = HashUtils.getFileMd5(file);
        if (TextUtils.isEmpty(fileMd5) || !fileMd5.equals(md5)) {
            Log.i("VideoPaper", "NativeAssistant:validateFileChecksum fail,md5 mismatched");
            return false;
        }
        return true;
    }

    /**
     * Returns null only for null input. Missing keys fall back to
     * optString/optInt/optLong/optBoolean defaults ("", 0, false).
     */
    public static MediaItem jsonToBean(JSONObject obj) {
        if (null == obj) {
            return null;
        }
        MediaItem bean = new MediaItem();
        try {
            bean.vid = obj.optString("vid");
            bean.identifier = obj.optString("identifier");
            bean.title = obj.optString("title");
            try {
                // A "+" or "%20" becomes a space here. A malformed escape is logged, and the raw
                // title is kept.
                bean.title = URLDecoder.decode(bean.title, "UTF-8");
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            bean.width = obj.optInt("width");
            bean.height = obj.optInt("height");
            bean.thumbUri = obj.optString("thumbUri");
            bean.wallpaperUri = obj.optString("wallpaperUri");
            bean.time = obj.optInt("time");
            bean.md5 = obj.optString("md5");
            bean.desc = obj.optString("desc");
            // Uses "previewUri" when present, otherwise the value under "perviewUri", otherwise
            // "".
            bean.previewUri = obj.optString("previewUri", obj.optString("perviewUri"));
            bean.size = obj.optLong("size");
            bean.hasAudio = obj.optBoolean("hasAudio");
            bean.downloadUri = obj.optString("downloadUri");
            // Defaults to 3 when the key is absent.
            bean.resType = obj.optInt("resType", 3);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        return bean;
    }

    public static JSONObject beanToJson(MediaItem bean) {
        if (null == bean) {
            return null;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("vid", bean.vid);
            obj.put("identifier", bean.identifier);
            obj.put("title", bean.title);
            obj.put("desc", bean.desc);
            obj.put("width", bean.width);
            obj.put("height", bean.height);
            obj.put("thumbUri", bean.thumbUri);
            obj.put("previewUri", bean.previewUri);
            obj.put("size", bean.size);
            obj.put("time", bean.time);
            obj.put("wallpaperUri", bean.wallpaperUri);
            obj.put("hasAudio", bean.hasAudio);
            obj.put("downloadUri", bean.downloadUri);
            obj.put("md5", bean.md5);
            // Always writes 3, whatever bean.resType holds.
            obj.put("resType", 3);
        } catch (JSONException e) {
            ErrorLogger.logException(e);
            // Returns null rather than a partly filled object.
            obj = null;
        }
        return obj;
    }

    /**
     * Every condition must pass: non-null bean, non-empty vid, thumbUri, identifier and
     * wallpaperUri, time above 0, and an existing local file whose MD5 equals originalMd5. Any
     * exception also yields false.
     */
    public static boolean verifyBean(MediaItem bean, String originalMd5, String wallpaperLocalPath) {
        try {
            if (null == bean
                    || TextUtils.isEmpty(bean.vid)
                    || TextUtils.isEmpty(bean.thumbUri)
                    || TextUtils.isEmpty(bean.identifier)
                    || bean.time <= 0
                    || TextUtils.isEmpty(bean.wallpaperUri)
                    || TextUtils.isEmpty(wallpaperLocalPath)
                    || !FileUtil.fileExists(wallpaperLocalPath)
                    || !validateFileChecksum(originalMd5, new File(wallpaperLocalPath))) {
                return false;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Null content throws to the caller. The text is encoded as UTF-8 bytes before encryption.
     */
    public static String encryptConfig(String content) throws Exception {
        return CryptoUtil.encrypt(CryptoUtil.KEY, CryptoUtil.DESIV, content.getBytes("UTF-8"));
    }

    /**
     * Reverses encryptConfig: decode the string to bytes, decrypt with the same key and IV, then
     * read the result as UTF-8.
     */
    public static String decryptConfig(String hexString) throws Exception {
        byte[] encrypt = CryptoUtil.decode(hexString);
        byte[] plain = CryptoUtil.decrypt(CryptoUtil.KEY, CryptoUtil.DESIV, encrypt);
        return new String(plain, "UTF-8");
    }
}
