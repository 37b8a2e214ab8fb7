package com.dalneno.videopaper.widget.serias;

import com.dalneno.videopaper.model.VideoInfo;

import java.util.ArrayList;

/**
 * Per-position item data and UI state. Every index is a position in the item list.
 */
public interface GalleryData {
    /**
     * 更新数据集
     * @param items
     */
    public void setItems(ArrayList<VideoInfo> items);

    /**
     * 更新单个状态
     * @param index
     * @param state
     */
    public void setState(int index,GalleryView.ViewState state);

    /**
     * 获取一个item的状态
     * @param index
     * @return
     */
    public GalleryView.ViewState getState(int index);

    /**
     * 获取一个数据
     * @param index
     * @return
     */
    public GalleryEntry getEntry(int index);

    /**
     * 获取一个Item
     * @param index
     * @return
     */
    public VideoInfo getItem(int index);

    /**
     * 根据条件获取一个Entry
     * @param key
     * @return
     */
    public GalleryEntry findEntryByKey(String key);

    /**
     * 根据索引下载
     * @param index
     * @param identifier
     */
    public void startDownload(int index,String identifier);

    /**
     * Mutable state for one position. path is the local file or the stream URL, progress is the
     * last reported percent (0 to 100), and index is the item position.
     */
    public static class GalleryEntry {
        GalleryView.ViewState state;
        String path;
        int progress;
        int index;
        boolean available;
    }
}
