/*
 * Turns WallpaperItem lists from SubscribeUserStore and WallpaperListPresenter into
 * DisplaySubscribeBean rows, each content row set to displayType 2. Some builders wrap the rows
 * with a video header at the front and a video footer at the end, and only when there is at least
 * one content row. getDiffList compares subscribed items with the local video list by videoId and
 * keeps those the local list lacks. Results are rebuilt on every call. Several methods return null
 * rather than an empty list when the store has no items.
 */
package com.dalneno.videopaper.model;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.loader.DisplaySubscribeBean;

import nordaria.common.CollectionUtils;
import nordaria.data.SubscribeUserStore;
import nordaria.media3.VideoCache;
import nordaria.presenter3.WallpaperListPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscribeListBuilder {

    /**
     * With isDetermineLocalVideocache true, a video item is kept only when VideoCache finds a
     * local file for its URL, id and identifier; otherwise every video item is kept. Items for
     * which isVideo is false are dropped either way.
     */
    private List<DisplaySubscribeBean> buildVideoList(boolean isDetermineLocalVideocache){

        List<DisplaySubscribeBean> subscribeVideoList = null;

        List<WallpaperItem> dataList = SubscribeUserStore.getInstance().getAllItems();

        // Gives null for an empty store. A store with items but no matching videos gives an empty,
        // non-null list instead.
        if(dataList == null || dataList.size() == 0){
            subscribeVideoList = null;
        }else{

            subscribeVideoList = new ArrayList<>();
            List<WallpaperItem> videoList = new ArrayList<>();
            for (WallpaperItem wallpaperItem : dataList) {
                if (wallpaperItem.isVideo()) {
                    if (isDetermineLocalVideocache){
                        if (VideoCache.hasLocalFile(wallpaperItem.videoUrl, wallpaperItem.videoId, wallpaperItem.identifier)){
                            videoList.add(wallpaperItem);
                        }
                    }else{
                        videoList.add(wallpaperItem);
                    }
                }
            }

            if(videoList != null && videoList.size() > 0){
                subscribeVideoList.add(DisplaySubscribeBean.createVideoHeader());

                ArrayList<DisplaySubscribeBean> footerItems = new ArrayList<>();

                for (int i = 0; i < videoList.size(); i++) {
                    WallpaperItem wallpaperItem = videoList.get(i);
                    DisplaySubscribeBean item = new DisplaySubscribeBean
                            (wallpaperItem);
                    item.displayType = 2;
                    subscribeVideoList.add(item);
                }

                subscribeVideoList.add(DisplaySubscribeBean.createVideoFooter(footerItems));

            }
        }

        return subscribeVideoList;

    }

    /**
     * Public form that keeps every video item without checking for a local cached file.
     */
    public List<DisplaySubscribeBean> getVideoList() {

        return buildVideoList(false);
    }


    /**
     * Keeps items for which isQQWXWallpaper, isWXCircleCover and isForeground are all false, with
     * no header or footer. It splits null and empty results the same way as buildVideoList.
     */
    private List<DisplaySubscribeBean> buildNonWallpaperList(){

        List<DisplaySubscribeBean> subscribeVideoList = null;

        List<WallpaperItem> dataList = SubscribeUserStore.getInstance().getAllItems();

        if(dataList == null || dataList.size() == 0){
            subscribeVideoList = null;
        }else{
            subscribeVideoList = new ArrayList<>();
            List<WallpaperItem> videoList = new ArrayList<>();

            for (WallpaperItem wallpaperItem : dataList) {

                if (!wallpaperItem.isQQWXWallpaper() && !wallpaperItem.isWXCircleCover() && !wallpaperItem.isForeground()) {
                    videoList.add(wallpaperItem);
                }
            }

            if(videoList.size() > 0){

                for (int i = 0; i < videoList.size(); i++) {
                    WallpaperItem wallpaperItem = videoList.get(i);
                    DisplaySubscribeBean item = new DisplaySubscribeBean
                            (wallpaperItem);
                    item.displayType = 2;
                    subscribeVideoList.add(item);

                }

            }
        }

        return subscribeVideoList;

    }


    private List<DisplaySubscribeBean> getLocalList(){

        // The presenter is built with a null argument and used here only to read its video list.
        WallpaperListPresenter wallpaperListPresenter = new WallpaperListPresenter(null);

        List<WallpaperItem> tempDataList = wallpaperListPresenter.getVideos();

        List<DisplaySubscribeBean> dataList;

        // Always returns a list, which is empty when the presenter gives none.
        dataList = new ArrayList<>();

        if(CollectionUtils.isNotEmpty(tempDataList)){
            for(int i=0;i < tempDataList.size();i++){
                WallpaperItem wallpaperItem = tempDataList.get(i);
                DisplaySubscribeBean item = new DisplaySubscribeBean
                        (wallpaperItem);
                item.displayType = 2;
                dataList.add(item);

            }
        }

        return dataList;
    }


    /**
     * Returns null when the filtered store list is null or empty. Otherwise it returns a possibly
     * empty list of items whose videoId is non-empty and absent from the local list. Example:
     * store ids a, b, c and local id b give a and c.
     */
    public List<DisplaySubscribeBean> getDiffList(){
        List<DisplaySubscribeBean> newList;

        List<DisplaySubscribeBean> nonWallpaperList = buildNonWallpaperList();

        if(CollectionUtils.isEmpty(nonWallpaperList)){
            newList = null;
        }else{
            List<DisplaySubscribeBean> localList = getLocalList();
            // Used as a set of local videoIds; only the keys are ever looked up.
            HashMap<String, String> dic = new HashMap<>();
            for(DisplaySubscribeBean item: localList){
                dic.put(item.videoId, item.videoId);
            }

            newList = new ArrayList<>();

            for(DisplaySubscribeBean nonWallpaperBean : nonWallpaperList){
                // Items with an empty videoId are dropped even when no local item shares it.
                if(!dic.containsKey(nonWallpaperBean.videoId) && CollectionUtils.isNotEmptyString(nonWallpaperBean.videoId)){
                    newList.add(nonWallpaperBean);
                }
            }
        }

        return newList;
    }

    public List<DisplaySubscribeBean> getListWithHeaderFooter(){
        List<DisplaySubscribeBean> newList = null;

        newList = getDiffList();

        // Header and footer are added only to a non-empty result, so null or empty passes through
        // unchanged.
        if (CollectionUtils.isNotEmpty(newList)){
            newList.add(0, DisplaySubscribeBean.createVideoHeader());
            newList.add(DisplaySubscribeBean.createVideoFooter(null));
        }

        return newList;
    }

    /**
     * When needLimit is true, keeps only the first limitCount local rows. Example: 7 local items
     * with limit 5 give header, 5 rows, footer, while 3 items give all 3. Never returns null. With
     * no local items, or a limitCount of 0, the list is empty and has no header or footer.
     */
    public List<DisplaySubscribeBean> getLimitedList(boolean needLimit, int limitCount){
        List<DisplaySubscribeBean> result = null;

        result = new ArrayList<>();

        List<DisplaySubscribeBean> localList = getLocalList();

        if (CollectionUtils.isNotEmpty(localList)){

            int end = localList.size();

            if (needLimit){
                end = localList.size() > limitCount ? limitCount : localList.size();
            }

            // subList is a view of localList; addAll copies its entries into result before the
            // header is inserted.
            List<DisplaySubscribeBean> temp = localList.subList(0, end);

            result.addAll(temp);
        }

        if (CollectionUtils.isNotEmpty(result)){
            result.add(0, DisplaySubscribeBean.createVideoHeader());
            result.add(DisplaySubscribeBean.createVideoFooter(null));
        }

        return result;
    }

    /**
     * Wraps the store's page of items for the given type, without header or footer. Returns null
     * when the store returns null or nothing.
     */
    public List<DisplaySubscribeBean> getListByType(int type){
        List<DisplaySubscribeBean> videoList = null;

        List<WallpaperItem> dataList = SubscribeUserStore.getInstance().getItemsPage(type);

        if(dataList == null || dataList.size() == 0){
            videoList = null;
        }else{

            videoList = new ArrayList<>();

            if(CollectionUtils.isNotEmpty(dataList)){

                for (int i = 0; i < dataList.size(); i++) {
                    WallpaperItem wallpaperItem = dataList.get(i);
                    DisplaySubscribeBean item = new DisplaySubscribeBean
                            (wallpaperItem);
                    item.displayType = 2;
                    videoList.add(item);

                }
            }
        }

        return videoList;
    }

    /**
     * Same as getListByType but built from the store's recent items, again with no header or
     * footer.
     */
    public List<DisplaySubscribeBean> getBucketList(){

        List<DisplaySubscribeBean> subscribeVideoList = null;

        List<WallpaperItem> dataList = SubscribeUserStore.getInstance().getRecentItems();

        if(dataList == null || dataList.size() == 0){
            subscribeVideoList = null;
        }else{

            subscribeVideoList = new ArrayList<>();

            if(CollectionUtils.isNotEmpty(dataList)){

                for (int i = 0; i < dataList.size(); i++) {
                    WallpaperItem wallpaperItem = dataList.get(i);
                    DisplaySubscribeBean item = new DisplaySubscribeBean
                            (wallpaperItem);
                    item.displayType = 2;
                    subscribeVideoList.add(item);

                }
            }
        }

        return subscribeVideoList;
    }
}
