/*
 * Saves a series with its episode list as JSON and reads it back. toJson writes the series fields,
 * plus five fields per episode (id, identifier, title, download URL, cover) in a Videos array.
 * fromJson rebuilds VideoInfo objects from just those five keys, so every other episode field
 * comes back at its default. basePath is never written, so whoever reads a series must set the
 * folder afterwards.
 */
package com.dalneno.videopaper.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A series of videos (episodes) and, once downloaded, the folder its episodes lie in.
 */
public class SeriesInfo implements Serializable {
    public String id;
    public String title;
    public String description;
    public String coverUrl;
    /** The folder of the downloaded episodes, ending with '/'. */
    public String basePath;
    public List<VideoInfo> videos = new ArrayList<>();

    /**
     * Episodes are written in list order; a null videos list still produces a Videos key holding
     * an empty array.
     */
    public static JSONObject toJson(SeriesInfo series) {
        JSONObject json = new JSONObject();
        try {
            json.put("Id", series.id);
            json.put("Title", series.title);
            json.put("Description", series.description);
            json.put("CoverUrl", series.coverUrl);
            JSONArray array = new JSONArray();
            if (series.videos != null) {
                for (VideoInfo video : series.videos) {
                    JSONObject v = new JSONObject();
                    v.put("Id", video.id);
                    v.put("Identifier", video.identifier);
                    v.put("Title", video.title);
                    v.put("DownloadUrl", video.downloadUrl);
                    v.put("CoverUrl", video.coverUrl);
                    array.put(v);
                }
            }
            json.put("Videos", array);
        } catch (Exception e) {
            // JSONObject.put only fails on non-finite numbers
        }
        return json;
    }

    /**
     * null for a null object; basePath is left for the caller.
     */
    public static SeriesInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        SeriesInfo series = new SeriesInfo();
        series.id = json.optString("Id", null);
        series.title = json.optString("Title", null);
        series.description = json.optString("Description", null);
        series.coverUrl = json.optString("CoverUrl", null);
        // A missing or non-array Videos value leaves videos as the empty list from the field
        // initialiser, never null.
        JSONArray array = json.optJSONArray("Videos");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject v = array.optJSONObject(i);
                // Array entries that are not objects are skipped, so the episode count can be
                // smaller than the array length.
                if (v == null) {
                    continue;
                }
                VideoInfo video = new VideoInfo();
                // optLong gives 0 when Id is missing or not a number.
                video.id = v.optLong("Id");
                video.identifier = v.optString("Identifier", null);
                video.title = v.optString("Title", null);
                video.downloadUrl = v.optString("DownloadUrl", null);
                video.coverUrl = v.optString("CoverUrl", null);
                series.videos.add(video);
            }
        }
        return series;
    }
}
