/*
 * Starts background loads of a single resource by id and builds the local storage path for a
 * third-party resource.
 */
package com.dalneno.videopaper.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.corelib.common.AppPaths;
import com.dalneno.corelib.util.DigestUtil;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.presenter.LoadCallback;

import java.util.ArrayList;
import java.util.List;

public class ResourceLoader {

    public static void loadResourceById(Context context, String resourceId, LoadCallback callback) {
        // An empty or null id returns without calling the callback.
        if (TextUtils.isEmpty(resourceId)) {
            return;
        }
        // A non-numeric id throws NumberFormatException here, before any task is queued.
        long idLong = Long.parseLong(resourceId);
        List idList = new ArrayList();
        idList.add(Long.valueOf(idLong));
        ThreadUtils.execute(new ResourceLoadTask(context, idList, callback));
    }

    /**
     * 获取资源的缓存路径
     * @param resId
     * @return
     */
    public static String buildResPath(String resId) {
        // The digest is of a fixed string, so only the id varies: base directory, id, underscore,
        // digest.
        String keymd5 = DigestUtil.md5("videopaper20170512");
        return getThirdPartResBaseDir() + resId + "_" + keymd5;
    }

    /**
     * 获取资源的本地存储地址
     * @return
     */
    private static String getThirdPartResBaseDir() {
        return AppPaths.VIDEO_THIRD_PART_RES_BASE_DIR;
    }
}
