/*
 * Carries the arguments for opening video playback and is built through the nested Builder. The
 * Builder keeps each value once, and many of its setters are aliases that write the same field,
 * such as setStart, setStartIndex and setIndex. The private constructor copies the builder's
 * values and then mirrors several of them into a second set of fields under other names. Each
 * mirrored pair starts out equal, but both fields are public and writable, so a later assignment
 * to one leaves the other unchanged. wallpaperPlayState and loadArgs have no builder setter and
 * stay false unless assigned directly.
 */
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
    /**
     * The initializer is overwritten in the constructor by the builder's index, which also
     * defaults to 0.
     */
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

    // The same values under the names the detail screen reads them by.
    public Handler callbackHandler;
    public long[] videoIds;
    public int initialIndex;
    public int pageIndex;
    public int[] loadType;
    public List<AdvertSDKManager.AdvertInfo> loadExtra;
    public String targetVideoId;
    public int fromType;
    public int type;
    public int dataType;
    public String keywords;
    public boolean isRecommend;
    public boolean openCommentInAdvance;
    public long commentId;
    public String topicName;
    public boolean skipLoadingView;
    public int authorizeType;
    public boolean wallpaperPlayState;
    public boolean loadArgs;

    /**
     * Arrays and the ad list are assigned, not copied, so the params object and the builder share
     * them, and changes to an array show through both.
     */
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
        // These mirrors read fields set above rather than the builder, so they must stay after
        // those assignments; moved earlier, they would copy nulls and zeros.
        callbackHandler = handler;
        videoIds = ids;
        initialIndex = index;
        pageIndex = page;
        loadType = extraIds;
        loadExtra = adList;
        // Because title feeds topicName, a value given through setTitle, setTopicName or setUrl
        // arrives here.
        topicName = title;
        targetVideoId = builder.startResId;
        // The chained assignment gives fromType and type the same builder value, whether it came
        // from setFromType or setType.
        fromType = type = builder.fromType;
        dataType = builder.dataType;
        keywords = builder.keywords;
        // isRecommend takes externalSource, which setPlaylist also writes.
        isRecommend = builder.externalSource;
        openCommentInAdvance = builder.showComment;
        commentId = builder.commentId;
        // skipLoadingView is driven by the builder's single flag.
        skipLoadingView = builder.single;
        authorizeType = builder.authorizeType;
    }

    /**
     * True only for a non-null, non-empty array that is not exactly {0}: null, {} and {0} give
     * false, while {7} and {0, 5} give true.
     */
    public boolean hasIds() {
        return ids != null && ids.length > 0 && !(ids.length == 1 && ids[0] == 0);
    }

    public boolean hasVideoIds() {
        return hasIds();
    }

    /**
     * Setters return the builder for chaining, and a later call overwrites an earlier one even
     * through an alias: setStart(3) followed by setStartIndex(5) leaves index 5.
     */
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
        String startResId;
        int fromType;
        int dataType;
        String keywords;
        boolean externalSource;
        boolean showComment;
        long commentId;
        boolean single;
        int authorizeType;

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

        /**
         * Alias for setHandler; the handler later also appears as callbackHandler.
         */
        public Builder setFinishHandler(Handler handler) {
            return setHandler(handler);
        }

        public Builder setVideoIds(long[] ids) {
            return setIds(ids);
        }

        public Builder setStartIndex(int index) {
            return setIndex(index);
        }

        public Builder setStart(int index) {
            return setIndex(index);
        }

        public Builder setPageIndex(int page) {
            return setPage(page);
        }

        public Builder setCount(int count) {
            return setLimit(count);
        }

        /**
         * Writes extraIds, the same field as setFilters, which the params expose as both extraIds
         * and loadType.
         */
        public Builder setVideoIdTypes(int[] idTypes) {
            return setExtraIds(idTypes);
        }

        /**
         * Same target as setVideoIdTypes, so whichever of the two runs last wins.
         */
        public Builder setFilters(int[] filters) {
            return setExtraIds(filters);
        }

        public Builder setAdditionalAds(List<AdvertSDKManager.AdvertInfo> adList) {
            return setAdList(adList);
        }

        public Builder setTopicName(String topicName) {
            return setTitle(topicName);
        }

        /**
         * Stores the topic as title, so it ends up in both title and topicName.
         */
        public Builder setUrl(String topic) {
            return setTitle(topic);
        }

        public Builder setStartResId(String startResId) {
            this.startResId = startResId;
            return this;
        }

        public Builder setFromType(int fromType) {
            this.fromType = fromType;
            return this;
        }

        public Builder setType(int type) {
            return setFromType(type);
        }

        public Builder setDataType(int dataType) {
            this.dataType = dataType;
            return this;
        }

        /**
         * Alias for setDataType.
         */
        public Builder setScene(int scene) {
            return setDataType(scene);
        }

        public Builder setKeywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public Builder setExternalSource(boolean externalSource) {
            this.externalSource = externalSource;
            return this;
        }

        /**
         * Alias for setExternalSource, later exposed as isRecommend.
         */
        public Builder setPlaylist(boolean playlist) {
            return setExternalSource(playlist);
        }

        public Builder setShowComment(boolean showComment) {
            this.showComment = showComment;
            return this;
        }

        public Builder setCommentId(long commentId) {
            this.commentId = commentId;
            return this;
        }

        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public Builder setAuthorizeType(int authorizeType) {
            this.authorizeType = authorizeType;
            return this;
        }

        /**
         * Can be called repeatedly; each call makes a new params object that shares the builder's
         * current array and list references.
         */
        public VideoPlayParams build() {
            return new VideoPlayParams(this);
        }
    }
}
