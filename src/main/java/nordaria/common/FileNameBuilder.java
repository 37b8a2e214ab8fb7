/*
 * Builds and parses the strings that name downloaded files and identify download tasks. File names
 * join a sanitized name and key with "_", and task and download ids join fields with "|" in
 * five-part and three-part forms. Wallpaper and media checksums are MD5 hashes of selected bean
 * fields, and buildForwardTaskId combines these pieces for a MediaItem. Many public names are
 * aliases of one builder.
 */
package nordaria.common;

import android.text.TextUtils;

import android.content.Context;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.videopaper.loader.NativeHelper;

/**
 * Description: 下载任务的文件名与任务标识.
 * 任务标识 = 文件名|校验串|资源id|资源类型|是否免费(1/0); 解析时取回 [资源id, 资源类型, 是否免费].
 */
public class FileNameBuilder {

    public static final String SEPARATOR = "|";
    /**
     * split takes a regular expression, so the pipe must be escaped; an unescaped "|" would split
     * between every character.
     */
    private static final String SPLIT_REGEX = "\\|";

    // ---------------- 文件名 ----------------
    /** 资源名_标识, 其中不能出现在文件名里的字符换成"_" */
    public static String buildFileName(String name, String key) {
        return safe(name) + "_" + safe(key);
    }

    public static String buildName(String name, String key) {
        return buildFileName(name, key);
    }

    public static String build(String name, String key) {
        return buildFileName(name, key);
    }

    public static String buildUid(String name, String key) {
        return buildFileName(name, key);
    }

    public static String buildResourceName(String name, String key) {
        return buildFileName(name, key);
    }

    private static String safe(String s) {
        if (s == null) {
            // A null part becomes the literal text "null", so buildFileName(null, "k") gives
            // "null_k".
            return "null";
        }
        // Replaces \ / : * ? " < > | and any whitespace with "_": "My clip:1" gives "My_clip_1".
        // Because "|" is replaced, a name built here adds no extra separators to a task id.
        return s.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }

    // ---------------- 任务标识 ----------------
    public static String buildTaskId(String fileName, String resId, String checksum, int type, boolean free) {
        // Field order differs from parameter order, with checksum before resId: ("a_b", "42", "c",
        // 3, true) gives "a_b|c|42|3|1".
        return fileName + SEPARATOR + checksum + SEPARATOR + resId + SEPARATOR + type + SEPARATOR + (free ? "1" : "0");
    }

    public static String buildKey(String fileName, String resId, String checksum, int type, boolean free) {
        return buildTaskId(fileName, resId, checksum, type, free);
    }

