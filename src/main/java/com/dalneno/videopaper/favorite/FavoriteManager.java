package com.dalneno.videopaper.favorite;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.cache.SubscribedVideo;

import java.util.ArrayList;
import java.util.List;

/** The user's wallpaper list: the videos added with the detail page's subscribe button, kept in preferences. */
public class FavoriteManager {
    private static FavoriteManager instance;
    private final SharedPreferences prefs;
    private final List<SubscribedVideo> list = new ArrayList<SubscribedVideo>();

    private FavoriteManager(Context context) {
        prefs = context.getSharedPreferences("favorite_videos", Context.MODE_PRIVATE);
        String json = prefs.getString("list", null);
        if (json != null) {
            List<SubscribedVideo> saved = JSON.parseArray(json, SubscribedVideo.class);
            if (saved != null) list.addAll(saved);
        }
    }

    public static synchronized FavoriteManager getInstance() {
        if (instance == null) instance = new FavoriteManager(AppGlobals.getAppContext());
        return instance;
    }

    public synchronized List getList() {
        return new ArrayList<SubscribedVideo>(list);
    }

    public synchronized boolean contains(String videoId) {
        for (SubscribedVideo v : list) {
            if (v.videoId != null && v.videoId.equals(videoId)) return true;
        }
        return false;
    }

    /** False when the item is null or already in the list. */
    public synchronized boolean add(SubscribedVideo video) {
        if (video == null || contains(video.videoId)) return false;
        list.add(video);
        prefs.edit().putString("list", JSON.toJSONString(list)).apply();
        return true;
    }

    public synchronized void remove(String videoId) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).videoId != null && list.get(i).videoId.equals(videoId)) list.remove(i);
        }
        prefs.edit().putString("list", JSON.toJSONString(list)).apply();
    }

    /** The subscribe button's label for a video of the given type. */
    public static String getLabel(Context context, String videoId, int type) {
        if (getInstance().contains(videoId)) {
            return context.getString(R.string.favorite_label_added);
        }
        return context.getString(R.string.favorite_label_add);
    }
}
