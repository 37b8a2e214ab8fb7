/*
 * Stores video wallpaper records as encoded config files and supplies the names and directories
 * for source, wallpaper and config files. saveWallpaper validates a record, converts it to JSON
 * with WallpaperCodec, encodes it and writes it to the config path. loadAll and canLoad read such
 * files back through parseEncoded, which decodes, parses and validates. Validation checks the
 * record against its wallpaper and source paths, so a record is saved or loaded only when
 * WallpaperCodec.isValid accepts it.
 */
package com.dalneno.videopaper.cache;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.corelib.config.PathConfig;
import com.dalneno.corelib.util.DigestUtil;
import com.dalneno.corelib.util.FileHelper;
import com.dalneno.videopaper.model.VideoInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoWallpaperStore extends AppPaths<VideoInfo> {

    /**
     * Returns false without writing when validation fails, and also when encoding or writing
     * throws; the path comes from unitId and sourceId, so a second save for the same pair targets
     * the same file.
     */
    public boolean saveWallpaper(VideoInfo w) {
        boolean result = false;
        if (isValid(w, true)) {
            String configPath = getConfigPath(w.unitId, w.sourceId);
            try {
                String wallpaperJSON = toJson(w).toString();
                String encodeContent = WallpaperCodec.encode(wallpaperJSON);
                result = FileHelper.writeFile(configPath, encodeContent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    /**
     * True if any one of the three files for the pair exists, so an incomplete set still counts as
     * present.
     */
    public boolean hasAnyFile(String unitId, String sourceId) {
        String sourcePath = getSourcePath(unitId, sourceId);
        String configPath = getConfigPath(unitId, sourceId);
        String wallpaperPath = getWallpaperPath(unitId, sourceId);
        boolean hasSource = FileHelper.exists(sourcePath);
        boolean hasConfig = FileHelper.exists(configPath);
        boolean hasWallpaper = FileHelper.exists(wallpaperPath);
        return (hasSource || hasConfig || hasWallpaper);
    }

    // Reads every file in the config directory and keeps the entries that decode and validate
    public List<VideoInfo> loadAll(Context context, int type, int mode) {
        // Stays null rather than empty when the directory is missing or empty or holds no entry
        // that decodes and validates, so callers must check for null.
        List<VideoInfo> result = null;
        // Only regular files are listed; each one is treated as an encoded record, and those that
        // fail to decode or validate are skipped.
        File[] folders = new File(getConfigDir()).listFiles(new WallpaperFileFilter(this));
        if (folders != null && folders.length > 0) {
            for (File folder : folders) {
                String contentJSON = FileHelper.readFile(folder.getAbsolutePath());
                VideoInfo w = parseEncoded(contentJSON, true);
                if (w != null) {
                    if (result == null) {
                        result = new ArrayList<VideoInfo>();
                    }
                    result.add(w);
                }
            }
        }
        return result;
    }

    @Override
    public String getSourceFileName(String unitId, String sourceId) {
        // Example: unitId 7 and sourceId 3 give 7_3, and the wallpaper name below gives
        // wallpaper_7_3.
        return unitId + "_" + sourceId;
    }

    @Override
    public String getWallpaperFileName(String unitId, String sourceId) {
        return "wallpaper_" + unitId + "_" + sourceId;
    }

    @Override
    public String getConfigFileName(String unitId, String sourceId) {
        // The config name is the DigestUtil MD5 of the same unitId_sourceId key used for the
        // source file name; it stays empty if UTF-8 encoding throws.
        String md5 = "";
        try {
            md5 = DigestUtil.md5((unitId + "_" + sourceId).getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return md5;
    }

    @Override
    public String getSourceDir() {
        return PathConfig.VIDEO_SOURCE_DIR;
    }

    @Override
    public String getWallpaperDir() {
        return PathConfig.VIDEO_WALLPAPER_DIR;
    }

    @Override
    public String getConfigDir() {
        // Every record's config file lives in this one directory, which loadAll scans as a whole.
        return PathConfig.UNIT_CONFIG_DIR;
    }

    public boolean fileExists(String groupId, String sourceId) {
        return FileHelper.fileExists(getSourcePath(groupId, sourceId));
    }

    /**
     * True only when the config file for the pair exists, decodes, parses and passes isValid.
     */
    public boolean canLoad(String groupId, String sourceId) {
        return parseEncoded(FileHelper.readFile(getConfigPath(groupId, sourceId)), true) != null;
    }

    /**
     * Returns null for null or empty input, for any exception while decoding or parsing, and for a
     * record that fails isValid.
     */
    public VideoInfo parseEncoded(String encodedJSON, boolean modeOfVideo) {
        VideoInfo result = null;
        if (!TextUtils.isEmpty(encodedJSON)) {
            try {
                String wallpaperJSON = WallpaperCodec.decode(encodedJSON);
                JSONObject JO = new JSONObject(wallpaperJSON);
                VideoInfo tmp = fromJson(JO);
                if (isValid(tmp, modeOfVideo)) {
                    result = tmp;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean isValid(VideoInfo w, boolean modeOfVideo) {
        if (w == null) {
            return false;
        }
        // The result depends on the wallpaper and source paths derived from the record's unitId
        // and sourceId.
        String wallpaperPath = getWallpaperPath(w.unitId, w.sourceId);
        String sourcePath = getSourcePath(w.unitId, w.sourceId);
        return WallpaperCodec.isValid(w, wallpaperPath, sourcePath);
    }

    public JSONObject toJson(VideoInfo w) {
        return WallpaperCodec.toJson(w);
    }

    public VideoInfo fromJson(JSONObject JO) {
        return WallpaperCodec.fromJson(JO);
    }
}