    /**
     * @return [资源id, 资源类型, 是否免费], 不是任务标识时为null
     */
    public static String[] parseTaskInfo(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return null;
        }
        // Limit -1 keeps trailing empty fields, so the part count stays stable when the last
        // fields are empty.
        String[] parts = taskId.split(SPLIT_REGEX, -1);
        // Fewer than five parts means it is not a task id, so three-part ids from buildDownloadId
        // or buildResourceTaskId return null.
        if (parts.length < 5) {
            return null;
        }
        int n = parts.length;
        // Counting from the end keeps the three trailing fields right even if the file name holds
        // "|": "a_b|c|42|3|1" yields ["42", "3", "1"].
        return new String[]{parts[n - 3], parts[n - 2], parts[n - 1]};
    }

    public static String[] splitTaskInfo(String taskId) {
        return parseTaskInfo(taskId);
    }

    public static String[] splitDownloadInfo(String taskId) {
        return parseTaskInfo(taskId);
    }

    public static String[] parseParts(String taskId) {
        return parseTaskInfo(taskId);
    }

    public static String[] splitFields(String taskId) {
        return parseTaskInfo(taskId);
    }

    public static String[] parseTaskKey(String taskId) {
        return parseTaskInfo(taskId);
    }

    /** 下载管理里的记录标识: 名称|文件名|视频id */
    public static String buildDownloadId(String title, String fileName, String id) {
        // Three parts; parseIdentification splits them back, while parseTaskInfo rejects them.
        return title + SEPARATOR + fileName + SEPARATOR + id;
    }

    public static String buildIdentification(String tag, String name, String id) {
        return buildDownloadId(tag, name, id);
    }

    public static String[] parseIdentification(String identification) {
        if (TextUtils.isEmpty(identification)) {
            return null;
        }
        // Returns every piece with no check of the count.
        return identification.split(SPLIT_REGEX, -1);
    }

    // ---------------- 壁纸的校验串 ----------------
    private static String md5(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            // Each part, with null counted as empty, is followed by "#", so md5("a", null) hashes
            // "a##", and ("ab", "") differs from ("a", "b").
            sb.append(p == null ? "" : p).append('#');
        }
        return HashUtils.md5(sb.toString());
    }

    public static String getStaticMd5(WallpaperStaticBean bean) {
        // Hashes title and thumbUrl, as the other two wallpaper variants do, so beans with equal
        // fields share a checksum.
        return md5(bean.title, bean.thumbUrl);
    }

    public static String buildFileKey(WallpaperStaticBean bean) {
        return getStaticMd5(bean);
    }

    public static String getQQWechatMd5(WallpaperQQWechatBean bean) {
        return md5(bean.title, bean.thumbUrl);
    }

    public static String buildSuffix(WallpaperQQWechatBean bean) {
        return getQQWechatMd5(bean);
    }

    public static String getWXCircleMd5(WallpaperWXCircleCoverBean bean) {
        return md5(bean.title, bean.thumbUrl);
    }

    public static String getFileName(WallpaperWXCircleCoverBean bean) {
        return getWXCircleMd5(bean);
    }

    /** 资源文件名, 同NativeHelper.getResourceName: 资源id加扩展名 */
    public static String getResourceName(String resId, int type) {
        return NativeHelper.getResourceName(resId, type);
    }

    public static String buildVideoFileName(String resId, String title) {
        // The arguments go in as resId then title, so the result is "resId_title".
        return buildFileName(resId, title);
    }

    public static String buildResourceTaskId(String checksum, String fileName, String resId) {
        // Only three parts, in fileName|checksum|resId order, so parseTaskInfo returns null for
        // it.
        return fileName + SEPARATOR + checksum + SEPARATOR + resId;
    }

    /** 下载任务附带的统计信息: 来源与资源id */
    public static java.util.HashMap<String, String> buildAdditionInfoMap(int startFrom, String resId) {
        java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
        // startFrom is stored as decimal text.
        map.put("startFrom", String.valueOf(startFrom));
        map.put("resId", resId);
        return map;
    }

    public static java.util.HashMap<String, String> buildAdditionInfo(int startFrom, String resId) {
        return buildAdditionInfoMap(startFrom, resId);
    }

    // ---------------- 视频/前景资源 ----------------
    /** 名称|文件名|资源id, 见buildDownloadId */
    public static String buildTaskId(String title, String fileName, String id) {
        // This String overload builds a three-part download id, unlike the five-part task id
        // overloads.
        return buildDownloadId(title, fileName, id);
    }

    public static String getName(MediaItem item) {
        return item.title;
    }

    /** 下载记录标识的第一段, 同getName: 名称, 使之与详情页的buildTaskId相同 */
    public static String getResourceType(MediaItem item) {
        return getName(item);
    }

    public static String getMediaMd5(MediaItem item) {
        // Checksum over resId and downloadUrl; getForegroundMd5 also includes resName, so the two
        // differ for the same item.
        return md5(item.resId, item.downloadUrl);
    }

    public static String getForegroundMd5(MediaItem item) {
        return md5(item.resId, item.resName, item.downloadUrl);
    }

    /** 交给宿主转发下载的任务标识 */
    public static String buildForwardTaskId(Context context, MediaItem item, int type) {
        // The file name is the sanitized "resId_resName", the checksum comes from getMediaMd5 and
        // the free flag from the item.
        return buildTaskId(buildUid(item.resId, item.resName), item.resId, getMediaMd5(item), type, item.free);
    }

    public static String buildTaskId(Context context, MediaItem item, int type) {
        return buildForwardTaskId(context, item, type);
    }
}
