/*
 * Describes the local wallpaper store. It offers list queries, lookups by id, name, tag, author,
 * category, key or URL, mutations, and per-id state checks such as favorite, downloaded or pinned.
 * Every method here returns null or false, or does nothing. Callers must therefore handle null
 * results and false flags. The protected static instance field is never assigned in this class.
 */
package nordaria.data;

import com.dalneno.corelib.bean.WallpaperItem;

import java.util.List;

public class LocalDataProvider {

    protected static LocalDataProvider instance;

    /**
     * 获取本地所有壁纸
     */
    public List<WallpaperItem> getAllItems() {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }

    /**
     * 获取最近使用壁纸
     */
    public List<WallpaperItem> getRecentItems() {
        return null;
    }

    /**
     * 根据recommendId获取本地壁纸信息
     */
    public WallpaperItem findById(String recommendId) {
        return null;
    }

    /**
     * 根据主题名称获取本地壁纸信息
     */
    public WallpaperItem findByName(String name) {
        return null;
    }

    /**
     * 根据Tag获取本地壁纸信息
     */
    public WallpaperItem findByTag(String tag) {
        return null;
    }

    /**
     * 根据作者获取本地壁纸
     */
    public WallpaperItem findByAuthor(String author) {
        return null;
    }

    /**
     * 根据壁纸类别获取本地壁纸
     */
    public WallpaperItem findByCategory(String category) {
        return null;
    }

    /**
     * Lookups by key or URL also return null for any input.
     */
    public WallpaperItem findByKey(String key) {
        return null;
    }

    public WallpaperItem findByUrl(String url) {
        return null;
    }

    /**
     * The add, remove and addAll methods report false without storing anything.
     */
    public boolean add(WallpaperItem item) {
        return false;
    }

    public boolean remove(WallpaperItem item) {
        return false;
    }

    public boolean addAll(List<WallpaperItem> items) {
        return false;
    }

    /**
     * 判断是否为本地data
     */
    public boolean isLocal(String id) {
        return false;
    }

    /**
     * 判断是否为已收藏
     */
    public boolean isFavorite(String id) {
        return false;
    }

    /**
     * 判断是否为已下载
     */
    public boolean isDownloaded(String id) {
        return false;
    }

    /**
     * 判断是否为正在播放
     */
    public boolean isPlaying(String id) {
        return false;
    }

    /**
     * 判断是否为已点赞
     */
    public boolean isLiked(String id) {
        return false;
    }


    /**
     * 判断是否已经被隐藏
     */
    public boolean isHidden(String id) {
        return false;
    }

    /**
     * 是否是选中
     */
    public boolean isSelected(String id) {
        return false;
    }

    /**
     * 是否被顶在最上方
     */
    public boolean isPinned(String id) {
        return false;
    }

    /**
     * The index is ignored, and the result is null for any page.
     */
    public List<WallpaperItem> getItemsPage(int index) {
        return null;
    }

    /**
     * update has no effect on any stored state.
     */
    public void update(WallpaperItem key) {
    }

    /**
     * Takes a video file name rather than an id, unlike the other state checks.
     */
    public boolean isLocked(String videoFileName) {
        return false;
    }
}
