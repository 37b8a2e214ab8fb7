package com.dalneno.videopaper.activity.view;

import android.os.Handler;

import com.dian91.ad.AdvertSDKManager;

import java.util.List;

public class VideoPlayParams {

    public int level;
    public String from;
    public Handler handler;
    public long[] ids;
    public int[] extraIds;
    public int page;
    public int playMode;
    public String tag;
    public int index = 0;
    public int limit;
    public String title;
    public boolean autoPlay = false;
    public boolean muted = false;
    public long timeout;
    public int flags = 0;
    public boolean cancelable = false;

    public boolean showAd = false;
    public List<AdvertSDKManager.AdvertInfo> adList;

    private VideoPlayParams(Builder builder) {
        handler = builder.handler;
        ids = builder.ids;
        playMode = builder.playMode;
        tag = builder.tag;
        index = builder.index;
        limit = builder.limit;
        title = builder.title;
        autoPlay = builder.autoPlay;
        muted = builder.muted;
        timeout = builder.timeout;
        flags = builder.flags;
        cancelable = builder.cancelable;
        page = builder.page;
        adList = builder.adList;
        extraIds = builder.extraIds;
        showAd = builder.showAd;
        from = builder.from;
        level = builder.level;
    }

    public boolean hasIds() {
        return ids != null && ids.length > 0 && !(ids.length == 1 && ids[0] == 0);
    }

    public static class Builder {
        int level;
        String from;
        Handler handler;
        long[] ids;
        int page;
        int[] extraIds;
        int playMode;
        String tag;
        int index;
        int limit;
        String title;
        boolean autoPlay;
        boolean muted;
        long timeout;
        int flags = 0;
        boolean cancelable = false;

        boolean showAd = false;
        List<AdvertSDKManager.AdvertInfo> adList;

        public Builder setPage(int page) {
            this.page = page;
            return this;
        }

        public Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setIds(long[] ids) {
            this.ids = ids;
            return this;
        }

        public Builder setExtraIds(int[] extraIds) {
            this.extraIds = extraIds;
            return this;
        }

        public Builder setPlayMode(int playMode) {
            this.playMode = playMode;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setShowAd(boolean showAd) {
            this.showAd = showAd;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setAdList(List<AdvertSDKManager.AdvertInfo> adList) {
            this.adList = adList;
            return this;
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public Builder setLevel(int level){
            this.level = level;
            return this;
        }

        public VideoPlayParams build() {
            return new VideoPlayParams(this);
        }
    }
}
