package com.dalneno.videopaper.payment;

import com.dalneno.foregroundpaper.mainbundle.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The download addresses a purchase query handed out, one per bought resource.
 */
public class DownloadQueryResult {

    private List<DownloadInfo> downloadInfos = new ArrayList<>();

    /**
     * Null for a null result. The entries of a package come first, then the result's own
     * download address (if any) under its resource id.
     */
    public static DownloadQueryResult from(PayResult result) {
        if (result == null) {
            return null;
        }
        DownloadQueryResult query = new DownloadQueryResult();
        if (result.downloadInfos != null) {
            query.downloadInfos.addAll(result.downloadInfos);
        }
        if (result.downloadUrl != null && result.downloadUrl.length() > 0) {
            query.downloadInfos.add(new DownloadInfo(result.resId, result.downloadUrl));
        }
        return query;
    }

    public List<DownloadInfo> getDownloadInfos() {
        return downloadInfos;
    }
}
