/*
 * Holds the options for a native feed load: the target ID, a request type (default 2), whether
 * cached ads are accepted, and a viewable percent defaulting to 98.
 */
package nordaria.adloader;

public class FeedAdParams {
    public int viewablePercent = 98;
    /**
     * 待加载的广告ID
     */
    public String adId;
    public int requestType = 2;
    /**
     * 是否接受缓存
     */
    public boolean allowCache;


    public int getRequestType() {
        return requestType;
    }


    public boolean isAllowCache() {
        return allowCache;
    }

    public void setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
    }

}
