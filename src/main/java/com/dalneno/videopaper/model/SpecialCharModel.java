/*
 * Builds the list of special characters for display from rule packages on disk. The package is
 * either downloaded from a URL held in AppPreferences or taken from a bundled asset, which is used
 * when no URL is set or the download yields nothing. Each package unzips to a JSON manifest named
 * rule that lists rule files. Every rule file adds one group header item and then one item for
 * each U+ hex code it contains. getCharItems fills cachedChars and charNames, which
 * getCharItemsByName and getSelectedChars then read. A download blocks the calling thread until a
 * broadcast receiver, matched by task id, signals an end state through a shared lock, or until
 * three minutes pass.
 */
package com.dalneno.videopaper.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.dalneno.videopaper.adapter.SpecialCharAdapter;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.util.ZipUtil;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

import nordaria.common.FileUtil;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.media4.Md5Util;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialCharModel implements SpecialCharSource{

    private static class CharRuleManifest{
        /**
         * Compared by isUpToDate against the version stored in AppPreferences.
         */
        int version;
        CharRuleFile[] files;
    }

    private static class CharRuleFile{
        /**
         * name becomes the group header; path is the unzip directory plus the relative path given
         * in the manifest.
         */
        String name;
        String path;
    }

    /**
     * Holds the result of the last successful getCharItems call; it is null before that and after
     * clearCache, and getCharItemsByName reloads it when null.
     */
    private List<SpecialCharAdapter.SpecialCharItem> cachedChars;

    private Context context;

    /**
     * Guards downloadFinished and the wait in downloadRule; the receiver sets the flag and calls
     * notifyAll while holding it.
     */
    private Object lock = new Object();
    /**
     * Id of the download currently awaited; it is volatile because the receiver reads it outside
     * the lock on another thread.
     */
    private volatile String pendingTaskId  = "";
    private boolean downloadFinished = false;
    /**
     * Group names in load order; parseRule appends to this list, so a full reload clears it first
     * to avoid duplicates.
     */
    private ArrayList<String> charNames = new ArrayList<>();
    /**
     * Set by the constructor, and set again by downloadRule after clearCache has nulled it.
     */
    DownloadStateReceiver stateReceiver = null;
    private String defaultDir;
    private String onlineDir;

    /**
     * Both directories end in a separator, so file names can be appended directly.
     */
    public SpecialCharModel(Context context) {
        this.defaultDir = AppConfig.getRootPath()+ "default_special_char/";
        this.onlineDir =  AppConfig.getRootPath() + "online_special_char/";
        this.context = context;
        registerStateReceiver(context);
    }

    @Override
    public void clearCache() {
        // Drops cached items and unregisters the receiver. A later download registers it again.
        cachedChars = null;
        charNames.clear();
        unregisterStateReceiver(context);
    }

    @Override
    public List<String> getSelectedChars() {
        // Loads only when no group names are held yet.
        return loadCharNamesIfEmpty();
    }

    @Override
    public List<SpecialCharAdapter.SpecialCharItem> getCharItemsByName(List<String> filterNames) {
        // A null cache triggers a full load; if that load fails, cachedChars stays null and
        // filterByNames returns null.
        if(cachedChars == null){
            getCharItems();
        }

        return filterByNames(cachedChars,filterNames);
    }

    @Override
    public List<SpecialCharAdapter.SpecialCharItem> getCharItems() {
        List<SpecialCharAdapter.SpecialCharItem> chars;
        try {
            // Cleared first because parseRule appends group names on every load.
            charNames.clear();

            // 1. 优先加载在线规则
            chars = loadOnlineChars();
            // Only a successful load replaces the cache; after an exception the previous cache
            // stays in place and null is returned.
            cachedChars = chars;
        } catch (Exception e) {
            ErrorLogger.logError(e);
            chars = null;
        }

        return chars;
    }

    /**
     * 加载在线规则，未配置下载地址时改用默认字符
     */
    private List<SpecialCharAdapter.SpecialCharItem> loadOnlineChars(){
        String ruleDir = this.onlineDir;
        String ruleRuleFilePath = ruleDir + "rule";
        File ruleFile = new File(ruleRuleFilePath);
        List<SpecialCharAdapter.SpecialCharItem> charItems = null;

        // 判断是否已经下载
        String localManifestName = "online_sc.b";
        // zipPath is both the download target and the source for unzip.
        String zipPath = ruleDir + localManifestName;
        // The manifest is missing, so the package must be unzipped, and downloaded first if the
        // zip is not on disk either.
        if (!ruleFile.exists()) {
            boolean isDLExits = new File(zipPath).exists();
            if (!isDLExits) {
                // 判断是否配置下载url
                String downloadUrl = AppPreferences.getInstance().getSpecialCharDownloadUrl();
                if (TextUtils.isEmpty(downloadUrl)) {
                    charItems = loadDefaultChars();
                    return charItems;
                }

                // Returns after the download finishes or three minutes pass. With no package the
                // bundled default set is used.
                downloadRule(downloadUrl, localManifestName, ruleDir);
                if (!new File(zipPath).exists()) {
                    return loadDefaultChars();
                }
            }
            // Reached only when the zip exists, either already present or just downloaded;
            // unzipping it puts the manifest and rule files in ruleDir.
            ZipUtil.unzip(zipPath, ruleDir, false);
        }

        // 解析Manifest
        String content = FileUtil.readFile(ruleRuleFilePath);
        CharRuleManifest manifest = parseManifest(content, ruleDir);
        // A null manifest, or one with no usable files, falls through, and the method returns null
        // without trying the default set.
        if (manifest != null && manifest.files != null && manifest.files.length > 0) {
            // 比较是否下载过指定版本，进行升级
            boolean uptoDated = isUpToDate(manifest);

            // An upgrade needs a URL; without one, the bundled default set is returned in place of
            // the stale online one.
            if (!uptoDated) {
                // 需要升级
                // 判断是否配置下载url
                String downloadUrl = AppPreferences.getInstance().getSpecialCharDownloadUrl();
                if (TextUtils.isEmpty(downloadUrl)) {
                    charItems = loadDefaultChars();
                    return charItems;
                }
                downloadRule(downloadUrl, localManifestName, ruleDir);
                // downloadRule deletes the old zip before fetching, so this unzip reads the newly
                // downloaded file.
                ZipUtil.unzip(zipPath, ruleDir, false);
            }

            //============ 检测文件是否都存在 ========================================
            if(!allFilesExist(manifest.files)){
                // 文件可能已经被删除，重新解压
                ZipUtil.unzip(zipPath, ruleDir, false);

                // 重新解析Manifest
                manifest = parseManifest(content, ruleDir);
            }
            //=======================================================================

            if (manifest.files != null && manifest.files.length > 0) {
                // Items and group names build up across all rule files in manifest order, so each
                // group's characters follow its header directly.
                ArrayList<SpecialCharAdapter.SpecialCharItem> items = new ArrayList<>();
                for (int i = 0; i < manifest.files.length; i++) {
                    // 解析规则
                    parseRule(items, manifest.files[i],charNames);
                }
                charItems = items;
            }
        }

        return charItems;
    }

    /**
     * Follows the same steps as the online path but uses the bundled asset, with no version check
     * and no download; it returns null if the manifest cannot be parsed or lists no files.
     */
    private List<SpecialCharAdapter.SpecialCharItem> loadDefaultChars(){
        String ruleDir = this.defaultDir;
        String ruleRuleFilePath = ruleDir + "rule";
        File ruleFile = new File(ruleRuleFilePath);
        List<SpecialCharAdapter.SpecialCharItem> charItems = null;

        String zipPath = ruleDir + "default_sc.b";
        if (!ruleFile.exists()) {
            // 解压默认的规则包
            unpackDefaultRule();
        }

        String content = FileUtil.readFile(ruleRuleFilePath);
        CharRuleManifest manifest = parseManifest(content, ruleDir);
        if (manifest != null && manifest.files != null && manifest.files.length > 0) {

            //============ 检测文件是否都存在 ========================================
            if(!allFilesExist(manifest.files)){
                // 文件可能已经被删除，重新解压
                ZipUtil.unzip(zipPath, ruleDir, false);

                // 重新解析Manifest
                manifest = parseManifest(content, ruleDir);
            }
            //=======================================================================

            if (manifest.files != null && manifest.files.length > 0) {
                ArrayList<SpecialCharAdapter.SpecialCharItem> items = new ArrayList<>();
                for (int i = 0; i < manifest.files.length; i++) {
                    // 解析规则
                    parseRule(items, manifest.files[i],charNames);
                }
                charItems = items;

                Log.d("NicknameSpecialModel", "get default char");
            }
        }
        return charItems;
    }

    /**
     * 解析规则文件，将分组名及其中的字符加入列表
     */
    public static void parseRule(ArrayList<SpecialCharAdapter.SpecialCharItem> finalChars, CharRuleFile file, ArrayList<String> charNames) {

        // add group name
        SpecialCharAdapter.SpecialCharItem groupName = new SpecialCharAdapter.SpecialCharItem();
        // Type 1 marks a group header and type 0 marks a character; filterByNames relies on this
        // split.
        groupName.name = file.name;
        // 1 表示分组名
        groupName.type = 1;
        finalChars.add(groupName);

        // The group name is recorded even when the rule file is empty or missing, so its header
        // appears with no characters.
        charNames.add(file.name);

        String content = FileUtil.readFile(file.path);
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // 去掉所有空格
        content = stripSpaces(content);

        // 预先读取常用的数据
        int end = content.length();
        int start, offset;
        // UTF-32 大端编码，前 4 个字节为固定前缀
        byte[] filter = {0, 0, -2, -1, 0, 0, 0, 0};
        // Holds four hex strings of up to two digits each, most significant first, filled from the
        // right by fillHexPairs.
        String[] indexes = new String[4];

        // 遍历所有 Unicode 编码片断
        for (int from = 0; from < content.length(); ) {

            // 查找 U+ 后的第一个十六进制位
            start = findCodeStart(from, content, end);

            // 若后面已不够 4 个位了，则到此结束
            if (start + 4 > end) {
                // Needs at least four characters after the U+.
                break;
            }

            // 查找后面的 U+，读取这两点间的十六进制位
            from = offset = findCodeEnd(start, content, end);

            if (offset > end) {
                break;
            }

            // 防止位的数据小于 4 或大于 8
            int length = offset - start;

            // Trace for content U+1F600U+2605: start 2, offset 7, length 5, pairs 00,1,F6,00 give
            // code point 1F600. from then moves to 7, and start 9 with offset 13 (end) gives
            // length 4 and code point 2605. A skipped segment still moves forward because from was
            // already set to offset.
            if (length < 4 || length > 8) {
                continue;
            }

            // 补前导 0
            fillHexPairs(content, start, offset, indexes);

            SpecialCharAdapter.SpecialCharItem item = new SpecialCharAdapter.SpecialCharItem();

            try {
                // Each pair becomes one byte of the big-endian code point in filter[4..7]; a value
                // above 127, such as F6 (246), casts to -10, which keeps the bit pattern 0xF6.
                filter[4] = (byte) Integer.valueOf(indexes[0], 16).intValue();
                filter[5] = (byte) Integer.valueOf(indexes[1], 16).intValue();
                filter[6] = (byte) Integer.valueOf(indexes[2], 16).intValue();
                filter[7] = (byte) Integer.valueOf(indexes[3], 16).intValue();
                // A non-hex digit throws above. The item is then skipped.
                item.name = new String(filter, 0, 8, "UTF-32");
            } catch (Exception e) {
                ErrorLogger.logError(e);
                continue;
            }
            // 0 表示字符
            item.type = 0;
            finalChars.add(item);

            // start + length equals offset, so scanning resumes at the next U+.
            from = start + length;
        }
    }

    /**
     * Splits the digits between start and offset into pairs from the right end, so an odd count
     * leaves a single digit in the highest used slot and unused leading slots become 00; for
     * example, 2605 gives 00,00,26,05.
     */
    private static void fillHexPairs(String content, int start, int offset, String[] indexes) {

        for (int i = indexes.length - 1; i >= 0; --i) {

            if (offset - start < 2) {

                if (offset - start < 1) {
                    // 后面已没有数字，什么也不用读了
                    // 剩下的补 0
                    indexes[i] = "00";
                } else {
                    // 后面只有 1 个字，全读到 indexes[i] 中
                    indexes[i] = content.substring(offset - 1, offset);
                }
            } else {
                // 读两个字到 indexes[i] 中
                indexes[i] = content.substring(offset - 2, offset);
            }

            offset -= 2;
        }

    }

    /**
     * Returns the index just after the first U+ at or after from, or end if there is none, which
     * makes the caller's start + 4 > end test stop the scan.
     */
    private static int findCodeStart(int from, String content, int end) {

        int start = end;

        for (int i = from; i < end - 1; ++i) {

            if (content.charAt(i) == 'U' && content.charAt(i + 1) == '+') {
                start = i + 2;
                break;
            }
        }

        return start;
    }

    /**
     * Returns the index of the next U+ at or after from, or end if there is none, marking where
     * the current hex run stops.
     */
    private static int findCodeEnd(int from, String content, int end) {

        int offset = end;

        for (int i = from; i < end - 1; ++i) {
            if (content.charAt(i) == 'U' && content.charAt(i + 1) == '+') {
                offset = i;
                break;
            }
        }

        return offset;
    }

    /**
     * Removes all whitespace, including tabs and line breaks.
     */
    private static String stripSpaces(String content) {

        // Stripping whitespace first lets codes be separated by spaces or line breaks; U+2605
        // U+2606 scans the same as U+2605U+2606.
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < content.length(); ++i) {

            char c = content.charAt(i);

            if (!Character.isWhitespace(c)) {
                // 追加到缓存区
                builder.append(c);
            }
        }

        return builder.toString();
    }

    /**
     * Returns null when content is not JSON, has no fileList array, or any entry throws while
     * being read; entries whose path resolves outside unzipDir are dropped, and version defaults
     * to 0 when absent.
     */
    private CharRuleManifest parseManifest(String content, final String unzipDir){

        CharRuleManifest manifest = null;
        CharRuleManifest parsed = new CharRuleManifest();
        try{
            JSONObject jsonObjAll = new JSONObject(content);
            JSONArray fileList = jsonObjAll.getJSONArray("fileList");
            parsed.version = jsonObjAll.optInt("version");
            if (fileList != null) {
                File baseDir = new File(unzipDir);
                ArrayList<CharRuleFile> ruleFiles = new ArrayList<>();
                for (int i=0; i<fileList.length(); i++) {
                    JSONObject jsonObj = fileList.optJSONObject(i);
                    CharRuleFile file = new CharRuleFile();
                    // The path is joined as a plain string, so it is meant to be relative;
                    // isInsideDir then drops paths such as ../x that leave unzipDir.
                    file.path = unzipDir+jsonObj.optString("path");
                    file.name = jsonObj.optString("name");
                    if (!isInsideDir(baseDir, new File(file.path))) {
                        continue;
                    }
                    ruleFiles.add(file);
                }
                parsed.files = ruleFiles.toArray(new CharRuleFile[0]);
                manifest = parsed;
            }
        }catch (Exception e){
            ErrorLogger.logError(e);
        }
        return manifest;
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links; the trailing separator keeps
     * a sibling such as /data/rules2/a from matching the base /data/rules. An IOException here
     * reaches parseManifest's catch and makes the whole manifest null.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * For example, stored 2 with manifest 2 or 3 counts as current, while manifest 1 with stored 2
     * triggers a new download.
     */
    private boolean isUpToDate(CharRuleManifest manifest){
        int localVer = AppPreferences.getInstance().getSpecialCharVersion();
        if(manifest.version >= localVer){
            return true;
        }
        return false;
    }

    /**
     * Entries with an empty path are not checked and count as present.
     */
    private boolean allFilesExist(CharRuleFile[] files){
        for(int i=0;i<files.length;i++){
            String filePath = files[i].path;
            if(!TextUtils.isEmpty(filePath)){
                if(!new File(filePath).exists()){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 返回是否解压成功
     */
    private boolean unpackDefaultRule(){
        // The asset is copied only when the zip is not already in defaultDir; the result is true
        // once the zip exists and has been passed to unzip.
        boolean unpackResult = false;
        String defaultSourceName = "default_sc.b";
        String defaultDest = this.defaultDir + defaultSourceName;
        File defaultModeFile = new File(defaultDest);
        if (!defaultModeFile.exists()) {
            FileUtil.copyAssetFile(context, "default_sc.b", this.defaultDir, defaultSourceName);
        }
        if (defaultModeFile.exists()) {
            ZipUtil.unzip(defaultDest, this.defaultDir, false);
            unpackResult = true;
        }
        return unpackResult;
    }

    /**
     * Blocks the caller until the receiver reports an end state for this task or 180000 ms pass.
     * The receiver is registered without a Handler, so its onReceive runs on the main thread, and
     * calling this method from the main thread would wait out the full timeout.
     */
    private void downloadRule(String downloadUrl,String ruleName,String destPath){
        // Deletes any old zip so the caller's exists check reflects only this download.
        FileUtil.deleteFile(destPath + ruleName);

        // The task id comes from the URL, so repeat downloads of the same URL share an id; the
        // receiver compares it with pendingTaskId.
        String taskIdentify = "special_char_"+ Md5Util.md5(downloadUrl);
        String downloadKey = "special_char_"+ruleName;
        if (stateReceiver == null) {
            registerStateReceiver(context);
        }
        // Set under the lock before the task is queued, so an early end broadcast is matched
        // against this id rather than a stale one.
        synchronized (lock) {
            this.pendingTaskId = taskIdentify;
            downloadFinished = false;
        }
        BaseDownloadInfo info = new BaseDownloadInfo(taskIdentify, -1, downloadUrl, downloadKey, destPath, ruleName, null);
        DownloadManager.getInstance(AppGlobals.getContext()).addNormalTask(info, null);

        synchronized (lock) {
            try {
                long deadline = System.currentTimeMillis() + 180000L; // wait for 3 minutes
                long remaining = 180000L;
                // The loop guards against spurious wakeups and recomputes the time left from a
                // fixed deadline, so the total wait never exceeds three minutes.
                while (!downloadFinished && remaining > 0) {
                    lock.wait(remaining);
                    remaining = deadline - System.currentTimeMillis();
                }
            } catch (Throwable e) {
                ErrorLogger.logError(e);
            }
        }
    }


    /**
     * Reuses an existing receiver object but registers it again on every call; failures are only
     * logged.
     */
    private void registerStateReceiver(Context context){
        try {
            if(null == stateReceiver){
                stateReceiver = new DownloadStateReceiver();
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dalneno.android.okeyboard_APK_DOWNLOAD_STATE");
            context.registerReceiver(stateReceiver,intentFilter);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * 取消监听
     */
    public void unregisterStateReceiver(Context context){
        try {
            // The null check makes repeated calls harmless; the field is nulled so that
            // downloadRule knows to register again.
            if(null != stateReceiver){
                context.unregisterReceiver(stateReceiver);
                stateReceiver = null;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Wakes downloadRule when a download-state broadcast for pendingTaskId carries state 2, 3 or
     * 7; other ids and states are ignored.
     */
    private class DownloadStateReceiver extends BroadcastReceiver{

        public DownloadStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(context == null || intent == null){
                return;
            }

            String taskIdentify = intent.getStringExtra("identification");
            if(TextUtils.isEmpty(taskIdentify)){
                return;
            }

            if(!taskIdentify.equals(pendingTaskId)){
                return;
            }

            // A missing state extra defaults to 6, which is not one of the states that wake the
            // waiter.
            int state = intent.getIntExtra("state", 6);
            // 下载结束的状态，唤醒等待中的下载线程
            switch (state) {
                case 2:
                case 3:
                case 7:
                    synchronized (lock){
                        downloadFinished = true;
                        lock.notifyAll();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads only when no names are held yet; the items produced on this path are not stored in
     * cachedChars.
     */
    private ArrayList<String> loadCharNamesIfEmpty(){
        if(charNames == null || charNames.size() == 0){
            loadOnlineChars();
        }
        return charNames;
    }


    /**
     * 根据给定的分组名，过滤SpecialCharItem（包含原分组名）；未给定分组名时返回原列表
     */
    private List<SpecialCharAdapter.SpecialCharItem> filterByNames(List<SpecialCharAdapter.SpecialCharItem> items,List<String> filterNames){
        // When no filter is given, the same list object is returned, not a copy.
        if(items == null){
            return null;
        }
        if(filterNames == null || filterNames.size() == 0){
            return items;
        }

        ArrayList<SpecialCharAdapter.SpecialCharItem> filterItems = new ArrayList<>();
        // current tracks whether the most recent header was requested, and items before any header
        // are dropped; for example, [A, a1, B, b1] filtered by [B] gives [B, b1].
        boolean current = false;
        for(int i=0;i<items.size();i++){
            SpecialCharAdapter.SpecialCharItem charItem = items.get(i);
            if(charItem.type == 1){
                current = filterNames.contains(charItem.name);
            }
            if(current){
                filterItems.add(charItem);
            }
        }
        return filterItems;
    }

}
