/*
 * Holds one download task's fixed description, set once in the constructor, beside mutable state
 * that DownloadManager and its worker threads change while fetching. The state codes travel in
 * broadcasts and are turned into listener calls by DownloadPresenter. The getters hand out the
 * live extra info map and the live sub task list.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One download task: what to fetch (url), where to put it (savedDir/savedName), how it is shown
 * (title, icon) and where it stands (state, progress). A task may carry sub tasks that are fetched
 * with it (a video with its cover, for example).
 */
public class BaseDownloadInfo implements Serializable {

    /**
     * These codes travel as the broadcast's state extra and are compared by value only.
     */
    public static final int STATE_DOWNLOADING = 0;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_CANCEL = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_WAITING = 4;
    public static final int STATE_NONE = 6;
    public static final int STATE_FAILED = 7;
    public static final int STATE_START = 8;

    /**
     * The identification is the key under which DownloadManager queues the task, and each
     * broadcast carries it.
     */
    private final String identification;
    private final int fileType;
    private final String downloadUrl;
    private final String title;
    private final String savedDir;
    private final String savedName;
    private final String iconPath;
    /**
     * Stays STATE_NONE until initState or a download manager sets it.
     */
    private int state = STATE_NONE;
    /** Percent done, 0..100. */
    public int progress;
    /**
     * Set by each fetch to the size in bytes of the whole file, including any part already
     * downloaded, or to -1 when the server sends no length.
     */
    public long totalSize;
    private long beginTime;
    private String disId;
    private int disSp;
    private boolean noNotification;
    private boolean isSilent;
    private HashMap<String, String> additionInfo = new HashMap<String, String>();
    private List<BaseDownloadInfo> subDownloadInfos = new ArrayList<BaseDownloadInfo>();

    public BaseDownloadInfo(String identification, int fileType, String downloadUrl, String title,
                            String savedDir, String savedName, String iconPath) {
        this.identification = identification;
        this.fileType = fileType;
        this.downloadUrl = downloadUrl;
        this.title = title;
        this.savedDir = savedDir;
        this.savedName = savedName;
        this.iconPath = iconPath;
    }

    public String getIdentification() {
        return identification;
    }

    public int getFileType() {
        return fileType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSavedDir() {
        return savedDir;
    }

    public String getSavedName() {
        return savedName;
    }

    public String getIconPath() {
        return iconPath;
    }

    /** Where the finished file lies. */
    public String getFilePath() {
        // For savedDir "/sdcard/dl" and savedName "a.apk" this is "/sdcard/dl/a.apk"; the partial
        // file sits beside it with ".temp" added.
        return new File(savedDir, savedName).getAbsolutePath();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** A task whose file is already on disk starts as finished, any other as new. */
    public void initState(Context context) {
        // Only the file's existence is checked, not its size, so any file already at the path
        // counts as finished with progress 100.
        state = new File(getFilePath()).exists() ? STATE_FINISHED : STATE_NONE;
        progress = state == STATE_FINISHED ? 100 : 0;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Context context, long beginTime) {
        this.beginTime = beginTime;
    }

    public String getDisId() {
        return disId;
    }

    public void setDisId(String disId) {
        this.disId = disId;
    }

    public int getDisSp() {
        return disSp;
    }

    public void setDisSp(int disSp) {
        this.disSp = disSp;
    }

    public boolean isNoNotification() {
        return noNotification;
    }

    public void setNoNotification() {
        noNotification = true;
    }

    public HashMap<String, String> getAdditionInfo() {
        return additionInfo;
    }

    public void setAdditionInfo(Map<String, String> info) {
        // The map is copied, so later changes to the caller's map do not reach the task; null
        // leaves an empty map.
        additionInfo = info == null ? new HashMap<String, String>() : new HashMap<String, String>(info);
    }

    /** Extra info as a JSON object text; each of its fields becomes an entry. */
    public void setAdditionInfo(String json) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into text, so {"a":1} becomes "a" -> "1".
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            // Text that does not parse as a JSON object is kept whole under the single key
            // "extra".
            map.put("extra", json);
        }
        // The new map replaces the old one; nothing is merged.
        additionInfo = map;
    }

    public List<BaseDownloadInfo> getSubBaseDownloadInfoS() {
        return subDownloadInfos;
    }

    public void setSubBaseDownloadInfoS(List<BaseDownloadInfo> subs) {
        // The given list is kept as it is, not copied, so it is shared with the caller.
        subDownloadInfos = subs == null ? new ArrayList<BaseDownloadInfo>() : subs;
    }

    /** Whether the task is a silent (background) download. */
    public boolean getIsSilent() {
        return isSilent;
    }

    public void setIsSilent(boolean isSilent) {
        this.isSilent = isSilent;
    }

    /** Deletes the files of the sub tasks. */
    public void deleteFileList() {
        for (BaseDownloadInfo sub : subDownloadInfos) {
            // The result of delete is ignored, and the main task's own file is left in place.
            new File(sub.getFilePath()).delete();
        }
    }

    public void initSubDownloadInfoList() {
        if (subDownloadInfos == null) {
            subDownloadInfos = new ArrayList<BaseDownloadInfo>();
        }
    }
}
